/*
 * Image filter that swaps pixels whose ARGB value exactly equals the source colour for the
 * destination colour.
 */
package hob.tools;

import java.awt.image.RGBImageFilter;

public final class SingleColorMapImageFilter extends RGBImageFilter 
{
	int	argbSource, argbDest;

	public SingleColorMapImageFilter( int argbSource, int argbDest )
	{
		// The result does not depend on pixel position, so index colour tables may be filtered
		// directly.
		canFilterIndexColorModel = true;
		setSource( argbSource );
		setDest( argbDest );
	}

	public final void setSource( int argbSource )
	{
		this.argbSource = argbSource;
	}

	public final void setDest( int argbDest )
	{
		this.argbDest = argbDest;
	}

	public int filterRGB( int x, int y, int argb )
	{
		return( argb == argbSource ? argbDest : argb );
  }
}
