package hob.tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * <em>MapGraphics</em> is an implementation of the <em>Graphics</em>
 * object which mimics the functionality of a windows DC. Any changes in <em>MapGraphics</em>
 * will be mapped to the actual <em>Graphics</em> object that this class wraps. With mimic
 * I mean that the all functionality of the graphics object must be available, except for
 * the getFontMetrics functions, <em>getClip</em> and <em>setClip</em> with shapes other than a Rectangle,
 * and <em>drawString</em> with an <em>AttributedCharacterIterator</em>, which does nothing.
 * That because there is no Shape or AttributedCharacterIterator mapping mode implemented.<br>
 * Such DC's prove particularly handy when a drawing program wants to draw an object at a certain
 * position in logical coordinates, but not knowing which coordinate system the real Graphics object
 * uses. 
 * @see MapMode
**/
public class MapGraphics extends Graphics
{
//////////////////////////////////////////////////////////////////////////////
//	Data members
//////////////////////////////////////////////////////////////////////////////

	/** The real Graphics object. **/
	protected Graphics g;
	
	/** The mapping mode for the real Graphics object. **/
	public MapMode m;

//////////////////////////////////////////////////////////////////////////////
//	Constructors and initialization
//////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructs a new mapping graphics object.
	 * @param g The graphics object to map.
	 * @param m The mapping method to map to.
	**/
	public MapGraphics(Graphics g, MapMode m)
	{
		// Only the wrapped Graphics is checked; m is used unchecked by every mapping call, so it
		// must be set before anything is drawn.
		if ( g == null )
			throw new IllegalArgumentException("Graphics cannot be null");
		this.g = g;
		// m is kept by reference and is public, so changing it or its rectangles changes the
		// mapping of every later call, including calls on copies made by create().
		this.m = m;
	}

//////////////////////////////////////////////////////////////////////////////
//	Misc. functions
//////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the graphics object that this class wraps.
	 * @returns Returns the graphics object that this class wraps.
	**/
	public Graphics getGraphics() { return g; }
	
	/**
	 * @throws UnsupportedException
	**/
	public FontMetrics getFontMetrics()
	{
		// Font metrics are in device units and cannot be mapped back, so this always throws rather
		// than returning unmapped values.
		throw new UnsupportedException("FontMetrics mapping mode not supported");
	}

	/**
	 * Draw the border of a rectangle
	 * @param x The left border of the rectangle in logical coordinates.
	 * @param y The top border of the rectangle in logical coordinates.
	 * @param width,height The extents of the rectangle in logical coordinates.
	**/
	public void drawRect(int x, int y, int width, int height)
	{
		// A zero extent would map to a zero-sized rectangle, so the degenerate case becomes a line
		// in logical coordinates; drawLine does the mapping itself.
		if ( height == 0 || width == 0 )
			drawLine(x,y,x+width,y+height);
		else
		{
			// A negative scale, such as a device rectangle with negative height that flips y,
			// gives negative mapped extents, so the rectangle is normalized before its edges are
			// computed.
			Rectangle rc = MapMode.normalize(new Rectangle
				(m.LtoDx(x), m.LtoDy(y), m.LtoDw(width), m.LtoDh(height)));
			// Each edge stops one pixel before the next edge starts, so every corner pixel is
			// drawn once; in XOR mode a pixel drawn twice would cancel out. Together the edges
			// span width+1 by height+1 device pixels.
			g.drawLine(rc.x,rc.y,rc.x+rc.width-1,rc.y);
			g.drawLine(rc.x+rc.width,rc.y,rc.x+rc.width,rc.y+rc.height-1);
			g.drawLine(rc.x+rc.width,rc.y+rc.height,rc.x+1,rc.y+rc.height);
			g.drawLine(rc.x,rc.y+rc.height,rc.x,rc.y+1);
		}
	}

