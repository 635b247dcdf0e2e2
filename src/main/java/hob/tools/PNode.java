/*
 * Holds a tree of named nodes, each with string attributes, children keyed by name and optional
 * text, and converts it to and from two text forms. One form is XML; the other is a compact form
 * where '|' separates attributes, '<' and '>' wrap children, and special characters are escaped
 * with char 161. The byte constructors and m_create_pnode choose the parser from an "<?xml" prefix
 * and set bXML, which toByteArray and encode later read to choose the writer. getNode resolves
 * backslash-separated paths and creates missing nodes on the way. The typed read and write methods
 * store every value as a string and drop an attribute that equals its default. getNameXML hands
 * its stop position and stop character back through the decPos and endChar fields, which decodeXML
 * reads right after each call.
 */
package hob.tools;

import hob.tools.logging.Log;

import java.util.Enumeration;
import java.util.Hashtable;

public final class PNode {
	//Public vars
	public boolean bXML = true;


	//Properties
	protected String name;
	/**
	 * Attribute values by name; decodeXML also puts here each child element that held only text.
	 */
	protected Hashtable<String,String> attrs;
	/**
	 * Kept up to date by addNode, delNode and setName. A null parent marks a root: getRoot stops
	 * there, and encodeXML writes the XML declaration only for such a node.
	 */
	private PNode parent;
	/**
	 * Children keyed by name, so siblings never share a name; adding or renaming onto a name
	 * already in use replaces the old entry.
	 */
	protected Hashtable<String,PNode> nodes;
	/**
	 * Text gathered between tags by decodeXML, with tab, LF and CR removed; encodeXML writes it
	 * after the attribute elements.
	 */
	public String nodeText;

	//State left by the last getNameXML call
	char endChar;
	/**
	 * Index just past the last name read by getNameXML, beyond any whitespace after it; endChar
	 * holds the character that ended the name. The next call overwrites both, so decodeXML copies
	 * decPos into pos right away.
	 */
	int decPos;

	//Methods

	//Standard Constructor
	public PNode(){
		this((String)null);
	}

	//Named Constructor
	protected PNode(String name){
		if (name==null) {
			this.name = "root";
		} else {
			this.name=name;
		}
		this.attrs=new Hashtable<String,String>(0);
		this.nodes=new Hashtable<String,PNode>(0);
	}
	//The second argument is ignored
	public PNode(String name,Object dummy){
		this(name);
	}

	public PNode (byte pbyBuffer[],int inOffset,int inLength) {
		this.m_create_pnode(pbyBuffer,inOffset,inLength);
	}
	public PNode (byte pby[]) {
		if (pby==null) {
			m_create_pnode(null,0,0);
		} else {
			m_create_pnode(pby,0,pby.length);
		}
	}
	/**
	 * Resets this node to an empty root named "." and parses the bytes. Input starting with
	 * "<?xml" is read as UTF-8 XML; anything else is read as the compact format in ISO-8859-1, the
	 * charset toByteArray writes it in, with bXML cleared, so toByteArray writes it back the same
	 * way. Parse errors are logged, and whatever was read up to that point is kept.
	 */
	public void m_create_pnode(byte pbyBuffer[],int inOffset,int inLength) {
		parent=null;
		name=".";
		attrs = new Hashtable<String,String>(11);
		nodes = new Hashtable<String,PNode>(11);
		if (pbyBuffer==null || inLength == 0) {
			return;
		}
		try {
			if (inLength>4 &&
					pbyBuffer[inOffset+0]=='<' && pbyBuffer[inOffset+1]=='?' &&
					pbyBuffer[inOffset+2]=='x' && pbyBuffer[inOffset+3]=='m' &&
					pbyBuffer[inOffset+4]=='l') {
				this.decodeXML(new String(pbyBuffer,inOffset,inLength,"UTF8"));
			}
			else {
				bXML=false;
				decode(new String(pbyBuffer,inOffset,inLength,"8859_1"));
			}
		} catch (Exception ds_e) {
			Log.ds_log.m_log(null,900,new String("PNode Contructer " + new String(pbyBuffer,inOffset,inLength)),null,ds_e);
		}
		return;
	}
	public byte[] toByteArray() {
		// When encoding throws, the exception is only logged and null is returned. Each form is
		// written in the same charset that m_create_pnode reads it with.
		byte[] pbyRet=null;
		try {
			if (bXML) {
				pbyRet=encodeXML().getBytes("UTF8");
			}
			else {
				pbyRet=encode().getBytes("8859_1");
			}
		}
		catch (Exception ds_thrown) {
			Log.ds_log.m_log(null,1000,"PNODE Excode Expection",null,ds_thrown);
		}
		return pbyRet;
	}

