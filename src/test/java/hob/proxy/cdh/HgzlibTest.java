/*
 * Exercises hgzlib.m_decode on zlib data made by the JDK Deflater and fed in as chains of
 * dsd_gather_ij1 elements. Every test compares the return code with the value it expects: 0 while
 * the stream goes on, 1 at its end, -3 for corrupt data and -5 for unusable chains. Decoded bytes
 * are gathered from the output chain by collect and compared with the original. A last test checks
 * the running Adler-32 sum against java.util.zip.Adler32.
 */
package hob.proxy.cdh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hob.zlib.adler32;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.Adler32;
import java.util.zip.Deflater;

import org.junit.Test;

/** hgzlib.m_decode over gather chains, and the Adler-32 checksum. */
public class HgzlibTest
{
   /**
    * Positions where i % 97 < 60 hold a repeating run of 13 letters, and the rest hold random
    * bytes; the fixed seed 7 gives the same data on every run, so it compresses but not trivially.
    */
   static byte[] sample(int len)
   {
      byte[] data = new byte[len];
      Random r = new Random(7);
      for (int i = 0; i < len; i++)
         data[i] = (byte) (i % 97 < 60 ? 'a' + i % 13 : r.nextInt());
      return data;
   }

   /**
    * The default Deflater writes the zlib header and the Adler-32 trailer; the loop drains it in
    * chunks of up to 1000 bytes until finished() reports that the trailer has been written.
    */
   static byte[] deflate(byte[] data)
   {
      Deflater d = new Deflater();
      d.setInput(data);
      d.finish();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1000];
      while (!d.finished())
         out.write(buf, 0, d.deflate(buf));
      return out.toByteArray();
   }

   /** A chain of input elements of sizes 1, 2, 3, ... over data[from..to). */
   static dsd_gather_ij1 chain(byte[] data, int from, int to)
   {
      dsd_gather_ij1 head = null;
      dsd_gather_ij1 last = null;
      // Each element is one byte longer than the one before, and the last is cut at to; for
      // example from=0, to=7 gives [0,1), [1,3), [3,6) and [6,7).
      for (int size = 1; from < to; size++)
      {
         dsd_gather_ij1 g = new dsd_gather_ij1();
         g.byrc_buffer = data;
         g.inc_off_current = from;
         g.inc_off_end = Math.min(to, from + size);
         from = g.inc_off_end;
         if (head == null)
            head = g;
         else
            last.adsc_next = g;
         last = g;
      }
      return head;
   }

   static dsd_gather_ij1 output(int alloc, int start)
   {
      // Only the allocation size and start offset are set and the buffer stays null; collect later
      // reads whatever buffers m_decode placed on this chain.
      dsd_gather_ij1 out = new dsd_gather_ij1();
      out.inc_size_alloc = alloc;
      out.inc_off_start = start;
      return out;
   }

   static void collect(dsd_gather_ij1 out, ByteArrayOutputStream to)
   {
      // Appends each element's written range [inc_off_current, inc_off_end) and skips elements
      // that have no buffer.
      for (; out != null; out = out.adsc_next)
         if (out.byrc_buffer != null)
            to.write(out.byrc_buffer, out.inc_off_current, out.inc_off_end - out.inc_off_current);
   }

   @Test
   public void decodeSpansChainedInputAndOutputAcrossCalls()
   {
      // Both constructor modes must pass the same checks.
      for (int mode = 0; mode <= 1; mode++)
      {
         hgzlib z = new hgzlib(mode);
         byte[] data = sample(50000);
         byte[] packed = deflate(data);
         ByteArrayOutputStream got = new ByteArrayOutputStream();

         // The first half of the packed bytes goes into a 1000-byte output that starts at offset
         // 17; 0 is expected because the stream is not yet complete.
         dsd_gather_ij1 out = output(1000, 17);
         assertEquals(0, z.m_decode(chain(packed, 0, packed.length / 2), out));
         collect(out, got);
         out = output(333, 0);
         // The rest goes into a fresh 333-byte output; 1 marks the end, and the two collected
         // parts together must equal the 50000 original bytes.
         assertEquals(1, z.m_decode(chain(packed, packed.length / 2, packed.length), out));
         collect(out, got);
         assertArrayEquals(data, got.toByteArray());

         // the next call starts a new stream
         byte[] second = "second stream".getBytes();
         got.reset();
         out = output(5, 1);
         // Deflater output is deterministic, so both deflate(second) calls give the same bytes,
         // and the same hgzlib object must accept this as a new stream.
         assertEquals(1, z.m_decode(chain(deflate(second), 0, deflate(second).length), out));
         collect(out, got);
         assertArrayEquals(second, got.toByteArray());
      }
   }

   @Test
   public void corruptDataAndInvalidListsAreRefused()
   {
      hgzlib z = new hgzlib(1);
      byte[] packed = deflate(sample(1000));
      // Flipping the lowest bit of the last trailer byte breaks only the checksum, so -3 has to
      // come from the Adler-32 check.
      packed[packed.length - 1] ^= 1; // Adler-32 trailer
      assertEquals(-3, z.m_decode(chain(packed, 0, packed.length), output(4096, 0)));
      assertEquals(-5, new hgzlib(0).m_decode(null, output(100, 0)));
      // Four input bytes go into an output whose start offset equals its allocation, which leaves
      // no room; -5 is expected here, as for the null chain above.
      assertEquals(-5, new hgzlib(0).m_decode(chain(packed, 0, 4), output(10, 10)));
   }

   @Test
   public void adler32AgreesWithTheJdk()
   {
      byte[] data = sample(20000);
      Adler32 jdk = new Adler32();
      jdk.update(data, 3, 9000);
      // Adler32(0, null, 0, 0) gives the start value; the sum over data[3..9003) is then carried
      // on over the next 10997 bytes, ending at byte 20000, and masking makes the int unsigned to
      // match getValue.
      int sum = adler32.Adler32(adler32.Adler32(0, null, 0, 0), data, 3, 9000);
      assertEquals(jdk.getValue(), sum & 0xffffffffL);
      jdk.update(data, 9003, 10997);
      assertEquals(jdk.getValue(), adler32.Adler32(sum, data, 9003, 10997) & 0xffffffffL);
   }
}