	/**
	 * Draws a three-dimensional rectangle. <b>(See java.awt.Graphics.draw3DRect)</b><br>
	 * The edges of the rectangle are highlighted so that it appears to be raised off the 
	 * surface (or sunk into the surface, if raised is false). The interior of the rectangle 
	 * is not painted.
	 * @param x The left border of the rectangle in logical coordinates.
	 * @param y The top border of the rectangle in logical coordinates.
	 * @param width,height The extents of the rectangle in logical coordinates.
	 * @param raised A boolean value that determines whether the rectangle appears raised (true) or sunk (false).
	**/
	public void draw3DRect(int x, int y, int width, int height, boolean raised)
	{
		// The current color is saved here and restored at the end, because the border colors are
		// set on the wrapped Graphics.
		Color c = getColor();
		Color brighter = c.brighter();
		Color darker = c.darker();

		// Only the rectangle is mapped; the bevel is always one device pixel wide, whatever the
		// scale.
		Rectangle rc = MapMode.normalize(new Rectangle
				(m.LtoDx(x), m.LtoDy(y), m.LtoDw(width), m.LtoDh(height)));
		setColor(raised ? brighter : darker);
		// These edges reach rc.x+rc.width and rc.y+rc.height, so the outline covers width+1 by
		// height+1 device pixels, the same as drawRect.
		g.drawLine(rc.x, rc.y, rc.x, rc.y + rc.height); // vertical left border
		g.drawLine(rc.x + 1, rc.y, rc.x + rc.width - 1, rc.y); // horizontal top border
		setColor(raised ? darker : brighter);
		g.drawLine(rc.x + 1, rc.y + rc.height, rc.x + rc.width, rc.y + rc.height); // horizontal bottom border
		g.drawLine(rc.x + rc.width, rc.y, rc.x + rc.width, rc.y + rc.height - 1); // vertical right border
		// The caller's color is restored so the bevel colors do not leak into later drawing.
		setColor(c);
	}

	/**
	 * Paints a three-dimensional highlighted rectangle filled with the current color. <b>(See java.awt.Graphics.fill3DRect)</b><br>
	 * The edges of the rectangle are highlighted so that it appears as if the edges were 
	 * beveled and lit from the upper left corner. The interior of the rectangle is 
	 * filled using the current color.
	 * @param x The left border of the rectangle in logical coordinates.
	 * @param y The top border of the rectangle in logical coordinates.
	 * @param width,height The extents of the rectangle in logical coordinates.
	 * @param raised A boolean value that determines whether the rectangle appears raised (true) or sunk (false).
	 * @see #draw3DRect
	**/
	public void fill3DRect(int x, int y, int width, int height, boolean raised)
	{
		Color c = getColor();
		Color brighter = c.brighter();
		Color darker = c.darker();

		Rectangle rc = MapMode.normalize(new Rectangle
				(m.LtoDx(x), m.LtoDy(y), m.LtoDw(width), m.LtoDh(height)));
		// A sunken rectangle fills its interior with the darker color; a raised one keeps the
		// current color.
		if ( !raised )
			setColor(darker);
		// The interior is inset by one pixel on each side for the border. For device extents under
		// 2 the fill gets a non-positive size, and fillRect then draws nothing.
		g.fillRect(rc.x + 1, rc.y + 1, rc.width - 2, rc.height - 2);
		setColor(raised ? brighter : darker);
        // Unlike draw3DRect, these edges stop at rc.width-1 and rc.height-1, so the filled form
        // covers exactly width by height device pixels.
        g.drawLine(rc.x, rc.y, rc.x, rc.y + rc.height - 1); // vertical left border
        g.drawLine(rc.x + 1, rc.y, rc.x + rc.width - 2, rc.y); // horizontal top border
        setColor(raised ? darker : brighter);
        g.drawLine(rc.x + 1, rc.y + rc.height - 1, rc.x + rc.width - 1, rc.y + rc.height - 1); // horizontal bottom border
        g.drawLine(rc.x + rc.width - 1, rc.y, rc.x + rc.width - 1, rc.y + rc.height - 2); // vertical right border
        // Restores the color saved at the start.
        setColor(c);
	}

