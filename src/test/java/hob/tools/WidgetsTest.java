/*
 * Drives the library's AWT widgets through real windows, the event queue and a Robot, then checks
 * their state, the events they fire and the pixels they paint. Most steps build or change
 * components inside Ui.onEdt, which runs the code on the event thread and hands back its value; an
 * empty Ui.onEdt(() -> null) after a click or a queued event lets the queue catch up before the
 * asserts. Pixel checks paint a component into a BufferedImage and then count colours with ink or
 * read single pixels. One lazily made Robot is shared by the tests that need real mouse and key
 * input, and Ui.disposeAll runs after each test.
 */
package hob.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Locale;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The multi-column list, the directory chooser, the timer, the message box, the tree, the key filter,
 * small widgets, mapped drawing, image filters and AHM under Xvfb.
 */
public class WidgetsTest
{
   @BeforeClass
   public static void english()
   {
      // The dialog texts compared below, such as the invalid-path message and the Yes, No and
      // Cancel labels, are English only under this locale, so it is set once before any test
      // builds a widget.
      HobContext.setFeature("locale", Locale.ENGLISH);
   }

   @After
   public void close() throws Exception
   {
      // Runs after every test, a failed one too, so a dialog left open can't be the window that
      // Ui.waitFor finds by class in the next test.
      Ui.disposeAll();
   }

   /**
    * Joins a column's cell texts from the top row down with commas, so three rows give "a,b,c" and
    * a list without rows gives "".
    */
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
      // A Vector, because the listeners add from the event thread while the test thread reads the
      // list.
      Vector<String> events = new Vector<>();
      list.addItemListener(e -> events.add("item " + list.getSelectedRow()));
      list.addActionListener(e -> events.add(e.getActionCommand()));
      // Waits up to 100 times 50 ms for the grid to measure its rows; cellHeight stays negative
      // until then, and the y position used for the row click below depends on it.
      for (int i = 0; i < 100 && list.grid.cellHeight < 0; i++)
         Thread.sleep(50);

      // A heading click sorts by that column and a second click on the same heading reverses the
      // order; the empty Ui.onEdt calls make sure each sort has run before the column is read.
      Ui.click(list.headings[0], 5, 5);
      Ui.onEdt(() -> null);
      assertEquals("Alpha,beta,gamma", column(list, 0));
      Ui.click(list.headings[0], 5, 5);
      Ui.onEdt(() -> null);
      assertEquals("gamma,beta,Alpha", column(list, 0));
      Ui.click(list.headings[1], 5, 5);
      Ui.onEdt(() -> null);
      assertEquals("1,2,30", column(list, 1));

      // One and a half row heights is the middle of row 1, since row 0 starts at y 0; with rows 16
      // high, y is 24.
      int y = list.grid.cellHeight + list.grid.cellHeight / 2;
      Ui.later(() -> {
         long now = System.currentTimeMillis();
         // The press selects the row and fires the item event; the click with a count of 2 then
         // fires the action with the command "RowSelected:1", in that order, as the expected list
         // shows.
         list.grid.dispatchEvent(new MouseEvent(list.grid, MouseEvent.MOUSE_PRESSED, now, 0, 5, y, 1, false, MouseEvent.BUTTON1));
         list.grid.dispatchEvent(new MouseEvent(list.grid, MouseEvent.MOUSE_CLICKED, now, 0, 5, y, 2, false, MouseEvent.BUTTON1));
      });
      Ui.onEdt(() -> null);
      assertEquals(1, list.getSelectedRow());
      assertEquals("[item 1, RowSelected:1]", events.toString());

      Ui.onEdt(() -> {
         list.deselectAll();
         for (int r = 0; r < 3; r++)
            list.addCell(r, 1, list.getCellText(r, 0));
         list.setBold(0, true);
         list.setDisabledColumn(1);
         return null;
      });
      // Paints the grid off screen with the list's own font, so the counts don't depend on what
      // the window currently shows.
      BufferedImage img = new BufferedImage(list.grid.getWidth(), list.grid.getHeight(), BufferedImage.TYPE_INT_RGB);
      Ui.onEdt(() -> {
         Graphics g = img.getGraphics();
         g.setFont(list.getFont());
         list.grid.paint(g);
         return null;
      });
      // h is one row's height; rows are stacked from y 0, so row 1 starts at h and the second
      // column starts at the first heading's width w.
      int h = list.grid.cellHeight;
      int w = list.headings[0].getWidth();
      int[] boldRow = ink(img, 0, 0, w, h);
      int[] plainRow = ink(img, 0, h, w, h);
      int[] greyCell = ink(img, w, h, list.headings[1].getWidth() - 2, h);
      // The bold first column holds no light grey, the disabled cell holds no dark pixels but some
      // grey, and the bold row leaves more dark pixels than the plain one.
      assertEquals(0, boldRow[1]);
      assertTrue(boldRow[0] > plainRow[0]);
      assertEquals(0, greyCell[0]);
      assertTrue(greyCell[1] > 0);

