package hob.tools.tracer;

import hob.hlc.utilc.HelperAWT;
import hob.tools.CHM;
import hob.tools.logging.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Very lacky support of DatagramSocket to enable saving of the incoming and outgoing
 * packets. 
 */
public class trace_udp_socket extends DatagramSocket {
  
  private trace_writer dsg_trace_writer;

  private static InetSocketAddress dsg_inet = null;
  
  static {
	  Log.ds_log.m_log(null, 800,"trace_udp_socket, v"+HelperAWT.getStrVersion(1003),
			  new Integer(4), null);
  }
  
  private static InetSocketAddress m_get_inet(){
    return dsg_inet;
  }
  
  /**
   * Does the same as the DatagramSocket constructor without arguments.
   * @see DatagramSocket#DatagramSocket()
   */
  public trace_udp_socket() throws SocketException{
    this(true, "");
  }
  
  /**
   * Does the same as the DatagramSocket constructor without arguments.
   * @see DatagramSocket#DatagramSocket()
   */
  public trace_udp_socket( boolean bo_start_tracing_now, String strl_module) throws SocketException{
    
    // The implicit DatagramSocket() call has already bound to a free local port, and m_init reads
    // that port for the file path.
    m_init(this, bo_start_tracing_now, strl_module);
  }
  
  /**
   * Does the same as the DatagramSocket constructor with a port as argument.
   * @see DatagramSocket#DatagramSocket(int)
   */
  public trace_udp_socket(int inl_port, boolean bo_start_tracing_now, String strl_module) throws SocketException{
    
    // dsg_inet is never assigned, so this creates an unbound socket. SO_REUSEADDR must be set
    // before bind to take effect.
    super(m_get_inet()); // get inet
    this.setReuseAddress(true);
    this.bind(new InetSocketAddress(inl_port));
    
    m_init(this, bo_start_tracing_now, strl_module);
  }
  
  /**
   * Does the same as the DatagramSocket constructor with a port and an ip address as argument.
   * @see DatagramSocket#DatagramSocket(int, InetAddress)
   */
  public trace_udp_socket(int inl_port, InetAddress dsl_ia, boolean bo_start_tracing_now, String strl_module) throws SocketException{
    
    super(m_get_inet()); // get inet
    this.setReuseAddress(true);
    this.bind(new InetSocketAddress(dsl_ia,inl_port));
    
    m_init(this, bo_start_tracing_now, strl_module);  
  }
  
  /**
   * send method of udp socket
   */
  public void send(DatagramPacket dsl_packet) throws IOException{
	// The packet is traced only after a successful send, so a throwing send records nothing.
	super.send(dsl_packet);

	if(dsl_packet == null){
		Log.ds_log.m_log(null, 800,"dsl_packet == null",new Integer(3), null);
	return;
	}

	// Packets rejected by CHM.m_trace_this still go out but are not written to the trace.
	if(CHM.m_trace_this(null,this, dsl_packet) == false)
	{
		// dont do tracing....
		return;//############# <--
	}
	//###################

	try
	{
		// The remote endpoint is set per packet, since one UDP socket can exchange datagrams with
		// many peers; a receive on another thread sets it under the same lock.
		synchronized (dsg_trace_writer) {
		dsg_trace_writer.m_set_ip_remote(dsl_packet.getAddress());
		dsg_trace_writer.m_set_port_remote(dsl_packet.getPort());

        dsg_trace_writer.m_write_packet(dsl_packet.getData(),
                                        dsl_packet.getOffset(),
                                        dsl_packet.getLength(),
                                        false,
                                        trace_writer.PROTOCOL_UDP);
		}
    }
    catch (Exception dsl_e) {
      Log.ds_log.m_log(null, 1000,"Exception", new Integer(5), dsl_e);

    }
  }
  
  /**
   * receive method of udp socket
   */
  public synchronized void receive(DatagramPacket dsl_packet) throws IOException{

	  super.receive(dsl_packet);
    
	  if(dsl_packet == null){
		  Log.ds_log.m_log(null, 800,"dsl_packet == null",new Integer(2), null);
		  return;
	  }
	  
	  if(CHM.m_trace_this(null,this, dsl_packet) == false)
	  {
		  // dont do tracing....
		  return;//############# <--
	  }
	  //###################
	  
	  try{
		  synchronized (dsg_trace_writer) {
		  dsg_trace_writer.m_set_ip_remote(dsl_packet.getAddress());
		  dsg_trace_writer.m_set_port_remote(dsl_packet.getPort());

		  // After receive, getLength is the size of the datagram received, so only those bytes are
		  // traced.
		  dsg_trace_writer.m_write_packet(dsl_packet.getData(),
				  						dsl_packet.getOffset(),
				  						dsl_packet.getLength(),
				  						true,
				  						trace_writer.PROTOCOL_UDP);
		  }
	  }
	  catch (Exception dsl_e) {
		  Log.ds_log.m_log(null, 1000,"Exception", new Integer(6), dsl_e);

	  }
  }
  
  // ----------------------------------------------------------
  public void m_start_tracing()
  {
	  dsg_trace_writer.m_start_tracing();
  }
  
  /**
   * Creates the PCAP file by starting a trace_writer.
   */
  private void m_init(DatagramSocket dsl_sock, boolean bo_start_tracing_now, String strl_module) throws SocketException{
	  try{
		  // Unless the socket is connected, getPort() is -1 and getInetAddress() is null, so the
		  // writer starts without a remote endpoint until send or receive sets one.
		  String strl_file_path = trace_writer.m_setup_file_path(dsl_sock.getLocalPort(),
				  dsl_sock.getPort(), 
				  trace_writer.PROTOCOL_UDP, strl_module);  
		  
		  dsg_trace_writer = new trace_writer(strl_file_path, dsl_sock.getLocalAddress(),
				  dsl_sock.getLocalPort(), dsl_sock.getInetAddress(), dsl_sock.getPort());
		  
		  dsg_trace_writer.m_set_protocol(trace_writer.PROTOCOL_UDP);
		  
		  if(bo_start_tracing_now)
		  {
			  m_start_tracing();
		  }
	  }
	  catch (Exception dsl_e) {
		  Log.ds_log.m_log(null, 1000,"Exception", new Integer(7), dsl_e);
		  dsl_sock.close();
		  // Any failure becomes a SocketException that keeps only the message, so the constructor
		  // throws instead of returning an untraced socket.
		  throw new SocketException(dsl_e.getMessage());
	  }        
  }
}