	/**
	 * Translates the graphics origin to the specified location and adjusts the clip region accordingly.
	 * Subsequent rendering operations take place relative to the new origin.
	 * @param x The x-coordinate of the new graphics origin in logical coordinates.
	 * @param y The y-coordinate of the new graphics origin in logical coordinates.
	 * @see java.awt.Graphics#translate
	**/
	public final void translate(int x, int y)
	{
		// The point is mapped as a distance: the MapMode is left unchanged, so its origins still
		// apply on top of the shift. With lr=(0,0,1,1) and dr=(10,10,2,2), translate(1,0) moves
		// the device origin by 2,0.
		g.translate(m.LtoDw(x), m.LtoDh(y));
	}

	/** Sets the mode of the graphics context to the XOR mode. **/
	public final void setXORMode(Color c1)
	{
		// Modes and colors carry no coordinates and are passed through unmapped.
		g.setXORMode(c1);
	}

	/** Sets the mode of the graphics context to paint mode mode. **/
	public final void setPaintMode()
	{
		g.setPaintMode();
	}

	/** Sets the font for drawString operations. **/
	public final void setFont(Font font)
	{
		// The font is not scaled, so text size stays in device units whatever the mapping.
		g.setFont(font);
	}

	/** Sets the color for rendering operations. **/
	public final void setColor(Color c)
	{
		g.setColor(c);
	}

	/**
	 * Sets the rendering clip to a rectangle. Rendering operations
	 * have no effect outside of the clipping area.
	 * @param x The left border of the rectangle that represents the rendering clip in logical coordinates.
	 * @param y The top border of the rectangle that represents the rendering clip in logical coordinates.
	 * @param width,height The extents of the rectangle that represents the rendering clip in logical coordinates.
	**/
	public final void setClip(int x, int y, int width, int height)
	{
		// LtoD normalizes, so a flipped axis still gives the wrapped Graphics a clip with positive
		// extents.
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		g.setClip(rc.x, rc.y, rc.width, rc.height);
	}

	/**
	 * Sets the rendering clip to a shape. Rendering operations
	 * have no effect outside of the clipping area.<br>
	 * Right now the shape must be a Rectangle, else an exception is thrown.
	 * @param clip A rectangle that represents the rendering clip in logical coordinates.
	**/
	public final void setClip(Shape clip)
	{
		// Only Rectangle can be mapped. null is not an instance either, so setClip(null) throws
		// instead of clearing the clip.
		if ( clip instanceof Rectangle )
		{
			Rectangle r = (Rectangle)clip;
			setClip(r.x, r.y, r.width, r.height);
		}
		else
			throw new UnsupportedException("Shape mapping mode not supported");
	}

	/**
	 * @throws UnsupportedException.
	**/
	public final FontMetrics getFontMetrics(Font f)
	{
		// Same rule as getFontMetrics(): metrics cannot be mapped, so this always throws.
		throw new UnsupportedException("FontMetrics mapping mode not supported");
	}

	/**
	 * Returns the current font.
	**/
	public final Font getFont()
	{
		return g.getFont();
	}

	/** Returns the current color. **/
	public final Color getColor()
	{
		return g.getColor();
	}

	/** Returns the boundig rectangle of the current clipping area in logical coordinates. **/
	public final Rectangle getClipBounds()
	{
		// A null clip means no clip is set and is returned as null. DtoL does not normalize, so
		// that is done here for flipped axes.
		Rectangle clipBounds = g.getClipBounds();
		return clipBounds == null ? null : MapMode.normalize(m.DtoL(clipBounds));
	}

