package hob.tools;

import hob.tools.ca.Helper_ca;
import hob.tools.ca.ca_data;
import hob.tools.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InterruptedIOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Local server thread for the control applet. It listens on a loopback port, takes the applet's
 * setup data on a START request and notifies registered listeners on a STOP request.
 */
public class CtrlAppletServer extends Thread {

	private ServerSocket       dsg_srv_sock         = null;
	
	private String str_name = "CtrlAppletServer";
	
	private String strg_username;
	private String strg_password;
	public String strg_cookie;
	public String str_host_wsp;
	public int in_port_wsp = -1;
	public volatile boolean bo_jws_setup_done = false;
	
	public String strg_props_filename;
	
	Vector dsg_v_listeners = null;

	private DocumentBuilder  dsg_doc_builder;

	private static CtrlAppletServer dsg_ctrlappl_srv = null;
	 
	/**
	 * Returns null unless both webstart bits (1 and 2) are set, or if construction fails. If setup
	 * data do not arrive in time, the JVM exits with code 8.
	 */
	public static CtrlAppletServer m_get_instance() {
		int ing_webstart_mode = CHM.ing_webstart_mode;

		// if webstart and with control applet
		if (   ((ing_webstart_mode & 1) == 1)
		    && ((ing_webstart_mode & 2) == 2)) {
			try {
				dsg_ctrlappl_srv = new CtrlAppletServer(CHM.strg_jws_props);
				dsg_ctrlappl_srv.start();
				// Wait up to 20 seconds till all setup data are delivered
				// by the applet.
				for (int i=0; i < 20 && dsg_ctrlappl_srv.bo_jws_setup_done==false; i++  ){
					// Polls once per second, so the wait is at most about 20 seconds.
					try { Thread.sleep(1000l); } catch (Exception e) {}
				}

				// If setup data wasn't delivered within 20 seconds, we exit.
				if (dsg_ctrlappl_srv.bo_jws_setup_done == false){
					JOptionPane.showMessageDialog(null,
							"Required data are not delivered by applet within the expected time.\n"+
							"Java WebStart will be terminated.",
							"HOB",
							JOptionPane.ERROR_MESSAGE);
					dsg_ctrlappl_srv = null;
					System.exit(8);
				}
			} catch (Exception dsl_e) {
				Log.ds_log.m_log(null, 900,"CHM - setSysParam(): Starting ControlApplet","1027",dsl_e);
			}
		}
		return dsg_ctrlappl_srv;
	}

	
	public CtrlAppletServer(String strl_props_filename) throws Exception {

		Log.ds_log.m_log("hob.controlApplet", 
						 800,
						 str_name + ", v" + "1.06",
						 "485000",
						 null);
		
		dsg_srv_sock = new ServerSocket(0, 5,InetAddress.getByName("127.0.0.1"));
	
		strg_props_filename = strl_props_filename;
		
		// The following instances are needed to create Document objects
		dsg_v_listeners = new Vector();
		DocumentBuilderFactory factory =  DocumentBuilderFactory.newInstance();
		// Received XML must not declare a DOCTYPE or resolve external entities
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		dsg_doc_builder = factory.newDocumentBuilder();
	}
	

