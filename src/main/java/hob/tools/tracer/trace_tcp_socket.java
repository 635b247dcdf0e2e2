/*
 * Puts a tracing layer around a TCP socket: the streams handed out are trace_os and trace_is
 * wrappers that copy every byte written or read into one trace_writer shared by both. It runs in
 * one of two modes: wrapping a socket that already exists, in which case dsg_sock_org holds it and
 * every overridden method forwards to it, or connecting by itself through the superclass, in which
 * case dsg_sock_org stays null and calls go to super. Both modes go through m_init, which builds
 * the writer from the socket's endpoints and then the two stream wrappers. Tracing starts at
 * construction or later through m_start_tracing. close shuts the real socket first and then
 * records an outgoing FIN.
 */
package hob.tools.tracer;

import hob.hlc.utilc.HelperAWT;
import hob.tools.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * This is a Socket that supports the tracing of it. <br>
 * Actually it implements the most important methods for a Socket and therefore
 * is mostly redirecting them to another Socket (often the Socket object made
 * during transmission).<br>
 * Whenever someone constructs an instance of this class, does he think of <br>
 * - setting the right outbuffer size?<br>
 * - only sending when flush is called?<br>
 * - when to close?
 */
public class trace_tcp_socket// ###############################################
    extends Socket {

  /**
   * Returned by getInputStream in place of the socket's raw stream; it stays null until m_init
   * runs.
   */
  private trace_is dsg_my_in_stream = null;

  private trace_os dsg_my_out_stream = null;

  /**
   * One writer per socket, shared by both stream wrappers and by close, so both directions of the
   * connection end up in the same trace file.
   */
  private trace_writer dsg_trace_writer;

  /**
   * Selects the mode: when non-null, every overridden method forwards to this socket; when null,
   * this object is the connected socket and super is used.
   */
  private Socket dsg_sock_org = null;

  static {
    // Runs once when the class is loaded and logs the version string.
    Log.ds_log.m_log(null, 800,"trace_tcp_socket, v"+HelperAWT.getStrVersion(1001),
        new Integer(1), null);
  }
  
  // ----------------------------------------------------------
  /**
   * Makes (everything stays the same) the same as arg Socket but with tracing.
   */
  public trace_tcp_socket(final Socket dsl_sock_org) throws UnknownHostException,
      IOException {

    // Tracing starts at once and the module name passed on is "clear".
    this(dsl_sock_org, true, "clear");
  }
  
  public trace_tcp_socket(final Socket dsl_sock_org, final boolean bo_start_tracing_now,
      final String strl_module) throws UnknownHostException,
      IOException {

    // Set before m_init so that the forwarding overrides refer to the original socket. The
    // endpoints used for the trace file are read from the original socket, not from this
    // unconnected superclass instance. Unlike the host/port constructor, this one writes no SYN
    // record.
    this.dsg_sock_org = dsl_sock_org;
    
    m_init(dsg_sock_org, dsg_sock_org.getOutputStream(),
        dsg_sock_org.getInputStream(), bo_start_tracing_now, strl_module);
  }
  
  // ----------------------------------------------------------
  /**
   * Connects to the host and port. Going out and incoming data is saved via
   * trace_is and trace_os. Besides, a faked packet for the handshake is
   * written, and one for the closing when the socket is closed.
   * @see trace_writer, trace_is, trace_os
   */
  public trace_tcp_socket(final String str_hostname, final int in_port) throws UnknownHostException,
      IOException {

    // Tracing starts at once with an empty module name.
    this(str_hostname, in_port, true, "");
  }
  
  // ----------------------------------------------------------
  public trace_tcp_socket(final String str_hostname, final int in_port,
      final boolean bo_start_tracing_now, final String strl_module)
      throws UnknownHostException, IOException {
    // The superclass makes the connection, so dsg_sock_org stays null and every override goes to
    // super.
    super(str_hostname, in_port);

    // The raw streams come from super, because this class's getOutputStream and getInputStream
    // return the wrappers, and those are still null at this point.
    this.m_init(this, super.getOutputStream(), super.getInputStream(), bo_start_tracing_now, strl_module);

    // writes on syn on out stream
    try {
      // Can only run after m_init, which creates the writer. false marks the outgoing direction,
      // the same flag trace_os uses.
      dsg_trace_writer.m_write_tcp_syn(false);
    }
    catch (Exception dsl_e) {
      Log.ds_log.m_log(null, 1000,"Exception", new Integer(15), dsl_e);
      // The connection is already open, so it is closed before the error is rethrown. Only the
      // message of the cause is kept in the new IOException.
      super.close();
      throw new IOException(dsl_e.getMessage());
    }
  }
  
  // ----------------------------------------------------------
  private void m_init(final Socket dsl_sock, final OutputStream dsl_outs, final InputStream dsl_ins,
      final boolean bo_start_tracing_now, final String strl_module) throws IOException {

    // The file path is built from the local port, the remote port, the protocol and the module
    // name.
    final String strl_file_path = trace_writer.m_setup_file_path(dsl_sock.getLocalPort(),
        dsl_sock.getPort(), 
        trace_writer.PROTOCOL_TCP, strl_module);

    // The endpoints are read once, here; a later connect or bind on this object does not update
    // the writer.
    dsg_trace_writer = new trace_writer(strl_file_path, dsl_sock.getLocalAddress(),
        dsl_sock.getLocalPort(), dsl_sock.getInetAddress(), dsl_sock.getPort());

    // The writer has to exist before the wrappers are built, since each wrapper holds a reference
    // to it from construction.
    dsg_my_out_stream = //---
    new trace_os(dsl_outs, dsg_trace_writer);

    dsg_my_in_stream = //---
    new trace_is(dsl_ins, dsg_trace_writer);
    
    // When this is false, the caller has to call m_start_tracing later.
    if(bo_start_tracing_now)
    {
    	this.m_start_tracing();
    }
  }

  
  
  
  // ----------------------------------------------------------
  public void close() throws IOException {
    
    // The real socket is closed before the trace record is written, so a failure in tracing cannot
    // keep the connection open.
    if(dsg_sock_org!=null){
      dsg_sock_org.close();
    }else{
    super.close();
    }

    if(dsg_trace_writer != null){
        try {
            // false records the outgoing FIN. trace_is records the incoming FIN itself, with true,
            // when a read reaches end of stream.
            dsg_trace_writer.m_write_tcp_fin(false);
          
          }
          catch (Exception dsl_e) {
            Log.ds_log.m_log(null, 1000, "Exception", new Integer(16), dsl_e);
            // The socket is already closed when this is thrown; only the trace record was lost.
            throw new IOException(dsl_e.getMessage());
          }   
    }
  }

  // ----------------------------------------------------------
  public OutputStream getOutputStream() throws IOException {

    // Callers only ever get the tracing wrapper, so every write is traced. Before the constructor
    // has finished, this returns null.
    return dsg_my_out_stream;
  }

  // ----------------------------------------------------------
  public InputStream getInputStream() throws IOException {

    return dsg_my_in_stream;
  }

  // ----------------------------------------------------------
  public void m_start_tracing()
  {
	  dsg_trace_writer.m_start_tracing();
  }

   
   /**
    * This and every override below follow the same rule: forward to the wrapped socket when there
    * is one, otherwise to the superclass.
    */
   public void bind(SocketAddress bindpoint) throws IOException {
	if(dsg_sock_org!=null){
	    dsg_sock_org.bind(bindpoint);
	}
	else{

    super.bind(bindpoint);
	}
  }

  public void connect(SocketAddress endpoint) throws IOException{
	  if(dsg_sock_org!=null){
		    dsg_sock_org.connect(endpoint);
	  }
	  else{

	    super.connect(endpoint);
	  }    
  }

  public void connect(SocketAddress endpoint, int timeout) throws IOException{
	  if(dsg_sock_org!=null){
		    dsg_sock_org.connect(endpoint, timeout);
	  }
	  else{
	    super.connect(endpoint, timeout);
	  }    
  }

  /**
   * In wrapping mode this reports the original socket's peer, which is the same peer the trace
   * writer was given.
   */
  public InetAddress getInetAddress() {
	  if(dsg_sock_org!=null){
		    return dsg_sock_org.getInetAddress();
	  }
	  else{
	    return super.getInetAddress();
	  }    
  }
  
  public boolean getKeepAlive() throws SocketException{
	if(dsg_sock_org!=null){
	  return dsg_sock_org.getKeepAlive();
	}
	else{
	  return super.getKeepAlive();
	}
  }
  
  public InetAddress getLocalAddress(){
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getLocalAddress();
	  }
	  else{
	    return super.getLocalAddress();
	  }
  }

  public int getLocalPort(){
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getLocalPort();
	  }
	  else{
	    return super.getLocalPort();
	  }
  }

  public SocketAddress getLocalSocketAddress(){
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getLocalSocketAddress();
	  }
	  else{
	    return super.getLocalSocketAddress();
	  }
  }
  
  public boolean getOOBInline() throws SocketException{
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getOOBInline();
	  }
	  else{
	    return super.getOOBInline();
	  }
  }
  
  public int getPort(){
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getPort();
	  }
	  else{
	    return super.getPort();
	  }  
  }
  
  /**
   * synchronized locks this wrapper, not the original socket it forwards to.
   */
  public synchronized int getReceiveBufferSize() throws SocketException{
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getReceiveBufferSize();
	  }
	  else{
	    return super.getReceiveBufferSize();
	  }  
  }
  
  public SocketAddress getRemoteSocketAddress(){
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getRemoteSocketAddress();
	  }
	  else{
	    return super.getRemoteSocketAddress();
	  } 
  }
  
  public boolean getReuseAddress() throws SocketException{
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getReuseAddress();
	  }
	  else{
	    return super.getReuseAddress();
	  } 
  }
  
  public synchronized int getSendBufferSize() throws SocketException{
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getSendBufferSize();
	  }
	  else{
	    return super.getSendBufferSize();
	  } 
  }
  
  public int getSoLinger() throws SocketException{
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getSoLinger();
	  }
	  else{
	    return super.getSoLinger();
	  } 
  }
  
  public synchronized int getSoTimeout() throws SocketException{
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getSoTimeout();
	  }
	  else{
	    return super.getSoTimeout();
	  } 
  }
  
  public boolean getTcpNoDelay() throws SocketException{
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getTcpNoDelay();
	  }
	  else{
	    return super.getTcpNoDelay();
	  } 
  }
  
  public int getTrafficClass() throws SocketException{
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.getTrafficClass();
	  }
	  else{
	    return super.getTrafficClass();
	  } 
  }
  
  public boolean isBound(){
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.isBound();
	  }
	  else{
	    return super.isBound();
	  } 
  }
  
  public boolean isClosed(){
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.isClosed();
	  }
	  else{
	    return super.isClosed();
	  } 
  }
  
  public boolean isConnected(){
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.isConnected();
	  }
	  else{
	    return super.isConnected();
	  } 
  }
  
  public boolean isInputShutdown(){
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.isInputShutdown();
	  }
	  else{
	    return super.isInputShutdown();
	  } 
  }
  
  public boolean isOutputShutdown(){
	  if(dsg_sock_org!=null){
		    return  dsg_sock_org.isOutputShutdown();
	  }
	  else{
	    return super.isOutputShutdown();
	  } 
  }
  
  public void sendUrgentData(int data) throws IOException{
	  if(dsg_sock_org!=null){
		   dsg_sock_org.sendUrgentData(data);
	  }
	  else{
	    super.sendUrgentData(data);
	  } 
  }
  
  public void setKeepAlive(boolean on) throws SocketException{
	  if(dsg_sock_org!=null){
		   dsg_sock_org.setKeepAlive(on);
	  }
	  else{
	    super.setKeepAlive(on);
	  } 
  }
  
  public void setOOBInline(boolean on) throws SocketException{
	  if(dsg_sock_org!=null){
		   dsg_sock_org.setOOBInline(on);
	  }
	  else{
	    super.setOOBInline(on);
	  } 
  }
  
  public synchronized void setReceiveBufferSize(int size) throws SocketException{
	  if(dsg_sock_org!=null){
		   dsg_sock_org.setReceiveBufferSize(size);
	  }
	  else{
	    super.setReceiveBufferSize(size);
	  } 
  }
  
  public void setReuseAddress(boolean on) throws SocketException{
	  if(dsg_sock_org!=null){
		   dsg_sock_org.setReuseAddress(on);
	  }
	  else{
	    super.setReuseAddress(on);
	  } 
  }
  
  public synchronized void setSendBufferSize(int size) throws SocketException{
	  if(dsg_sock_org!=null){
		   dsg_sock_org.setSendBufferSize(size);
	  }
	  else{
	    super.setSendBufferSize(size);
	  } 
  }
  
  public void setSoLinger(boolean on, int linger) throws SocketException{
	  if(dsg_sock_org!=null){
		   dsg_sock_org.setSoLinger(on, linger);
	  }
	  else{
	    super.setSoLinger(on, linger);
	  } 
  }
  
  public synchronized void setSoTimeout(int timeout) throws SocketException{
	  if(dsg_sock_org!=null){
		   dsg_sock_org.setSoTimeout(timeout);
	  }
	  else{
	    super.setSoTimeout(timeout);
	  } 
  }
  
  public void setTcpNoDelay(boolean on) throws SocketException{
	  if(dsg_sock_org!=null){
		   dsg_sock_org.setTcpNoDelay(on);
	  }
	  else{
	    super.setTcpNoDelay(on);
	  } 
  }
  
  public void setTrafficClass(int tc) throws SocketException{
	  if(dsg_sock_org!=null){
		   dsg_sock_org.setTrafficClass(tc);
	  }
	  else{
	    super.setTrafficClass(tc);
	  } 
  }
  
  public void shutdownInput() throws IOException{
	  if(dsg_sock_org!=null){
		   dsg_sock_org.shutdownInput();
	  }
	  else{
	    super.shutdownInput();
	  } 
  }
  
  public void shutdownOutput() throws IOException{
	  if(dsg_sock_org!=null){
		   dsg_sock_org.shutdownOutput();
	  }
	  else{
	    super.shutdownOutput();
	  } 
  }
  
  /**
   * In wrapping mode this returns the original socket's description, so log output does not show
   * the tracing layer.
   */
  public String toString(){
	  if(dsg_sock_org!=null){
		    return dsg_sock_org.toString();
	  }
	  else{
	    return super.toString();
	  } 
  }
}
