/*
 * Replaces the default JVM-support behaviour with Java 5 APIs. Proxies are found through the
 * default ProxySelector, and an HTTPS connection can be opened through an HTTP proxy to obtain its
 * socket. Always-on-top, setVisible, exception causes and frame extended state map directly onto
 * the matching AWT calls.
 */
package hob.tools;

import hob.tools.logging.Log;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

/**
 * note: try to call objects derived from this class at run-time only, not
 * during HOB build time, as the JVM might not be compatible.
 */ 
public class C_jvmsupport15 extends C_jvmsupport {
    public C_jvmsupport15() { }
    
    @Override
    public int get_http_proxies(String a_host, int a_port, Vector a_proxies) throws Exception {
        URL dest_url;
        if ((CHM.vRD_VPN != null) || (a_port == 443))
            dest_url = new URL("https", a_host, "/");
        else
            dest_url = new URL("http", a_host, "/");
        
        List proxy_list = ProxySelector.getDefault().select(dest_url.toURI());
        
        // a_proxies may already hold entries, so only the elements added here are counted. Each
        // proxy adds a host and an Integer port: starting with 2 elements and adding 2 proxies
        // gives size 6, so 4 new elements and a result of 2.
        int startsize = a_proxies.size();
        
        for (Iterator it = proxy_list.iterator(); it.hasNext(); ) {
            Proxy p = (Proxy)it.next();
            // DIRECT and SOCKS entries are skipped.
            if (p.type() != Proxy.Type.HTTP)
                continue;
            
            InetSocketAddress proxy_host = (InetSocketAddress)p.address();
            String http_host = proxy_host.getHostName();
            int int_http_port = proxy_host.getPort();
            
            a_proxies.addElement(http_host);
            a_proxies.addElement(new Integer(int_http_port));
        }
        
        int num_proxies = a_proxies.size() - startsize;
        
        if (num_proxies == 0)
            Log.ds_log.m_info ("No HTTP Proxy detected");

        return num_proxies / 2;
    }

    @Override
    public Socket m_get_http_socket(String proxyHost, int proxyPort, String host, int port, boolean[] ssl) {
        // Returns null unless the target uses the same HTTPS condition as get_http_proxies().
        if (!((CHM.vRD_VPN != null) || (port == 443)))
            return null;

        Proxy httpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));

        URLConnection urlConn = null;
        Hob_ssl_factory ourSF = null;

        try {
            String server = "https://" + host;
            if (port != 443)
                server += (":" + port);
            URL url = new URL (server);
            urlConn = url.openConnection (httpProxy);
            // The connection's own SSL factory is wrapped so that, after connect(), the socket it
            // created can be taken from the wrapper with getDs_socket().
            ourSF = new Hob_ssl_factory (((HttpsURLConnection) urlConn).getSSLSocketFactory ());
            ((HttpsURLConnection) urlConn).setSSLSocketFactory (ourSF);
            urlConn.connect ();
        } catch (Exception ex) {
            // On failure, the wrapper is closed if it was created, and null is returned.
            CHM.showException(1, ex, 0, "get http_socks");
            if (ourSF != null)
                ourSF.m_close();
            return null;
        }

        if (ourSF == null)
            return null;

        // ssl[0] reports to the caller that the returned socket came from an HTTPS connection.
        if (ssl != null)
            ssl[0] = true;

        return ourSF.getDs_socket();
    }
    
    @Override
    public boolean m_set_always_on_top(Window wnd, boolean on) {
        // "forwarding" function
        wnd.setAlwaysOnTop(on);
        return true;
    }
    
    @Override
    public void m_showDlg(Dialog dlg) {
        dlg.setVisible(true);
    }
    
    @Override
    public void m_showWnd(Window wnd) {
        wnd.setVisible(true);
    }

    @Override
    public HOBException create_hob_exception(int code, String msg, Throwable cause) {
        return new HOBException (code, msg, cause);
    }
    
    @Override
    public int m_get_extended_state(Frame frame) {
        return frame.getExtendedState();
    }
    
    @Override
    public void m_set_extended_state(Frame frame, int state, Rectangle rcb4max) {
        frame.setExtendedState(state);
    }

}
