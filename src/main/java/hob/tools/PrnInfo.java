package hob.tools;

/**
 * Print data structure for dialogs with printer settings
 */
public class PrnInfo implements Cloneable
{
  // printer type
  public int type;         

  // printer name
  public String name;      

  // printer driver
  public String drv;       

  // printer port
  public String prnPort;   

  // IP address
  public String ipAdr;     
  
  // destination port
  public int ipPort; 

  // local port
  public int locIPPort; 
  
  // The name of queue
  public String queue;     

  // print mode
  public int mode;         

  // filename of print to file
  public String fileNme;   

  // print mode for print to file
  public int fileMde;      

  // yes/no prompt dialog during print job
  public boolean prompt;    
  
  // print to the Windows default printer
  public boolean toWinDefPrn;  

  // EasyPrint setup mode
  public int easyPrn;       
  
  // Native printer name
  public String nativeName;

  // Devicemode saved for Windows Default Printing
  public byte[] devMode ;       
  
  /**
   * Returns a shallow copy of this <tt>PrnInfo</tt> instance. The fields
   * (type, name, drv, ...) themself are not cloned.
   *
   * @return  a clone of this <tt>PrnInfo</tt> instance.
   */
  public Object clone()
  {
    // The class implements Cloneable, so super.clone() does not throw here and the null branch is
    // not reached. devMode is shared between the copies.
    try 
    {
      return( super.clone() );
    } 
    catch (CloneNotSupportedException e) 
    {
      return( null );
    }
  }

  /**
   * Compares this <tt>PrnInfo</tt> object to the specified object.
   * The result is <code>true</code> if and  only if the argument objects 
   * are of type PrnInfo and have all fields of equal values.
   * @param    adsp_object   the object to compare to
   * @return   <code>true</code> if the objects are the same;
   *           <code>false</code> otherwise.
   */
  public boolean equals(Object adsp_object) 
  {
    PrnInfo pInfo = (PrnInfo)adsp_object;
    // devMode is compared by content, and two null arrays count as equal; the strings go through
    // CHM.equals.
    return( this == pInfo ||
            type == pInfo.type &&
            CHM.equals( name, pInfo.name )  &&
            CHM.equals( drv, pInfo.drv )  &&
            CHM.equals( prnPort, pInfo.prnPort )  &&
            CHM.equals( ipAdr, pInfo.ipAdr )  &&
            ipPort == pInfo.ipPort &&
            locIPPort == pInfo.locIPPort &&
            CHM.equals( queue, pInfo.queue )  &&
            mode == pInfo.mode  &&
            CHM.equals( fileNme, pInfo.fileNme )  &&
            fileMde == pInfo.fileMde &&
            prompt == pInfo.prompt &&
            toWinDefPrn == pInfo.toWinDefPrn &&
            easyPrn == pInfo.easyPrn &&
            CHM.equals( nativeName, pInfo.nativeName ) &&
            ( devMode != null ? java.util.Arrays.equals( devMode, pInfo.devMode ) : devMode == pInfo.devMode ) );
  }
}
