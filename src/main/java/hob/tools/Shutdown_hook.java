/*
 * As a Thread, its run first logs out sessions through CHM. If the startup settings have eatype 1,
 * CHM holds a VPN object and its logoff flag is set, it then sends a logoff through WSP_Auth with
 * the stored user and password.
 */
package hob.tools;

import hob.comm.WSP_Auth;
import hob.tools.logging.Log;

/**
 * Shutdown_hook catches unexpected termination. 
 */
public class Shutdown_hook extends Thread
{
  public void run()
  {
    try
    {
      // Logout HOB sessions
      CHM.m_logout();
    }
    catch( Exception ds_e )
    {
      Log.ds_log.m_log( null, 900, "Shutdown_hook - run(): ", null, ds_e );
    }

    Startup ds_startup = CHM.get_startup();
    if( ds_startup != null &&
        ds_startup.eatype == 1 &&
        CHM.vRD_VPN != null &&
        CHM.bo_rdvpn_logoff )
    {
      // Log off from Remote Desktop VPN
      String[] strp_user_pwd = new String[3];
      strp_user_pwd[0] = ds_startup.user;
      strp_user_pwd[1] = ds_startup.password;
      String stp_http_proxy_ineta = "*";
      // Failures in either step are caught and logged, so the VPN logoff is still tried when the
      // session logout throws.
      try
      {
        WSP_Auth.connect_to( strp_user_pwd, stp_http_proxy_ineta, 8080, "" , 0, "HOB-LOGOFF", true, CHM.vRD_VPN, null );
      }
      catch( Throwable ds_exp )
      {
        Log.ds_log.m_log( null, 900, "Shutdown_hook - run(): WSP_Auth.connect_to()", null, ds_exp );
      }
      Log.ds_log.m_info( "Shutdown_hook - run(): RD VPN logged off" );
    }
  }
}
