package hob.tools;

import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Decodes a BMP stream into an image source.
 */
public class BMPReader
{
   /**
    * @param alpha alpha[0] is set when the image has an alpha channel
    */
   public static ImageProducer getBMPImage(InputStream in, boolean[] alpha) throws IOException
   {
      BufferedImage img = ImageIO.read(in);
      if (img == null)
         throw new IOException("No BMP image");
      int w = img.getWidth();
      int h = img.getHeight();
      int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
      if (alpha != null)
         alpha[0] = img.getColorModel().hasAlpha();
      return new MemoryImageSource(w, h, pixels, 0, w);
   }

   public static ImageProducer getBMPImage(InputStream in) throws IOException
   {
      return getBMPImage(in, null);
   }
}
