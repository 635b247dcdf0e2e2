/*
 * Plain stand-in for the maker's gateway sign-in service (hob.comm.WSP_Auth), which is not
 * rebuilt: "SOCKS" connects straight to the target, "HOB-LOGOFF" signs nothing off.
 */
package hob.comm;

import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

public class WSP_Auth
{
   public static Socket connect_to(String[] userPwd, String httpProxy, int proxyPort, String host,
         int port, String mode, boolean bWait, Vector rdVpn, Object user) throws IOException
   {
      if ("SOCKS".equals(mode))
         return new Socket(host, port);
      return null;
   }
}
