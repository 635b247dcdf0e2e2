package hob.proxy.cdh;

/** hgzlib.java - Wrapper for hob.zlib.zlib library */
public class hgzlib
{
	private hob.zlib.ZSTREAM dsp_pstream;
	@SuppressWarnings("unused")
	private int in_cmpmode = 0;
	@SuppressWarnings("unused")
	private int in_cmprlvl = -1;
	private int in_def_flushmode = -1;
	private int in_reinit = 0;
	

	/** Constructor */
	public hgzlib(int in_flush_mode)
	{
		int in_retcode;
		if (in_flush_mode < 0 || in_flush_mode > 1)
			throw new IllegalArgumentException("HGZLIB: Invalid default flush mode!");
		dsp_pstream = new hob.zlib.ZSTREAM();
		in_retcode = hob.zlib.hinflate.inflateInit(dsp_pstream);
		if (in_retcode != 0)
			throw new IllegalStateException("HGZLIB: Failed to init decompression class, retcode: " + in_retcode);
		in_def_flushmode = in_flush_mode;
		in_cmpmode = -1;
	} /* hgzlib / Konstruktor */


	/** Decompressor m_decode, S5 IF */
	public int m_decode(dsd_gather_ij1 dsp_pinp_list, dsd_gather_ij1 dsp_poutp_list)
	{
		int in_status;
		int im_avail_in;
		int in_outp_alloc_size;
		int in_outp_usable_len;
		int in_outp_start_base;
		int in_outp_start;
		int in_outp_len;
		int in_inp_start;
		int in_inp_len;
		int in_stored_len;
		int in_remaining_len;
		byte[] a_pinp_buf;
		byte[] a_poutp_buf;
		dsd_gather_ij1 dsp_pact_inp_list;
		dsd_gather_ij1 dsp_pnext_inp_list;
		dsd_gather_ij1 dsp_pact_outp_list;
		dsd_gather_ij1 dsp_plast_outp_list;
		dsd_gather_ij1 dsp_pnext_outp_list;

		/* m_decode, S5 IF */
		if (in_cmpmode != -1) return -1;
		if (dsp_poutp_list == null || dsp_pinp_list == null)
			return -5;								/* invalid parameters */
		// The head output element must not already carry a buffer together with a chain.
		if (dsp_poutp_list.byrc_buffer != null && dsp_poutp_list.adsc_next != null)
			return -5;								/* invalid parameters, output chain already in use */
		in_outp_alloc_size = dsp_poutp_list.inc_size_alloc;
		in_outp_start_base = dsp_poutp_list.inc_off_start;
		// Each chunk holds data only after the start offset, e.g. alloc 1024 with start 16 gives
		// 1008 usable bytes.
		in_outp_usable_len = in_outp_alloc_size - in_outp_start_base;
		if (in_outp_alloc_size <= 0
				|| in_outp_start_base < 0
				|| in_outp_usable_len <= 0)
			return -5;								/* invalid parameters, invalid buffer info */

		// After end of stream inflateEnd has already run, so the stream must be rebuilt before
		// inflating again.
		if (in_reinit != 0)
		{										/* we must reinit the inflate class */
			dsp_pstream = new hob.zlib.ZSTREAM();
			in_status = hob.zlib.hinflate.inflateInit(dsp_pstream);
			if (in_status != 0) return in_status;	/* error free or allocation */
			in_reinit = 0;
		} /* we must reinit the inflate class */

		dsp_pact_inp_list = null;
		dsp_pnext_inp_list = dsp_pinp_list;
		dsp_pact_outp_list = dsp_poutp_list;
		dsp_plast_outp_list = null;
		dsp_pnext_outp_list = null;
		// The head always gets a fresh buffer, replacing any buffer it held before.
		a_poutp_buf = new byte[in_outp_alloc_size];
		if (a_poutp_buf == null) return -4;	/* allocation error */
		dsp_pact_outp_list.byrc_buffer = a_poutp_buf;
		dsp_pact_outp_list.inc_off_current = in_outp_start_base;
		dsp_pact_outp_list.inc_off_end = in_outp_alloc_size;
		while (true)
		{											/* loop over input chain */
			if (dsp_pnext_inp_list == null) break;
			dsp_pact_inp_list = dsp_pnext_inp_list;
			a_pinp_buf = dsp_pact_inp_list.byrc_buffer;
			in_inp_start = dsp_pact_inp_list.inc_off_current;
			in_inp_len = dsp_pact_inp_list.inc_off_end - in_inp_start;
			dsp_pnext_inp_list = dsp_pact_inp_list.adsc_next;
			// Null or empty input elements are skipped, but the chain is still followed past them.
			if (a_pinp_buf == null || in_inp_len <= 0) continue;
												/* invalid input chunk, skip */
			dsp_pstream.pInBuf = a_pinp_buf;
			dsp_pstream.next_in = in_inp_start;
			dsp_pstream.avail_in = in_inp_len;
			while (true)
			{										/* loop to process this input chunk */
				in_outp_start = dsp_pact_outp_list.inc_off_current;
				in_outp_len = dsp_pact_outp_list.inc_off_end - in_outp_start;
				if (in_outp_len <= 0)
				{									/* output chunk full, must provide a new chunk */
					// The full chunk becomes a readable range: current goes back to the base and
					// end stays at the allocation size.
					dsp_pact_outp_list.inc_off_current = in_outp_start_base;
					a_poutp_buf = new byte[in_outp_alloc_size];
					if (a_poutp_buf == null) return -4;
					dsp_pnext_outp_list = new dsd_gather_ij1();
					if (dsp_pnext_outp_list == null) return -4;
					dsp_pnext_outp_list.byrc_buffer = a_poutp_buf;
					dsp_pnext_outp_list.inc_off_start = in_outp_start_base;
					dsp_pnext_outp_list.inc_off_current = in_outp_start_base;
					dsp_pnext_outp_list.inc_off_end = in_outp_alloc_size;
					dsp_pnext_outp_list.inc_size_alloc = in_outp_alloc_size;
					dsp_pact_outp_list.adsc_next = dsp_pnext_outp_list;
					dsp_plast_outp_list = dsp_pact_outp_list;;
					dsp_pact_outp_list = dsp_pnext_outp_list;
					in_outp_start = in_outp_start_base;
					in_outp_len = in_outp_usable_len;
				} /* output chunk full, must provide a new chunk */
				dsp_pstream.pOutBuf = a_poutp_buf;
				dsp_pstream.next_out = in_outp_start;
				dsp_pstream.avail_out = in_outp_len;
				// Input remaining before the call, used below to tell whether inflate made any
				// progress.
				im_avail_in = dsp_pstream.avail_in;
				in_status = hob.zlib.hinflate.inflate(dsp_pstream, in_def_flushmode);
				// Status -5 is not a failure here; it ends work on this input chunk like end of
				// stream does.
				if (in_status != 0 && in_status != 1
						&& in_status != -5)
					return in_status;			/* error inflate */
				// Bytes written equal the space offered minus the space left.
				in_stored_len = in_outp_len - dsp_pstream.avail_out;	/*size_t */
				dsp_pact_outp_list.inc_off_current = in_stored_len + in_outp_start;
				if (in_stored_len != 0) dsp_pact_outp_list.boc_output_ready = true;
				if (in_status == 1 || in_status == -5) break;	/* end of stream or buffer error encoutered
					Only quit after the output buffer has been serialised, even for
					the buffer error. */
				if ( in_status == 0
						&& im_avail_in == 0
						&& in_stored_len == 0
						&& dsp_pstream.avail_in == 0
						&& in_def_flushmode == 0) break;	/* nothing more to do */
			} /* loop to process this input chunk */
			in_remaining_len =  dsp_pstream.avail_in; /*size_t*/
			// Moves the input cursor past the consumed bytes, e.g. start 10, length 100, 30 left
			// gives current 80.
			dsp_pact_inp_list.inc_off_current = in_inp_len - in_remaining_len + in_inp_start;
			if (in_status == 1)
			{					/* end of stream */
				// Turns the last output chunk into a read range. An empty chunk loses its buffer
				// and is cut from the chain. A partial chunk has its end trimmed to the written
				// position.
				in_stored_len = dsp_pact_outp_list.inc_off_current - in_outp_start_base;
				if (in_stored_len == 0)
				{
					/* no data in output buffer */
					dsp_pact_outp_list.byrc_buffer = null;		/* set no buffer */
					dsp_pact_outp_list.inc_off_current = in_outp_start_base;
					dsp_pact_outp_list.inc_off_end = in_outp_start_base;
					if (dsp_plast_outp_list != null)
						dsp_plast_outp_list.adsc_next = null;	/* denote end of chain */
				}
				else if (in_stored_len == in_outp_usable_len)
				{
					/* full output buffer */
					dsp_pact_outp_list.inc_off_current = in_outp_start_base;
				}
				else
				{									/* partial output buffer */
					dsp_pact_outp_list.inc_off_end = dsp_pact_outp_list.inc_off_current;
					dsp_pact_outp_list.inc_off_current = in_outp_start_base;
				}
				// Set before inflateEnd so the next call rebuilds the stream even if cleanup
				// fails.
				in_reinit = 1;							/* must reinit inflate */
				in_status = hob.zlib.hinflate.inflateEnd(dsp_pstream);
				if (in_status != 0)
				{								/* error from inflateEnd */
					System.out.println("HGZLIB: Could not cleanup decompressor resources, retcode: " + in_status);
					return in_status;
				}
				return 1;								/* stream is complete */
			} /* end of stream */
		} /* loop over input chain */
		/* all input chunks processed, fill output data's length (meaning current) */
		in_stored_len = dsp_pact_outp_list.inc_off_current - in_outp_start_base;
		if (in_stored_len == 0)
		{
			/* no data in output buffer */
			dsp_pact_outp_list.byrc_buffer = null;		/* set no buffer */
			dsp_pact_outp_list.inc_off_current = in_outp_start_base;
			dsp_pact_outp_list.inc_off_end = in_outp_start_base;
			if (dsp_plast_outp_list != null)
				dsp_plast_outp_list.adsc_next = null;	/* denote end of chain */
		}
		else if (in_stored_len == in_outp_usable_len)
		{
			/* full output buffer */
			dsp_pact_outp_list.inc_off_current = in_outp_start_base;
		}
		else
		{									/* partial output buffer */
			dsp_pact_outp_list.inc_off_end = dsp_pact_outp_list.inc_off_current;
			dsp_pact_outp_list.inc_off_current = in_outp_start_base;
		}
		return 0;
	} /* m_decode */


} /* class hgzlib */
