package hob.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Locale;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The multi-column list, the directory chooser and the timer. */
public class WidgetsTest
{
   @BeforeClass
   public static void english()
   {
      HobContext.setFeature("locale", Locale.ENGLISH);
   }

   @After
   public void close() throws Exception
   {
      Ui.disposeAll();
   }

   static String column(MList list, int col)
   {
      StringBuilder sb = new StringBuilder();
      for (int r = 0; r < list.getNumberOfRows(); r++)
         sb.append(r == 0 ? "" : ",").append(list.getCellText(r, col));
      return sb.toString();
   }

   @Test
   public void multiColumnListSortsByHeadingAndSelectsRows() throws Exception
   {
      Frame frame = new Frame();
      MList list = Ui.onEdt(() -> {
         MList l = new MList(2, true);
         l.setHeadings(new String[] { "Name", "Size" });
         String[][] rows = { { "beta", "2" }, { "Alpha", "30" }, { "gamma", "1" } };
         for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < 2; c++)
               l.addCell(r, c, rows[r][c]);
         frame.add(l);
         frame.setSize(300, 200);
         frame.setVisible(true);
         return l;
      });
      Vector<String> events = new Vector<>();
      list.addItemListener(e -> events.add("item " + list.getSelectedRow()));
      list.addActionListener(e -> events.add(e.getActionCommand()));
      for (int i = 0; i < 100 && list.grid.cellHeight < 0; i++)
         Thread.sleep(50);

      Ui.click(list.headings[0], 5, 5);
      Ui.onEdt(() -> null);
      assertEquals("Alpha,beta,gamma", column(list, 0));
      Ui.click(list.headings[0], 5, 5);
      Ui.onEdt(() -> null);
      assertEquals("gamma,beta,Alpha", column(list, 0));
      Ui.click(list.headings[1], 5, 5);
      Ui.onEdt(() -> null);
      assertEquals("1,2,30", column(list, 1));

      int y = list.grid.cellHeight + list.grid.cellHeight / 2;
      Ui.later(() -> {
         long now = System.currentTimeMillis();
         list.grid.dispatchEvent(new MouseEvent(list.grid, MouseEvent.MOUSE_PRESSED, now, 0, 5, y, 1, false, MouseEvent.BUTTON1));
         list.grid.dispatchEvent(new MouseEvent(list.grid, MouseEvent.MOUSE_CLICKED, now, 0, 5, y, 2, false, MouseEvent.BUTTON1));
      });
      Ui.onEdt(() -> null);
      assertEquals(1, list.getSelectedRow());
      assertEquals("[item 1, RowSelected:1]", events.toString());
      frame.dispose();
   }

   @Test
   public void directoryChooserSelectsTheGivenPathAndChecksTypedOnes() throws Exception
   {
      File dir = new File("target/classes/hob").getAbsoluteFile();
      Frame frame = new Frame();
      DirChooser chooser = Ui.onEdt(() -> new DirChooser(frame, "Choose", dir.getPath(), true));
      Ui.later(() -> chooser.setVisible(true));
      Ui.waitFor(DirChooser.class);
      TextField addr = null;
      for (java.awt.Component c : Ui.all(chooser))
         if (c instanceof TextField)
            addr = (TextField) c;
      assertEquals(dir.getPath(), addr.getText());

      Ui.type(addr, dir.getPath() + "/missing");
      Ui.press(chooser, "OK");
      assertEquals("Path is invalid or does not exist.", Ui.answerMessage("1").trim());
      Ui.type(addr, dir.getParent());
      Ui.press(chooser, "OK");
      Ui.waitGone(chooser);
      assertEquals(dir.getParent(), chooser.getSelDir());

      DirChooser cancelled = Ui.onEdt(() -> new DirChooser(frame, "Choose", dir.getPath(), true));
      Ui.later(() -> cancelled.setVisible(true));
      Ui.waitFor(DirChooser.class);
      Ui.press(cancelled, "Cancel");
      Ui.waitGone(cancelled);
      assertNull(cancelled.getSelDir());
   }

   static int waitSteady(int[] calls) throws Exception
   {
      int last;
      do
      {
         last = calls[0];
         Thread.sleep(150);
      }
      while (calls[0] != last);
      return last;
   }

   @Test
   public void timerSuspendsOnFalseResumesOnStartAndEndsOnKill() throws Exception
   {
      int[] calls = new int[1];
      Timer timer = new Timer(t -> ++calls[0] != 3, 5, true);
      assertEquals(3, waitSteady(calls));
      timer.start();
      Thread.sleep(100);
      timer.stop();
      int stopped = waitSteady(calls);
      assertTrue(stopped > 3);
      Thread.sleep(100);
      assertEquals(stopped, calls[0]);
      timer.start();
      Thread.sleep(100);
      assertTrue(calls[0] > stopped);
      timer.kill();
      assertNull(timer.thread);
      int after = calls[0];
      Thread.sleep(100);
      assertEquals(after, calls[0]);
   }
}
