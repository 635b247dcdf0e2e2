/*
 * Plain stand-in for the host launcher, which is not rebuilt: it opens a folder as its element
 * store, sets CHM.m_OurHome (user.home/hob_jportal, where the tools write their logs) as the
 * launcher does, loads the Sat class named on the command line and starts it on one element.
 *
 * java hob.hlc.Host <Sat class> <store folder> <element MID> [type char]
 */
package hob.hlc;

import hob.tools.CHM;
import hob.tools.PNode;

import java.awt.Frame;
import java.io.File;
import java.util.Hashtable;

public class Host
{
   public static void main(String[] args) throws Exception
   {
      if (args.length < 3)
      {
         System.err.println("usage: java hob.hlc.Host <Sat class> <store folder> <element MID> [type char]");
         System.exit(2);
      }
      File home = new File(System.getProperty("user.home"), "hob_jportal");
      home.mkdirs();
      CHM.m_OurHome = home.getPath();
      HlSet hlSet = new HlSet(new File(args[1]));
      if (hlSet.getFolder(args[2]) == null)
         throw new IllegalArgumentException("No element " + args[2] + " in " + args[1]);
      PNode conn = new PNode();
      conn.writeString("id", args[2], "");
      conn.writeString("user", System.getProperty("user.name"), "");
      Character type = Character.valueOf(args.length > 3 ? args[3].charAt(0) : 'C');
      Sat sat = (Sat) Class.forName(args[0]).getDeclaredConstructor().newInstance();
      int rc = sat.cfg(new Frame(), args[2], type, hlSet, conn, new Hashtable());
      System.out.println(args[0] + " started on " + args[2] + ": " + rc);
   }
}
