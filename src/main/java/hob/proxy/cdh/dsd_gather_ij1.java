package hob.proxy.cdh;

/** DSD for gathering I/O. <br> */
public class dsd_gather_ij1
{
	/**
	 * Each element's data lies in byrc_buffer from inc_off_current up to inc_off_end; elements
	 * chain through adsc_next.
	 */
	public dsd_gather_ij1 adsc_next;		 				/* next element (next ptr) */
	public byte[] byrc_buffer;/*unsigned char */		/* buffer */
	public int inc_off_start;/*size_t*/						/* start of buffer */
	public int inc_off_end;/*size_t*/						/* end of buffer (up to next start) */
	public int inc_off_current;/*size_t*/					/* current pos */
	public int inc_size_alloc;/*size_t*/					/* size of allocated buffer */
	public boolean boc_output_ready;/*unsigned*/ 		/* indicate complete chunk */

} /* dsd_gather_ij1 */
