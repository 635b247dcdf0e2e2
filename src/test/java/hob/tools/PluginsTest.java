/*
 * Tests drive the script tool and the XML conversion tool through the windows a person would use,
 * and check Bundle directly, always against a fresh copy of the sample store. Each tool starts via
 * Host.main with a class name, a store path and the element "org", and the test then finds its
 * dialog with Ui. After the tool has run, each settings.hxml is read back from disk and compared
 * field by field. The store copies, scripts and user.home all live under one test directory, and
 * every window is disposed after each test.
 */
package hob.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hob.hlc.Host;
import hob.hlc.HlSet;
import hob.hlc.Sat;
import hob.tools.scripttool.DlgEastConf;
import hob.tools.swing.HCheckListBox;
import hob.tools.toxml.DlgToXML;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;
import java.util.Locale;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The EAST and XML conversion plug-ins started through the host stand-in, and Bundle. */
public class PluginsTest
{
   /**
    * Every store copy and script goes under this directory; it is made absolute once so paths
    * passed on as strings resolve the same everywhere.
    */
   static File home = new File("target/pluginhome").getAbsoluteFile();

   @BeforeClass
   public static void setUp()
   {
      // Set once before any test, so code that reads user.home while the tests run sees the test
      // directory.
      System.setProperty("user.home", home.getPath());
      // The assertions compare English message and menu texts.
      HobContext.setFeature("locale", Locale.ENGLISH);
   }

   @After
   public void close() throws Exception
   {
      // Ui.waitFor returns any showing window of a class, so a dialog left open by one test would
      // be found by the next one.
      Ui.disposeAll();
   }

   /** A fresh copy of the sample store in stubs/. */
   static File store(String name) throws Exception
   {
      // Files.walk yields pre-order, so each directory is copied, as an empty directory, before
      // its entries; the first path is the root itself, which relativizes to "" and becomes the
      // target directory.
      Path from = new File("stubs/sample-store").toPath();
      Path to = new File(home, name).toPath();
      // Removes the copy from an earlier run so no stale files survive.
      CHM.delFile(to.toFile());
      to.getParent().toFile().mkdirs();
      try (Stream<Path> files = Files.walk(from))
      {
         // The cast turns the stream's iterator into an Iterable for the for-each loop.
         for (Path p : (Iterable<Path>) files::iterator)
            Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
      }
      return to.toFile();
   }

   static PNode settings(File store, String mid) throws Exception
   {
      // Reread from disk on every call, so the assertions see what the tool wrote.
      return new PNode(Files.readAllBytes(new File(store, mid + "/settings.hxml").toPath()));
   }

   static File script(String name, String text) throws Exception
   {
      File f = new File(home, name);
      Files.write(f.toPath(), text.getBytes("UTF-8"));
      return f;
   }

   /** Opens a script through the file chooser and runs it. */
   static void openAndRun(DlgEastConf dlg, File script) throws Exception
   {
      // Ui.menu clicks through the event queue without waiting, so the chooser is awaited before
      // it is used.
      Ui.menu(dlg, "Open");
      JFileChooser chooser = Ui.waitForIn(JFileChooser.class);
      Ui.onEdt(() -> {
         chooser.setSelectedFile(script);
         chooser.approveSelection();
         return null;
      });
      Ui.press(dlg.getContentPane(), "Run script file");
   }

   /** Runs a script and returns the log area's new text. */
   static String run(DlgEastConf dlg, File script) throws Exception
   {
      // The first JTextArea in any showing window; its length before the run lets only the new
      // output be returned.
      JTextArea log = Ui.waitForIn(JTextArea.class);
      int before = log.getText().length();
      openAndRun(dlg, script);
      // Queued behind the press, so when it returns the press and the events it posted before have
      // run.
      Ui.onEdt(() -> null);
      return log.getText().substring(before);
   }

   @Test
   public void eastScriptChangesTheElementAndThoseBelowIt() throws Exception
   {
      File store = store("east");
      Host.main(new String[] { "hob.tools.scripttool.EastSat", store.getPath(), "org" });
      DlgEastConf dlg = Ui.waitFor(DlgEastConf.class);

      String log = run(dlg, new File("stubs/sample-east.xml"));
      assertTrue(log, log.contains("Finished"));
      // split with -1 keeps trailing empty parts, so parts minus one counts "OK:"; "a OK: b OK: c
      // OK:" gives 4 parts and 3 matches, one for each of org, org/sales and org/sales/alice.
      assertEquals(log, 3, log.split("OK:", -1).length - 1);
      assertTrue(log, log.contains("ERROR: \t org/it"));
      for (String mid : new String[] { "org", "org/sales", "org/sales/alice" })
      {
         assertEquals(mid, "admin", settings(store, mid).readString("owner", null));
         assertEquals(mid, "blue", settings(store, mid).getNode("display").readString("color", null));
      }
      assertEquals("Arial", settings(store, "org").getNode("display").readString("font", null));
      assertEquals("Sales|Marketing", settings(store, "org/sales").readString("title", null));
      // The run also writes a log named sample-east_*.txt into CHM.m_OurHome.
      assertTrue(new File(CHM.m_OurHome).list((d, n) -> n.startsWith("sample-east_") && n.endsWith(".txt")).length > 0);

      // only the element itself, and only existing nodes
      Ui.menu(dlg, "Modify current element only");
      log = run(dlg, script("owner.xml", "<?xml version=\"1.0\"?><EAST><app_attribute>settings.hxml</app_attribute>"
            + "<settings.hxml><field_1>owner</field_1><value_1>root</value_1>"
            + "<printer><field_0>port</field_0><value_0>LPT2:</value_0></printer></settings.hxml></EAST>"));
      // One match: org only.
      assertEquals(log, 1, log.split("OK:", -1).length - 1);
      assertEquals("root", settings(store, "org").readString("owner", null));
      assertEquals(null, settings(store, "org").getExistingChild("printer"));
      assertEquals("admin", settings(store, "org/sales").readString("owner", null));

      // Only the refusal is checked, so the log output is not needed here.
      openAndRun(dlg, script("other.xml",
            "<?xml version=\"1.0\"?><OTHER><app_attribute>settings.hxml</app_attribute></OTHER>"));
      // answerOptionPane presses OK and returns the pane's message.
      assertEquals("XML file is not identified as EAST script file", Ui.answerOptionPane());
   }

