/*
 * Runs real loopback TCP and UDP exchanges through traced sockets, made either directly or by the
 * CHM factories once the tcptrace features name the port. Each traced socket writes a pcap file
 * under user.home, named by label, protocol and ports, and the tests read these files back with
 * tshark and compare the listed fields record by record. The tshark helper also fails a test when
 * tshark warns about a packet, so each file must decode cleanly.
 */
package hob.tools.tracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hob.tools.CHM;
import hob.tools.HobContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pcap tracer; its files are read back by tshark. */
public class TracerTest
{
   static File home;

   @BeforeClass
   public static void traceHome()
   {
      // user.home points at this folder so the traced sockets write their files under hob_jportal
      // in it; it is set in the class setup, before any test makes a socket.
      home = new File("target/tracehome").getAbsoluteFile();
      CHM.delFile(home);
      home.mkdirs();
      System.setProperty("user.home", home.getPath());
   }

   static String trace(String name)
   {
      // For TCP the local port comes first, so a client's file is named by its own port and then
      // the server's; a socket made with no label gets no prefix, as in "TCP_" for the CHM client.
      return home + File.separator + "hob_jportal" + File.separator + "hob_trace_" + name + ".cap";
   }

   /**
    * One line a packet with the given fields, comma-separated; fails when tshark can't read the
    * file or reports a warning or an error on a packet.
    */
   static List<String> tshark(String file, String... fields) throws Exception
   {
      // The expert severity comes first on each line; a packet with several expert items gets them
      // joined by ';'.
      List<String> cmd = new ArrayList<>(List.of("tshark", "-r", file, "-T", "fields", "-E", "separator=,",
            "-E", "aggregator=;", "-e", "_ws.expert.severity"));
      for (String f : fields)
      {
         cmd.add("-e");
         cmd.add(f);
      }
      Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
      List<String> lines = new ArrayList<>();
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream())))
      {
         String line;
         while ((line = r.readLine()) != null)
         {
            // The severity field is cut off before the line is stored, so callers see only their
            // own fields; an empty severity means tshark flagged nothing, and values from
            // 0x600000, tshark's warning level, upward fail the test.
            String severities = line.substring(0, line.indexOf(','));
            for (String sev : severities.split(";"))
               assertTrue(line, sev.isEmpty() || Integer.parseInt(sev) < 0x600000);
            lines.add(line.substring(line.indexOf(',') + 1));
         }
      }
      // A non-zero exit, as for a file tshark can't read, fails the test and shows the lines read
      // so far.
      assertEquals(lines.toString(), 0, p.waitFor());
      return lines;
   }

   static void readFully(InputStream in, int n) throws Exception
   {
      // Reads and drops n bytes, looping because one read may return fewer bytes than asked.
      byte[] buf = new byte[n];
      int got = 0;
      while (got < n)
         got += in.read(buf, got, n - got);
   }

   @Test
   public void tcpExchangeIsTracedInConnectAndWrapMode() throws Exception
   {
      ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
      Thread peer = new Thread(() -> {
         try (Socket s = server.accept())
         {
            // The accepted socket is traced in wrap mode; its file below starts with the data,
            // without a SYN record.
            Socket traced = new trace_tcp_socket(s, true, "wrap");
            readFully(traced.getInputStream(), 5);
            traced.getOutputStream().write(new byte[70000]);
            traced.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      });
      peer.start();
      // The connecting constructor traces from the client side, and its file starts with a SYN
      // record.
      Socket client = new trace_tcp_socket("127.0.0.1", server.getLocalPort(), true, "conn");
      client.getOutputStream().write("hello".getBytes());
      InputStream in = client.getInputStream();
      byte[] buf = new byte[8192];
      int total = 0;
      int n;
      // Reads until the peer's close ends the stream, however the 70000 bytes are split.
      while ((n = in.read(buf)) > 0)
         total += n;
      assertEquals(70000, total);
      client.close();
      peer.join(5000);
      server.close();

      String ports = client.getLocalPort() + "_" + server.getLocalPort();
      List<String> conn = tshark(trace("conn_TCP_" + ports), "tcp.flags.syn", "tcp.flags.fin", "tcp.len", "ip.len");
      // Each ip.len is tcp.len plus 40 bytes of IPv4 and TCP headers: 40 for the SYN record and 45
      // for the 5-byte hello.
      assertEquals("1,0,0,40", conn.get(0));
      assertEquals("0,0,5,45", conn.get(1));
      int received = 0;
      // The records between the two leading and the two closing ones are the reads of the 70000
      // bytes; none may carry a SYN or FIN, and the trace ends with two empty FIN records.
      for (String line : conn.subList(2, conn.size() - 2))
      {
         String[] f = line.split(",");
         assertEquals(line, "0,0", f[0] + "," + f[1]);
         received += Integer.parseInt(f[2]);
      }
      assertEquals(70000, received);
      assertEquals("0,1,0,40", conn.get(conn.size() - 2));
      assertEquals("0,1,0,40", conn.get(conn.size() - 1));

      // the 70000 bytes went in one write: the record is cut at 65535
      List<String> wrap = tshark(trace("wrap_TCP_" + server.getLocalPort() + "_" + client.getLocalPort()),
            "tcp.flags.fin", "tcp.len", "frame.cap_len");
      // Each record holds 44 bytes before the data, as 49 - 5 shows, so a record cut at 65535
      // captured bytes keeps 65535 - 44 = 65491 data bytes, and the FIN record is just the 44.
      assertEquals("[0,5,49, 0,65491,65535, 1,0,44]", wrap.toString());
   }

   @Test
   public void traceWhoseFirstRecordIsAFinHasItsHeader() throws Exception
   {
      ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
      Socket client = new Socket("127.0.0.1", server.getLocalPort());
      Socket s = server.accept();
      // The client closes before the accepted socket is wrapped, so the traced socket's first read
      // meets the end of the stream and its file must still start with a valid header.
      client.close();
      Socket traced = new trace_tcp_socket(s, true, "fin");
      assertEquals(-1, traced.getInputStream().read());
      traced.close();
      server.close();
      assertEquals("[1, 1]", tshark(trace("fin_TCP_" + server.getLocalPort() + "_" + client.getLocalPort()),
            "tcp.flags.fin").toString());
   }

   @Test
   public void ipv6ConnectionIsTracedWithIpv6Headers() throws Exception
   {
      // The address ::1 makes both ends use IPv6, so the records must carry IPv6 headers that
      // tshark decodes.
      InetAddress v6 = InetAddress.getByName("::1");
      ServerSocket server = new ServerSocket(0, 1, v6);
      Socket client = new Socket(v6, server.getLocalPort());
      Socket traced = new trace_tcp_socket(server.accept(), true, "v6");
      client.getOutputStream().write("abc".getBytes());
      readFully(traced.getInputStream(), 3);
      traced.getOutputStream().write("de".getBytes());
      client.close();
      traced.close();
      server.close();
      int s = server.getLocalPort(), c = client.getLocalPort();
      // The records in order: the client's 3 bytes arriving, the 2 bytes the traced side sends,
      // then its empty closing record from the server port.
      assertEquals("[::1," + c + ",3, ::1," + s + ",2, ::1," + s + ",0]",
            tshark(trace("v6_TCP_" + s + "_" + c), "ipv6.dst", "tcp.srcport", "tcp.len").toString());
   }

   @Test
   public void emptyReadLeavesTheSequenceNumber() throws Exception
   {
      ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
      Socket client = new Socket("127.0.0.1", server.getLocalPort());
      Socket traced = new trace_tcp_socket(server.accept(), true, "empty");
      client.getOutputStream().write("abcdefgh".getBytes());
      // readNBytes ends with a 0-byte read, which is traced as an empty packet
      assertEquals("abcd", new String(traced.getInputStream().readNBytes(4)));
      assertEquals("efgh", new String(traced.getInputStream().readNBytes(4)));
      client.close();
      traced.close();
      server.close();
      // An empty read takes no sequence space: the first four bytes start at 1, the empty read
      // sits at 5, the next four bytes also start at 5 and the second empty read sits at 9, before
      // a final empty record at 1.
      assertEquals("[1,4, 5,0, 5,4, 9,0, 1,0]", tshark(trace("empty_TCP_" + server.getLocalPort() + "_"
            + client.getLocalPort()), "tcp.seq", "tcp.len").toString());
   }

   @Test
   public void chmSocketsConnectOnLoopbackAndAreTracedWhenAsked() throws Exception
   {
      ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
      int port = server.getLocalPort();
      // Without the trace features CHM hands back a plain socket and returns the accepted socket
      // unchanged.
      Socket plain = CHM.m_get_socket(null, "127.0.0.1", port);
      Socket accepted = server.accept();
      assertFalse(plain instanceof trace_tcp_socket);
      assertSame(accepted, CHM.m_get_server_socket_tcp(accepted, "srv"));
      plain.close();
      accepted.close();

      // With tracing on for this port both CHM calls give traced sockets; the features are removed
      // in finally so later tests get plain sockets again.
      HobContext.setFeature("tcptrace_on", "");
      HobContext.setFeature("tcptrace", "port=" + port);
      Socket client;
      try
      {
         client = CHM.m_get_socket(null, "127.0.0.1", port);
         Socket srv = CHM.m_get_server_socket_tcp(server.accept(), "srv");
         assertTrue(client instanceof trace_tcp_socket);
         assertTrue(srv instanceof trace_tcp_socket);
         client.getOutputStream().write("abc".getBytes());
         readFully(srv.getInputStream(), 3);
         srv.getOutputStream().write("de".getBytes());
         readFully(client.getInputStream(), 2);
         client.close();
         srv.close();
      }
      finally
      {
         HobContext.removeFeature("tcptrace_on");
         HobContext.removeFeature("tcptrace");
         server.close();
      }
      String ports = client.getLocalPort() + "_" + port;
      // The client's file holds the SYN, the 3 bytes sent, the 2 received and the close; the
      // server side's file holds the same data without a SYN.
      assertEquals("[1,0, 0,3, 0,2, 0,0]", tshark(trace("TCP_" + ports), "tcp.flags.syn", "tcp.len").toString());
      assertEquals("[3, 2, 0]", tshark(trace("srv_TCP_" + port + "_" + client.getLocalPort()), "tcp.len").toString());
   }

   @Test
   public void udpSendAndReceiveAreTraced() throws Exception
   {
      DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
      HobContext.setFeature("tcptrace_on", "");
      HobContext.setFeature("tcptrace", "port=" + peer.getLocalPort());
      // With tracing on for the peer's port, the UDP socket from CHM is traced as well; its file
      // is named by its local port only.
      DatagramSocket sock = CHM.m_get_socket_udp(-1, null, "udp");
      try
      {
         assertTrue(sock instanceof trace_udp_socket);
         sock.send(new DatagramPacket("ping".getBytes(), 4, peer.getLocalSocketAddress()));
         DatagramPacket p = new DatagramPacket(new byte[100], 100);
         peer.receive(p);
         peer.send(new DatagramPacket("pong!".getBytes(), 5, p.getSocketAddress()));
         sock.receive(p);
      }
      finally
      {
         HobContext.removeFeature("tcptrace_on");
         HobContext.removeFeature("tcptrace");
      }
      int local = sock.getLocalPort();
      int remote = peer.getLocalPort();
      sock.close();
      peer.close();
      List<String> udp = tshark(trace("udp_UDP_" + local), "udp.srcport", "udp.dstport", "udp.length");
      // udp.length counts the 8-byte UDP header: 8 + 4 for "ping" is 12 and 8 + 5 for "pong!" is
      // 13.
      assertEquals("[" + local + "," + remote + ",12, " + remote + "," + local + ",13]", udp.toString());
   }
}
