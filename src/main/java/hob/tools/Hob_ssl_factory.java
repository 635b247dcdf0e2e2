/*
 * Wraps an SSLSocketFactory, passing every socket creation and cipher suite query to it while
 * remembering the socket it last returned. Each createSocket overload overwrites that socket, so
 * getDs_socket and m_close act only on the newest one. Only the one-argument constructor sets the
 * wrapped factory that all these calls delegate to.
 */
package hob.tools;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

public class Hob_ssl_factory extends SSLSocketFactory
   {
   private SSLSocketFactory originalFactory;
   /**
    * Last socket handed out by any createSocket overload; earlier sockets are not tracked here.
    */
   private Socket ds_socket;

   public Hob_ssl_factory()
       {
      System.out.println("Hob_ssl_factory.Hob_ssl_factory()");
      }

    public Hob_ssl_factory(SSLSocketFactory originalFactory)
       {
       this.originalFactory = originalFactory;
      System.out.println("Hob_ssl_factory.Hob_ssl_factory()");
      }

    /**
     * Layers TLS over an already connected socket; with autoClose set, closing the returned socket
     * also closes ds_socket_in, as defined by SSLSocketFactory.
     */
    @Override
    public Socket createSocket(Socket ds_socket_in, String str_host, int im_port, boolean autoClose) throws IOException
        {
        System.out.println("Hob_ssl_factory.createSocket() to " + str_host + ":" + im_port );
        ds_socket = originalFactory.createSocket(ds_socket_in, str_host, im_port, autoClose);
        return(ds_socket);
        }

    @Override
    public String[] getDefaultCipherSuites()
       {
        return originalFactory.getDefaultCipherSuites();
       }

    @Override
    public String[] getSupportedCipherSuites()
       {
        return originalFactory.getSupportedCipherSuites();
       }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException
       {
        ds_socket = originalFactory.createSocket(host, port);
        return(ds_socket);
        }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException
       {
        ds_socket = originalFactory.createSocket(address, port);
        return(ds_socket);
       }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws
            IOException, UnknownHostException
       {
        ds_socket = originalFactory.createSocket(host, port, localHost, localPort);
        return(ds_socket);
       }

    @Override
    public Socket createSocket(InetAddress address, int port,
            InetAddress localAddress, int localPort) throws IOException
       {
        ds_socket = originalFactory.createSocket(address, port, localAddress, localPort);
        return(ds_socket);
        }

    /**
     * Null before any socket is created and after m_close.
     */
    public Socket getDs_socket()
        {
        return(ds_socket);
        }

    public void m_close()
        {
        if (ds_socket != null)
            {
            try
                {
                ds_socket.close();
                }
            catch (Exception ds_exc)
                {
                }
            // Cleared even when close threw, so a second m_close does nothing.
            ds_socket = null;
            }
        }
   }
