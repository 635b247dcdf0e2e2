package hob.tools;

/**
 * This interface is implemented by all Components that use the ProveAid as helper
 * for the carry() and prove() operations.
 */
public interface Proveable
{
   /**
    * @return <code>true</code> if this component has been changed since the last 
    *         prove/carry operation, <code>false<code> otherwise.
    */
  public boolean isDirty();
  /**
   * Sets the state indicating if this component has been changed since the 
   * last check operation.
   */
  public void setDirty(boolean dirty);


  /**
   * Checks the data of the component.
  */
  public  void onProve() throws ProveException;

  /**
   * Carries all dat from the entity to the component.
   * If load == true, created all components,if needed.
   * If load == false, carries the content from them to the entity.
   */
  public  void onCarry(boolean load);

  /**
   * This carry() is used to create all Components belonging to the object,
   * using the actual values from the entity.
   */
  public void onAddComps();
  
  /**
   * This carry() is used as a follup to enable/disable and grey out/get
   * back depending on the actual content of the dialog.
   */
  public void onGreyComps();
}
