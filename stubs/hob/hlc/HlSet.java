/*
 * Working replacement for the host launcher's element store (hob.hlc.HlSet), which can't be had,
 * backed by a folder: each element is a folder below the root, its MID and DN the path below the
 * root ("org/sales"), its files the files in that folder.
 */
package hob.hlc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

public class HlSet
{
   private final File root;

   public HlSet(File root)
   {
      this.root = root;
   }

   /** The folder of an element, or null for an unknown MID. */
   public File getFolder(String mid)
   {
      if (mid == null || mid.length() == 0 || mid.indexOf("..") != -1)
         return null;
      File folder = new File(root, mid);
      return folder.isDirectory() ? folder : null;
   }

   /**
    * One Vector a file name, holding (MID, display name, bytes or null) triples: the element
    * itself first, then the elements above it, nearest first. An unknown MID gives an empty array.
    * The attributes are not used here.
    */
   public Vector[] getfiles(String mid, String[] names, int[] attrs) throws IOException
   {
      if (getFolder(mid) == null)
         return new Vector[0];
      Vector[] files = new Vector[names.length];
      for (int i = 0; i < names.length; i++)
      {
         files[i] = new Vector();
         for (String m = mid; m != null; m = m.lastIndexOf('/') == -1 ? null : m.substring(0, m.lastIndexOf('/')))
         {
            File f = new File(getFolder(m), names[i]);
            files[i].addElement(m);
            files[i].addElement(m);
            files[i].addElement(f.isFile() ? Files.readAllBytes(f.toPath()) : null);
         }
      }
      return files;
   }

   /** Writes the files of an element; throws for an unknown element or a failed write. */
   public void putfiles(String mid, String[] names, byte[][] data) throws IOException
   {
      File folder = getFolder(mid);
      if (folder == null)
         throw new IOException("Unknown element " + mid);
      for (int i = 0; i < names.length; i++)
         Files.write(new File(folder, names[i]).toPath(), data[i]);
   }
}
