package hob.tools.ca;

import java.security.MessageDigest;

/**
 * Framing of the messages between the control applet and CtrlAppletServer. A message is a head
 * of "name: value" lines, a blank line and the XML body:
 * <pre>
 * Content-Length: 123
 * Hash-Expect: (SHA-256 of the body, in hex)
 *
 * &lt;axss&gt;...
 * </pre>
 * Head lines end with CRLF; the body is UTF-8.
 */
public class Helper_ca {

	/**
	 * @param byr_received all bytes received so far
	 * @param str_hash_name the head line that holds the body's hash
	 * @return "" while the message is incomplete, else its XML body
	 * @throws Exception on a head without length or hash, or a hash that does not match
	 */
	public static String m_parse(byte[] byr_received, String str_hash_name) throws Exception {
		String str_all = new String(byr_received, "ISO-8859-1");
		int in_head_end = str_all.indexOf("\r\n\r\n");
		if (in_head_end == -1)
			return "";
		int in_length = -1;
		String str_hash = null;
		String[] strr_lines = str_all.substring(0, in_head_end).split("\r\n");
		for (int i = 0; i < strr_lines.length; i++) {
			int in_colon = strr_lines[i].indexOf(':');
			if (in_colon == -1)
				continue;
			String str_name = strr_lines[i].substring(0, in_colon).trim();
			String str_value = strr_lines[i].substring(in_colon + 1).trim();
			if (str_name.equalsIgnoreCase("Content-Length"))
				in_length = Integer.parseInt(str_value);
			else if (str_name.equalsIgnoreCase(str_hash_name))
				str_hash = str_value;
		}
		if (in_length < 0 || str_hash == null)
			throw new Exception("Message without Content-Length or " + str_hash_name);
		int in_body = in_head_end + 4;
		if (byr_received.length - in_body < in_length)
			return "";
		byte[] byr_body = new byte[in_length];
		System.arraycopy(byr_received, in_body, byr_body, 0, in_length);
		if (!m_hash(byr_body).equalsIgnoreCase(str_hash))
			throw new Exception("Hash of the message does not match its body");
		return new String(byr_body, "UTF-8");
	}

	/**
	 * Frames an XML body with its length and its hash under str_hash_name.
	 */
	public static byte[] m_create_senddata(String str_xml, String str_hash_name) throws Exception {
		byte[] byr_body = str_xml.getBytes("UTF-8");
		byte[] byr_head = ("Content-Length: " + byr_body.length + "\r\n" + str_hash_name + ": "
				+ m_hash(byr_body) + "\r\n\r\n").getBytes("ISO-8859-1");
		byte[] byr_out = new byte[byr_head.length + byr_body.length];
		System.arraycopy(byr_head, 0, byr_out, 0, byr_head.length);
		System.arraycopy(byr_body, 0, byr_out, byr_head.length, byr_body.length);
		return byr_out;
	}

	private static String m_hash(byte[] byr_body) throws Exception {
		byte[] byr_digest = MessageDigest.getInstance("SHA-256").digest(byr_body);
		StringBuilder dsl_sb = new StringBuilder();
		for (int i = 0; i < byr_digest.length; i++)
			dsl_sb.append(String.format("%02x", byr_digest[i] & 0xff));
		return dsl_sb.toString();
	}
}
