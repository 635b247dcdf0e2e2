package hob.tools.tracer;

import hob.tools.logging.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * This is an intputstream to trace the incoming bytes of a Socket.<br>
 * This is a wrapping class wrapping an existing input stream.
 */
public class //##################################################
             trace_is
//#################################################
extends InputStream{
/**
 * The wrapped input stream
 */
private InputStream dsg_is;
	
private trace_writer dsg_trace_writer;		

/**
 * Creates an input stream out of the given input stream
 * @param dsl_is This input stream is wrapped 
 * @param dsl_trace_writer The writer saving the information
 */
public trace_is(InputStream dsl_is, trace_writer dsl_trace_writer){
	super();
	dsg_is = dsl_is;
	dsg_trace_writer = dsl_trace_writer;
}
	
/**
 * Reads from the wrapped input stream and also writes the to the trace
 */
public int read() throws IOException{
  // End of stream (-1) writes a FIN instead of data, and every further -1 read writes another one.
  int in_read = dsg_is.read();
  if(in_read > -1){
	  // Trace errors are logged and swallowed, so the byte is still returned to the caller.
	  try{
		  byte[]	byr = new byte[1];
		  byr[0] = (byte) in_read;
		  dsg_trace_writer.m_write_packet(byr,0,byr.length,true, trace_writer.PROTOCOL_TCP);
	  }
	  catch (Exception dsl_e) {
	      Log.ds_log.m_log(null, 1000,"Exception", new Integer(15), dsl_e);
	  }
  }
  else{
	  try{
		  dsg_trace_writer.m_write_tcp_fin(true);
	  }
	  catch (Exception dsl_e) {
	      Log.ds_log.m_log(null, 1000,"Exception", new Integer(16), dsl_e);
	  }
  }
  return in_read;
}
	
/**
 * Reads from the wrapped input stream and also writes the to the trace
 */
public int read(byte[] b) throws IOException {
	
	// Goes through the three-argument read, so the bytes are traced there, once.
	return read(b,0, b.length);
	
	
}

/**
 * Reads from the wrapped input stream and also writes the to the trace
 */
public int read(byte b[], int off, int len) throws IOException {
	  
	  int in_read = dsg_is.read(b, off, len);
	  
	  if(in_read > -1){
		  try{
			  // Traces in_read bytes, the count actually filled, not len. A 0 return traces an
			  // empty packet.
			  dsg_trace_writer.m_write_packet(b,off,in_read,true, trace_writer.PROTOCOL_TCP);
		  }
		  catch (Exception dsl_e) {
		      Log.ds_log.m_log(null, 1000,"Exception", new Integer(17), dsl_e);
		  }	  
	  }
	  else{
		  try{
			  dsg_trace_writer.m_write_tcp_fin(true);
		  }
		  catch (Exception dsl_e) {
		      Log.ds_log.m_log(null, 1000,"Exception", new Integer(18), dsl_e);
		  }
	  }
	  
	  return in_read;
}
}
