package hob.tools;

/**
*
* An interface that declares a method for row by row comparisons.
*
**/
public interface ICompare
   {
   /**
    * Compares row1 and row2 by their cells at col. bln_ascending gives the direction.
    */
   public int compareRow (Cell[] row1, Cell[] row2, int col, boolean bln_ascending);
   }
