package hob.tools;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

/**
* The Grid class contains everything you need to draw the list in the list
* controls.
**/
public class Grid extends Component implements FocusListener, ItemListener,
                                                    KeyListener, MouseListener,
                                                    Runnable
//==============================================================================
{
   /*****************************************
    * The mList associated with this Grid.*
   *****************************************/
   private MList mList;
   /*************************************
    * The height of each cell in pixels.*
   *************************************/
   protected int cellHeight=-1;
   /*****************************************************
    * A vector containing any Objects currently selected.*
   *****************************************************/
   protected Vector selected;
   /************************************************************
    * A vector containing any Objects that have been made bold.*
   ************************************************************/
   protected Vector bold;
   /*************************************************
    * The content row that is currently focused on. *
   * Note: Not always selected but just in focus.  *
   *************************************************/
   private int focused=0;
   /*******************************************************************
    * The first selected cell when a multiple selection is made via   *
    * the arrow keys and shift.                                       *
   *******************************************************************/
   private int anchor=-1;
   /********************************************
    * The PopUp menu associated with this Grid.*
   ********************************************/
   private PopupMenu popup;
   /*******************************************************************************
    * When set, suppresses showing the popup again on mouse release.              *
   *******************************************************************************/
   private boolean popupTrigger;
   /****************************************************
    * The column which has the cells to be disabled in *
    * it, -1 if none.                                  *
   ****************************************************/
   protected int disabledCol=-1;
   /*********************************************
    * The number of columns drawn in the icon   *
    * and list modes.                           *
   *********************************************/
   protected int nCols=3;
   /*******************************************************************
    * A reference to an invisible Checkbox that fires an ItemEvent to *
    * signal that a popup menu should be shown. The event is posted   *
    * later from a separate thread.                                   *
   *******************************************************************/
   protected Checkbox cmdAct=null;
   /*******************************************************************
    * The last mouse event (used for creating the synthetic second    *
    * to a right click ItemEvent in run() ).                          *
   *******************************************************************/
   protected MouseEvent me;

   /******************************************************
    * Constructor.                                       *
    * @param mList The MList this Grid is to be used by.*
   ******************************************************/
   public Grid( MList mList )
   {
      this.mList = mList;
      selected=new Vector();
      bold=new Vector();
      // The size starts at 1x1, and each paint resets it to getDefaultSize() once rows and
      // headings are known.
      setSize( 1, 1 );
      // cmdAct is never added to a container. It only serves as the source of the ItemEvent that
      // run() posts.
      cmdAct = new Checkbox();
      // The grid listens to its own checkbox, so the event posted in run() comes back to
      // itemStateChanged.
      cmdAct.addItemListener(this);
      addMouseListener(this);
      addFocusListener(this);
      addKeyListener(this);
   }

   /************************************************************
    * Add a PopupMenu to the Grid.                             *
    *                                                          *
    * A popup menu must be added to the Grid instead of the    *
    * MList so that AWT knows where to display the popup menu. *
   ************************************************************/
   @Override
   public void add( PopupMenu popup )
   {
      // The reference is kept for itemStateChanged. super.add makes the grid the popup's parent,
      // which popup.show(this, ...) requires.
      this.popup = popup;
      super.add( popup );
   }

   @Override
   public void update( Graphics g )
   //=============================
   {
      // Goes straight to paint, which fills its own background before drawing cells.
      paint( g );
   }

   /********************************************************
    * Paint the appropriate grid type depending on the     *
    * mode set.                                            *
    * @param g The Graphics object to draw the grid in.    *
   ********************************************************/
   @Override
   public void paint( Graphics g )
   //=============================
   {
        if (g!=null)
        	{
        	g.setColor( SystemColor.window);
        	g.fillRect( 0,0,getBounds().width-1,getBounds().height-1 );
        	// Mode 0 draws detail rows. Every other value, including unknown ones, is drawn by
        	// paintIcons.
        	switch( mList.mode )
         	{
            	case 0	:	paintDetail( g );	break;
            	case 1	:
            	case 2	:
            	case 3	:	paintIcons( g );	break;
            	default	:	paintIcons( g );
         	}
        }
   }


   /*************************************
    * Paints a grid in detail mode.     *
    * @param g The Graphics object to   *
    *          draw in.                 *
   *************************************/
   public void paintDetail( Graphics g )
   //===================================
   {
      // With no font or metrics nothing is drawn, and cellHeight stays unset.
      if (g.getFont() == null)
         return;

      FontMetrics fm = g.getFontMetrics(g.getFont());
      if (fm == null)
         return;

      int txtHeight = fm.getAscent() + fm.getDescent();

      /********************************************************
       * If the heights of the cells have never been set by   *
      * the calling class get the default size.              *
      ********************************************************/
      cellHeight = cellHeight==-1?txtHeight+5:cellHeight;

      // Start of line at left hand side
      int xOrigin = 0;
      // Loop through each row drawing the cells for each one
      for (int row=0; row<mList.contents.size(); row++)
      {
         // Work out if this row needs to be selected
         boolean sel = false;
         // Rows are Cell[] arrays, whose equals is identity, so a row counts as selected only if
         // that same array object is in selected.
         for (Enumeration e=selected.elements(); e.hasMoreElements();)
         {
            if (mList.contents.elementAt(row).equals(e.nextElement()))
            {
               sel = true;
               break;
            }
         }
         boolean bld = false;
         for (Enumeration e=bold.elements(); e.hasMoreElements();)
         {
            if (mList.contents.elementAt(row).equals(e.nextElement()))
            {
               bld = true;
               break;
            }
         }
         // Work out if this row needs to be focused on.
         boolean foc = false;
         // After focus is lost focused is -1, so no row is drawn focused.
         if( focused==row )
         {
               foc = true;
         }
         // Translate to the top of the next line
         g.translate(-xOrigin,row==0?0:cellHeight);
         // Reset the position to the left hand side of the next line
         int xPos = 0;
         // xOrigin collects the horizontal translates, so the next row's translate(-xOrigin, ...)
         // returns to the left edge.
         xOrigin=0;

         // Draw each cell on this row
         for (int col=0; col<mList.headings.length; col++)
         {
            // Translate to the left hand side of the next cell
            g.translate(xPos,0);
            // Translates are cumulative: each cell moves by the previous heading's width.
            xOrigin += xPos;
            // Every element of contents must be a Cell[] with at least headings.length cells.
            Cell cell = ((Cell[])mList.contents.elementAt(row))[col];

            // Clip last cell
            if( col==mList.headings.length-1 )
            {
                  // The last cell is one pixel narrower, so it ends inside the grid width, which
                  // is the sum of the heading widths.
                  cell.paint(g,mList.headings[col].getSize().width-1,cellHeight,sel,foc,bld,col==disabledCol,mList.mode);
            }
            else
            {
               cell.paint(g,mList.headings[col].getSize().width,cellHeight,sel,foc,bld,col==disabledCol,mList.mode);
            }

            // Work out the position of the next cell
            xPos = mList.headings[col].getBounds().width;
         }
      }

      // If size has changed reset it to the default size
      if( getSize().width!=getDefaultSize().width || getSize().height!=getDefaultSize().height )
      {
         // Resizing here follows changes in rows or headings. For example, headings of 100, 80 and
         // 60 pixels with 10 rows of height 17 give 240x170.
         setSize( getDefaultSize() );
      }

   }

   /*************************************
    * Paints a grid in icons mode.      *
    * @param g The Graphics object to   *
    *          draw in.                 *
   *************************************/
   public void paintIcons( Graphics g )
   //==================================
   {
      // Set when the column count changes, so the grid and mList are repainted once with the new
      // layout.
      boolean bRepaintOnce = false;
      if( g.getFont()==null )
      {
         // Without a font there would be no metrics, so a fixed font is set first.
         g.setFont( new Font( "courier", Font.PLAIN, 12 ) );
      }
      FontMetrics fm = g.getFontMetrics();
      if( fm==null )
      {
         return;
      }
      int txtHeight = fm.getAscent() + fm.getDescent();

      /********************************************************
       * If the heights of the cells have never been set by   *
      * the calling class get the default size.              *
      ********************************************************/
      cellHeight = cellHeight==-1?txtHeight+5:cellHeight;

      // Set number of columns to 1 for list mode
      if( mList.mode==3 )
      {
         nCols=1;
      }
      // Otherwise fit as many columns as the widest entry allows,
      // but no less than 1.
      else
      {
         // Only the first cell of each row counts in these modes. It is also the only one drawn.
         int iLargest = getLargestCol( 0 );
         if( iLargest>0 )
         {
            // For example, an mList 500 wide with a widest entry of 120 gives 4 columns. With no
            // rows or zero widths nCols keeps its last value.
            int newnCols = mList.getBounds().width/iLargest;
            if (nCols!=newnCols)
            {
               bRepaintOnce = true;
               nCols = newnCols;
            }
            else
            {
               nCols = newnCols;
            }
            // A widest entry wider than mList gives 0. Clamping to 1 avoids dividing by zero below
            // and a loop step of 0.
            if( nCols<=0 )
               {
               nCols=1;
               }
         }

      }

      // Start drawing at the left hand side and at the top
      int xPos = 0;
      // Start of line at left hand side
      int xOrigin = 0;

      // Loop through each row
      for (int row=0; row<mList.contents.size(); row+=nCols)
      {
         // Translate to top of the next line
         g.translate( -xOrigin, row==0?0:cellHeight );
         xPos = 0;

         // Start of line at left hand side
         xOrigin = 0;

         // Loop across the row drawing the cells
         for (int col=0; col<nCols && row+col<mList.contents.size(); col++)
         {
            // Work out if this row needs to be selected
            boolean sel = false;
            for (Enumeration e=selected.elements(); e.hasMoreElements();)
            {
               if (mList.contents.elementAt(row+col).equals(e.nextElement()))
               {
                  sel = true;
                  break;
               }
            }
            boolean bld = false;
            for (Enumeration e=bold.elements(); e.hasMoreElements();)
            {
               if (mList.contents.elementAt(row+col).equals(e.nextElement()))
               {
                  bld = true;
                  break;
               }
            }
            // Cells are never drawn focused in this mode.
            boolean foc = false;
            // Translate to the left hand side of the next cell
            g.translate(xPos,0);
            xOrigin += xPos;
            // In icon and list modes only the cell at index 0 of each row is drawn.
            Cell cell = ((Cell[])mList.contents.elementAt(row+col))[0];

            // Each cell gets an equal share of the mList width, e.g. 500/4 = 125. Cells show as
            // disabled only when disabledCol is 0.
            cell.paint(g,mList.getBounds().width/nCols,cellHeight,sel,foc,bld,0==disabledCol,mList.mode);

            // Work out the position of the next cell
            xPos = mList.getBounds().width/nCols;
         }
      }

      // If size has changed reset it to the default size
      if( getSize().width!=getDefaultSize().width || getSize().height!=getDefaultSize().height )
      {
         setSize( getDefaultSize() );
      }
      // A new column count changes the number of lines and the height, so both views are
      // repainted.
      if (bRepaintOnce)
         {
         repaint();
         mList.repaint();
         }
   }


   /*****************************************************************
   * Get the width of the largest entry in the column specified.    *
   * @param iCol The column whose entries are to be checked.        *
   * @returns An integer indicating the width in pixels of the      *
   *          largest entry.                                        *
   *****************************************************************/
   public int getLargestCol( int iCol )
   //==================================
   {
      // Returns 0 when there are no rows.
      int iLargest = 0;

      for( int row = 0;row<mList.contents.size();++row )
      {
         // Every row must have a Cell at iCol.
         Cell cell = ((Cell[])mList.contents.elementAt(row))[iCol];
         if ( cell.width > iLargest )
         {
               iLargest = cell.width;
         }
      }

      return( iLargest );
   }


   /*****************************************************
    * Work out the size the grid should be based on the *
    * headings, the rows and the mode.                  *
    * @returns The Dimension object.                    *
   *****************************************************/
   public Dimension getDefaultSize()
   //===============================
   {
      // Work out the width
      int width = 0;
      // The width is the sum of the heading widths in every mode.
      for(int i=0; i<mList.headings.length; i++)
         {
         width+=mList.headings[i].getSize().width;
         }

      // Work out the height
      int height = 0;
      // DETAIL mode
      if( mList.mode==0)
      {
         // Detail mode has one line per row.
         for(int i=0; i<mList.contents.size(); i++)
         {
            height+=cellHeight;
         }
      }
      // Other modes
      else
      {
         // Other modes have one line per nCols rows, rounded up. For example, 10 rows with nCols 4
         // give 3 lines, or 51 pixels at cellHeight 17.
         for(int i=0; i<mList.contents.size(); i+=nCols)
         {
            height+=cellHeight;
         }
      }
      return( new Dimension( width, height ) );
   }

    @Override
    public boolean isFocusTraversable()
    {
	     // Lets the grid take keyboard focus, which keyPressed depends on.
	     return( true );
	}

    /******************************************************************
	* Takes an absolute window reference and works out which cell in  *
    * the grid it lies in.                                            *
	* @param point The Point to be checked.                          *
	* @returns The Point representing the cell reference,             *
    *          or null if it doesn't lie in any cell.                 *
	******************************************************************/

	private Point getCellRef( Point point )
    //=====================================
    {
	    Point pt = null;
		int col=0;
		int row=0;
		int offset=0;

		// In detail mode, check which heading is occupied by the X value
		if( mList.mode==0 )
			{
			// The column is the first heading whose right edge lies past x.
			for ( int i=0; i<mList.headings.length; i++ )
			{
				offset+=mList.headings[i].getSize().width;
				if ( offset>point.x )
				{
					 col = i;
					 break;
				}
			}
	    // Both branches need cellHeight to have been set by a paint.
	    row = point.y/cellHeight;

        if (row<mList.contents.size() && col!=mList.headings.length )
        {
            // In detail mode y is the content row index.
            pt = new Point( col, row );
        }
        else
        {
            return( null );
        }
        }
	    else
			{
		// Columns are equal shares of the mList width, as painted by paintIcons.
		for ( int i=0; i<nCols; i++ )
			{
			offset+=mList.getBounds().width/nCols;
			if ( offset>point.x )
				{
			    col = i;
			    break;

				}
        	}
	    row = point.y/cellHeight;

		// The content index is line*nCols+col. For example, with nCols 4, line 2 and col 1 it is
		// 9. Cells past the last item map to null.
		if( row*nCols+col>=mList.contents.size())
			{
			return( null );
        	}

        // Here too y holds the content index, not the line, so callers can use ref.y as a row
        // index in every mode.
        pt = new Point( col, row*nCols+col );
		}
	    return( pt );
    }

    /******************************************************************
	* Takes a cell reference and returns its the absolute window      *
	* rectangle.                                                      *
	* @param ref The Point representing the reference to get the rect *
	*            for.                                                  *
    * @returns The Rectangle representing the window area of the cell. *
    ******************************************************************/
    private Rectangle getCellRect( Point ref )
    //============================
    {
	    Rectangle rect = new Rectangle();
	    rect.setBounds( 0, 0, 0, 0 );

        // Translate to the correct column
        for ( int x=0; x<ref.x; x++ )
        {
            rect.x += mList.headings[x].getSize().width;
        }
        // Translate to the correct row
        for ( int y=0; y<ref.y; y++ )
        {
            rect.y += cellHeight;
        }

        rect.width  = mList.headings[ref.x].getSize().width;
	    rect.height = cellHeight;

	    return( rect );
    }


    /************************************************
	* Selects the grid cells specified and repaints.*
	******************************************************************************
    * Controlling whether the selection is made and whether it inverts an        *
    * existing selection or not, depends on whether multiple selections are      *
    * enabled for the parent mList or not (rather like in Jlists).              *
	* @param rows A Array containing all the reference rows that should be       *
	* selected.                                                                  *
	******************************************************************************/
	protected void select( int[] rows, boolean keepSel, boolean invert )
    //==================================================================
	{
        // Keeping the current selection is honoured only when mList allows multiple selection.
        if (keepSel)
            keepSel = mList.multiSel;

        Object toSelect[] = new Object[ rows.length ];

        for( int i = 0; i < rows.length; i++ )
        {
            // Reject if trying to select outside range of table
            if( rows[i] >= mList.contents.size() )
            {
               // Any index past the end drops the whole call and leaves the selection unchanged. A
               // negative index is not caught here and makes elementAt throw.
               return;
            }
            toSelect[i] = mList.contents.elementAt( rows[i] );
        }

        if( keepSel )
        {
                for( int i=0; i<toSelect.length; i++ )
                {
                    boolean alreadySel = false;

                    // Check if trying to invert a selection
                 Enumeration e = selected.elements();
                 while( e.hasMoreElements() )
                 {
                   Object selRow = e.nextElement();
                        if( selRow.equals(toSelect[i]) )
                        {
                           alreadySel = true;
                           // An object that is already selected is taken out. Unless inverting, it
                           // is added again at the end, so it becomes the last element, which
                           // getFocused uses.
                           selected.removeElement( selRow );
                           if( !invert )
                           {
                              selected.addElement( toSelect[i] );
                           }
                           break;
                        }
                 }
                  if (!alreadySel)
                        {
                     // An object not yet selected is appended.
                     selected.addElement( toSelect[i] );
                    }
                }
        }
        else
        {
            // Clear the selection first
            selected.removeAllElements();
            if ( mList.multiSel )
            {
               for( int i=0; i<toSelect.length; i++ )
                     {
                    selected.addElement( toSelect[i] );
                    }
            }
            else
            {
               // rows must hold at least one index here. Without multiSel only the first entry is
               // kept.
               selected.addElement( toSelect[0] );
            }
        }

        // Make the last selected in the Vector the focused one
        focused = getFocused();
        repaint();
    }


    protected int getFocused()
    {
        int foc;
        if( selected.size()>0 )
        {
            // Gives -1 if the last selected object is no longer in contents.
            foc = mList.contents.indexOf( selected.lastElement() );
        }
        else
        {
            foc = focused;
        }
        return( foc );
    }


    protected void setFocused( int focIdx )
    {
        // Indexes outside the rows of the list leave focused unchanged. A repaint happens either
        // way.
        if( focIdx<mList.contents.size() && focIdx>=0)
        {
            focused=focIdx;
        }
        repaint();
    }


    /**********************************************************************
    * Shows the PopUpMenu associated with this Grid.                      *
    * Also selects the current cell if at most one cell is selected.      *
    * @param me The MouseEvent that clicked on the Grid.                  *
   **********************************************************************/
   protected void showPopup( MouseEvent me )
   //=======================================
   {
      if( popup!=null )
      {
         /***************************************
          * Select the cell the mouse is over. *
         ***************************************/
                if (mList.getSelectedRows().length<=1)
                {
               // With at most one row selected, a popup click moves the selection to the clicked
               // row. A larger selection is kept for the menu.
               Point ref =getCellRef(me.getPoint());
            if( ref!=null )
            {
               select(new int[]{ref.y}, false, false);
                        mList.fireItemEvent(ItemEvent.SELECTED);
            }
         }
         // Kept for run(), which carries it in the posted ItemEvent.
         this.me = me;

         /**********************************************************
          * A synthetic ItemEvent signalling to show the popup is *
         * going to be posted but this must be done on a thread. *
         **********************************************************/
         Thread t = new Thread( this, "Grid-1" );
         // The menu is shown after this handler returns, when the posted event reaches
         // itemStateChanged on the event dispatch thread.
         t.setPriority( Thread.MIN_PRIORITY );
         t.start();
      }
   }


   /***************************************************************
    * Method from MouseListener interface.                        *
    * On a double click fires an action event on the mList.       *
   ***************************************************************/
   @Override
   public void mouseClicked(MouseEvent me)
   //=====================================
   {
      requestFocus();

      // Double click mouse action
      if (me.getClickCount()==2 && selected.size()==1)
      {
         // Only a double click with exactly one selected row fires an action, using that row's
         // index.
         mList.fireActionEvent(mList.contents.indexOf(selected.firstElement()));
      }
   }

   /***************************************************************************
    * Method from MouseListener interface.                                    *
    * Resets the cursor to normal when entering a mList.                      *
   ***************************************************************************/
   @Override
   public void mouseEntered(MouseEvent me)
   //=====================================
   {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   }

   /**********************************************************************
    * Method from MouseListener interface.                               *
    * Dummy stub required because it is part of the MouseListener        *
    * interface.                                                         *
   **********************************************************************/
   @Override
   public void mouseExited(MouseEvent me)
   //====================================
   {
   }

   /**********************************************************************
    * Method from MouseListener interface.                               *
    * Makes a new row selection.                                         *
   **********************************************************************/
   @Override
   public void mousePressed(MouseEvent me)
   //=====================================
   {
      // Get the cell that is being pressed on.
      Point ref = getCellRef( me.getPoint() );

      // PopupMenu
      if( me.isPopupTrigger() )
      {
         // Some platforms report the popup trigger on press and others on release, so
         // mouseReleased checks too.
         showPopup(me);
      }
      else
      {
         if (ref!=null)
         {

            // Multiple selection
            if (me.isControlDown())
            {
               // keepSel and invert are set, so the clicked row is toggled. Without multiSel,
               // select replaces the selection instead.
               select( new int[]{ref.y}, true, true );
                       // The anchor is the clicked row, or the focused row if the toggle emptied
                       // the selection.
                       anchor=selected.size()==0?focused:ref.y;
                        mList.fireItemEvent(ItemEvent.SELECTED);
            }
            // Extended multiple selection
            else if (me.isShiftDown())
            {
                if( anchor==-1 )
                    {
                    // No anchor exists so use currently focused cell.
                    anchor=focused;
                    }

                // Selecting down
                if (ref.y>anchor)
                {
                    // For example, anchor 2 and click 5 give rows 2,3,4,5, ending with the clicked
                    // row so it becomes focused.
                    int[] selectedRows = new int[ref.y-anchor+1];
                    int j = 0;
                    for (int i = anchor; i <= ref.y; i++)
                    {
                        selectedRows[j] = i;
                        j++;
                    }
                    // Without multiSel, select keeps only the first entry, which is the anchor
                    // row.
                    select(selectedRows, false, false);
                }
                // Selecting up
                else if (ref.y<anchor)
                {
                    // For example, anchor 5 and click 2 give rows 5,4,3,2. The clicked row stays
                    // last.
                    int[] selectedRows = new int[anchor-ref.y+1];
                    int j = 0;
                    for (int i = anchor; i >= ref.y; i--)
                    {
                        selectedRows[j] = i;
                        j++;
                    }
                    select(selectedRows, false, false);
                }
                // Clicked on cell anchor
                else
                {
                    select(new int[]{ref.y},false,false);
                }

                // Update any listeners
                        mList.fireItemEvent(ItemEvent.SELECTED);
            }
            // Single selection rather than multiple or extended multiple
            else if ((me.getModifiers()&InputEvent.BUTTON3_MASK)==0)
            {
                select(new int[]{ref.y}, false, false);
                anchor=ref.y;            // Anchor is the selected cell.
                    mList.fireItemEvent(ItemEvent.SELECTED);
            }
        }
        }

        // Make the last selected cell the focused one
        focused = getFocused();
    }

   /**********************************************************************
    * Method from MouseListener interface.                               *
    * Shows the popup menu on a popup trigger unless the popupTrigger    *
    * flag is set.                                                       *
   **********************************************************************/
   @Override
   public void mouseReleased(MouseEvent me)
   //======================================
   {
      // This is the release half of the popup trigger check in mousePressed.
      if( !popupTrigger && me.isPopupTrigger() )
      {
         showPopup(me);
      }
   }

   /**********************************************************************
    * Method from KeyListener interface.                                 *
    * Handles arrowing up and down and opens the selected document with  *
    * the return key.                                                    *
   **********************************************************************/
   @Override
   public void keyPressed(KeyEvent ke)
   //=================================
   {
    // Arrow handling needs a selection. Without one only the key switch below runs.
    if( selected.size()!=0 )
    {
        if( ke.isShiftDown() )          // Shift key is down
            {
            if (ke.getKeyCode()==KeyEvent.VK_UP && focused!=0)      // Up arrow pressed
                {
                // Both shift branches assume the selection runs contiguously from anchor to
                // lastSel.
                int lastSel =mList.contents.indexOf(selected.lastElement());       // Index of the last selected cell
                int j=0;                                            // Index to rows array
                int z=1;                                            // Row step

                if( mList.mode!=1 && mList.mode!=2 || focused-nCols>=0 )
                {
                }

                // Create rows array
                int selRows[];
                // Current selection below anchor
                if( lastSel<=anchor )
                {
                    // Add room for one item if just one item selected
                    selRows =  new int[selected.size()+1];
                    // Growing upward: with anchor 5 and {5,4,3} selected, the rows are 5,4,3,2.
                    for (int row=anchor;row>=lastSel-z;row-=z)
                    {
                        selRows[j]=row;
                        j++;
                    }
                }
                // Current selection above anchor
                else
                {
                    // Shrinking: with anchor 2 and {2,3,4,5} selected, the rows are 2,3,4.
                    selRows = new int[selected.size()-1];
                    for (int row=anchor;row<=lastSel-z;row+=z)
                    {
                        selRows[j]=row;
                        j++;
                    }
                }
                // With keepSel false the invert flag has no effect, and the range replaces the
                // selection.
                select(selRows,false,true);

                // Update any listeners
                mList.fireItemEvent(ItemEvent.SELECTED);
                }
            // Down arrow pressed
            else if (ke.getKeyCode()==KeyEvent.VK_DOWN && focused!=mList.contents.size()-1)
                {
                int lastSel = mList.contents.indexOf(selected.lastElement());       // Index of the last selected cell
                int j=0;                                            // Index to rows array
                int z=1;                                            // Row step

                if( mList.mode!=1 && mList.mode!=2 || focused+nCols<=mList.contents.size()-1 )
                {
                }

                // Create rows array
                int[] selRows;

                if( lastSel>=anchor )
                {
                    // Growing downward: with anchor 2 and {2,3,4} selected, the rows are 2,3,4,5.
                    selRows =  new int[selected.size()+1];
                    for (int row=anchor;row<=lastSel+z;row+=z)
                        {
                        selRows[j]=row;
                        j++;
                        }
                }
                else
                {
                    // Shrinking: with anchor 5 and {5,4,3,2} selected, the rows are 5,4,3.
                    selRows = new int[selected.size()-1];
                    for (int row=anchor;row>=lastSel+z;row-=z)
                        {
                        selRows[j]=row;
                        j++;
                        }
                }

                // Now select / invert the cells
                select(selRows,false,true);
                // Update any listeners
                mList.fireItemEvent(ItemEvent.SELECTED);
                }
            // Right Arrow pressed
            else if( ke.getKeyCode()==KeyEvent.VK_RIGHT &&
                     (mList.mode==1 || mList.mode==2) &&
                     focused%nCols!=(nCols-1) )
                {
                }
            // Left arrow pressed
            else if( ke.getKeyCode()==KeyEvent.VK_LEFT &&
                     (mList.mode==1 || mList.mode==2) &&
                     focused%nCols!=0 )
                {
                }
            }

        // Control is down
        else if( ke.isControlDown() )
            {
            // Ctrl Up arrow
            if( ke.getKeyCode()==KeyEvent.VK_UP && focused!=0 )
                {
                    // Ctrl+arrow moves only the focus mark. The selection is unchanged.
                    focused--;
                    repaint();
                }
            // Ctrl Down arrow
            else if( ke.getKeyCode()==KeyEvent.VK_DOWN && focused!=mList.contents.size()-1 )
                {
                    focused++;
                    repaint();
                }
            else
                {
                // Other Ctrl keys are forwarded here and return, so they neither scroll nor reach
                // the forward at the end a second time.
                mList.fireKeyPressed( ke );
                return;
                }
            }

        // Normal arrow keys clear current selection and start/end from previous selections.
        else
        {
            // Up arrow pressed
            if (ke.getKeyCode()==KeyEvent.VK_UP)
            {
                // Icon modes
                if( (mList.mode==1 || mList.mode==2) )
                {
                    // In icon modes up and down move one visual line, which is nCols items.
                    if( focused-nCols>=0 )
                    {
                        select(new int[]{focused-nCols},false,false);

                        // New anchor is the selected cell.
                        anchor=focused;
                    }
                }
                // Detail and list modes
                else if( (mList.mode==0 || mList.mode==3) )
                {
                    if( focused!=0 )
                    {
                        select(new int[]{focused-1},false,false);

                        // New anchor is the selected cell.
                        anchor=focused;
                    }
                }

            }
            // Down arrow pressed
            else if (ke.getKeyCode()==KeyEvent.VK_DOWN)
            {
                // Icon modes
                if( (mList.mode==1 || mList.mode==2) )
                {
                    if( focused+nCols<=mList.contents.size()-1 )
                    {
                        select(new int[]{focused+nCols},false,false);

                        // New anchor is the selected cell.
                        anchor=focused;
                    }
                }
                // Detail and list modes
                else if( (mList.mode==0 || mList.mode==3) )
                {
                    if( focused!=mList.contents.size()-1 )
                    {
                        select(new int[]{focused+1},false,false);

                        // New anchor is the selected cell.
                        anchor=focused;
                    }
                }
            }
            // Right Arrow pressed
            else if( ke.getKeyCode()==KeyEvent.VK_RIGHT &&
                     (mList.mode==1 || mList.mode==2) &&
                     focused%nCols!=(nCols-1) )
            {
                // An index past the last item is dropped by select, leaving the selection as it
                // was.
                select(new int[]{focused+1},false,false);

                // New anchor is the selected cell.
                anchor=focused;
            }
            // Left arrow pressed
            else if( ke.getKeyCode()==KeyEvent.VK_LEFT &&
                     (mList.mode==1 || mList.mode==2) &&
                     focused%nCols!=0 )
            {
                select(new int[]{focused-1},false,false);

                // New anchor is the selected cell.
                anchor=focused;
            }
            // Fires for any plain key once a selection exists, even if nothing moved.
            mList.fireItemEvent(ItemEvent.SELECTED);
        }

        // In icon modes the focused item lies on line focused/nCols.
        Rectangle rect = getCellRect( new Point( 0, (mList.mode==1 || mList.mode==2) ? focused/nCols : focused ) );
        // This is the bottom of the focused row relative to the viewport top. For example, row 20
        // at height 17 ends at 357, or 157 with the scroll at 200.
        int vertOffset = rect.y+rect.height-mList.sPane.getVAdjustable().getValue();
        // Scroll down
        if( vertOffset>mList.sPane.getViewportSize().height )
        {
            // Scrolls half a viewport when the row falls below the view, and likewise upward above
            // it.
            mList.sPane.setScrollPosition( mList.sPane.getHAdjustable().getValue(), mList.sPane.getVAdjustable().getValue()+mList.sPane.getViewportSize().height/2 );
        }
        // Scroll up
        else if( vertOffset-rect.height<0 )
        {
            mList.sPane.setScrollPosition( mList.sPane.getHAdjustable().getValue(), mList.sPane.getVAdjustable().getValue()-mList.sPane.getViewportSize().height/2 );
        }
    }
    // This switch runs for every key, selected or not.
    switch ( ke.getKeyCode() )
    {
        case KeyEvent.VK_ENTER     :
            if( !selected.isEmpty() )
            {
            // Enter acts on the first selected object, not the focused one.
            mList.fireActionEvent( mList.contents.indexOf( selected.firstElement() ) );
            }
            break;
        case KeyEvent.VK_PAGE_UP   : // Page up
            mList.sPane.setScrollPosition( mList.sPane.getHAdjustable().getValue(), mList.sPane.getVAdjustable().getValue()-mList.sPane.getViewportSize().height );
            break;
        case KeyEvent.VK_PAGE_DOWN : // Page down
            mList.sPane.setScrollPosition( mList.sPane.getHAdjustable().getValue(), mList.sPane.getVAdjustable().getValue()+mList.sPane.getViewportSize().height );
            break;
        // Left and right also scroll 3 pixels, after any icon-mode move above.
        case KeyEvent.VK_LEFT      : // Scroll left
            mList.sPane.setScrollPosition( mList.sPane.getHAdjustable().getValue()-3, mList.sPane.getVAdjustable().getValue() );
            break;
        case KeyEvent.VK_RIGHT     : // Scroll right
            mList.sPane.setScrollPosition( mList.sPane.getHAdjustable().getValue()+3, mList.sPane.getVAdjustable().getValue() );
            break;
        default                    :
            break;
    }
    mList.fireKeyPressed( ke );
   }

   /*****************************************************************
    * Method from KeyListener Interface. Passes the events to the  *
    * mList object.                                                 *
   *****************************************************************/
   @Override
   public void keyReleased(KeyEvent ke)
   //======================================
   {
     mList.fireKeyReleased( ke );
   }

   /*****************************************************************
    * Method from KeyListener Interface. Passes the events to the  *
    * mList object.                                                 *
   *****************************************************************/
   @Override
   public void keyTyped(KeyEvent ke)
   //======================================
   {
     mList.fireKeyTyped( ke );
   }

    // Grid got focus
    @Override
    public void focusGained(FocusEvent e)
        //==================================
        {
        // Make the last selected in the Vector the focused one
        focused = getFocused();
        repaint();
        }

    // Grid lost focus
    @Override
    public void focusLost(FocusEvent e)
        //==================================
        {
        // -1 matches no row, so paintDetail draws none focused.
        focused = -1;                           // -1 means no focused cell
        repaint();
        }

   /**************************************************************************
    * ItemEvent code from the ItemListener interface.                        *
    * Signals that a right click has occurred.                               *
   **************************************************************************/
   @Override
   public void itemStateChanged( ItemEvent ie )
   //==========================================
   {
      // Only the event posted by run() is handled.
      if( ie.getSource()==cmdAct )
      {
         // Get original mouse event
         MouseEvent me = (MouseEvent)ie.getItem();
         // The item carries the mouse event, so the menu opens at the click point.
         popup.show( this, me.getX(), me.getY() );
      }
   }

   /******************************************************
    * From Runnable interface. This method makes a delay *
    * in posting a fake ItemEvent that shows the popup.  *
   ******************************************************/
   @Override
   public void run()
   //===============
   {
      // The 100 ms delay is not cut short: an interrupt is ignored.
      try{Thread.sleep(100);}catch(Exception e){}
      if (me!=null)
      {
         EventQueue evtQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
         // The item is the mouse event. The state change -1 is neither SELECTED nor DESELECTED,
         // and itemStateChanged reads only the item.
         evtQueue.postEvent(new ItemEvent(cmdAct, ItemEvent.ITEM_STATE_CHANGED, me, -1));
      }
   }
}
