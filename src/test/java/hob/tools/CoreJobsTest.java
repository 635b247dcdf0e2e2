package hob.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hob.tools.logging.Log;
import hob.tools.logging.Record_line_formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogManager;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

/** The core jobs: configuration tree, start-up settings, logging, SSL, HTTP proxy and FTP. */
public class CoreJobsTest
{
   @Test
   public void configTreeRoundTripsThroughXmlAndCompactForms() throws Exception
   {
      PNode root = new PNode();
      PNode node = root.getNode("a\\b");
      node.writeString("text", "x<y>|z=1 \u00e9\u4e2d\n", "");
      node.writeInt("n", 42, 0);

      PNode xml = new PNode(root.toByteArray());
      assertEquals("x<y>|z=1 \u00e9\u4e2d\n".replace("\n", ""), xml.getNode("a\\b").readString("text", null));
      assertEquals(42, xml.getNode("a\\b").readInt("n", 0));

      root.bXML = false;
      PNode compact = new PNode(root.toByteArray());
      assertFalse(compact.bXML);
      assertTrue(PNode.m_are_nodes_equal(root, compact));
   }

   @Test
   public void startupSettingsComeFromTheBundledFileAndSerialise() throws Exception
   {
      CHM.m_StartupFile = "startup.xml";
      Startup startup = CHM.get_startup();
      assertFalse(startup.use_javaSSL);
      assertEquals(13270, startup.port);

      startup.port = 99;
      startup.user = "bob";
      PNode node = new PNode();
      CHM.serial(node, startup, false);
      assertFalse(node.attrExists("hostip1"));
      Startup back = (Startup) CHM.deserObj(new PNode(node.toByteArray()), new Startup());
      assertEquals(99, back.port);
      assertEquals("bob", back.user);
      assertEquals("localhost", back.hostip1);
   }

   @Test
   public void localFilesAreSavedReadInChunksAndDeleted() throws Exception
   {
      File dir = new File("target/files").getAbsoluteFile();
      CHM.delFile(dir);
      String path = dir + File.separator + "a" + File.separator + "b.bin";
      assertTrue(CHM.saveLFile("0123456789".getBytes(), path, 2, 5));
      assertTrue(CHM.saveLFile("xy".getBytes(), path, 0, -1, true));
      assertEquals("23456xy", new String(CHM.getLFile(path, 0, -1)));
      assertEquals("456", new String(CHM.getLFile(path, 2, 3)));
      assertEquals("23456xy", new String(CHM.getLFile(path, 5, 10)));
      assertTrue(CHM.delFile(dir));
      assertFalse(dir.exists());
      assertEquals(null, CHM.getLFile(path, 0, -1));
   }

   @Test
   public void resourceBundlesFollowTheLanguageAndFallBack() throws Exception
   {
      String[] langs = { "de", "en", "es", "fr", "zh" };
      for (String lang : langs)
         assertEquals("hob.tools.res.ResTools_" + lang,
               CHM.getResourceBundle("hob.tools.res.ResTools", new Locale(lang)).getClass().getName());
      assertEquals("hob.tools.twagent.res.ResTwa_fr",
            CHM.getResourceBundle("hob.tools.twagent.res.ResTwa", Locale.FRENCH).getClass().getName());
      Locale before = Locale.getDefault();
      Locale.setDefault(Locale.GERMAN);
      try
      {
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
         CHM.getResourceBundle("hob.tools.res.NoSuch", Locale.ENGLISH);
         fail("no such bundle");
      }
      catch (java.util.MissingResourceException expected)
      {
      }
   }

   @Test
   public void loggingUsesTheBundledConfigurationAndLineFormatter() throws Exception
   {
      assertEquals("hob.tools.logging.Log14", Log.ds_log.getClass().getName());
      assertTrue(Log.ds_log.m_init_logging(new File("target/nologs").getAbsolutePath()));
      Handler[] handlers = LogManager.getLogManager().getLogger("").getHandlers();
      assertTrue(handlers.length > 0);
      for (Handler h : handlers)
         assertTrue(h.getFormatter() instanceof Record_line_formatter);
   }

