package hob.tools.tracer;

/**
 * This holds the fields coming before the packet data.
 */
public class pcap_header{
	/**
	 * This indicates shortly the file type, the magic number.
	 * For pcap files, this is hex a1b2c3d4 or hex d4c3b2a1, depending on the byte order.
	 */
	public int		   	in_magic_number;
	public short		sh_version_major;
	public short		sh_version_minor;
	public int		   	in_thiszone;
	public int		   	in_sigfigs;
	public int		   	in_snaplen;
	public int		   	in_network;
		
	public pcap_header()
	{
		// Defaults: magic number a1b2c3d4, format version 2.4, zone offset and accuracy 0,
		// snapshot length 65535 (the same cap record_header puts on in_incl_len), and network 0.
		this(	0xa1b2c3d4,
						(short)2,
						(short)4,
						0,
						0,
						65535,
						0);
	}
	
	/**
	 * Initiates with defined values.
	 * @see pcap_header() for a sample.
	 */
	public pcap_header(	int		   	inl_magic_number,
						short		shl_version_major,
						short		shl_version_minor,
						int		   	inl_thiszone,
						int		   	inl_sigfigs,
						int		   	inl_snaplen,
						int		   	inl_network
	){
		super();
		in_magic_number = inl_magic_number;
		sh_version_major = shl_version_major;
		sh_version_minor = shl_version_minor;
		in_thiszone = inl_thiszone;
		in_sigfigs = inl_sigfigs;
		in_snaplen = inl_snaplen;
		in_network = inl_network;
	}
}
