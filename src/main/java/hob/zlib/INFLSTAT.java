package hob.zlib;

/**
 * Klasse: INFLSTAT, Status des Inflate-Vorgangs.
 * 
 * Variablen sind Friendly, damit von den Klassen im selben Package referenziert werden koennen.
 */                                                                        

  public class INFLSTAT {                                 
                                                                           
    int  inflate_mode;           /* current inflate mode */                 
                                                                           
    /* mode dependent information */                                       
    int Method;                /* if FLAGS, method byte */                 
                                                                           
    /**
     * The computed value is kept apart from check_need so that the two can be compared.
     */
    int check_was;                   /* computed check value */                  
    int check_need;                  /* stream check value */                    
                                                                           
    /* mode independent information */                                     
    int marker;                  /* if BAD, inflateSync's marker bytes count */ 
    /**
     * Nonzero means raw deflate data, with no zlib header and no check trailer.
     */
    int nowrap;                 /* flag for no wrapper */                 
    /**
     * The window holds 1 << wbits bytes, so 15 gives 32768 bytes.
     */
    int wbits;                   /* log2(window size)  (8..15, defaults to 15) */

    INFBSTAT blocks;  // current inflate_blocks state

    java.util.zip.Inflater inflater;  // decoder that hinflate hands the work to

  }
