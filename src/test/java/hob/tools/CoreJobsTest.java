/*
 * Tests the core helpers, each test standing alone: the PNode tree in both its XML and compact
 * byte forms, field-wise serialising of settings objects and vectors, XmlHlp's DOM helpers,
 * saving, reading, copying and deleting local files and unpacking zip data, start arguments,
 * resource bundle lookup with fallback, HobContext features, the logging setup and its line
 * format, and small string and byte helpers. Several tests change process-wide state such as
 * System.err, the default Locale, HobContext features and the log manager, and restore it in
 * finally blocks.
 */
package hob.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hob.tools.logging.Log;
import hob.tools.logging.Record_line_formatter;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.w3c.dom.Element;

/** The core jobs: configuration tree, settings, XML, logging, bundles, files and helpers. */
public class CoreJobsTest
{
   @Test(timeout = 20000)
   public void configTreeRoundTripsThroughXmlAndCompactForms() throws Exception
   {
      // Holds markup characters, both quote kinds, Latin-1 and CJK characters, a tab and CRLF, so
      // each of the two encodings must escape and restore every one of them.
      String special = "x<y>&\"'?|z=1 \u00a1p\u00e9\u00ff\u4e2d\tline\r\nnext";
      PNode root = new PNode();
      PNode node = root.getNode("a\\b");
      node.writeString("text", special, "");
      // A value equal to its default is expected not to be stored (attrExists is false below),
      // while the empty and blank values that differ from the default are kept exactly as written.
      node.writeString("same", "dflt", "dflt");
      node.writeString("cleared", "", "dflt");
      node.writeString("blank", "  ", "dflt");
      node.writeString("gr\u00f6\u00dfe", "9", null);
      node.writeInt("n", 42, 0);
      // Zero equals its default, so nothing is stored, and readInt("zero", 7) later falls back to
      // 7; the same holds for "off", which reads back as the default true.
      node.writeInt("zero", 0, 0);
      node.writeInt64("big", 1L << 40, 0);
      node.writeBool("on", true, false);
      node.writeBool("off", false, false);
      root.getNode("a\\c").writeString("v", "1", null);
      // Creates an empty child; it must still exist after the round trip.
      root.getNode("gr\u00fcn");

      for (boolean xml : new boolean[] { true, false })
      {
         // bXML picks the output form, and the reading constructor is expected to recognise the
         // form from the bytes and set bXML to match.
         root.bXML = xml;
         PNode back = new PNode(root.toByteArray());
         assertEquals(xml, back.bXML);
         PNode b = back.getNode("a\\b");
         assertEquals(special, b.readString("text", null));
         assertFalse(b.attrExists("same"));
         assertEquals("", b.readString("cleared", "dflt"));
         assertEquals("  ", b.readString("blank", "dflt"));
         assertEquals("9", b.readString("gr\u00f6\u00dfe", null));
         // b has only attributes and no child nodes, and a has exactly the two children b and c.
         assertEquals(0, b.getNodeCount());
         assertTrue(back.getExistingChild("gr\u00fcn") != null);
         assertEquals("dflt", b.readString("same", "dflt"));
         assertEquals(42, b.readInt("n", 0));
         assertEquals(7, b.readInt("zero", 7));
         assertEquals(1L << 40, b.readInt64("big", 0));
         assertTrue(b.readBool("on", false));
         assertTrue(b.readBool("off", true));
         assertEquals("1", back.getNode("a").getNode("c").readString("v", null));
         assertEquals(2, back.getNode("a").getNodeCount());
      }

      // a file cut inside a nested end tag is read as far as it goes
      PNode cut = new PNode("<?xml version=\"1.0\"?><root><a><b>x</b".getBytes("UTF-8"));
      assertEquals("x", cut.getNode("a").readString("b", null));
   }

