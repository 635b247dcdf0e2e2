package hob.tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.Enumeration;

/**
 * A <code>hob.tools.FigNode</code>represents a node in the tree diagram.
 * It supplies attributes and data for drawing a node. It manages the node from
 * its presentation (drawing, size, expanding, etc.) to applying changes to its
 * data.
 */

public class FigNode extends Oak {

    /**
     * the text label of the node
     */
    protected String text;

    /**
     * the state of the node<br>
     * 0: node is undefined <br>
     * 1: node is collapsed (->has a '[+]') <br>
     * 2: node is expanded (->has a '[-]') <br>
     */
    protected int state;

    /**
     * the font of the text
     */
    protected Font font;

    /**
     * the icon symbolizing the node, can be <code>null</code>
     */
    protected Image icon;

    /**
     * <P>
     * Instantiates a <code>hob.tools.FigNode</code> with the specified text.
     * </P>
     * <P>
     * A new instantiated node has to be added to the diagram, e.g. via
     * <code>setRoot()</code> for a root node.
     * </P>
     * 
     * @param text
     *            the text of the node
     * 
     * @see hob.tools.Fig#setRoot
     */
    public FigNode(String text) {
        // A new node starts collapsed, not undefined.
        this.state = 1;
        this.font = null;
        // Null text is stored as an empty string, so the field is never null and text.equals in
        // setText cannot fail on it.
        if (text == null) {
            text = "";
        }
        this.text = text;
    }

    /**
     * Initializes the node for future drawings.
     * 
     * @param fig
     *            the diagram containing the node
     * @param mt
     *            object to track the loading of the node's icon
     * 
     * @see hob.tools.Fig#setRoot
     */
    public void init(Fig fig, MediaTracker mt) {
        // Children register their icons first, and all share tracker id 0 with this node's icon.
        Enumeration enu = getChildren();
        while (enu.hasMoreElements())
            ((FigNode) enu.nextElement()).init(fig, mt);
        if (icon != null)
            mt.addImage(icon, 0);
    }

    /**
     * tests for a leaf node (an undefined node is never a leaf)
     * 
     * @return <code>true</code> if node is leaf, <code>false</code> otherwise
     */
    public boolean isLeaf() {
        // An undefined node is never a leaf, so it keeps a handle. onMouseClick turns clicks on it
        // into an "undefined" change event.
        if (state == 0)
            return false;
        return getChildCount() == 0;
    }

    /**
     * tests for an expanded node (implies not to be leaf node or not undefined)
     * 
     * @return <code>true</code> if node is expanded, <code>false</code>
     *         otherwise
     */
    public boolean isExpanded() {
        return !isLeaf() && state == 2;
    }

    /**
     * tests for an undefined node
     * 
     * @return <code>true</code> if node is undefined, <code>false</code>
     *         otherwise
     */
    public boolean isUndefined() {
        return state == 0;
    }

    /**
     * collapses or expands the node setting its 'state' property
     * 
     * @param expand
     *            <code>true</code> to expand node, <code>false</code> to
     *            collapse
     */
    public void setExpanded(boolean expand) {
        // an undefined node is not collapsed
        if (!expand && state != 0 || expand)
            state = expand ? 2 : 1;
    }

    /**
     * collapses or expands the node
     * <p>
     * It also adjusts the selection (collapses) and updates the size and
     * position of the tree and scrolls to show the node.
     * </p>
     * <p>
     * A leaf node neither collapses nor expands.
     * </p>
     * 
     * @param fig
     *            the tree
     * @param flag
     *            <code>true</code> to expand node, <code>false</code> to
     *            collapse
     */
    public void setExpanded(Fig fig, boolean flag) {
        // Leaves are ignored. Undefined nodes are not leaves, so they pass here, and expanding one
        // turns it into an expanded, defined node.
        if (!isLeaf())
            // nothing happens if the node already has the requested state
            if (state != (flag ? 2 : 1)) {
                // When collapsing, a selection inside the subtree moves to this node first, so the
                // selection does not end up hidden. A veto skips the state change and layout,
                // leaving the node as it was.
                try {
                    if (!flag)
                        // if (collapsed) and (orig.sel.node lies in subtree of
                        // node)
                        if (isDescendant(fig.getSelected()))
                            // set selected node to node self
                            fig.setSelected(this);
                    // The state must change before resizeChild and scrollChild, which lay out from
                    // the current expansion state.
                    setExpanded(flag);
                    fig.resizeChild(this);
                    fig.scrollChild(this, true);
                } catch (PropertyVetoException e) {
                }
            }
    }

