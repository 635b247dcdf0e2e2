package hob.tools.tracer;

import hob.tools.logging.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class trace_writer
{
     //
     // Constants
     //
     /** Number Protocol TCP. */
     public static int PROTOCOL_TCP = 6;

     /** Number Protocol UDP. */
     public static int PROTOCOL_UDP = 17;


     //
     // Header Length
     //
     private static int LEN_NULL_LOOPBACK = 4;
     private static int LEN_IP_HEADER = 20;
     private static int LEN_IPV6_HEADER = 40;
     private static int LEN_TCP_HEADER = 20;
     private static int LEN_UDP_HEADER = 8;

     //
     // Globals initialized
     //
     /** Path of the Tracefile. */
     private String        str_file_path         = null;
     /** Source IP. */
     private byte []       byr_src_ip            = { 0, 0, 0, 0 };
     /** Destination IP. */
     private byte []       byr_dest_ip           = { 0, 0, 0, 0 };
     /** Source Port. */
     int                   in_port_local;
     /** Destination Port. */
     int                   in_port_remote;

     /** Writing to tracefile enabled? */
     private boolean       bo_enable_writing      = false;

     //
     // Globals
     //
     /** Sequence Number for local Data. */
     private int           in_sequence_no_local         = 10;
     /** Sequence Number for remote Data. */
     private int           in_sequence_no_remote        = 11;
     /** Protocol TCP/UDP. */
     private int           in_protocol   = PROTOCOL_TCP;

     /** Indication if first packet has been written. */
     public boolean          bo_first_writing_done = false;


     
     
     //
     // Methods
     //
 
     //-----------------------------------------------------------------------------------------

     /**
      * @param   inl_local_port   Local port.
      * @param   inl_remote_port  Remote port; values &lt;= 0 are left out of the name.
      * @param   inl_protocol     Protocol. See <code>PROTOCOL_xxx</code> of this Class.
      * @param   strl_module      Module name; left out of the name if empty.
      * @return  Returns filepath for the Tracefile below the basic trace directory.
      */
     public static String m_setup_file_path(int inl_local_port, int inl_remote_port, int inl_protocol,
                                            String strl_module)
     {
          // Build Filepath
          
          String strl_file_path = m_create_file_path();
          
          // A negative remote port is treated as 0, and 0 is then left out of the name. For
          // example, module "mod", TCP, local port 3389 and remote port -1 give
          // .../hob_jportal/hob_trace_mod_TCP_3389.cap.
          if (inl_remote_port < 0)
          {
            inl_remote_port = 0;
          }

          // A protocol other than TCP or UDP leaves this empty, which gives two underscores in a
          // row in the name.
          String str_protocol = "";
          
          if (inl_protocol == trace_writer.PROTOCOL_TCP)
          {
            str_protocol = "TCP";
          }
          else if (inl_protocol == trace_writer.PROTOCOL_UDP)
          {
            str_protocol = "UDP";
          }

          // strl_module must not be null, because length() is called on it.
          strl_file_path =   strl_file_path + File.separator +
                             "hob_trace" +
                             ((strl_module.length() == 0)?"":"_" + strl_module) + "_" +
                             str_protocol + "_" + 
                             inl_local_port + 
                             ((inl_remote_port <= 0)?"":"_" + inl_remote_port) +
                             "." +
                             "cap"
                             ;

          return strl_file_path;
     }

     //-----------------------------------------------------------------------------------------
     /**
      * @return  Returns basic (constant) path of the Tracefile based on OS.
      */
     public static String m_create_file_path()
     {
          // Build Filepath
          // $HOME/hob_jportal for Window and Linux
          
          String           strl_file_path = System.getProperty("user.home");

         // user.home may or may not end with a separator; this check avoids a doubled one.
         if (!strl_file_path.endsWith(File.separator))
         {
              strl_file_path = strl_file_path + File.separator;
         }
          strl_file_path = strl_file_path  + "hob_jportal";

          return strl_file_path;
     }


     //-----------------------------------------------------------------------------------------
     /**
      * Constructor.
      * @param        str_fullpath      Filepath of Tracefile.
      * @param        dsl_ia_local      InetAddress of local Socket.
      * @param        inl_port_local    Port of local Socket.
      * @param        dsl_ia_remote     InetAddress of remote Socket.
      * @param        inl_port_remote   Port of remote Socket.
      * @throws IOException 
      */
     public trace_writer(String    str_fullpath,
                                 InetAddress   dsl_ia_local,
                                 int           inl_port_local,
                                 InetAddress   dsl_ia_remote,
                                 int           inl_port_remote) throws IOException
     {
          // Only fields are set here. No file is created or renamed until the first write after
          // m_start_tracing.
          m_set_filepath(str_fullpath);
          m_set_ip_local(dsl_ia_local);
          m_set_port_local(inl_port_local);
           m_set_ip_remote(dsl_ia_remote);
           m_set_port_remote(inl_port_remote);

           // do not write now, first write must happen after m_start_tracing
     }
     
     
     /**
      * Runs once per file, before the first record. m_init_writing moves any old file aside first,
      * so the header starts a fresh file instead of landing in the middle of the old one. If
      * either step throws, the caller's flag stays false and the next write tries again.
      */
     private boolean m_do_first_writing() throws IOException
     {
          m_init_writing(m_get_filepath());
          m_write_global_header();
          return true;
     }



     //-----------------------------------------------------------------------------------------
     /**
      * Set protocol for tracefile in pcap_records.
      * @param        inl_protocol   Protocol. See <code>PROTOCOL_xxx</code> of ths Class.
      */
     public void m_set_protocol(int inl_protocol)
     {
          in_protocol = inl_protocol;
     }


     //-----------------------------------------------------------------------------------------
     /**
      * Set Filepath for Tracefile.
      * @param        str_fullpath   Path of the Tracefile.
      */   
     private void m_set_filepath(String str_fullpath)
     {
          str_file_path = str_fullpath;
          Log.ds_log.m_log(null, 800, "Tracefile: " + str_file_path, new Integer(1), null);
     }
     
     
     //-----------------------------------------------------------------------------------------
     /**
      * Get Filepath for Tracefile.
      * @return        Filepath
      */   
     private String  m_get_filepath()
     {
          return str_file_path;
     }


     //-----------------------------------------------------------------------------------------
     /**
      * Set local InetAddress for snooped ip.
      * @param        dsl_ia   InetAddress.
      */
     public void m_set_ip_local(InetAddress dsl_ia)
     {
          if (dsl_ia != null)
          {
             // getAddress returns 16 bytes for IPv6; such records get an IPv6 header.
             byr_src_ip = dsl_ia.getAddress();

             // A wildcard local address is replaced by the local host's address. If that lookup
             // fails, the zero address stays.
             if (dsl_ia.isAnyLocalAddress())
             {
                try
                {
                    byr_src_ip = InetAddress.getLocalHost().getAddress();
                }
                catch (UnknownHostException  dsl_e)
                {
                    dsl_e.printStackTrace();
                }
             }
          }
     }


     //-----------------------------------------------------------------------------------------
     /**
      * Set local Port for snooped connection.
      * @param        inl_port_local   Local Port
      */
     public void m_set_port_local(int inl_port_local)
     {
          this.in_port_local = inl_port_local;
     }

     
     //-----------------------------------------------------------------------------------------
     /**
      * Set remote InetAddress for sniffed  connection.
      * @param     dsl_ia   InetAddress.
      */
     public void m_set_ip_remote(InetAddress dsl_ia)
     {
         if (dsl_ia != null)
         {
             byr_dest_ip = dsl_ia.getAddress();
         }
     }
     

     //-----------------------------------------------------------------------------------------
     /**
      * Set remote Port for snooped connection..
      * @param     inl_port_remote     Port
      */
     public void m_set_port_remote(int inl_port_remote)
     {
         this.in_port_remote = inl_port_remote;
     }

     
     //-----------------------------------------------------------------------------------------
     /**
      * Start Tracing.
     */
     public void m_start_tracing()
     {
         this.bo_enable_writing = true;
     }
     
     //-----------------------------------------------------------------------------------------
     /**
      * Do initial stuff to prepare writing to Tracefile.
      * @param strl_file_path Path to Tracefile.
     * @throws IOException 
      */   
     private void m_init_writing(String strl_file_path) throws IOException
     {
          // create the directory and back up an old file on this tracefile
         String str_pure_path = strl_file_path.substring(0, strl_file_path.lastIndexOf(File.separatorChar));
         File  dsl_fdir = new File(str_pure_path);
         
         if ( ! dsl_fdir.exists() )
         {
             if ( ! dsl_fdir.mkdirs() )
             {
               throw new IOException ("trace_socket.m_init_writing: " +
                       "Cannot create " + dsl_fdir.getAbsolutePath());
             }
         }
                  
         // An existing trace is renamed with a yyyyMMddHHmmss suffix rather than overwritten. If
         // the rename fails, nothing is written, because every later write appends to this same
         // path.
         File dsl_file_old = new File(strl_file_path);
         if (dsl_file_old.exists())
         {
              String str_backup = strl_file_path + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
              
              if ( ! dsl_file_old.renameTo(new File(str_backup)) )
              {
                   throw new IOException("Renaming from " + strl_file_path + " to " + str_backup + " failed. " +
                                              "Perhaps it is opened by another application.");
              }
         }
     }

     //-----------------------------------------------------------------------------------------
     /**
     * This is the global PCAP-Header.
     * @throws IOException 
      */
     private void m_write_global_header() throws IOException
     {
          pcap_header  dsl_pcap_header  =     new pcap_header();
          
          FileOutputStream
          dsl_fouts =
           new FileOutputStream(str_file_path, true);
          DataOutputStream dsl_data_out = new DataOutputStream(dsl_fouts);
          
          // DataOutputStream always writes big-endian, so every field, the magic number included,
          // lands in network byte order. pcap readers detect that byte order from the magic.
          dsl_data_out.writeInt           (dsl_pcap_header.in_magic_number);
          dsl_data_out.writeShort         (dsl_pcap_header.sh_version_major);
          dsl_data_out.writeShort         (dsl_pcap_header.sh_version_minor);
          dsl_data_out.writeInt           (dsl_pcap_header.in_thiszone);        
          dsl_data_out.writeInt           (dsl_pcap_header.in_sigfigs);         
          dsl_data_out.writeInt           (dsl_pcap_header.in_snaplen);         
          dsl_data_out.writeInt           (dsl_pcap_header.in_network);

          dsl_fouts.flush();
          dsl_fouts.close();
     }


     //-----------------------------------------------------------------------------------------
     /**
      * Write a SYN-packet to Tracefile.
      * @param bo_from_remote  TRUE: From remote side; FALSE: From local side.
      * @throws Exception
      */ 
     synchronized
     public void m_write_tcp_syn(boolean bo_from_remote) throws Exception
     {
         // The timestamp is passed as 0; m_create_packet_header always takes the current time.
         m_write_tcp_syn(bo_from_remote,0L);
     }

     //-----------------------------------------------------------------------------------------

     /**
      * Write a SYN-packet to Tracefile.
      * @param bo_from_remote  TRUE: From remote side; FALSE: From local side.
      * @param lol_time Timestamp; the current time is used instead.
      * @throws Exception
      */ 
     synchronized
     public void m_write_tcp_syn(boolean bo_from_remote, long lol_time) throws Exception
     {
          // Writes are silently dropped until m_start_tracing, and also when no path is set.
          if (!bo_enable_writing)
          {
               return;
          }
          
          if (str_file_path == null)
         {
              return;
         }

          // The first record triggers the backup and the global header.
          if (!bo_first_writing_done)
          {
               bo_first_writing_done = m_do_first_writing();
          }
          
          record_header dsl_record_header = m_create_packet_header(0, PROTOCOL_TCP, lol_time);

          // Each record opens the file in append mode and closes it again. Because the method is
          // synchronized, records from concurrent callers never interleave within one instance.
          FileOutputStream dsl_fouts = new FileOutputStream(str_file_path, true);
          DataOutputStream dsl_data_out = new DataOutputStream(dsl_fouts);

          // 0x5002 puts data offset 5 (a 20-byte header) in the top nibble and sets the SYN flag
          // bit.
          m_write_enveloping_headers(dsl_record_header, dsl_data_out, bo_from_remote, (short) 0x5002, PROTOCOL_TCP);

          dsl_fouts.flush();
          dsl_fouts.close();
     }


     //-----------------------------------------------------------------------------------------
     /**
      * Create a PCAP-Record-Header.
      * @param in_len_data    Length of the Data following.
      * @param   inl_protocol  Protocol (TCP/UDP) of data.
      * @param   lol_time      Timestamp; the current time is used instead.
      * @return  Returns filled Header.
      */
     private record_header m_create_packet_header(int in_len_data, int inl_protocol, long lol_time)
     {
         long lo_time_ms = System.currentTimeMillis();

         // Timestamp
         long lo_time_s  = lo_time_ms / 1000L;
         // Splits wall-clock milliseconds into seconds plus microseconds. For example, 5123 ms
         // gives 5 s and 123000 us. The resolution is only milliseconds, so the last three digits
         // are always zero.
         long lo_diff_us = 1000                        // factor for usec
                           * (lo_time_ms - (lo_time_s * 1000L));
         
         // Gives 4 + 20 + 20 = 44 for TCP and 4 + 20 + 8 = 32 for UDP, 20 more with IPv6. Any
         // other protocol counts only the loopback and IP header.
         int  in_len_headers =  LEN_NULL_LOOPBACK + (m_is_ipv6() ? LEN_IPV6_HEADER : LEN_IP_HEADER);
         
         if (inl_protocol == PROTOCOL_TCP) in_len_headers +=  LEN_TCP_HEADER;
         if (inl_protocol == PROTOCOL_UDP) in_len_headers +=  LEN_UDP_HEADER;
         
         // The seconds are truncated to int for the record header.
         record_header dsl_record_header = new record_header( (int) lo_time_s, lo_diff_us,
                                                              in_len_headers, in_len_data );
         
         return dsl_record_header;
     }

     /** @return true when an address is IPv6, so the records carry an IPv6 header. */
     private boolean m_is_ipv6()
     {
         return byr_src_ip.length == 16 || byr_dest_ip.length == 16;
     }

     /** @return the address as 16 bytes, an IPv4 address as ::ffff:a.b.c.d. */
     private static byte[] m_ipv6(byte[] byr_ip)
     {
         if (byr_ip.length == 16)
         {
             return byr_ip;
         }
         byte[] byr_v6 = new byte[16];
         byr_v6[10] = byr_v6[11] = (byte) 0xFF;
         System.arraycopy(byr_ip, 0, byr_v6, 12, 4);
         return byr_v6;
     }

     //-----------------------------------------------------------------------------------------
    private void m_write_enveloping_headers(record_header dsl_record_header,
                                              DataOutputStream dsl_data_out,
                                              boolean bo_from_remote,
                                              short sh_tcp_offset_ctrlflags,
                                              int inl_protocol ) throws Exception
     {
          // PCAP Header
          dsl_data_out.writeInt                  (dsl_record_header.in_ts_sec);
          dsl_data_out.writeInt                  (dsl_record_header.in_ts_usec);
          dsl_data_out.writeInt                  (dsl_record_header.in_incl_len);
          dsl_data_out.writeInt                  (dsl_record_header.in_orig_len);

          byte[] byr_src = byr_src_ip;
          byte[] byr_dest = byr_dest_ip;
          if (m_is_ipv6())
          {
              // Loopback header (IPv6) and IPv6 header; an IPv4 address is written IPv4-mapped
              dsl_data_out.writeInt                  (0x86DD);
              dsl_data_out.writeInt                  (0x60000000); // Version, Class, Flow
              dsl_data_out.writeShort                (dsl_record_header.in_incl_len - LEN_NULL_LOOPBACK - LEN_IPV6_HEADER);
              dsl_data_out.writeByte                 (in_protocol); // Next header
              dsl_data_out.writeByte                 (0); // Hop limit
              byr_src = m_ipv6(byr_src_ip);
              byr_dest = m_ipv6(byr_dest_ip);
          }
          else
          {
          // Loopback header (IPv4)
          dsl_data_out.writeInt                  (0x800);
            // InternetProtocol
              dsl_data_out.writeByte                 (0x45);
              dsl_data_out.writeByte                 (0);
              // The IP total length is the record's included length without the loopback header.
              dsl_data_out.writeShort                (dsl_record_header.in_incl_len - LEN_NULL_LOOPBACK);
              dsl_data_out.writeInt                  (0); // Ident,Flags-Fragment
              dsl_data_out.writeByte                 (0); // TTL
              // The protocol byte comes from the field set by m_set_protocol, not from
              // inl_protocol. The transport header below follows inl_protocol, so the two agree
              // only if m_set_protocol was called to match.
              dsl_data_out.writeByte                 (in_protocol);
              dsl_data_out.writeShort                (0); // checksum
          }
          
          // The addresses are swapped for the remote direction, so source and destination in the
          // trace follow the direction the data travelled.
          if (bo_from_remote)
        {
              dsl_data_out.write             (byr_dest,0,byr_dest.length);
              dsl_data_out.write             (byr_src, 0,byr_src.length);
        }
        else
        {
              dsl_data_out.write             (byr_src, 0,byr_src.length);
              dsl_data_out.write             (byr_dest,0,byr_dest.length);
          }

          if (inl_protocol == PROTOCOL_TCP)
          {
             if (bo_from_remote)
              {
                   // writeShort keeps the low 16 bits, which holds any port up to 65535.
                   dsl_data_out.writeShort   (in_port_remote);
                   dsl_data_out.writeShort   (in_port_local);
              }
              else
              {
                   dsl_data_out.writeShort   (in_port_local);
                   dsl_data_out.writeShort   (in_port_remote);
              }
             
             if (bo_from_remote)
              {
                   dsl_data_out.writeInt          (in_sequence_no_remote);
                   
                   // Advances by in_incl_len minus in_len_pre_headers, and by one more for a SYN
                   // or FIN (flag bits 0x0002 and 0x0001), the same as TCP counts them.
                   in_sequence_no_remote += dsl_record_header.in_incl_len - 
                                            dsl_record_header.in_len_pre_headers;
                   
                   if ((sh_tcp_offset_ctrlflags & 0x0003) != 0)
                   {
                       in_sequence_no_remote++;
                   }
              }
              else
              {
                   dsl_data_out.writeInt          (in_sequence_no_local);
                   
                   in_sequence_no_local += dsl_record_header.in_incl_len - 
                                            dsl_record_header.in_len_pre_headers;
                   
                   if ((sh_tcp_offset_ctrlflags & 0x0003) != 0)
                   {
                       in_sequence_no_local++;
                   }
              }
              
              // The acknowledgement number is always 0 and the checksums are left at 0; nothing
              // here computes them.
              dsl_data_out.writeInt          (0);  // Acknolegment Number
              dsl_data_out.writeShort        (sh_tcp_offset_ctrlflags);      // Offset(5) + Flags
              dsl_data_out.writeShort        (55555);   // Window-Size
              dsl_data_out.writeShort        (0); // checksum
              dsl_data_out.writeShort        (0); // Urgent
          }
          else if (inl_protocol == PROTOCOL_UDP)
          {
             if (bo_from_remote)
              {
                   dsl_data_out.writeShort   (in_port_remote);
                   dsl_data_out.writeShort   (in_port_local);
              }
              else
              {
                   dsl_data_out.writeShort   (in_port_local);
                   dsl_data_out.writeShort   (in_port_remote);
              }

              // Length of this UDP-paket including UDP Header.
              dsl_data_out.writeShort        (LEN_UDP_HEADER + dsl_record_header.in_len_data);  
              dsl_data_out.writeShort        (0); // checksum
          }
          
      }
      
     //-----------------------------------------------------------------------------------------
      /**
       * Write a (TCP)Packet to Tracefile.
     * @param byr_data       Buffer holding the data.
      * @param in_off        Offset of the data in the buffer.
     * @param in_len_data    Length of the data.
       * @param bo_from_remote TRUE: From remote side; FALSE: From local side.
     * @param inl_protocol   Protocol (TCP/UDP) of data.
       * @throws Exception
      */   
      
     synchronized
     public void m_write_packet(byte [] byr_data, int in_off,
                               int in_len_data, boolean bo_from_remote, int inl_protocol) throws Exception
     {
                m_write_packet(byr_data, in_off, in_len_data,
                           bo_from_remote, inl_protocol,0L);
     }
     //-----------------------------------------------------------------------------------------

     /**
      * Write a (TCP)Packet to Tracefile.
    * @param byr_data       Buffer holding the data.
     * @param in_off        Offset of the data in the buffer.
    * @param in_len_data    Length of the data.
      * @param bo_from_remote TRUE: From remote side; FALSE: From local side.
    * @param inl_protocol   Protocol (TCP/UDP) of data.
      * @param lol_time Timestamp; the current time is used instead.
      * @throws Exception
     */
       
    synchronized
    public void m_write_packet(byte [] byr_data, int in_off,
                              int in_len_data, boolean bo_from_remote,
                              int inl_protocol, long lol_time) throws Exception
    {
         if (!bo_enable_writing)
         {
              return;
         }
         
         if (str_file_path == null)
         {
             return;
         }

         if (!bo_first_writing_done)
         {
              // The first record triggers the backup and the global header, the same as for a SYN.
              bo_first_writing_done = m_do_first_writing();
         }
          
         record_header dsl_record_header = m_create_packet_header(in_len_data, inl_protocol, lol_time);

         FileOutputStream dsl_fouts = new FileOutputStream(str_file_path, true);
         DataOutputStream dsl_data_out = new DataOutputStream(dsl_fouts);

         // 0x5000 is data offset 5 with no flags set, which marks an ordinary data segment.
         m_write_enveloping_headers(dsl_record_header, dsl_data_out, bo_from_remote, (short) 0x5000, inl_protocol);

         // The payload is copied after the headers, cut as the record header says; in_off and
         // in_len_data must lie within byr_data.
         dsl_data_out.write(byr_data, in_off,  dsl_record_header.in_len_data);

         dsl_fouts.flush();
         dsl_fouts.close();
    }
    

     //-----------------------------------------------------------------------------------------
     /**
      * Write a FIN-packet to Tracefile.
      * @param bo_from_remote  TRUE: From remote side; FALSE: From local side.
      * @throws Exception
      */ 
     synchronized
     public void m_write_tcp_fin(boolean bo_from_remote) throws Exception
     {
          m_write_tcp_fin(bo_from_remote, 0L);
     }

     //-----------------------------------------------------------------------------------------
     /**
      * Write a FIN-packet to Tracefile.
      * @param bo_from_remote  TRUE: From remote side; FALSE: From local side.
      * @param lol_time Timestamp; the current time is used instead.
      * @throws Exception
      */ 
     synchronized
     public void m_write_tcp_fin(boolean bo_from_remote, long lol_time) throws Exception
     {
         if (!bo_enable_writing)
          {
               return;
         }
         
         if (str_file_path == null)
         {
              return;
         }

         if (!bo_first_writing_done)
         {
              bo_first_writing_done = m_do_first_writing();
         }

         record_header dsl_record_header  = m_create_packet_header(0, PROTOCOL_TCP, lol_time);

          FileOutputStream dsl_fouts = new FileOutputStream(str_file_path, true);
          DataOutputStream dsl_data_out = new DataOutputStream(dsl_fouts);

          // 0x5001 is data offset 5 with the FIN flag bit set.
          m_write_enveloping_headers(dsl_record_header, dsl_data_out, 
                bo_from_remote, (short) 0x5001, PROTOCOL_TCP);

          dsl_fouts.flush();
          dsl_fouts.close();
     }
}
