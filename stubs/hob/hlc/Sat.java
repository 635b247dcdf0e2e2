/*
 * Stand-in for the host launcher's plug-in interface (hob.hlc.Sat), which can't be had:
 * the host calls cfg to start a plug-in on a directory element.
 */
package hob.hlc;

import hob.tools.PNode;

import java.awt.Frame;
import java.util.Hashtable;

public interface Sat
{
   /**
    * @param smMID the element the plug-in works on
    * @param smType its type
    * @param hlSet the host's store of elements and their files
    * @param nodeConn the connection (id, user, pw)
    */
   int cfg(Frame parent, String smMID, Character smType, HlSet hlSet, PNode nodeConn, Hashtable params);
}
