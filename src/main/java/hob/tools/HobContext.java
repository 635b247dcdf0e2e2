/*
 * Keeps one process-wide table of named values in a static Hashtable, created on first use, with
 * static get, set and remove calls. getLocale reads the "locale" entry and falls back to the JVM
 * default locale when it is absent.
 */
package hob.tools;

import java.util.Hashtable;
import java.util.Locale;

public class HobContext
   {
   /*******************************************************************************
    * Used to store any variables and features that need to be gettable by all    *
    * parts of the session.                                                       *
    *******************************************************************************/
   public static Hashtable features = null;

   /**
    * Every accessor goes through here, so the table is created on first access and recreated if
    * features is set back to null.
    */
   final static Hashtable getFeatures()
      {
      if  (features == null)
         {
         features = new Hashtable();
         }
      return (features);
      }

   public final static Object getFeature(String name)
      {
      return (getFeatures().get(name));
      }
      
   public final static Object getFeature(String name, Object defaultFeature)
      {
      Object feature = getFeature(name);
      return (feature == null ? defaultFeature : feature);
      }
      
   /**
    * Returns the value previously stored under name, or null; Hashtable rejects a null name or
    * feature with a NullPointerException, so a null result from getFeature always means absent.
    */
   public final static Object setFeature(String name, Object feature)
      {
      return (getFeatures().put(name, feature));
      }
      
   public final static Object removeFeature(String name)
      {
      return (getFeatures().remove(name));
      }
      
   public static final Locale getLocale()
      {
      // The cast throws ClassCastException if "locale" holds something other than a Locale.
      Locale locale = (Locale)getFeature("locale");
      if (locale == null)
         {
         locale = Locale.getDefault();
         }
      return (locale);
      }
   }