    /**
     * turns a node in an undefined node (or turns undefined node to defined
     * node)
     * 
     * @param flag
     *            <code>true</code> to set node undefined, <code>false</code>
     *            to undo
     */
    public void setUndefined(boolean flag) {
        // Clearing the undefined flag always leaves the node collapsed, whatever its earlier
        // state.
        state = flag ? 0 : 1;
    }

    /**
     * expands all sub nodes in the node's subtree recursively
     */
    public void expandAll() {
        if (!isLeaf()) {
            // An undefined node keeps its state, but its children are still expanded.
            if (!isUndefined())
                setExpanded(true);
            Enumeration enu = getChildren();
            while (enu.hasMoreElements())
                ((FigNode) enu.nextElement()).expandAll();
        }
    }

    /**
     * expands all sub nodes in the node's subtree recursively as method
     * expandAll() and adjusts the screen layout and scrolls to show expanded
     * node
     * 
     * @param fig
     *            diagram containing the node
     * 
     * @see hob.tools.FigNode#expandAll()
     * @see hob.tools.Fig#resizeChild
     */
    public void expandAll(Fig fig) {
        if (!isLeaf()) {
            expandAll();
            // Layout is updated once, after all states in the subtree have changed.
            fig.resizeChild(this);
            fig.scrollChild(this, true);
        }
    }

    /**
     * expands or collapses the node
     * 
     * @param fig
     *            the tree
     */
    public final void toggleExpand(Fig fig) {
        // Any state other than expanded, including undefined, requests expansion.
        setExpanded(fig, state != 2);
    }

    /**
     * returns the node's font
     * 
     * @param fig
     *            the diagram which contains the node
     * 
     * @return the font of the node's text
     * 
     * @see hob.tools.Fig#setFont
     * @see hob.tools.FigNode#setFont
     */
    public Font getFont(Fig fig) {
        // The diagram's font is copied into this node on the first call. Later changes to the
        // diagram font do not reach this node until setFont(null) clears the field.
        if (font == null)
            font = fig.getFont();
        return font;
    }

    /**
     * sets the font of the node; if <code>null</code>, the diagram's font is
     * used. <code>setFont</code> doesn't adjust the tree's layout
     * 
     * @param font
     *            the font of the node, if <code>null</code>, node uses
     *            the diagram's font
     * 
     * @see hob.tools.Fig#setFont
     * @see hob.tools.FigNode#getFont
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * sets the font of the node; if <code>null</code>, the diagram's font is
     * used. This method adjusts the tree's layout
     * 
     * @param fig
     *            the diagram, the node is contained in
     * @param font
     *            the node's font, if <code>null</code> node uses the
     *            diagram's font
     * 
     * @see hob.tools.Fig#setFont
     * @see hob.tools.FigNode#getFont
     */
    public void setFont(Fig fig, Font font) {
        setFont(font);
        fig.resizeChild(this);
    }

    /**
     * returns the FontMetrics of the node connected to the diagram
     * 
     * @param fig
     *            the diagram, the node is contained in
     */
    protected FontMetrics getFontMetrics(Fig fig) {
        // Unlike getFont, this does not store the diagram's font, so while the field is null the
        // metrics follow the current diagram font.
        return fig.getFontMetrics(font == null ? fig.getFont() : font);
    }

    /**
     * returns the text of the node
     * 
     * @return node's text
     * 
     * @see hob.tools.FigNode#setText
     */
    public final String getText() {
        return text;
    }

