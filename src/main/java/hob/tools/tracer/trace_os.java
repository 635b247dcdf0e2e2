package hob.tools.tracer;

import hob.tools.logging.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Same as trace_is but for the outgoing bytes.
 * @see trace_is
 */
public class trace_os//###############################################
 extends DataOutputStream{

private trace_writer dsg_trace_writer;

//---------------------------------------------------------
/**
 * Creates an output stream out of the given output stream
 * @param dsl_os This output stream is wrapped 
 * @param dsl_trace_writer The writer saving the information
 */
public trace_os(OutputStream dsl_os, trace_writer dsl_trace_writer) {
   
   // Only write(int) and write(byte[],int,int) are traced. DataOutputStream's writeInt and similar
   // methods write to the wrapped stream directly and bypass them.
   super(dsl_os);
   dsg_trace_writer = dsl_trace_writer;
}

//---------------------------------------------------------
public void write(int in_to_write) throws IOException{

   // A byte is traced only after the wrapped write returns, so a failed write is not recorded.
   // Trace exceptions are logged, not thrown.
   super.write(in_to_write);
   
   try{
  	  byte[]	byr = new byte[1];
  	  byr[0] = (byte) in_to_write;
      dsg_trace_writer.m_write_packet(byr,0,byr.length,false, trace_writer.PROTOCOL_TCP);
   }
   catch (Exception dsl_e) {
      Log.ds_log.m_log(null, 1000,"Exception", new Integer(15), dsl_e);

   }	  
}

//---------------------------------------------------------
public void write(byte abyr[], int inlOffset, int inlLength) throws IOException{

   super.write(abyr,inlOffset,inlLength);

   try{
      dsg_trace_writer.m_write_packet(abyr,inlOffset,inlLength,false, trace_writer.PROTOCOL_TCP);
   }
   catch (Exception dsl_e) {

      dsl_e.printStackTrace();
   }
}
}