   @Test
   public void conversionToolTurnsCompactFilesIntoXmlAndBack() throws Exception
   {
      File store = store("toxml");
      // Read before converting, to compare content after each direction.
      PNode salesBefore = settings(store, "org/sales");
      Host.main(new String[] { "hob.tools.toxml.ToXMLSat", store.getPath(), "org" });
      DlgToXML dlg = Ui.waitFor(DlgToXML.class);
      HCheckListBox projects = Ui.waitForIn(HCheckListBox.class);
      JButton convert = null;
      // Found by its text; if several match, the last one wins.
      for (java.awt.Component c : Ui.all(dlg))
         if (c instanceof JButton && "Convert".equals(((JButton) c).getText()))
            convert = (JButton) c;
      assertEquals(1, projects.getModel().getSize());
      assertFalse(convert.isEnabled());
      // The cell bounds are read on the event thread; the click goes near the left edge, at the
      // vertical middle of the first row.
      Rectangle cell = Ui.onEdt(() -> projects.getCellBounds(0, 0));
      Ui.click(projects, cell.x + 5, cell.y + cell.height / 2);
      Ui.onEdt(() -> null);
      assertTrue(convert.isEnabled());

      Ui.press(dlg.getContentPane(), "Convert");
      Ui.onEdt(() -> null);
      for (String mid : new String[] { "org", "org/sales", "org/sales/alice" })
         assertTrue(mid, settings(store, mid).bXML);
      // The content of org/sales is unchanged even though the format changed.
      assertTrue(PNode.m_are_nodes_equal(salesBefore, settings(store, "org/sales")));
      File[] logs = new File(CHM.m_OurHome).listFiles((d, n) -> n.startsWith("Sample_"));
      String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
      // Log lines are tab-separated: status, file, element, text.
      assertTrue(log, log.contains("WARNING:\tsettings.hxml\torg/it\tProject file not found"));
      assertTrue(log, log.contains("OK:\tsettings.hxml\torg/sales/alice\tProject file converted to XML format"));

      // Switches the direction; the same Convert button then runs it.
      Ui.menu(dlg, "Convert back to HXML format");
      Ui.press(dlg.getContentPane(), "Convert");
      Ui.onEdt(() -> null);
      for (String mid : new String[] { "org", "org/sales", "org/sales/alice" })
         assertFalse(mid, settings(store, mid).bXML);
      assertTrue(PNode.m_are_nodes_equal(salesBefore, settings(store, "org/sales")));
   }

   @Test
   public void bundleLoadsCommitsAndHandsItselfToASat() throws Exception
   {
      File store = store("bundle");
      // Connection node handed to initBundle; getLUName returns its "user" value.
      PNode conn = new PNode();
      conn.writeString("user", "anna", "");
      Bundle bundle = new Bundle();
      bundle.initBundle(new String[] { "settings.hxml" }, new int[] { 0 }, "settings.hxml", conn,
            new HlSet(store), "org/sales/alice", 'U');
      assertEquals("org/sales/alice", bundle.getSMid());
      // Both calls return the same member: null selects the bundle's own element, and the lookup
      // matches here regardless of case.
      assertSame(bundle.getMember(null), bundle.getMember("ORG/Sales/Alice"));
      assertEquals("Sales|Marketing", bundle.getMember("org/SALES").getNode().readString("title", null));
      assertEquals("anna", bundle.getLUName());

      bundle.getMember(null).getNode().writeString("user", "bob", "");
      bundle.setDirty(true);
      // commit returns the dirty state afterwards: false after a successful save, true after a
      // failure.
      assertFalse(bundle.commit());
      assertEquals("bob", settings(store, "org/sales/alice").readString("user", null));

      // Without the element's directory, the next save fails.
      CHM.delFile(new File(store, "org/sales/alice"));
      bundle.setDirty(true);
      boolean[] dirty = new boolean[1];
      // Run without waiting, since commit opens a modal message that blocks until it is answered.
      Ui.later(() -> dirty[0] = bundle.commit());
      assertTrue(Ui.answerMessage("1").startsWith("The element could not be saved: Unknown element org/sales/alice"));
      // Lets commit finish and store its result before dirty[0] is read.
      Ui.onEdt(() -> null);
      assertTrue(dirty[0]);
      assertTrue(bundle.isDirty());

      Object[] got = new Object[3];
      int[] fired = new int[1];
      bundle.addBundleListener(() -> fired[0]++);
      // Records what cfg passes on: the element, its type and the "Bundle" parameter.
      Sat sat = (parent, mid, type, set, node, params) -> {
         got[0] = mid;
         got[1] = type;
         got[2] = params.get("Bundle");
         return 0;
      };
      bundle.cfg(new Frame(), sat, null);
      assertEquals("org/sales/alice", got[0]);
      assertEquals('U', got[1]);
      assertSame(bundle, got[2]);
      // cfg fires the bundle's listeners exactly once.
      assertEquals(1, fired[0]);
   }
}
