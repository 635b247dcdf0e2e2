package hob.tools;

import static org.junit.Assert.fail;

import javax.swing.AbstractButton;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Drives AWT windows under Xvfb the way a person would: typing, clicking, reading. */
final class Ui
{
   /** Runs on the event thread and waits for it. */
   static <T> T onEdt(Callable<T> c) throws Exception
   {
      Object[] out = new Object[1];
      Exception[] err = new Exception[1];
      EventQueue.invokeAndWait(() -> {
         try
         {
            out[0] = c.call();
         }
         catch (Exception e)
         {
            err[0] = e;
         }
      });
      if (err[0] != null)
         throw err[0];
      @SuppressWarnings("unchecked")
      T t = (T) out[0];
      return t;
   }

   /** Runs on the event thread without waiting, for actions that open a modal window. */
   static void later(Runnable r)
   {
      EventQueue.invokeLater(r);
   }

   /** The showing window of that class that was not showing before, within ten seconds. */
   static <T extends Window> T waitFor(Class<T> cls) throws Exception
   {
      for (int i = 0; i < 200; i++)
      {
         for (Window w : Window.getWindows())
            if (cls.isInstance(w) && w.isShowing())
               return cls.cast(w);
         Thread.sleep(50);
      }
      fail("no " + cls.getSimpleName() + " shown");
      return null;
   }

   /** A component of that class in a showing window, within ten seconds. */
   static <T extends Component> T waitForIn(Class<T> cls) throws Exception
   {
      for (int i = 0; i < 200; i++)
      {
         for (Window w : Window.getWindows())
            if (w.isShowing())
               for (Component c : all(w))
                  if (cls.isInstance(c))
                     return cls.cast(c);
         Thread.sleep(50);
      }
      fail("no " + cls.getSimpleName() + " shown");
      return null;
   }

   /** Clicks the menu item with that text in a frame's menu bar. */
   static void menu(javax.swing.JFrame f, String text)
   {
      javax.swing.JMenuBar bar = f.getJMenuBar();
      for (int m = 0; m < bar.getMenuCount(); m++)
         for (int i = 0; i < bar.getMenu(m).getItemCount(); i++)
         {
            javax.swing.JMenuItem item = bar.getMenu(m).getItem(i);
            if (item != null && text.equals(item.getText()))
            {
               later(item::doClick);
               return;
            }
         }
      fail("no menu item " + text);
   }

   /** Answers the option pane that is expected to open now, and returns its message. */
   static String answerOptionPane() throws Exception
   {
      javax.swing.JOptionPane pane = waitForIn(javax.swing.JOptionPane.class);
      String msg = String.valueOf(pane.getMessage());
      Window w = javax.swing.SwingUtilities.getWindowAncestor(pane);
      later(() -> pane.setValue(javax.swing.JOptionPane.OK_OPTION));
      waitGone(w);
      return msg;
   }

   static void disposeAll() throws Exception
   {
      onEdt(() -> {
         for (Window w : Window.getWindows())
            w.dispose();
         return null;
      });
   }

   static void waitGone(Window w) throws Exception
   {
      for (int i = 0; i < 200 && w.isShowing(); i++)
         Thread.sleep(50);
      if (w.isShowing())
         fail(w + " still shown");
      EventQueue.invokeAndWait(() -> { });
   }

   static List<Component> all(Container c)
   {
      List<Component> list = new ArrayList<>();
      for (Component child : c.getComponents())
      {
         list.add(child);
         if (child instanceof Container)
            list.addAll(all((Container) child));
      }
      return list;
   }

   /** Clicks the button whose label or action command is that text, on the event thread. */
   static void press(Container c, String text)
   {
      for (Component b : all(c))
      {
         if (b instanceof Button && (text.equals(((Button) b).getLabel().trim())
               || text.equals(((Button) b).getActionCommand())))
         {
            later(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ((Button) b).getActionCommand())));
            return;
         }
         if (b instanceof AbstractButton && text.equals(((AbstractButton) b).getText().trim()))
         {
            later(() -> ((AbstractButton) b).doClick());
            return;
         }
      }
      fail("no button " + text + " in " + c);
   }

   /** Types a new text into a field: it is set, and a key goes to the field's listeners. */
   static void type(TextComponent f, String text) throws Exception
   {
      onEdt(() -> {
         f.setText(text);
         f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_END,
               KeyEvent.CHAR_UNDEFINED));
         f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_END,
               KeyEvent.CHAR_UNDEFINED));
         return null;
      });
   }

   /** A mouse click at x, y of a component. */
   static void click(Component c, int x, int y)
   {
      click(c, x, y, 1);
   }

   /** The last click of a series of count clicks at x, y of a component, count 2 for a double click. */
   static void click(Component c, int x, int y, int count)
   {
      later(() -> {
         long now = System.currentTimeMillis();
         c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1));
         c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, count, false, MouseEvent.BUTTON1));
         c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, count, false, MouseEvent.BUTTON1));
      });
   }

   /** The texts of the labels, wrap labels and text fields in a container. */
   static String texts(Container c)
   {
      StringBuilder sb = new StringBuilder();
      for (Component comp : all(c))
      {
         if (comp instanceof Label)
            sb.append(((Label) comp).getText()).append('\n');
         else if (comp instanceof WrapLabel)
            sb.append(((WrapLabel) comp).text).append('\n');
         else if (comp instanceof TextComponent)
            sb.append(((TextComponent) comp).getText()).append('\n');
      }
      return sb.toString();
   }

   /** Answers the message box that is expected to open now, and returns its text. */
   static String answerMessage(String button) throws Exception
   {
      MessageDialog md = waitFor(MessageDialog.class);
      String text = texts(md);
      press(md, button);
      waitGone(md);
      return text;
   }
}
