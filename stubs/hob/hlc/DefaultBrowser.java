/*
 * Stand-in for the host launcher's browser helper (hob.hlc.DefaultBrowser), which can't be had:
 * it hands the URL to this platform's browser command.
 */
package hob.hlc;

import java.io.IOException;

public class DefaultBrowser
{
   public static void openURL(String url) throws IOException
   {
      String os = System.getProperty("os.name").toLowerCase();
      String[] cmd;
      if (os.indexOf("windows") != -1)
         cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
      else if (os.indexOf("mac") != -1)
         cmd = new String[] { "open", url };
      else
         cmd = new String[] { "xdg-open", url };
      Runtime.getRuntime().exec(cmd);
   }
}
