package hob.tools.swing;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with the given endings.
 */
public class HFileFilters extends FileFilter
{
   private final String[] exts;

   /**
    * @param exts endings without the dot, e.g. "xml"; case is ignored
    */
   public HFileFilters(String[] exts)
   {
      this.exts = exts;
   }

   @Override
   public boolean accept(File f)
   {
      if (f.isDirectory())
         return true;
      String name = f.getName().toLowerCase(Locale.ENGLISH);
      for (int i = 0; i < exts.length; i++)
      {
         if (name.endsWith("." + exts[i].toLowerCase(Locale.ENGLISH)))
            return true;
      }
      return false;
   }

   @Override
   public String getDescription()
   {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < exts.length; i++)
         sb.append(i == 0 ? "*." : ", *.").append(exts[i]);
      return sb.toString();
   }
}
