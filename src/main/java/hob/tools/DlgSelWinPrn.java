/*
 * A modal dialog for choosing a Windows printer. It fills a Choice with printer names and shows
 * the matching port in a read-only field. The printer list comes as one flat array from
 * Hobjni.getPrtList() when onCarry(true) runs. After that, every change of selection looks the
 * port up again in that array. onCarry(false) records acceptance, and the caller reads it with
 * getAccepted() together with the chosen name and port.
 */
package hob.tools;

import hob.comm.Hobjni;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import symantec.itools.awt.BorderPanel;

/**
 * dialog for selection windows printer; use frame parent only
 */
public class	DlgSelWinPrn
		extends
			Dialog
		implements // inheritance:
			Proveable,
			ActionListener,
			ItemListener {

	protected ResourceBundle resTools = null;
	private		ProveAid	proveAid;
	private		boolean	dirty;

	public final boolean isDirty() { return dirty; }
	public final void setDirty( boolean b ) { dirty = b; }

	/**
	 * Entries come in groups of three. Printer k has its name at 3k and its port at 3k+1; for k=1
	 * that is indexes 3 and 4. The third slot of each group is not read here.
	 */
	private String[] prnsNamePort = null;
	private boolean bAccepted = false;

	protected	Choice name;
	protected	TextField port;
	protected	Button btnHlp;

	/**
	 * Constructor
	 */
	public	DlgSelWinPrn( Frame parent ) {
		super( parent, true );
		try {
			// If the bundle is missing, resTools stays null and every later resource lookup is
			// passed null.
			resTools = CHM.getResourceBundle( "hob.tools.res.ResTools" );
		} catch ( MissingResourceException mre ) {
			System.err.println( "DlgSelWinPrn - " + mre.getLocalizedMessage() );
		} 
		proveAid = new ProveAid( this, false, this );
		proveAid.carry();
	}

	public void onAddComps() {
		Dimension dim = CHM.getResourceDim( resTools, "\u0236" );
		setSize( dim.width, dim.height );
		setBackground( SystemColor.control );
		setLayout( new GridBagLayout() );
		
		GridBagConstraints gc = new GridBagConstraints();
		BorderPanel bp0 = new BorderPanel( 0 );
		bp0.setLayout( new GridBagLayout() );
		// In GridBagConstraints, gridheight 0 means REMAINDER and RELATIVE means next-to-last. So
		// bp0 spans every row of the dialog, and the button column sits to its right.
		gc.weightx = gc.weighty = 1; gc.gridwidth = GridBagConstraints.RELATIVE; gc.gridheight = 0;
		gc.insets = new Insets( 5, 5, 5, 5 ); gc.fill = GridBagConstraints.BOTH;
		add( bp0, gc );

		Label lblPort = new Label( CHM.getResourceString( resTools, "\u021f" ) );
		gc.weightx = 0.; gc.insets.right = gc.insets.bottom = 0; gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridheight = GridBagConstraints.RELATIVE; gc.gridwidth = GridBagConstraints.RELATIVE;
		bp0.add( lblPort, gc );
		port = new TextField();
		gc.weightx = 1.; gc.insets.left = 0; gc.insets.right = 5; gc.gridwidth = 0;
		bp0.add( port, gc );
		port.setEditable( false );
		Label lblName = new Label( CHM.getResourceString( resTools, "\u0227" ) );
		gc.weightx = 0.; gc.insets.top = 0; gc.insets.left = 5; gc.insets.bottom = 0;
		gc.insets.right = 0; gc.gridwidth = GridBagConstraints.RELATIVE; gc.gridheight = 0;
		bp0.add( lblName, gc );
		name = new Choice();
		gc.insets.left = 0; gc.insets.right = 5; gc.weightx = 1; gc.gridwidth = 0;
		bp0.add( name, gc );
		
		// The buttons stack in the last column. OK takes one row, Cancel is next-to-last, and help
		// takes the remainder.
		gc.weightx = gc.weighty = 0; gc.insets.top = 15; gc.gridheight = 1; gc.anchor = GridBagConstraints.NORTH;
		add( proveAid.makeOkButton( CHM.getResourceString( resTools, "\u0100" ) ), gc );
		gc.gridheight = GridBagConstraints.RELATIVE; gc.insets.top = 10;
		add( proveAid.makeCancelButton( CHM.getResourceString( resTools, "\u0101" ) ), gc );
		btnHlp = new Button( CHM.getResourceString( resTools, "\u0104" ) );
		gc.gridheight = 0; add( btnHlp, gc );
		setTitle( CHM.getResourceString( resTools, "\u021b" ) );

		name.addItemListener( this );
		btnHlp.addActionListener( this );
	}

	public final void onCarry( boolean warry ){
		if( warry ){
			try {
				Hobjni hobjni = new Hobjni( CHM.m_OurHome );
				prnsNamePort = hobjni.getPrtList();
				if( prnsNamePort != null ){
					for( int i = 0; i < prnsNamePort.length; i += 3 )
						name.addItem( prnsNamePort[i] );
					// On a zero-length list, select(0) throws and the catch below handles it. The
					// dialog then opens with no entries.
					name.select( 0 );
					port.setText( prnsNamePort[name.getSelectedIndex() * 3 + 1] );
				}
			} catch ( Throwable e ) {
				// Any failure, including one inside the native call, is only printed. The dialog
				// keeps whatever names were already added.
				System.err.println( e );
				// on purpose
			}
			// The dialog is marked dirty whether or not the list loaded.
			setDirty( true );
		} else
			bAccepted = true;
	}

	public final void onProve() throws ProveException {}

	public final void onGreyComps() {
	}

	public void actionPerformed( ActionEvent e ) {
		if( e.getSource().equals( btnHlp ) ) {
			// Help comes from the context's "resBundle" feature when one is set, otherwise from
			// resTools.
			CHM.showDoc(
				( (ResourceBundle)HobContext.getFeature( "resBundle" ) == null )
				? resTools
				: (ResourceBundle)HobContext.getFeature( "resBundle" ),
				"DlgSelWinPrn.html", true );
		}
	}

	public void itemStateChanged( ItemEvent e ) {
		if( e.getSource().equals( name ) ) {
			if( prnsNamePort != null ) {
				// The selected index k maps to slot 3k+1. The null check covers a list that never
				// loaded.
				port.setText( prnsNamePort[name.getSelectedIndex() * 3 + 1] );
			}
		}
	}

	// access
	public boolean getAccepted() { return bAccepted; }
	public String getPort() { return port.getText(); }
	/**
	 * This overrides Component.getName and returns the selected printer. It is null when the
	 * Choice is empty.
	 */
	public String getName() { return name.getSelectedItem(); }		
}
