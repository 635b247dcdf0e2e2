/*
 * Holds a parsed tree of attribute changes taken from a script node and replays it onto a
 * configuration node. The constructor parses recursively: children named scriptset become
 * SchScriptSet entries, every other child becomes a nested SchNodeChgs, and the node's own
 * field_N/value_N attributes become attribute-to-value pairs. save then walks the same shape on
 * the target. It writes the pairs first, then recurses into the nested changes, then applies the
 * script sets.
 */
package hob.tools.scripttool;

import hob.tools.PNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
	The changes on node level.
*/
public final class SchNodeChgs
{
	/**
	 * Set by the parent after construction, because parse never reads it. The root keeps it empty,
	 * so the root writes straight into the node passed to save.
	 */
	private String nodeName = "";
	private Vector vecSubNode = new Vector();
	private Hashtable htFldVal = new Hashtable();
	private Vector vecScriptSets = new Vector();

	public SchNodeChgs(PNode pnConfFile)
	{
		parse(pnConfFile);
	}

	private void parse(PNode pnConfFile)
	{
		if(pnConfFile == null)
			return;

		// parse
		Vector vecFlds = new Vector();
		Vector vecVals = new Vector();

		for(Enumeration enumNodes = pnConfFile.enumNodes(); enumNodes.hasMoreElements(); )
		{
			String nodeName = (String)enumNodes.nextElement();

			if(nodeName.equalsIgnoreCase("scriptset") == true)
			{
				PNode scriptNode = pnConfFile.getExistingChild(nodeName);

				SchScriptSet schScriptSet = new SchScriptSet(scriptNode);
				this.vecScriptSets.addElement(schScriptSet);
			}
			else
			{
				PNode subConfNode = pnConfFile.getExistingChild(nodeName);

				SchNodeChgs schChgs = new SchNodeChgs(subConfNode);
				schChgs.nodeName = nodeName;
				this.vecSubNode.addElement(schChgs);
			}

		}

		for(Enumeration enumAttrs = pnConfFile.enumAttrs(); enumAttrs.hasMoreElements(); )
		{
			String attrName = (String)enumAttrs.nextElement();

			if(attrName.startsWith("field_") == true)
			{
				try
				{
					int nFldNum = Integer.parseInt(attrName.substring("field_".length(), attrName.length()));
					// Grows the vector so that index N fits: field_3 seen first gives size 4, with
					// slots 0 to 2 left null.
					if(vecFlds.size() < nFldNum + 1)
						vecFlds.setSize(nFldNum + 1);

					// read the field
					vecFlds.setElementAt(pnConfFile.readString(attrName, ""), nFldNum);
				}
				catch(Exception e)
				{
					// A suffix that is not a number, such as field_x, drops only that attribute.
					System.out.println(e);
				}
			}
			else if(attrName.startsWith("value_") == true)
			{
				try
				{
					int nValNum = Integer.parseInt(attrName.substring("value_".length(), attrName.length()));
					if(vecVals.size() < nValNum + 1)
						vecVals.setSize(nValNum + 1);
					// read the field
					vecVals.setElementAt(pnConfFile.readString(attrName, ""), nValNum);
				}
				catch(Exception e)
				{
					System.out.println(e);
				}
			}
		}

		// Pairs fields and values by index: field_2="port" with value_2="80" gives port=80. An
		// index with only one side is skipped, and a repeated field name keeps the later index.
		for(int i=0;i<vecFlds.size();i++)
		{
			String strFld = (String)vecFlds.elementAt(i);
			String strVal = i < vecVals.size() ? (String)vecVals.elementAt(i) : null;
			if(strFld != null && strVal != null)
				this.htFldVal.put(strFld, strVal);
		}
	}


	public void save(PNode eaConfPNode, boolean bCreateNodes)
	{
		if(this.nodeName.length() > 0)
		{
			// Without the flag, a null result from getExistingChild stops at the check below, so
			// this whole branch, nested changes included, is left untouched.
			if(bCreateNodes == true)
				eaConfPNode = eaConfPNode.getNode(this.nodeName);
			else
				eaConfPNode = eaConfPNode.getExistingChild(this.nodeName);
		}
		if(eaConfPNode == null)
			return;

		// save it
		for(Enumeration enumer = htFldVal.keys(); enumer.hasMoreElements(); )
		{
			String sAttr = (String)enumer.nextElement();
			String sVal = (String)htFldVal.get(sAttr);

			eaConfPNode.writeString(sAttr, sVal, "");
		}
		// subnodes
		for(int i=0;i<this.vecSubNode.size();i++)
		{
			SchNodeChgs subSchNodeChgs = (SchNodeChgs)this.vecSubNode.elementAt(i);

			subSchNodeChgs.save(eaConfPNode, bCreateNodes);
		}

		for(int i=0;i<this.vecScriptSets.size();i++)
		{
			SchScriptSet schScriptSet = (SchScriptSet)this.vecScriptSets.elementAt(i);

			schScriptSet.save(eaConfPNode);
		}
	}


}