   @Test
   public void sslSocketTalksToATlsServer() throws Throwable
   {
      File ks = new File("target/test-ks.p12");
      if (!ks.exists())
      {
         Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
               "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "srv",
               "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2").inheritIO().start();
         assertEquals(0, p.waitFor());
      }
      KeyStore store = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(ks))
      {
         store.load(in, "secret".toCharArray());
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(store, "secret".toCharArray());
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(store);
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
      SSLContext.setDefault(ctx);
      CHM.m_logout();

      SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0);
      Thread echo = echoOnce(server);
      Socket sock = CHM.getSSLsock("localhost", server.getLocalPort(), null);
      assertTrue(sock instanceof SSLSocket);
      assertEquals("ping", exchange(sock, "ping"));
      sock.close();
      echo.join(5000);
      server.close();
   }

   @Test
   public void httpProxyTunnelIsBuiltWithConnect() throws Throwable
   {
      ServerSocket proxy = new ServerSocket(0);
      String[] request = new String[1];
      Thread t = new Thread(() -> {
         try (Socket s = proxy.accept())
         {
            request[0] = readHead(s.getInputStream());
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
            echo(s);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      });
      t.start();
      Socket sock = CHM.getHTTPsock("127.0.0.1", proxy.getLocalPort(), "target.example", 8023, 0, null, null);
      assertEquals("hello", exchange(sock, "hello"));
      assertTrue(request[0], request[0].startsWith("CONNECT target.example:8023 HTTP/1.1\r\n"));
      sock.close();
      t.join(5000);
      proxy.close();
   }

   @Test
   public void refusedProxyTunnelEndsInAnException() throws Throwable
   {
      ServerSocket proxy = new ServerSocket(0);
      Thread t = new Thread(() -> {
         for (int i = 0; i < 3; i++)
         {
            try (Socket s = proxy.accept())
            {
               readHead(s.getInputStream());
               s.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes());
            }
            catch (Exception e)
            {
               return;
            }
         }
      });
      t.start();
      try
      {
         CHM.getHTTPsock("127.0.0.1", proxy.getLocalPort(), "target.example", 8023, 0, null, null);
         fail("tunnel refused");
      }
      catch (HOBException e)
      {
         assertEquals(6005, e.error_code);
      }
      t.join(5000);
      proxy.close();
   }

   @Test
   public void ftpSessionLogsInListsAndQuits() throws Throwable
   {
      ServerSocket ctrl = new ServerSocket(0);
      Vector<String> commands = new Vector<>();
      Thread t = new Thread(() -> ftpServer(ctrl, commands));
      t.start();

      FTPSession ftp = new FTPSession("127.0.0.1", ctrl.getLocalPort(), "anna", "pw", null, 5000, false,
            true, null, null);
      ftp.sLineEnd = "\r\n";
      ftp.login();
      assertEquals("/home/anna", ftp.currentDir());
      Vector lines = ftp.listDir(false);
      assertArrayEquals(new Object[] { "a.txt", "b.txt" }, lines.toArray());
      ftp.logout();
      ftp.close();
      t.join(5000);
      ctrl.close();
      assertEquals("[USER anna, PASS pw, PWD, PASV, NLST, QUIT]", commands.toString());
   }

   /** A small FTP server for one session: USER, PASS, PWD, PASV, NLST and QUIT. */
   private static void ftpServer(ServerSocket ctrl, Vector<String> commands)
   {
      try (Socket s = ctrl.accept())
      {
         BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
         PrintWriter out = new PrintWriter(s.getOutputStream(), true);
         out.print("220-Welcome\r\n220 ready\r\n");
         out.flush();
         ServerSocket data = null;
         String line;
         while ((line = in.readLine()) != null)
         {
            commands.add(line);
            if (line.startsWith("USER"))
               out.print("331 password please\r\n");
            else if (line.startsWith("PASS"))
               out.print("230 logged in\r\n");
            else if (line.equals("PWD"))
               out.print("257 \"/home/anna\" is current\r\n");
            else if (line.equals("PASV"))
            {
               data = new ServerSocket(0);
               int port = data.getLocalPort();
               out.print("227 Entering Passive Mode (127,0,0,1," + (port >> 8) + "," + (port & 255) + ")\r\n");
            }
            else if (line.equals("NLST"))
            {
               out.print("150 here it comes\r\n");
               out.flush();
               try (Socket d = data.accept())
               {
                  d.getOutputStream().write("a.txt\r\nb.txt\r\n".getBytes());
               }
               data.close();
               out.print("226 done\r\n");
            }
            else if (line.equals("QUIT"))
            {
               out.print("221 bye\r\n");
               out.flush();
               return;
            }
            else
               out.print("502 not here\r\n");
            out.flush();
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   static Thread echoOnce(ServerSocket server)
   {
      Thread t = new Thread(() -> {
         try (Socket s = server.accept())
         {
            echo(s);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      });
      t.start();
      return t;
   }

   static void echo(Socket s) throws Exception
   {
      byte[] buf = new byte[256];
      int n;
      InputStream in = s.getInputStream();
      OutputStream out = s.getOutputStream();
      while ((n = in.read(buf)) > 0)
      {
         out.write(buf, 0, n);
         out.flush();
      }
   }

   static String exchange(Socket sock, String text) throws Exception
   {
      sock.setSoTimeout(5000);
      sock.getOutputStream().write(text.getBytes());
      sock.getOutputStream().flush();
      byte[] buf = new byte[text.length()];
      int got = 0;
      while (got < buf.length)
      {
         int n = sock.getInputStream().read(buf, got, buf.length - got);
         if (n < 0)
            break;
         got += n;
      }
      return new String(buf, 0, got);
   }

   static String readHead(InputStream in) throws Exception
   {
      StringBuilder sb = new StringBuilder();
      while (!sb.toString().endsWith("\r\n\r\n"))
      {
         int c = in.read();
         if (c < 0)
            break;
         sb.append((char) c);
      }
      return sb.toString();
   }
}
