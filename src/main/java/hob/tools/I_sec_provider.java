/*
 * Declares a provider of SSL connections, with setup against a parent component, connecting a
 * socket to a port, logout, and lookup of a socket factory, an HSISTR by alias, or a trust
 * manager.
 */
package hob.tools;

import hob.ssl.HSISTR;

import java.awt.Component;
import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Provider of SSL connections, socket factories and trust managers.<BR>
 *
 */
public interface I_sec_provider
{
	void m_init(Component parent, boolean nv)
	    throws Throwable;

	/**
	 * The hsistr argument is a plain Object here, while m_get_hsistr returns an HSISTR.
	 */
	Socket SSLConnect(Object prot, int port, boolean requireClientAuth, Component parent,
	    i_callback dongleCallback, Object hsistr)
	    throws Exception;

	void m_logout()
	    throws Exception;

	SSLSocketFactory m_get_factory(i_callback dongleCallback, Object hsistr);

	HSISTR m_get_hsistr(String alias)
	    throws IOException, HOBException;

	X509TrustManager m_get_trustmanager(char[] labelup)
	    throws HOBException;
}
