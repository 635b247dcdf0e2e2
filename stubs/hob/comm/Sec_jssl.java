/*
 * Working replacement for the maker's JSSE provider (hob.comm.Sec_jssl), which can't be had:
 * TLS through javax.net.ssl and the default SSLContext, so javax.net.ssl.trustStore is honoured.
 */
package hob.comm;

import hob.ssl.HSISTR;
import hob.tools.HOBException;
import hob.tools.I_sec_provider;
import hob.tools.i_callback;

import java.awt.Component;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class Sec_jssl implements I_sec_provider
{
   protected SSLContext context;

   public void m_init(Component parent, boolean nv) throws Throwable
   {
      context = SSLContext.getDefault();
   }

   /**
    * @param prot the host name, or a connected Socket to layer TLS on
    * @param handshake true to complete the handshake now
    */
   public Socket SSLConnect(Object prot, int port, boolean handshake, Component parent,
         i_callback dongleCallback, Object hsistr) throws Exception
   {
      SSLSocketFactory factory = m_get_factory(dongleCallback, hsistr);
      SSLSocket sock;
      if (prot instanceof Socket)
      {
         Socket plain = (Socket) prot;
         sock = (SSLSocket) factory.createSocket(plain, plain.getInetAddress().getHostName(), port, true);
      }
      else
         sock = (SSLSocket) factory.createSocket((String) prot, port);
      if (handshake)
         sock.startHandshake();
      return sock;
   }

   public void m_logout() throws Exception
   {
      context = null;
   }

   public SSLSocketFactory m_get_factory(i_callback dongleCallback, Object hsistr)
   {
      try
      {
         if (context == null)
            context = SSLContext.getDefault();
      }
      catch (Exception e)
      {
         throw new IllegalStateException(e.toString());
      }
      return context.getSocketFactory();
   }

   /** JSSE keeps no such store: there is none. */
   public HSISTR m_get_hsistr(String alias) throws IOException, HOBException
   {
      return null;
   }

   /** The default trust manager, over javax.net.ssl.trustStore or the JDK's cacerts. */
   public X509TrustManager m_get_trustmanager(char[] labelup) throws HOBException
   {
      try
      {
         TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         tmf.init((KeyStore) null);
         TrustManager[] tms = tmf.getTrustManagers();
         for (int i = 0; i < tms.length; i++)
         {
            if (tms[i] instanceof X509TrustManager)
               return (X509TrustManager) tms[i];
         }
      }
      catch (Exception e)
      {
         throw new HOBException(1, e.toString());
      }
      throw new HOBException(1, "no X509 trust manager");
   }
}
