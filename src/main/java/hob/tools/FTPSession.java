package hob.tools;

import hob.comm.WSP_Auth;

import java.awt.Component;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class for one FTP session
 */
public class FTPSession
		implements Runnable {

	protected	String host;
	protected	int port;
	protected	String username;
	protected	String password;
	protected	String account;
	protected	int iSoTimeout = -1;
	protected	boolean bSSLsec = false;
	protected	boolean bUsePasvMode = false;
	protected	Component parent, tracer;

	/**
	 * @param	host		FTP Host
	 * @param	port		FTP Port
	 * @param	username	FTP Login Name
	 * @param	password	FTP Password
	 * @param	account		FTP Account
	 * @param	iSoTimeout	FTP Timeout in [msec]
	 * @param	bSSLsec		FTP secured?
	 * @param	bUsePasvMode	FTP Passive Mode
	 * @param	parent		parent component, e.g. for ssl socket
	 * @param	dsp_trace	transfer trace
	 */
	public	FTPSession(
				String host,
				int port,
				String username,
				String password, 
				String account,
				int iSoTimeout,
				boolean bSSLsec,
				boolean bUsePasvMode,
				Component parent,
				Component dsp_trace
				)
			throws Throwable {
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		this.account = account;
		this.iSoTimeout = iSoTimeout;
		this.bSSLsec = bSSLsec;
		this.bUsePasvMode = bUsePasvMode;
		this.parent = parent;
		// Only a TextArea is kept, because trace casts the tracer to TextArea. Any other component
		// disables tracing.
		this.tracer = null;
		if( dsp_trace != null && (dsp_trace instanceof TextArea) )
			this.tracer = dsp_trace;
		// The control connection is opened and the greeting checked here, so a constructed session
		// is always connected. Login is a separate call.
		try {
			connect();
		} catch ( Throwable e ) {
			close();
			throw e;
		}
	}
 	
	protected Socket sockCtrl;
	protected BufferedReader reader;
	protected BufferedWriter writer;
	protected ServerSocket srvDataSock = null;
	protected Socket sockData = null;
	public String sLineEnd = null;

	/**
	 * This releases the control connection if the session is collected without close.
	 */
	public void finalize(){
		close();
	}

	public void close() {
		// The writer is flushed before the socket closes so that buffered command bytes are not
		// lost. The reader needs no close of its own once the socket is closed.
		if( writer != null ) {
			try {
				writer.flush();
			} catch ( IOException e ) {
				System.out.println( "close()-writer: Exception" );
				// on purpose
			}
			writer = null;
		}
		reader = null;
		if( sockCtrl != null ) {
			try {
				sockCtrl.close();
			} catch ( IOException e ) {
				System.out.println( "close()-sockCtrl: Exception" );
				// on purpose
			}
			sockCtrl = null;
		}		
	}

	protected final void trace( char t, String message ) {
		if( tracer == null ) return;
		// The password is masked so that PASS lines never reach the trace.
		final String s_pass = "PASS";
		if( message.startsWith( s_pass ) )
			message = s_pass + " ...";
		((TextArea)tracer).setFont( ((TextArea)tracer).getFont().deriveFont( 1 ) );
		((TextArea)tracer).append( message + '\n' );
	}

	protected final void traceCommand( String command ) {
		trace( 'C' , command );
	}

	protected final void traceResponse( String response ) {
		trace( 'R' , response );
	}

	protected static final void throwUnexpectedResponse( String resp )
			throws IOException {
		throw new IOException( "Unexpected reply " + resp );	
	}

	public synchronized String recvResponse() throws IOException {
		// read response
		String first = reader.readLine();
		if( first == null ) { // peer has closed socket
			System.out.println( "recvResponse(): no response" );
			throw new IOException( "No response" );
		}			
		// A reply line needs three digits and a separator, as in "220 ready". The isResp checks
		// rely on charAt(0) existing.
		if( first.length() < 4 ) {
			System.out.println( "recvResponse(): response too short" );
			throw new IOException( "Response too short" );
		}
		char sep = first.charAt( 3 );
		// check number characters
		int firstDigit = Character.digit( first.charAt( 0 ), 10 );
		// The first digit must be 1 to 5. The fourth character must be a space for the last line
		// or '-' when more lines follow.
		if( firstDigit < 1 || firstDigit > 5 
				|| Character.digit( first.charAt( 1 ), 10 ) == -1
				|| Character.digit( first.charAt( 2 ), 10 ) == -1 
				|| !(Character.isSpaceChar( sep ) || sep == '-') )
			throw new IOException( "Invalid characters in response code" );
		// multiline
		if( sep == '-' ) {
			StringBuffer multiLine = new StringBuffer( first );
			String line;
			// Lines are read until one starts with the same three digits followed by a space, e.g.
			// "230-Hello" ... "230 Done". They are joined without separators, so the returned text
			// begins with the first line and its code is what the classifiers see.
			do {
				line = reader.readLine();
				if( line == null ) // peer has closed socket
					throw new IOException( "No response" );
				multiLine.append( line );
			} while( line != null 
					&& (line.length() < 4 ||
						! ( line.startsWith( first.substring( 0, 3 ) ) 
							&& Character.isSpaceChar( line.charAt( 3 ) ) ) ) );
			first = multiLine.toString();
		}			
		traceResponse( first );
		return first;
	}
	
	/** 
	 * Checks to see if the reply code represents a "preliminary" (i.e. "1xx") response.
	 *
	 * @param response The reply code to check
	 * @return True if the reply is a "preliminary" response, false if not.
	 */
	public static final boolean isRespPPreliminary( String response ) {
		return response.charAt( 0 ) == '1';
	}

	/** 
	 * Checks to see if the reply code represents a "complete" (i.e. "2xx") response.
	 *
	 * @param response The reply code to check
	 * @return True if the reply code represents a "complete" response, false if not.
	 */
	public static final boolean isRespPComplete( String response ) {
		return response.charAt( 0 ) == '2';
	}

	/**
	 * Checks to see if the reply represents an "intermediate" (i.e. "3xx") response.
	 *
	 * @param response The reply to check
	 * @return True if the reply represents an "intermediate" response, false if not.
	 */
	public static final boolean isRespPIntermediate( String response ) {
		return response.charAt( 0 ) == '3';
	}

	/** 
	 * Checks to see if the reply code represents a "transient" (i.e. "4xx") response.
	 *
	 * @param response The reply code to check
	 * @return True if the reply code represents a "transient" response, false if not.
	 */
	public static final boolean isRespNTransient( String response ) {
		return response.charAt( 0 ) == '4';
	}

	/** 
	 * Checks to see if the reply code represents a "permanent" (i.e. "5xx") response.
	 *
	 * @param response The reply code to check
	 * @return True if the reply code represents a "permanent" response, false if not.
	 */
	public static final boolean isRespNPermanent( String response ) {
		return response.charAt( 0 ) == '5';
	}

	/** 
	 * Checks to see if the reply code represents a "negative" (i.e. "4xx" or "5xx") response.
	 *
	 * @param response The reply code to check
	 * @return True if the reply code represents a "negative" response, false if not.
	 */
	public static final boolean isRespNegative( String response ) {
		return isRespNTransient( response ) || isRespNPermanent( response );
	}

	/** 
	 * Extract the pathname from a "PWD" reply.
	 *
	 * @param reply The reply string containing the pathname.
	 * @return The pathname. This method simply removes the leading and trailing
	 * \" characters and does unescaping of embedded characters. Null if no pathname
	 * can be found.
	 */
	public static final String extractPathName( String reply ) throws IOException {
		// The name is taken between the first and last double quote, else between single quotes.
		// Fewer than two quotes gives null.
		int pos1 = reply.indexOf( '"' );
		int pos2 = reply.lastIndexOf( '"' );
		if( pos2 - pos1 < 1 ) {
			pos1 = reply.indexOf( '\'' );
			pos2 = reply.lastIndexOf( '\'' );
			if( pos2 - pos1 < 1 )
				return null;
		}
		String pathname = reply.substring( pos1 + 1, pos2 );		
		pos1 = 0;
		// A doubled quote is collapsed to one and the kept quote is skipped, so 257 "/a""b"
		// created gives /a"b.
		while( (pos1 = pathname.indexOf( "\"\"", pos1 )) != -1 ) {
			pathname = pathname.substring( 0, pos1 ) + pathname.substring( pos1 + 1 );
			pos1++;
		}
		return pathname;  
	}

	public synchronized String sendCommand( String command )
			throws IOException {
		traceCommand( command );
		writer.write( command );
		// BufferedWriter.newLine writes the platform separator. Set sLineEnd, e.g. to "\r\n", to
		// send a fixed terminator instead.
		if( sLineEnd == null )
			writer.newLine();
		else
			writer.write( sLineEnd );
		writer.flush();
		return recvResponse();
	}
	
	public synchronized String sendStandardCommand( String command, boolean preliminaryOK )
			throws IOException {
		String resp = sendCommand( command );
		// A 4xx or 5xx reply becomes an IOException carrying the reply text. A 3xx is always
		// unexpected here, and a 1xx is unexpected unless preliminaryOK is set. A caller accepting
		// 1xx must read the final reply later, as transferDataStop does.
		if( isRespNegative( resp ) )
			throw new IOException( resp );
		if( ( !preliminaryOK && isRespPPreliminary( resp ) ) || isRespPIntermediate( resp ) )
			throwUnexpectedResponse( resp );
		return resp;
	}
	
	public synchronized String sendQuoteCommand( String command )
			throws IOException {
		String resp = sendCommand( command );
		if( isRespNegative( resp ) ) {
			throw new IOException( resp );
		}
		// After a 1xx, the final reply follows on the same connection and decides the outcome.
		if( isRespPPreliminary( resp ) ) {
			resp = recvResponse();
			if( isRespPPreliminary( resp ) || isRespNegative( resp ) )
				throw new IOException( resp );
		}
		return resp;
	}

	/**
	 * the basic conection process of the class.
	 */
	protected void connect() throws Throwable {
		sockCtrl = createSock( host, port, false );
		reader = new BufferedReader( new InputStreamReader( sockCtrl.getInputStream() ), 1024 );
		writer = new BufferedWriter( new OutputStreamWriter( sockCtrl.getOutputStream() ), 1024 );
		String resp = recvResponse();
		// A 1xx greeting announces a delay, and the next reply is the real greeting.
		if( isRespPPreliminary( resp ) )
			resp = recvResponse();
		if( isRespNegative( resp ) )
			throw new IOException( resp );				
		if( !isRespPComplete( resp ) )
			throwUnexpectedResponse( resp );
	}

	public synchronized void login() throws IOException {
		if( username == null )
			throw new NullPointerException( "user name required" );
		// A 2xx here means no password is needed. A 3xx asks for PASS, and a 3xx after PASS asks
		// for ACCT. A null password or account is sent as an empty argument.
		String resp = sendCommand( "USER " + username );			
		if( isRespPPreliminary( resp ) )
			throwUnexpectedResponse( resp );						
		if( isRespNegative( resp ) )
			throw new IOException( resp );						
		if( isRespPIntermediate( resp ) ) {
			resp = sendCommand( "PASS " + ( password == null ? "" : password ) );
			if( isRespPPreliminary( resp ) )
				throwUnexpectedResponse( resp );
			if( isRespNegative( resp ) )
				throw new IOException( resp );						
			if( isRespPIntermediate( resp ) )
				sendStandardCommand( "ACCT " + ( account == null ? "" : account ), false );
		}
	}
	
	public final Socket getPassiveSocket() throws Throwable {
		String resp = sendStandardCommand( "PASV", false );
		// extract the address and port
		int pos1 = resp.lastIndexOf( '(' );
		int pos2 = resp.lastIndexOf( ')' );
		// When the reply has no parentheses, the last blank-separated token is wrapped in them so
		// the same parsing applies.
		if( pos1 < 0 ) { // hier blank statt Klammern, etwas kunstlich
			int i = resp.lastIndexOf( " " );
			resp = resp.substring( 0, i ) + " (" + resp.substring( ++i ) + ")";
			pos1 = resp.lastIndexOf( '(' );
			pos2 = resp.lastIndexOf( ')' );
		}			
		// The shortest valid list, "0,0,0,0,0,0", is 11 characters long, which puts the
		// parentheses 12 apart.
		if( (pos2 - pos1) < 12 )
			throw new IOException( "PASV reply format error: " + resp );
		String str = resp.substring( pos1 + 1, pos2 );
		StringTokenizer st = new StringTokenizer( str, "," );
		int[] atpIpAddrPort = new int[6];
		int i;
		for( i = 0; i < 6 && st.hasMoreTokens(); i++ ) {
			atpIpAddrPort[i] = Integer.parseInt( st.nextToken() );
			if( atpIpAddrPort[i] < 0 || atpIpAddrPort[i] > 255 )
				throw new IOException( "PASV reply address error: " + resp );
		}
		// Exactly six numbers, each from 0 to 255, are required. The port is p1 * 256 + p2, so
		// 19,137 gives 5001.
		if( i != 6 )
			throw new IOException( "PASV reply address error: " + resp );
		// the data connection goes to the host of the control connection
		Socket sock =
			createSock( this.host,
						(atpIpAddrPort[4] << 8) + atpIpAddrPort[5],
						true );
		return sock;
	}
		
	public final void sendPORTcmd() throws Throwable {

		// Port 0 lets the system pick a free port. The control socket's local address is announced
		// so the server connects back over the same interface.
		srvDataSock = new ServerSocket( 0 );
		// accept ends after the session's timeout, as reads on its sockets do
		if( iSoTimeout >= 0 )
			srvDataSock.setSoTimeout( iSoTimeout );
		int nLclPort = srvDataSock.getLocalPort();
		InetAddress lclNetAddr = sockCtrl.getLocalAddress();
		StringBuffer portCmd = new StringBuffer( "PORT " );
		String hostAddr = lclNetAddr.getHostAddress(); // mit Punkten
		hostAddr = hostAddr.replace( '.', ',' );
		// The port is sent as high and low byte, so 5001 becomes 19,137.
		int nLclPortHigh = (nLclPort >> 8) & 0xFF;
		int nLclPortLow = nLclPort & 0xFF;
		portCmd.append( hostAddr + "," + nLclPortHigh + ',' + nLclPortLow );
		sendStandardCommand( portCmd.toString(), false );
	}

	/**
	 * This accepts exactly one connection for an active-mode transfer and always closes the
	 * listening socket afterwards. On failure sockData stays null, which transferDataStart checks
	 * after join.
	 */
	public void run() { // Listen Thread
		try {
			if( sockData != null ) {
				try {
					sockData.close();
				} catch ( Exception e ) {
					// on purpose
				}
			}
			sockData = null;
			if( srvDataSock != null )
				sockData = srvDataSock.accept();
			// As in createSock, the accepted data socket takes the delayed handshake, and not with
			// a remote-dialog VPN.
			if( sockData != null && bSSLsec && CHM.vRD_VPN == null )
				sockData = CHM.getSSLsock( sockData, sockData.getPort(), parent, false, false );
		} catch ( Throwable e ) {
			System.out.println( e );
			if( sockData != null ) {
				try {
					sockData.close();
				} catch ( Exception e1 ) {
					// on purpose
				}
			}
			sockData = null;
		}
		try {
			if( srvDataSock != null )
				srvDataSock.close();
		} catch ( IOException e ) {
			// on purpose
		}
		srvDataSock = null;
	}

	/*
	 * this is the thing to do when a file is to be either downloaded or uploaded:
	 * opens the data transfer channel (transferDataStart() ...transferDataStop())
	 * and returns the stream of the data socket (sockData)
	 */
	protected synchronized Object transferFileStart( boolean get, String remoteFile, boolean binary )
			throws Throwable {
		// The caller reads or writes the returned stream and must then call the matching stop
		// method, which reads the transfer's final reply.
		sendType( binary );
		transferDataStart( (get ? "RETR " : "STOR ") + remoteFile );
		return (get ? (Object)sockData.getInputStream() : (Object)sockData.getOutputStream());
	}

	/*
	 * the basics of the connection for the file to be transerred are made here :
	 * active way (client send PORT :transferDataStart) and listen ready for server connect
	 * or passive way (client send PASV command :transferDataStart) and connect to server
	 * at  reply ...
	 */
 	protected final void transferDataStart( String ftpCmd )
			throws Throwable {
		// Only one data transfer runs at a time. sockData must be cleared by transferDataStop or
		// an error path before the next transfer.
		if( sockData != null )
			throw new Exception ( "Error - another FTP data transfer transaction is in operation" );
		Thread dataThrd = null;
		try {
			if( bUsePasvMode )
				sockData = getPassiveSocket();
			else
				sendPORTcmd();
			// In active mode the listener thread must already be running when the command is sent,
			// because the server connects back as soon as it receives it.
			if( !bUsePasvMode ) {
				dataThrd = new Thread( this, "FTPSession-1" );
				dataThrd.setPriority( Thread.MAX_PRIORITY );
				dataThrd.start(); // accept sockData -> run()
			}
			String resp = sendStandardCommand( ftpCmd, true ); // Download or Upload
			// A 2xx reply without a 1xx first means the server finished without opening a data
			// channel.
			if( isRespPComplete( resp ) )
				throwUnexpectedResponse( resp ); // ( no data transfer and incorrect type of answer ) 
		    if( !bUsePasvMode ) { // PORT
		    	// This waits for accept, so sockData is either set or known to have failed before
		    	// returning.
		    	dataThrd.join();
		    	if ( sockData == null )
		    		throw new Exception( "Error in creating FTP data socket" );
		    } // else sockData was already opened above by passive way
		} catch ( IOException e ) {
			if( sockData != null ) {
				try {
					sockData.close();
				} catch ( Exception e1 ) {
					// on purpose
				}
				sockData = null;
			}
			// A listener still waiting in accept ends when its server socket closes. It is waited
			// for, so it clears the session's sockets before the next transfer sets new ones.
			ServerSocket srv = srvDataSock;
			if( srv != null )
				srv.close();
			if( dataThrd != null )
				dataThrd.join();
			// The same exception is rethrown with its stack trace reset to this point.
			throw (IOException)e.fillInStackTrace();
		}
	}

	public synchronized void transferFileStop() throws IOException {
		transferDataStop();
	}

	/*
	 * cleaning after the transfer
	 */
	public final void transferDataStop() throws IOException {
		// Closing the data socket ends the data stream, which for an upload tells the server the
		// file is complete. Only then does the final reply arrive, and anything but 2xx is an
		// error.
		if( sockData != null ) {
			try {
				sockData.close();
			} catch ( IOException e ) {
				// on purpose
			}
			sockData = null;
		}
		String resp = recvResponse();
		if( !isRespPComplete( resp ) )
			throw new IOException( resp );
	}

	public final InputStream getFileStart( String remoteFile, boolean binary )
			throws Throwable {
		return (InputStream)transferFileStart( true, remoteFile, binary );
	}

	public final void getFileStop() throws IOException {
		transferDataStop();
	}

	public final OutputStream putFileStart( String remoteFile, boolean binary )
			throws Throwable {
		return (OutputStream)transferFileStart( false, remoteFile, binary );
	}

	public final void putFileStop() throws IOException {
		transferFileStop();
	}

	public final String sendType( boolean binary ) throws IOException {
		return sendStandardCommand( "TYPE " + (binary ? 'I' : 'A'), false );
	}

	public final synchronized void logout() throws IOException {
		sendStandardCommand( "QUIT", false );
	}

	public final void delete( String name ) throws IOException {
		sendStandardCommand( "DELE " + name, false );
	}

	public final void changeDir( String dirName ) throws IOException {
		sendStandardCommand( "CWD " + dirName, false );
	}

	public final void changeDirParent() throws IOException {
		sendStandardCommand( "CDUP", false );
	}

	public final void rename( String from, String to ) throws IOException {
		if( from == null || from.length() == 0 )
			throw new NullPointerException( "Source file name required" );
		if( to == null || to.length() == 0 )
			throw new NullPointerException( "Destination file name required" );
		// RNFR needs a 3xx reply before RNTO is sent. A 2xx reply ends the method without sending
		// RNTO.
		String resp = sendCommand( "RNFR " + from );			
		if( isRespPPreliminary( resp ) ) // hat man Aufforderung oder Bitte um Daten
			throwUnexpectedResponse( resp );						
		if( isRespNegative( resp ) ) // nur Fehler 4xx und 5xx
			throw new IOException( resp );						
		if( isRespPIntermediate( resp ) ) { // 350 Requested file action pending further information.
			sendStandardCommand( "RNTO " + to, false );
		}
	}

	public final void removeDir( String dirName ) throws IOException {
		sendStandardCommand( "RMD " + dirName, false );
	}

	public final String makeDir( String dirName ) throws IOException {
		return extractPathName( sendStandardCommand( "MKD " + dirName, false ) );
	}

	public final String currentDir() throws IOException {
		return extractPathName( sendStandardCommand( "PWD", false ) );
	}

	/**
	 * Get FTP host OS and version.
	 *
	 * @return A string with the text of the SYST command - SPACE...
	 */
	public final String getHostOS() throws IOException {
		return sendStandardCommand( "SYST", false );
	}

	/**
	 * Aborts the transfer in progress.
 	 *
	 * This should be called during a transfer to cause the transfer
	 * to abort.
	 */
	public final void abort() throws IOException {
		sendStandardCommand( "ABOR", false );
	}

	/**
	 * List files in current directory.
	 *
	 * @param remFName File name to list
	 * @return File lines including datetimes and attributes.
	 */
 	public synchronized Vector listFile( String remFName ) throws Throwable {
		InputStream  is		= null;	
		BufferedReader br	= null;
		Vector vecLines		= new Vector( 30, 10 );
		String line			= null;

		try {
			int iml_1 = 0;
			is = listStart( remFName );
			br = new BufferedReader( new InputStreamReader( is ) );
			while( (line = br.readLine() ) != null ) {
				// Only the first ten lines go to the trace, followed by "...". All lines are still
				// returned.
				if ( iml_1 < 10 ) {
					traceResponse( line );
					if ( ++iml_1 == 10 ) { traceResponse( "..." ); }
				}
				vecLines.addElement( line );
			}
			br.close();

			listStop();
		} catch (Throwable ds_e) {
			if (null != br)
				br.close();
			// sockData is cleared so the next transfer is not refused as already running.
			if (sockData != null) {
				try { sockData.close(); } catch (IOException ex) {}
				sockData = null;
			}
			throw ds_e;
		}

		return vecLines;
	}

	/**
	 * List files in current directory.
	 *
	 * @param bLongFrmt nlst or list
	 * @return Directory lines.
	 */
 	public synchronized Vector listDir(boolean bLongFrmt) throws Throwable {
		InputStream  is		= null;	
		BufferedReader br	= null;
		Vector vecLines		= new Vector( 30, 10 );
		String line			= null;

		try {
			int iml_1 = 0;
			is = bLongFrmt ? listStart() : nlstStart();
			br = new BufferedReader( new InputStreamReader( is ) );
			while( (line = br.readLine() ) != null ) {
				// Tracing is capped at ten lines here, as in listFile.
				if ( iml_1 < 10 ) {
					traceResponse( line );
					if ( ++iml_1 == 10 ) { traceResponse( "..." ); }
				}
				vecLines.addElement( line );
			}
			br.close();

			listStop();
		} catch (Throwable ds_e) {
			if (null != br)
				br.close();
			// sockData is cleared so the next transfer is not refused as already running.
			if (sockData != null) {
				try { sockData.close(); } catch (IOException ex) {}
				sockData = null;
			}
			throw ds_e;
		}

		return vecLines;
	}

	/*
	 * Preliminary step of transferFileStart
	 * client gives back while Ready ... to transfer
	 */
	public synchronized InputStream listStart() throws Throwable {
		transferDataStart( "LIST" );
		return sockData.getInputStream();
	}

	/*
	 * Preliminary step of transferFileStart
	 * client gives back while Ready ... to transfer
	 */
	public synchronized InputStream listStart( String file ) throws Throwable {

		transferDataStart( "LIST " + file );
		return sockData.getInputStream();
	}

	public synchronized void listStop() throws IOException {

		transferDataStop();
	}

	public synchronized InputStream nlstStart() throws Throwable {

		transferDataStart( "NLST" );
		return sockData.getInputStream();
	}

	/**
	 * Creates a socket to host/port,
	 * via the remote dialog VPN, SSL or a plain socket.
	 */
	public final Socket createSock( String host , int port , boolean bDataSock )
			throws Throwable {

		Socket sock;
		// With a remote-dialog VPN, every connection goes through WSP_Auth using the startup
		// credentials, including data sockets, and bSSLsec is not applied.
		if( CHM.vRD_VPN != null ) { // VPN for remote dialog
			Startup ds_startup = CHM.get_startup();
			final String[] ap_user_pwd = new String[3];
			ap_user_pwd[0] = ds_startup.user;
			ap_user_pwd[1] = ds_startup.password;
			sock = WSP_Auth.connect_to(
				ap_user_pwd , "*" , 0 , host ,
				port , "SOCKS" , true , CHM.vRD_VPN , null );
		} else {
			// A data socket takes the delayed handshake: the server starts TLS on it only after
			// the transfer command.
			if( bSSLsec )
				sock = CHM.getSSLsock( host, port, parent, false, !bDataSock );
			else
				sock = CHM.m_get_socket(null, host, port);
		}
		// The default of -1 leaves the timeout unchanged, and 0 means no timeout, as with
		// Socket.setSoTimeout. The timeout applies to both control and data sockets.
		if( iSoTimeout >= 0 )
			sock.setSoTimeout( iSoTimeout );
		return sock;
	}
}
