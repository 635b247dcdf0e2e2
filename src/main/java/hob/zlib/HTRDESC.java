package hob.zlib;

/**
 * Die Klasse HTRDESC wird fuer die Generierung der Huffman Baeume (Dynamic und Static)  
 * benoetigt.
 * 
 */

  public class HTRDESC { 
    // the dynamic tree
    CT_ELEM[]   pDynamicTree;  // pointer auf Tree Tabelle
    int MaxCode;          // maximale Anzahl der Elemente
    /**
     * Static tree that supplies the extra bits and the maximum bit length.
     */
    STTRDESC pStatTreeDesc;  // pointer auf zugehoerigen Static Tree
  }