      // rows whose second column was never filled, and a row set shorter than the columns
      Ui.onEdt(() -> {
         // Rows 3 and 4 get only a first cell; setListItems then gives one "name;value" string per
         // row, and the expected column shows each part after ';' landing in column 1.
         list.addCell(3, 0, "delta");
         list.addCell(4, 0, "eps");
         list.setListItems(new String[] { "a;1", "b;2", "c;3", "delta;x", "eps;y" });
         return null;
      });
      assertEquals("1,2,3,x,y", column(list, 1));
      Ui.onEdt(() -> {
         // Replaces row 0 by a row of one cell; sorting by the second column must still work, and
         // that row's missing cell reads back as empty.
         list.setRowAt(new Cell[] { new Cell(null, "zeta", null) }, 0);
         list.sort(1, true);
         return null;
      });
      assertEquals(",2,3,x,y", column(list, 1));

      // a new column count replaces the heading buttons
      Ui.onEdt(() -> {
         list.setNumberOfCols(1);
         list.setHeadings(new String[] { "Only" });
         return null;
      });
      // headPane holds one heading button per column, so a count of 1 means the two old buttons
      // are gone.
      assertEquals(1, list.headPane.getComponentCount());

      // in icon mode a move along a line keeps the view, which shows that line
      Ui.onEdt(() -> {
         // Sixty items give the icon view enough lines to need a vertical scroll bar.
         for (int r = 0; r < 60; r++)
            list.addCell(r, 0, "n" + r);
         list.setMode(1);
         list.validate();
         return null;
      });
      int first = Ui.onEdt(() -> {
         list.grid.paint(list.grid.getGraphics());
         // the list's own paint lays the scroll pane out for icon mode before the key arrives;
         // AWT's X11 scroll pane scrolls down when it hides a scroll bar after a move to the right
         list.paint(list.getGraphics());
         // the first item of the fourth line
         list.setSelectedRow(3 * list.grid.nCols);
         return list.getSelectedRow();
      });
      Ui.onEdt(() -> {
         // Dispatched directly on the event thread, so the move has been handled by the time onEdt
         // returns.
         list.grid.dispatchEvent(new KeyEvent(list.grid, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
         return null;
      });
      // With several items a line, first + 1 stays on the selected line, so the vertical scroll
      // value must still be 0.
      assertTrue(list.grid.nCols > 2);
      assertEquals(first + 1, list.getSelectedRow());
      assertEquals(0, list.sPane.getVAdjustable().getValue());
      frame.dispose();
   }

   /** Counts the dark and the light grey text pixels in a part of an image. */
   static int[] ink(BufferedImage img, int x0, int y0, int w, int h)
   {
      // n[0] counts dark pixels, judged by the blue byte alone being below 0x60, and n[1] pixels
      // exactly equal to lightGray; the alpha byte is masked off because getRGB returns it as
      // 0xFF. Black text 0x000000 counts as dark, lightGray 0xC0C0C0 only as grey, and a white
      // background as neither.
      int[] n = new int[2];
      for (int x = x0; x < x0 + w; x++)
         for (int y = y0; y < y0 + h; y++)
         {
            int rgb = img.getRGB(x, y) & 0xFFFFFF;
            if (rgb == (Color.lightGray.getRGB() & 0xFFFFFF))
               n[1]++;
            else if ((rgb & 0xFF) < 0x60)
               n[0]++;
         }
      return n;
   }

   @Test
   public void directoryChooserSelectsTheGivenPathAndChecksTypedOnes() throws Exception
   {
      // An existing folder two levels below the project, so its tree path ends in the nodes
      // classes and hob checked below.
      File dir = new File("target/classes/hob").getAbsoluteFile();
      Frame frame = new Frame();
      DirChooser chooser = Ui.onEdt(() -> new DirChooser(frame, "Choose", dir.getPath(), true));
      // Shown from a queued task so this thread is not held by setVisible and can wait for the
      // dialog and drive it.
      Ui.later(() -> chooser.setVisible(true));
      Ui.waitFor(DirChooser.class);
      TextField addr = null;
      for (Component c : Ui.all(chooser))
         if (c instanceof TextField)
            addr = (TextField) c;
      assertEquals(dir.getPath(), addr.getText());
      Fig fig = null;
      for (Component c : Ui.all(chooser))
         if (c instanceof Fig)
            fig = (Fig) c;
      // The tree starts at the file system root and is opened down to the given folder, which is
      // selected, with classes as its parent node.
      assertEquals("/", fig.getRoot().getText());
      FigNode classes = (FigNode) fig.getSelected().getParent();
      assertEquals("hob", fig.getSelected().getText());
      assertEquals("classes", classes.getText());
      Fig tree = fig;
      Ui.onEdt(() -> {
         // Selecting a node in the tree writes that node's full path into the address field.
         tree.setSelected(classes);
         return null;
      });
      assertEquals(dir.getParent(), addr.getText());

      // An address that does not exist makes OK raise a message instead of closing; after that
      // message is answered the chooser still takes the next address.
      Ui.type(addr, dir.getPath() + "/missing");
      Ui.press(chooser, "OK");
      assertEquals("Path is invalid or does not exist.", Ui.answerMessage("1").trim());
      Ui.type(addr, dir.getParent());
      Ui.press(chooser, "OK");
      Ui.waitGone(chooser);
      // OK with an existing folder closes the chooser and makes that folder its result, while
      // Cancel below leaves the result null.
      assertEquals(dir.getParent(), chooser.getSelDir());

      DirChooser cancelled = Ui.onEdt(() -> new DirChooser(frame, "Choose", dir.getPath(), true));
      Ui.later(() -> cancelled.setVisible(true));
      Ui.waitFor(DirChooser.class);
      Ui.press(cancelled, "Cancel");
      Ui.waitGone(cancelled);
      assertNull(cancelled.getSelDir());

      // the tree starts at the root also from a working folder right below it
      String userDir = System.getProperty("user.dir");
      // user.dir is restored in finally only after the chooser has been built and shown, so it is
      // created while the working folder is /tmp.
      System.setProperty("user.dir", "/tmp");
      // A one-element array lets the queued task hand the chooser back to this thread.
      DirChooser[] top = new DirChooser[1];
      try
      {
         Ui.later(() -> {
            top[0] = new DirChooser(frame, "Choose", "/tmp", true);
            top[0].setVisible(true);
         });
         Ui.waitFor(DirChooser.class);
      }
      finally
      {
         System.setProperty("user.dir", userDir);
      }
      // Each tree in the chooser must start at "/", though /tmp sits directly below it.
      for (Component c : Ui.all(top[0]))
         if (c instanceof Fig)
            assertEquals("/", ((Fig) c).getRoot().getText());
      Ui.press(top[0], "Cancel");
      Ui.waitGone(top[0]);
   }

   /**
    * Polls the counter every 150 ms and returns once two reads in a row agree, which is how a
    * timer that has suspended itself or been stopped is detected; a timer still ticking keeps it
    * looping.
    */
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
      // The callback returns false on its third call, when ++calls[0] reaches 3, and that suspends
      // the timer, so the count settles at exactly 3.
      Timer timer = new Timer(t -> ++calls[0] != 3, 5, true);
      assertEquals(3, waitSteady(calls));
      // start resumes the suspended timer, and from here on the callback returns true since the
      // count is past 3.
      timer.start();
      Thread.sleep(100);
      timer.stop();
      // After stop the count settles and stays put for another 100 ms, and a new start makes it
      // grow again.
      int stopped = waitSteady(calls);
      assertTrue(stopped > 3);
      Thread.sleep(100);
      assertEquals(stopped, calls[0]);
      timer.start();
      Thread.sleep(100);
      assertTrue(calls[0] > stopped);
      // kill has cleared the thread field by the time it returns, and no call follows afterwards.
      timer.kill();
      assertNull(timer.thread);
      int after = calls[0];
      Thread.sleep(100);
      assertEquals(after, calls[0]);

      // a suspended timer ends on kill
      Timer suspended = new Timer(t -> false, 5, true);
      Thread.sleep(100);
      suspended.kill();
      assertNull(suspended.thread);
   }

