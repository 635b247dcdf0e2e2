package hob.tools;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

/**
 * A button component, that displays an image (optionally).<BR>
 * This component does not have a real 3-State appearance, so a color
 * can be set, which will be used as a replacement.<BR>
 *
 */
public class ImgButton extends Component implements MouseListener, MouseMotionListener
{
    URL url;
    Image img;
    /**
     * -1 marks an unknown image size. getPreferredSize uses preferredSize until both values are
     * set.
     */
    int imgW = -1;
    int imgH = -1;
    boolean imgReady = false;

    boolean traverse = false;
    boolean depressed = false;
    public boolean btnTogg = false;
    boolean mPressed = false;
    boolean mInside = false;
    ActionListener actListener = null;
    String action = null;
    boolean permanentPressed = false;
    Dimension preferredSize = new Dimension(22, 21);
    boolean bEnabled = true;
    
    public Color color = null;
    private boolean drawBorder = true;
    private String label=""; 

    public ImgButton()
    {
	this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }

    public ImgButton(Color color) {
	this();
	this.color = color;
    }

    /**
     * Constructor for given image.<BR>
     * Memberlevel: Initialisation
     * @param img input image. 
     */
    public ImgButton(Image img)
    {
        this.img = img;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }

    public ImgButton(Image img, boolean border) {
        this.img = img;
	drawBorder = border;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }
    
    /**
     * Reads the image size once a full frame or the whole image has arrived. If the size change
     * triggers a relayout, that relayout repaints, so no separate repaint is needed.
     */
    public boolean imageUpdate(Image img, int flags,
			       int x, int y, int w, int h)
    {
        /*
	 * This method gets called when image rendering state changes and
	 * also when scaled versions complete drawing at that particular size.
	 */
	if ((flags & (ALLBITS | FRAMEBITS)) != 0) {
	    if (imgW == -1)
		imgW = img.getWidth(null);
	    if (imgH == -1)
		imgH = img.getHeight(null);
	    if (!resizeToFit())
		repaint();
        }
	// Only ALLBITS counts as ready. After FRAMEBITS alone, paint still calls prepareImage.
	imgReady = (flags & ALLBITS) != 0;
	// Returning false once the image is complete or aborted stops further notifications.
	return (flags & (ALLBITS | ABORT)) == 0;
    }

    /**
     * Skips the default clear to avoid flicker. paint fills the background itself.
     */
    public void update(Graphics g)
    {
	paint(g);
    }

