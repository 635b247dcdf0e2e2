package hob.zlib;

public class adler32 {
	private static final int BASE = 65521; /* largest prime smaller than 65536 */
    /**
     * This is the largest pass length that keeps s2 within a signed int: 255*3854*3855/2 +
     * 3855*65520 = 2,146,868,775, which is below 2^31-1, while 3855 would overflow.
     */
    private static final int NMAX = 3854;		// Anzahl der Schleifen-Wiederholung

	/* ---------------------------------------------------------------------------*/
	/** 
	 * Update a running Adler-32 checksum with the bytes buf[off..off+len-1] and    
	 * return the updated checksum. 
	 *                                                                         
	 * To prepare for calling Adler32(), initialize your adler value to the    
	 * value returned by this function called with buf == null (which is 1).
	 *                                                                         
	 * @param adler Initial Adler Wert                             
	 * @param buf   byte[] Buffer 
	 * @param off	Index in den Buffer, an dem der erste Wert liegt                      
	 * @param len   Anzahl der Bytes, die manipuliert werden sollen                                  
	 * @return	Neuer Adler-Wert                       
	 */                                                                           
	public static int Adler32(int adler, byte[] buf, int off, int len){
		int s1, s2;		// Adler Wert in s1 und s2 aufgespalten
		int k;			// Hilfsvariable fuer Schleifendurchlaeufe
	
	    s1 = adler & 0xffff;              /* perform simple checksum */
	    s2 = (adler >> 16) & 0xffff;
	
		if (buf == null) return 1;
	
		while (len > 0) {

			// at most NMAX bytes per pass, so s2 cannot overflow before the modulo
		 	k = len;
			if (k > NMAX) k = NMAX;

			len -= k;
	
			while (k-- > 0) {
				// The mask is needed because Java bytes are signed, so bytes of 0x80 and above
				// would otherwise be subtracted.
				s1 += (buf[off++]) & 0xff;
				s2 += s1;
			}
			// Reducing after every pass keeps both sums below BASE, which the NMAX bound assumes.
			s1 %= BASE;
			s2 %= BASE;
		}

		return (s2 << 16) | s1;
	}		    // adler32()
}