   static Frame showFrame(Component c, int w, int h) throws Exception
   {
      // The frame has no layout manager, so the component keeps the bounds set here; they are set
      // after setVisible because the frame's insets are known only once it is shown. With w and h
      // of 300 and a top inset of 30, the component gets 260 by 230, 10 px inside the borders.
      return Ui.onEdt(() -> {
         Frame f = new Frame();
         f.setLayout(null);
         f.add(c);
         f.setBounds(50, 50, w, h);
         f.setVisible(true);
         c.setBounds(f.getInsets().left + 10, f.getInsets().top + 10, w - 40, h - f.getInsets().top - 40);
         return f;
      });
   }

   @Test
   public void messageBoxShowsTheAskedButtonsAndReturnsThePressedOne() throws Exception
   {
      Frame owner = new Frame("Owner");
      int[] answer = { -1 };
      // messageBox waits until a button is pressed and returns its command, so it runs on its own
      // thread while this one finds and presses the button.
      Thread t = new Thread(() -> answer[0] = MessageDialog.messageBox(owner, "Save", "Save changes?", 0x000E));
      t.start();
      MessageDialog md = Ui.waitFor(MessageDialog.class);
      Vector<String> buttons = new Vector<>();
      for (Component c : Ui.all(md))
         if (c instanceof Button)
            buttons.add(((Button) c).getLabel().trim() + "=" + ((Button) c).getActionCommand());
      // The asked buttons appear as Yes, No and Cancel with the commands 4, 8 and 2, which add up
      // to the 0x000E passed in.
      assertEquals("[Yes=4, No=8, Cancel=2]", buttons.toString());
      assertEquals("Save", md.getTitle());
      assertTrue(Ui.texts(md).contains("Save changes?"));
      // Pressing the button whose command is 8, No, must make messageBox return 8; join bounds the
      // wait at 5 s.
      Ui.press(md, "8");
      t.join(5000);
      assertEquals(8, answer[0]);

      // The two extra arguments add a checkbox with that text, unticked at first.
      t = new Thread(() -> answer[0] = MessageDialog.messageBox(owner, "Ask", "Go on?", 0x0003, "Do not ask again", false));
      t.start();
      md = Ui.waitFor(MessageDialog.class);
      Checkbox box = null;
      for (Component c : Ui.all(md))
         if (c instanceof Checkbox)
            box = (Checkbox) c;
      Checkbox tick = box;
      Ui.onEdt(() -> {
         tick.setState(true);
         return null;
      });
      Ui.press(md, "1");
      t.join(5000);
      // The answer carries the pressed command 1 together with a higher bit that the ticked box
      // adds, giving 0x80001.
      assertEquals(0x80001, answer[0]);
   }

