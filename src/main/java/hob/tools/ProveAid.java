package hob.tools;

import java.awt.Button;
import java.awt.Component;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

/**
 * Helper class implementing the pattern of
 * carry() to initialise the Dialog and prove() to check the content 
 * of the input fields. Also used by Sheet
 */
public final class ProveAid implements ActionListener, WindowListener
{
  // The component to get/store the input fields
  protected Proveable target;
  /**
   * Set after the first onAddComps so carry adds components only once; Sheet clears it on every
   * page change.
   */
  public boolean compsAdded;

  // The dialog window, disposed on Ok, Cancel or closing
  Window wnd;

  /**
   * Constructor to use the provaid component for an dialog, 
   * if OK or Cancel is used.
   * @param target the component to use the provaid functions
   * @param carryNow <code>true</code> to do the carry() at construction
   *                 <code>false</code> otherwise
   * @param wnd the dialog window to dispose
   */
  public ProveAid( Proveable target, boolean carryNow, Window wnd)
  {
    this.target = target;
    this.wnd = wnd;
    compsAdded = false;
    // carry runs the target's callbacks from inside this constructor, so the target must be ready
    // for them.
    if ( carryNow )
      carry();
    // Without a window, closing is not handled, and Ok and Cancel dispose nothing.
    if (this.wnd != null)
      this.wnd.addWindowListener( this );
  }

  /**
   * Get the ResourceBundle for the package
   */
  public static final ResourceBundle getRes()
  {  
    return( CHM.getResourceBundle("hob.tools.res.ResTools") );
  }

  /**
   * Adds the components via onAddComps() if not done yet,
   * loads the data into them and greys them as needed.
   */
  public final void carry()
  {
    if ( ! compsAdded )
    {
      target.onAddComps();
      compsAdded = true;
    }

    // Dirty is cleared before loading, so any setDirty(true) made while loading stays set.
    target.setDirty( false );

    // load the data into the components
    target.onCarry( true );
    
    // Greying runs after loading so it reflects the loaded values.
    target.onGreyComps();
  }

  /**
   * exeute the prove of all input fields
   */
  public final boolean prove()
  {
    // A clean target passes without onProve and writes nothing back.
    if ( target.isDirty() )
    {
      try
      {
        // Values are written back only after onProve passes; on a failure the data is unchanged
        // and the target stays dirty.
        target.onProve();
        target.onCarry( false );
        target.setDirty( false );
      } 
      catch( ProveException e )
      {
        Component cSrc = e.getSrc();
        // The faulty text is selected so the user can type over it.
        if ( cSrc instanceof TextComponent )
          ((TextComponent) cSrc).selectAll();
        MessageDialog.messageBox( cSrc, e.getLocalizedMessage(), 131073 );
        // The window is focused before the component so the focus request reaches the right
        // window.
        AHM.getNearestWindow( cSrc ).requestFocus();
        cSrc.requestFocus();
        return( false );
      }
    }
    return( true );
  }

  /**
   * Make the Ok button.
   * After the user clicks on the Ok button it runs prove() and
   * disposes the window if that succeeds.
   */
  public final Button makeOkButton(String buttonName)
  {
    Button newbutton = new Button( buttonName );
    newbutton.addActionListener(this );
    // The command strings must match those tested in actionPerformed.
    newbutton.setActionCommand( "Ok" );
    return ( newbutton );
  }

  /**
   * Make the Cancel button. Use this with the non standart OK.
   */
  public final Button makeCancelButton( String buttonName )
  {
    Button newbutton = new Button(buttonName );
    newbutton.addActionListener(this );
    newbutton.setActionCommand( "Cancel" );
    return( newbutton );
  }

  /**
   * Proves that an enabled field holds an integer within min..max
   */
  public final static void proveIntFld(TextComponent fld, int min, int max) throws ProveException
  {
    // Disabled fields are never checked.
    if ( fld.isEnabled() )
    {
      try
      {
        // Empty or non-numeric text fails as a format error; the bounds are inclusive, e.g. with
        // 1..10, 0 and 11 fail and 10 passes.
        int num = Integer.parseInt( fld.getText() );
        if ( num < min || num > max )
        {
          String msg = CHM.msgFormat(getRes(), "\u0501", new Integer[] {
            new Integer( min ),
            new Integer( max ) });
          throw new ProveException( msg, fld );
        }
      } 
      catch( NumberFormatException ne )
      {
        fld.requestFocus();
        throw new ProveException( CHM.getResourceString(getRes(),"\u0500"), fld);
      }
    }
  }