	/**
	 * The info file must be written before the first accept, because the applet finds the port
	 * only through that file. If writing fails, the JVM exits with code 7.
	 */
	public void run() {
		// Create a file, in which the actual socket port is written
		// for further access from control applet, since a random port is used in connection.
		int in_rcv_port = dsg_srv_sock.getLocalPort();
		try	{
			m_write_info_file(in_rcv_port,strg_props_filename);
		} catch (Exception dsl_e) {
			String str_msg = "Writing of information file failed.";
			Log.ds_log.m_log("hob.controlApplet", 
					 1000,
					 str_msg,
					 "485001",
					 dsl_e);
			JOptionPane.showMessageDialog(null,
										  "485001: " + str_msg + "\n"
										  + dsl_e.getMessage() + "\n"
										  + str_name + ": will be terminated.",
								          str_name,
							              JOptionPane.ERROR_MESSAGE);
			System.exit(7);
		}

		try {
			while (true) {
				Log.ds_log.m_log("hob.controlApplet", 
						 		 800,
						 		 "Waiting for connection on port " + dsg_srv_sock.getLocalPort(),
						 		 "485011",
						 		 null);
	
				Socket dsl_client  = dsg_srv_sock.accept();
				// A read that blocks longer than 60 seconds throws and ends up as error 485021.
				dsl_client.setSoTimeout(60000);
	
				Log.ds_log.m_log("hob.controlApplet",
								 800,
								 "Connection from " + dsl_client.getRemoteSocketAddress(),
								 "485003",
								 null);
				try {
					// A failed exchange is only reported, and the loop goes on accepting.
					m_handle_connection(dsl_client);
				} 
				catch (Exception dsl_e) {
					// Catch exceptions only, allowing thread to continue execution.
					Log.ds_log.m_log("hob.controlApplet",
							         1000,
							         "Communication with ControlApplet failed: ",
							         "485004",
							         dsl_e);
					JOptionPane.showMessageDialog(null,
												  "485004: Communication with ControlApplet failed: "
												  + dsl_e.getMessage(),
												  str_name,
			                                      JOptionPane.ERROR_MESSAGE);
				}
				finally {
					try {
						dsl_client.close();
					} catch (Exception dsl_e) {
						// on purpose
					}
				}
				// In this mode the socket is not needed anymore
				// after the communication with the control applet.
				if ((CHM.ing_webstart_mode & 4) == 4) {
					Log.ds_log.m_log("hob.controlApplet",
							         800,
							         "485005: Closing ServerSocket",
							         "485104",
							         null);
					// With the socket set to null, the next pass throws at dsg_srv_sock, and the
					// Throwable handler below ends run().
					dsg_srv_sock.close();
					dsg_srv_sock = null;
				}
			} // end of while-loop
		}
		catch (Throwable e) {
			e.printStackTrace();

			Log.ds_log.m_log("hob.controlApplet",
					         800,
					         "End of run().",
					         "485100",
					         null);
		}
			
	} // end run
	
	
	/**
	 * Receive (blocking) data and interpret a request. If the request is
	 * 'STOP', the 'response' will be sent to control applet and after sending
	 * listeners (who registered) will be informed.
	 */
	private void m_handle_connection(Socket dsl_sock) throws Exception {
		DataInputStream 	dsl_in = new DataInputStream(dsl_sock.getInputStream());
		DataOutputStream	dsl_os = new DataOutputStream(dsl_sock.getOutputStream());

		byte[] byr_curr_recv = null;
		String str_xml       = "";
		int in_recv = 0;

		// Portions of application data are read from stream, so we use an output stream.
		ByteArrayOutputStream ds_baout = new ByteArrayOutputStream();
		// Input is read in chunks of up to 4096 bytes and accumulated. The loop continues while
		// m_parse yields an empty string for the bytes so far.
		while (str_xml.length() == 0) {
			try {
				byr_curr_recv = new byte[4096];
				in_recv = dsl_in.read(byr_curr_recv);
			} catch (InterruptedIOException dsl_io) {
				// A read timeout is reported as an InterruptedIOException.
				throw new Exception("485021: Socket with " + dsl_sock.getInetAddress()
									+ " was closed by timeout.");
			}

			// Closing the stream before a complete message has arrived is an error.
			if (in_recv == -1) {
				throw new Exception("485020: Remote side " + dsl_sock.getInetAddress()
									+ " closed connection.");
			}
			
			Log.ds_log.m_trace("hob.controlApplet",
							   str_name + ": 485007: Received from " + dsl_sock.getInetAddress(),
							   byr_curr_recv,
							   0,
							   in_recv);
			
			//----- Write new portion into data output stream --------------
			ds_baout.write(byr_curr_recv, 0, in_recv);
			
			// -------- Can all (sent from client) data be parsed? --------
			str_xml = Helper_ca.m_parse(ds_baout.toByteArray(), "Hash-Expect");
		} // end of while loop

		ds_baout.close();
		Document dsl_document = dsg_doc_builder.parse(new InputSource(new StringReader(str_xml)));
		dsl_document.getDocumentElement().normalize();

		// Request from applet
		Node dsl_root            = dsl_document.getDocumentElement();
		ca_data dsl_axss_request = m_convert_xml_to_ca_data(dsl_root);


		// The mode check ignores case and rejects a missing mode.
		if (dsl_axss_request.getMode() == null || (dsl_axss_request.getMode().equalsIgnoreCase("REQUEST") == false) ){
			throw new Exception("485015: Data packet is no 'Request'");
		}
		// On 'START' request the setup data are taken over and a response is sent.
		if (dsl_axss_request.getType() == null || 
			dsl_axss_request.getType().equalsIgnoreCase("START")){
			
			// A missing type is handled as START.
			Log.ds_log.m_log("hob.controlApplet",
					         800,
					         "Version of connected ControlApplet: " + dsl_axss_request.getSenderversion(),
					         "485101",
					         null);

			Log.ds_log.m_log("hob.controlApplet",
					         800,
					         "Version of web server: " + dsl_axss_request.getVersionwebserver(),
					         "485102",
					         null);
			m_set_username(dsl_axss_request.getUsername());
			m_set_password(dsl_axss_request.getPassword());
			strg_cookie = dsl_axss_request.getCookie();
			str_host_wsp = dsl_axss_request.getAddress();
			in_port_wsp = dsl_axss_request.getPort();
			
			Log.ds_log.m_log("hob.controlApplet",800,"User name: " + strg_username,"485690",null);
			Log.ds_log.m_log("hob.controlApplet",800,"Host WSP: " + str_host_wsp,"485691",null);
			Log.ds_log.m_log("hob.controlApplet",800,"Port WSP: " + in_port_wsp,"485692",null);
			
			// The flag is set before the response is written, so m_get_instance may stop waiting
			// even if the write then fails.
			bo_jws_setup_done = true;
			// Now send response to control applet.
			dsl_os.write(m_setup_response());
		}
		// On 'STOP' request response is sent and all registered listeners are informed
		// (their stop() method is executed).
		else if ((dsl_axss_request.getType().equalsIgnoreCase("STOP"))) {
			// The response goes out before the listeners are stopped. A type other than START or
			// STOP gets no reply.
			dsl_os.write(m_setup_response());
			m_inform_listeners();
		}
	} // end of m_handle_connection
	

