/*
 * Tests each printer destination dialog by filling its fields with Ui.type and pressing Ok. Each
 * test then checks either the refusal message with the dialog still open, or the PrnInfo the
 * dialog returns. The type codes run from 0 to 5: port, PCL, LPR, IP, file and local printer. The
 * list of existing printers holds one entry, "P1", for the duplicate-name checks. PanelPrn is
 * exercised on a page inside EditorTest.TDlg, where the Choice selects an entry and Configure
 * opens the matching dialog. DlgSelWinPrn shows the two javax.print services from TestPrinters.
 */
package hob.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The printer-destination dialogs, PanelPrn on a page, DlgSelWinPrn and CustomColorDlg. */
public class PrinterDialogsTest
{
   /**
    * Messages are compared as English text.
    */
   @BeforeClass
   public static void english()
   {
      HobContext.setFeature("locale", Locale.ENGLISH);
   }

   /**
    * Owner for every dialog; it is never shown.
    */
   Frame frame = new Frame();
   /**
    * Instance fields and the initializer run for each test, so every test gets its own list with
    * "P1".
    */
   Vector<PrnInfo> list = new Vector<>();
   {
      PrnInfo p1 = new PrnInfo();
      p1.name = "P1";
      list.add(p1);
   }

   @After
   public void close() throws Exception
   {
      Ui.disposeAll();
   }

   /**
    * Builds the dialog on the event thread and shows it without waiting, because a modal
    * setVisible blocks until the dialog closes.
    */
   static <T extends Dialog> T open(Callable<T> make) throws Exception
   {
      T dlg = Ui.onEdt(make);
      Ui.later(() -> dlg.setVisible(true));
      // Ui.waitFor returns any showing window of the class; close disposes earlier ones, so this
      // is the new dialog.
      Ui.waitFor(dlg.getClass());
      // Lets the events posted while showing finish before fields are touched.
      Ui.onEdt(() -> null);
      return dlg;
   }

   /** Presses OK, expects the dialog to stay with a message, and returns that message. */
   static String refused(Dialog dlg) throws Exception
   {
      Ui.press(dlg, "Ok");
      // Ui.answerMessage waits for the MessageDialog, presses its "1" button and returns its
      // collected texts.
      String msg = Ui.answerMessage("1").trim();
      // Refusal keeps the dialog open after the message is dismissed.
      assertTrue(dlg.isShowing());
      return msg;
   }

   static void accept(Dialog dlg) throws Exception
   {
      Ui.press(dlg, "Ok");
      // Ui.waitGone fails if the dialog still shows after about ten seconds.
      Ui.waitGone(dlg);
   }

   @Test
   public void portPrinterRefusesADuplicateNameAndAnEmptyPort() throws Exception
   {
      DlgPrnPrt dlg = open(() -> new DlgPrnPrt(frame, list, null));
      // A new port printer starts with LPT1:.
      assertEquals("LPT1:", dlg.prt.getText());
      Ui.type(dlg.name, "P1");
      Ui.type(dlg.drv, "generic");
      // Only the first line is compared; the message has more lines.
      assertEquals("The name \"P1\" is already in use.", refused(dlg).split("\n")[0]);
      Ui.type(dlg.name, "P2");
      Ui.type(dlg.prt, "");
      assertEquals("This string cannot be left empty.", refused(dlg));
      Ui.type(dlg.prt, "/dev/lp0");
      accept(dlg);
      assertTrue(dlg.getAccepted());
      PrnInfo info = dlg.getPrnInfo();
      assertEquals(0, info.type);
      assertEquals("P2", info.name);
      assertEquals("generic", info.drv);
      assertEquals("/dev/lp0", info.prnPort);

      // in dev mode a new printer takes its device mode from the native printer dialog
      DlgPrnPrt dev = open(() -> new DlgPrnPrt(frame, list, null, null, true));
      // The button is found by its label, trimmed.
      Ui.press(dev, dev.selWinPrn.getLabel().trim());
      // Waits until the dialog is enabled again, for at most about 5.2 seconds.
      Thread.sleep(200);
      for (int i = 0; i < 100 && !dev.isEnabled(); i++)
         Thread.sleep(50);
      assertTrue(dev.getPrnInfo() != null);
   }

