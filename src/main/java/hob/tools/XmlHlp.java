/*
 * Static helpers that read, edit and serialize W3C DOM trees, with no state kept between calls.
 * Lookups and edits act on the direct children of a given parent. getElementsByTagName returns
 * matches at any depth, so the parent checks in getElementIfExists and removeXMLElement narrow the
 * results to one level. The processElem overloads dispatch to makeElement, which finds or creates
 * one child and sets its text, or to removeAllTags. Parsing turns off external entities and DTD
 * loading, and serialization uses a Transformer that indents by two spaces.
 */
package hob.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class XmlHlp {

    /**
     * Returns the trimmed value of the first direct text child. CDATA sections, later text nodes
     * and text inside child elements are ignored. For children " 7 ", <b/>, "8" the result is "7".
     * A null parent, or one with no text child, gives an empty string, never null.
     */
    public static String getTextValue (Node parent) {
        NodeList children;
        Node child;
        if (null != parent && parent.hasChildNodes()) {
            children = parent.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                child = children.item(i);
                if (null != child
                        && child.getNodeType() == Node.TEXT_NODE) {
                    return child.getNodeValue().trim();
                }
            }
        }
        return new String();
    }

    /**
     * Parses the trimmed text as a decimal int and returns defValue when that fails. " 42 " gives
     * 42, while "", "4.5" or "YES" give defValue.
     */
    public static int getIntValue (Node parent, int defValue) {
        try {
            return Integer.parseInt(getTextValue(parent));
        }
        catch ( NumberFormatException nfe ) {
        }
        return defValue;
    }

    /**
     * Only direct children named tagName are removed, because removeXMLElement skips nodes whose
     * parent is not parent. Deeper matches go only with a removed ancestor. A null argument does
     * nothing.
     */
    public static void removeAllTags(String tagName, Element parent) {
        if (null == parent || null == tagName) {
            return;
        }
        NodeList childList = parent.getElementsByTagName(tagName);
        int i;
        // always remove from back to front (iterator invalidates)
        for (i = childList.getLength() - 1; i >= 0; i--) {
            removeXMLElement(parent, childList.item(i));
        }
    }
    
    /**
     * Detaches every direct child that is not a comment, including text and whitespace nodes, so
     * only comments remain.
     */
    public static void m_remove_alltags_except_comments(Element ds_parent) {
        if (ds_parent == null) {
            return;
        }
        NodeList ds_childnodes = ds_parent.getChildNodes();
        for (int im_i = ds_childnodes.getLength()-1; im_i >= 0; im_i--) { // always remove from back to front (iterator invalidates)
            Node ds_node = ds_childnodes.item(im_i);
            if (ds_node.getNodeType() != Node.COMMENT_NODE) {
                removeXMLElement(ds_parent, ds_node);
            }
        }
    }
    
    /**
     * Removes direct comment children whose text contains the given part. An empty part matches
     * every comment, since indexOf("") is 0.
     */
    public static void m_remove_comment_tags(String str_comment_val_part, Element ds_parent) {
        if (ds_parent == null || str_comment_val_part == null) {
            return;
        }
        NodeList ds_childnodes = ds_parent.getChildNodes();
        for (int im_i = ds_childnodes.getLength()-1; im_i >= 0; im_i--) { // always remove from back to front (iterator invalidates)
            Node ds_node = ds_childnodes.item(im_i);
            if (ds_node.getNodeType() == Node.COMMENT_NODE) {
                String str_node_val = ds_node.getNodeValue();
                if (str_node_val.indexOf(str_comment_val_part) >= 0) {
                    removeXMLElement(ds_parent, ds_node);
                }
            }
        }
    }

    /**
     * Scans from the end, so it returns the full text of the last matching direct comment.
     * Comments "id=1" then "id=2" with part "id=" give "id=2". It returns "" when nothing matches
     * or an argument is null.
     */
    public static String m_get_comment_val(String str_comment_val_part, Element ds_parent) {
        if (ds_parent == null || str_comment_val_part == null) {
            return "";
        }
        NodeList ds_childnodes = ds_parent.getChildNodes();
        for (int im_i = ds_childnodes.getLength()-1; im_i >= 0; im_i--) {
            Node ds_node = ds_childnodes.item(im_i);
            if (ds_node.getNodeType() == Node.COMMENT_NODE && ds_node.getParentNode() == ds_parent) {
                String str_node_val = ds_node.getNodeValue();
                if (str_node_val.indexOf(str_comment_val_part) >= 0) {
                    return str_node_val;
                }
            }
        }
        return "";
    }
    
    public static void processElem (String tagName,
                                    String tagValue,
                                    Element parent) {
        processElem(true, tagName, tagValue, parent);
    }

    public static void processElem (String tagName,
                                    boolean tagValue,
                                    Element parent) {
        processElem(true, tagName, tagValue, parent);
    }

    public static void processElem (String tagName,
                                    int tagValue,
                                    Element parent) {
        processElem(true, tagName, tagValue, parent);
    }

    /**
     * With make set, creates parentTagName under grandParent if it is missing, then sets tagName
     * inside it. Without make, it removes tagName children from an existing parentTagName and
     * never creates a missing one.
     */
    public static void processElem (boolean make,
                                    String tagName,
                                    String tagValue,
                                    String parentTagName,
                                    Element grandParent) {
        Element parent = getElementIfExists(parentTagName, grandParent);
        if (make) {
            if (null == parent) {
                parent = assertElemPresence(parentTagName, grandParent);
            }
            processElem(tagName, tagValue, parent);
        } else if (null != parent) {
            removeAllTags(tagName, parent);
        }
    }

    /**
     * When make is false, tagValue is unused and all direct tagName children are removed.
     */
    public static void processElem (boolean make,
                                    String tagName,
                                    String tagValue,
                                    Element parent) {
        if (make) {
            makeElement(tagName, tagValue, parent);
        } else {
            removeAllTags(tagName, parent);
        }
    }

    public static void processElem (boolean make,
                                    String tagName,
                                    int tagValue,
                                    Element parent) {
        if (make) {
            makeElement(tagName, tagValue, parent);
        } else {
            removeAllTags(tagName, parent);
        }
    }

    public static void processElem (boolean make,
                                    String tagName,
                                    boolean tagValue,
                                    Element parent) {
        if (make) {
            makeElement(tagName, tagValue, parent);
        } else {
            removeAllTags(tagName, parent);
        }
    }

    public static void makeElement (String tagName,
                                    int tagValue,
                                    Element parent) {
        makeElement(tagName, Integer.toString(tagValue), parent);
    }

    /**
     * Booleans are stored as "YES" or "NO", so getIntValue on such an element returns its default.
     */
    public static void makeElement (String tagName,
                                    boolean tagValue,
                                    Element parent) {
        makeElement(tagName, (tagValue? "YES":"NO"), parent);
    }

    /**
     * Reuses the first direct tagName child or creates one. It overwrites that child's first text
     * node, or appends a text node if there is none. Setting "a" and then "b" leaves one element
     * with text "b". Any further text nodes are left unchanged.
     */
    public static void makeElement (String tagName,
                                    String tagValue,
                                    Element parent) {
        Element element = assertElemPresence(tagName, parent);
        NodeList textlist = element.getChildNodes();
        for (int i = 0; i < textlist.getLength(); i++) {
            if (textlist.item(i).getNodeType() == Node.TEXT_NODE) {
                Text txtValue= (Text) textlist.item(i);
                txtValue.setNodeValue(tagValue);
                return;
            }
        }
        element.appendChild(
                parent.getOwnerDocument().createTextNode(tagValue));
    }

    /**
     * Unlike makeElement, this always appends a new element, so repeated calls produce repeated
     * siblings.
     */
    public static void addNewElement(String tagName,
                                     String tagValue,
                                     Element parent) {
        if (null != parent) {
            Document doc = parent.getOwnerDocument();
            Element elem = doc.createElement(tagName);
            elem.appendChild(doc.createTextNode(tagValue));
            parent.appendChild(elem);
        }
    }

    /**
     * Wraps the fragment in a tagName root so that it may hold several siblings or mixed text. For
     * example, "list" with "<i>1</i><i>2</i>" appends <list><i>1</i><i>2</i></list>. A null parent
     * or a null or empty fragment does nothing.
     */
    public static void addNewNode(String tagName,
                                  String tagXmlNode,
                                  Element parent) {
        if (     null != parent 
              && null != tagXmlNode 
              && tagXmlNode.length() > 0) {
            try {
                DocumentBuilderFactory docBldFact = DocumentBuilderFactory.newInstance();
                // do not resolve external entities or DTDs
                docBldFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docBldFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                docBldFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                docBldFact.setExpandEntityReferences(false);
                Document newDoc = docBldFact.newDocumentBuilder()
                                            .parse(
             new InputSource(
                 new StringReader("<" + tagName + ">"
                                      + tagXmlNode
                                      + "</" + tagName + ">")));
                Document doc = parent.getOwnerDocument();

                // The parsed tree belongs to newDoc. Appending it to parent's document directly
                // would fail with WRONG_DOCUMENT_ERR, so a deep copy is imported first.
                Node node = doc.importNode(
                                    newDoc.getDocumentElement(), true);
                parent.appendChild(node);
            }
            catch (Exception e) {
                // A fragment that does not parse is the caller's to know of.
                throw new IllegalArgumentException(e.toString(), e);
            }
        }
    }

    /**
     * Does nothing, without error, unless child is a direct child of parent. This lets the removal
     * loops pass over nested matches.
     */
    public static void removeXMLElement(Node parent, Node child) {
        if (null != parent && null != child
                && child.getParentNode() == parent) {
            parent.removeChild(child);
        }
    }

    /**
     * parent must not be null, because in that case getElementIfExists returns null and
     * getOwnerDocument() throws NullPointerException. A newly created element is empty.
     */
    public static Element assertElemPresence (String tagName, Element parent) {
        Element element = getElementIfExists(tagName, parent);
        if (   null == element 
            || element.getParentNode() != parent) {
            Document doc = parent.getOwnerDocument();
            element = doc.createElement(tagName);
            parent.appendChild(element);
        }
        return element;
    }

    /**
     * Walks the matching descendants in document order and returns the first whose parent is
     * parent. It returns null for a null parent or when every match is nested. A tagName of "*"
     * matches any direct child element.
     */
    public static Element getElementIfExists (String tagName, Element parent) {
        NodeList children;
        if (null == parent) {
            return null;
        }
        children = parent.getElementsByTagName(tagName);
        if (children.getLength() > 0) {
            for (int i = 0; i < children.getLength(); i++) {
                if (parent == children.item(i).getParentNode()) {
                    return (Element) children.item(i);
                }
            }
        }
        return null;
    }

    /**
     * Only direct element children count, compared with equals. A null argument gives false.
     */
    public static boolean m_is_elem_appended(Element ds_elem, 
                                             Element ds_prnt_elem) {
        if (ds_elem == null || ds_prnt_elem == null) {
            return false;
        }
        NodeList ds_children = ds_prnt_elem.getChildNodes();
        for (int im_i = 0; im_i < ds_children.getLength(); im_i++) {
            Node ds_child_node = ds_children.item(im_i); 
            if (ds_child_node.getNodeType() == Node.ELEMENT_NODE) {
                if (ds_elem.equals((Element)ds_child_node)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the nearest sibling element named str_tagname, searching toward the first child when
     * bo_up is true and toward the last child otherwise. For children x1, y, x2 with ds_elem x2,
     * bo_up true and "x", the result is x1.
     */
    public static Element m_get_sibling_elem(boolean bo_up,
                                             Element ds_prnt_elem, 
                                             Element ds_elem, 
                                             String str_tagname) {
        if (ds_prnt_elem == null || ds_elem == null || str_tagname == null) {
            return null;
        }
        Node ds_sibling_node = null;
        ds_sibling_node = ds_prnt_elem.getFirstChild();
        // This loop only locates ds_elem. If ds_elem is not a direct child, the loop runs off the
        // end and the result is null.
        loop_1:
        while (ds_sibling_node != null) {
            if (ds_sibling_node != ds_elem) {
                ds_sibling_node = ds_sibling_node.getNextSibling();
                continue;
            }
            // Steps until it finds a match or leaves the list. Breaking out of loop_1 keeps the
            // answer in ds_sibling_node.
            while(true) {
                ds_sibling_node = bo_up ? ds_sibling_node.getPreviousSibling()
                                        : ds_sibling_node.getNextSibling();
                if ((ds_sibling_node != null && 
                     ds_sibling_node.getNodeType() == Node.ELEMENT_NODE &&
                     ((Element)ds_sibling_node).getTagName().equals(str_tagname)) ||
                    (ds_sibling_node == null)) {
                    break loop_1;
                }
            }
        }
        return (Element)ds_sibling_node;
    }

    public static byte[] m_node_to_bytearray(Node ds_xmldoc) {
        return m_node_to_bytearray(ds_xmldoc, "UTF-8", -1);
    }
    
    /**
     * im_standalone -1 leaves standalone unset, 1 sets "yes" and any other value sets "no".
     * Transformer and I/O errors are printed to standard error and return null.
     */
    public static byte[] m_node_to_bytearray(Node ds_xmldoc, String str_encoding, int im_standalone) {
        ByteArrayOutputStream ds_baos = null;
        ByteArrayInputStream ds_bais = null;
        InputStreamReader ds_isr = null;
        BufferedReader ds_bufferreader = null;
        ByteArrayOutputStream ds_ret_baos = null;
        OutputStreamWriter ds_ret_osw = null;
        BufferedWriter ds_ret_bufferwriter = null;
        try {
            TransformerFactory ds_tf = TransformerFactory.newInstance();
            Transformer ds_transformer = ds_tf.newTransformer();
            ds_transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            ds_transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            if (im_standalone != -1) {
                ds_transformer.setOutputProperty(OutputKeys.STANDALONE, (im_standalone==1 ? "yes":"no"));
            }
            ds_transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            ds_transformer.setOutputProperty(OutputKeys.ENCODING, str_encoding); 
            DOMSource ds_domsource = new DOMSource(ds_xmldoc);
            ds_baos = new ByteArrayOutputStream(1024);
            StreamResult ds_streamres = new StreamResult(ds_baos);
            ds_transformer.transform(ds_domsource, ds_streamres);
            ds_baos.flush();
            // The bytes are decoded with the charset they were written in, so splitting lines does
            // not break multi-byte characters.
            ds_bais = new ByteArrayInputStream(ds_baos.toByteArray());
            ds_isr = new InputStreamReader(ds_bais, Charset.forName(str_encoding));
            ds_bufferreader = new BufferedReader(ds_isr);
            ds_ret_baos = new ByteArrayOutputStream(1024);
            ds_ret_osw = new OutputStreamWriter(ds_ret_baos, Charset.forName(str_encoding));
            ds_ret_bufferwriter = new BufferedWriter(ds_ret_osw);
            String ds_line = null;
            // Drops lines that are empty after trimming. newLine writes the platform line
            // separator, so the line endings depend on the system and the output ends with a
            // separator.
            do {
                ds_line = ds_bufferreader.readLine();
                if (ds_line != null && ds_line.trim().length() > 0) {
                    ds_ret_bufferwriter.write(ds_line);
                    ds_ret_bufferwriter.newLine();                 
                }
            } while(ds_line != null);
            // Without these flushes, text still buffered in the writer or encoder would be missing
            // from toByteArray.
            ds_ret_bufferwriter.flush();
            ds_ret_osw.flush();
            ds_ret_baos.flush(); 
            byte[] ds_ret_xmldata = ds_ret_baos.toByteArray();
            ds_baos.close();
            ds_bufferreader.close();
            ds_isr.close();
            ds_bais.close();
            ds_ret_bufferwriter.close();
            ds_ret_osw.close();
            ds_ret_baos.close();
            return ds_ret_xmldata;
        }
        catch (TransformerConfigurationException tce) {
            Throwable e = tce.getException() != null ? tce.getException() : tce;
            System.err.println(e);
        }
        catch (TransformerException tfe) {
            Throwable e = tfe.getException()!= null ? tfe.getException() : tfe;
            System.err.println(e);
        }
        catch (IOException ioe) {
            System.err.println(ioe);
        }
        return null;
    }

    /**
     * Omits the XML declaration, keeps blank lines and lets exceptions reach the caller, unlike
     * m_node_to_bytearray.
     */
    public static byte[] m_element_to_bytearray(Element ds_elem) throws Exception {
        Transformer ds_trans = TransformerFactory.newInstance().newTransformer();
        ds_trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        ds_trans.setOutputProperty(OutputKeys.INDENT, "yes");
        ds_trans.setOutputProperty(OutputKeys.METHOD, "xml");
        ds_trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        ds_trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream ds_baos = new ByteArrayOutputStream();
        StreamResult ds_res = new StreamResult(ds_baos);
        ds_trans.transform(new DOMSource(ds_elem), ds_res);
        byte[] byr_elemdata = ds_baos.toByteArray();
        ds_baos.close();
        return byr_elemdata;
    }
    
    /**
     * The returned root element belongs to a new Document, so it must be imported before it is
     * attached elsewhere. Parse errors propagate.
     */
    public static Element m_bytearray_to_element(byte[] byr_elemdata) throws Exception {
        ByteArrayInputStream ds_bais = new ByteArrayInputStream(byr_elemdata);
        DocumentBuilderFactory ds_docbldfact = DocumentBuilderFactory.newInstance();
        ds_docbldfact.setNamespaceAware(true);
        ds_docbldfact.setValidating(false); 
        // do not resolve external entities or DTDs
        ds_docbldfact.setFeature("http://xml.org/sax/features/external-general-entities", false);
        ds_docbldfact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        ds_docbldfact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder ds_docbld = ds_docbldfact.newDocumentBuilder();
        Element ds_elem = ds_docbld.parse( ds_bais ).getDocumentElement();
        ds_bais.close();
        return ds_elem;
    }

    /**
     * Uses the same settings as m_element_to_bytearray but collects the output in a StringWriter.
     */
    public static String m_element_to_string(Element ds_elem) throws Exception {
        TransformerFactory ds_trans_fact = TransformerFactory.newInstance();        
        Transformer ds_trans = ds_trans_fact.newTransformer();
        ds_trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        ds_trans.setOutputProperty(OutputKeys.INDENT, "yes");
        ds_trans.setOutputProperty(OutputKeys.METHOD, "xml");
        ds_trans.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        ds_trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter ds_str_writer = new StringWriter();
        StreamResult ds_res = new StreamResult(ds_str_writer);
        DOMSource ds_src = new DOMSource(ds_elem);
        ds_trans.transform(ds_src, ds_res);
        return ds_str_writer.toString();
    }
    
    /**
     * A null string throws NullPointerException from getBytes.
     */
    public static Element m_string_to_element(String str_elem) throws Exception {
        // The parser takes the charset from the XML declaration or assumes UTF-8.
        return m_bytearray_to_element(str_elem.getBytes(java.nio.charset.StandardCharsets.UTF_8));        
    }
 
    /**
     * Text alone, even non-blank text, still counts as empty. <a>hi</a> gives true and
     * <a><!--x--></a> gives false. A null element is also treated as empty.
     */
    public static boolean m_is_elem_empty(Element ds_elem) {
        if (ds_elem != null) {
            NodeList ds_children = ds_elem.getChildNodes();
            for (int im_i = 0; im_i < ds_children.getLength(); im_i++) {
                Node ds_child_node = ds_children.item(im_i); 
                if (ds_child_node.getNodeType() == Node.ELEMENT_NODE || 
                    ds_child_node.getNodeType() == Node.COMMENT_NODE) {
                    return false;
                }
            }
        }
        return true;
    }

}
