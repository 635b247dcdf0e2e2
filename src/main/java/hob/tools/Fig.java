/*
 * Shows a tree of FigNode objects as one AWT component and keeps a selection that the user moves
 * with keys and mouse clicks. The root node does the measuring, hit-testing and drawing; Fig turns
 * the node offsets and sizes it reports into repaint rectangles and scroll positions. init() must
 * run before any layout, scrolling or redraw takes effect: it runs from addNotify and paint, and
 * fills in unset gaps, handle size and line colour from the font metrics. Selection changes first
 * go through a vetoable "select" event, so listeners can refuse them.
 */
package hob.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

/** Simple AWT tree component.
**/
public final class Fig extends Component implements FocusListener, KeyListener, MouseListener {
    /** Gap between siblings horizontally and between text and handle vertically.
    **/
    public int GAP_CHILD = -1;
    /** Gap between depth levels.
    **/
    public int GAP_INDENT = -1;
    /** Size of a box.
    **/
    public Dimension SIZE_HANDLE = null;
    /** Color of linking lines.
    **/
    public Color COLOR_LINE = null;
    /** Global Fig initialization.
    **/
    protected boolean init = false;
    /** Scrolling container.
    **/
    protected ScrollPane scroller;
    /** Top level node in figure.
    **/
    protected FigNode root;
    /** Selected node.
    **/
    protected FigNode selected;
    /** Default FontMetrics.
    **/
    protected FontMetrics fm;
    /** Focused.
    **/
    protected boolean focused;
    /** Vetoable property changes.
    **/
    protected VetoableChangeSupport vetos;

    /** Creates Fig.
    * @see #getRoot setRoot(FigNode)
    **/
    public Fig() {
        // With no root, paint draws only the background until setRoot supplies one.
        this(null);
    }
    /** Creates new Fig.
    **/
    public Fig(FigNode root) {
        // The root starts out as the selection and is expanded so its children show; no layout is
        // done here.
        this.root = root;
        selected = root;
        if (selected != null) {
            selected.setExpanded(true);
        }
        addMouseListener(this);
        addFocusListener(this);
        addKeyListener(this);
        setBackground(SystemColor.window);
    }

