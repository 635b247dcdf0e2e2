/*
 * Plain holder for one request's fields, each with a getter and a setter that store the value as
 * given, with no checks, trimming or copying. Every string field starts as null, and the port
 * starts at -1.
 */
package hob.tools.ca;

/**
 * A request of the control applet, as CtrlAppletServer reads it from its XML.
 */
public class ca_data {

	/**
	 * -1 stays until setPort is called, so a caller can tell a port that was never set from a real
	 * one; setPort itself accepts any int, negative values included.
	 */
	private int in_port = -1;
	/**
	 * This and the following strings stay null until their setter runs, so callers of the getters
	 * must allow for null.
	 */
	private String str_mode;
	private String str_type;
	private String str_cookie;
	private String str_username;
	private String str_password;
	private String str_address;
	private String str_senderversion;
	private String str_versionwebserver;

	public ca_data() {
	}

	public int getPort() { return in_port; }
	public void setPort(int inl_port) { in_port = inl_port; }

	public String getMode() { return str_mode; }
	public void setMode(String strl_mode) { str_mode = strl_mode; }

	public String getType() { return str_type; }
	public void setType(String strl_type) { str_type = strl_type; }

	public String getCookie() { return str_cookie; }
	public void setCookie(String strl_cookie) { str_cookie = strl_cookie; }

	public String getUsername() { return str_username; }
	public void setUsername(String strl_username) { str_username = strl_username; }

	public String getPassword() { return str_password; }
	public void setPassword(String strl_password) { str_password = strl_password; }

	public String getAddress() { return str_address; }
	public void setAddress(String strl_address) { str_address = strl_address; }

	public String getSenderversion() { return str_senderversion; }
	public void setSenderversion(String strl_senderversion) { str_senderversion = strl_senderversion; }

	public String getVersionwebserver() { return str_versionwebserver; }
	public void setVersionwebserver(String strl_versionwebserver) { str_versionwebserver = strl_versionwebserver; }
}
