package hob.zlib;

/**
 * Die Klasse z_stream entspricht der Struktur z_stream in zlib. 
 * Sie wird zur Kommunikation mit der aufrufenden Anwendung in 
 * der deflate/inflate Routine benoetigt. 
 *
 */

  public class ZSTREAM { 
				
    /* next input byte */
    public byte[] pInBuf;	// pointer auf den Input Buffer   
    /**
     * next_in + avail_in must not exceed pInBuf.length; each consumed byte moves next_in up and
     * avail_in down.
     */
    public int next_in;			// index auf das naechste Element im Input Puffer 
    public int avail_in;		// Anzahl der Elemente im Puffer
    /**
     * This total is kept across calls, unlike avail_in.
     */
    public int total_in;		// Total input bytes

	/* next output byte should be put there */
    public byte[] pOutBuf;       /* pointer auf den Output Buffer  */
    
    public int next_out;		// index auf naechstes Element im Output Puffer nextOutIndex
	/**
	 * The same rule holds on the output side, with next_out, avail_out and pOutBuf.
	 */
	public int avail_out;       // Anzahl der noch vorhanden Eintrage im Puffer
	public int total_out;       // Total nb of bytes output so far

    byte[] pmsg;

	DEFLSTAT pDeflState;				// Pointer auf deflate Status Datenfeld 
	INFLSTAT pInflState;			// Pointer auf inflate Status Datenfeld

    int  data_type;		// BEST_GUESS/TEXT/BINARY
    int  adler;		// Adler-Wert des unkomprimierten Datenbestands in inflate/deflate
  }
