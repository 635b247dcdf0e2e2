package hob.zlib;

/**
 * Klasse: INFLCODE, Status der Inflate-Codes (INFBSTAT.codes).
 * 
 * Variablen sind Friendly, damit von den Klassen im selben Package referenziert werden koennen.
 */                                                                        

  public class INFLCODE { 
    int  codes_mode;    /* current inflate_codes mode */               
                                                                           
    /* mode dependent information */                                       
    int len;                                                               
                                                                           
    int  ActTreeBaseIndex;  // baseIndex to current Brunch in literal/length Baum
    
    /**
     * A tree entry is addressed as ActTreeBaseIndex plus ActTreeIndex.
     */
    int  ActTreeIndex;  // Index in current Brunch in literal/length Baum

        int need;             /* bits needed */                          
    int lit;                                                               
                                                                           
    /* if EXT or COPY, where and how much */ 
    int  get;            /* bits to get for extra */                  
    int  dist;          /* distance back to copy from */             
    byte lbits;         /* ltbits, tbits for use in codes_mode START */
    byte dbits;
    /**
     * These bases index into pHuftBufBase, not into arrays of their own.
     */
    int LitTreeBaseIndex;             /* *inflate_tree_literal base baseIndex */ 
    int DistTreeBaseIndex;             /* *inflate_tree_distance base baseIndex */ 

    /**
     * This is the same kind of HUFT buffer as INFBSTAT.pHuftBufBase, and all the base indices
     * above refer into it.
     */
    byte[] pHuftBufBase;	// Pointer to allocated HUFT Buffer


      }
