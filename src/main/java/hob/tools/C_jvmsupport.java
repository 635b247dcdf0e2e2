package hob.tools;

import hob.comm.Hobjni;
import hob.hlc.DefaultBrowser;
import hob.tools.logging.Log;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import java.net.MulticastSocket;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

public class C_jvmsupport {
    /**
     * Chosen once at class initialization and shared by all callers.
     */
    private static final C_jvmsupport dss_tools;
    
    /**
     * The class is loaded by name so this class holds no direct reference to the newer-JVM
     * subclasses. Throwable is caught so that linkage errors on an older JVM also end in null,
     * which makes the caller fall back.
     */
    private static C_jvmsupport load(String class_name) {
        try {
            Class<?> red_class = Class.forName(class_name);
            return (C_jvmsupport) red_class.newInstance();
        } catch (Throwable e) {
            // note: if a C_jvmsupport subclass cannot be loaded, the caller
            // falls back to another implementation, so a warning is enough.
            Log.ds_log.m_log(null, 1000, "No JVM-support (" + class_name + ")", null, e);
            return null;
        }
    }
    
    /*
     * Picks the most capable implementation available on the running JVM,
     * falling back to this default implementation.
     */
    private static C_jvmsupport init_tools() {
        C_jvmsupport red = null;
        
        // Tries the newest implementation the version allows, then the next one, and finally this
        // base class.
        if (CHM.in_jvm_version >= 0x01060000) {
            red = load("hob.tools.C_jvmsupport16");
            if (red != null)
                return red;
        }

        if (CHM.in_jvm_version >= 0x01050000) {
            red = load("hob.tools.C_jvmsupport15");
            if (red != null)
                return red;
        }
        
        return new C_jvmsupport();
    }

    static {
        dss_tools = init_tools();
    }
    
    public static C_jvmsupport get_tools() {
        return dss_tools;
    }

    /**
     * Appends (host, Integer port) pairs to a_proxies. Returns -1 when CHM.vendor is not 0, and 0
     * when no proxy is set or the host is bypassed. The returned count is the vector's size / 2,
     * so entries already in a_proxies are counted too.
     */
    public int get_http_proxies(String a_host, int a_port, Vector a_proxies) throws Exception {
        if (CHM.vendor != 0) {
            // this code is available on Windows-clients only
            return -1;
        }
        
        // derive protocol from port
        String dest = null;
        switch (a_port) {
            case 21: dest = "ftp://"; break;
            case 70: dest = "gopher://"; break;
            case 80: dest = "http://"; break;
            case 443: dest = "https://"; break;
            default: dest = "socks://"; break;
        }
        // HTTP Proxy provided by MS
        Hobjni hobjni= new Hobjni(CHM.m_OurHome);
                // Obtain the proxy information for the URL.
                // element 0 contains the proxies
                // element 1 contains the bypass addresses
                // element 2 contains flags
        String szHttpProxy[] = hobjni.getProxyServer(dest + a_host);
        // The returned array must have at least three elements.
        System.out.println("MS HTTP Proxy: " + szHttpProxy[2]);

        // HTTP Proxy deactivated
        if ((szHttpProxy[0] == null) || (szHttpProxy[0].length() == 0))
            return 0;
        // we parse szHttpProxy[0] and get the http-proxy host and port;
        // further proxies are separated by ';', so the port's ':' is looked for before the first ';'
        int pos_colon2 = szHttpProxy[0].indexOf(";");
        int pos_colon1 = szHttpProxy[0].lastIndexOf(":", pos_colon2 == -1 ? szHttpProxy[0].length() : pos_colon2);
        // Used when a proxy entry has no ":port".
        int int_http_port = 8080;  // default http port for proxy
        String http_host = null;
        String str_port = null;
        String str_remain_proxy = null;

        if (pos_colon1 == -1) {
            http_host = pos_colon2 == -1 ? szHttpProxy[0] : szHttpProxy[0].substring(0, pos_colon2);
            str_remain_proxy = pos_colon2 == -1 ? null : szHttpProxy[0].substring(pos_colon2 + 1);
        } else {
            http_host = szHttpProxy[0].substring(0,pos_colon1);               // Hostname  http_proxy
            pos_colon2 = szHttpProxy[0].indexOf(";",pos_colon1 + 1);            // find next ';'
            if (pos_colon2 == -1) {
                str_port = szHttpProxy[0].substring(pos_colon1 + 1,szHttpProxy[0].length());
            } else {
                str_port = szHttpProxy[0].substring(pos_colon1 + 1,pos_colon2);
                str_remain_proxy = szHttpProxy[0].substring(pos_colon2 + 1,szHttpProxy[0].length());
            }
            // A missing or non-numeric port, as in "host:" or "host:x", throws
            // NumberFormatException.
            int_http_port = Integer.parseInt(str_port);
        }
            // now we analyse szHttpProxy[1] for bypass addresses
        if ((szHttpProxy[1] != null) && (szHttpProxy[1].length() > 0)) {
            // Bypass entries are separated by spaces or ';'. They are checked only after the first
            // proxy is parsed, so a bad port throws even for a bypassed host.
            StringTokenizer st = new StringTokenizer(szHttpProxy[1]," ;",false);
            while (st.hasMoreElements()) {
                System.out.println("MS HTTP Bypass connect to '" + a_host + ":" + a_port + "'");
                String str_bypass_always = st.nextToken();
                int pos_star = str_bypass_always.indexOf('*');
                // Without '*', only an exact, case-sensitive host match bypasses.
                if (pos_star == -1) {
                    // probably a hostname or ip address  (as there is not star-character)
                    if (a_host.equals(str_bypass_always)) {
                        // for this host connect w/o http connect
                        return 0;    // cancel honouring of MS HTTP Proxies
                    }
                } else {
                    // we find a star in szHttpProxy[1] and take the part after *
                    // as any domain connect must be ended with this substring
                    String str_bypass_part = str_bypass_always.substring(pos_star + 1,str_bypass_always.length());
                    // Text before the '*' is ignored. For example, "*.local" becomes ".local" and
                    // matches "pc.local". A lone "*" leaves an empty suffix and matches every
                    // host.
                    if (a_host.endsWith(str_bypass_part)) {
                        // for this host connect w/o http connect
                        return 0;    // cancel honouring of MS HTTP Proxies
                    }
                }
            } // while stringtokenizer.hasMoreElements
        } // Bypass-Information provided by MS (OK)
        if (http_host == null)
            return 0;

        a_proxies.addElement(http_host);
        a_proxies.addElement(new Integer(int_http_port));

        // Example: "p1:3128;p2;p3:80" gives (p1,3128), (p2,8080), (p3,80) and returns 3 if
        // a_proxies started empty.
        while ((str_remain_proxy != null) && (str_remain_proxy.length() != 0)) {
            // remaining proxies

            pos_colon2 = str_remain_proxy.indexOf(";");
            pos_colon1 = str_remain_proxy.lastIndexOf(":", pos_colon2 == -1 ? str_remain_proxy.length() : pos_colon2);
            str_port = null;
            int_http_port = 8080;

            if (pos_colon1 == -1) {
                http_host = pos_colon2 == -1 ? str_remain_proxy : str_remain_proxy.substring(0, pos_colon2);
                str_remain_proxy = pos_colon2 == -1 ? null : str_remain_proxy.substring(pos_colon2 + 1);
            } else {
                http_host = str_remain_proxy.substring(0, pos_colon1); // Hostname  http_proxy
                pos_colon2 = str_remain_proxy.indexOf(";", pos_colon1 + 1); // find next ';'
                if (pos_colon2 == -1) {
                    str_port = str_remain_proxy.substring(pos_colon1 + 1,
                        str_remain_proxy.length());
                    str_remain_proxy = null;
                } else {
                    str_port = str_remain_proxy.substring(pos_colon1 + 1,
                        pos_colon2);
                    str_remain_proxy = str_remain_proxy.substring(pos_colon2 + 1,
                        str_remain_proxy.length());
                }
                int_http_port = Integer.parseInt(str_port);
            }

            a_proxies.addElement(http_host);
            a_proxies.addElement(new Integer(int_http_port));
        } // while remaining proxies

        return a_proxies.size() / 2;
    }
    
