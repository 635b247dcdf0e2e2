/*
 * Shows a table of text cells as a scrollable AWT panel with a row of column heading buttons above
 * it. Rows live in `contents` as `Cell[]` arrays, one slot per column. `grid` draws them and keeps
 * the selection and bold sets, which hold those same array references. Mouse events on the heading
 * buttons either resize a column by dragging near a button's right edge, or sort the rows by that
 * column. Layout is done by hand: `paint`, `setBounds` and the component events call
 * `redrawHeadings` and `checkCompSizes`, which place the headings, scroll pane and grid panel. Key
 * presses on the grid give Home/End jumps and a type-ahead search on column 0.
 */
package hob.tools;

import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Locale;

public class MList
      extends Panel
      implements ICompare, ItemSelectable, ComponentListener, FocusListener, KeyListener,
                 MouseListener, MouseMotionListener
{
   /**
    * Taken lazily from the parent in `paint` when unset; `redrawHeadings` measures heading labels
    * with it.
    */
   private Font font;

   /**
    * One button per column, positioned by `redrawHeadings` at the sum of the widths before it.
    */
   protected Button[] headings;
   protected Panel headPane;
   /**
    * Stays -1 until the first heading layout sets it to 20; `checkCompSizes` places the scroll
    * pane this many pixels down.
    */
   protected int headHeight = -1;
   /**
    * Each element is a `Cell[]` of exactly `headings.length` slots; selection and bold state are
    * looked up by these array references.
    */
   protected java.util.Vector contents;
   protected boolean multiSel;
   /**
    * One shared placeholder put into every unfilled slot, so filled cells must replace it rather
    * than edit it.
    */
   protected Cell emptyCell;
   
   public Grid grid;
   protected DblBuffPanel gridPane;
   protected ScrollPane sPane;
   /**
    * When set, the next `paint` lays the headings out again; it is set on construction, on growth
    * and by `setColumnSizes`.
    */
   private boolean setSize;

   private boolean allowSort = true;
   public boolean sortAsc = true;
   
   /**
    * Width in pixels of the strip at a heading's right edge where a press starts a resize and the
    * cursor changes.
    */
   private final int dragArea = 5;
   /**
    * Smallest width a column can be dragged to within its own heading.
    */
   private final int dragLimit = 10;
   private boolean dragging = false;
   /**
    * Requested width per column; 0 means `redrawHeadings` derives it from the label width plus 15.
    */
   private int[] headWidths;
   private int resColumn;
   /**
    * X position of the XOR guide line drawn while resizing, or -1 when none is on screen;
    * redrawing at this x erases it.
    */
   private int prevLine = -1;
   private java.awt.event.ActionListener actionListener = null;
   private ItemListener itemListener = null;
   private KeyListener keyListener = null;
   private boolean firstTime = true;

   /**
    * Column and direction of the last `sort`; a heading click on the same column flips the
    * direction.
    */
   public int sortCol = 1;

   /**
    * Mode 0 shows the heading band and its border; any other value removes the band.
    */
   protected int mode = 0;

   /**
    * Optional per-column comparators used by `sort`; a null array or a null entry falls back to
    * `compareRow`.
    */
   private ICompare[] icompare = null;


   public MList ()
   {
      this (0, true);
   }

   public MList (int cols)
   {
      this (cols, true);
   }

   public MList (int cols, boolean multiSel)
   {
      super();

      // With no layout manager, every child position and size is set by hand in `redrawHeadings`
      // and `checkCompSizes`.
      setLayout (null);

      this.multiSel = multiSel;

      // Every heading button reports mouse presses and motion to this list, which handles resizing
      // and sorting.
      this.headings = new Button[cols];
      
      for (int i = 0; i < headings.length; i++)
      {
         headings[i] = new Button();
         headings[i].addMouseListener (this);
         headings[i].addMouseMotionListener (this);
      }
      
      // All widths start at 0, so the first heading layout measures each label.
      headWidths = new int[cols];
      
      for (int i = 0; i < headWidths.length; i++)
         headWidths[i] = 0;
      
      contents = new java.util.Vector();
      
      emptyCell = new Cell (null, "", null);
      
      headPane = new Panel (null);
      
      this.add (headPane);
      headPane.addMouseListener (this);
      headPane.addMouseMotionListener (this);

      // The grid is put into a panel that the scroll pane holds; `sPane` is added to this list
      // only later, in `addNotify` or on first paint.
      grid = new Grid (this);
      
      gridPane = new DblBuffPanel();
      gridPane.add (grid);

      sPane = new ScrollPane();
      sPane.setBackground (SystemColor.window);
      sPane.add (gridPane);
      sPane.getHAdjustable().setUnitIncrement (10);
      
      // Scrolling moves `gridPane`, which triggers `componentMoved` and keeps the headings aligned
      // with the columns.
      gridPane.addComponentListener (this);
      gridPane.addMouseListener (this);

      setSize = true;

      this.addFocusListener (this);
      gridPane.addFocusListener (this);
      this.addComponentListener (this);
      // The grid receives key presses, so `focusGained` forwards focus to it.
      grid.addKeyListener (this);
   }

   public void addNotify()
   {
      super.addNotify();

      // The scroll pane is added here once the peer exists, unless this version and OS check
      // fails; in that case `paint` adds it on the first paint instead.
      if (((CHM.in_jvm_version >= 16908288)) && (CHM.osType != 1))
      {
         this.add (sPane);
         grid.repaint();
         this.repaint();
      }
        
   }

   public void setEnabled (boolean bEnabled)
   {
      super.setEnabled (bEnabled);
      
      if (headings != null)
      {
         for (int i = 0; i < headings.length; i++)
         {
            headings[i].setEnabled (bEnabled);
         }
      }
   }

   public void paint (Graphics g)
   {
      // `getParent()` must be non-null here; the list is painted only after it has been added to a
      // container.
      if (font == null)
         font = getParent().getFont();

      // The counterpart of the `addNotify` check: exactly one of the two paths adds `sPane`, and
      // `firstTime` stops this one repeating.
      if (firstTime && ((CHM.in_jvm_version < 16908288) || (CHM.osType == 1)))
      {
         this.add (sPane);
         firstTime = false;
      }
      
      
      // Draws a border around the heading band: black on the top and left, a lighter control
      // colour on the right.
      if (mode == 0)
      {
         g.setColor (Color.black);
         g.drawLine (0, 0, this.getSize().width - 1, 0);
         g.drawLine (0, 0, 0, headHeight);
         g.setColor (SystemColor.control.brighter());
         g.drawLine (this.getSize().width - 1, 0, 
                     this.getSize().width - 1, headHeight);
      }

      if (setSize)
         redrawHeadings (0);

      super.paintComponents (g);

      // Runs on every paint so that the scroll pane, grid panel and heading band follow any size
      // change made since the last one.
      checkCompSizes();

      setSize = false;
   }

   public void setBounds (int x, int y, int width, int height)
   {
      int oldWidth, oldHeight;

      oldWidth = this.getSize().width;
      oldHeight = this.getSize().height;

      super.setBounds (x, y, width, height);

      // Growth in both directions only marks the headings for layout on the next paint; any shrink
      // resizes the children at once so nothing overflows.
      if ( (this.getSize().width != oldWidth) ||
           (this.getSize().height != oldHeight) )
      {
         if (isShowing())
         {
            if ( (this.getSize().width >= oldWidth) &&
                 (this.getSize().height >= oldHeight) )
               setSize = true;
            else
               checkCompSizes();
         }
      }
   }

   public Dimension getPreferredSize ()
   {
      return (new Dimension (175, 125));
   }

   public Dimension getMinimumSize ()
   {
      return (new Dimension (50, 50));
   }

   public void add (PopupMenu popup)
   {
      grid.add (popup);
   }

   public void addActionListener (java.awt.event.ActionListener l)
   {
      actionListener = AWTEventMulticaster.add (actionListener, l);
   }

   public void addItemListener (ItemListener l)
   {
      itemListener = AWTEventMulticaster.add (itemListener, l);
   }

   public synchronized void removeItemListener (ItemListener l)
   {
      itemListener = AWTEventMulticaster.remove (itemListener, l);
   }

   public void addKeyListener (KeyListener l)
   {
      keyListener = AWTEventMulticaster.add (keyListener, l);
   }

   public synchronized void removeKeyListener (KeyListener l)
   {
      keyListener = AWTEventMulticaster.remove (keyListener, l);
   }
   
   public void setMode (int mode)
   {
      this.mode = mode;

      if (mode == 0)
         this.add (headPane);
      else
         this.remove (headPane);

      grid.repaint();
      this.repaint();
   }

   public void addCell (int row, int col, String text)
   {
      addCell (row, col, text, null, null);
   }
   
   public void addCell (int row, int col, String text, Image icon)
   {
      addCell (row, col, text, icon, null);
   }

   public void addCell (int row, int col, String text, Image icon, Object obj)
   {
      Cell [] rowItems;

      // A row index equal to the row count appends a new row; a larger index or a column past the
      // last heading is rejected with a message.
      if ((row <= contents.size()) && (col < headings.length))
      {
         if (row == contents.size())
         {
            // A new row starts with every slot set to the shared empty cell; only the addressed
            // slot is then replaced.
            rowItems = new Cell[headings.length];

            for (int i = 0; i < headings.length; i++)
               rowItems[i] = emptyCell;

            contents.addElement (rowItems);
         }
         else
            rowItems = (Cell [])contents.elementAt (row);
         
         // Replaces the slot with a new cell, so the shared empty cell is never changed.
         rowItems[col] = new Cell (icon, text, obj);

         grid.repaint();
         this.repaint();
      }
      else
         System.err.println ("invalid cell : " + Integer.toString (row)
                             + "," + Integer.toString (col) + " (r,c)");
   }

   public void insertEmptyRow (int row)
   {
      Cell [] rowItems;

      // The new row is filled with the shared empty cell; the index may range from 0 to the row
      // count, as `Vector.insertElementAt` requires.
      rowItems = new Cell [headings.length];

      for (int i = 0; i < headings.length; i++)
         rowItems[i] = emptyCell;

      contents.insertElementAt (rowItems, row);
   }
   
   /**
    * Shorter arrays are accepted and filled up with empty cells; longer ones are vetoed. Rows out of range are ignored. The
    * replaced array stays in grid.selected and grid.bold if it was there, so the new row starts
    * unselected and not bold.
    */
   public void setRowAt (Cell[] rowItems, int row)
         throws PropertyVetoException
   {
      if (rowItems.length > headings.length)
         throw new PropertyVetoException ("Invalid array size",
            new PropertyChangeEvent (this, "Array size",
                                     new Integer (headings.length),
                                     new Integer (rowItems.length)));

      if ((row >= contents.size()) || (row < 0))
         // silently do nothing
         return;

      if (rowItems.length < headings.length)
      {
         Cell[] full = java.util.Arrays.copyOf (rowItems, headings.length);
         // For example, two cells with four headings give a length-4 copy whose slots 2 and 3 are
         // null, and the fill replaces them with the empty cell.
         java.util.Arrays.fill (full, rowItems.length, full.length, emptyCell);
         rowItems = full;
      }

      contents.setElementAt (rowItems, row);

      grid.repaint();
      
   }
   
   public void setHeadings (String[] list)
      throws PropertyVetoException
   {
      setHeadings (list, null);
   }

   public void setHeadings (String[] list, ICompare[] icompare)
      throws PropertyVetoException
   {
      // The heading list may be shorter than the column count, but a comparator array must have
      // exactly one entry per column; a veto also clears any earlier comparators.
      if ((list.length > headings.length) ||
          ((icompare != null) && (headings.length != icompare.length)))
      {
         this.icompare = null;
         throw new PropertyVetoException ("Invalid array size", 
            new PropertyChangeEvent (this, "Array size",
                                     new Integer (headings.length),
                                     new Integer (list.length)));
      }
        
      this.icompare = icompare;

      // Columns past the end of `list` keep their old labels.
      for (int i = 0; i < list.length; i++)
         headings[i].setLabel (list[i]);

      if (this.isShowing())
         redrawHeadings (0);
   }
        
   public void setHeading (String heading, int col)
   {
      if (col < headings.length)
         headings[col].setLabel (heading);
   }

   public void setColumnSizes (int[] sizes)
      throws PropertyVetoException
   {
      if (sizes.length > headings.length)
         throw new PropertyVetoException ("Invalid array size", 
            new PropertyChangeEvent (this, "Array size",
                                     new Integer (headings.length),
                                     new Integer (sizes.length)));

      // Columns past the end of `sizes` keep their width; a 0 makes the next layout measure the
      // label.
      for (int i = 0; i < headWidths.length; i++)
      {
         if (i < sizes.length)
            headWidths[i] = sizes[i];
      }

      setSize = true;
      repaint();
   }
   
   public void setDisabledColumn (int col)
   {
      grid.disabledCol = col;
      repaint();
   }

   public void setCellHeight (int height)
   {
      grid.cellHeight = height;
      repaint();
   }

   public int[] getSelectedRows()
   {
      boolean swap;
      
      // Each selected row array is turned back into its index by looking it up in `contents`.
      int selRows[] = new int[grid.selected.size()];

      for (int i = 0; i < selRows.length; i++)
         selRows[i] = contents.indexOf (grid.selected.elementAt (i));
      
      // Bubble sort into ascending order, because the selection keeps rows in the order they were
      // picked; for example, [4, 1, 3] becomes [1, 3, 4] after two passes with swaps and a final
      // pass without any.
      do
      {
         swap = false;
         
         for (int i = 0; i < (selRows.length - 1); i++)
         {
            if (selRows[i] > selRows[i + 1])
            {
               int temp = selRows[i];
               
               selRows[i] = selRows[i + 1];
               selRows[i + 1] = temp;
               swap = true;
            }
         }
      }
      while (swap);
      
      return (selRows);
   }

   public int getSelectedRow ()
   {
      int selRow;

      // Gives -1 both when nothing is selected and when more than one row is selected.
      if (grid.selected.size() == 1)
         selRow = contents.indexOf (grid.selected.firstElement());
      else
         selRow = -1;

      return (selRow);
   }

   public java.lang.String getCellText (int row, int col)
   {
      // Indexes are not checked, so a row or column out of range throws from `Vector` or from the
      // array access.
      return ((Cell[]) contents.elementAt(row))[col].text;
   }
   
   public java.lang.Object getCellRef (int row, int col)
   {
      return ((Cell[])contents.elementAt(row))[col].obj;
   }
   
   /**
    * Drops all rows, the selection, the old heading buttons and the comparators. The new buttons
    * are not yet in headPane, and their widths are 0 until the next heading layout.
    */
   public void setNumberOfCols (int num)
   {
      grid.selected.removeAllElements();
      contents.removeAllElements();
      headPane.removeAll();
      icompare = null;

      headings = new Button[num];

      for (int i = 0; i < headings.length; i++)
      {
         headings[i] = new Button();
         headings[i].addMouseListener (this);
         headings[i].addMouseMotionListener (this);
      }

      // Every width starts at 0, so the next heading layout sizes each new button from its label.
      headWidths = new int[num];

      repaint();
   }

   public int getNumberOfRows ()
   {
      return contents.size();
   }
   
   public void setMultipleMode (boolean multi)
   {
      multiSel = multi;
   }
   
   public void removeRow (int row)
   {
      // Bold and selection entries are removed first, while the row array can still be fetched by
      // index; they are matched by that reference.
      grid.bold.removeElement (contents.elementAt (row));
      grid.selected.removeElement (contents.elementAt (row));
      contents.removeElementAt (row);
      
      grid.repaint();
   }

   public Font getFont()
   {
      return (font);
   }
   
   public void setFont (Font font)
   {
      this.font = font;
   }

   public String[] getListItems()
   {
      String result[];
      
      // Cells are joined with ';' and the trailing separator is cut off; for example, cells "a"
      // and "b" give "a;" then "a;b;" and finally "a;b".
      result = new String[contents.size()];

      for (int i = 0; i < result.length; i++)
      {
         Cell [] row = (Cell[])contents.elementAt (i);
         result[i] = "";

         for (int j = 0; j < row.length; j++)
         {
            result[i] += row[j].text + ";";
         }

         result[i] = result[i].substring (0, result[i].length() - 1);
      }

      return result;
   }

   public void setListItems (String[] rows) throws PropertyVetoException
   {
      for (int i = 0; i < rows.length; i++)
      {
         // The column count is the number of ';' characters plus one for a non-empty string; for
         // example, "x;y;z" gives 2 + 1 = 3 and must equal the heading count.
         int cols = 0;

         for (int j = 0; j < rows[i].length(); j++)
         {
            if (rows[i].charAt (j) == ';')
               cols++;
         }

         if (!rows[i].equals (""))
            cols++;

         // Because ';' is the separator, a cell text cannot hold one; the empty string counts as
         // zero columns and is always vetoed.
         if ((cols == 0) || (cols != headings.length))
            throw (new PropertyVetoException ("Invalid array size",
               new PropertyChangeEvent (this, "Array size",
                  new Integer (headings.length), new Integer (cols))));

         // Rows must already exist at the same indexes, since each cell is looked up in `contents`
         // and only its text is changed.
         String rowTmp = rows[i];

         for (int j = 0; j < cols; j++)
         {
            String txt;

            // The last field takes whatever is left; earlier fields end at the next ';'.
            if (j == (cols - 1))
               txt = rowTmp;
            else
               txt = rowTmp.substring (0, rowTmp.indexOf (";"));

            Cell cell = ((Cell[])contents.elementAt(i))[j];
            // The shared empty cell is replaced, not edited.
            if (cell == emptyCell)
               ((Cell[])contents.elementAt(i))[j] = cell = new Cell (null, "", null);
            cell.text = txt;

            // Drops the consumed field and its separator before the next column is read.
            rowTmp = rowTmp.substring (rowTmp.indexOf (";") + 1,
                                       rowTmp.length());
         }
      }

      grid.repaint();
   }
   
   private void redrawHeadings (int hOrigin)
   {
      // Buttons are laid left to right from `hOrigin`; with an origin of -30 and widths 80 and 60,
      // they land at -30 and 50, which scrolls them with the grid.
      int hInset = hOrigin;
      int totWidth = 0;
      FontMetrics fm = null;

      for (int i = 0; i < headings.length; i++)
      {
         // A button is removed and added again whenever its x changes, and the first button is
         // added again if it has left `headPane`, for example after `setNumberOfCols`.
         if (headings[i].getLocation().x != hInset)
         {
            headPane.remove (headings[i]);
            headings[i].setLocation (hInset, 0);
            headPane.add (headings[i]);
         }
         else if ((i == 0) && (!headPane.isAncestorOf (headings[i])))
         {
            headPane.remove (headings[i]);
            headPane.add (headings[i]);
         }

         if (fm == null)
         {
            fm = getParent().getFontMetrics (getFont());
         }
         
         // An unset width becomes the label's pixel width plus 15 for the button's border.
         if (headWidths[i] == 0)
            headWidths[i] = fm.stringWidth (headings[i].getLabel()) + 15;
         
         totWidth += headWidths[i];

         if (headHeight == -1)
            headHeight = 20;

         if ( (headings[i].getSize().width != headWidths[i]) ||
              (headings[i].getSize().height != headHeight) )
            headings[i].setSize (headWidths[i], headHeight);

         // The next button starts at this button's actual width, which has just been set to the
         // requested width.
         hInset += headings[i].getSize().width;
      }
   }
   
   private void checkCompSizes()
   {
      // The scroll pane fills the list below the heading band.
      if ((sPane.getSize().width != this.getSize().width) ||
          ((sPane.getSize().height != (this.getSize().height - headHeight))))
         sPane.setBounds (0, headHeight, this.getSize().width,
                          this.getSize().height - headHeight);

      // One vertical scroll step equals one row, once a cell height has been set.
      if (grid.cellHeight != -1)
         if (sPane.getVAdjustable().getUnitIncrement() !=
            grid.cellHeight)
            sPane.getVAdjustable().setUnitIncrement (grid.cellHeight);

      // The grid is painted, then resized to the size it reports for the current rows.
      if ((grid.getSize().width != grid.getDefaultSize().width) ||
         (grid.getSize().height != grid.getDefaultSize().height))
      {
         grid.paint (grid.getGraphics());
         grid.setSize (grid.getDefaultSize());
      }

      int width1 = sPane.getViewportSize().width;
      int width2 = grid.getSize().width;

      int height1 = sPane.getViewportSize().height;
      int height2 = grid.getSize().height;

      // `gridPane` takes the larger of the viewport and the grid in each direction, so it always
      // fills the view; for example, a 300x200 viewport and a 500x150 grid give 500x200.
      if (width2 >= width1)
         width1 = width2;

      if (height2 >= height1)
         height1 = height2;

      gridPane.setSize (width1, height1);

      int oldWidth = headPane.getSize().width;
      int oldHeight = headPane.getSize().height;

      int width = 0;
      int height = headHeight;

      // The heading band sits inside the 1-pixel border drawn by `paint`, so it is 2 pixels
      // narrower than the list.
      if ((headPane.getLocation().x != 1) || (headPane.getLocation().y != 1))
         headPane.setLocation (1, 1);

      width = this.getSize().width - 2;

      if ((width != oldWidth) || (height != oldHeight))
         headPane.setSize (width, height);

      sPane.doLayout();
   }

   public void setAllowSorting (boolean b)
   {
      allowSort = b;
   }
      
   public void sort (int col, boolean bAsc)
   {
      int len = contents.size();
      Object smallest = null;

      // Selection sort: for each position, the row that orders first among the remaining rows is
      // found and swapped in; descending order comes from the comparator reversing its sign.
      for (int i = 0; i < (len - 1); i++)
      {
         smallest = contents.elementAt (i);
         int pos = i;

         for (int j = i + 1; j < len; j++)
         {
            int order;

            if ((icompare != null) && (icompare[col] != null))
               order = icompare[col].compareRow (
                           (Cell[])smallest,
                           (Cell[])contents.elementAt (j), col, bAsc);
            else
               order = compareRow ((Cell[])smallest,
                          (Cell[])contents.elementAt (j), col, bAsc);

            // A positive result means the candidate row belongs before the current best one; for
            // example, comparing "B" with "a" ascending gives a positive value, so "a" moves
            // forward.
            if (order > 0)
            {
               smallest = contents.elementAt (j);
               pos = j;
            }
         }

         if (pos != i)
         {
            Object temp;

            temp = contents.elementAt (i);
            contents.setElementAt (contents.elementAt (pos), i);
            contents.setElementAt (temp, pos);
         }
      }
      
      // Stored so that the next click on the same heading flips the direction.
      sortCol = col;
      sortAsc = bAsc;
   }

   public int compareRow (Cell[] rowA, Cell[] rowB, int col, boolean bAsc)
   {
      // The comparison ignores letter case by upper-casing with a fixed locale, so the order does
      // not depend on the default locale.
      String rowAtxt = rowA[col].text.toUpperCase (Locale.ENGLISH);
      String rowBtxt = rowB[col].text.toUpperCase (Locale.ENGLISH);
      
      int i = rowAtxt.compareTo (rowBtxt);

      // Rows with equal text in the sort column are ordered by their column-0 text.
      if (i == 0)
      {
         String row0txt = rowA[0].text.toUpperCase (Locale.ENGLISH);
         String row1txt = rowB[0].text.toUpperCase (Locale.ENGLISH);

         i = row0txt.compareTo (row1txt);
      }
      
      // Reversing the sign turns an ascending order into a descending one; equal rows stay at 0.
      if (!bAsc)
         i *= -1;

      return (i);
   }

   private void drawDragLine (Graphics g, int btn, int xPos)
   {
      // In XOR mode, drawing the same line twice restores the pixels, so the previous guide line
      // is drawn again to erase it.
      g.setXORMode (Color.gray);
      
      if (prevLine != -1)
         g.drawLine (prevLine, 0, prevLine, grid.getSize().height);

      // `xPos` is relative to the heading button, so the widths of the earlier buttons are added
      // to get a grid x; for example, x=20 in the third column with widths 80 and 60 gives 160.
      int x = xPos;

      for (int i = 0; i < btn; i++)
         x += headings[i].getSize().width;
      
      g.drawLine (x, 0, x, grid.getSize().height);
      prevLine = x;

      g.setPaintMode();
      // The graphics passed in is disposed here, so callers must pass a fresh one from
      // `getGraphics()`.
      g.dispose();
   }

   public void clear()
   {
      contents.removeAllElements();
      grid.selected.removeAllElements();
      grid.repaint();
      
   }

   public void selectAll()
   {
        // The selection is cleared first so no row is added twice.
        grid.selected.removeAllElements();
        for (int i = 0; i < (contents.size()); i++)
            grid.selected.addElement (contents.elementAt (i));
        grid.repaint();
      
   }


   public void deselectAll()
   {
        grid.selected.removeAllElements();
        grid.repaint();
      
   }

   public void setSelectedRow(int row)
   {
      // Out-of-range rows are ignored; otherwise the grid selects just this row.
      if ((row >= contents.size()) || (row < 0))
         return;
      grid.select (new int[]{row}, true, false);
   }

   public boolean isBold(int row)
   {
      if ((row >= contents.size()) || (row < 0))
         return (false);
      return (grid.bold.contains (contents.elementAt (row)));
   }

   public void setBold(int row, boolean bold)
   {
      if ((row >= contents.size()) || (row < 0))
         return;

      // The contains check keeps a row from entering the bold set twice.
      if ((bold) && (!grid.bold.contains (contents.elementAt (row))))
         grid.bold.addElement (contents.elementAt (row));
      else
         if (!bold)
            grid.bold.removeElement (contents.elementAt (row));

      grid.repaint();
   }
   
   public void setFocused (int focIdx)
   {
      grid.setFocused (focIdx);
   }
   
   protected void fireActionEvent (int selectedRow)
   {
      if (actionListener != null)
      {
         // The command string carries the row; for example, row 3 gives "RowSelected:3".
         java.awt.event.ActionEvent e
            = new java.awt.event.ActionEvent (this, 
                  java.awt.event.ActionEvent.ACTION_PERFORMED, 
                  "RowSelected:"+selectedRow);
         
          actionListener.actionPerformed (e);
      }
   }
   
   protected void fireItemEvent (int eventType)
   {
      if (itemListener != null)
      {
         // The item passed is the list itself, not a row; listeners read the selection through the
         // getters.
         ItemEvent e = new ItemEvent (this, 
                                      ItemEvent.ITEM_STATE_CHANGED, 
                             this, eventType);
         
          itemListener.itemStateChanged(e);
      }
   }

   protected void fireKeyPressed (KeyEvent keyEvent)
   {
      if (keyListener != null)
      {
          keyListener.keyPressed (keyEvent);
      }
   }

   protected void fireKeyTyped (KeyEvent keyEvent)
   {
      if (keyListener != null)
      {
          keyListener.keyTyped (keyEvent);
      }
   }

   protected void fireKeyReleased (KeyEvent keyEvent)
   {
      if (keyListener != null)
      {
          keyListener.keyReleased (keyEvent);
      }
   }

    public void componentHidden (ComponentEvent e)
    {
    }

    public void componentMoved (ComponentEvent e)
    {
        // `gridPane` moves when the scroll pane scrolls, and its negative x is used as the heading
        // origin so the headings follow horizontal scrolling.
        if ((e.getSource() == gridPane) && (this.getFont() != null))
            redrawHeadings (((Component)e.getSource()).getLocation().x);
    }

    public void componentResized (ComponentEvent e)
    {
        // Only this list's own resizes lead to a new child layout; resizes of `gridPane` are
        // ignored here.
        if (e.getSource() == this)
            checkCompSizes();
    }

    public void componentShown (ComponentEvent e)
    {
    }

    public void mouseClicked (MouseEvent me) 
    {
    }

    public void mouseEntered (MouseEvent me) 
    {
    }
    
    public void mouseExited (MouseEvent me) 
    {
        // The cursor is reset when the pointer leaves; during a drag, the guide line is XOR-erased
        // instead.
        if (!dragging)
        {
           if ((this.getCursor() == null) || 
              (this.getCursor().getType() != Cursor.DEFAULT_CURSOR))
           
              this.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
        }
        else
        {
           Graphics g = grid.getGraphics();

           g.setXORMode (Color.gray);
           g.drawLine (prevLine, 0, prevLine, grid.getSize().height);
           prevLine = -1;
        }
    }

    public void mousePressed (MouseEvent me) 
    {
        // The right button opens the grid's popup menu before any resize check.
        if (me.getButton() == MouseEvent.BUTTON3)
        {
            grid.showPopup (me);
        }
        else if ((me.getSource() instanceof Button) &&
                 (me.getX() >= ((Button)me.getSource()).getSize().width - dragArea))
        {
            dragging = true;

            for (int i = 0; i < headings.length; i++)
               if (me.getSource().equals (headings[i]))
                  resColumn = i;

            drawDragLine (grid.getGraphics(), resColumn, me.getX());
            me.consume();
        }
    }
    
    public void mouseReleased (MouseEvent me) 
    {
      // Focus goes back to the grid so its keys work after any heading click.
      grid.requestFocus();

		// Handles a drag that ends over the heading band past the last button: the last column is
		// stretched to the release point.
		if (me.getSource().equals (headPane) && dragging)
		{
			if ((this.getCursor() == null) || 
				(this.getCursor().getType() != Cursor.DEFAULT_CURSOR))

				this.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));

			if (dragging)
			{
				int totWidth = 0;

				for (int i = 0; i < headings.length - 1; i++)
					totWidth += headings[i].getSize().width;

				// The last column gets whatever lies between the end of the other columns and the
				// release x.
				headWidths[headings.length - 1] = me.getX() - totWidth;

	       		Graphics g = gridPane.getGraphics();

				g.setXORMode (Color.gray);
				g.drawLine (prevLine, 0, prevLine,
					grid.getSize().height);
				prevLine = -1;

				dragging = false;
				// The headings are laid out at the current horizontal scroll offset so they stay
				// aligned with the grid.
				redrawHeadings (-sPane.getScrollPosition().x);
				checkCompSizes();
			}
		}
		else
		{
			if ((this.getCursor() == null) || 
				(this.getCursor().getType() != Cursor.DEFAULT_CURSOR))

				this.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));

			if (dragging)
			{
				int stopCol = -1;

				for (stopCol = 0; stopCol < headings.length; stopCol++)
				{
					if (me.getSource().equals (headings[stopCol]))
						break;
				}

				// Releasing inside the same heading sets the width to the release x, but never
				// less than 10; for example, x=4 gives 10.
				if (resColumn == stopCol)
				{
					if (me.getX() < dragLimit)
						headWidths[resColumn] = dragLimit;
					else
						headWidths[resColumn] = me.getX();
				}
				else if (resColumn < stopCol)
				{
					int width = headings[resColumn].getSize().width;

					for (int col = resColumn + 1; col < stopCol; col++)
						width += headings[col].getSize().width;

					headWidths[resColumn] = width + me.getX();
				}

				// erase the guide line, drawn on the grid
				if (prevLine != -1)
				{
					Graphics g = grid.getGraphics();
					g.setXORMode (Color.gray);
					g.drawLine (prevLine, 0, prevLine, grid.getSize().height);
					g.dispose();
				}
				prevLine = -1;
				dragging = false;
				redrawHeadings (-sPane.getScrollPosition().x);
				checkCompSizes();
			}
		}

      // A release on a button away from its resize edge sorts by that column: a new column starts
      // ascending, and the same column flips direction.
      if ((me.getSource() instanceof Button) && (me.getX() <
        ((Button)me.getSource()).getSize().width - dragArea))
      {
         for (int i = 0; i < headings.length; i++)
         {
            if (me.getSource().equals (headings[i]))
            {
               if (allowSort)
               {
                  if (sortCol != i)
                     sortAsc = true;
                  else
                     sortAsc = !sortAsc;

                  sort (i, sortAsc);
                  break;
               }
            }
         }

         grid.repaint();
         return;
      }

   }

    public void mouseDragged (MouseEvent me) 
    {
        if ((me.getSource() instanceof Button) && (dragging))
        {
            int idx = 0;
            int totWidth = 0;

            for (idx = 0; idx < headings.length; idx++)
            {
                if (me.getSource().equals (headings[idx]))
                    break;

                totWidth += headings[idx].getSize().width;
            }

            // The guide line is only moved while it stays past the minimum width in the same
            // column, or lies in a later column.
            if (((idx == resColumn) && (me.getX() > dragLimit)) ||
                 (idx > resColumn))
               drawDragLine (grid.getGraphics(), idx, me.getX());
        }
        else if (me.getSource().equals (headPane) && (dragging))
            drawDragLine (gridPane.getGraphics(), 0, me.getX());
    }

    public void mouseMoved (MouseEvent me) 
    {
        if (me.getSource() instanceof Button)
        {
            int newCursor;

            // Shows the resize cursor over the same 5-pixel edge strip that `mousePressed` tests.
            if (me.getX() >= 
                ((Button)me.getSource()).getSize().width - dragArea)
                newCursor = Cursor.W_RESIZE_CURSOR;
            else
                newCursor = Cursor.DEFAULT_CURSOR;

            if ((this.getCursor() == null) ||
                       (newCursor != this.getCursor().getType()))
                this.setCursor (new Cursor (newCursor));
        }
    }

    public void focusGained (FocusEvent e)
    {
        // Forwards focus to the grid, where the key listener is attached.
        grid.requestFocus();
    }

    public void focusLost (FocusEvent e)
    {
    }

    public Object[] getSelectedObjects()
    {
      // The elements are the selected `Cell[]` row arrays, not strings or indexes.
      Object[] obj = new Object[grid.selected.size()];

      grid.selected.copyInto (obj);

      return (obj);
    }

    /**
     * Time of the last character key, used to tell whether a new key continues the current
     * type-ahead search.
     */
    long lLastTime_KeyToList = System.currentTimeMillis();
    String sSearchKeys = "";
    //implements KeyListener    
 
        public void keyPressed (KeyEvent event)
        {
            Object object = event.getSource();
            int nKeyCode = event.getKeyCode();
            
            if (object == grid)
            {
                // Home and End clear the selection, select the first or last row, notify item
                // listeners and scroll to the top or to row count times cell height.
                if (nKeyCode == event.VK_HOME)
                {
                    this.deselectAll();
                    this.setSelectedRow(0);
                    fireItemEvent (ItemEvent.SELECTED);
                    sPane.setScrollPosition(0,0);
                }
                else if (nKeyCode == event.VK_END)
                {
                    this.deselectAll();
                    this.setSelectedRow(this.contents.size()-1);
                    fireItemEvent (ItemEvent.SELECTED);
                    sPane.setScrollPosition(0,this.grid.cellHeight*this.contents.size());
                }
                
                
                                
                long lNow = System.currentTimeMillis();
                // Keys more than a second apart start a new search string.
                if (lNow - lLastTime_KeyToList > 1000)
                {
                    sSearchKeys = "";
                }

                // Shift, Alt and Control are passed on to outside key listeners; other key presses
                // are not.
                if (nKeyCode == java.awt.event.KeyEvent.VK_SHIFT ||  
                    nKeyCode == java.awt.event.KeyEvent.VK_ALT   || 
                    nKeyCode == java.awt.event.KeyEvent.VK_CONTROL)
                {
                    this.fireKeyPressed (event);
                }
                else if (event.getKeyChar() != KeyEvent.CHAR_UNDEFINED)
                {    
                    // Typed characters accumulate, so "b" then "r" within a second searches "br"
                    // and matches the first row whose column 0 starts with "Br" in any case.
                    sSearchKeys += event.getKeyChar();
                    
                    for (int i = 0; i < this.getNumberOfRows(); i++)
                    {
                        if (this.getCellText(i,0).toLowerCase (Locale.ENGLISH).startsWith (sSearchKeys.toLowerCase (Locale.ENGLISH)))
                        {
                            this.deselectAll();
                            this.setSelectedRow(i);
                            fireItemEvent(ItemEvent.SELECTED);
                            // Scrolls so that the found row is at the top, taking every row to
                            // have the grid's cell height.
                            sPane.setScrollPosition(0,this.grid.cellHeight*i);
                            break;
                        }
                    }
                    // Only character keys restart the one-second window.
                    lLastTime_KeyToList = lNow;
                }
            }
        }
        
        public void keyReleased (KeyEvent event) 
        {
            this.fireKeyReleased (event);
        }
        
        public void keyTyped (KeyEvent event)
        {
            this.fireKeyTyped (event);
        }

}

// EoF