	/**
	 * Register a listener, which a STOP request stops.
	 */
	public void m_add_listener(InfCtrlAppletServer dsp_listener){
		dsg_v_listeners.addElement(dsp_listener);
	}

	/**
	 * Inform registered listeners.
	 */
	private void m_inform_listeners(){
		// Listeners are called in registration order on this server thread.
		if (dsg_v_listeners == null) return;
		
		for (int i=0; i< dsg_v_listeners.size(); i++)
			((InfCtrlAppletServer)dsg_v_listeners.elementAt(i)).stop();
	}

	
	/**
	 * Put ca application data contained in xml object into the corresponding data object.
	 */
	private ca_data m_convert_xml_to_ca_data(Node dslparent) {
		ca_data dsl_ca_data = new ca_data();
		NodeList dsl_lst_children = dslparent.getChildNodes();
		Node dsl_node_curr = null;
		String str_element_name = null;
		Element dsl_element = null;

		// Only direct child elements of the root are read. Names are matched case-insensitively
		// and unknown names are ignored. A repeated element overwrites the earlier value.
		for (int i = 0; i < dsl_lst_children.getLength(); i++) {
			dsl_node_curr = dsl_lst_children.item(i);
			if (dsl_node_curr.getNodeType() == Node.ELEMENT_NODE) {
				dsl_element = (Element) dsl_node_curr;
				str_element_name = dsl_element.getNodeName();

				// The fallback -1 matches the initial value of in_port_wsp.
				if (str_element_name.equalsIgnoreCase("port"))
					dsl_ca_data.setPort(XmlHlp.getIntValue(dsl_node_curr, -1));
				else if (str_element_name.equalsIgnoreCase("mode"))
					dsl_ca_data.setMode(XmlHlp.getTextValue(dsl_node_curr));
				else if (str_element_name.equalsIgnoreCase("type"))
					dsl_ca_data.setType(XmlHlp.getTextValue(dsl_node_curr));
				else if (str_element_name.equalsIgnoreCase("cookie"))
					dsl_ca_data.setCookie(XmlHlp.getTextValue(dsl_node_curr));
				else if (str_element_name.equalsIgnoreCase("username"))
					dsl_ca_data.setUsername(XmlHlp.getTextValue(dsl_node_curr));
				else if (str_element_name.equalsIgnoreCase("password"))
					dsl_ca_data.setPassword(XmlHlp.getTextValue(dsl_node_curr));
				else if (str_element_name.equalsIgnoreCase("address"))
					dsl_ca_data.setAddress(XmlHlp.getTextValue(dsl_node_curr));
				else if (str_element_name.equalsIgnoreCase("senderversion"))
					dsl_ca_data.setSenderversion(XmlHlp.getTextValue(dsl_node_curr));
				else if (str_element_name.equalsIgnoreCase("versionwebserver"))
					dsl_ca_data.setVersionwebserver(XmlHlp.getTextValue(dsl_node_curr));
			} // end IF
		} // end FOR
		
		return dsl_ca_data;
	} // end m_convert_xml_to_ca_data
	

