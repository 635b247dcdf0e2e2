package hob.tools.scripttool;

import hob.tools.PNode;

/**
 * Sat entry point - opens the EAST dialog to change existing attributes.
 */
public final class EastSat implements hob.hlc.Sat
{

	public int cfg(java.awt.Frame parent, String smMID, Character smType, hob.hlc.HlSet hlSet, PNode nodeConn, java.util.Hashtable params)
	{
		// The dialog makes itself visible in its constructor, so cfg returns 0 at once.
		new DlgEastConf(parent, smMID, smType, hlSet, nodeConn, params);
		return 0;
	}


}