   @Test
   public void easyPrintNeedsANameAndTakesTheOtherDriver() throws Exception
   {
      DlgPrnPCL dlg = open(() -> new DlgPrnPCL(frame, list, null));
      Ui.type(dlg.name, "");
      assertEquals("This string cannot be left empty.", refused(dlg));
      Ui.type(dlg.name, "Easy");
      Ui.onEdt(() -> {
         // In AWT, Choice.select does not fire an ItemEvent, so it is dispatched by hand for the
         // dialog's listener to show the other-driver field.
         dlg.drv.select("Other");
         dlg.drv.dispatchEvent(new ItemEvent(dlg.drv, ItemEvent.ITEM_STATE_CHANGED, "Other", ItemEvent.SELECTED));
         return null;
      });
      assertTrue(dlg.otherDrv.isVisible());
      Ui.type(dlg.otherDrv, "my driver");
      accept(dlg);
      PrnInfo info = dlg.getPrnInfo();
      assertEquals(1, info.type);
      assertEquals("Easy", info.name);
      assertEquals("my driver", info.drv);

      // a new entry with name and driver locked
      DlgPrnPCL locked = open(() -> new DlgPrnPCL(frame, null, null, true));
      accept(locked);
      assertEquals(1, locked.getPrnInfo().type);
   }

   @Test
   public void lprPrinterChecksItsPortAndQueue() throws Exception
   {
      DlgPrnLPR dlg = open(() -> new DlgPrnLPR(frame, null, null));
      // The remote port defaults to 515.
      assertEquals("515", dlg.ipPrt.getText());
      Ui.type(dlg.addr, "10.0.0.7");
      Ui.type(dlg.ipPrt, "0");
      Ui.type(dlg.queue, "raw");
      // Port 0 is rejected because the remote port range starts at 1.
      assertTrue(refused(dlg).startsWith("Please enter a number between 1 and 65"));
      Ui.type(dlg.ipPrt, "5150");
      Ui.type(dlg.ipLocPrt, "99999");
      // The local port range starts at 0, and 99999 lies above it.
      assertTrue(refused(dlg).startsWith("Please enter a number between 0 and 65"));
      // 0 is valid for the local port.
      Ui.type(dlg.ipLocPrt, "0");
      Ui.type(dlg.queue, "");
      assertEquals("This string cannot be left empty.", refused(dlg));
      Ui.type(dlg.queue, "lp");
      accept(dlg);
      PrnInfo info = dlg.getPrnInfo();
      assertEquals(2, info.type);
      assertEquals("10.0.0.7", info.ipAdr);
      assertEquals(5150, info.ipPort);
      assertEquals("lp", info.queue);
   }

   @Test
   public void ipPrinterRefusesAPortAbove65535() throws Exception
   {
      DlgPrnIP dlg = open(() -> new DlgPrnIP(frame, list, null));
      Ui.type(dlg.name, "Net");
      Ui.type(dlg.drv, "ps");
      Ui.type(dlg.addr, "printer.example");
      Ui.type(dlg.ipPrt, "70000");
      // 70000 lies outside the accepted port range.
      assertTrue(refused(dlg).startsWith("Please enter a number between 1 and 65"));
      Ui.type(dlg.ipPrt, "9100");
      accept(dlg);
      PrnInfo info = dlg.getPrnInfo();
      assertEquals(3, info.type);
      assertEquals("Net", info.name);
      assertEquals("printer.example", info.ipAdr);
      assertEquals(9100, info.ipPort);
   }

