/*
 * Drives the tree-and-sheet editor and ProveAid on real AWT dialogs. Each editor test builds its
 * tree of TTie entries through a lambda, calls init with the ResTools bundle on the event thread,
 * shows the dialog, and then works it with clicks and typing. The results are read back from the
 * ties' own fields: their value, dirty flag and save count. Each TTie supplies a two-page sheet,
 * PgValue at index 0 and PgNote at index 1, and the tab clicks rely on that order. NumberDlg
 * exercises ProveAid's checking and carrying on a plain modal Dialog.
 */
package hob.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Locale;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The tree-and-pages editor (DlgEditFig, Tie, Sheet, Pg), its info node and ProveAid. */
public class EditorTest
{
   /**
    * Runs once before all tests, because the assertions compare fixed English texts such as
    * "Information" and the ProveAid messages.
    */
   @BeforeClass
   public static void english()
   {
      HobContext.setFeature("locale", Locale.ENGLISH);
   }

   /**
    * JUnit 4 makes a new instance of the class for each test method, so each test gets its own
    * owner frame.
    */
   Frame frame = new Frame();

   @After
   public void close() throws Exception
   {
      // Runs after every test, whether it passed or failed.
      Ui.disposeAll();
   }

   /** An editor whose tree the test builds. */
   static class TDlg extends DlgEditFig
   {
      /**
       * Builds the tree; it receives the dialog so that it can create ties for it and set the
       * root.
       */
      final Consumer<TDlg> tree;

      TDlg(Frame f, Consumer<TDlg> tree)
      {
         super(f);
         this.tree = tree;
      }

      /**
       * Tree building is handed to the lambda given to the constructor; the tests use it to set
       * the root tie and add its children.
       */
      protected void fillTree()
      {
         tree.accept(this);
      }

      protected boolean hasSet()
      {
         return false;
      }

      protected boolean hasLookup()
      {
         return false;
      }

      protected void onLookup()
      {
      }
   }

   /** A tree entry with one value, edited on a two-page sheet. */
   static class TTie extends Tie
   {
      String name;
      String value;
      /**
       * Written only through onSetDirty; the test reads it to see whether a page change marked the
       * tie changed and whether a save cleared it.
       */
      boolean dirty;
      /**
       * Counts onSave calls, so the test can check that leaving a node saves it exactly once.
       */
      int saves;

      TTie(DlgEditFig d, String name, String value)
      {
         super(d, 1);
         this.name = name;
         this.value = value;
      }

      public String getName()
      {
         return name;
      }

      public boolean isDirty()
      {
         return dirty;
      }

      public void onSetDirty(boolean d)
      {
         dirty = d;
      }

      public void onSave()
      {
         saves++;
      }

      public Sheet createSheet()
      {
         // onAddPages first removes any pages already on the sheet, then adds the value page
         // before the note page. This keeps the value page at index 0 and the note page at index
         // 1, which clickTab and getCurrentPanelNdx depend on.
         return new Sheet(this)
         {
            public void onAddPages(Tie tieOld)
            {
               removePages();
               addPage(new PgValue());
               addPage(new PgNote());
            }
         };
      }
   }

   static class PgValue extends Pg
   {
      TextField field = new TextField(10);

      protected void init()
      {
         setName("Value");
      }

      public void onAddComps()
      {
         add(field);
         field.addKeyListener(this);
      }

      /**
       * On load the tie's value fills the field; otherwise the field text is written back to the
       * tie. This write-back is how ties[1].value changes after a successful page switch.
       */
      public void onCarry(boolean load)
      {
         TTie tie = (TTie) getSheet().getTie();
         if (load)
            field.setText(tie.value);
         else
            tie.value = field.getText();
      }

      public void onProve() throws ProveException
      {
         // Accepts 1 to 8 characters. "much too long" has 13, so it fails, and the test expects
         // the message to mention 8.
         ProveAid.proveStrFld(field, 1, 8);
      }
   }

   static class PgNote extends Pg
   {
      protected void init()
      {
         setName("Note");
      }

      public void onAddComps()
      {
         add(new Label("note"));
      }
   }

   static <T extends Dialog> T show(T dlg) throws Exception
   {
      // setVisible is queued with Ui.later rather than called here, because on a modal dialog such
      // as NumberDlg it would not return until the dialog closed.
      Ui.later(() -> dlg.setVisible(true));
      Ui.waitFor(dlg.getClass());
      Ui.onEdt(() -> null);
      return dlg;
   }

   static void clickNode(Fig fig, FigNode node) throws Exception
   {
      // The rectangle is read on the event thread. The click goes 4 px inside its right edge, at
      // half its height: a rectangle at x 10, y 40, 60 wide and 20 high is clicked at (66, 50).
      Rectangle r = Ui.onEdt(() -> fig.getChildRect(node, false));
      Ui.click(fig, r.x + r.width - 4, r.y + r.height / 2);
      Ui.onEdt(() -> null);
   }

