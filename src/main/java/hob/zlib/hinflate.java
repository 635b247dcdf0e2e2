package hob.zlib;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Klasse hinflate: inflate of zlib-wrapped data (RFC 1950) with zlib's contract.
 * The decoding is handed to java.util.zip.Inflater, kept in the stream's INFLSTAT, which also
 * checks the Adler-32 trailer.
 */

  public class hinflate {
    private static final int Z_OK = 0;
    private static final int Z_STREAM_END = 1;
    private static final int Z_NEED_DICT = 2;
    private static final int Z_STREAM_ERROR = -2;
    private static final int Z_DATA_ERROR = -3;
    private static final int Z_BUF_ERROR = -5;

    /** Prepares the stream for a new zlib-wrapped input. */
    public static int inflateInit(ZSTREAM z) {
      INFLSTAT s = new INFLSTAT();
      s.nowrap = 0;
      s.wbits = 15;
      s.inflater = new Inflater(s.nowrap != 0);
      z.pInflState = s;
      z.total_in = z.total_out = 0;
      z.pmsg = null;
      z.adler = 1;
      return Z_OK;
    }

    /**
     * Decodes from pInBuf[next_in..] into pOutBuf[next_out..], moving next_*, avail_*, total_*
     * and adler; input and output may be split at any byte across calls.
     * @return Z_OK on progress, Z_STREAM_END at the checked end of the stream, Z_BUF_ERROR when
     *         no progress is possible, Z_DATA_ERROR on bad data (pmsg set)
     */
    public static int inflate(ZSTREAM z, int flush) {
      if (z == null || z.pInflState == null || z.pInflState.inflater == null)
        return Z_STREAM_ERROR;
      Inflater inf = z.pInflState.inflater;
      if (inf.finished())
        return Z_STREAM_END;
      inf.setInput(z.pInBuf, z.next_in, z.avail_in);
      int produced;
      try {
        produced = inf.inflate(z.pOutBuf, z.next_out, z.avail_out);
      } catch (DataFormatException e) {
        z.pmsg = String.valueOf(e.getMessage()).getBytes();
        return Z_DATA_ERROR;
      }
      int consumed = z.avail_in - inf.getRemaining();
      z.next_in += consumed;
      z.avail_in -= consumed;
      z.total_in += consumed;
      z.next_out += produced;
      z.avail_out -= produced;
      z.total_out += produced;
      z.adler = inf.getAdler();
      if (inf.finished())
        return Z_STREAM_END;
      if (inf.needsDictionary())
        return Z_NEED_DICT;
      return (consumed == 0 && produced == 0) ? Z_BUF_ERROR : Z_OK;
    }

    /** Frees the decoder. */
    public static int inflateEnd(ZSTREAM z) {
      if (z == null || z.pInflState == null)
        return Z_STREAM_ERROR;
      if (z.pInflState.inflater != null)
        z.pInflState.inflater.end();
      z.pInflState = null;
      return Z_OK;
    }
  }