    /**
     * sets node's text to the string and adjusts the tree's layout accordingly
     * 
     * @param fig
     *            the diagram, the node is contained in
     * @param string
     *            new node's text
     * 
     * @see hob.tools.FigNode#setText
     * @see hob.tools.Fig#resizeChild
     */
    public final void setText(Fig fig, String string) {
        // is the new text the same as the current one?
        if (!text.equals(string)) {
            // Null again becomes an empty string, keeping the field non-null.
            text = string == null ? "" : string;
            fig.resizeChild(this);
        }
    }

    /**
     * returns the next visible (depending on state) node
     * 
     * @return The next visible node.
     * 
     * @see hob.tools.FigNode#getPrevShown
     */
    public FigNode getNextShown() {
        FigNode v = null;
        // Walks visible nodes in pre-order: the first child if expanded, else the next sibling,
        // else the next sibling of the nearest ancestor that has one. Returns null after the last
        // visible node.
        if (!isExpanded() || getChildCount() == 0) {
            // if no first child found than return sibling
            v = (FigNode) getSibling(true);
            if (v == null) {
                // else check the next siblings of the ancestors
                Oak hparent = getParent();
                // The update reads the current ancestor's sibling before moving one level up. The
                // loop stops at the first ancestor with a next sibling, or above the root.
                for (; v == null && hparent != null; v = (FigNode) hparent
                        .getSibling(true), hparent = hparent.getParent())
                    ;
            }
        } else {
            // select first child
            v = (FigNode) getChildAt(0);
        }
        return v;
    }

    /**
     * Returns the previous visible (depending on state) node. It may return
     * null if node doesn't have a parent (which means due to the tree structure
     * it must be the root node of the tree)
     * 
     * @return The previous visible node.
     * 
     * @see hob.tools.FigNode#getNextShown
     * @see hob.tools.FigNode#getLastShown
     */

    public FigNode getPrevShown() {
        // This is the reverse of getNextShown: the previous sibling's last visible descendant, or
        // else the parent.
        FigNode figNode = (FigNode) getSibling(false);
        if (figNode == null) {
            // hasn't a previous sibling: return the parent node
            // (no grandparent node can be return due to visibility)
            figNode = (FigNode) getParent();
        } else {
            // return last node under prev sibling
            // (may be the sibling itself if it has no visible children)
            figNode = figNode.getLastShown();
        }
        return figNode;
    }

    /**
     * Returns the last visiblenode in the subtree.
     * 
     * @return The last visible node in the subtree.
     * 
     * @see hob.tools.FigNode#getNextShown
     * @see hob.tools.FigNode#getPrevShown
     */
    public FigNode getLastShown() {
        // does the node have at least one visible child?
        if (!isExpanded() || getChildCount() == 0)
            return this;
        else
            // get last node in subtree of child
            return ((FigNode) getChildAt(getChildCount() - 1)).getLastShown();
    }

    /**
     * Returns a sibling of the node. Gives preference to left sibling, takes
     * right sibling if no left sibling is available.
     * 
     * @return A sibling or null if node hasn't a sibling.
     * 
     * @see hob.tools.FigNode#getPrevShown
     */
    public FigNode getASibling() {
        // get next or get prev sibling
        FigNode next = (FigNode) getSibling(false);
        // The previous sibling is preferred; the next one is used only when there is none.
        if (next == null)
            next = (FigNode) getSibling(true);
        return next;
    }

    /**
     * Returns a default node that represents an alternative for a condition
     * node in a skeletal tree or rule tree. If there are more than one default
     * node, the first one is returned.
     * 
     * @return A default node or null if no default node was found
     * 
     * @see hob.tools.FigNode#getPrevShown
     */
    public FigNode getDefSibling() {
        // Searches this node's children, not its siblings, for the exact text "<default>". The
        // first match in child order wins.
        for (Enumeration enu = getChildren(); enu.hasMoreElements();) {
            FigNode sib = (FigNode) enu.nextElement();
            if (sib.getText().equals("<default>"))
                return sib;
        }

        return null;
    }

