/*
 * Holds startup, login, server, LDAP and proxy settings as public fields, each with a default from
 * its initialiser, so a new instance is a complete default configuration. Shutdown_hook reads
 * fields directly from the instance that CHM returns: it checks eatype and takes user and
 * password. save passes persistence to the superclass together with a fresh default instance.
 */
package hob.tools;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

public class Startup extends DefaultSerializablePNode {
	public boolean   disable_paged_search   = true; 
   public boolean   sysuser               = true;
   public boolean   userfromurl           = false;
   public boolean   sso                   = false;
   public boolean   computername          = false;
   public boolean   createuser            = false;
   public boolean   secure                = false;
   public boolean   autologon             = false;
   public boolean   savepw                = false;
   public boolean   showsavpw             = true;
   public boolean   showadv               = true;
   public boolean   toweb                 = true;
   public boolean   web_do_auth           = true;
   public boolean   writeenable           = true;
   public int       writeto               = 0;
   public boolean   hxml_format           = false;
   public boolean   localsave             = true;
   public boolean   searchps              = false;
   public boolean   http_proxy            = false;
   public boolean   http_proxy_file       = false;
   public boolean   splittdatabase        = false;
   public boolean   enable_remote_mgnt    = false;
   public boolean   silent                = false;
   public boolean   hllapihidesess        = true;
   public boolean   run_once              = false;
   public boolean   ldapinsertoc          = true;
   public boolean   ldapuserdefined       = false;
   public boolean   OK                    = true;
   public boolean   sm_viewbtn_visible    = true;
   public boolean   use_javaSSL           = false;
   public boolean   use_MS_keystore       = false;
   public boolean   distdhom              = false;
   public boolean   ldap_pw_sha           = false;
   public boolean   change_pw             = false;
   public boolean   localconfig           = true;
   public boolean   showpwchange          = true;
   public int       ctype                 = 0;
   public int       failsave              = 0;
   public int       http_proxy_state      = 0;
   public int       port                  = 13270;
   public int       metport               = 13270;
   public int       mgnt_own_port         = 13274;
   public int       own_port              = 13272;
   public int       timeout               = 300;
   public int       metstatus             = 0;
   public int       mucastttl             = 1;
   /**
    * 389 is the standard LDAP port.
    */
   public int       ldapport              = 389;
   public int       srvtype               = 2;
   public int       conncnfps             = 0;
   public int       http_proxy_port       = 8080;
   public int       inherit               = 3;
   public int       Mode                  = 1;
   public int       kerb5_state           = 0;
   public int       radiusidentifier      = -1;
   public int       ldaptimeout           = 300;
   public int       mode_srv_detect       = 0;
   public int       conf_wsp              = 1;
   public int       load_cert_appl        = 0;
   public int       ucproxy_run_mode      = 1;
   public int       conn_state            = 0;
   public int       sm_views_mode         = 0;
   public int       dotrace               = 0;
   /**
    * Shutdown_hook sends the VPN logoff only when this is 1, so with the default of 0 no logoff is
    * sent.
    */
   public int       eatype                = 0;
   public int       pkcs11_library_type   = 0;
   public int       user_keystore         = 0;
   public int       action_untrusted_cert = 0;
   public int       radiushashexpires     = 0;

   /**
    * Each String field below starts non-null, most as the empty string, so a fresh instance holds
    * no null texts.
    */
   public String    cert                 = "";
   public String    sdh_cert             = "";
   public String    context              = "";
   public String    kerb5_realm          = "";
   public String    kerb5_kdc            = "";
   public String    ldaproot             = "";
   /**
    * These defaults are standard LDAP schema names: the person object class, the
    * groupOfUniqueNames group class and its uniqueMember membership attribute.
    */
   public String    ldapkeyuser          = "person";
   public String    ldapkeygroup         = "groupofuniquenames";
   public String    ldapkeymembership    = "uniquemember";
   public String    ldapkeymember        = "";
   public String    ldapuserprefix       = "";
   public String    ldapgroupDN          = "";
   public String    ldapgroupmemberattr  = "";
   public String    ldapsearchuser       = "";
   public String    ldapsearchuserpw     = "";
   public String    ldapsearchuserstart  = "";
   public String    ldapsearchattr       = "";
   public String    ldapsearch_ok_id     = "";
   public String    ldapsearch_ok_dn     = "";
   public String    ldapsearch_ok_attr   = "";
   /**
    * Shutdown_hook copies user and password into the first two slots of the credential array for
    * its logoff call.
    */
   public String    user                 = "guest";
   public String    password             = "";
   public String    newpassword          = "";
   public String    hostip1              = "localhost";
   public String    hostip2              = "";
   public String    metip                = "";
   public String    mucastgrp            = "228.72.79.66";
   /**
    * The three path fields default to ".", the current directory.
    */
   public String    installdir           = ".";
   public String    specinstalldir       = ".";
   public String    basepath             = ".";
   public String    weburl               = "";
   public String    timestamp            = "";
   public String    managerof            = "";
   public String    http_proxy_ip        = "";
   public String    failsavename         = "";
   public String    radiusserverstate    = "";
   public String    radiusfrom           = "";
   public String    tcptrace             = "";
   public String    storageBase          = "";
   public String    logonDlgTitle        = "";

   public String    filepath             = "";
   /**
    * Each instance gets its own empty Vector, and the transient modifier keeps the list out of
    * Java serialization.
    */
   public transient Vector vWSPSrvList      = new Vector();

   /**
    * Forwards the node and flag to the superclass along with a newly constructed Startup. That
    * instance holds exactly the initial values declared above, so changing a default here also
    * changes what save receives.
    */
   public void save( PNode node, boolean bop_default ) throws InvocationTargetException, IllegalAccessException
   {
      super.save( node, new Startup(), bop_default );
   }
}
