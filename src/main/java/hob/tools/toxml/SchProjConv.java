package hob.tools.toxml;

import hob.tools.XmlHlp;

import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <project_1>
 *   <name>NAME</name>
 *   <file_1>F1</file_1>
 *   <file_2>F2</file_2>
 *   ...
 * </project_1>
 */
public final class SchProjConv
{
	/**
	 * Null when there is no name child; with several name children, the last one wins.
	 */
	public String projName = null;
	/**
	 * Stays null until the first file_ child appears; DlgToXML rejects a project whose list is
	 * null, so don't create it up front.
	 */
	public Vector vecProjFilesToConv = null;

	// Parse DOM element <project_1> to get project name and file list
	public SchProjConv(Element projElem)
	{
		parse(projElem);
	}

	private void parse(Element projElem)
	{
		// A null element leaves both fields null.
		if (projElem == null)
		{
			return;
		}

		// Traverse child elements of document <project_1>
		Element elem;
		NodeList children = projElem.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node node = children.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				elem = (Element) node;

				// Get name of child element of <project_1>
				// Convert to lower case if user enters some weird case
				// combination
				String elementName = elem.getNodeName().toLowerCase(
						Locale.ENGLISH);

				// Is it the projname tag?
				if (elementName.equalsIgnoreCase("name"))
				{
					// We finally have the destination project
					projName = XmlHlp.getTextValue(node);
				}
				// Does it start with "file_..."?
				else if (elementName.startsWith("file_"))
				{
					// Create file list on first file entry
					if (vecProjFilesToConv == null)
					{
						vecProjFilesToConv = new Vector();
					}

					// Add file name to conv file list
					vecProjFilesToConv.addElement(XmlHlp.getTextValue(node));
				}
			}
		}
	}
}