   /**
    * A null parent makes the new node a root.
    */
   static FigNode node(FigNode parent, String text)
   {
      FigNode n = new FigNode(text);
      if (parent != null)
         parent.addChild(n);
      return n;
   }

   static void key(Component c, int id, int code, char ch)
   {
      // Queues the key event on the event thread without waiting; the next empty Ui.onEdt waits
      // for every queued key, as the queue keeps their order.
      Ui.later(() -> c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, code, ch)));
   }

   @Test
   public void figTreeExpandsSelectsAndReportsUndefinedNodes() throws Exception
   {
      FigNode root = node(null, "root");
      FigNode docs = node(root, "docs");
      FigNode a = node(docs, "a.txt");
      node(docs, "b.txt");
      FigNode locked = node(root, "locked");
      FigNode lazy = node(root, "lazy");
      lazy.setUndefined(true);
      Fig fig = new Fig(root);
      Vector<String> events = new Vector<>();
      // Records each vetoable change as property name and node text, and vetoes any change to the
      // locked node, so the selection can't move onto it.
      fig.addVetoableChangeListener(e -> {
         FigNode n = (FigNode) e.getNewValue();
         events.add(e.getPropertyName() + " " + n.getText());
         if (n == locked)
            throw new PropertyVetoException("locked", e);
      });
      showFrame(fig, 300, 300);
      Ui.onEdt(() -> null);

      key(fig, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
      Ui.onEdt(() -> null);
      assertSame(docs, fig.getSelected());
      // '+' expands the selected docs node, so the next Down goes into its children and reaches
      // a.txt.
      key(fig, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '+');
      key(fig, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
      Ui.onEdt(() -> null);
      assertTrue(docs.isExpanded());
      assertSame(a, fig.getSelected());

      key(fig, KeyEvent.KEY_PRESSED, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED);
      key(fig, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
      // Home and Down select docs again and '-' collapses it; the Down after that would reach
      // locked, which the listener vetoes, so docs stays selected.
      key(fig, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '-');
      Ui.onEdt(() -> null);
      assertFalse(docs.isExpanded());
      key(fig, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
      Ui.onEdt(() -> null);
      assertSame("vetoed", docs, fig.getSelected());

      Rectangle item = Ui.onEdt(() -> fig.getChildRect(lazy, false));
      Ui.click(fig, item.x + 2, item.y + 2);
      Ui.onEdt(() -> null);
      assertSame(lazy, fig.getSelected());
      // Enter on a node marked undefined fires an "undefined" change for it; the listener defines
      // nothing, so the node stays undefined.
      key(fig, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\n');
      Ui.onEdt(() -> null);
      assertTrue(lazy.isUndefined());

      Rectangle docsItem = Ui.onEdt(() -> fig.getChildRect(docs, false));
      Ui.click(fig, docsItem.x + 2, docsItem.y + 2, 2);
      Ui.onEdt(() -> null);
      assertTrue(docs.isExpanded());
      Rectangle docsRow = Ui.onEdt(() -> fig.getChildRect(docs, false));
      // Half an indent left of the row is the node's expand handle; a single click there collapses
      // docs again.
      Ui.click(fig, docsRow.x - fig.GAP_INDENT / 2, docsRow.y + docsRow.height / 2);
      Ui.onEdt(() -> null);
      assertFalse("handle collapses", docs.isExpanded());
      // The list follows the run in order: Down, Down after '+', Home, Down, the vetoed move to
      // locked, the click on lazy and Enter on it.
      assertEquals("[select docs, select a.txt, select root, select docs, select locked, select lazy, undefined lazy]",
            events.toString());
   }

   static Robot robot;

   static Robot robot() throws Exception
   {
      // Made once on first use and shared; the 15 ms auto delay after each event gives the windows
      // time to take it in.
      if (robot == null)
      {
         robot = new Robot();
         robot.setAutoDelay(15);
      }
      return robot;
   }

   static void typeKeys(TextField field, String text) throws Exception
   {
      Robot robot = robot();
      Ui.onEdt(() -> {
         field.setText("");
         return null;
      });
      Point p = field.getLocationOnScreen();
      // A real click gives the field the keyboard focus; the loop then waits up to 2 s for it,
      // because Robot keys go to whichever window holds the focus.
      robot.mouseMove(p.x + 5, p.y + 5);
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      for (int i = 0; i < 100 && !field.hasFocus(); i++)
         Thread.sleep(20);
      for (char c : text.toCharArray())
      {
         // Upper case letters are typed as Shift plus the key of the lower case letter, so 'C'
         // becomes Shift with VK_C; '.' and '-' get their key codes directly.
         boolean shift = Character.isUpperCase(c);
         int code = c == '.' ? KeyEvent.VK_PERIOD : c == '-' ? KeyEvent.VK_MINUS
               : KeyEvent.getExtendedKeyCodeForChar(Character.toLowerCase(c));
         if (shift)
            robot.keyPress(KeyEvent.VK_SHIFT);
         robot.keyPress(code);
         robot.keyRelease(code);
         if (shift)
            robot.keyRelease(KeyEvent.VK_SHIFT);
      }
      // waitForIdle and the empty onEdt let the typed keys pass the field's filter before its text
      // is read.
      robot.waitForIdle();
      Ui.onEdt(() -> null);
   }

   @Test
   public void keyFilterKeepsOnlyTheCharactersOfItsTypeUpToTheLength() throws Exception
   {
      TextField field = new TextField(20);
      TFHandler filter = TFHandler.register(field, TFHandler.INT, 3);
      showFrame(field, 300, 100);

      typeKeys(field, "a1b2c34");
      // As INT with a length of 3 the filter drops the letters and the fourth digit, so "a1b2c34"
      // keeps "123".
      assertEquals("123", field.getText());
      // A size of -1 removes the length limit, as the kept texts of four characters below show.
      filter.setSize(-1);
      int[] types = { TFHandler.LETTER, TFHandler.UPPER, TFHandler.LOWER, TFHandler.HEX, TFHandler.FLOAT };
      // Each pair is typed text and kept text: LETTER keeps letters and spaces, UPPER turns
      // letters upper case, LOWER lower case, HEX keeps hex digits, and FLOAT keeps digits and
      // only the first point.
      String[][] typedAndKept = { { "ab1 C", "ab C" }, { "aB1", "AB1" }, { "aB", "ab" }, { "0fG9x", "0f9" },
            { "1.5.2a", "1.52" } };
      for (int i = 0; i < types.length; i++)
      {
         filter.setType(types[i]);
         typeKeys(field, typedAndKept[i][0]);
         assertEquals(typedAndKept[i][1], field.getText());
      }
   }

   @Test
   public void widgetsActWrapTipAndPaint() throws Exception
   {
      Robot r = robot();
      ImgButton button = new ImgButton(Color.blue);
      button.setName("Open");
      Vector<String> actions = new Vector<>();
      button.setActionCommand("open");
      button.addActionListener(e -> actions.add(e.getActionCommand()));
      WrapLabel label = new WrapLabel("one two three four five six seven eight nine ten");
      Panel panel = new Panel(null);
      Frame frame = Ui.onEdt(() -> {
         Frame f = new Frame();
         f.setLayout(null);
         f.add(panel);
         panel.add(button);
         panel.add(label);
         f.setBounds(50, 50, 300, 300);
         f.setVisible(true);
         panel.setBounds(f.getInsets().left, f.getInsets().top, 280, 260);
         button.setBounds(10, 10, 40, 30);
         label.setBounds(10, 100, 80, 150);
         return f;
      });
      ToolTip.addComponent(button, 0);
      Ui.onEdt(() -> null);
      Point p = button.getLocationOnScreen();
      // Moving far away first makes the next move an entry into the button, at a point inside its
      // 40 by 30 bounds.
      r.mouseMove(p.x + 200, p.y + 200);
      r.mouseMove(p.x + 20, p.y + 15);
      r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      r.waitForIdle();
      Ui.onEdt(() -> null);
      assertEquals("[open]", actions.toString());

      r.mouseMove(p.x + 200, p.y + 200);
      r.mouseMove(p.x + 20, p.y + 15);
      r.waitForIdle();
      Ui.onEdt(() -> null);
      ToolTip tip = ToolTip.toolTip;
      assertTrue(tip.isVisible());
      assertSame(panel, tip.getParent());
      // The tip shows in the button's panel right below it: the button sits at x 10, y 10 with a
      // height of 30, so the tip is at (10, 40).
      assertEquals(new Point(10, 40), tip.getLocation());
      r.mouseMove(p.x + 200, p.y + 200);
      r.waitForIdle();
      Ui.onEdt(() -> null);
      assertFalse(tip.isVisible());

      BufferedImage img = new BufferedImage(80, 150, BufferedImage.TYPE_INT_RGB);
      Ui.onEdt(() -> {
         Graphics g = img.getGraphics();
         g.setFont(label.getFont());
         label.paint(g);
         return null;
      });
      // After painting, the label has split its text into more than two lines that, joined by
      // single spaces, give the text back, and no line is wider than the label's 80 px.
      assertTrue(label.lines.size() > 2);
      assertEquals(label.text, String.join(" ", label.lines));
      for (Object line : label.lines)
         assertTrue((String) line, label.getFontMetrics(label.getFont()).stringWidth((String) line) <= 80);

      // A 4 by 4 opaque red image built from memory, so no file is needed.
      Image red = Toolkit.getDefaultToolkit().createImage(
            new MemoryImageSource(4, 4, filled(16, 0xFFFF0000), 0, 4));
      // an image button without a border reacts as well
      ImgButton plain = new ImgButton(red, false);
      plain.setActionCommand("plain");
      plain.addActionListener(e -> actions.add(e.getActionCommand()));
      Ui.onEdt(() -> {
         plain.setSize(20, 20);
         plain.dispatchEvent(new MouseEvent(plain, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
         return null;
      });
      Ui.click(plain, 5, 5);
      Ui.onEdt(() -> null);
      assertEquals("[open, plain]", actions.toString());

      ImgViewer viewer = new ImgViewer(red);
      DblBuffPanel buffered = new DblBuffPanel(null);
      Ui.onEdt(() -> {
         panel.add(buffered);
         buffered.setBounds(100, 10, 40, 40);
         buffered.setBackground(Color.white);
         buffered.add(viewer);
         viewer.setBounds(0, 0, 20, 20);
         return null;
      });
      BufferedImage shot = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
      // The memory image may still be loading at the first paint, so the panel is painted again
      // every 20 ms, up to 50 times, until the viewer's red shows at (10, 10); (30, 30) lies
      // outside the 20 by 20 viewer and keeps the panel's white.
      for (int i = 0; i < 50 && (shot.getRGB(10, 10) & 0xFFFFFF) != 0xFF0000; i++)
      {
         Ui.onEdt(() -> {
            Graphics g = shot.getGraphics();
            g.setClip(0, 0, 40, 40);
            buffered.paint(g);
            return null;
         });
         Thread.sleep(20);
      }
      assertEquals(0xFF0000, shot.getRGB(10, 10) & 0xFFFFFF);
      assertEquals(0xFFFFFF, shot.getRGB(30, 30) & 0xFFFFFF);

      // a loaded image of another size resizes the viewer at once
      Ui.onEdt(() -> {
         // The viewer takes the new image's 8 by 6 size right away, without waiting for a paint.
         viewer.setImage(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB));
         return null;
      });
      assertEquals(new java.awt.Dimension(8, 6), viewer.getSize());

      // a viewer set up from a URL shows nothing once its image is taken away
      ImgViewer fromUrl = new ImgViewer(getClass().getResource("/hob/images/md_info.png"));
      // A viewer built from a resource URL must still paint after setImage(null), and its image
      // field stays null.
      fromUrl.setImage(null);
      fromUrl.paint(shot.getGraphics());
      assertNull(fromUrl.img);
      frame.dispose();
   }

   /**
    * n equal pixels for a MemoryImageSource; 16 of them fill a 4 by 4 image.
    */
   static int[] filled(int n, int argb)
   {
      int[] pix = new int[n];
      java.util.Arrays.fill(pix, argb);
      return pix;
   }

   @Test
   public void mappedGraphicsDrawAndClipInLogicalCoordinates() throws Exception
   {
      BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      // Logical 0 to 100 maps onto device 0 to 200 with y turned upwards: device x is 2x and
      // device y is 200 - 2y. The logical square at 10, 10 of size 20 thus covers device x 20 to
      // 60 and y 140 to 180, which the four pixels probe just inside and just outside.
      MapMode y_up = new MapMode(new Rectangle(0, 0, 100, 100), new Rectangle(0, 200, 200, -200));
      MapGraphics mg = new MapGraphics(g, y_up);
      mg.setColor(Color.white);
      mg.fillRect(10, 10, 20, 20);
      assertEquals(0xFFFFFF, img.getRGB(21, 179) & 0xFFFFFF);
      assertEquals(0xFFFFFF, img.getRGB(59, 141) & 0xFFFFFF);
      assertEquals(0, img.getRGB(30, 181) & 0xFFFFFF);
      assertEquals(0, img.getRGB(30, 139) & 0xFFFFFF);

      // The clip is set and read back in logical units; on the device it spans x 100 to 200 and y
      // 0 to 100, so the red fill reaches only that top right quarter and the white square keeps
      // its colour.
      mg.setClip(50, 50, 50, 50);
      assertEquals(new Rectangle(50, 50, 50, 50), mg.getClipBounds());
      mg.setColor(Color.red);
      mg.fillRect(0, 0, 100, 100);
      assertEquals(0xFF0000, img.getRGB(150, 50) & 0xFFFFFF);
      assertEquals(0xFFFFFF, img.getRGB(30, 150) & 0xFFFFFF);
      assertEquals(0, img.getRGB(150, 150) & 0xFFFFFF);

      mg.setClip(0, 0, 100, 100);
      mg.setColor(Color.green);
      // The outline from 60, 10 to 70, 20 has its device corners at (120, 180) and (140, 160),
      // while its centre (130, 170) stays black.
      mg.drawRect(60, 10, 10, 10);
      assertEquals(0x00FF00, img.getRGB(120, 180) & 0xFFFFFF);
      assertEquals(0x00FF00, img.getRGB(140, 160) & 0xFFFFFF);
      assertEquals(0, img.getRGB(130, 170) & 0xFFFFFF);

      // a translate moves by a logical distance, whatever the device origin
      mg.translate(10, 0);
      mg.setColor(Color.blue);
      // After translate(10, 0) the square at logical 0, 80 lands at logical x 10 to 15, which is
      // device x 20 to 30 and y 30 to 40, around (25, 35).
      mg.fillRect(0, 80, 5, 5);
      assertEquals(0x0000FF, img.getRGB(25, 35) & 0xFFFFFF);

      // equal mappings are one key
      java.util.Set<MapMode> modes = new java.util.HashSet<>();
      modes.add(new MapMode(new Rectangle(0, 0, 1, 1), new Rectangle(0, 0, 2, 2)));
      // Both map a rectangle onto one twice its size from origin 0, so they count as equal and
      // hash alike.
      modes.add(new MapMode(new Rectangle(0, 0, 50, 50), new Rectangle(0, 0, 100, 100)));
      assertEquals(1, modes.size());
   }

   static int[] pixels(Image img, int w, int h) throws Exception
   {
      int[] pix = new int[w * h];
      // grabPixels blocks until the image has been produced and fills pix row by row as default
      // ARGB ints.
      new PixelGrabber(img, 0, 0, w, h, pix, 0, w).grabPixels();
      return pix;
   }

   @Test
   public void imageFiltersSwapAColourAndMaskPixelsOut() throws Exception
   {
      Toolkit tk = Toolkit.getDefaultToolkit();
      // 2 by 2 ARGB pixels: red, green, red, black.
      int[] src = { 0xFFFF0000, 0xFF00FF00, 0xFFFF0000, 0xFF000000 };
      Image img = tk.createImage(new MemoryImageSource(2, 2, src, 0, 2));
      Image swapped = tk.createImage(new FilteredImageSource(img.getSource(),
            new SingleColorMapImageFilter(0xFFFF0000, 0xFF0000FF)));
      // The filter turns each red pixel blue and keeps the others; as signed ints -16776961 is
      // 0xFF0000FF and -16711936 is 0xFF00FF00.
      assertEquals("[-16776961, -16711936, -16776961, -16777216]",
            java.util.Arrays.toString(pixels(swapped, 2, 2)));

      int[] mask = { 0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000 };
      Image maskImg = tk.createImage(new MemoryImageSource(2, 2, mask, 0, 2));
      pixels(maskImg, 2, 2);
      int[] pic = { 0xFF0000FF, 0xFF000000, 0xFF0000FF, 0xFF000000 };
      Image picture = tk.createImage(new MemoryImageSource(2, 2, pic, 0, 2));
      Image masked = tk.createImage(new FilteredImageSource(picture.getSource(),
            new TransparentFilter(maskImg, Color.white)));
      int[] out = pixels(masked, 2, 2);
      // Where the mask is black the picture's pixel is kept; where it is white, the black picture
      // pixel comes out fully transparent and the blue one as 0xFFFFFF00.
      assertEquals(0xFF0000FF, out[0]);
      assertEquals(0, out[1] >>> 24);
      assertEquals(0xFFFFFF00, out[2]);
      assertEquals(0xFF000000, out[3]);

      // an image with a colour table, such as a GIF, is filtered pixel by pixel
      BufferedImage indexed = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_INDEXED);
      indexed.setRGB(0, 0, 2, 2, pic, 0, 2);
      // The indexed image holds the same four pixels and must give the same filtered result as the
      // picture above.
      assertEquals(java.util.Arrays.toString(out), java.util.Arrays.toString(pixels(tk.createImage(
            new FilteredImageSource(indexed.getSource(), new TransparentFilter(maskImg, Color.white))), 2, 2)));
   }

   @Test
   public void awtHelpersCenterFindFramesAndInsertText() throws Exception
   {
      Frame frame = new Frame();
      Panel outer = new Panel(null);
      Button inner = new Button("x");
      Ui.onEdt(() -> {
         frame.setLayout(null);
         frame.add(outer);
         outer.setBounds(0, 0, 200, 100);
         outer.add(inner);
         inner.setSize(50, 20);
         AHM.centerComponent(inner);
         return null;
      });
      // Centring puts the 50 by 20 button in the 200 by 100 panel at ((200 - 50) / 2, (100 - 20) /
      // 2), which is (75, 40).
      assertEquals(new Point(75, 40), inner.getLocation());
      assertSame(frame, AHM.getNearestFrame(inner));
      assertSame(frame, AHM.getNearestWindow(inner));
      Dialog dialog = new Dialog(frame);
      Button inDialog = new Button("y");
      dialog.add(inDialog);
      // For a component in a dialog the nearest frame is the dialog's owner, while
      // getNearestFrameOrDialog stops at the dialog itself.
      assertSame(frame, AHM.getNearestFrame(inDialog));
      assertSame(dialog, AHM.getNearestFrameOrDialog(inDialog));
      // A component with no frame above it gets a hidden frame, the same one a null component
      // gets, and getNearestWindow gives null for it.
      Frame hidden = AHM.getNearestFrame(new Button());
      assertFalse(hidden.isVisible());
      assertSame(hidden, AHM.getNearestFrame(null));
      assertNull(AHM.getNearestWindow(new Button()));

      TextField field = new TextField("abcd");
      showFrame(field, 200, 80);
      Ui.onEdt(() -> {
         field.select(1, 3);
         AHM.insertText(field, "XY");
         return null;
      });
      // The inserted text replaces the selection "bc", and the caret ends right after it, at 3.
      assertEquals("aXYd", field.getText());
      assertEquals(3, field.getCaretPosition());
   }
}