	/**
	 * Create the XML response document and wrap it into send data
	 * (supplemented by 'hash_response').
	 */
	private byte[] m_setup_response() throws Exception	{
		// Produces the same reply for both START and STOP.
		Document dsl_doc    = dsg_doc_builder.newDocument();
		Element dsl_root = dsl_doc.createElement("axss");
		dsl_doc.appendChild(dsl_root);

		// Interval of calling applet
		XmlHlp.makeElement("interval", 0, dsl_root);
		// The applet expects mode RESPONSE, and state "0" is sent.
		XmlHlp.makeElement("mode", "RESPONSE", dsl_root);
		XmlHlp.makeElement("state", "0", dsl_root);
		XmlHlp.makeElement("senderversion", "1.06", dsl_root);

		// ---------- Output as xml String ----------------------------------
		Transformer dsl_transformer = TransformerFactory.newInstance().newTransformer();
		
		StringWriter dsl_sw = new StringWriter();
		dsl_transformer.transform(new DOMSource(dsl_doc), new StreamResult(dsl_sw));
		
		String str_xml = dsl_sw.toString();
		// ------------ create senddata object --------------------------------
		byte[] byr = Helper_ca.m_create_senddata(str_xml, "hash_response");
		Log.ds_log.m_trace("hob.controlApplet",
				           str_name + ": 485008: Response",
				           byr);
		return byr;
	} // end m_setup_response
	

	/**
	 * Store in a file the port number, to which control applet has to connect for communication
	 * with the web start application.
	 */
	private void m_write_info_file(int in_port, String strl_props_filename) throws Exception {
		File             dsl_file = null;
		FileOutputStream dsl_os   = null;
		Properties       dsl_info = null;

		// The file lives in CHM.m_OurHome. An existing file is only logged and is then
		// overwritten.
		dsl_file = new File(CHM.m_OurHome + File.separator + strl_props_filename);
		if (dsl_file.exists()) {
			Log.ds_log.m_log("hob.controlApplet", 
					 		 800,
					 		 "The WebStart application seems to be already running or was " +
					 		 "not correctly terminated the last time.",
					 		 "485002",
					 		 null);
		}
		
		// Normal JVM termination removes the file, so a leftover file points to a still-running or
		// abnormally ended instance.
		dsl_file.deleteOnExit();

		// false truncates any previous content.
		dsl_os   = new FileOutputStream(dsl_file, false);
		dsl_info = new Properties();
		// Properties.store writes a comment line, a date line and a single entry, for example
		// "port=51234".
		dsl_info.setProperty("port", String.valueOf(in_port));
		dsl_info.store(dsl_os, "");
		dsl_os.close();
	} // end m_write_info_file


	public void m_set_username(String strl_username){
		strg_username = strl_username;
	}
	
	public String m_get_username(){
		return strg_username;
	}
	
	public String m_get_password(){
		return strg_password;
	}
	
	public void m_set_password(String strl_password){
		strg_password = strl_password;
	}
	
}  // end class CtrlAppletServer
