/*
 * Stand-in for the maker's language resources (hob.jpkey2.res.JTPKConst), which can't be had:
 * the two texts CHM.showDoc reads, in English for every locale.
 */
package hob.jpkey2.res;

import java.util.Locale;

public class JTPKConst
{
   public final String STRC_MSG_URL_OPEN_FAIL = "The document could not be opened.";
   public final String STRC_TTL_ERROR = "Error";

   public static JTPKConst m_get_by_locale(Locale locale)
   {
      return new JTPKConst();
   }
}