	/**
	 * Returns the shape of the rendering clipping area in logical coordinates.<br>
	 * The returned object will be a Rectangle, else an exception is thrown.
	**/
	public final Shape getClip()
	{
		// A clip that is not a Rectangle, including a null clip when none is set, cannot be mapped
		// and throws.
		Shape clip = g.getClip();
		if ( clip instanceof Rectangle )
			return MapMode.normalize(m.DtoL((Rectangle)clip));
		throw new UnsupportedException("Shape mapping mode not supported");
	}

	/**
	 * Fills the specified rounded corner rectangle with the current color.
	 * @param x The left border of the rectangle in logical coordinates.
	 * @param y The top border of the rectangle in logical coordinates.
	 * @param width,height The extents of the rectangle in logical coordinates.
	 * @param arcWidth The horizontal diameter of the arc in logical coordinates.
	 * @param arcHeight The vertical diameter of the arc in logical coordinates.
	**/
	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		// A flipped axis gives a negative mapped diameter, so arc sizes are made non-negative
		// before use.
		arcWidth = m.LtoDw(arcWidth); if ( arcWidth < 0 ) arcWidth = -arcWidth;
		arcHeight = m.LtoDh(arcHeight); if ( arcHeight < 0 ) arcHeight = -arcHeight;
		g.fillRoundRect(rc.x, rc.y, rc.width, rc.height, arcWidth, arcHeight);
	}
	
	/**
	 * Fill the rectangle.
	 * @param x The left border of the rectangle in logical coordinates.
	 * @param y The top border of the rectangle in logical coordinates.
	 * @param width,height The extents of the rectangle in logical coordinates.
	**/
	public final void fillRect(int x, int y, int width, int height)
	{
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		g.fillRect(rc.x, rc.y, rc.width, rc.height);
	}

	/**
	 * Fills a polygonal shape with the current color. If the 
	 * path represented by this iterator is open, the polygonal shape
	 * is implicitly closed before being filled.
	 * @param xPoints An array of <em>x</em> coordinates in logical space.
	 * @param yPoints An array of <em>y</em> coordinates in logical space.
	 * @param nPoints The total number of points in the polygon.
	**/
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{
		// New device arrays are built, so the caller's arrays are never changed. Only the first
		// nPoints entries are read. A larger count throws ArrayIndexOutOfBoundsException and a
		// negative one throws NegativeArraySizeException.
		int[] xPointsD = new int[nPoints];
		int[] yPointsD = new int[nPoints];
		for ( int n = 0; n < nPoints; n++ )
		{
			xPointsD[n] = m.LtoDx(xPoints[n]);
			yPointsD[n] = m.LtoDy(yPoints[n]);
		}
		g.fillPolygon(xPointsD, yPointsD, nPoints);
	}
	
	/**
	 * Fills an oval bounded by the specified rectangle with the current color.
	 * @param x The left border of the rectangle that bounds the oval in logical coordinates.
	 * @param y The top border of the rectangle that bounds the oval in logical coordinates.
	 * @param width,height The extents of the rectangle that bounds the oval in logical coordinates.
	**/
	public final void fillOval(int x, int y, int width, int height)
	{
		// The bounding box is normalized by LtoD, so a flipped axis does not give drawOval or
		// fillOval a negative size.
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		g.fillOval(rc.x, rc.y, rc.width, rc.height);
	}

	/**
	 * Fills the specified arc with the current color.
	 * @param x The left border of the rectangle that bounds the arc in logical coordinates.
	 * @param y The top border of the rectangle that bounds the arc in logical coordinates.
	 * @param width,height The extents of the rectangle that bounds the arc in logical coordinates.
	 * @param startAngle The beginning angle.
	 * @param arcAngle The angular extent of the arc, relative to the start angle.
	**/
	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		// Only the bounding box is mapped; the start and extent angles are passed through
		// unchanged in degrees.
		g.fillArc(rc.x, rc.y, rc.width, rc.height, startAngle, arcAngle);
	}

	/**
	 * Draws the given string starting at the specified location.
	 * @param str The string to paint.
	 * @param x The x-coordinate of the location in logical coordinates.
	 * @param y The y-coordinate of the location in logical coordinates.
	**/
	public final void drawString(String str, int x, int y)
	{
		// Only the anchor point is mapped; the glyphs keep their device size.
		g.drawString(str, m.LtoDx(x), m.LtoDy(y));
	}

	/**
	 * Draws an outlined rounded corner rectangle using the current color.
	 * @param x The left border of the rectangle in logical coordinates.
	 * @param y The top border of the rectangle in logical coordinates.
	 * @param width,height The extents of the rectangle in logical coordinates.
	 * @param arcWidth The horizontal diameter of the arc at the four corners in logical coordinates.
	 * @param arcHeight The vertical diameter of the arc at the four corners in logical coordinates.
	**/
	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		// Same as fillRoundRect: mapped arc diameters are made non-negative.
		arcWidth = m.LtoDw(arcWidth); if ( arcWidth < 0 ) arcWidth = -arcWidth;
		arcHeight = m.LtoDh(arcHeight); if ( arcHeight < 0 ) arcHeight = -arcHeight;
		g.drawRoundRect(rc.x, rc.y, rc.width, rc.height, arcWidth, arcHeight);
	}

	/**
	 * Draws a sequence of connected lines defined by arrays of x and y coordinates.
	 * @param xPoints An array of <em>x</em> coordinates in logical space.
	 * @param yPoints An array of <em>y</em> coordinates in logical space.
	 * @param nPoints The total number of points.
	 * @see #drawPolygon
	**/
	public final void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
	{
		// Same mapping as fillPolygon: new device arrays, and only the first nPoints entries are
		// read.
		int[] xPointsD = new int[nPoints];
		int[] yPointsD = new int[nPoints];
		for ( int n = 0; n < nPoints; n++ )
		{
			xPointsD[n] = m.LtoDx(xPoints[n]);
			yPointsD[n] = m.LtoDy(yPoints[n]);
		}
		g.drawPolyline(xPointsD, yPointsD, nPoints);
	}

	/**
	 * Draws a closed polygon defined by arrays of x and y coordinates.
	 * @param xPoints An array of <em>x</em> coordinates in logical space.
	 * @param yPoints An array of <em>y</em> coordinates in logical space.
	 * @param nPoints The total number of points.
	 * @see #drawPolyline
	**/
	public final void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{
		// Same mapping as fillPolygon; the wrapped Graphics closes the outline.
		int[] xPointsD = new int[nPoints];
		int[] yPointsD = new int[nPoints];
		for ( int n = 0; n < nPoints; n++ )
		{
			xPointsD[n] = m.LtoDx(xPoints[n]);
			yPointsD[n] = m.LtoDy(yPoints[n]);
		}
		g.drawPolygon(xPointsD, yPointsD, nPoints);
	}

	/**
	 * Draws the outline of an oval using the current color.
	 * @param x The left border of the rectangle that bounds the oval in logical coordinates.
	 * @param y The top border of the rectangle that bounds the oval in logical coordinates.
	 * @param width,height The extents of the rectangle that bounds the oval in logical coordinates.
	**/
	public final void drawOval(int x, int y, int width, int height)
	{
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		g.drawOval(rc.x, rc.y, rc.width, rc.height);
	}

	/**
	 * Draws a line using the current color between the points <em>(x1, y1)</em> and <em>(x2, y2)</em> in logical coordinates.
	 * @param x1,x2 The x-coordinates of the start and end points of the line in logical coordinates.
	 * @param y1,y2 The y-coordinates of the start and end points of the line in logical coordinates.
	**/
	public final void drawLine(int x1, int y1, int x2, int y2)
	{
		// Both ends are mapped as positions, so a flipped axis just swaps the direction of the
		// line.
		g.drawLine(m.LtoDx(x1), m.LtoDy(y1), m.LtoDx(x2), m.LtoDy(y2));
	}

	/**
	 * Fills the area defined by the <em>dx1</em>, <em>dy1</em>, <em>dx2</em>, <em>dy2</em> coordinates 
	 * with the image stored in img, using only the area defined by the <em>sx1</em>, <em>sy1</em>, <em>sx2</em>, <em>sy2</em> coordinates
	 * of the image.
	 * @param img The specified image to be drawn.
	 * @param dx1,dx2 The x-coordinates of the first corner of the area of fill and the diagonally opposite corner in logical coordinates.
	 * @param dy1,dy2 The y-coordinates of the first corner of the area of fill and the diagonally opposite corner in logical coordinates.
	 * @param sx1,sx2 The x-coordinates of the first corner of the source of the image data and the diagonally opposite corner in image coordinates.
	 * @param sy1,sy2 The y-coordinates of the first corner of the source of the image data and the diagonally opposite corner in image coordinates.
	 * @param bgcolor The background color to be drawn within transparent areas of the image.
	 * @param observer The object to be notified as the image is scaled.
	**/
	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
									int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
	{
		// The destination corners are mapped as points and not normalized, so a flipped axis
		// mirrors the image. The source corners are image pixels and stay unmapped.
		return g.drawImage(img, m.LtoDx(dx1), m.LtoDy(dy1), m.LtoDx(dx2), m.LtoDy(dy2),
							sx1, sy1, sx2, sy2, bgcolor, observer);
	}

	/**
	 * Fills the area defined by the <em>dx1</em>, <em>dy1</em>, <em>dx2</em>, <em>dy2</em> coordinates 
	 * with the image stored in img, using only the area defined by the <em>sx1</em>, <em>sy1</em>, <em>sx2</em>, <em>sy2</em> coordinates
	 * of the image.
	 * @param img The specified image to be drawn.
	 * @param dx1,dx2 The x-coordinates of the first corner of the area of fill and the diagonally opposite corner in logical coordinates.
	 * @param dy1,dy2 The y-coordinates of the first corner of the area of fill and the diagonally opposite corner in logical coordinates.
	 * @param sx1,sx2 The x-coordinates of the first corner of the source of the image data and the diagonally opposite corner in image coordinates.
	 * @param sy1,sy2 The y-coordinates of the first corner of the source of the image data and the diagonally opposite corner in image coordinates.
	 * @param observer The object to be notified as the image is scaled.
	**/
	public final boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
									int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
	{
		// Same as the form with a background color: destination corners are mapped as points and
		// source corners are left alone.
		return g.drawImage(img, m.LtoDx(dx1), m.LtoDy(dy1), m.LtoDx(dx2), m.LtoDy(dy2),
									sx1, sy1, sx2, sy2, observer);
	}

	/**
	 * Draws the specified image inside the specified rectangle.
	 * @param img The specified image to be drawn.
	 * @param x,y The upper left coordinate of the image.
	 * @param width,height The extents of the rectangle that defines the image..
	 * @param bgcolor The background color to be drawn within transparent areas of the image.
	 * @param observer The object to be notified as more of the image is converted.
	**/
	public final boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
	{
		// Unlike the corner forms, this rectangle is normalized, so a flipped axis moves the image
		// but does not mirror it.
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		return g.drawImage(img, rc.x, rc.y, rc.width, rc.height, bgcolor, observer);
	}

	/**
	 * Draws the specified image.
	 * @param img The specified image to be drawn.
	 * @param x,y The upper left coordinate of the image.
	 * @param observer The object to be notified as more of the image is converted.
	**/
	public final boolean drawImage(Image img, int x, int y, ImageObserver observer)
	{
		// Only the position is mapped; the image is drawn at its own pixel size, unscaled.
		return g.drawImage(img, m.LtoDx(x), m.LtoDy(y), observer);
	}

	/**
	 * Draws the specified image inside the specified rectangle.
	 * @param img The specified image to be drawn.
	 * @param x,y The upper left coordinate of the image.
	 * @param width,height The extents of the rectangle that defines the image..
	 * @param observer The object to be notified as more of the image is converted.
	**/
	public final boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
	{
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		return g.drawImage(img, rc.x, rc.y, rc.width, rc.height, observer);
	}

	/**
	 * Draws the specified image.
	 * @param img The specified image to be drawn.
	 * @param x,y The upper left coordinate of the image.
	 * @param bgcolor The background color to be drawn within transparent areas of the image.
	 * @param observer The object to be notified as more of the image is converted.
	**/
	public final boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
	{
		return g.drawImage(img, m.LtoDx(x), m.LtoDy(y), bgcolor, observer);
	}

	/**
	 * Draws the outline of the specified arc.
	 * @param x,y,width,height The rectangular bounds of the arc in logical coordinates.
	 * @param startAngle The beginning angle.
	 * @param arcAngle The angular extent of the arc relative to the start angle.
	**/
	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		g.drawArc(rc.x, rc.y, rc.width, rc.height, startAngle, arcAngle);
	}

	/**
	 * Disposes of this graphics context once it is no longer referenced.<br>
	 * Does nothing for this class.
	**/
	public final void dispose() {}

	/**
	 * Creates a copy of the MapGraphics. That's not the same as a copy of
	 * the mapped graphics object, but that invariably comes as no surprise.
	**/
	public final Graphics create()
	{
		// The copy shares g and m. Color, clip or translate changes made through it affect this
		// object as well, unlike the separate state Graphics.create() gives.
		return new MapGraphics(g, m);
	}

	/**
	 * Copies an area of the component by a distance specified by
	 * <em>dx</em> and <em>dy</em> from the rectangle specified by <em>x</em>,
	 * <em>y</em>, <em>width</em>, and <em>height</em>. The resulting rectangle
	 * includes the source rectangle and the <em>dx</em> and <em>dy</em> parameters.
	 * @param x,y,width,height The rectangle to be copied, in logical coordinates.
	 * @param dx The horizontal distance to copy the pixels.
	 * @param dy The vertical distance to copy the pixels.
	**/
	public final void copyArea(int x, int y, int width, int height, int dx, int dy)
	{
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		// The offsets are mapped as distances, without the origin shift applied to x and y.
		g.copyArea(rc.x, rc.y, rc.width, rc.height, m.LtoDw(dx), m.LtoDh(dy));
	}

	/**
	 * Intersects the current clip with the specified rectangle.
	 * The resulting clipping area is the intersection of the current
	 * clipping area and the specified rectangle.
	 * @param x The left border of the rectangle in logical coordinates.
	 * @param y The top border of the rectangle in logical coordinates.
	 * @param width,height The extents of the rectangle in logical coordinates.
	**/
	public final void clipRect(int x, int y, int width, int height)
	{
		// Normalized by LtoD, so the intersection is taken with a rectangle of positive extents.
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		g.clipRect(rc.x, rc.y, rc.width, rc.height);
	}

	/**
	 * Clears the specified rectangle by filling it with the background color of the current drawing surface.
	 * @param x The left border of the rectangle in logical coordinates.
	 * @param y The top border of the rectangle in logical coordinates.
	 * @param width,height The extents of the rectangle in logical coordinates.
	**/
	public final void clearRect(int x, int y, int width, int height)
	{
		// Normalized by LtoD, so a flipped axis still clears the intended area.
		Rectangle rc = m.LtoD(new Rectangle(x, y, width, height));
		g.clearRect(rc.x, rc.y, rc.width, rc.height);
	}

	/**
	 * Does nothing for this class.
	**/
	public void drawString(AttributedCharacterIterator act,int i, int j)
	{
	}
}
