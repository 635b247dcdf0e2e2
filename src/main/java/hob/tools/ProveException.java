package hob.tools;

import java.awt.Component;

/**
 * An exception that is thrown by Proveable.onProve() if the Proveable can not be 
 * transfered back to the initialising data fields.
 * From this exception you get the failing component, where the user must correct
 * his input.
 */
public final class ProveException extends Exception
{
  // reference to the component, where the user must correct 
  protected Component src;

  /**
   * ProveAid selects the text of the source component and sets the focus
   * back to it.
   */
  public ProveException( String msg, Component src )
  {
    // src can be any Component; ProveAid selects its text only if it is a TextComponent, and
    // focuses its window and the component.
    super( msg );
    this.src = src;
  }

  public final Component getSrc()
  {
    return( src );
  }
}