    /** Initialize Fig.  Called from {@link #addNotify() addNotify()} and {@link #paint(Graphics g) paint(g)}, giving access to a default {@link #fm FontMetrics}.  Not thread-safe.
    **/
    public void init() {
        // Runs only once per addNotify; addNotify clears the flag so the values are measured
        // again.
        if (init) return;
        init = true;

        Window tlw = AHM.getNearestWindow(this);
        // Reads the window's current focus owner, so a component that already has focus knows it
        // before any focusGained arrives; with no window it counts as unfocused.
        focused = tlw == null ? false : tlw.getFocusOwner() == this;
        fm = getFontMetrics(getFont());
        // A value of -1 or null means unset; any value assigned before init is kept. The child gap
        // is the font leading, but at least 1 pixel.
        if (GAP_CHILD == -1) {
            GAP_CHILD = Math.max(fm.getLeading(), 1);
        }
        if (SIZE_HANDLE == null) {
            // The handle side is three quarters of the font height, made odd: a height of 16 gives
            // 12, which becomes 13.
            int side = fm.getHeight() * 3/4;
            if ((side & 1) == 0) ++side;
            SIZE_HANDLE = new Dimension(side, side);
        }
        if (GAP_INDENT == -1) {
            // The indent is the larger of handle width plus 2 and the width of "VW", made odd by
            // setting bit 0: a handle of 13 gives 15, which stays 15, and a width of 16 would
            // become 17.
            GAP_INDENT = Math.max(SIZE_HANDLE.width + 2, fm.stringWidth("VW"));
            GAP_INDENT |= 1;
        }
        if (COLOR_LINE == null) {
            COLOR_LINE = SystemColor.control;
        }
        if (root != null) {
            // waitForAll blocks until all media registered during root.init has finished loading;
            // an interrupt is swallowed and init carries on.
            MediaTracker mt = new MediaTracker(this);
            root.init(this, mt);
            try {
                mt.waitForAll();
            }
            catch (InterruptedException e) {}
        }
        if (scroller != null) {
            // A vertical scroll step is one text line plus the child gap, and a horizontal step is
            // the width of 'A'.
            scroller.getVAdjustable().setUnitIncrement(fm.getAscent() + fm.getDescent() + GAP_CHILD);
            scroller.getHAdjustable().setUnitIncrement(fm.charWidth('A'));
        }
        // Runs after init is set to true, so the layout actually happens, and then the initial
        // selection is scrolled fully into view.
        resizeChild(root);
        if (scroller != null) {
            scrollChild(getSelected(), true);
        }
    }
    /** Internal fireVetoableChange.
    **/
    protected final void fireChange(String property, Object oldVal, Object newVal) throws PropertyVetoException {
        // The support object exists only after a listener is added, so without listeners no change
        // is ever vetoed.
        if (vetos != null)
            vetos.fireVetoableChange(property, oldVal, newVal);
    }
    /** Relayout and redraw the fig after a node changed.
    * @param node change node child or root
    **/
    public void resizeChild(FigNode node) {
        if (!init) return;

        // Validating the ScrollPane makes it ask getPreferredSize again, so the scrollable area
        // follows the tree's new size.
        if (scroller != null) {
            invalidate();
            scroller.validate();
        }
        draw();
    }
    /** Get location/bounds of drawn node.
    * @param node node child
    * @param full true if bounds including children; false if just the node itself.
    * @return null if there is no root or it gives no offset for the node; otherwise location/bounds of drawn node.
    **/
    public Rectangle getChildRect(FigNode node, boolean full) {
        Rectangle rcChild;
        // The root finds the node's offset; the size is either the node with its subtree or its
        // item alone.
        Point pt = root != null ? root.getChildOffset(this, node) : null;
        if (pt != null) rcChild = new Rectangle(pt, full ? node.getSize(this) : node.getItemSize(this));
        else rcChild = null;
        return rcChild;
    }
    /** Scrolling node into view.
    * @param node child
    * @param full scroll all of child node;
    partial scroll of child node item.
    **/
    public void scrollChild(FigNode node, boolean full) {
        if (!init || node == null) return;

        if (scroller != null) {
            Rectangle rcChild = getChildRect(node, full);
            if (rcChild != null) {
                // The view is the scroll position plus the viewport size, moved by the pane
                // insets; the insets are added back before setScrollPosition.
                Rectangle rcView = new Rectangle(scroller.getScrollPosition(), scroller.getViewportSize());
                Insets i = scroller.getInsets();
                rcView.x -= i.left;
                rcView.y -= i.top;
                // Scrolls only when one of the child's corners lies outside the view.
                if (!(rcView.contains(rcChild.x, rcChild.y) && rcView.contains(rcChild.x + rcChild.width - 1, rcChild.y + rcChild.height - 1))) {
                    Point ptScrollPos = rcView.getLocation();
                    int offset;
                    // Right overflow is corrected before left, so a child wider than the view ends
                    // up with its left edge showing. With a view at x 0 and width 100, a child at
                    // 80 with width 150 gives an offset of 130, so the scroll moves to 130 and the
                    // child to -50; the left check then brings the scroll back to 80.
                    offset = rcChild.x + rcChild.width - rcView.x - rcView.width;
                    if (offset > 0) {
                        ptScrollPos.x += offset;
                        rcChild.x -= offset;
                    }
                    offset = rcChild.x - rcView.x;
                    if (offset < 0) {
                        ptScrollPos.x += offset;
                        rcChild.x -= offset;
                    }
                    // Vertical works the same way: bottom first, then top, so the top edge wins
                    // when the child is taller than the view.
                    offset = rcChild.y + rcChild.height - rcView.y - rcView.height;
                    if (offset > 0) {
                        ptScrollPos.y += offset;
                        rcChild.y -= offset;
                    }
                    offset = rcChild.y - rcView.y;
                    if (offset < 0) {
                        ptScrollPos.y += offset;
                        rcChild.y -= offset;
                    }
                    if (!ptScrollPos.equals(rcView.getLocation())) {
                        ptScrollPos.x += i.left;
                        ptScrollPos.y += i.top;
                        // If the pane already reports that position, the layout is validated again
                        // instead of setting the same position.
                        if (scroller.getScrollPosition().equals(ptScrollPos)) {
                            invalidate();
                            scroller.validate();
                        }
                        else {
                            scroller.setScrollPosition(ptScrollPos.x, ptScrollPos.y);
                        }
                    }
                }
            }
        }
        // Runs whether or not the view scrolled.
        drawChild(node, full, false);
    }
    /** Redraw node.
    * @param node child
    * @param full redraw all of child node;
    partial redraw of child node item.
    * @param resized redraw from the node down to the bottom of the fig.
    **/
    public void drawChild(FigNode node, boolean full, boolean resized) {
        if (!init) return;

        Rectangle rcChild = getChildRect(node, full);
        // With no root, or a node the root can't place, the whole fig is repainted.
        if (rcChild == null) {
            draw();
        }
        else {
            // A resized node repaints a full-width band from its top to the bottom of the fig,
            // because nodes below it may have moved.
            if (resized) {
                Dimension sizeFig = getSize();
                draw(0, rcChild.y, sizeFig.width, sizeFig.height - rcChild.y);
            }
            else {
                draw(rcChild.x, rcChild.y, rcChild.width, rcChild.height);
            }
        }
    }
    public final FigNode getRoot() {
        return root;
    }
    public final void setRoot(FigNode node) {
        // A new root becomes the selection directly, with no vetoable "select" event.
        root = node;
        selected = root;
        if (selected != null) {
            selected.setExpanded(true);
        }
        resizeChild(root);
    }
    public FigNode getSelected() {
        return selected;
    }
    public void setSelected(FigNode node) throws PropertyVetoException {
        if (selected != node) {
            // Fired before any state changes, so a veto leaves the old selection in place and
            // reaches the caller.
            fireChange("select", selected, node);
            FigNode selOld = selected;
            selected = node;
            if (selOld != null) {
                drawChild(selOld, false, false);
            }
            if (selected != null) {
                // Expands every ancestor up the parent chain, so the new selection is shown before
                // it is scrolled into view; each parent must be a FigNode or null.
                FigNode ancestor = (FigNode) selected.getParent();
                while (ancestor != null) {
                    ancestor.setExpanded(this, true);
                    ancestor = (FigNode) ancestor.getParent();
                }
                scrollChild(selected, false);
            }
        }
    }
    public final boolean isFocused() {
        return focused;
    }
    public void addVetoableChangeListener(VetoableChangeListener l) {
        // The support object is created when the first listener is added.
        if (vetos == null) {
            vetos = new VetoableChangeSupport(this);
        }
        vetos.addVetoableChangeListener(l);
    }
    public void removeVetoableChangeListener(VetoableChangeListener l) {
        if (vetos != null)
            vetos.removeVetoableChangeListener(l);
    }
    public void addNotify() {
        super.addNotify();

        scroller = null;
        Container parent = getParent();
        // Walks up through containers that hold only this one child. A ScrollPane found this way
        // becomes the scroller, for example Fig inside a Panel with no other children inside a
        // ScrollPane; any container with other children ends the search and leaves scroller null.
        while (parent != null && scroller == null) {
            if (parent instanceof ScrollPane) {
                scroller = (ScrollPane) parent;
            }
            else if (parent.getComponentCount() == 1) {
                parent = parent.getParent();
                continue;
            }
            else {
                parent = null;
            }
        }
        // Clears the flag so that init measures again once the peer exists.
        init = false;
        init();
    }
    /** Invokes draw(int, int, int, int) providing complete redraw of fig.
    **/
    protected final void draw() {
        Dimension size = getSize();
        draw(0, 0, size.width, size.height);
    }
    /** Fig's bounds invalidated.
    * @param x,y position of corner
    * @param width,height dimension of rectangle
    **/
    protected final void draw(int x, int y, int width, int height) {
        // repaint only schedules the update; paint then draws the whole fig each time.
        repaint(x, y, width, height);
    }
    /** Paints entire fig whenever draw(int x, int y, int width, int height) repaint() is invoked.
    * @param g graphics state
    **/
    public void paint(Graphics g) {
	// Returns at once after the first run; covers a paint that comes before addNotify has run
	// init.
	init();

        g.setColor(getBackground());
        Dimension size = getSize();
        g.fillRect(0, 0, size.width, size.height);

        if (root != null) {
            root.draw(this, g);
        }
    }
    public Dimension getPreferredSize() {
        // Before init, or with no root, the sizes come from Component.
        if (init && root != null) {
            return root.getSize(this);
        }
        else {
            return super.getPreferredSize();
        }
    }
    public Dimension getMaximumSize() {
        if (init && root != null) {
            return root.getSize(this, true);
        }
        else {
            return super.getMaximumSize();
        }
    }
    public void mouseClicked(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
        // Takes focus on release if it doesn't have it. hitTest must return an array holding a
        // FigNode first and an Integer second, both of which go to that node's onMouseClick.
        if (!isFocused())
            requestFocus();
        if (root != null) {
            Object[] objAr = root.hitTest(this, e.getX(), e.getY());
            ((FigNode) objAr[0]).onMouseClick(this, ((Integer) objAr[1]).intValue(), e);
        }
    }
    public void focusGained(FocusEvent e) {
        // Only the selected item is repainted on a focus change, and nothing is repainted before
        // init.
        focused = true;
        if (init) drawChild(selected, false, false);
    }
    public void focusLost(FocusEvent e) {
        focused = false;
        if (init) drawChild(selected, false, false);
    }
    /** Focus traversable while enabled.
    * @deprecated overrides a deprecated Component method.
    **/
    public boolean isFocusTraversable() {
        // Can be reached by focus traversal only while enabled.
        return isEnabled();
    }
    /** hook for tree navigation.
    **/
    public void keyTyped(KeyEvent e) {
        // All typed keys are ignored when nothing is selected.
        if (selected == null) return;

        switch (e.getKeyChar()) {
            case '\n':
            case '\r':
                // On an undefined node, Enter or Return fires an "undefined" event carrying the
                // node instead of toggling it; a veto is printed and nothing else happens. '+'
                // does the same before expanding.
                if (selected.isUndefined()) {
                    try {
                        fireChange("undefined", null, selected);
                    }
                    catch (PropertyVetoException pve) {
                        System.out.println(pve);
                    }
                }
                else
                    selected.toggleExpand(this);
                break;
            case '*':
                selected.expandAll(this);
                break;
            case '+':
                if (selected.isUndefined()) {
                    try {
                        fireChange("undefined", null, selected);
                    }
                    catch (PropertyVetoException pve) {
                        System.out.println(pve);
                    }
                }
                else
                    selected.setExpanded(this, true);
                break;
            case '-':
                // '-' collapses the node even when it is undefined, and no event is fired.
                selected.setExpanded(this, false);
                break;
        }
    }
    /** hook for tree navigation.
    **/
    public void keyPressed(KeyEvent e) {
        // End selects the last shown node, Home the root, and Up/Down the neighbouring shown node;
        // a veto or a missing neighbour leaves the selection as it was.
        if (selected == null) return;

        switch (e.getKeyCode()) {
            case KeyEvent.VK_END:
                if (root != null) {
                    try {
                        setSelected(root.getLastShown());
                    }
                    catch (PropertyVetoException pve) {
                    }
                }
                break;
            case KeyEvent.VK_HOME:
                if (root != null) {
                    try {
                        setSelected(root);
                    }
                    catch (PropertyVetoException pve) {
                    }
                }
                break;
            case KeyEvent.VK_UP:
                {
                    FigNode prev = selected.getPrevShown();
                    if (prev != null) {
                        try {
                            setSelected(prev);
                        }
                        catch (PropertyVetoException pve) {
                        }
                    }
                }
                break;
            case KeyEvent.VK_DOWN:
                {
                    FigNode next = selected.getNextShown();
                    if (next != null) {
                        try {
                            setSelected(next);
                        }
                        catch (PropertyVetoException pve) {
                        }
                    }
                }
                break;
        }
    }
    public void keyReleased(KeyEvent e) {
    }
}
