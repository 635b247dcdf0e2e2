/*
 * Hooks the ToXML conversion window into the Sat interface, passing the caller's session data
 * straight to it.
 */
package hob.tools.toxml;

import hob.hlc.HlSet;
import hob.hlc.Sat;
import hob.tools.PNode;

import java.awt.Frame;
import java.util.Hashtable;

public class ToXMLSat implements Sat
{
	@Override
	public int cfg(Frame parent, String smMID, Character smType, HlSet hlSet,
			PNode nodeConn, Hashtable params)
	{
		// The window appears only if toxml.xml loads and parses; 0 is returned either way.
		new DlgToXML(parent, smMID, smType, hlSet, nodeConn, params);
		return 0;
	}

}
