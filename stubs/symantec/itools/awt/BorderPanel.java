/*
 * Stand-in for symantec.itools.awt.BorderPanel (Symantec's itools AWT library, which no registry
 * serves): a Panel drawn with an etched frame and an optional label in its top edge; its insets
 * keep the children inside the frame. Pg.greyComp compares the class name, so it stays exact.
 */
package symantec.itools.awt;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.beans.PropertyVetoException;

public class BorderPanel extends Panel
{
   private int bevelStyle;
   private int alignStyle;
   private String label;

   public BorderPanel()
   {
      this(0);
   }

   /** @param style 0 lowered, any other value raised */
   public BorderPanel(int style)
   {
      bevelStyle = style;
   }

   public void setBevelStyle(int style) throws PropertyVetoException
   {
      bevelStyle = style;
      repaint();
   }

   public void setLabel(String text) throws PropertyVetoException
   {
      label = text;
      invalidate();
      repaint();
   }

   /** @param align 0 left, 1 centre, 2 right */
   public void setAlignStyle(int align) throws PropertyVetoException
   {
      alignStyle = align;
      repaint();
   }

   private int top()
   {
      return (label == null || label.length() == 0) ? 6 : getFontMetrics(getFont()).getHeight();
   }

   public Insets getInsets()
   {
      return new Insets(top() + 4, 8, 8, 8);
   }

   public void paint(Graphics g)
   {
      int w = getSize().width;
      int h = getSize().height;
      int y = top() / 2;
      Color dark = (bevelStyle == 0) ? Color.gray : Color.white;
      Color light = (bevelStyle == 0) ? Color.white : Color.gray;
      g.setColor(dark);
      g.drawRect(2, y, w - 6, h - y - 4);
      g.setColor(light);
      g.drawRect(3, y + 1, w - 6, h - y - 4);
      if (label != null && label.length() > 0)
      {
         FontMetrics fm = g.getFontMetrics();
         int tw = fm.stringWidth(label) + 8;
         int x = (alignStyle == 1) ? (w - tw) / 2 : (alignStyle == 2) ? w - tw - 10 : 10;
         g.setColor(getBackground());
         g.fillRect(x, 0, tw, fm.getHeight());
         g.setColor(getForeground());
         g.drawString(label, x + 4, fm.getAscent());
      }
      super.paint(g);
   }
}
