/*
 * Starts the control applet server on a thread of its own, learns its port from the web-start
 * properties file it writes, and then sends it framed XML requests over loopback. send() splits
 * each frame and reads until Helper_ca.m_parse finds a reply. The order of steps matters. The CHM
 * settings go first, so that the file lands under target/cahome. The port is read before any
 * request is sent. The starter thread is joined only after START has been answered. The listener
 * is added before STOP is sent, so that its stop() can be seen.
 */
package hob.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hob.tools.ca.Helper_ca;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.Properties;

import org.junit.Test;

/** The control applet's START and STOP requests on loopback. */
public class CtrlAppletServerTest
{
   /**
    * Every request carries the same user name, password, cookie, host and port, and the START
    * assertions below check these same values on the server.
    */
   static String request(String type)
   {
      return "<axss><mode>REQUEST</mode><type>" + type + "</type><username>anna</username>"
            + "<password>pw</password><cookie>c=1</cookie><address>wsp.example</address><port>8443</port>"
            + "<senderversion>2.1</senderversion><versionwebserver>4.0</versionwebserver></axss>";
   }

   /** Sends a framed request in two pieces, as a slow applet would, and returns the reply body. */
   static String send(int port, String xml) throws Exception
   {
      try (Socket s = new Socket("127.0.0.1", port))
      {
         // After 10 s without data, read throws instead of hanging, so a server that never answers
         // fails the test.
         s.setSoTimeout(10000);
         // The frame is built with the "Hash-Expect" argument, and the reply is then looked up
         // under hash_response.
         byte[] data = Helper_ca.m_create_senddata(xml, "Hash-Expect");
         // The first 30 bytes go out alone and the rest follows 200 ms later, so the server gets
         // one request in two separate pieces.
         s.getOutputStream().write(data, 0, 30);
         s.getOutputStream().flush();
         Thread.sleep(200);
         s.getOutputStream().write(data, 30, data.length - 30);
         ByteArrayOutputStream got = new ByteArrayOutputStream();
         InputStream in = s.getInputStream();
         byte[] buf = new byte[512];
         String reply = "";
         // Everything received so far is parsed after each read, so a reply that is split over
         // several reads is still found; end of stream before any reply fails the test.
         while (reply.isEmpty())
         {
            int n = in.read(buf);
            if (n < 0)
               fail("no reply");
            got.write(buf, 0, n);
            reply = Helper_ca.m_parse(got.toByteArray(), "hash_response");
         }
         return reply;
      }
   }

   @Test
   public void startDeliversTheSetupAndStopStopsTheListeners() throws Exception
   {
      File home = new File("target/cahome").getAbsoluteFile();
      home.mkdirs();
      File props = new File(home, "ca.props");
      // Deleting any old file lets the wait below see only the file that this run writes.
      props.delete();
      CHM.m_OurHome = home.getPath();
      CHM.strg_jws_props = "ca.props";
      CHM.ing_webstart_mode = 3;

      CtrlAppletServer[] instance = new CtrlAppletServer[1];
      // m_get_instance runs on another thread while this thread reads the port; the one-element
      // array receives its result, because a lambda can only capture effectively final locals.
      Thread starter = new Thread(() -> instance[0] = CtrlAppletServer.m_get_instance());
      starter.start();
      // Polls at most 100 times at 50 ms, about 5 s; length() is 0 both for an empty file and for
      // a missing one.
      for (int i = 0; i < 100 && props.length() == 0; i++)
         Thread.sleep(50);
      Properties p = new Properties();
      try (InputStream in = new FileInputStream(props))
      {
         p.load(in);
      }
      int port = Integer.parseInt(p.getProperty("port"));

      String reply = send(port, request("START"));
      assertTrue(reply, reply.contains("<mode>RESPONSE</mode>"));
      // The join waits at most 5 s, and instance[0] is read only after that.
      starter.join(5000);
      CtrlAppletServer srv = instance[0];
      assertTrue(srv.bo_jws_setup_done);
      assertEquals("anna", srv.m_get_username());
      assertEquals("pw", srv.m_get_password());
      assertEquals("c=1", srv.strg_cookie);
      assertEquals("wsp.example", srv.str_host_wsp);
      assertEquals(8443, srv.in_port_wsp);

      InfCtrlAppletServer[] stopped = new InfCtrlAppletServer[1];
      // stop() records which object it was called on; the loop below polls for about 5 s because
      // the call may come after the STOP reply.
      InfCtrlAppletServer listener = new InfCtrlAppletServer()
      {
         public void stop()
         {
            stopped[0] = this;
         }
      };
      srv.m_add_listener(listener);
      assertTrue(send(port, request("STOP")).contains("<mode>RESPONSE</mode>"));
      for (int i = 0; i < 100 && stopped[0] == null; i++)
         Thread.sleep(50);
      assertSame(listener, stopped[0]);
   }
}