  /**
   * Proves the length of the text of an enabled text component
   * against minLen..maxLen
   */
  public final static void proveStrFld(TextComponent fld, int minLen, int maxLen) throws ProveException
  {
    proveStr( fld, fld.getText(), minLen, maxLen );
  }
  /**
   * Proves the length of a string of an enabled component
   * against minLen..maxLen
   */
  public final static void proveStr(Component c, String str, int minLen, int maxLen) throws ProveException
  {
    if ( c.isEnabled() )
    {
      // Bad bounds are only detected when the component is enabled.
      if ( minLen < 0 || minLen > maxLen)
        throw new IllegalArgumentException( "Provaid.proveStrFld: invalid values" );

      int len = str.length();
      String patternKey = null;
      // Equal bounds demand an exact length, e.g. 4..4 rejects 3 and 5; a minLen of 1 gets its own
      // message for empty input.
      if (minLen == maxLen) 
      {
        if (len != minLen)
          patternKey = "\u0502";
      } 
      else if (len < minLen) 
      {
        if (minLen == 1)
          patternKey = "\u0503";
        else
          patternKey = "\u0504";
      } 
      else if (len > maxLen)
        patternKey = "\u0505";

      if (patternKey != null) 
      {
        c.requestFocus();
        throw new ProveException(CHM.msgFormat(getRes(),patternKey,new Integer[] {new Integer(minLen),new Integer(maxLen)}),c);
      }
    }
  }

  /**
   * The opposite for prove for initializing an intergerfield
   */
  public final static int carryIntFld(TextComponent fld, int min, int max)
  {
    // The text is parsed even for a disabled field, so non-numeric text throws
    // NumberFormatException. Only disabled fields are clamped, e.g. "15" with 1..10 gives 10.
    int rt = Integer.parseInt( fld.getText() );
    if ( !fld.isEnabled() )
    {
      if (rt < min )
        rt = min;
      else if (rt > max )
        rt = max;
    }
    return( rt );
  }

  /**
   * The opposite for prove for initializing an string field
   */
  public final static String carryStrFld(TextComponent fld, int minLen, int maxLen)
  {
    return( carryStr( fld, fld.getText(), minLen, maxLen ) );
  }
  
  /**
   * The opposite for prove for initializing an string field
   */
  public final static String carryStr(Component c, String str, int minLen, int maxLen)
  {
    String rt = str;
    // Only disabled text is cut to maxLen, e.g. "abcdef" with maxLen 4 gives "abcd"; minLen plays
    // no part.
    if ( !c.isEnabled() && str.length() > maxLen )
      rt = str.substring( 0, maxLen );
    return( rt );
  }

  /**
   * The implementation of ActionListener for buttons
   */
  public final void actionPerformed( ActionEvent e )
  {
    // Ok closes the window only when prove succeeds; on failure it stays open for correction.
    if( e.getActionCommand().equals( "Ok" ) )
    {
      if ( prove() && wnd != null )
        wnd.dispose();
    } 
    else if( e.getActionCommand().equals( "Cancel" ) )
    {
      if (wnd != null)
        wnd.dispose();
    }
  }


  /**
   * Closing the window disposes it without prove, the same as Cancel.
   */
  public final void windowClosing( WindowEvent we)
  {
    if (wnd != null)
      wnd.dispose();
  }

  public final void windowIconified( WindowEvent we)
  {
  }

  public final void windowClosed (WindowEvent we)
  {
  }

  public final void windowOpened( WindowEvent we)
  {
  }

  public final void windowDeiconified( WindowEvent we)
  {
  }

  public final void windowActivated( WindowEvent we)
  {
  }

  public void windowDeactivated( WindowEvent we)
  {
  }
}
