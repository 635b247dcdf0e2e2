package hob.tools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import symantec.itools.awt.TabPanel;

/**
 * Base class for a sheet of pages
*/
public abstract class Sheet extends TabPanel
implements	Proveable, VetoableChangeListener
{
  // The Tie this sheet belongs to
  protected Tie      tie;

  // The helper class eg for the carry() and prove() operations
  protected ProveAid proveAid;

  // index of of the active page, -1 if none
  public int         active;

  // true if this component has been changed since the last prove operation
  protected boolean  dirty;

  /**
   * Construction. In this step we only store the Tie.
   */
  public Sheet(Tie tie)
  {
    this.tie = tie;
    active = -1;
  }

  /**
   * Appending never shifts the active index.
   */
  public final void addPage( Pg pg )
  {    
    pg.setSheet( this );
    addTabPanel( pg.getName(), true, pg );
    repaint();
  }
  
  public final void addPage( Pg pg, int index )
  {
    // index equal to countTabs() is allowed and appends.
    if( index > countTabs() )
      throw( new IndexOutOfBoundsException( "Page index out of range" ) );

    pg.setSheet( this );
    addTabPanel( pg.getName(), true, pg, index );    
    // Inserting at or before the active page moves it one to the right, e.g. active 2 and insert
    // at 1 gives active 3. The listener is removed so this reselection skips prove and onPageSel.
    if( index <= active )
    {
      active++;
      removeVetoableChangeListener( this );
      
      try
      {
        setCurrentPanelNdx( active );
      }
      catch( PropertyVetoException pve ) {}
      
      addVetoableChangeListener( this );      
    }
    repaint();
  }

  /**
   * Removes all pages
   */
  public final void removePages() 
  {
    removeAllTabPanels();
    active = -1;
  }

  /**
   * Removes a page at the specified index. If the page is active
   * a new active page is calculated. If index is out of bounds,
   * an IndexOutOfBoundsException is thrown
   * @param index - The removed pages index
   */
  public final void removePage( int index )
  {
    if( index < 0 || index >= countTabs() )
      throw( new IndexOutOfBoundsException( "Page index out of range" ) );

    // Removing the only page resets active to -1.
    if( countTabs() == 1 )  // Last page, remove it
      removePages();
    else 
    {
      // Pages after the active one can go without changing any index.
      if( active == -1 || index > active ) // No active page or index > active page
        removeTabPanel( index );
      else 
      {
        if( index == active ) 
        { // The removed page is the active one, set old to previous one
          // Removing active page 0 first selects page 1, which becomes page 0 after the removal
          // and is reselected below.
          if( active > 0 )
            active--;      
          else
            active = 1;
          
          removeVetoableChangeListener( this );
          
          try
          {
            setCurrentPanelNdx( active );
          }
          catch( PropertyVetoException pve ) {}
          
          addVetoableChangeListener( this );
          onPageSel( active );
        }
        removeTabPanel( index );
        
        // A page removed before the active one shifts it left, so the page at active - 1 is
        // selected and loaded.
        if( index < active ) 
        {
          removeVetoableChangeListener( this );
          
          try
          {
            setCurrentPanelNdx( active - 1 );
          }
          catch( PropertyVetoException pve ) {}
          
          addVetoableChangeListener( this );
          onPageSel( active - 1 );
        }
      }
    }
  }

  /**
   * Return the active page. Always check for receiving null!!
   */
  public final Pg getActivePage() 
  {
    Pg pg = null;
    if( active >= 0 )
      pg = (Pg)getTabPanel(active);
    return( pg );
  }

  /**
   * Valiates the page. Uses getActivePage().prove()
   * @return   <code>true</code> if page can be validated;
   *           <code>false</code> otherwise.
   */
  public boolean prove() 
  {
    return( getActivePage().prove() );
  }

  /**
   * Carries all the tie data to the active page
   */
  public final void carry()
  {
    proveAid.carry();
  }

  /**
   * Return the Tie assosiated with this object.
   */
  public final Tie getTie() 
  {
    return( tie );
  }

  /**
   * This method is called by vetoablechange when the page selection changes
   */
  protected final void onPageSel( int index ) 
  {
    active = index;
    // Forces a full carry of the newly active page; the dialog's greying runs after the page's
    // own.
    proveAid.compsAdded = false;
    proveAid.carry();
    getTie().getDlg().onGreyComps();
  }

  /**
   * The callback to put all pages to the sheet. 
   * tieOld may be null.
  */
  public abstract void onAddPages( Tie tieOld );

  /**
   * Sets the Tie and rebuilds the pages of the sheet.
   */
  public final void addPages(Tie tie,Tie tieOld )
  {
    this.tie = tie;

    setDirty( false );
    // The listener is off while pages are rebuilt so the selection changes made there run no
    // prove.
    removeVetoableChangeListener( this );
    onAddPages( tieOld );
    active = getCurrentPanelNdx();
    
    if( active == -1 )
    {
      try
      {
        // With no selected tab the first page is selected; a veto here is rethrown as a
        // RuntimeException.
        setCurrentPanelNdx( 0 );
        active = 0;
      }
      catch( PropertyVetoException e )
      {
        e.printStackTrace();
        throw( new RuntimeException( e.toString() ) );
      }
    }
    addVetoableChangeListener( this );
    getTie().getDlg().onGreyComps();
  }
  
  public final void addNotify()
  {
    super.addNotify();

    // Pages are built before proveAid exists, and the ProveAid then loads the active page at once.
    // carry and onPageSel need this to have run, since proveAid is null before.
    addPages( tie, null );

    // The prove System
    proveAid = new ProveAid( this, true, null );
    
    invalidate();
    validate();
  }

  /**
   * Check ff this component has been changed since the last check operation.
   * @return <code>true</code> if this component has been changed since the 
   *         last check operation, <code>false<code> otherwise.
   */
  public final boolean isDirty()
  {
    return( dirty );
  }

  /**
   * Sets the state indicating if this component has been changed since the 
   * last check operation.
   */
  public final void setDirty(boolean dirty) 
  {
    this.dirty = dirty;
    // Setting dirty also marks the Tie; clearing it leaves the Tie as it is.
    if (dirty)
      tie.setDirty(true);
  }

  /**
   * Proves the active page
   */
  public void onProve() throws ProveException
  {
    getActivePage().onProve();
  }

  /**
   * Carry the data to the active page
   */
  public void onCarry(boolean load) 
  {
    Pg pg = getActivePage();
    if(load) 
      pg.addComps();
    pg.onCarry( load );
  }

  /**
   * Empty.
   */
  public final void onAddComps() 
  {
  }

  /**
   * The onGreyComps is forwarded to the active page
   */
  public final void onGreyComps() 
  {
    getActivePage().onGreyComps();
  }

  /**
   * Method called by the TabPanel when switching pages. If current page
   * is dirty, it will check the page
   */
  public final void vetoableChange( PropertyChangeEvent evt ) 
    throws 
      PropertyVetoException 
  {
    // Check if the current tab page has changed
    if( evt.getPropertyName().equals( "CurrentTab" ) ) 
    {
      int newPage = ((Integer)evt.getNewValue()).intValue();
      // Leaving a page whose prove fails vetoes the tab switch; reselecting the same page is
      // ignored.
      if( active != newPage ) 
      {
        if( !getActivePage().prove() )
          throw( new PropertyVetoException( "Validation failed", evt ) );
        else 
          onPageSel( newPage );
      }
    }
  }
}