    public void paint(Graphics g)
    {
        Dimension size = this.getSize();
		
        // Paint the background
        g.setColor(SystemColor.control);
        // Leaves a 2 pixel rim for the outer and inner 3D boxes.
        g.fillRect(2, 2, size.width - 4, size.height - 4);

        // Inner 3D box
        Color tl, br;
        // Swapping the light and shadow colours makes the box look sunken while pressed or
        // toggled.
        if (depressed || btnTogg) {
	    tl = SystemColor.controlShadow;
	    br = SystemColor.controlHighlight;
        } else {
	    tl = SystemColor.controlHighlight;
	    br = SystemColor.controlShadow;
        }
        if (drawBorder) {
            draw3DBox(g, 1, 1, size.width - 3, size.height - 3, tl, br);
        }
        // Outer 3D box
        if (depressed || btnTogg) {
	    tl = SystemColor.controlDkShadow;
	    br = SystemColor.controlLtHighlight;
        } else {
	    tl = SystemColor.controlLtHighlight;
	    br = SystemColor.controlDkShadow;
        }
        if (drawBorder) {
            draw3DBox(g, 0, 0, size.width - 1, size.height - 1, tl, br);
        }

        // When a color is set, the image is skipped and draw3DBox fills the boxes with that color
        // instead.
        if(color == null) {
          // Paint the image or an inner box
          if(img == null) 
            {
            try
            {
              // Any exception leaves img null, so the inner box is drawn instead.
              img = getToolkit().getImage(url);
            }
            catch(Exception ex)
            {
            }
	}
	// prepareImage returns true only when the image is fully loaded, so the size is read only
	// then.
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
	    if (resize) {
		// The relayout started by resizeToFit repaints at the new size, so this pass stops here.
		if (resizeToFit())
		    return;
	    }
	}		   

	if (img != null && imgW != -1 && imgH != -1) {
	    // Centres the image and shifts it 1 pixel down and right while pressed. For example, a
	    // 28x27 button with a 22x21 image draws at x=3, or x=4 when pressed.
	    int offset = depressed ? 1 : 0;
	    g.drawImage(img,
		    ((size.width - imgW) >> 1) + offset,
		    ((size.height - imgH) >> 1) + offset,
		    null);
	} else {
          if (drawBorder) {
	      // Uses the outer box colours reversed, so the placeholder appears recessed against the
	      // frame.
	      draw3DBox(g, 3, 3, size.width - 7, size.height - 7, br, tl);
          }
	}	
      }
    }

    /** 
     * This method returns the preferred size of this component.<BR>
     * Memberlevel: Setup
     * 
     * @return the preferred size.
     */
    public Dimension getPreferredSize()
    {
	// If image is available, requested dimensions are
	// image size + padding.
	if (imgW != -1 && imgH != -1)
	    return new Dimension(imgW + 6, imgH + 6);
	// With an image, the size is the image plus 3 pixels per side. For example, a 16x16 image
	// gives 22x22.
	return preferredSize;
    }

    /** 
     * This method returns the minimal size of this component.<BR>
     * In this case, the minimum size equals the preferred size.<BR>
     * Memberlevel: Setup.
     * 
     * @return the size.
     */
    public Dimension getMinimumSize()
    {
	return getPreferredSize();
    }

    /** 
     * This method returns the maximum size of this component.<BR>
     * In this case the dimension is equal to the preferred size.<BR>
     * Memberlevel: Setup.
     * 
     * @return the size.
     */
    public Dimension getMaximumSize()
    {
	return getPreferredSize();
    }

    /** 
     * This method indicates whether this component can be focused.<BR>
     * Result depends on the traverse flag.
     * Memberlevel: Setup.
     * 
     * @return true if it is, false if not.
     */
    public boolean isFocusTraversable()
    {
	return traverse;
    }

    /** 
     * This method sets the preferred size of this component.
     * Memberlevel: Setup.
     * 
     * @param newSize the preferred size.
     */
    public void setPreferredSize(Dimension newSize)
    {
	preferredSize = newSize;
    }

    /** 
     * Mouse event handler, marks the button as pressed.<BR>
     * Memberlevel: Callback.
     * 
     * @param e the MouseEvent.
     */
    public void mousePressed(MouseEvent e)
    {
        // A disabled button ignores press and release, but enter, exit and move still update
        // mInside.
        if(!bEnabled)return;
	mPressed = true;
	repaintIf();
    }

    /** 
     * Mouse event handler, fires the action if released inside
     * and releases the button.<BR>
     * Memberlevel: Callback.
     * 
     * @param e the MouseEvent.
     */
    public void mouseReleased(MouseEvent e)
    {
        if(!bEnabled)return;
        // Fires only if the pointer is still inside on release. mouseDragged keeps mInside current
        // during the drag.
        if (mInside && actListener != null) {
            actListener.actionPerformed(new ActionEvent(this,
                    ActionEvent.ACTION_PERFORMED, action));
	    }
	mPressed = false;
	repaintIf();
    }

    /** 
     * Unused Mouse event handler.<BR>
     * Memberlevel: Callback.
     * 
     * @param e the MouseEvent.
     */
    public void mouseClicked(MouseEvent e)
    {
    }

    /** 
     * Mouse event handler, called when mouse enters the component.<BR>
     * Might repaint the button.<BR>
     * Memberlevel: Callback.
     * 
     * @param e the MouseEvent.
     */
    public void mouseEntered(MouseEvent e)
    {
	mInside = true;
	repaintIf();
    }

    /** 
     * Mouse event handler, called when mouse leaves the component.<BR>
     * Might repaint the button.<BR>
     * Memberlevel: Callback.
     * 
     * @param e the MouseEvent.
     */
    public void mouseExited(MouseEvent e)
    {
	mInside = false;
	repaintIf();
    }

    /** 
     * Mouse event handler, tracks whether the pointer is inside.<BR>
     * Memberlevel: Callback.
     * 
     * @param me the event.
     */
    public void mouseMoved(MouseEvent me)
    {
        // The comparisons are strict, so column 0 and row 0 count as outside.
        if(me.getPoint().x> 0 && me.getPoint().x< this.getSize().width &&
           me.getPoint().y> 0 && me.getPoint().y< this.getSize().height) mInside = true; else
        mInside = false;
        this.repaintIf(); 
    }
    
    /** 
     * Mouse event handler, tracks whether the pointer is inside.<BR>
     * Memberlevel: Callback.
     * 
     * @param me the event.
     */
    public void mouseDragged(MouseEvent me)
    {
        if(me.getPoint().x> 0 && me.getPoint().x< this.getSize().width &&
           me.getPoint().y> 0 && me.getPoint().y< this.getSize().height) mInside = true; else
        mInside = false;
        this.repaintIf(); 
    }

        /** 
     * This method sets the current action string.<BR>
     * Memberlevel: General.
     * 
     * @param command the new action string.
     */
    public void setActionCommand(String command)
    {
	action = command;
    }

    /** 
     * This method returns the current action string.<BR>
     * Memberlevel: General.
     * 
     * @return the current action string.
     */
    public String getActionCommand()
    {
	return action;
    }

    public void setLabel(String lbl) {
        label = lbl;
    }

  public void setName(String s) {
    setName(s, 0);
  }

  public void setName(String s, int iPos) {
    super.setName(s);
    // Registers the component for tooltips. setName(String) uses position 0.
    ToolTip.addComponent(this, iPos);
  }

    /** 
     * Add the given AWT listener to this button.<BR>
     * Memberlevel: Setup
     * 
     * @param l the listener to add.
     */
    public void addActionListener(ActionListener l)
    {
	// The multicaster lets several listeners share one field.
	actListener = AWTEventMulticaster.add(actListener, l);
    }
    public void draw3DBox(Graphics g,int x,int y,int w,int h, Color tl, Color br)
    {
        g.setColor(tl);
        // Top and left edges use tl, bottom and right use br, so the box covers w+1 by h+1 pixels.
        g.drawLine(x, y, x, y + h - 1);
        g.drawLine(x + 1, y, x + w - 1, y);
        g.setColor(br);
        g.drawLine(x + w, y, x + w, y + h);
        g.drawLine(x, y + h, x + w - 1, y + h);
        if(color != null) {
          // This fill covers the top and left lines just drawn.
          g.setColor(color);
          g.fillRect(x, y, w, h);
        }
    }
    final void repaintIf()
    {
	boolean wasDepressed = depressed;
	// The button is sunken while pressed with the pointer inside, or while permanently pressed. It
	// repaints only when that state changes.
	depressed = (mPressed && mInside) || permanentPressed;
	if (wasDepressed != depressed) {
	    repaint();
	}
    }
    
    /**
     * Returns true when the size changed and a relayout was requested. Callers then skip their own
     * repaint.
     */
    boolean resizeToFit()
    {
        Dimension newSize = getPreferredSize();
	if (!getSize().equals(newSize)) {
	    setSize(newSize);
	    invalidate();
	    // The nearest window is validated so the whole window lays out again. Otherwise the direct
	    // parent is used.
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
     * Install the given Image as the main paint.<BR>
     * Memberlevel: Initialisation
     * 
     * @param img image to paint;
     */
    public void setImage(Image img)
    {
      this.setImage(img, true);
    }
    
    /** 
     * Install the given Image as the main paint.<BR>
     * Memberlevel: Initialisation
     * 
     * @param img image to paint;
     * @param bo_dovalidate if it has to validate.
     */
    public void setImage(Image img, boolean bo_dovalidate)
    {
        this.img = img;
        // The reset forces the size to be read again. With bo_dovalidate false, only the parent
        // validation is skipped.
        imgH = -1;
        imgW = -1;
        imgReady = false;

      invalidate();

        Container parent = AHM.getNearestWindow(this);
	if (parent == null) parent = getParent();
        if(parent != null && bo_dovalidate) {
           parent.validate();
        }
        repaint();
    }

    public void setPressed(boolean bPressed) {
	// Keeps the sunken look regardless of the mouse.
	permanentPressed = bPressed;
	repaintIf();
    }
    
    public void setEnabled(boolean bEnabled) {
        // Only gates press and release handling. Painting is unchanged.
        this.bEnabled = bEnabled;
    }
}