   /** Clicks tab i of a sheet's row of tabs (each tab is as wide as its label plus 16). */
   static void clickTab(Sheet sheet, int i) throws Exception
   {
      Component tabs = sheet.getComponent(0);
      // Starts at x 5 and adds the width of each earlier tab. If "Value" measures 30 px, tab 1 is
      // clicked at 5 + 30 + 16 = 51.
      int x = 5;
      for (int t = 0; t < i; t++)
         x += tabs.getFontMetrics(tabs.getFont()).stringWidth(((Pg) sheet.getTabPanel(t)).getName()) + 16;
      Ui.click(tabs, x, tabs.getHeight() / 2);
   }

   @Test
   public void editorShowsTiesSwitchesPagesProvesAndSaves() throws Exception
   {
      // The lambda stores the ties it creates here, so the test can reach them once the dialog is
      // built.
      TTie[] ties = new TTie[3];
      TDlg dlg = new TDlg(frame, d -> {
         ties[0] = new TTie(d, "root", "r");
         d.setRootTie(ties[0]);
         ties[1] = new TTie(d, "alpha", "a1");
         // Children are added in order, which makes alpha index 0 and beta index 1 of the root, as
         // the assertions below read them.
         ties[0].addChild(ties[1]);
         ties[2] = new TTie(d, "beta", "b1");
         ties[0].addChild(ties[2]);
      });
      Ui.onEdt(() -> {
         dlg.init(CHM.getResourceBundle("hob.tools.res.ResTools"));
         return null;
      });
      show(dlg);
      Fig fig = dlg.getFig();
      assertEquals("root", fig.getRoot().getText());
      assertEquals("alpha", ((FigNode) fig.getRoot().getChildAt(0)).getText());
      assertEquals("beta", ((FigNode) fig.getRoot().getChildAt(1)).getText());

      clickNode(fig, ties[1].getFigNode());
      assertSame(ties[1], dlg.getActive());
      Sheet sheet = dlg.getSheet();
      PgValue page = (PgValue) sheet.getActivePage();
      assertEquals("a1", page.field.getText());

      // pages switch, forth and back
      Ui.onEdt(() -> {
         // The first switch goes through the sheet's index; the way back goes through a mouse
         // click on the tab, so both paths are checked.
         sheet.setCurrentPanelNdx(1);
         return null;
      });
      assertTrue(sheet.getActivePage() instanceof PgNote);
      clickTab(sheet, 0);
      Ui.onEdt(() -> null);
      assertSame(page, sheet.getActivePage());

      // a dirty page that fails its check keeps its tab and says why
      Ui.type(page.field, "much too long");
      // After the 13-character text is typed, leaving the page runs the check and fails. The page
      // stays at index 0, and the tie still holds "a1", so nothing was carried back.
      clickTab(sheet, 1);
      assertTrue(Ui.answerMessage("1").contains("8"));
      assertSame(page, sheet.getActivePage());
      assertEquals(0, sheet.getCurrentPanelNdx());
      assertEquals("a1", ties[1].value);

      // a valid page carries its value back
      Ui.type(page.field, "anna");
      // Four characters pass the 1 to 8 check, so this switch succeeds and the value reaches the
      // tie, which is now dirty.
      clickTab(sheet, 1);
      Ui.onEdt(() -> null);
      assertEquals(1, sheet.getCurrentPanelNdx());
      assertEquals("anna", ties[1].value);
      assertTrue(ties[1].isDirty());

      // another tree node saves the tie and shows its own value
      clickNode(fig, ties[2].getFigNode());
      assertSame(ties[2], dlg.getActive());
      // Selecting beta saved alpha once and cleared its dirty flag, and the reused value page now
      // shows beta's "b1".
      assertEquals(1, ties[1].saves);
      assertFalse(ties[1].isDirty());
      assertEquals("b1", ((PgValue) dlg.getSheet().getActivePage()).field.getText());

      Ui.press(dlg, "Close");
      Ui.waitGone(dlg);
   }