   @Test
   public void fileDestinationNeedsAFileAndKeepsItsMode() throws Exception
   {
      DlgPrnFile dlg = open(() -> new DlgPrnFile(frame, null, null));
      Ui.type(dlg.file, "");
      assertEquals("This string cannot be left empty.", refused(dlg));
      Ui.type(dlg.file, "/tmp/out.prn");
      Ui.onEdt(() -> {
         // Set directly on the event thread; with replace on, fileMde comes back as 2.
         dlg.replace.setState(true);
         return null;
      });
      accept(dlg);
      PrnInfo info = dlg.getPrnInfo();
      assertEquals(4, info.type);
      assertEquals("/tmp/out.prn", info.fileNme);
      assertEquals(2, info.fileMde);
   }

   @Test
   public void localPrinterOpensWithAndWithoutAList() throws Exception
   {
      // Without a list there is no name to check, and Ok is accepted at once.
      DlgPrnLoc plain = open(() -> new DlgPrnLoc(frame, null, null));
      accept(plain);
      assertTrue(plain.getAccepted());
      assertEquals(5, plain.getPrnInfo().type);

      DlgPrnLoc named = open(() -> new DlgPrnLoc(frame, list, null));
      Ui.type(named.name, "P1");
      Ui.type(named.drv, "pcl");
      assertEquals("The name \"P1\" is already in use.", refused(named).split("\n")[0]);
      // Cancel closes the dialog, and getAccepted then reports false.
      Ui.press(named, "Cancel");
      Ui.waitGone(named);
      assertFalse(named.getAccepted());
   }

   /** A page holding a PanelPrn, as a caller's configuration page would. */
   static class PgPrinter extends Pg
   {
      /**
       * Built with the page, so the panel's changes reach this page; the test later checks the
       * page's dirty state.
       */
      PanelPrn panel = new PanelPrn(this);

      /**
       * Order matters: the test reads component 1 as the Choice.
       */
      public void onAddComps()
      {
         add(panel.makeLbl("Printer:"));
         add(panel.makeChoice());
         add(panel.makeConfBtn("Configure"));
         // One entry per type code 0 to 5, with every string field empty, as an unconfigured
         // printer would have.
         PrnInfo[] arr = new PrnInfo[6];
         for (int i = 0; i < 6; i++)
         {
            arr[i] = new PrnInfo();
            arr[i].type = i;
            arr[i].name = arr[i].drv = arr[i].prnPort = arr[i].ipAdr = arr[i].queue = arr[i].fileNme = "";
         }
         panel.setPrnsArr(arr);
      }

      public void onProve() throws ProveException
      {
         panel.proveSelItem();
      }
   }

   @Test
   public void panelPrnConfiguresTheChosenTypeOnAPage() throws Exception
   {
      // A one-element array lets the anonymous Sheet hand its page to the test.
      PgPrinter[] page = new PgPrinter[1];
      EditorTest.TDlg dlg = new EditorTest.TDlg(frame, d -> d.setRootTie(new EditorTest.TTie(d, "printer", "")
      {
         public Sheet createSheet()
         {
            return new Sheet(this)
            {
               public void onAddPages(Tie tieOld)
               {
                  // Clears existing pages so the sheet holds only this one.
                  removePages();
                  page[0] = new PgPrinter();
                  addPage(page[0]);
               }
            };
         }
      }));
      Ui.onEdt(() -> {
         // Initialised on the event thread with the tools' resource bundle, which supplies the
         // item texts.
         dlg.init(CHM.getResourceBundle("hob.tools.res.ResTools"));
         return null;
      });
      Ui.later(() -> dlg.setVisible(true));
      Ui.waitFor(EditorTest.TDlg.class);
      PanelPrn panel = page[0].panel;
      Choice choice = (Choice) page[0].getComponent(1);
      // One item per entry; item 5 is the local printer.
      assertEquals(6, choice.getItemCount());
      assertEquals("Local Printer", choice.getItem(5));

      // Kept to show that configuring replaces the entry.
      PrnInfo local = panel.getPrnsArr()[5];
      Ui.onEdt(() -> {
         choice.select(5);
         return null;
      });
      assertEquals(5, panel.getSelectedType());
      Ui.press(page[0], "Configure");
      accept(Ui.waitFor(DlgPrnLoc.class));
      // Accepting the dialog stores a new PrnInfo at index 5.
      assertNotSame(local, panel.getPrnsArr()[5]);

      Ui.onEdt(() -> {
         // The IP entry still has empty fields, so proving it fails.
         choice.select("IP Printer");
         return null;
      });
      try
      {
         panel.proveSelItem();
         fail("IP printer not configured");
      }
      catch (ProveException e)
      {
         assertTrue(e.getMessage(), e.getMessage().startsWith("The selected printer has not been configured"));
      }
      Ui.press(page[0], "Configure");
      DlgPrnIP ip = Ui.waitFor(DlgPrnIP.class);
      Ui.type(ip.addr, "10.1.1.1");
      Ui.type(ip.ipPrt, "9100");
      accept(ip);
      assertEquals("10.1.1.1", panel.getSelectedPrnInfo().ipAdr);
      // Configuring through the panel marks the page dirty.
      assertTrue(page[0].isDirty());
      // Passes now that the entry has an address and port.
      panel.proveSelItem();
   }

