/*
 * Stand-in for the host launcher's resources (hob.hlc.res.RcHlSet), which can't be had: the
 * message Bundle.commit shows when the element can't be written.
 */
package hob.hlc.res;

import hob.tools.HashtableResourceBundle;

public class RcHlSet_en extends HashtableResourceBundle
{
   protected void getContents()
   {
      put("\u0500", "The element could not be saved: {0}");
   }
}
