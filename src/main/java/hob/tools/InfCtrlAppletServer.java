package hob.tools;

/**
 * A interface for a server that has to be stopped by an applet.<BR>
 * 
 */
public interface InfCtrlAppletServer
{
	/**
	 * Tell the server that it has to stop.<BR>
	 *
	 */
	public void stop();
}