    /**
     * returns the offset of the graph representing the node within the visual
     * subtree
     * 
     * @param fig
     *            the diagram, the node is contained in
     * @param node
     *            the descendant node
     * 
     * @return the offset between the upper left corners of the node and the
     *         descendant node in the subtree or <code>null</code>
     */
    public Point getChildOffset(Fig fig, FigNode node) {
        Point offset;
        FigNode parent;
        // The node itself lies at offset (0,0) from its own corner.
        if (this == node)
            return new Point();

        offset = null;

        if (node == null)
            return offset;

        parent = (FigNode) node.getParent();
        if (parent == null)
            return offset;

        // A direct child has an offset only while this node is expanded. For a collapsed node the
        // code falls through and returns null, so callers must handle null for hidden nodes.
        if (parent == this) {
            int offsetY;
            if (isExpanded()) {
                offsetY = 0;
                offsetY += getItemSize(fig).height;
                offsetY += fig.GAP_CHILD;
                FigNode tmpNode;
                // Y is the item height plus one GAP_CHILD, plus each earlier child's visible
                // height and a GAP_CHILD. Example: item height 16, GAP_CHILD 2, first child 20
                // high gives the second child y = 16 + 2 + 20 + 2 = 40. The increment runs only
                // when the child did not match, so the matched child's own height is not added.
                for (Enumeration enu = getChildren(); enu.hasMoreElements(); offsetY += tmpNode
                        .getSize(fig).height
                        + fig.GAP_CHILD)
                    if ((tmpNode = (FigNode) enu.nextElement()) == node)
                        break;

                offset = new Point(fig.GAP_INDENT, offsetY);
                return offset;
            }
        } else {
            // A deeper node is located through its parent: the parent's offset within this subtree
            // plus the node's offset within the parent. Null anywhere on that path makes the whole
            // result null. This happens for a collapsed ancestor, or for a node outside this
            // subtree whose chain ends at a parentless node.
            Point parentOffset = getChildOffset(fig, parent);
            if (parentOffset != null) {
                offset = parent.getChildOffset(fig, node);
                if (offset != null)
                    offset.translate(parentOffset.x, parentOffset.y);
                return offset;
            }
        }

        return offset;
    }

    /**
     * returns the icon, which symbolizes the node, or <code>null</code>
     * 
     * @return Image containing the node's icon
     */
    public final Image getIcon() {
        return icon;
    }

    /**
     * sets the icon of the node to specified image or <code>null</code>
     * <code>setIcon</code> doesn't adjust the tree's layout
     * 
     * @param img
     *            Icon of the node
     * 
     * @see hob.tools.FigNode#setIcon
     */
    public final void setIcon(Image img) {
        icon = img;
    }

    /**
     * sets the icon of the node to specified image or <code>null</code> this
     * method loads the icon and adjusts the tree's layout
     * 
     * @param fig
     *            the diagram, the node is contained in
     * @param img
     *            Icon of the node
     * 
     * @see hob.tools.FigNode#setIcon
     * @see hob.tools.Fig#resizeChild
     */
    public final void setIcon(Fig fig, Image img) {
        // The icon is loaded before resizeChild because Image.getWidth and getHeight return -1
        // while the size is not yet known. getItemSize would then get a wrong width.
        setIcon(img);
        loadImage(fig);
        fig.resizeChild(this);
    }

