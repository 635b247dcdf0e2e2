package hob.tools;

/**
 * Sheet for the Tie for Labels
*/
public final class ShLbl extends Sheet
{
  public ShLbl( TieLbl tie )
  {
    super( tie );
  }

  /**
   * The callback to put all pages to the sheet. 
   * tieOld may be null.
  */
  public void onAddPages( Tie tieOld )
  {
    // Clearing first means repeated calls leave exactly one info page.
    removePages();
    addPage( ((TieLbl) getTie()).createInfoPg() );
  }
}
