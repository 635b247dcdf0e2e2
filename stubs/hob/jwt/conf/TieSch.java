/*
 * Stand-in for the web terminal's configuration Tie (hob.jwt.conf.TieSch), which can't be had:
 * the type DlgEditFig tests the active Tie against, with the tag type it reads.
 */
package hob.jwt.conf;

import hob.tools.DlgEditFig;
import hob.tools.Tie;

public abstract class TieSch extends Tie
{
   /** The tag of a configuration entry. */
   public static class Tag
   {
      public int schTyp;
   }

   public TieSch(DlgEditFig dg, int ty)
   {
      super(dg, ty);
   }

   public abstract Tag getTag();
}
