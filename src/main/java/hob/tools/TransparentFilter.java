package hob.tools;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;

/*
* Image filter which makes parts of an image transparent
* according to a mask image.
*/
public class TransparentFilter extends RGBImageFilter
{
	private int im_rgbbg;
	private int im_maskwidth;
	private int intmask[];

	/*
	* Takes the given mask image and generates an intern
	* array for optimum access.
	*
	* @param ds_imgmask - mask image
	* @param ds_colbg   - actual background color
	*/
	public TransparentFilter(Image ds_imgmask, Color ds_colbg) {
	im_rgbbg=ds_colbg.getRGB();
	canFilterIndexColorModel=false;

	// Returns -1 while the size is unknown, so the mask must be fully loaded.
	int w=ds_imgmask.getWidth(null);
	int h=ds_imgmask.getHeight(null);
	int pix[]=new int[w*h];

	PixelGrabber pg=new PixelGrabber(ds_imgmask,0,0,w,h,pix,0,w);
	try {
		// If interrupted, ungrabbed entries stay 0, and 0 counts as black, which keeps the pixel
		// opaque.
		pg.grabPixels();
	} catch (InterruptedException ex) {}

	intmask=pix;
	im_maskwidth=w;
	}

	/*
	* Filter method for the image convertion (from RGBImageFilter.java).
	* Where the mask is black the pixel is kept opaque; otherwise a black
	* pixel becomes transparent and any other pixel is XORed with the
	* background color.
	*
	* @param x   - x coordinate of the pixel
	* @param y   - y coordinate of the pixel
	* @param rgb - RGB value of the pixel
	* @return RGB value
	*/
	public int filterRGB(int x, int y, int rgb) {
	// Indexed by the filtered pixel's coordinates, so the filtered image must not be larger than
	// the mask.
	int im_pos=y*im_maskwidth+x;
	// Only the RGB bits are compared; alpha is ignored.
	if ((intmask[im_pos] & 0x00FFFFFF)==0) return 0xFF000000 | rgb;
	if ((rgb & 0x00FFFFFF)==0) return 0;
	// For example, background 0xFFFFFF and pixel 0x0000FF give 0xFFFF00 at full alpha.
	return (0xFF000000 | (im_rgbbg ^ rgb));
	}
    
}
