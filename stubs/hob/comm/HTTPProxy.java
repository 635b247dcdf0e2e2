/*
 * Working replacement for the maker's HTTP proxy client (hob.comm.HTTPProxy), which can't be had:
 * it opens a tunnel with HTTP CONNECT.
 */
package hob.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

public class HTTPProxy
{
   /**
    * Sends CONNECT for the table's "HOST" (host:port) and reads the reply up to its blank line.
    * @return 0 when the tunnel is up, 1 when the proxy refused it
    */
   public int HTTPAuth(DataInputStream in, DataOutputStream out, Hashtable ht)
         throws IOException, InvocationTargetException
   {
      String host = (String) ht.get("HOST");
      out.write(("CONNECT " + host + " HTTP/1.1\r\nHost: " + host + "\r\n\r\n").getBytes("ISO-8859-1"));
      out.flush();
      String status = readLine(in);
      if (status == null)
         throw new IOException("HTTP proxy closed the connection");
      String line;
      do
      {
         line = readLine(in);
      }
      while (line != null && line.length() > 0);
      String[] parts = status.split(" ");
      return (parts.length > 1 && parts[1].startsWith("2")) ? 0 : 1;
   }

   /** Reads one line byte by byte, so nothing of the tunnel is read ahead. */
   private static String readLine(DataInputStream in) throws IOException
   {
      StringBuilder sb = new StringBuilder();
      int c;
      while ((c = in.read()) != -1 && c != '\n')
      {
         if (c != '\r')
            sb.append((char) c);
      }
      return (c == -1 && sb.length() == 0) ? null : sb.toString();
   }
}
