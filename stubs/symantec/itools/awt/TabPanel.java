/*
 * Stand-in for symantec.itools.awt.TabPanel (Symantec's itools AWT library, which no registry
 * serves): a row of tabs over a card area, with the members Sheet calls. Before a switch it fires
 * the vetoable property "CurrentTab" (old and new index as Integer); a veto keeps the old tab.
 */
package symantec.itools.awt;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Vector;

public class TabPanel extends Panel
{
   private final Vector labels = new Vector();
   private final Vector panels = new Vector();
   private final Vector enabled = new Vector();
   private final Vector keys = new Vector(); // the card names, unique for the panel's lifetime
   private int nextKey;
   private final Panel cards = new Panel(new CardLayout());
   private final Tabs tabs = new Tabs();
   private final VetoableChangeSupport vetos = new VetoableChangeSupport(this);
   private int current = -1;

   public TabPanel()
   {
      super(new BorderLayout());
      add(tabs, BorderLayout.NORTH);
      add(cards, BorderLayout.CENTER);
   }

   public void addTabPanel(String label, boolean enable, Component panel)
   {
      addTabPanel(label, enable, panel, countTabs());
   }

   /** Inserts a tab; the tab shown stays the same. */
   public void addTabPanel(String label, boolean enable, Component panel, int index)
   {
      labels.insertElementAt(label, index);
      panels.insertElementAt(panel, index);
      enabled.insertElementAt(Boolean.valueOf(enable), index);
      String key = String.valueOf(nextKey++);
      keys.insertElementAt(key, index);
      cards.add(panel, key);
      if (current >= index)
         current++;
      show(current);
   }

   public int countTabs()
   {
      return panels.size();
   }

   /** Removes a tab; when it was the shown one, its neighbour is shown. */
   public void removeTabPanel(int index)
   {
      cards.remove((Component) panels.elementAt(index));
      labels.removeElementAt(index);
      panels.removeElementAt(index);
      enabled.removeElementAt(index);
      keys.removeElementAt(index);
      if (current > index || current >= countTabs())
         current--;
      show(current);
   }

   public void removeAllTabPanels()
   {
      cards.removeAll();
      labels.removeAllElements();
      panels.removeAllElements();
      enabled.removeAllElements();
      keys.removeAllElements();
      current = -1;
      tabs.repaint();
   }

   public Component getTabPanel(int index)
   {
      return (Component) panels.elementAt(index);
   }

   public int getCurrentPanelNdx()
   {
      return current;
   }

   /** Switches to a tab unless a listener vetoes it, which is thrown on. */
   public void setCurrentPanelNdx(int index) throws PropertyVetoException
   {
      if (index < 0 || index >= countTabs())
         throw new IndexOutOfBoundsException("Tab index out of range: " + index);
      vetos.fireVetoableChange("CurrentTab", Integer.valueOf(current), Integer.valueOf(index));
      current = index;
      show(current);
   }

   public void addVetoableChangeListener(VetoableChangeListener l)
   {
      vetos.addVetoableChangeListener(l);
   }

   public void removeVetoableChangeListener(VetoableChangeListener l)
   {
      vetos.removeVetoableChangeListener(l);
   }

   private void show(int index)
   {
      if (index >= 0)
         ((CardLayout) cards.getLayout()).show(cards, (String) keys.elementAt(index));
      tabs.invalidate();
      tabs.repaint();
      validate();
   }

   /** The row of tabs; a click on an enabled tab switches to it, a veto is swallowed. */
   private class Tabs extends Canvas
   {
      Tabs()
      {
         addMouseListener(new MouseAdapter()
         {
            public void mouseReleased(MouseEvent e)
            {
               int tab = tabAt(e.getX());
               if (tab >= 0 && tab != current && ((Boolean) enabled.elementAt(tab)).booleanValue())
               {
                  try
                  {
                     setCurrentPanelNdx(tab);
                  }
                  catch (PropertyVetoException veto)
                  {
                     // the listener keeps the old tab
                  }
               }
            }
         });
      }

      int tabWidth(FontMetrics fm, int index)
      {
         return fm.stringWidth((String) labels.elementAt(index)) + 16;
      }

      int tabAt(int x)
      {
         FontMetrics fm = getFontMetrics(getFont());
         int left = 0;
         for (int i = 0; i < countTabs(); i++)
         {
            left += tabWidth(fm, i);
            if (x < left)
               return i;
         }
         return -1;
      }

      public Dimension getPreferredSize()
      {
         FontMetrics fm = getFontMetrics(getFont());
         int width = 0;
         for (int i = 0; i < countTabs(); i++)
            width += tabWidth(fm, i);
         return new Dimension(width, fm.getHeight() + 8);
      }

      public void paint(Graphics g)
      {
         FontMetrics fm = g.getFontMetrics();
         int h = getSize().height;
         int left = 0;
         for (int i = 0; i < countTabs(); i++)
         {
            int w = tabWidth(fm, i);
            int top = (i == current) ? 0 : 3;
            g.setColor(i == current ? Color.white : Color.lightGray);
            g.fillRect(left, top, w - 1, h - top);
            g.setColor(Color.darkGray);
            g.drawRect(left, top, w - 1, h - top);
            g.setColor(((Boolean) enabled.elementAt(i)).booleanValue() ? Color.black : Color.gray);
            g.drawString((String) labels.elementAt(i), left + 8, top + fm.getAscent() + 3);
            left += w;
         }
      }
   }
}