   @Test
   public void startupSettingsComeFromTheBundledFileAndSerialise() throws Exception
   {
      // get_startup reads this file name; port 13270 and use_javaSSL false are the values expected
      // from it.
      CHM.m_StartupFile = "startup.xml";
      Startup startup = CHM.get_startup();
      assertFalse(startup.use_javaSSL);
      assertEquals(13270, startup.port);

      startup.port = 99;
      startup.user = "bob";
      startup.secure = true;
      PNode node = new PNode();
      // hostip1 is not touched and is expected not to be written, yet it reads back as localhost
      // from the fresh Startup it is deserialised into; booleans are written as Y.
      CHM.serObjFlds(node, startup, null, null, false);
      assertFalse(node.attrExists("hostip1"));
      assertEquals("Y", node.readString("secure", null));
      Startup back = (Startup) CHM.deserObj(new PNode(node.toByteArray()), new Startup());
      assertEquals(99, back.port);
      assertEquals("bob", back.user);
      assertTrue(back.secure);
      assertEquals("localhost", back.hostip1);

      // The null in the middle must come back as null in the same position, so the vector is equal
      // element by element.
      Vector<Object> list = new Vector<>();
      list.add("one");
      list.add(null);
      list.add("three");
      PNode vec = new PNode();
      CHM.serObjFlds(vec, list, null, null, false);
      Vector<Object> read = new Vector<>();
      CHM.deserObjFlds(new PNode(vec.toByteArray()), read, null);
      assertEquals(list, read);
   }

