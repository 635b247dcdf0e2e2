package hob.tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.SystemColor;

/**
 * To represent a cell of a table. <p>Each cell have an icon and a text.
 */
public class Cell {
    
    public String text;
    
    public Image icon;           // Normal icon
    public Image smallicon;   // Small icon (16x16)
    
    public Object obj;
    public int width;
    public int height;
    
    /**
     * Initialization of String, Image and Object
     * @param i image picture
     * @param s Text (Name)
     * @param o associated object
     */
    public Cell(Image i, String s, Object o) {
        text = s;
        icon = i;
        // smallicon stays null whenever icon is null, so checking icon covers both.
        if (i !=null)
        smallicon = i.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
        obj  = o;
    }

    /**
     * Draws the icon and text on the given graphics.
     * @param g Graphics context
     * @param ww component width
     * @param hh component height
     * @param isSelected cell is highlighted
     * @param hasFocus cell has focus
     * @param isParent text is drawn bold
     * @param isSub text is drawn disabled (light gray)
     * @param type icon mode; 2 and 3 use the small icon
     */
    public void paint(Graphics g,int ww,int hh,boolean isSelected,boolean hasFocus,boolean isParent,boolean isSub, int type) {
        int ii=0;

        // Without a font nothing is painted, not even the background.
        if (g.getFont() == null) return;
                    
        // background
        if (isSelected) g.setColor(SystemColor.textHighlight);
        else  g.setColor(SystemColor.window);
        g.fillRect(0,0,ww,hh);

        //------------------ Draws Icon --------------------
        if (icon !=null) {
            //---------------------avoid too big icon---------------------------------
            if (getIcon(type).getHeight(null) > hh-1) {
                // Change Icon by its size (through Graphics)
                ii= getIcon(type).getWidth(null);                //current width of the icon
                // Scales the width to match a height of hh-1. For example, a 32x24 icon at hh=17
                // gives ii = 32*16/24 = 21 (integer division).
                ii = ii*(hh-1) / getIcon(type).getHeight(null);    //changed icon by corresponding size
                g.drawImage(getIcon(type), 1, 0, ii, hh-1, null);    //ii=width after each change
            }
            else {
                // drawImage() returns false while the image is still loading, as for a scaled
                // small icon. The paint call then blocks in the MediaTracker until loading
                // finishes.
                if (!g.drawImage(getIcon(type),1,hh/2-getIcon(type).getHeight(null)/2,null)) {
                    //------------- Slow Loading, draw just when wait ----------------------
                    boolean ok=true;
                    MediaTracker tracker = new MediaTracker(new Panel());
                    tracker.addImage(getIcon(type),0);
                    
                    try {
                        tracker.waitForAll();
                        ok = !tracker.isErrorAny();
                    } catch (InterruptedException e) {
                        ok = false;
                    }

                    // On a load error or interrupt the icon is skipped, ii stays 0 and the text
                    // starts at x=5.
                    if (ok) {
                        g.drawImage(getIcon(type),1,hh/2-getIcon(type).getHeight(null)/2,null);
                        ii = getIcon(type).getWidth(null);
                    }
                }
                else {
                    g.drawImage(getIcon(type),1,hh/2-getIcon(type).getHeight(null)/2,null);
                    ii= getIcon(type).getWidth(null);                //current width of the icon
                }
            }
        }
        // Adds a 5-pixel gap after the icon; cells without an icon start their text at x=5.
        ii+=5;                //increase text position
        //-----------------------Draw Item --------------------------------------------
        if (text!=null && !text.equals("")) {
            int style=g.getFont().getStyle();            // Style from Default
            if (isParent) g.setFont(new Font(g.getFont().getName(),Font.BOLD,g.getFont().getSize()));
            FontMetrics fm = g.getFontMetrics(g.getFont());
            int ty = fm.getAscent() + fm.getDescent();        // Text typical height

            if (isSub) g.setColor(Color.lightGray);
            else if (isSelected) g.setColor(SystemColor.textHighlightText);
            else g.setColor(SystemColor.textText);
            // Example: hh=20 and ty=15 put the baseline at 10+5=15.
            g.drawString(text,ii,hh/2+ty/3);
            
            // The bold font is replaced again so the caller's Graphics keeps its original style.
            if (isParent) g.setFont(new Font(g.getFont().getName(),style,g.getFont().getSize()));    // restore the original style
        }//-----------------------End draw item ------------------------------------    
        
        FontMetrics fm = g.getFontMetrics(g.getFont());
        if (getIcon(type)!=null && fm != null) {
            // The size is recorded as a side effect of painting, and only when an icon exists. The
            // text is measured with the restored, non-bold font.
            width = getIcon(type).getWidth(null) + 5 + (text != null ? fm.charsWidth(text.toCharArray(),0,text.length()) : 0);
            height= getIcon(type).getHeight(null);
        }
        
        //------------------------ Node focus (frame) ---------------------------------
        if (hasFocus) {
            g.setColor(Color.white);
            // XOR drawing lets the focus lines stay visible on either background; paint mode is
            // reset right after.
            g.setXORMode(Color.gray);
            g.drawLine(0,0,ww,0);
            g.drawLine(0,hh-1,ww,hh-1);
            g.setPaintMode();
        }            
    }


     //------------ Private Method --------------------
    private Image getIcon(int type) {
        // Types 2 and 3 use the 16x16 scaled icon.
        if (type==2 || type==3)
            return smallicon;
        else
            return icon;
    }


}
