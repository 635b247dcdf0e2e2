/*
 * Applies one set of attribute values to the child nodes of a configuration node. It changes
 * either all children or only those whose selector attribute matches a listed value. parse reads
 * the mode, name, name_value_* and field_N/value_N attributes into the fields. save then loops
 * over the target's children and writes every pair into each accepted child.
 */
package hob.tools.scripttool;

import hob.tools.PNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * scheme of a scriptset structure.
 */

public final class SchScriptSet
{
	/**
	 * Stays 0 when no mode attribute is present, which makes save return without changes.
	 */
	private int nMode;								// 0 = no change, 1 = all children, 2 = children matched by name field
	private String subNodeFldKey;					// "value" of this field is compared with the possible values
	/**
	 * Each name_value_ attribute adds one entry regardless of its suffix, in attribute enumeration
	 * order.
	 */
	private Vector vecSubNodeFldValues = new Vector();	// possible values
	private Hashtable htFldVal = new Hashtable();

	public SchScriptSet(PNode pnScriptset)
	{
		parse(pnScriptset);
	}

	private void parse(PNode pnScriptset)
	{
		if(pnScriptset == null)
			return;

		// parse
		Vector vecFlds = new Vector();
		Vector vecVals = new Vector();

		for(Enumeration enumAttrs = pnScriptset.enumAttrs(); enumAttrs.hasMoreElements(); )
		{
			String attrName = (String)enumAttrs.nextElement();

			// "mode" and "name" match ignoring case, while the prefixes below match
			// case-sensitively. name_value_ is tested before the field and value prefixes and does
			// not start with "value_", so it never ends up in vecVals.
			if(attrName.equalsIgnoreCase("mode") == true)
			{
				String modeVal = pnScriptset.readString(attrName, "");
				if(modeVal.equalsIgnoreCase("all") == true)
					this.nMode = 1;
				else if(modeVal.equalsIgnoreCase("name") == true)
					this.nMode = 2;
				else
					this.nMode = 0;
			}
			else if(attrName.equalsIgnoreCase("name") == true)
			{
				// get the attr key
				this.subNodeFldKey = pnScriptset.readString(attrName, "");
			}
			else if(attrName.startsWith("name_value_") == true)
			{
				// get the allowed values
				this.vecSubNodeFldValues.addElement(pnScriptset.readString(attrName, ""));
			}			
			else if(attrName.startsWith("field_") == true)
			{
				try
				{
					int nFldNum = Integer.parseInt(attrName.substring("field_".length(), attrName.length()));
					if(vecFlds.size() < nFldNum + 1)
						vecFlds.setSize(nFldNum + 1);

					// read the field
					vecFlds.setElementAt(pnScriptset.readString(attrName, ""), nFldNum);
				}
				catch(Exception e)
				{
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
					vecVals.setElementAt(pnScriptset.readString(attrName, ""), nValNum);
				}
				catch(Exception e)
				{
					System.out.println(e);
				}
			}
		}

		for(int i=0;i<vecFlds.size();i++)
		{
			String strFld = (String)vecFlds.elementAt(i);
			String strVal = i < vecVals.size() ? (String)vecVals.elementAt(i) : null;
			if(strFld != null && strVal != null)
				this.htFldVal.put(strFld, strVal);
		}
	}


	public void save(PNode eaConfPNode)
	{
		// Nothing is written in mode 0, in mode 2 without a key or allowed values, or when no
		// field/value pair was parsed.
		if(nMode != 1 && nMode != 2)
			return;
		if(this.nMode==2)
		{
			if(this.subNodeFldKey==null || this.vecSubNodeFldValues.size()==0)
				return;	
		}

		if(htFldVal.size()==0)
			return;

		// save it
		for(Enumeration enumer = eaConfPNode.enumNodes(); enumer.hasMoreElements(); )
		{
			String sNodeName = (String)enumer.nextElement();

			PNode pn = eaConfPNode.getExistingChild(sNodeName);

			// check correct node
			if(this.nMode==2)
			{
				boolean bFound = false;
				// A child lacking the key attribute falls back to the given default and matches
				// only if that default is listed.
				String sVal = pn.readString(this.subNodeFldKey,"");
				for(int i=0;i<this.vecSubNodeFldValues.size();i++)
				{
					// For example, name="type" with name_value_1="http" and name_value_2="ftp"
					// accepts a child whose type is FTP, because the comparison ignores case.
					if(sVal.equalsIgnoreCase((String)this.vecSubNodeFldValues.elementAt(i)) == true)
					{
						bFound = true;
						break;
					}
				}
				if(bFound == false)		// not a matching node
					continue;
			}

			for(Enumeration enumerFldVal = htFldVal.keys(); enumerFldVal.hasMoreElements(); )
			{
				String sAttr = (String)enumerFldVal.nextElement();
				String sVal = (String)htFldVal.get(sAttr);

				// Every accepted child receives all pairs; since the keys come from a Hashtable,
				// the write order is unspecified.
				pn.writeString(sAttr, sVal, "");
			}
		}
	}

}
