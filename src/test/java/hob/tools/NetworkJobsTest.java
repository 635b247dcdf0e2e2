/*
 * Tests CHM's network helpers against servers started inside this JVM on loopback: TLS echo
 * servers, a CONNECT proxy, the JDK HTTP server with Basic authentication, Apache FtpServer with a
 * plain and an implicit-TLS listener, a silent fake FTP server, and a browser script. setUp
 * generates one self-signed PKCS12 key with keytool. The servers use it as their key and the JVM
 * uses it as its trust store, so the clients accept the servers. startupWith rewrites the shared
 * start-up settings, and plainStartup resets them, and the VPN list, after each test.
 */
package hob.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

/**
 * SSL, HTTP proxy, HTTP, FTP and JVM support against servers on 127.0.0.1. It runs in a JVM of its
 * own: the JVM version and the trust store are set here, before their first use, as a program does.
 */
public class NetworkJobsTest
{
   /**
    * setUp deletes and recreates this directory, so each run starts without files from an earlier
    * run.
    */
   static File work = new File("target/network").getAbsoluteFile();
   static File keystore = new File(work, "server.p12");
   static SSLContext serverContext;
   static FtpServer ftp;
   static int ftpPort, ftpsPort;

   @BeforeClass
   public static void setUp() throws Exception
   {
      CHM.in_jvm_version = 0x11000000;
      CHM.delFile(work);
      work.mkdirs();
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "srv",
            "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2")
            .inheritIO().start();
      assertEquals(0, p.waitFor());
      // The default SSLContext reads these properties when it is first built. They are set before
      // any client code runs, so the clients trust this certificate.
      System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
      System.setProperty("javax.net.ssl.trustStorePassword", "secret");
      KeyStore store = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(keystore))
      {
         store.load(in, "secret".toCharArray());
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(store, "secret".toCharArray());
      serverContext = SSLContext.getInstance("TLS");
      // Only key managers are given; null for trust managers and random makes the JDK use its
      // defaults. This context serves the TLS echo servers.
      serverContext.init(kmf.getKeyManagers(), null, null);
      startFtp();
   }

   /** A plain listener and an implicit FTPS one; user anna, password pw, home target/network/ftp. */
   static void startFtp() throws Exception
   {
      File home = new File(work, "ftp");
      home.mkdirs();
      FtpServerFactory factory = new FtpServerFactory();
      UserManager users = new PropertiesUserManagerFactory().createUserManager();
      BaseUser anna = new BaseUser();
      anna.setName("anna");
      anna.setPassword("pw");
      anna.setHomeDirectory(home.getPath());
      // Write permission allows the FTP test to create and delete files and directories under the
      // user's home.
      anna.setAuthorities(List.of(new WritePermission()));
      users.save(anna);
      factory.setUserManager(users);

      ListenerFactory plain = new ListenerFactory();
      plain.setServerAddress("127.0.0.1");
      // Port 0 asks for a free port; the real ports are read after start, once the listeners are
      // bound.
      plain.setPort(0);
      factory.addListener("default", plain.createListener());

      SslConfigurationFactory ssl = new SslConfigurationFactory();
      ssl.setKeystoreFile(keystore);
      ssl.setKeystoreType("PKCS12");
      ssl.setKeystorePassword("secret");
      ListenerFactory secure = new ListenerFactory();
      secure.setServerAddress("127.0.0.1");
      secure.setPort(0);
      secure.setSslConfiguration(ssl.createSslConfiguration());
      secure.setImplicitSsl(true);
      // Data connections on the TLS listener get the same key store and implicit TLS, so file
      // transfers there are encrypted just like the control connection.
      DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
      data.setImplicitSsl(true);
      data.setSslConfiguration(ssl.createSslConfiguration());
      secure.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
      factory.addListener("ftps", secure.createListener());

      ftp = factory.createServer();
      ftp.start();
      ftpPort = ((DefaultFtpServer) ftp).getListener("default").getPort();
      ftpsPort = ((DefaultFtpServer) ftp).getListener("ftps").getPort();
   }

   @AfterClass
   public static void tearDown()
   {
      ftp.stop();
   }

   @After
   public void plainStartup() throws Exception
   {
      // Gives each following test empty start-up settings and no VPN route, whatever the previous
      // test set.
      startupWith(new PNode());
      CHM.vRD_VPN = null;
   }

   /** Points the start-up settings at a file holding that node, as the -s argument does. */
   static void startupWith(PNode settings) throws Exception
   {
      // Writes the node as startup.xml and points the start-up path at it. The two cached start-up
      // fields are set to null before m_logout, so nothing from the previous settings is kept in
      // them.
      CHM.writePNode(settings, work.getPath(), "startup.xml");
      CHM.m_StartupFile = work + File.separator + "startup.xml";
      CHM.ds_startup = null;
      CHM.ds_startup_pnode = null;
      CHM.m_logout();
   }

   /** A server that echoes what each connection sends, until closed. */
   static ServerSocket echoServer(ServerSocket server)
   {
      // Accepts until the socket is closed; closing it makes accept throw, which ends the loop.
      // Each client is echoed on its own thread until it closes. The thread is a daemon, so it
      // never keeps the JVM alive.
      Thread t = new Thread(() -> {
         while (!server.isClosed())
         {
            try
            {
               Socket s = server.accept();
               new Thread(() -> {
                  try (Socket c = s)
                  {
                     c.getInputStream().transferTo(c.getOutputStream());
                  }
                  catch (IOException e)
                  {
                  }
               }).start();
            }
            catch (IOException e)
            {
               return;
            }
         }
      });
      t.setDaemon(true);
      t.start();
      return server;
   }

   static String exchange(Socket sock, String text) throws Exception
   {
      // The 5 s read timeout turns a silent peer into an exception. The test texts are ASCII, so
      // the byte count equals text.length(), and the loop reads exactly that many bytes or stops
      // early at end of stream.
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
      sock.close();
      return new String(buf, 0, got);
   }

   @Test
   public void sslSocketsReachATrustedServerThroughBothProviders() throws Throwable
   {
      SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0);
      echoServer(server);
      int port = server.getLocalPort();
      // With default start-up settings, the socket comes from the hob.comm.sec provider, checked
      // by class name.
      Socket sock = CHM.getSSLsock("localhost", port, null);
      assertEquals("hob.comm.sec", CHM.ds_ssl_provider.getClass().getName());
      assertTrue(sock instanceof SSLSocket);
      assertEquals("ping", exchange(sock, "ping"));

      PNode javaSsl = new PNode();
      // Setting use_javaSSL and reloading the settings through startupWith makes the next call use
      // the Sec_jssl provider instead.
      javaSsl.writeBool("use_javaSSL", true, false);
      startupWith(javaSsl);
      sock = CHM.getSSLsock("localhost", port, null);
      assertEquals("hob.comm.Sec_jssl", CHM.ds_ssl_provider.getClass().getName());
      assertEquals("pong", exchange(sock, "pong"));

      // The socket factory from m_get_socket_factory must reach the same TLS server and trust it
      // as well.
      SSLSocketFactory factory = CHM.m_get_socket_factory(false, (a, b, c) -> null, null);
      assertEquals("via factory", exchange(factory.createSocket("localhost", port), "via factory"));
      server.close();
   }

   /**
    * An HTTP proxy that answers CONNECT by opening the target and relaying both ways. Its network
    * has one host: every name is 127.0.0.1, so that the JDK's proxy selector, which never proxies
    * loopback names, can be asked for target.example.
    */
   static ServerSocket connectProxy(Vector<String> requests) throws IOException
   {
      // Port 0 picks a free port. The accept loop ends when the proxy is closed, because accept
      // then throws.
      ServerSocket proxy = new ServerSocket(0);
      Thread t = new Thread(() -> {
         while (true)
         {
            try
            {
               Socket client = proxy.accept();
               InputStream in = client.getInputStream();
               String head = readHead(in);
               // Keeps only the request line, everything before the first CRLF, so the test can
               // check the name the client asked for.
               requests.add(head.substring(0, head.indexOf("\r\n")));
               String[] target = head.split(" ")[1].split(":");
               Socket out = new Socket("127.0.0.1", Integer.parseInt(target[1]));
               client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
               // Two relay threads copy in both directions after the 200 answer has been written,
               // so the client's first bytes reach the target only after the tunnel is confirmed.
               relay(out.getInputStream(), client.getOutputStream());
               relay(in, out.getOutputStream());
            }
            catch (IOException e)
            {
               return;
            }
         }
      });
      t.setDaemon(true);
      t.start();
      return proxy;
   }

   /** The request line and headers of an HTTP request, up to the empty line. */
   static String readHead(InputStream in) throws IOException
   {
      StringBuilder head = new StringBuilder();
      // Reads one byte at a time so that nothing past the empty line is taken from the stream;
      // those bytes stay for relay.
      while (!head.toString().endsWith("\r\n\r\n"))
      {
         int c = in.read();
         if (c < 0)
            throw new IOException("request ends early");
         head.append((char) c);
      }
      return head.toString();
   }

   static void relay(InputStream in, OutputStream out)
   {
      Thread t = new Thread(() -> {
         try
         {
            in.transferTo(out);
            // Closing the output once the input ends passes end of stream on to the other side.
            out.close();
         }
         catch (IOException e)
         {
         }
      });
      t.setDaemon(true);
      t.start();
   }

   @Test
   public void httpProxyTunnelsToTheTargetAndARefusalFails() throws Throwable
   {
      ServerSocket target = echoServer(new ServerSocket(0));
      Vector<String> requests = new Vector<>();
      ServerSocket proxy = connectProxy(requests);
      Socket sock = CHM.getHTTPsock("127.0.0.1", proxy.getLocalPort(), "target.example", target.getLocalPort(), 0, null, null);
      assertEquals("hello", exchange(sock, "hello"));
      // The request line names target.example rather than an address, so the client passed the
      // target name to the proxy unresolved.
      assertEquals("CONNECT target.example:" + target.getLocalPort() + " HTTP/1.1", requests.get(0));

      // These are the JDK proxy selector's standard properties; bypass.example is listed as a host
      // to reach directly.
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
      System.setProperty("http.nonProxyHosts", "bypass.example");
      try
      {
         Vector<Object> proxies = new Vector<>();
         assertSame(C_jvmsupport16.class, C_jvmsupport.get_tools().getClass());
         // One proxy is found, stored as host then port; the bypassed host gets none.
         assertEquals(1, CHM.getHTTPproxies("target.example", target.getLocalPort(), proxies));
         assertEquals("[127.0.0.1, " + proxy.getLocalPort() + "]", proxies.toString());
         assertEquals(0, CHM.getHTTPproxies("bypass.example", 80, new Vector<>()));
         // With "*" as proxy host, the detected proxy is used: the echo comes back and the proxy
         // records a second CONNECT.
         sock = CHM.getHTTPsock("*", 0, "target.example", target.getLocalPort(), 0, null, null);
         assertEquals("detected", exchange(sock, "detected"));
         assertEquals(2, requests.size());
      }
      finally
      {
         // Cleared in finally so that a failure here cannot leave later tests going through the
         // proxy.
         System.clearProperty("http.proxyHost");
         System.clearProperty("http.proxyPort");
         System.clearProperty("http.nonProxyHosts");
      }
      proxy.close();

      ServerSocket refusing = new ServerSocket(0);
      // Answers 403 to at most three connections, stopping at the first error; join waits up to 5
      // s for it afterwards.
      Thread t = new Thread(() -> {
         for (int i = 0; i < 3; i++)
         {
            try (Socket s = refusing.accept())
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
         CHM.getHTTPsock("127.0.0.1", refusing.getLocalPort(), "target.example", target.getLocalPort(), 0, null, null);
         fail("tunnel refused");
      }
      catch (HOBException e)
      {
         // A refused tunnel must fail with error code 6005 rather than return a socket.
         assertEquals(6005, e.error_code);
      }
      t.join(5000);
      refusing.close();
      target.close();
   }

   @Test
   public void httpFileIsFetchedWithBasicAuthentication() throws Exception
   {
      HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      http.createContext("/docs/page.txt", exchange -> {
         byte[] body = "the page".getBytes();
         exchange.sendResponseHeaders(200, body.length);
         exchange.getResponseBody().write(body);
         exchange.close();
      }).setAuthenticator(new BasicAuthenticator("docs")
      {
         @Override
         public boolean checkCredentials(String user, String password)
         {
            // Accepts one user name and password pair only. With the wrong password getHTTPFile
            // returns null instead of the body.
            return user.equals("anna") && password.equals("pw");
         }
      });
      http.start();
      String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/docs/page.txt";
      try
      {
         assertEquals("the page", new String(CHM.getHTTPFile(url, "anna", "pw")));
         assertNull(CHM.getHTTPFile(url, "anna", "wrong"));
      }
      finally
      {
         http.stop(0);
      }
   }

   static byte[] get(FTPSession session, String name) throws Throwable
   {
      // The stream is read to its end before getFileStop ends the transfer; put likewise writes
      // all the data before putFileStop.
      InputStream in = session.getFileStart(name, true);
      byte[] data = in.readAllBytes();
      session.getFileStop();
      return data;
   }

   static void put(FTPSession session, String name, byte[] data) throws Throwable
   {
      OutputStream out = session.putFileStart(name, true);
      out.write(data);
      session.putFileStop();
   }

   static FTPSession session(int port, String password, boolean ssl, boolean passive) throws Throwable
   {
      FTPSession session = new FTPSession("127.0.0.1", port, "anna", password, null, 5000, ssl, passive, null, null);
      // FTP commands are ended with CRLF.
      session.sLineEnd = "\r\n";
      session.login();
      return session;
   }

   @Test
   public void ftpSessionWorksInPassiveAndActiveModeAndOverTls() throws Throwable
   {
      byte[] data = new byte[100000];
      // A fixed seed sends the same 100000 bytes on every run, and each download is compared byte
      // for byte.
      new java.util.Random(3).nextBytes(data);
      for (boolean passive : new boolean[] { true, false })
      {
         FTPSession ftp = session(ftpPort, "pw", false, passive);
         // In each mode the full cycle runs and then removes everything. The home directory is
         // checked empty after the pass, so the second mode starts from the same state.
         assertEquals("/docs", ftp.makeDir("docs"));
         ftp.changeDir("docs");
         assertEquals("/docs", ftp.currentDir());
         put(ftp, "a.bin", data);
         assertEquals("[a.bin]", ftp.listDir(false).toString());
         assertArrayEquals(data, get(ftp, "a.bin"));
         ftp.rename("a.bin", "b.bin");
         assertTrue(ftp.listDir(true).get(0).toString().endsWith(" b.bin"));
         ftp.delete("b.bin");
         assertEquals("[]", ftp.listDir(false).toString());
         ftp.changeDirParent();
         ftp.removeDir("docs");
         ftp.logout();
         ftp.close();
         assertEquals(0, new File(work, "ftp").list().length);
      }

      try
      {
         session(ftpPort, "wrong", false, true);
         fail("wrong password");
      }
      catch (IOException e)
      {
         // A failed login throws an IOException whose message starts with the server's 530 reply.
         assertTrue(e.getMessage(), e.getMessage().startsWith("530 "));
      }

      for (boolean passive : new boolean[] { true, false })
      {
         // The same transfer is run in both modes over the implicit-TLS listener, with the file
         // deleted each time.
         FTPSession ftps = session(ftpsPort, "pw", true, passive);
         put(ftps, "s.bin", data);
         assertEquals("[s.bin]", ftps.listDir(false).toString());
         assertArrayEquals(data, get(ftps, "s.bin"));
         ftps.delete("s.bin");
         ftps.logout();
         ftps.close();
      }
   }

   /**
    * A hang on the missing connection fails the test after 30 s instead of blocking the build.
    */
   @Test(timeout = 30000)
   public void failedActiveTransferReleasesItsListener() throws Throwable
   {
      FTPSession ftp = session(ftpPort, "pw", false, false);
      try
      {
         get(ftp, "missing.bin");
         fail("no such file");
      }
      catch (IOException e)
      {
         // A missing file gets reply 550; afterwards the session's active-mode listener is gone or
         // closed.
         assertTrue(e.getMessage(), e.getMessage().startsWith("550 "));
      }
      assertTrue(ftp.srvDataSock == null || ftp.srvDataSock.isClosed());
      // the failed transfer's listener leaves the next transfer on the session alone
      ftp.listDir(false);
      ftp.logout();
      ftp.close();

      // a server that announces the transfer and never connects back
      try (ServerSocket fake = new ServerSocket(0))
      {
         // Greets with 220, answers RETR with 150 and every other line with 230, and never opens a
         // data connection, so only the data socket setup can fail.
         new Thread(() -> {
            try (Socket s = fake.accept())
            {
               java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
               OutputStream out = s.getOutputStream();
               out.write("220 ready\r\n".getBytes());
               for (String line; (line = in.readLine()) != null;)
                  out.write((line.startsWith("RETR") ? "150 opening\r\n" : "230 ok\r\n").getBytes());
            }
            catch (IOException e)
            {
            }
         }).start();
         FTPSession silent = new FTPSession("127.0.0.1", fake.getLocalPort(), "anna", "pw", null, 500, false, false, null, null);
         silent.sLineEnd = "\r\n";
         silent.login();
         try
         {
            silent.getFileStart("a.bin", true);
            fail("no data connection");
         }
         catch (Exception e)
         {
            // getFileStart must fail with this exact message when no data connection arrives.
            assertEquals("Error in creating FTP data socket", e.getMessage());
         }
         silent.close();
      }
   }

   @Test
   public void remoteDialogVpnCarriesFtpAndSignsOffAtShutdown() throws Throwable
   {
      PNode settings = new PNode();
      // The start-up settings carry the user name, and vRD_VPN holds the FTP server's host and
      // port for the session to use.
      settings.writeInt("eatype", 1, 0);
      settings.writeString("user", "anna", "");
      startupWith(settings);
      CHM.vRD_VPN = new Vector<Object>(List.of("127.0.0.1", Integer.valueOf(ftpPort)));
      CHM.bo_rdvpn_logoff = true;
      // ssl is asked for, but the VPN carries the plain connection
      FTPSession ftp = session(ftpPort, "pw", true, true);
      assertEquals("/", ftp.currentDir());
      assertEquals("[]", ftp.listDir(false).toString());
      ftp.logout();
      ftp.close();

      // Sets up an SSL provider, so the shutdown hook has one to clear; it must be null
      // afterwards.
      CHM.getSSLsock(null, 0, null);
      PrintStream err = System.err;
      ByteArrayOutputStream log = new ByteArrayOutputStream();
      // Captures standard error to find the log-off message, and restores it and the log-off flag
      // in finally so that other tests are not affected.
      System.setErr(new PrintStream(log, true));
      try
      {
         new Shutdown_hook().run();
      }
      finally
      {
         System.setErr(err);
         CHM.bo_rdvpn_logoff = false;
      }
      assertNull(CHM.ds_ssl_provider);
      assertTrue(log.toString(), log.toString().contains("RD VPN logged off"));
   }

   @Test
   public void pagesAreHandedToTheBrowser() throws Exception
   {
      // BROWSER names the script to run. The script is written to append its first argument to
      // browsed.txt, so this test needs that variable set.
      File script = new File(System.getenv("BROWSER"));
      File browsed = new File(work, "browsed.txt");
      Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1\" >> " + browsed + "\n");
      script.setExecutable(true);
      C_jvmsupport.get_tools().m_browse("http://127.0.0.1:9/a.html");
      // The help server prefix makes showDoc open the help server URL joined with "index.html".
      HobContext.setFeature("HOB_Help_Server", "http://127.0.0.1:9/help/");
      try
      {
         CHM.showDoc("index.html");
      }
      finally
      {
         HobContext.removeFeature("HOB_Help_Server");
      }
      // The script may run after these calls return, so this polls about 5 s for both lines; they
      // are sorted because their order is not fixed.
      for (int i = 0; i < 100 && (!browsed.exists() || Files.readAllLines(browsed.toPath()).size() < 2); i++)
         Thread.sleep(50);
      List<String> lines = Files.readAllLines(browsed.toPath());
      java.util.Collections.sort(lines);
      assertEquals("[http://127.0.0.1:9/a.html, http://127.0.0.1:9/help/index.html]", lines.toString());
   }
}
