/*
 * A panel that paints its children through an offscreen image and copies back only the clip area.
 * getOffscreen keeps one image somewhat larger than the panel and rebuilds it when the panel
 * outgrows it or shrinks well below it. If no image can be made, paint turns double buffering off
 * for good.
 */
package hob.tools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;

public final class DblBuffPanel extends Panel {
   private Image     offscreen;
   private Dimension sizeImage;
   private boolean   bDblBuff = true;

   public DblBuffPanel() {
      this(null);
   }

   public DblBuffPanel( LayoutManager layout ) {
      super( layout );
      sizeImage = new Dimension();
   }

   /**
    * With buffering on, this skips the default update, which clears the panel first; paint fills
    * the clip area itself.
    */
   public void update( Graphics g ) {
      if (isDblBuff())
         paint( g );
      else
         super.update( g );
   }

   public final void paint(Graphics g) {
      if (isDblBuff()) {
         Image   img = getOffscreen();
         if (img == null) { // no offscreen image memory, cannot do double buffering
            bDblBuff = false;
            super.update(g);
         } else {
            // The clip area is filled with the background inside the image, the children paint
            // over it, and only that rectangle is copied to the screen.
            Graphics og = img.getGraphics();
            AHM.initGraphics( og, g );
            Rectangle rcClip = g.getClipBounds();
            og.setClip( rcClip );
            og.setColor( getBackground() );
            og.fillRect( rcClip.x, rcClip.y, rcClip.width, rcClip.height );
            og.setColor( getForeground() );
            og.setFont( g.getFont() );
            super.paint( og );
            og.dispose();
            g.drawImage( img,  rcClip.x, rcClip.y,
                               rcClip.x + rcClip.width,
                               rcClip.y + rcClip.height,
                               rcClip.x, rcClip.y,
                               rcClip.x + rcClip.width,
                               rcClip.y + rcClip.height,
                               this
                       );
         }
      } else
         super.paint( g );
   }

   public final  Image   getOffscreen() {
      Dimension size = getSize();
      // For example, a 500x375 image made for a 400x300 panel is dropped when the panel shrinks to
      // 300x300, since 187500 exceeds twice 90000.
      if (offscreen != null &&
          (sizeImage.width * sizeImage.height > size.width * size.height * 2
           || sizeImage.width < size.width || sizeImage.height < size.height)) {
          offscreen.flush();
          offscreen = null;
      }
      if (offscreen == null) {
         // A quarter extra lets small growth reuse the image; it is capped at the screen size when
         // the panel itself fits on the screen.
         sizeImage.width = size.width * 5 / 4;
         sizeImage.height = size.height * 5 / 4;
         Toolkit tk = getToolkit();
         if (tk == null)
            tk = Toolkit.getDefaultToolkit();
         if (tk != null) {
            Dimension dim = tk.getScreenSize();
            if (dim != null) {
               if (size.width <= dim.width && dim.width < sizeImage.width)
                  sizeImage.width = dim.width;
               if (size.height <= dim.height && dim.height < sizeImage.height)
                  sizeImage.height = dim.height;
            }
         }
         try {
            offscreen = createImage(sizeImage.width, sizeImage.height);
         } catch (Exception e) {
         }
      }
      return offscreen;
   }

   public void setDblBuff( boolean flag ) {
      bDblBuff = flag;
   }

   public boolean isDblBuff() {
      return bDblBuff;
   }
}