    public void set_time_to_live(MulticastSocket ms, int ttl) throws IOException {
        // Multicast TTL is limited to 0–255, so larger values are capped. Negative values are
        // passed on to setTimeToLive().
        if (ttl > 255) {
            ttl = 255;
        }
        
        ms.setTimeToLive(ttl);
}
    
/**
 * Null means no proxy tunnel can be built at this JVM level.
 */
public Socket m_get_http_socket(String proxyHost, int proxyPort, String host, int port, boolean[] ssl) {
        return null;
    }
    
    /**
     * The cause is dropped at this level.
     */
    public HOBException create_hob_exception(int code, String msg, Throwable cause) {
        return new HOBException (code, msg);
    }
    
    /**
     * False tells the caller the window state was not changed.
     */
    public boolean m_set_always_on_top(Window wnd, boolean on) {
        return false;
    }

    public void m_showDlg(Dialog dlg) {
        dlg.show();
    }

    public void m_showWnd(Window wnd) {
        wnd.show();
    }
    
    public int m_get_extended_state(Frame frame) {
        return 0;
    }
    
    /**
     * Emulates frame states by setting bounds. Maximize covers the screen from 0,0, iconify
     * shrinks the frame to zero size, and normal restores rcb4max if one was given. Other states
     * are ignored.
     */
    public void m_set_extended_state(Frame frame, int state, Rectangle rcb4max) {
        if (state == Frame.MAXIMIZED_BOTH) {
            Dimension sc_size = Toolkit.getDefaultToolkit().getScreenSize ();
            frame.setBounds (0, 0, (int) sc_size.getWidth(), (int) sc_size.getHeight());
        }
        else if (state == Frame.ICONIFIED) {
            frame.setBounds (0,0,0,0);
        }
        else if (state == Frame.NORMAL) {
            if (rcb4max != null)
                frame.setBounds(rcb4max);
        }    
    }
    
    public void m_mail(String target) throws Exception {
        throw new Exception("The function m_mail() is not supported in this version of the JVM");
    }

    public void m_browse(String target) throws Exception {
        DefaultBrowser.openURL(target);
    }
}
