/*
 * Sends System.err into a buffer while the library logs one record and one info message, restores
 * the stream, and checks the lines the SLF4J binding on the classpath printed there.
 */
package hob.tools.logging;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** With SLF4J on the caller's classpath, the library logs through it. */
public class LogSlf4jTest
{
   @Test
   public void logRecordsGoToSlf4j() throws Exception
   {
      PrintStream err = System.err;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      System.setErr(new PrintStream(out, true));
      try
      {
         assertTrue(Log.ds_log instanceof LogSlf4j);
         Log.ds_log.m_log("hob.test", 900, "disk almost full", "4711", null);
         Log.ds_log.m_info("started");
      }
      finally
      {
         System.setErr(err);
      }
      String text = out.toString();
      // Level 900 comes out as WARN under the given logger name with the message and the 4711
      // argument, while m_info logs under "hob".
      assertTrue(text, text.contains("WARN hob.test - ") && text.contains("disk almost full") && text.contains("4711"));
      assertTrue(text, text.contains("INFO hob - ") && text.contains("started"));
   }
}
