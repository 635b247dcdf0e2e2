package hob.tools.tracer;

/**
 * This holds the fields coming before the packet data.
 * With check though if in_incl_len&lt;=65535 as in_snaplen.<br>
 * It also makes sure in_ts_usec is lower than one second.<br>
 * And it sets the in_incl_len to the packet size if less than in_snaplen
 */
public class record_header{
	public /*unsigned*/int	in_ts_sec;
	public /*unsigned*/int	in_ts_usec;
	public /*unsigned*/int	in_incl_len;
	public /*unsigned*/int	in_orig_len;
	
	public /*unsigned*/int	in_len_pre_headers;
	public /*unsigned*/int	in_len_data;

	/**
	 * Set defined values
	 */
	public record_header(	int		inl_ts_sec,
							long	inl_ts_usec,
							int		inl_len_headers,
							int		inl_len_data)
	{
		super();
		in_ts_sec = inl_ts_sec;
		
		// Lower than a second
		while(inl_ts_usec >= 1000000){
			in_ts_sec++;
			inl_ts_usec-=1000000;
		}
		// Whole seconds carry over: 10 s with 2500000 usec becomes 12 s with 500000 usec.
		in_ts_usec =(int)inl_ts_usec;
		
		in_len_pre_headers = inl_len_headers;
		in_orig_len = inl_len_headers + inl_len_data;
		in_incl_len = in_orig_len;
		in_len_data = inl_len_data;

		// See javadoc for this class
		if(in_incl_len > 65535){
			in_incl_len = 65535;
			// Only data bytes are cut: headers 40 plus data 70000 gives in_orig_len 70040,
			// in_incl_len 65535 and in_len_data 65495.
			in_len_data -= in_orig_len - in_incl_len;
		}
	}
}
