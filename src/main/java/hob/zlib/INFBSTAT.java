package hob.zlib;

/**
 * Klasse: INFBSTAT, Status der Inflate-Bloecke (INFLSTAT.blocks).
 * 
 * Variablen sind Friendly, damit von den Klassen im selben Package referenziert werden koennen.
 */                                                                        

  public class INFBSTAT { 
    int  block_mode;      /* current inflate_block mode */                 
    /**
     * Used only in the stored mode, where it counts down the raw bytes still to copy.
     */
    int left;             /* if STATE_STORED, bytes left to copy */        
                                                                           
    /* mode independent information */                                     
    int BTreeBaseIndex;   /* baseIndex to huft groups */                   
    INFLCODE codes;       /* current inflate_codes state */                
    /**
     * Used as a flag: nonzero means no block follows this one.
     */
    int last;             /* true if this block is the last block */       
                                                                           
    /* mode dependent information */                                       
    int table;            /* table lengths (14 bits) */                    
    int index;            /* index into blens (or border) */               
    int[]   blens;          /* bit lengths of codes */                       
    int bb;               /* bit length tree index */                      
                                                                           
    /**
     * Unconsumed input bits stay in bitb and their count in bitk, so decoding can stop in the
     * middle of a code and resume on the next call.
     */
    int bitk;             /* bits in bit buffer */                         
    int bitb;             /* bit buffer */                                 

    /**
     * BTreeBaseIndex and the indices in codes point into this buffer, not into separate arrays.
     */
    byte[] pHuftBufBase;	// Pointer to allocated HUFT Buffer
    byte[] pWindow;         /* sliding window */                             
    int EndIndex;         /* Window end index */                           
    int ReadIndex;        /* window read index */                          
    int WriteIndex;       /* window write index satisfies "write==read" => window empty, else data inside window */ 
    int UseCheckFunct;  /*  Gibt an, wie die Checksumme berechnet wird - 1 - Adler-Berechnung, 0 - CRC Berechnung */ 
    int check;     /* calculated checksum */
                                                                           
  }
