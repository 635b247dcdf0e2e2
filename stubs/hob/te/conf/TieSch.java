/*
 * Stand-in for the terminal emulation's configuration Tie (hob.te.conf.TieSch), which can't be
 * had: the type DlgEditFig tests the active Tie against, with the tag type it reads.
 */
package hob.te.conf;

import hob.tools.DlgEditFig;
import hob.tools.Tie;

public abstract class TieSch extends Tie
{
   /** The tag of a configuration entry. */
   public static class Tag
   {
      public int typ;
   }

   public TieSch(DlgEditFig dg, int ty)
   {
      super(dg, ty);
   }

   public abstract Tag getTag();
}