   @Test
   public void windowsPrinterChoiceListsThePrintersFound() throws Exception
   {
      DlgSelWinPrn dlg = open(() -> new DlgSelWinPrn(frame));
      // Two items, one per print service; the port field shows the first one's URI.
      assertEquals(2, dlg.name.getItemCount());
      assertEquals("ipp://office:631/printers/office", dlg.port.getText());
      Ui.onEdt(() -> {
         dlg.name.select(1);
         // Dispatched by hand, as with the driver Choice above, so the port follows the selection.
         dlg.name.dispatchEvent(new ItemEvent(dlg.name, ItemEvent.ITEM_STATE_CHANGED, "Lab", ItemEvent.SELECTED));
         return null;
      });
      accept(dlg);
      assertTrue(dlg.getAccepted());
      assertEquals("Lab", dlg.getName());
      assertEquals("ipp://lab:631/printers/lab", dlg.getPort());
   }

   @Test
   public void customColourFollowsTheFieldsAndCancelKeepsTheDefault() throws Exception
   {
      Color[] result = new Color[1];
      Color[] custom = new Color[10];
      custom[1] = Color.magenta;
      CustomColorDlg dlg = Ui.onEdt(() -> new CustomColorDlg(frame, null, custom));
      // getColor blocks until the modal dialog closes, so it runs without waiting and stores its
      // result in the array.
      Ui.later(() -> result[0] = dlg.getColor(new Color(1, 2, 3)));
      Ui.waitFor(CustomColorDlg.class);
      assertEquals(Color.magenta, dlg.customColors[1].getBackground());
      // The fields start from the initial color (1, 2, 3).
      assertEquals("1", dlg.fieldRed.getText());
      Ui.type(dlg.fieldRed, "200");
      Ui.type(dlg.fieldBlue, "300");
      // 300 is clamped to 255.
      assertEquals("255", dlg.fieldBlue.getText());
      // The sample follows the fields: red 200, green unchanged at 2, blue 255.
      assertEquals(new Color(200, 2, 255), dlg.labelSample.getBackground());
      Ui.press(dlg, "OK");
      Ui.waitGone(dlg);
      assertEquals(new Color(200, 2, 255), result[0]);

      CustomColorDlg cancelled = Ui.onEdt(() -> new CustomColorDlg(frame, null, null));
      Ui.later(() -> result[0] = cancelled.getColor(Color.orange));
      Ui.waitFor(CustomColorDlg.class);
      Ui.type(cancelled.fieldGreen, "9");
      Ui.press(cancelled, "Cancel");
      Ui.waitGone(cancelled);
      // Cancel returns the initial color even after a field changed.
      assertEquals(Color.orange, result[0]);
   }
}