	/**
	 * A child that already has a parent is first removed from it, so a node is listed under one
	 * parent at a time. The child's name is its key here, so it replaces any child already stored
	 * under that name.
	 */
	public void addNode(PNode child) {
		PNode p = child.getParent();
		if (p != null)
			p.delNode(child.getName());
		nodes.put(child.name, child);
		child.parent = this;
	}
	public boolean attrExists(String attr) {
		return attrs.containsKey(attr);
	}
	public PNode getExistingChild(String childname) {
		Object childnode=nodes.get(childname);
		return (PNode)childnode;
	}
	public int getAttrCount() {
		return attrs.size();
	}
	public int getNodeCount() {
		return nodes.size();
	}
	public PNode getParent(){
		return parent;
	}
	/**
	 * Makes a deep copy: the attribute table is cloned, and each child is cloned recursively and
	 * attached with addNode, so the copied children point to the new node as parent. The copy has
	 * no parent, a null nodeText and bXML true, as the named constructor leaves them.
	 */
	public Object clone() {
		PNode newNode = new PNode(name);
		newNode.attrs = (Hashtable) attrs.clone();
		Enumeration<String> e = nodes.keys();
		while (e.hasMoreElements()) {
			PNode n = nodes.get(e.nextElement());
			n = (PNode) n.clone();
			newNode.addNode(n);
		}
		return newNode;
	}
	/**
	 * Escapes text for the compact form. Encoding writes char 161 plus a letter for char 161
	 * itself and for '|', '<', '>', '=', LF, CR and tab, so no separator stays inside a name or
	 * value. Other characters below 32 become 161 'x' with two hex digits, and characters above
	 * 255 become 161 'u' with four. Decoding reverses each form; after an unknown letter, only the
	 * marker is dropped and the letter is kept.
	 */
	protected static String escChars(String s, boolean encode) {
		StringBuilder result = new StringBuilder();
		int pos = 0, i;
		if (!encode)    // decoding
		{
			String code = null;
			char c;
			while (pos < s.length()) {
				c = s.charAt(pos);
				if (c == 161)    // "¡"
				{
					pos++;
					try {
						// If the marker is the last character, charAt throws and c stays 161. The
						// default branch then continues and the loop ends, so a trailing marker is
						// dropped.
						c = s.charAt(pos);
					}

					catch (Exception e) {
						e.printStackTrace();
					}
					switch (c){
						case 'e':
							result.append('¡'); // "¡"
							pos++;
							continue;
						case 'g':
							result.append('>');
							pos++;
							continue;
						case 'i':
							result.append('=');
							pos++;
							continue;
						case 'l':
							result.append('<');
							pos++;
							continue;
						case 'n':
							result.append('\n');
							pos++;
							continue;
						case 'p':
							result.append('|');
							pos++;
							continue;
						case 'r':
							result.append('\r');
							pos++;
							continue;
						case 't':
							result.append('\t');
							pos++;
							continue;
						// Exactly two hex digits follow 'x' and four follow 'u'. A string cut
						// short throws from substring, bad digits throw from parseInt, and neither
						// is caught here.
						case 'x':
							pos++;
							code = s.substring(pos, pos + 2);
							result.append((char) Integer.parseInt(code, 16));
							pos += 2;
							continue;
						case 'u':
							pos++;
							code = s.substring(pos, pos + 4);
							result.append((char) Integer.parseInt(code, 16));
							pos += 4;
							continue;
						default:
							continue;
					}
				}
				result.append(c);
				pos++;
			}

		} else	  // encoding
			for (i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
					case '¡':
						result.append('¡');
						result.append('e');
						break;
					case '|':
						result.append('¡');
						result.append('p');
						break;
					case '<':
						result.append('¡');
						result.append('l');
						break;
					case '>':
						result.append('¡');
						result.append('g');
						break;
					case '\n':
						result.append('¡');
						result.append('n');
						break;
					case '\r':
						result.append('¡');
						result.append('r');
						break;
					case '\t':
						result.append('¡');
						result.append('t');
						break;
					case '=':
						result.append('¡');
						result.append('i');
						break;
					default:
						int cVal = (int) c;
						if (cVal < 32 || c > 255) {
							result.append('¡');
							String hex = Integer.toString(cVal, 16);
							int len;
							// Pads the hex digits to the width the decoder reads. Char 5 gives hex
							// "5", one '0' is added, and the result is 161 'x05'; char 0x100 gives
							// "100" and becomes 161 'u0100'.
							if (cVal < 32) {
								result.append('x');
								len = 2;
							} else {
								result.append('u');
								len = 4;
							}
							while (hex.length() < len) {
								result.append('0');
								len--;
							}
							result.append(hex);
							break;
						}
						result.append(c);
				}
			}
		return result.toString();
	}
	public PNode delNode(String name) {
		PNode p = nodes.remove(name);
		if (p != null)
			p.parent = null;
		return p;
	}

	public void delAttr(String attr) {
		attrs.remove(attr);
	}
	public String encode() {
		// Chooses the writer by bXML, as toByteArray does; encodeHxml is private, so this method
		// is the way to reach it.
		if (bXML) {
			return encodeXML();
		}
		return encodeHxml();
	}
	private String encodeHxml() {
		// Writes the escaped name, then "|name=value" for each attribute, then each child wrapped
		// in '<' and '>'. For example, node a with attribute k=v and children b and c can give
		// "a|k=v<b><c>", which decode reads back. Attributes and children come in the tables'
		// enumeration order, not insertion order.
		StringBuilder result = new StringBuilder();
		result.append(escChars(name, true));
		Enumeration e = enumAttrs();
		PNode p;
		String attr;
		while (e.hasMoreElements()) {
			result.append('|');
			attr = (String) e.nextElement();
			result.append(escChars(attr, true));
			result.append('=');
			String attrVal = attrs.get(attr);
			result.append(escChars(attrVal, true));
		}
		e = nodes.keys();
		while (e.hasMoreElements()) {
			p = nodes.get(e.nextElement());
			String s = p.encodeHxml();
			if (s.length() > 0) {
				result.append('<');
				result.append(s);
				result.append('>');
			}
		}
		return result.toString();
	}
	public Enumeration<String> enumAttrs() {
		return attrs.keys();
	}
	protected static int findPos(String s, char[] chars, int start) {
		int result = -1;
		for (int i = start; i < s.length(); i++) {
			char c = s.charAt(i);
			for (int j = 0; j < chars.length; j++)
				if (c == chars[j]) {
					result = i;
					break;
				}
			if (result > -1) break;
		}
		return result;
	}
	public String getName() {
		return name;
	}

	public PNode getRoot() {
		PNode p = this;
		PNode me;
		do {
			me = p;
			p = me.getParent();
		} while (p != null);
		return me;
	}

	public PNode getNode(String strPath) {
		// Resolves a backslash-separated path from this node and creates each missing node on the
		// way. A path with no backslash names a direct child exactly as given. An odd number of
		// leading backslashes starts at the root and strips one; an even number does not, so the
		// pair is read as an escaped backslash. Inside a segment, a doubled backslash stands for
		// one backslash in the node name, and a backslash before a comma is kept in the name with
		// the comma.
		PNode pNdResult = null;
		String strNext;
		int inNext;
		PNode pNdRoot;
		PNode pNdTmp1;
		boolean bCreateInRoot;
		String strNameNoEscapes;
		String strName;

		bCreateInRoot = false;
		strName = "";
		strNameNoEscapes = "";
		inNext = strPath.indexOf('\\');
		if (inNext == -1) {
			if (!nodes.containsKey(strPath)) {
				pNdResult = new PNode();
				pNdResult.setName(strPath);
				addNode(pNdResult);
			} else
				pNdResult = nodes.get(strPath);
		} else {
			if (inNext == 0) {
				int inRootSlashes = 0;

				while (strPath.charAt(inRootSlashes) == '\\')
					inRootSlashes++;
				// For example, "\a\b" has one leading backslash, so it resolves a and then b from
				// the root. "\\a" has two, so it names a child of this node called "\a".
				if ((inRootSlashes % 2) != 0) {
					bCreateInRoot = true;
					strPath = strPath.substring(1);
				}
			}
			strNext = "";  // no next path yet
			StringBuilder sb = new StringBuilder();
			StringBuilder sbNoEscapes = new StringBuilder();
			char c;
			// 1. Find next substring
			for (inNext = 0; inNext < strPath.length(); inNext++) {
				c = strPath.charAt(inNext);
				if (c != '\\') {
					sb.append(c);
					sbNoEscapes.append(c);
				} else if (inNext < (strPath.length() - 1)) {
					if (strPath.charAt(inNext + 1) == '\\') {
						sb.append('\\');
						sb.append('\\');
						sbNoEscapes.append('\\');
						inNext++;
					} else if (strPath.charAt(inNext + 1) == ',') {
						sb.append(strPath.charAt(inNext));
						sb.append(strPath.charAt(inNext + 1));
						sbNoEscapes.append(strPath.charAt(inNext));
						sbNoEscapes.append(strPath.charAt(inNext + 1));
						inNext++;
					} else {
						strNext = strPath.substring(inNext + 1);
						break;
					}
				}
			}
			strName = sb.toString();
			strNameNoEscapes = sbNoEscapes.toString();
			if (bCreateInRoot) {
				pNdTmp1 = null;
				pNdRoot = getRoot();
				pNdTmp1 = pNdRoot.getExistingChild(strNameNoEscapes);
				if (pNdTmp1 == null) {
					// After the new node is added, the path is resolved again through the root
					// with the escaped name. That finds the node just added and then walks any
					// remaining segments.
					pNdTmp1 = new PNode(strNameNoEscapes);
					pNdRoot.addNode(pNdTmp1);
					if (strNext.equals(""))
						pNdResult = pNdRoot.getNode((new StringBuilder()).append(
								"\\").append(strName).toString());
					else
						pNdResult = pNdRoot.getNode((new StringBuilder()).append(
								"\\").append(strName).toString()).getNode(
								strNext);
				} else if (strNext.equals(""))
					pNdResult = pNdTmp1;
				else
					pNdResult = pNdTmp1.getNode(strNext);
			} else {
				if (!nodes.containsKey(strNameNoEscapes)) {
					pNdResult = new PNode();
					pNdResult.setName(strNameNoEscapes);
					addNode(pNdResult);
				} else {
					pNdResult = nodes.get(strNameNoEscapes);
				}
				if (!strNext.equals("")) {
					pNdResult = pNdResult.getNode(strNext);
				}
			}
		}
		return pNdResult;
	}

	public Enumeration<String> enumNodes() {
		return nodes.keys();
	}

	public boolean readBool(String attr, boolean def) {
		// Only "Y" reads as true; any other stored text, "N" included, reads as false. def is used
		// only when the attribute is absent.
		String val = this.readString(attr, null);
		if (val == null)
			return def;
		else
			return val.equals("Y");
	}

	public long readInt64(String attr, long def) {
		String val = this.readString(attr, null);
		if (val != null) {
			long retval;
			try {
				retval = Long.parseLong(val);
			} catch (NumberFormatException e) {
				retval = def;
			}
			return retval;
		} else
			return def;
	}

	public int readInt(String attr, int def) {
		String val = this.readString(attr, null);
		if (val != null) {
			int retval;
			try {
				retval = Integer.parseInt(val);
			} catch (NumberFormatException e) {
				retval = def;
			}
			return retval;
		} else
			return def;
	}

	public String readString(String attr, String def) {
		String val = attrs.get(attr);
		return (val == null) ? def : val;
	}
	public void setName(String newName) {
		// Null or empty names become ".". If the node has a parent, it is moved to the new key in
		// the parent's table, replacing any sibling stored there.
		PNode p;
		if (newName == null || newName.length()==0)
			newName = ".";
		if (newName.equals(name))
			return;
		p = getParent();
		if (p != null) {
			p.nodes.remove(name);
			p.nodes.put(newName, this);
		}
		name = newName;
	}

	public void writeBool(String attr, boolean val, boolean def) {
		this.m_write_boolean(attr,val,def,false);
	}

	public void writeInt64(String attr, long val, long def) {
		this.m_write_int_64(attr,val,def,false);
	}

	public void writeInt(String attr, int val, int def) {
		this.m_write_int(attr,val,def,false);
	}

	public void writeString(String attr, String val, String def) {
		this.m_write_string(attr,val,def,false);
	}
	public void m_write_boolean(String attr, boolean val, boolean def, boolean bop_serialize_defaults) {
		// With bop_serialize_defaults false, a value equal to def removes the attribute, so the
		// matching read with the same default gives the value back. With true, the value is always
		// stored, as "Y" or "N".
		if (!bop_serialize_defaults && val==def) {
			attrs.remove(attr);
		}
		else if (val) {
			attrs.put(attr, "Y");
		} else {
			attrs.put(attr, "N");
		}
	}
	public void m_write_int_64(String attr, long val, long def, boolean bop_serialize_defaults) {
		if (!bop_serialize_defaults && val==def) {
			attrs.remove(attr);
		}
		else {
			attrs.put(attr, Long.toString(val));
		}

	}
	public void m_write_int(String attr, int val, int def, boolean bop_serialize_defaults) {
		if (!bop_serialize_defaults && val==def) {
			attrs.remove(attr);
		}
		else {
			attrs.put(attr, Integer.toString(val));
		}
	}
	public void m_write_string(String attr, String val, String def, boolean bop_serialize_defaults) {
		// Null and empty values are handled alike. Unless forced, they remove the attribute when
		// def is also null or empty, but are stored as "" when it is not. With def "x", writing ""
		// stores "", so readString returns "" rather than "x".
		if (val==null || val.length()==0) {
			if (!bop_serialize_defaults && (def==null ||def.length()==0)) {
				attrs.remove(attr);
			}
			else {
				attrs.put(attr,"");
			}
		}
		else {
			if (!bop_serialize_defaults && val.equals(def)) {
				attrs.remove(attr);
				return;
			}
			attrs.put(attr, val);
		}
	}
	public void writeArray(String attr, byte[] val, byte[] byrp_default, boolean bop_serialize_defaults) {
		// Unless forced, an empty or null array removes the attribute; when forced, an empty array
		// is converted and stored. byrp_default must be non-null whenever a non-empty value is
		// written without forcing, because its length is read.
		if (val==null || val.length==0) {
			if (!bop_serialize_defaults) {
				attrs.remove(attr);
				return;
			}
			val=new byte[0];
		}
		if (!bop_serialize_defaults && val.length==byrp_default.length && CHM.arraycompare(val,0,byrp_default,0,val.length)==true) {
			attrs.remove(attr);
			return;
		}

		// ppbyRA[0] is read once CHM.ConHTBa returns and is stored as an ISO-8859-1 string;
		// readArray passes that string back through CHM.ConBTHe.
		byte[][] ppbyRA=new byte[1][];
		ppbyRA[0]=null;
		int[]pnRL={0};
		CHM.ConHTBa(val,val.length,ppbyRA,pnRL);
		try {
			attrs.put(attr,new String(ppbyRA[0],"8859_1"));
		}
		catch (Exception e) {
		}
	}
	public byte[] readArray(String attr) {
		// Returns null when the attribute is absent (val.getBytes then throws and the catch
		// returns null), when CHM.ConBTHe returns zero or less, or on any other exception.
		// Otherwise it returns a copy of the first pnRL[0] bytes of the output.
		String val=attrs.get(attr);
		byte[][] ppbyRA=new byte[1][];
		ppbyRA[0]=null;
		int[]pnRL={0};
		try {
			int iRet=CHM.ConBTHe(val.getBytes("8859_1"),val.length(),ppbyRA,pnRL);
			if (iRet <= 0) {
				return null;
			}
			byte[] pbyRet=new byte[pnRL[0]];
			System.arraycopy(ppbyRA[0],0,pbyRet,0,pnRL[0]);
			return pbyRet;
		}
		catch (Exception e) {
			return null;
		}
	}

	public String encodeXML() {
		// Writes one element per node. The names "." and null become "root", and other names are
		// escaped in name mode. Each start tag begins a new line, and only a node without a parent
		// gets the XML declaration. Non-blank attributes become child elements <name>value</name>,
		// followed by nodeText and then each child's element, all inside this node's tags.
		// decodeXML turns such text-only elements back into attributes.
		StringBuilder result = new StringBuilder();
		String encName;
		if (name==null || name.equals(".")) {
			encName="root";
		}
		else {
			encName=escCharsXML(name,false);
		}
		if (parent == null)
			result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		result.append('\n');
		result.append('<');
		result.append(encName);
		Enumeration e = enumAttrs();
		PNode p;
		String attr, attrenc;
		// An empty or all-space value goes into the start tag, as element text would be read back
		// as an empty child node.
		while (e.hasMoreElements()) {
			attr = (String) e.nextElement();
			if (onlySpaces(attrs.get(attr)))
				result.append(' ').append(escCharsXML(attr,false)).append("=\"").append(attrs.get(attr)).append('"');
		}
		result.append('>');
		e = enumAttrs();
		while (e.hasMoreElements()) {
			attr = (String) e.nextElement();
			if (onlySpaces(attrs.get(attr)))
				continue;
			result.append('\n');
			result.append('<');
			attrenc = escCharsXML(attr,false);
			result.append(attrenc);
			result.append('>');
			String attrVal = attrs.get(attr);
			result.append(escCharsXML(attrVal,true));
			result.append('<');
			result.append('/');
			result.append(attrenc);
			result.append('>');
		}
		if (nodeText != null && nodeText.length() > 0) {
			result.append(escCharsXML(nodeText,true));
		}
		e = nodes.keys();
		while (e.hasMoreElements()) {
			p = nodes.get(e.nextElement());
			String s = p.encodeXML();
			if (s.length() > 0) {
				result.append(s);
			}
		}
		result.append('<');
		result.append('/');
		result.append(encName);
		result.append('>');
		return result.toString();
	}
	protected static String escCharsXML(String s, boolean bValue) {
		// bValue true escapes element text; false escapes element names. A name starting with '-',
		// '.' or a digit gets a "__" prefix, which getNameXML skips, so "1a" is written "__1a".
		// Characters below '@' that a name can't hold become "_-_" plus two hex digits, so "a b"
		// becomes "a_-_20b". In text, '&', '<', '>', both quotes and '?' become hex references
		// such as "&#x3c;".
		StringBuilder result = new StringBuilder();
		int i;
		if (s == null) {
			Log.ds_log.m_log(null,500,"string is null",null,null);
			return "";
		}
		int length=s.length();
		if (length==0) return "";
		if (!bValue) {
			char ch=s.charAt(0);

			if (ch=='-' || ch=='.' || (ch>='0' && ch<='9')) {
				result.append("__");
			}
		}
		for (i = 0; i < length; i++) {
			char c = s.charAt(i);
			// Escape first special characters
			if (c<'@') {
				if (bValue) {
					if (c<' ' && c>= 0) {
						// control characters are shifted by 0x760
						result.append("&#x");
						// 1888 is 0x760, so char 1 is written as "&#x761;" and no raw control
						// character reaches the XML text, where raw tab, LF and CR are dropped on
						// reading. Those three are valid references and stay unshifted.
						result.append(Integer.toString(c == '\t' || c == '\n' || c == '\r' ? c : c + 1888, 16));
						result.append(';');
					}
					else {
						switch (c) {
							case '&':
								result.append("&#x26;");
								break;
							case '<':
								result.append("&#x3c;");
								break;
							case '>':
								result.append("&#x3e;");
								break;
							case '"':
								result.append("&#x22;");
								break;
							case '?':
								result.append("&#x3f;");
								break;
							case '\'':
								result.append("&#x27;");
								break;
							default:
								result.append(c);
								break;
						}
					}
				}
				else {
					switch (c) {
						case ' ':
							result.append("_-_20");
							break;
						case '<':
							result.append("_-_3C");
							break;
						case '>':
							result.append("_-_3E");
							break;
						case '&':
							result.append("_-_26");
							break;
						case '?':
							result.append("_-_3F");
							break;
						case '"':
							result.append("_-_22");
							break;
						case '\'':
							result.append("_-_27");
							break;
						case '#':
							result.append("_-_23");
							break;
						case '(':
							result.append("_-_28");
							break;
						case ')':
							result.append("_-_29");
							break;
						default:
							result.append(c);
							break;
					}
				}
			}
			else {
				if ((int)c==65535) {
					result.append("&#x");
					result.append(Integer.toString(255, 16));
					result.append(';');
				}
				else {
					// Non-ASCII characters in text are written as decimal references, e.g. 'é' as
					// "&#233;"; names, where no reference is read, keep them.
					if ((int)c>127 && bValue) {
						result.append("&#");
						result.append(Integer.toString((int) c));
						result.append(';');
					} else
						result.append(c);
				}
			}
		}
		return result.toString();
	}

	public int decodeXML(String text) {
		// Parses one element, starting at the first tag not opened by "<!" or "<?", and returns
		// the index just past it. Each child is parsed from a substring, so its return value is
		// the count the parent adds to its own position. Errors are logged and return the full
		// length, so every enclosing call also sees the end of its text and stops.
		bXML = true;
		int pos = 0;
		final int length = text.length();
		char c;


		if (text == null || text.length()==0) {
			this.setName((String)null);
			return 0; // Bad read, not xml
		}
		try {
			while (pos < length) {
				pos = text.indexOf('<', pos);
				if (pos == -1)
					return length;
				pos++;
				if (text.charAt(pos) != '!' && text.charAt(pos) != '?')
					break;
			}
			setName(getNameXML(text, pos));
			pos = decPos;
			// endChar '/' means an empty-element tag such as "<a/>": decPos is 3, just past the
			// '/', and pos+1 is 4, just past the '>'.
			if (endChar != '/') {
				if (endChar == '>') {
					//Empty Node
				} else {
					//Attributes here
					String attName;
					while (pos < length) {
						pos = goNonWS(text, pos);
						c = text.charAt(pos);
						if (c == '/') {
							pos++;
							if (text.charAt(pos) == '>')
								//End Node without Content
								return pos + 1;
							else
								throw new Exception("PnodeError 1");
						}
						if (c == '>') {
							pos++;
							break;
						}
						attName = getNameXML(text, pos);
						pos = decPos;
						// A name ended by '=' goes straight to its value. A name ended by
						// whitespace needs '=' as the next non-space character. Otherwise the name
						// is dropped and scanning goes on.
						switch (endChar) {
							case '=':
								break;
							case ' ':
								if (text.charAt(pos) != '=')
									continue;
								pos++;
								break;
							default:
								continue;
						}
						pos = goNonWS(text, pos);
						// The value must start with a single or double quote, and either kind of
						// quote ends it.
						if (!(text.charAt(pos) == '\"' || text.charAt(pos) == '\''))
							continue;
						pos++;
						StringBuilder buf = new StringBuilder();
						//Now Read Value
						while (pos < length) {
							c = text.charAt(pos++);
							// Start-tag values decode only decimal references such as "&#233;";
							// encodeXML puts only all-space values in start tags.
							if (c < '0') {
								if (c == '&') {
									if (text.charAt(pos++) != '#')
										Log.ds_log.m_log(null,900,new String("Wrong Escape" + text),null,null);
									int ind = text.indexOf(';', pos);
									if (ind != -1) {
										Integer I = Integer.valueOf(text.substring(pos, ind), 10);
										pos += ind - pos;
										if (text.charAt(pos++) == ';')
											c = (char) I.intValue();
										else {
											Log.ds_log.m_log(null,900,new String("Wrong number in escape character" + text),null,null);
										}
									} else {
										Log.ds_log.m_log(null,900,new String("No ; at escape" + text),null,null);
									}
								} else if (c == '\"' || c == '\'')
									break;
							}
							buf.append(c);
						}
						attrs.put(attName, buf.toString());
					}
				}
				//Now TextContent oder Sub Nodes
				StringBuilder buf = new StringBuilder();
				while (pos < length)    // All nodes
				{
					c = text.charAt(pos);
					if (c == '<')    // Sub element or end element
					{
						// buf is never reset, so nodeText ends up as all the element's text joined
						// together. For example, the "x" and "y" in "<a>x<b/>y</a>" give "xy".
						nodeText = buf.toString();
						if (text.charAt(pos + 1) == '/') {
							pos += 2;
							int eInd = text.indexOf('>', pos);
							// position past the end element, or the end of a text cut inside it
							return eInd == -1 ? length : eInd + 1;
						}
						PNode child = new PNode();
						pos += child.decodeXML(text.substring(pos));
						// A child element holding only text other than spaces is folded back into
						// an attribute of this node, which matches how encodeXML writes attributes
						// as elements; other children stay nodes.
						if (child.nodeText != null && child.nodeText.length() > 0 && onlySpaces(child.nodeText) == false
								&& child.getAttrCount() == 0 && child.getNodeCount() == 0) {
							//Node with text
							attrs.put(child.name,child.nodeText);
							child=null;
						}
						else {
							this.addNode(child);
						}
						if (pos >= text.length()) {
							return text.length();
						}
					} else {
						if (c < '0') {
							// Raw tab, LF and CR in content are skipped, so escCharsXML has to
							// write them as references for them to survive.
							if (c == 10 || c == 9 || c == 13) {
								pos++;
								continue;
							}
							if (c == '&') {
								// Named references go through m_check_escape; numeric ones are
								// decimal, or hex after "#x".
								int ind = text.indexOf(';', pos);
								if (ind == -1) {
									Log.ds_log.m_log(null,900,new String("No # after escape at: " + pos + " " + text),null,null);
									throw new Exception("No ; after escape at");
								}
								if (text.charAt(pos + 1) != '#') {
									c=m_check_escape(text.substring(pos+1,ind));
									pos += ind - pos;
								}
								else {
									pos += 2;
									int radix=10;
									if (text.charAt(pos)=='x') {
										pos++;
										radix=16;
									}
									int val = Integer.parseInt(text.substring(pos, ind), radix);
									pos += ind - pos;
									if (text.charAt(pos)==';') {
										// control characters were shifted by 0x760 when encoding
										if (val > 0x760 && val < 0x780) {
											val = val - 0x760;
										}
										c = (char) val;
									}
									else {
										Log.ds_log.m_log(null,900,new String("No ; at end of escape "+pos+" "+text),null,null);
									}
								}
							}
						}
						// After a reference, pos sits on its ';', so this step moves past it while
						// c holds the decoded character.
						pos++;
						buf.append(c);
					}
				}
				return pos;
			} else
				return pos + 1;
		} catch (Exception ds_e) {
			Log.ds_log.m_log(null,900,new String("GetName " + name + pos + " " + text),null,ds_e);
			pos = length;
		}
		return pos;
	}

	/**
	 * Parses the compact form that encodeHxml writes. The name runs to the first '|', '<' or '>'.
	 * Then "|name=value" pairs follow, each value ending at the next separator, and then children,
	 * each after a '<'; a '>' ends this node. Tracing "a|k=v<b><c>": k=v is read, child b returns
	 * 2 from "b><c>", the '<' at index 8 starts c, and the parse ends at 11, the length.
	 */
	public int decode(String text) {

		int pos = 0;
		char c;


		if (text == null || text.length()==0) {
			this.setName((String)null);
			return 0; // Bad read
		}
		STAGE1:
		{
			StringBuilder buf = new StringBuilder();
			char tag = 0;
			while (pos < text.length()) {
				c = text.charAt(pos);
				pos++;
				if (c == '|' || c == '<' || c == '>') {
					tag = c;
					break;
				}
				buf.append(c);
			}
			setName(escChars(buf.toString(), false));
			if (tag != 0 && tag != '>') {
				int endOfName;
				int endOfVal;
				char[] tags = new char[]{'|', '<', '>'};
				while (tag == '|') {
					if (pos < text.length()) {
						endOfName = text.indexOf('=', pos);
						if (endOfName == -1)
							return text.length();
						endOfVal = findPos(text, tags, endOfName);
						if (endOfVal == -1)
							endOfVal = text.length();
						attrs.put(
								escChars(text.substring(pos, endOfName), false),
								escChars(text.substring(endOfName + 1, endOfVal), false));
						// A value that runs to the end of the text, or is followed by a separator
						// that is the last character, ends the parse here.
						if (endOfVal < text.length() - 1)
							tag = text.charAt(endOfVal);
						else
							return pos;
						pos = endOfVal + 1;
					} else
						break;
				}
				if (tag == '<') {
					boolean ready = false;
					PNode child;
					while (!ready) {
						child = new PNode();
						child.parent = this;
						pos += child.decode(text.substring(pos));
						this.addNode(child);
						if (pos >= text.length())
							return text.length();
						if (text.charAt(pos) == '<')
							pos++;
						else
							ready = true;
					}
					if (text.charAt(pos) == '>')
						return pos + 1;
				}
				return pos;
			}
			return pos;
		}
	}

	/**
	 * Reads a name from pos and undoes escCharsXML's name escapes: a leading "__" is skipped, and
	 * "_-_" plus two hex digits gives that character, so "a_-_20b" reads as "a b". It stops after
	 * '<', '>', '/' or '=', leaving that character in endChar and decPos just past it. After
	 * whitespace, decPos is at the next non-space and endChar is the whitespace character.
	 */
	protected String getNameXML(String s, int pos) {
		char c=' ';
		int length = s.length();
		StringBuilder buf = new StringBuilder();
		//Skip the "__" prefix added for names starting with '-', '.' or a digit
		if (pos+3<length && (s.charAt(pos)=='_'&& s.charAt(pos+1)=='_')) {
			pos+=2;
		}
		while (pos < length) {
			c = s.charAt(pos);
			pos++;
			if (c < '@' || c=='_') {
				if (c == '<' || c == '>' || c == '/' || c == '=') {
					endChar = c;
					break;
				}
				if (c == ' ' || c == '\n' || c == '\t' || c == '\r') {
					pos = goNonWS(s, pos);
					break;
				}
				if (c =='_' && (pos+3<length) && (s.charAt(pos)=='-'&&s.charAt(pos+1)=='_')) {
					try {
						// Bad hex digits leave c as '_' and pos unchanged, so the following
						// characters are read as plain text.
						int i1=Integer.parseInt(s.substring(pos+2,pos+4),16);
						pos+=4;
						c=(char)i1;
					}catch (Exception e) {
					}
				}
			}
			buf.append(c);
		}
		decPos = pos;
		endChar=c;
		return buf.toString();
	}
	protected static int goNonWS(String text, int pos) {
		int length = text.length();
		char c;
		while (pos < length) {
			c = text.charAt(pos);
			if (!(c == ' ' || c == '\n' || c == '\t' || c == '\r'))
				break;
			else
				pos++;
		}
		return pos;
	}

	/**
	 * Compares attributes and children recursively; the two nodes' own names, their nodeText and
	 * bXML are not compared.
	 */
	public boolean m_is_equal(PNode dsl_pnode) {
		if(!m_are_attrs_equal(this, dsl_pnode)) {
			return(false);
		}

		if(!m_are_nodes_equal(this, dsl_pnode)) {
			return(false);
		}
		return(true);
	}

	public static boolean m_are_nodes_equal(PNode dsl_pn1, PNode dsl_pn2) {
		// Check #nodes
		if(dsl_pn1.getNodeCount() != dsl_pn2.getNodeCount()) {
			return(false);
		}

		// Check if both are empty
		if (dsl_pn1.getNodeCount() == 0) return(true);

		// Generate node list
		Enumeration<String>dsl_enum = dsl_pn1.enumNodes();

		// Iterate over nodes & compare
		PNode pn1;
		String szNodeName;
		// Because the counts match and names are unique keys, finding each of pn1's children in
		// pn2 means both have the same set of names.
		while (dsl_enum.hasMoreElements()) {
			szNodeName = dsl_enum.nextElement();
			pn1 = dsl_pn1.getNode(szNodeName);
			// Get pn2's node
			if (dsl_pn2.getExistingChild(szNodeName) == null) {
				return(false);
			}

			if(!pn1.m_is_equal(dsl_pn2.getNode(szNodeName))) {
				return(false);
			}
		}

		return(true);
	}

	public static boolean m_are_attrs_equal(PNode dsl_pn1, PNode dsl_pn2) {
		// Check #attr
		if(dsl_pn1.getAttrCount() != dsl_pn2.getAttrCount()) {
			return(false);
		}

		// Check if both are empty
		if(dsl_pn1.getAttrCount() == 0) return(true);

		// Compare attr
		String str_attr_name;
		Enumeration<?> en1 = dsl_pn1.enumAttrs();

		while (en1.hasMoreElements()) {
			// Values are compared ignoring case, so "Y" and "y" count as equal.
			str_attr_name = (String)en1.nextElement();

			// Check if same attribute is present
			if (!dsl_pn2.attrExists(str_attr_name)) {
				return(false);
			}

			// Check if both have same values
			if (!dsl_pn1.readString(str_attr_name,"").equalsIgnoreCase(dsl_pn2.readString(str_attr_name, "")))
				return(false);
		}

		return(true);
	}

	/**
	 * Also true for an empty string, so encodeXML puts empty values into the start tag.
	 */
	private static boolean onlySpaces(String str_value) {
		int in1;
		for (in1 = 0; in1<str_value.length();in1++) {
			if (str_value.charAt(in1)!=' ') {
				return false;
			}
		}
		return true;
	}
	/**
	 * Only lt, gt, quot and amp are known; any other name throws, and decodeXML's catch logs it
	 * and ends the parse.
	 */
	private static char m_check_escape(String str_text) throws Exception {
		if (str_text.equals("lt")) {
			return ('<');
		} else	if (str_text.equals("gt")) {
			return ('>');
		} else if (str_text.equals("quot")) {
			return ('"');
		}else if (str_text.equals("amp")) {
			return ('&');
		}
		throw(new Exception("unknown escape in xml"));
	}

}
