/*
 * Stand-in for the host launcher's directory helper (hob.hlc.util.GetDNs), which can't be had,
 * over the folder HlSet.
 */
package hob.hlc.util;

import hob.hlc.HlSet;
import hob.tools.PNode;

import java.io.File;
import java.util.Arrays;

public class GetDNs
{
   /**
    * The direct sub-elements of dn as child nodes keyed by their DN, each with "id" (a type char,
    * 'C' for an element with sub-elements, 'U' for one without, then the MID) and "name", plus the
    * child "own" for dn itself; null for an unknown dn.
    */
   public static PNode getUserDNs(HlSet hlSet, String dn)
   {
      File folder = hlSet.getFolder(dn);
      if (folder == null)
         return null;
      PNode list = new PNode();
      entry(list.getNode("own"), dn, folder);
      File[] subs = folder.listFiles(File::isDirectory);
      Arrays.sort(subs);
      for (File sub : subs)
         entry(list.getNode(dn + '/' + sub.getName()), dn + '/' + sub.getName(), sub);
      return list;
   }

   private static void entry(PNode node, String mid, File folder)
   {
      boolean container = folder.listFiles(File::isDirectory).length > 0;
      node.writeString("id", (container ? 'C' : 'U') + mid, "");
      node.writeString("name", folder.getName(), "");
   }
}
