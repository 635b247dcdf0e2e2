package hob.zlib;

/**
 * Klasse STTRDESC.                            
 * Die Klasse STTRDESC wird fuer die Generierung der static Huffman Baeume benoetigt.  
 * 
 *
 */

  public class STTRDESC { 
    // the static tree
    CT_ELEM[]   pStaticTreeTab;
    // extra bits for each code
    int[]       pExtraBitsTab;
    // base index for extra_bits
    int    ExtraBitsBase;        
    // max number of elements in the tree
    int    Elements;
    // max bit length for the codes
    int    MaxBitLen;
  }
