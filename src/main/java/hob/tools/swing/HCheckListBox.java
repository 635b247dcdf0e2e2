package hob.tools.swing;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of check boxes on a DefaultListModel. A click on an entry, or the space key, ticks or
 * clears its box and tells the check box listeners with a ListSelectionEvent whose last index is
 * -2, so they can tell it from a change of the list's selection.
 */
public class HCheckListBox extends JList
{
   /** An entry: a check box with the object it stands for. */
   public static class HCheckBox extends JCheckBox
   {
      public final Object objLinked;

      HCheckBox(boolean selected, Icon icon, String text, String toolTip, Object objLinked, boolean enabled)
      {
         super(text, selected);
         if (icon != null)
            setIcon(icon);
         setToolTipText(toolTip);
         setEnabled(enabled);
         this.objLinked = objLinked;
      }
   }

   private boolean multiSel = true;
   private final Vector chkBoxListeners = new Vector();

   public HCheckListBox()
   {
      super(new DefaultListModel());
      setCellRenderer(new ListCellRenderer()
      {
         public Component getListCellRendererComponent(JList list, Object value, int index,
               boolean isSelected, boolean cellHasFocus)
         {
            JCheckBox box = (JCheckBox) value;
            box.setBackground(isSelected ? getSelectionBackground() : getBackground());
            box.setForeground(isSelected ? getSelectionForeground() : getForeground());
            return box;
         }
      });
      addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            int index = locationToIndex(e.getPoint());
            if (index >= 0 && getCellBounds(index, index).contains(e.getPoint()))
               toggle(index);
         }
      });
      addKeyListener(new KeyAdapter()
      {
         public void keyPressed(KeyEvent e)
         {
            if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedIndex() >= 0)
               toggle(getSelectedIndex());
         }
      });
   }

   /**
    * @param multi true: any number of boxes may be ticked; false: ticking one clears the others
    */
   public void setSelMode(boolean multi)
   {
      multiSel = multi;
   }

   public void addChkBoxSelectionListener(ListSelectionListener l)
   {
      chkBoxListeners.addElement(l);
   }

   public void addHCheckBox(boolean selected, Icon icon, String text, String toolTip, Object objLinked,
         boolean enabled)
   {
      ((DefaultListModel) getModel()).addElement(new HCheckBox(selected, icon, text, toolTip, objLinked, enabled));
   }

   /** The ticked check boxes, in list order. */
   public Vector getSelectedCheckBoxes()
   {
      Vector boxes = new Vector();
      DefaultListModel model = (DefaultListModel) getModel();
      for (int i = 0; i < model.size(); i++)
      {
         if (((JCheckBox) model.get(i)).isSelected())
            boxes.addElement(model.get(i));
      }
      return boxes;
   }

   /** The objects of the ticked check boxes, in list order. */
   public Vector getSelectedCheckBoxesObjLinked()
   {
      Vector objs = new Vector();
      Vector boxes = getSelectedCheckBoxes();
      for (int i = 0; i < boxes.size(); i++)
         objs.addElement(((HCheckBox) boxes.elementAt(i)).objLinked);
      return objs;
   }

   private void toggle(int index)
   {
      DefaultListModel model = (DefaultListModel) getModel();
      JCheckBox box = (JCheckBox) model.get(index);
      if (!box.isEnabled())
         return;
      box.setSelected(!box.isSelected());
      if (!multiSel && box.isSelected())
      {
         for (int i = 0; i < model.size(); i++)
         {
            if (i != index)
               ((JCheckBox) model.get(i)).setSelected(false);
         }
      }
      repaint();
      ListSelectionEvent event = new ListSelectionEvent(this, index, -2, false);
      for (int i = 0; i < chkBoxListeners.size(); i++)
         ((ListSelectionListener) chkBoxListeners.elementAt(i)).valueChanged(event);
   }
}