    /**
     * waits till the icon was loaded completely
     * 
     * @param fig
     *            the diagram, the node is contained in
     */
    protected final void loadImage(Fig fig) {
        // Blocks the caller until the tracker stops waiting for the icon. An interrupt ends the
        // wait early without error. Without a diagram or an icon, nothing is loaded.
        if (fig != null && icon != null) {
            MediaTracker media = new MediaTracker(fig);
            media.addImage(icon, 0);
            try {
                media.waitForAll();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Deletes the node from the diagram and the tree data structure and
     * adjusts the screen layout.
     * 
     * @param fig
     *            diagram containing the node
     * 
     * @exception PropertyVetoException
     *                the node has not been deleted
     */
    public void delete(Fig fig) throws PropertyVetoException {
        // A parentless node is removed as diagram root only if it is that root; otherwise nothing
        // happens.
        FigNode parent = (FigNode) getParent();
        if (parent == null) {
            if (fig.getRoot() == this)
                fig.setRoot(null);
        } else {
            // The selection moves off this subtree before removal, to a sibling (previous first)
            // or else the parent. A veto propagates before delChild runs, so the node then stays
            // in the tree.
            FigNode sel = fig.getSelected();
            if (sel == this || isDescendant(sel)) {
                FigNode figNode = getASibling();
                if (figNode == null)
                    figNode = parent;
                fig.setSelected(figNode);
            }
            parent.delChild(this, false);
            // The parent is resized because its subtree lost height.
            fig.resizeChild(parent);
        }
    }

    /**
     * returns the node and the affected area inside the node after a button
     * operation (mouse button)
     * 
     * @param fig
     *            diagram containing the node
     * @param x
     *            x-coordinate (between diagram and node boundaries)
     * @param y
     *            y-coordinate (between diagram and node boundaries)
     * 
     * @return node and position relative to node which was hit
     */
    public Object[] hitTest(Fig fig, int x, int y) {
        int nodeArea;

        Dimension assumeSizeS = getItemSize(fig);

        // Coordinates are relative to this node's upper-left corner. Area 0 covers the whole item
        // box, icon included, as measured by getItemSize.
        if (x < assumeSizeS.width && y < assumeSizeS.height) {
            nodeArea = 0;
            return new Object[] { this, new Integer(nodeArea) };
        }


        // A point on the item's lower edge or inside the first gap goes to area 3.
        if (isExpanded() && getChildCount() > 0 && y >= assumeSizeS.height + fig.GAP_CHILD) {
        
            y -= assumeSizeS.height + fig.GAP_CHILD;
            int chHeight = 0;
            Enumeration children;
            FigNode child;
            // y is shifted to each child's top in turn. A point inside a GAP_CHILD between
            // children makes y negative on the next step, which ends the loop with area 3.
            for (children = getChildren(); y >= 0 && children.hasMoreElements(); y -= chHeight
                    + fig.GAP_CHILD) {
                child = (FigNode) children.nextElement();
                chHeight = child.getSize(fig).height;
                if (y < chHeight) {
                    // Right of the indent column, the hit belongs to the child's own subtree, so
                    // the search recurses with child-relative coordinates.
                    if (x >= fig.GAP_INDENT)
                        return child.hitTest(fig, x - fig.GAP_INDENT, y);
                    // Inside the indent column, the handle rectangle is centered on the child's
                    // item row, where draw paints it. The test is also made for leaf children.
                    Rectangle rectHandle = getHandleRect(fig, 0, 0, child
                            .getItemSize(fig).height);
                    nodeArea = rectHandle.contains(x, y) ? 1 : 2;

                    return new Object[] { child, new Integer(nodeArea) };
                }
            }
           
        }

        // Area 3 covers points right of the item, in gaps and below the last visible child.
        nodeArea = 3;
        return new Object[] { this, new Integer(nodeArea) };
    }

    /**
     * returns the size of the graph of the visible tree, which represents the
     * node
     * 
     * @param fig
     *            diagram containing the node
     * 
     * @return size of the tree's node graph
     * 
     * @see hob.tools.FigNode#getSize(hob.tools.Fig, boolean)
     */
    public final Dimension getSize(Fig fig) {
        return getSize(fig, false);
    }

    /**
     * returns the size of the graph, which represents the node, recursively
     * calculated or only visible sub graph
     * 
     * @param fig
     *            diagram which contains the node
     * @param maximum
     *            <code>true</code> for hidden sub nodes and
     *            <code>false</code> for visible nodes
     * 
     * @return size of the node's graph
     * 
     * @see hob.tools.Fig#getSize
     */
    public Dimension getSize(Fig fig, boolean maximum) {
        // Width is the widest of the item and each child's width plus GAP_INDENT. Height adds each
        // child's height and a GAP_CHILD. Example: item 16 high and children 16 and 40 high, with
        // GAP_CHILD 2, give 16 + 18 + 42 = 76. With maximum set, collapsed subtrees count as well.
        Dimension d = getItemSize(fig);
        if ((maximum || isExpanded()) && getChildCount() > 0) {
            for (Enumeration enu = getChildren(); enu.hasMoreElements();) {
                Dimension dimChild = ((FigNode) enu.nextElement()).getSize(fig, maximum);
                d.width = Math.max(d.width, dimChild.width + fig.GAP_INDENT);
                d.height += dimChild.height + fig.GAP_CHILD;
            }
        }
        return d;
    }

    /**
     * returns the size of the node's graph without sub nodes
     * 
     * @param fig
     *            diagram which contains the node
     * 
     * @return the size of the node's graph without sub nodes
     * 
     * @see hob.tools.Fig#getSize
     */
    public Dimension getItemSize(Fig fig) {
        FontMetrics fm = getFontMetrics(fig);
        Dimension itemDim = null;
  
        // The 2 extra pixels leave room for the one-pixel selection border that drawItem paints
        // around the text. Height is at least the handle height so the handle fits the row. A new
        // Dimension is built each call, so getSize may modify it.
        itemDim = new Dimension(fm.stringWidth(text) + 2, Math.max(fm
                .getAscent()
                + fm.getDescent() + 2, fig.SIZE_HANDLE.height));
        // The icon is counted only once fig.init is set, and its size must already be known.
        if (fig.init && icon != null) {
            itemDim.width += icon.getWidth(null) + fig.GAP_CHILD;
            itemDim.height = Math.max(itemDim.height, icon.getHeight(null));
        }
        return itemDim;
    }

    /**
     * returns the rectangle of the handle in the handle area, which is located
     * in plus / minus - icon of the node graph
     * 
     * @param fig
     *            diagram which contains the node
     * @param x0
     *            x-position of handle area
     * @param y0
     *            y-position of handle area
     * @param itemHeight
     *            the height of the node's text (and icon) box
     * 
     * @return the handle's rectangle
     */
    protected static final Rectangle getHandleRect(Fig fig, int x0, int y0,
            int itemHeight) {
        // Centers the handle in the indent column and on the item row, rounding down. Example:
        // GAP_INDENT 16, a 9x9 handle and item height 17 give an offset of (3, 4).
        return new Rectangle(x0 + (fig.GAP_INDENT - fig.SIZE_HANDLE.width) / 2,
                y0 + (itemHeight - fig.SIZE_HANDLE.height) / 2,
                fig.SIZE_HANDLE.width, fig.SIZE_HANDLE.height);
    }

    /**
     * paints the node, the text with an icon beside and the subtree if visible
     * 
     * @param fig
     *            diagram which contains the node
     * @param g
     *            graphics context (e.g. of diagram)
     * 
     * @return the height of the painted node
     * 
     * @see hob.tools.FigNode#drawItem
     * @see hob.tools.FigNode#drawHandle
     */
    public int draw(Fig fig, Graphics g) {

        // The returned height equals getSize for the visible subtree: item height plus a GAP_CHILD
        // and the height of each child.
        int yOffset = drawItem(fig, g);
        if (isExpanded() && getChildCount() > 0) {
            // Connector lines run down the middle of the indent column. yL is where the current
            // vertical segment starts.
            int xL = fig.GAP_INDENT / 2;
            int yL = yOffset;
            Enumeration enu = getChildren();
            boolean moreChildren = enu.hasMoreElements();
            Dimension sizeChildItem;
            while (moreChildren) {
                FigNode child = (FigNode) enu.nextElement();
                sizeChildItem = child.getItemSize(fig);
                moreChildren = enu.hasMoreElements();
                yOffset += fig.GAP_CHILD;
                g.setColor(fig.COLOR_LINE);
                // For leaf children, the vertical line is drawn only at the last child, from yL to
                // its middle. One stroke then covers all earlier leaf rows.
                if (child.isLeaf()) {
                    if (!moreChildren)
                        g.drawLine(xL, yL, xL, yOffset + sizeChildItem.height
                                / 2);
                    g.drawLine(xL, yOffset + sizeChildItem.height / 2,
                            fig.GAP_INDENT - 1, yOffset + sizeChildItem.height
                                    / 2);
                } else {
                    int ytmp = (sizeChildItem.height - fig.SIZE_HANDLE.height) / 2;
                    // The vertical line stops one pixel above the handle and resumes below it, and
                    // the stub starts right of the handle, so no line crosses the button.
                    g.drawLine(xL, yL, xL, yOffset + ytmp - 1);
                    g.drawLine(xL + fig.SIZE_HANDLE.width / 2 + 1, yOffset
                            + ytmp + fig.SIZE_HANDLE.height / 2, fig.GAP_INDENT
                            - 1, yOffset + ytmp + fig.SIZE_HANDLE.height / 2);
                    if (moreChildren)
                        yL = yOffset + ytmp + fig.SIZE_HANDLE.height;
                    child.drawHandle(fig, g, yOffset, sizeChildItem.height);
                }
                g.setColor(fig.getForeground());
                // The child draws in a context translated to its own origin, matching the
                // child-relative coordinates hitTest uses.
                Graphics gChild = g.create(fig.GAP_INDENT, yOffset,
                        fig.getSize().width, fig.getSize().height);
                yOffset += child.draw(fig, gChild);
                gChild.dispose();
            }
        }
        return yOffset;
    }

    /**
     * paints only a node and the text beside without the subtree (exclusive
     * handle)
     * 
     * @param fig
     *            diagram which contains the node
     * @param g
     *            graphics context
     * 
     * @return the height of the painted node
     * 
     * @see hob.tools.FigNode#draw
     * @see hob.tools.FigNode#drawHandle
     */
    protected int drawItem(Fig fig, Graphics g) {
        Dimension sizeItem = getItemSize(fig);
        int x = 1;
        if (icon != null) {
            x += icon.getWidth(null) + fig.GAP_CHILD;
            g.drawImage(icon, 0, (sizeItem.height - icon.getHeight(null)) / 2,
                    null);
        }
        FontMetrics fm = getFontMetrics(fig);
        Dimension sizeText = new Dimension(fm.stringWidth(text), fm.getAscent()
                + fm.getDescent());
        int y = (sizeItem.height - sizeText.height) / 2;
        if (this == fig.getSelected()) {
            g.setColor(SystemColor.textHighlight);
            g.fillRect(x - 1, y - 1, sizeText.width + 2, sizeText.height + 2);
            if (fig.isFocused()) {
                g.setColor(Color.white);
                g.setXORMode(Color.black);
                g.drawRect(x - 1, y - 1, sizeText.width + 1, sizeText.height + 1);
                g.setPaintMode();
            }
            g.setColor(SystemColor.textHighlightText);
        } else {
            g.setColor(fig.getForeground());
        }
        g.setFont(getFont(fig));
        g.drawString(text, x, y + fm.getAscent());
        return sizeItem.height;
    }

    /**
     * Paints the handle as a push button with a plus / minus sign inside.
     * 
     * @param fig
     *            the diagram which contains the node
     * @param g
     *            the graphics context
     * @param dytree
     *            diagram's translation from node's y
     * @param itemHeight
     *            the height of the node's text (and icon) box
     * 
     * @see hob.tools.FigNode#draw
     * @see hob.tools.FigNode#drawHandleMark
     */
    protected void drawHandle(Fig fig, Graphics g, int dytree, int itemHeight) {
        Rectangle rect = getHandleRect(fig, 0, dytree, itemHeight);
        // A handle of one pixel or less in either direction is not drawn.
        if (rect.width <= 1 || rect.height <= 1)
            return;

        boolean expanded = isExpanded();
        // Light top-left and dark bottom-right edges look raised when collapsed. The colors swap
        // to look pressed when expanded.
        g.setColor(expanded ? SystemColor.controlShadow
                : SystemColor.controlLtHighlight);
        g.drawLine(rect.x, rect.y, (rect.x + rect.width) - 2, rect.y);
        g.drawLine(rect.x, rect.y + 1, rect.x, (rect.y + rect.height) - 2);
        g.setColor(expanded ? SystemColor.controlLtHighlight
                : SystemColor.controlShadow);
        g.drawLine(rect.x, (rect.y + rect.width) - 1,
                (rect.x + rect.width) - 1, (rect.y + rect.width) - 1);
        g.drawLine((rect.x + rect.width) - 1, rect.y,
                (rect.x + rect.width) - 1, (rect.y + rect.height) - 2);
        g.setColor(SystemColor.control);
        rect.grow(-1, -1);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        // The mark appears only if the interior exceeds 4 pixels. It is drawn in highlight one
        // pixel down-right, then in shadow, for an embossed look.
        if (rect.width > 4 && rect.height > 4) {
            g.setColor(SystemColor.controlLtHighlight);
            rect.grow(-1, -1);
            rect.translate(1, 1);
            drawHandleMark(g, rect, expanded);
            g.setColor(SystemColor.controlShadow);
            rect.translate(-1, -1);
            drawHandleMark(g, rect, expanded);
        }
    }

    /**
     * Paints a minus (<code>expand=true</code>) or a plus character
     * (<code>expand=false</code>) inside the specified <code>Rectangle</code>.
     * It also supposes a preset color.
     * 
     * @param g
     *            Graphics context of diagram
     * @param rect
     *            square, which one thinks is inside the handle-rectangle
     * @param expand
     *            draw a minus (<code>true</code>) or a plus (
     *            <code>false</code>)
     * 
     * @see hob.tools.FigNode#drawHandle
     */
    protected void drawHandleMark(Graphics g, Rectangle rect, boolean expand) {
        int yC = rect.height / 2 + rect.y;
        int xC = rect.x;
        // The horizontal bar alone is the minus; the plus adds a vertical bar through the center.
        g.drawLine(xC, yC, xC + rect.width - 1, yC);
        if (!expand) {
            xC += rect.width / 2;
            g.drawLine(xC, rect.y, xC, rect.y + rect.height - 1);
        }
    }

    /**
     * Event handler for mouse click in a <code>FigNode</code> area. The
     * handler deals with collapsing, expanding, undefined nodes and selecting
     * the node.
     * 
     * @param fig
     *            the diagram
     * @param nodeArea
     *            code for the position relative to the text (0=on text, 1=on
     *            handle, 2=beside text and handle, 3=unknown position)
     * @param me
     *            event of the mouse
     */
    public void onMouseClick(Fig fig, int nodeArea, MouseEvent me) {
        switch (nodeArea) {
        case 0: // selects the node or expands / collapses it
            // A double click on a leaf neither selects nor toggles.
            if (me.getClickCount() > 1) {
                if (!isLeaf()) {
                    // An undefined node is not toggled. An "undefined" change event is fired
                    // instead, and the click ends there.
                    if (isUndefined()) {
                        try {
                            fig.fireChange("undefined", null, this);
                        } catch (PropertyVetoException ex) {
                            System.out.println(ex);
                        }
                        return;
                    }
                    toggleExpand(fig);
                    return;
                }
            } else //a single click selects the node
                try {
                    fig.setSelected(this);
                } catch (PropertyVetoException e) {
                }
            break;
        case 1: // expand / collapse via handle
            // A popup trigger on the handle only selects the node.
            if (me.isPopupTrigger()) {
                try {
                    fig.setSelected(this);
                } catch (PropertyVetoException e) {
                }
                break;
            }
            if (isUndefined()) {
                try {
                    fig.fireChange("undefined", null, this);
                } catch (PropertyVetoException e) {
                System.out.println("onMouseClick() - Exception: " +e.getMessage() );
                }
            } else {
                toggleExpand(fig);
            }
            break;
        case 2: // mouse click occured beside or above/below (text, handle)
        case 3: // (unknown position)
        default:
            break;
        }
    }
}
