package hob.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;

/**
 * View for an image.<BR>
 * Only used to paint an image instead of a label.<BR>
 * 
 */
public class ImgViewer extends Component
{
    URL url;
    Image img;
    int imgW = -1;
    int imgH = -1;
    boolean imgReady = false;
    Insets pad = new Insets(0, 0, 0, 0);

    /**
     * The default constructor.<BR>
     */
    public ImgViewer()
    {
        super();
    }

    public ImgViewer(URL turl)
    {
	setImageURL(turl);
    }

    public ImgViewer(Image timg)
    {
	init_image(timg);
    }
    
    private void init_image(Image t_img)
    {
      img=t_img;
      if(img==null) return;
      // With this as observer, the size may be -1 until loading finishes. imageUpdate fills it in
      // later.
      imgW = img.getWidth(this);
      imgH = img.getHeight(this);
    }
    
    public boolean imageUpdate(Image timg, int flags,
			       int x, int y, int w, int h)
    {
        /*
	 * This method gets called when image rendering state changes and
	 * also when scaled versions complete drawing at that particular size.
	 */
	if (timg != img) {
            // Notifications for an image replaced by setImage only answer whether to continue.
            return (flags & (ALLBITS | ABORT)) == 0;
        }
	if ((flags & (ALLBITS | FRAMEBITS)) != 0) {
	  if (imgW == -1)
		imgW = timg.getWidth(null);
	    if (imgH == -1)
		imgH = timg.getHeight(null);
	    if (!resizeToFit())
		repaint();
	}
	imgReady = (flags & ALLBITS) != 0;
	return (flags & (ALLBITS | ABORT)) == 0;
    }
    
    public void update(Graphics g)
    {
	paint(g);
    }
    
    /** 
     * Paints the actual image.<BR>
     * Memberlevel: Paint
     * 
     * @param g the graphics context.
     */
    public void paint(Graphics g)
    {
        Dimension size = this.getSize();
	g.setColor(this.getBackground());
	// Clears the whole area because update does not.
	g.fillRect(0, 0, size.width, size.height);

        if (img == null) {
            try {
	      img = getToolkit().getImage(url);
	    } catch (Exception e) {}
	}
	if (img != null && !imgReady && prepareImage(img, this)) {
	    imgReady = true;
	    boolean resize = false;
	    if (imgW == -1) {
		imgW = img.getWidth(null);
		resize = true;
	    }
	      if (imgH == -1) {
		imgH = img.getHeight(null);
		resize = true;
	      }
	    if (resize)
		if (resizeToFit())
		    return;
	}

	if (img != null && imgW != -1 && imgH != -1) {
	    g.drawImage(img,
			((size.width - imgW - pad.left - pad.right) >> 1)
			+ pad.left,
			((size.height - imgH - pad.top - pad.bottom) >> 1)
			+ pad.top,
			null);
	}
    }

    /** 
     * Returns the preferred size for this image.<BR>
     * Memberlevel: Setup.
     * 
     * @return the preferred size.
     */
    public Dimension getPreferredSize()
    {
	if (imgW != -1 && imgH != -1)
	    return new Dimension(imgW + pad.left + pad.right,
				 imgH + pad.top + pad.bottom);
	// A 1x1 size applies while the image size is unknown.
	return new Dimension(1, 1);
    }

    /** 
     * Returns true if focusable, false if not.
     * Memberlevel: Calculating.
     * 
     * @return false.
     */
    public boolean isFocusTraversable()
    {
	return false;
    }

    boolean resizeToFit()
    {
        Dimension newSize = getPreferredSize();
	if (!getSize().equals(newSize)) {
	    setSize(newSize);
	    invalidate();
	    Container parent = AHM.getNearestWindow(this);
	    if (parent == null)
		parent = getParent();
	    if (parent != null) {
		parent.validate();
		parent.repaint();
	    }
	    return true;
	}
	return false;
    }

    /** 
     * Install the given image as the main paint.<BR>
     * Memberlevel: Initialisation.
     * 
     * @param timg the Image.
     */
    public void setImage(Image timg)
    {
      // From now on this image is shown, not the one of an earlier URL.
      url = null;
      // The same image returns early, so its loaded size and state are kept.
      if (timg == img) {
	    return;
      }
      img = timg;

        imgH = -1;
        imgW = -1;
        imgReady = false;

        init_image(timg);
        // A loaded image has its size at once, and no imageUpdate follows to resize the view.
        if (imgW != -1 && imgH != -1)
            resizeToFit();

        Container parent = AHM.getNearestWindow(this);
	if (parent == null)
	    parent = getParent();	
        if (parent != null) {	  
            parent.validate();
            repaint();
        }
    }

    /** 
     * This method loads the image that is currently in the given
     * URL and remembers the given URL.<BR>
     * Memberlevel: Initialisation
     * 
     * @param turl the given URL.
     */
    public void setImageURL(URL turl)
    {
      Image ds_img = null;
      if (turl != null) {
          try {
              ds_img = getToolkit().getImage(turl);
          } catch (Exception e) {}
      }
      setImage(ds_img);
      url = turl;
    }

  /**
   * Set padding around Image.  Default is 0 for all sides.
   *
   * @param left padding in pixels
   * @param top padding in pixels
   * @param right padding in pixels
   * @param bottom padding in pixels
   */
  public void setPadding(int left, int top, int right, int bottom) {
    // Insets takes top, left, bottom, right, so the arguments are reordered here.
    pad = new Insets(top, left, bottom, right);
    resizeToFit();
  }
}