   @Test
   public void xmlHelpersBuildParseAndPrintElements() throws Exception
   {
      Element root = XmlHlp.m_string_to_element("<conf><name>old</name></conf>");
      XmlHlp.processElem("name", "new", root);
      XmlHlp.processElem("port", 8080, root);
      XmlHlp.processElem("ssl", true, root);
      XmlHlp.processElem(true, "user", "ann", "login", root);
      XmlHlp.addNewNode("extra", "<a>1</a><b/>", root);
      XmlHlp.processElem(false, "port", 0, root);
      assertEquals(1, root.getElementsByTagName("name").getLength());
      assertEquals("new", XmlHlp.getTextValue(XmlHlp.getElementIfExists("name", root)));
      assertNull(XmlHlp.getElementIfExists("port", root));

      String text = XmlHlp.m_element_to_string(root);
      Element again = XmlHlp.m_string_to_element(text);
      assertEquals("YES", XmlHlp.getTextValue(XmlHlp.getElementIfExists("ssl", again)));
      Element login = XmlHlp.getElementIfExists("login", again);
      assertEquals("ann", XmlHlp.getTextValue(XmlHlp.getElementIfExists("user", login)));
      Element extra = XmlHlp.getElementIfExists("extra", again);
      assertEquals("1", XmlHlp.getTextValue(XmlHlp.getElementIfExists("a", extra)));
      assertTrue(XmlHlp.getElementIfExists("b", extra) != null);

      String doc = new String(XmlHlp.m_node_to_bytearray(again.getOwnerDocument()), "UTF-8");
      assertTrue(doc, doc.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
      // The printed document must contain no blank lines, including ones made only of whitespace.
      assertFalse(doc, doc.contains("\n\n") || doc.matches("(?s).*\n\\s*\r?\n.*"));
      // Whitespace is dropped before comparing, so only indentation may differ between the two
      // printings.
      assertEquals(text.replaceAll("\\s", ""),
            XmlHlp.m_element_to_string(XmlHlp.m_string_to_element(doc)).replaceAll("\\s", ""));
   }

   @Test
   public void localFilesAreSavedReadInChunksCopiedAndDeleted() throws Exception
   {
      File dir = new File("target/files").getAbsoluteFile();
      // Removes files left by an earlier run, so the writes below start with no file.
      CHM.delFile(dir);
      String path = dir + File.separator + "a" + File.separator + "b.bin";
      // Writes data[2..7), which is 23456, and creates folder a; the call with true appends "xy",
      // and length -1 means the whole array.
      assertTrue(CHM.saveLFile("0123456789".getBytes(), path, 2, 5));
      assertTrue(CHM.saveLFile("xy".getBytes(), path, 0, -1, true));
      assertEquals("23456xy", new String(CHM.getLFile(path, 0, -1)));
      // Reads 3 bytes from offset 2, giving 456; in the next call, offset 5 with length 10 runs
      // past the end, and the whole file is expected back rather than a short piece.
      assertEquals("456", new String(CHM.getLFile(path, 2, 3)));
      assertEquals("23456xy", new String(CHM.getLFile(path, 5, 10)));

      String copy = dir + File.separator + "c" + File.separator + "d.bin";
      CHM.copy(path, copy);
      assertEquals("23456xy", new String(CHM.getLFile(copy, 0, -1)));
      // Without the append flag the file is replaced, and copy then overwrites the existing
      // target.
      CHM.saveLFile("new".getBytes(), path, 0, -1);
      CHM.copy(path, copy);
      assertEquals("new", new String(CHM.getLFile(copy, 0, -1)));

      // a deflated entry written as a stream gives its size only after the data
      ByteArrayOutputStream zip = new ByteArrayOutputStream();
      try (ZipOutputStream out = new ZipOutputStream(zip))
      {
         out.putNextEntry(new ZipEntry("z/lib.txt"));
         out.write("native".getBytes());
      }
      // The entry's folder z is created under dir when it is unpacked, although the entry gives
      // its size only after its data.
      assertTrue(CHM.loadCompressedFiles(zip.toByteArray(), null, dir + File.separator, "-1"));
      assertEquals("native", new String(CHM.getLFile(dir + File.separator + "z" + File.separator + "lib.txt", 0, -1)));

      PNode conf = new PNode();
      conf.getNode("s").writeString("k", "v", null);
      CHM.writePNode(conf, dir + File.separator + "p", "conf.xml");
      PNode read = CHM.getPNode(dir + File.separator + "p" + File.separator + "conf.xml");
      assertEquals("v", read.getNode("s").readString("k", null));

      // Deletes the whole folder with its subfolders; after that, reading the missing file gives
      // null instead of throwing.
      assertTrue(CHM.delFile(dir));
      assertFalse(dir.exists());
      assertEquals(null, CHM.getLFile(path, 0, -1));
   }

   @Test
   public void startArgumentsAreParsedWithoutLoggingPasswords() throws Exception
   {
      // setSysParam reloads the logging setup, whose console handler takes System.err then
      java.io.PrintStream err = System.err;
      ByteArrayOutputStream log = new ByteArrayOutputStream();
      System.setErr(new java.io.PrintStream(log, true));
      String home = CHM.m_OurHome;
      try
      {
         // A -g argument carries the password and -u the user name; the empty and lone '-'
         // arguments and the last one must leave m_OurHome unchanged.
         CHM.setSysParam(new String[] { "-gsecret", "-uann", "", "-", "xhome" }, null);
      }
      catch (IllegalArgumentException hiddenKey)
      {
         // setSysParam stops at a hidden key after the arguments
      }
      finally
      {
         System.setErr(err);
         // Logging is set up again after System.err is restored, so the console handler writes to
         // the real stream again.
         Log.ds_log.m_init_logging(new File("target/nologs").getAbsolutePath());
      }
      assertEquals("secret", CHM.m_CmdLinePassword);
      assertEquals("ann", CHM.m_CmdLineUsername);
      assertEquals(home, CHM.m_OurHome);
      // The log shows the argument with its value masked as ***, and the password value itself
      // must appear nowhere.
      assertTrue(log.toString(), log.toString().contains("Argument[0]: -g***"));
      assertFalse(log.toString(), log.toString().contains("secret"));
   }

   @Test
   public void resourceBundlesFollowTheLanguageAndFallBack() throws Exception
   {
      String[] langs = { "de", "en", "es", "fr", "zh" };
      // Each listed language must resolve to its own bundle class.
      for (String lang : langs)
         assertEquals("hob.tools.res.ResTools_" + lang,
               CHM.getResourceBundle("hob.tools.res.ResTools", new Locale(lang)).getClass().getName());
      assertEquals("hob.tools.twagent.res.ResTwa_fr",
            CHM.getResourceBundle("hob.tools.twagent.res.ResTwa", Locale.FRENCH).getClass().getName());
      Locale before = Locale.getDefault();
      Locale.setDefault(Locale.GERMAN);
      try
      {
         // Japanese has no class here, so the lookup falls back to the default locale, German;
         // under Italian, RcEast is expected to fall back to its English class.
         assertEquals("hob.tools.res.ResTools_de",
               CHM.getResourceBundle("hob.tools.res.ResTools", Locale.JAPANESE).getClass().getName());
         Locale.setDefault(Locale.ITALIAN);
         assertEquals("hob.tools.scripttool.res.RcEast_en",
               CHM.getResourceBundle("hob.tools.scripttool.res.RcEast", Locale.ITALIAN).getClass().getName());
      }
      finally
      {
         Locale.setDefault(before);
      }
      try
      {
         // A missing bundle throws MissingResourceException rather than returning null.
         CHM.getResourceBundle("hob.tools.res.NoSuch", Locale.ENGLISH);
         fail("no such bundle");
      }
      catch (java.util.MissingResourceException expected)
      {
      }

      ResourceBundle res = CHM.getResourceBundle("hob.tools.res.ResTools", Locale.ENGLISH);
      assertEquals("Copy 2 of a", CHM.msgFormat(res, "\u011b", new Object[] { " 2", "a" }));
      assertEquals("6b31", CHM.getResourceString(res, "k1"));
      // A null bundle gives an empty string instead of throwing.
      assertEquals("", CHM.getResourceString(null, "k1"));
      assertEquals(new Dimension(420, 210), CHM.getResourceDim(res, "\u0105"));
      assertEquals(new Dimension(320, 240), CHM.getResourceDim(res, "\u011b"));
      // A pattern that cannot be parsed is returned as it is rather than raising an error.
      assertEquals("{0", CHM.msgFormat("{0", new Object[] { "x" }));
      ResourceBundle es = CHM.getResourceBundle("hob.tools.res.ResTools", new Locale("es"));
      assertEquals("Entre una cadena de exactamente 5 caracteres de larga.",
            CHM.msgFormat(es, "\u0502", new Object[] { 5 }));
      // With 1 as the second argument, the Spanish pattern gives the singular form "caracter".
      assertEquals("Esta cadena no puede exceder de 1 caracter.", CHM.msgFormat(es, "\u0505", new Object[] { 0, 1 }));

      // a bundle with a parent leaves the parent's keys to it
      HashtableResourceBundle base = new HashtableResourceBundle()
      {
         protected void getContents()
         {
            put("up", "from parent");
         }
      };
      HashtableResourceBundle child = new HashtableResourceBundle()
      {
         protected void getContents()
         {
            put("own", "from child");
         }

         {
            // The instance initializer runs after construction, so "up" is found through the
            // parent while "own" comes from the child itself.
            setParent(base);
         }
      };
      assertEquals("from parent", child.getString("up"));
      assertEquals("from child", child.getString("own"));
      assertEquals("6b31", child.getString("k1"));

      // setFeature returns the previous value, which is null the first time; removeFeature returns
      // the value it removed.
      assertNull(HobContext.setFeature("test.feature", "on"));
      assertEquals("on", HobContext.getFeature("test.feature", "off"));
      assertEquals("on", HobContext.removeFeature("test.feature"));
      assertEquals("off", HobContext.getFeature("test.feature", "off"));
      // The locale feature is taken out so that getLocale falls back to the default; the finally
      // block puts back whatever was there.
      Object locale = HobContext.removeFeature("locale");
      try
      {
         assertEquals(Locale.getDefault(), HobContext.getLocale());
         HobContext.setFeature("locale", Locale.CHINESE);
         assertEquals(Locale.CHINESE, HobContext.getLocale());
      }
      finally
      {
         if (locale != null)
            HobContext.setFeature("locale", locale);
         else
            HobContext.removeFeature("locale");
      }
   }

   @Test
   public void loggingWritesFormattedLinesAndHexDumps() throws Exception
   {
      assertEquals("hob.tools.logging.Log14", Log.ds_log.getClass().getName());
      // Setting up logging on a folder without a configuration must give every root handler a
      // Record_line_formatter.
      assertTrue(Log.ds_log.m_init_logging(new File("target/nologs").getAbsolutePath()));
      for (Handler h : LogManager.getLogManager().getLogger("").getHandlers())
         assertTrue(h.getFormatter() instanceof Record_line_formatter);

      File home = new File("target/loghome").getAbsoluteFile();
      File out = File.createTempFile("hob-log", ".txt");
      // Writes logs/log.properties under the home folder, sending FINER records to the temporary
      // file so the trace line below is kept.
      CHM.saveLFile(("handlers=java.util.logging.FileHandler\nhob.level=FINER\n"
            + "java.util.logging.FileHandler.level=FINER\n"
            + "java.util.logging.FileHandler.pattern=" + out.getPath() + "\n").getBytes(),
            home + File.separator + "logs" + File.separator + "log.properties", 0, -1);
      try
      {
         assertTrue(Log.ds_log.m_init_logging(home.getPath()));
         // 900 is the java.util.logging value of WARNING, as first[4] confirms; the tab in the
         // message is expected to become a space so the tab-separated fields stay aligned.
         Log.ds_log.m_log("hob.test", 900, "disk\talmost full", "4711", new java.io.IOException("no space"));
         Log.ds_log.m_trace(null, "dump", "ABCDEFGHIJKLMNOPQ".getBytes(), 0, 17);
         java.util.logging.Logger.getLogger("hob.test").log(java.util.logging.Level.WARNING, "two {0} {1}",
               new Object[] { "a", "b" });
         for (Handler h : LogManager.getLogManager().getLogger("").getHandlers())
            h.flush();
         // Lines end with CRLF and fields are split by tabs: 1 is the logger, 2 the calling class,
         // 4 the level, 5 the message, 6 the id and 7 the exception.
         String[] lines = new String(CHM.getLFile(out.getPath(), 0, -1), "UTF-8").split("\r\n");
         String[] first = lines[0].split("\t");
         assertEquals("hob.test", first[1]);
         assertEquals(getClass().getName(), first[2]);
         assertEquals("WARNING", first[4]);
         assertEquals("disk almost full", first[5]);
         assertEquals("4711", first[6]);
         assertTrue(lines[0], first[7].startsWith("EXCEPTION: java.io.IOException: no space"));
         String dump = lines[1];
         assertTrue(dump, dump.contains("\tFINER\tdump") && dump.contains("TRACE: "));
         // Each dump row has a 4-digit hex offset, 16 bytes in groups of four and the text; with
         // 17 bytes, a second row at 0010 holds 0x51.
         assertTrue(dump, dump.contains("0000  41 42 43 44  45 46 47 48  49 4A 4B 4C  4D 4E 4F 50  \tABCDEFGHIJKLMNOP")
               && dump.contains("0010  51 "));
         // The pattern is not filled in, and the line ends with the first parameter.
         assertTrue(lines[lines.length - 1], lines[lines.length - 1].endsWith("\tWARNING\ttwo {0} {1}\ta"));
      }
      finally
      {
         // Resetting and setting up logging again on an empty folder detaches the file handler
         // before its temporary file is deleted.
         LogManager.getLogManager().reset();
         Log.ds_log.m_init_logging(new File("target/nologs").getAbsolutePath());
         out.delete();
      }
   }

   @Test
   public void helpersEncodeSplitSortReplaceAndCompare() throws Exception
   {
      java.util.Random random = new java.util.Random(7);
      // Lengths 1 to 39 cover every length mod 3, so each padding case is compared with the JDK
      // encoder.
      for (int len = 1; len < 40; len++)
      {
         byte[] data = new byte[len];
         random.nextBytes(data);
         byte[][] enc = new byte[1][];
         int[] encLen = new int[1];
         assertTrue(CHM.ConHTBa(data, len, enc, encLen));
         assertEquals(Base64.getEncoder().encodeToString(data), new String(enc[0], 0, encLen[0], "8859_1"));
         // The extra argument 1 selects the URL-safe alphabet, as the comparison with the URL
         // encoder shows.
         assertTrue(CHM.ConHTBa(data, len, enc, encLen, 1));
         assertEquals(Base64.getUrlEncoder().encodeToString(data), new String(enc[0], 0, encLen[0], "8859_1"));
      }
      // Empty input gives false.
      assertFalse(CHM.ConHTBa(new byte[0], 0, new byte[1][], new int[1]));

      // The empty token between ";;" is dropped, and a null delimiter splits on spaces, tabs and
      // newlines.
      assertArrayEquals(new String[] { "a", "b c", "d" }, CHM.tokenize("a;b c;;d", ";"));
      assertArrayEquals(new String[] { "a", "b", "c" }, CHM.tokenize(" a\tb\nc ", null));

      String[] words = { "zebra", "\u00c4pfel", "apple", "Birne", "banana" };
      // Under the German collator, Ä sorts as A and case matters only on ties, so Äpfel comes
      // before apple (f before p) and banana before Birne.
      CHM.sort(words, Locale.GERMAN);
      assertArrayEquals(new String[] { "\u00c4pfel", "apple", "banana", "Birne", "zebra" }, words);

      Hashtable<String, String> values = new Hashtable<>();
      values.put("user", "ann");
      values.put("host", "h1");
      // A known name is replaced, an unknown one becomes empty, and an unclosed "<%=x" is left
      // unchanged.
      assertEquals("ann@h1: <%=x", CHM.replace("<%=user%>@<%=host%>: <%=x", values));
      assertEquals("[] ann", CHM.replace("[<%=none%>] <%=user%>", values));

      byte[] a = "xxabcd".getBytes();
      byte[] b = "abce".getBytes();
      // Compares len bytes from each offset: a[2..5) and b[0..3) are both "abc", and with length 4
      // the last byte differs (d against e); a[4..7) runs past the end and gives false rather than
      // throwing.
      assertTrue(CHM.arraycompare(a, 2, b, 0, 3));
      assertFalse(CHM.arraycompare(a, 2, b, 0, 4));
      assertFalse(CHM.arraycompare(a, 4, b, 0, 3));
      // Two null arrays count as equal whatever the offsets, but null against an array is false
      // even for length 0.
      assertTrue(CHM.arraycompare(null, 0, null, 5, 3));
      assertFalse(CHM.arraycompare(a, 0, null, 0, 0));
   }
}
