package hob.tools;

import java.awt.Rectangle;

/**
 * A mapping mode represents a logical coordinate space that maps onto a device coordinate space.
 * MapMode objects can be passed to a {@link MapGraphics} object
 * for mapping calculations.
**/
public class MapMode
	implements Cloneable
{
/////////////////////////////////////////////////////////////////////////////////////
//	Data members
/////////////////////////////////////////////////////////////////////////////////////

	/** Logical coordinate system. **/
	public Rectangle lr;

	/** Device coordinate system. **/
	public Rectangle dr;

/////////////////////////////////////////////////////////////////////////////////////
//	Constructors
/////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Create a default MapMode object. Default MapMode objects have the coordinate systems mapped on a 1 on 1 basis.
	**/
	public MapMode()
	{
		// Equal unit rectangles at origin 0 give the identity mapping: every value maps to itself.
		this.lr = new Rectangle(0,0,1,1);
		this.dr = new Rectangle(0,0,1,1);
	}

	/**
	 * Create a MapMode object.
	 * @param lr The logical coordinate system.
	 * @param dr The device coordinate system.
	 * @throws IllegalArgumentException Thrown if the height or width of a rectangle is 0.
	**/
	public MapMode(Rectangle lr, Rectangle dr)
	{
		// The logical rectangle is checked first, so if both have a zero extent the exception
		// concerns lr. A null rectangle throws NullPointerException.
		setLRect(lr);
		setDRect(dr);
	}

/////////////////////////////////////////////////////////////////////////////////////
//	Initialization
/////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Set the logical coordinates. If the width or height of the rectangle is 0 then an exception is thrown.
	 * @throws IllegalArgumentException Thrown if the height or width of the the rectangle is 0.
	**/
	public final void setLRect(Rectangle lr)
	{
		// Every mapping divides by these extents, so zero is rejected here. Negative extents are
		// allowed and flip that axis.
		if ( lr.width == 0 || lr.height == 0 )
			throw new IllegalArgumentException("Extents may not be 0");
		// The rectangle is kept, not copied, so later changes to it by the caller change the
		// mapping and are not checked for zero.
		this.lr = lr;
	}

	/**
	 * Set the device coordinates. If the width or height of the rectangle is 0 then an exception is thrown.
	 * @throws IllegalArgumentException Thrown if the height or width of the the rectangle is 0.
	**/
	public final void setDRect(Rectangle dr)
	{
		if ( dr.width == 0 || dr.height == 0 )
			throw new IllegalArgumentException("Extents may not be 0");
		this.dr = dr;
	}

/////////////////////////////////////////////////////////////////////////////////////
//	Mapping calculations
/////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Map a distance in logical space to the device space.
	**/
	public final int LtoDw(int lw)
	{
		// The int multiply comes before the divide, keeping precision, and the result truncates
		// toward zero. With lr.width=3 and dr.width=2, LtoDw(5)=10/3=3 and LtoDw(-5)=-3. The
		// product overflows for large values.
		return lw * dr.width / lr.width;
	}
	
	/**
	 * Map a distance in device space to the logical space.
	**/
	public final int DtoLw(int dw)
	{
		// This is the inverse of LtoDw, but truncation makes round trips lossy: DtoLw(LtoDw(5)) is
		// 3*3/2=4 with the numbers above.
		return dw * lr.width / dr.width;
	}

	/**
	 * Map a distance in logical space to the device space.
	**/
	public final int LtoDh(int lh)
	{
		return lh * dr.height / lr.height;
	}

	/**
	 * Map a distance in device space to the logical space.
	**/
	public final int DtoLh(int dh)
	{
		return dh * lr.height / dr.height;
	}

	/**
	 * Map a coordinate in logical space to the device space.
	**/
	public final int LtoDx(int lx)
	{
		// Offset from the logical origin, scale, then add the device origin. With lr=(10,0,100,1)
		// and dr=(0,0,200,1), LtoDx(15)=LtoDw(5)+0=10.
		return LtoDw(lx - lr.x) + dr.x;
	}
	
	/**
	 * Map a coordinate in device space to the logical space.
	**/
	public final int DtoLx(int dx)
	{
		return DtoLw(dx - dr.x) + lr.x;
	}

	/**
	 * Map a coordinate in logical space to the device space.
	**/
	public final int LtoDy(int ly)
	{
		return LtoDh(ly - lr.y) + dr.y;
	}

	/**
	 * Map a coordinate in device space to the logical space.
	**/
	public final int DtoLy(int dy)
	{
		return DtoLh(dy - dr.y) + lr.y;
	}

	/**
	 * Map a rectangle in logical space to the device space. The position of the rectangle
	 * is mapped first, then the width and height; the result is normalized.
	**/
	public final Rectangle LtoD(Rectangle lr)
	{
		// The argument is modified in place and returned; callers pass a fresh Rectangle. The
		// extents are mapped as distances, then normalized.
		lr.x = LtoDx(lr.x);
		lr.y = LtoDy(lr.y);
		lr.width = LtoDw(lr.width);
		lr.height = LtoDh(lr.height);
		return normalize(lr);
	}

	/**
	 * Map a rectangle in device space to the logical space. The position of the rectangle
	 * is mapped first, then the width and height.
	**/
	public final Rectangle DtoL(Rectangle dr)
	{
		// Modified in place like LtoD, but not normalized; callers that need positive extents call
		// normalize.
		dr.x = DtoLx(dr.x);
		dr.y = DtoLy(dr.y);
		dr.width = DtoLw(dr.width);
		dr.height = DtoLh(dr.height);
		return dr;
	}

/////////////////////////////////////////////////////////////////////////////////////
//	Misc.
/////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns a String representation of the mapping mode.
	**/
	public String toString()
	{
		return getClass().getName() + "[" + paramString() + "]";
	}

	/**
	 * Returns a String representation of the mapping mode's parameters.
	**/
	public String paramString()
	{
		return "logical=" + lr + ", device=" + dr;
	}

	/**
	 * Returns whether the mapping mode represents the same mapping as another.
	**/
	public boolean equals(Object o)
	{
		if ( o == null || !(o instanceof MapMode) )
			return false;
		MapMode m = (MapMode)o;
		// Mappings are equal when their origins match and their scale ratios match, compared by
		// cross-multiplying to avoid integer division. lr.width=1 with dr.width=2 equals
		// lr.width=50 with dr.width=100.
		return lr.x == m.lr.x && lr.y == m.lr.y &&
			dr.x == m.dr.x && dr.y == m.dr.y &&
			lr.width * m.dr.width == m.lr.width * dr.width &&
			lr.height * m.dr.height == m.lr.height * dr.height;
	}

	/**
	 * Equal mappings have equal origins and scale ratios, so these are hashed.
	**/
	public int hashCode()
	{
		return java.util.Objects.hash(lr.x, lr.y, dr.x, dr.y,
			(double) dr.width / lr.width, (double) dr.height / lr.height);
	}

	/**
	 * Returns a copy of the mapping mode.
	**/
	public Object clone()
	{
		try
		{
			MapMode copy = (MapMode)super.clone();
			// The rectangles are mutable and kept by reference, so the copy gets its own to avoid
			// sharing them with this object.
			copy.lr = new Rectangle(this.lr);
			copy.dr = new Rectangle(this.dr);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			// This class implements Cloneable, so super.clone() does not throw here.
			return null;
		}
	}

/////////////////////////////////////////////////////////////////////////////////////
//	Helper functions
/////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Normalizes the rectangle, so that width and height are positive.
	**/
	public final static Rectangle normalize(Rectangle rc)
	{
		// Moves the origin to the other edge and flips the sign, in place. For example, x=10 and
		// width=-4 become x=6 and width=4.
		if ( rc.width < 0 )
		{
			rc.x += rc.width;
			rc.width = -rc.width;
		}
		if ( rc.height < 0 )
		{
			rc.y += rc.height;
			rc.height = -rc.height;
		}
		return rc;
	}
}