   @Test
   public void infoNodeShowsTitleAndWrappedBody() throws Exception
   {
      String body = "This body is long enough to need more than one line in the page, so the label wraps "
            + "it at word boundaries, just as the info page of the editor shows it.";
      // The body starts with a newline, and the page text is expected without it but with a
      // newline at the end.
      TDlg dlg = new TDlg(frame, d -> d.setRootTie(new TieLbl(d, 2, "Info", "\nWelcome\n" + body, false)));
      Ui.onEdt(() -> {
         dlg.init(CHM.getResourceBundle("hob.tools.res.ResTools"));
         return null;
      });
      show(dlg);
      Sheet sheet = dlg.getSheet();
      assertTrue(sheet instanceof ShLbl);
      Pg info = sheet.getActivePage();
      assertEquals("Information", info.getName());
      assertEquals("Welcome\n" + body + "\n", Ui.texts(info));
      WrapLabel wrap = null;
      for (Component c : info.getComponents())
         if (c instanceof WrapLabel)
            wrap = (WrapLabel) c;
      // The wrapped lines can be filled later, so this polls for up to about 5 s. More than one
      // line shows that the long body was wrapped.
      for (int i = 0; i < 100 && wrap.lines.size() == 0; i++)
         Thread.sleep(50);
      assertTrue(wrap.lines.toString(), wrap.lines.size() > 1);
   }

   /** A caller's dialog with a number and a text, checked and carried by ProveAid. */
   static class NumberDlg extends Dialog implements Proveable
   {
      TextField number = new TextField(5);
      TextField text = new TextField(10);
      boolean dirty;
      /**
       * These start values are what a cancelled dialog must still hold afterwards: the test
       * expects 7 even after typing 55.
       */
      int value = 7;
      String str = "abc";
      ProveAid aid;

      NumberDlg(Frame f)
      {
         super(f, true);
         aid = new ProveAid(this, false, this);
         aid.carry();
         setSize(300, 150);
      }

      public boolean isDirty()
      {
         return dirty;
      }

      public void setDirty(boolean d)
      {
         dirty = d;
      }

      public void onAddComps()
      {
         setLayout(new GridLayout(2, 2));
         add(number);
         add(text);
         add(aid.makeOkButton("OK"));
         add(aid.makeCancelButton("Cancel"));
      }

      public void onCarry(boolean load)
      {
         // Loading also sets dirty. When carrying out, the number is read within 1 to 99 and the
         // text within 2 to 4 characters.
         if (load)
         {
            number.setText(String.valueOf(value));
            text.setText(str);
            setDirty(true);
         }
         else
         {
            value = ProveAid.carryIntFld(number, 1, 99);
            str = ProveAid.carryStrFld(text, 2, 4);
         }
      }

      public void onProve() throws ProveException
      {
         // The number is checked before the text, so with both fields wrong only the number's
         // message appears. The test therefore sets the number to 42 before it tests the empty
         // text.
         ProveAid.proveIntFld(number, 1, 99);
         ProveAid.proveStrFld(text, 2, 4);
      }

      public void onGreyComps()
      {
      }
   }

   @Test
   public void proveAidChecksOnOkAndLeavesOnCancel() throws Exception
   {
      NumberDlg dlg = show(new NumberDlg(frame));
      assertEquals("7", dlg.number.getText());

      // Each failing OK shows one message and keeps the dialog open: "x" is not a number, 100 is
      // above 99, and the empty text is under 2 characters. "wxyz" then passes, the dialog closes,
      // and 42 and "wxyz" are carried into the fields.
      Ui.type(dlg.number, "x");
      Ui.press(dlg, "Ok");
      assertEquals("Please enter a number.", Ui.answerMessage("1").trim());
      Ui.type(dlg.number, "100");
      Ui.press(dlg, "Ok");
      assertEquals("Please enter a number between 1 and 99.", Ui.answerMessage("1").trim());
      Ui.type(dlg.number, "42");
      Ui.type(dlg.text, "");
      Ui.press(dlg, "Ok");
      assertEquals("This string must have at least 2 characters.", Ui.answerMessage("1").trim());
      assertTrue(dlg.isShowing());
      Ui.type(dlg.text, "wxyz");
      Ui.press(dlg, "Ok");
      Ui.waitGone(dlg);
      assertEquals(42, dlg.value);
      assertEquals("wxyz", dlg.str);

      NumberDlg cancelled = show(new NumberDlg(frame));
      Ui.type(cancelled.number, "55");
      Ui.press(cancelled, "Cancel");
      Ui.waitGone(cancelled);
      assertEquals(7, cancelled.value);

      // disabled fields are not checked; carrying clamps and cuts them
      TextField off = new TextField("150");
      // On the disabled field, proving "150" raises nothing, while carrying it gives 99. "abcdef"
      // cut to 4 gives "abcd". A non-number still throws NumberFormatException when carried.
      off.setEnabled(false);
      ProveAid.proveIntFld(off, 1, 99);
      assertEquals(99, ProveAid.carryIntFld(off, 1, 99));
      off.setText("abcdef");
      assertEquals("abcd", ProveAid.carryStrFld(off, 1, 4));
      try
      {
         ProveAid.carryIntFld(off, 1, 99);
         fail("not a number");
      }
      catch (NumberFormatException expected)
      {
      }
   }
}
