/*
 * Per-side EOF flags plus abstract client and server receive methods, each taking and returning a
 * dsd_gather_ij1 chain.
 */
package hob.proxy.cdh;

public abstract class jsuchsup
{
	public boolean boc_eof_client;
	public boolean boc_eof_server;
	
	public abstract dsd_gather_ij1 m_recv_client(dsd_gather_ij1 pdsl_send_list);

	public abstract dsd_gather_ij1 m_recv_server(dsd_gather_ij1 pdsl_send_list);
	
}
