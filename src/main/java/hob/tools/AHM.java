package hob.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.Window;

/** common methods */
public final class AHM
{
	private static Frame aFrame = null; // contains our centered frame

	/** centerComponent */
	public static void centerComponent(Component comp)
	{
		Container parent = comp.getParent();
		Rectangle parentBounds;
		if (parent == null)
		{
			Toolkit tk = comp.getToolkit();
			if (tk == null)
				tk = Toolkit.getDefaultToolkit();
			parentBounds = new Rectangle(tk.getScreenSize());
		}
		else
			parentBounds = parent.getBounds();
		Rectangle compBounds = comp.getBounds();
		// Clamped at 0, so a component larger than its area stays at the left or top edge. For
		// example, width 1000 in a parent of 800 at x 0 gives -100, clamped to 0.
		comp.setLocation(Math.max(parentBounds.x + (parentBounds.width - compBounds.width)/2, 0),
			Math.max(parentBounds.y + (parentBounds.height - compBounds.height)/2, 0));
	} /* center Component */


	/** get the nearest frame for the provided component. If no nearest frame found, then a hidden default frame is returned.
	 *   The used default frame is static and therefore the first useable frame for all windows. */
	public static Frame getNearestFrame(Component comp)
	{
		while ( null != comp && !(comp instanceof Frame))
			comp = comp.getParent();
		if (comp == null)
		{ // not found
			// One hidden frame is created lazily and shared by all callers without a frame
			// ancestor; it is never shown here.
			if (aFrame == null)
			{ // ever lived the static frame ?
				aFrame = new Frame();
				centerComponent(aFrame);
			}
			comp = aFrame;
		}
		return (Frame)comp;
	} /* getNearestFrame */


	/** nearest window. Windows are superior to frames and dialogs.
	 *  Unlike for getNearestFrame there will be no default window. */
	public static Window getNearestWindow(Component comp)
	{
		Container con;
		if (comp == null) return null;  // no parent for nothing.
		// A container argument is tested itself, so passing a Window returns that same Window.
		if (comp instanceof Container)
			con = (Container)comp;
		else
			con = comp.getParent();
		while ( null != con && !(con instanceof Window))
			con = con.getParent();
		return (Window)con;
	} /* getNearestWindow */


	/** get the nearest enclosing dialog or frame. If none is found,
	 *  the result of getNearestFrame is returned. */
	public static Window getNearestFrameOrDialog(Component comp)
	{
		Window ds_parent;
		// Climbs from window to enclosing window, skipping plain Windows. A top-level window has
		// no parent, so the loop ends at null.
		for (ds_parent = AHM.getNearestWindow(comp); ds_parent != null; ds_parent = AHM.getNearestWindow(ds_parent.getParent()))
		{
			if (ds_parent instanceof Dialog) return ds_parent;
			if (ds_parent instanceof Frame) return ds_parent;
		}
		return getNearestFrame(comp);
	} /* getNearestFrameOrDialog */


	/** insertText */
	public static void insertText(TextComponent tc, String text)
	{
		String textOld = tc.getText();
		int start = tc.getSelectionStart();
		// Replaces the selection and puts the caret after the inserted text, e.g. "abcd" with 1..3
		// selected plus "XY" gives "aXYd" with the caret at 3.
		StringBuffer sb = new StringBuffer(textOld.substring(0,start));
		sb.append(text);
		sb.append(textOld.substring(tc.getSelectionEnd()));
		tc.setText(sb.toString());
		tc.setCaretPosition(start+text.length());
	} /* insertText */


	/** initGraphics
	 *  @param g graphics object to initialize
	 *  @param gbase Graphics base object */
	public static void initGraphics(Graphics g, Graphics gbase)
	{
		// Graphics that are not Graphics2D are left unchanged.
		if (!(g instanceof Graphics2D)) return;
		Graphics2D g2d = (Graphics2D)g;
		// text anti aliasing
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	} /* initGraphics */


} /* class AHM */
