package hob.zlib;

/**
 * Diese Klasse wird fuer die Erzeugung der Huffman Baeume gebraucht. 
 */

  public class CT_ELEM { 
    /**
     * Each field has two meanings, depending on the tree-building stage.
     */
    short FreqOrCode;  // Frequency count/Anzahl der bit des Huffman Codes
    short DadIndexOrCodeLen;  // Vater-Knoten in Baum/Kodierung
  }
