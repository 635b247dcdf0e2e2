package hob.tools;

/**************************************************/
/** The HOBException class which is a more accurate description of errors    */
/**
*  The description of the HOBEA#: message should be in the resource bundle
*
********************************************************************************
*  Any exception messages coded here should be added to the resource bundle as
* well.
********************************************************************************
**/
public class HOBException extends java.lang.Exception
{


  public int error_code;

  public HOBException (int error_code, String msg )
    {
    this (error_code, msg, null);
    }

  public HOBException (int error_code, String msg, Throwable dsp_cause)
    {
    // For example, code 12 with message "x" gives "HOBEA12: x".
    super ("HOBEA" + error_code + ": " + msg, dsp_cause);
    this.error_code = error_code;
    }
} // ---------------- END OF CLASS ---------------------
