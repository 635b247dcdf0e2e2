package hob.tools;

import java.awt.Button;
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
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import symantec.itools.awt.BorderPanel;

/**
 * dialog for IP printer data.
 *
 */
public class DlgPrnIP extends Dialog implements Proveable, ActionListener {
	// resources
	/**resource bundle of tools*/
	protected ResourceBundle resTools = null;
	
	// variables
	private ProveAid proveAid;
	/**
	 * Set to true by onCarry(true) each time the fields are filled.
	 */
	private boolean dirty;
	/**list of printers*/
	protected Vector prnLst;
	/**printer info-object: details from your instances*/
	protected PrnInfo prnInfo;
	/**this flag is true, when the user choose button Ok*/
	private boolean bAccepted;

	// components
	/**text field for printer name*/
	protected TextField name;
	/**text field for printer driver*/
	protected TextField drv;
	/**text field for printer IP*/
	protected TextField addr;
	/**text field for printer IP Port*/
	protected TextField ipPrt;
	/**button help*/
	protected Button btnHlp;
	
	//-------------------------------------------------------------------------------------------
	/**
	 * constructor for data received from your instances.
	 * @param parent instance of Frame
	 * @param prnLst list of printers
	 * @param prnInfo info-object: instance of PrnInfo
	 */
	public DlgPrnIP(Frame parent, Vector prnLst, PrnInfo prnInfo) {
		// Modal, so showing the dialog blocks the caller until it is closed.
		super(parent, true);

		// The fields are assigned before ProveAid is built, because onAddComps, onCarry and
		// onProve read them.
		this.prnLst = prnLst;
		// Edits go to the clone; getPrnInfo returns the clone, never the argument.
		if(prnInfo == null)
			this.prnInfo = null;
		else
			this.prnInfo = (PrnInfo)prnInfo.clone();
		bAccepted = false;
		
		try {
			// If the bundle is missing, the error is only logged and resTools stays null.
			resTools = CHM.getResourceBundle("hob.tools.res.ResTools");
		} catch(MissingResourceException e)
			{ System.err.println("MessageDialog - "+e.getLocalizedMessage()); }

		// initialize the proof-aid
		proveAid = new ProveAid(this, false, this);
		proveAid.carry();
	}
	//-------------------------------------------------------------------------------------------
	public final boolean isDirty() { return dirty; }
	public final void setDirty(boolean dirty) { this.dirty = dirty; }
	//-------------------------------------------------------------------------------------------
	/**
	 * called when components needs to be added to the dialog. 
	 * It is necessary to override this method and to add all components to the dialog.
	 */
	public void onAddComps() {
		setTitle(CHM.getResourceString(resTools, "\u0204"));

		Dimension d = CHM.getResourceDim(resTools, "\u0233");
		// The extra 50 pixels are for the name and driver rows, which exist only with a printer
		// list.
		setSize(d.width, d.height + ((prnLst==null)? 0 : 50));
		setBackground(SystemColor.control);
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		BorderPanel bp = new BorderPanel(0);

		gbc.weightx = 1.0; 
		gbc.weighty = 1.0; 
		// RELATIVE leaves the last column for the buttons, and a height of 3 spans OK, Cancel and
		// Help.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.gridheight = 3;
		gbc.insets = new Insets(0,0,0,0);
		gbc.fill = GridBagConstraints.BOTH;
		add(bp, gbc);
		bp.setLayout(new GridBagLayout());

			gbc.weightx = 0.0; 
			gbc.weighty = 1.0; 
			gbc.gridheight = 1;
			gbc.insets = new Insets(6, 6, 6, 6);
			gbc.fill = GridBagConstraints.HORIZONTAL;
		
			Label nLbl = null, dLbl = null;
			// Without a printer list, name and drv stay null; later uses check prnLst first.
			if(prnLst != null) {
				nLbl = new Label(CHM.getResourceString(resTools, "\u0207"));
				bp.add(nLbl, gbc);
				name = new TextField();
				gbc.weightx = 1.0; 
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				if(prnLst != null)
					bp.add(name, gbc);
			
				dLbl = new Label(CHM.getResourceString(resTools, "\u0208"));
				gbc.weightx = 0.0; 
				gbc.gridwidth = GridBagConstraints.RELATIVE;
				bp.add(dLbl, gbc);
				drv = new TextField();
				gbc.weightx = 1.0; 
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				bp.add(drv, gbc);
			
				TFHandler.register(name, 0, 260);
				TFHandler.register(drv, 0, 260);
			}
			
			Label aLbl = new Label(CHM.getResourceString(resTools, "\u020b"));
			gbc.weightx = 0.0; 
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			// The address row is next to last and the port row, with REMAINDER, is the last row of
			// the panel.
			gbc.gridheight = GridBagConstraints.RELATIVE;
			bp.add(aLbl, gbc);
			
			addr = new TextField();
			gbc.weightx = 1.0; 
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			bp.add(addr, gbc);
			
			Label iLbl = new Label(CHM.getResourceString(resTools, "\u020c"));
			gbc.weightx = 0.0; 
			gbc.gridwidth = GridBagConstraints.RELATIVE;
			gbc.gridheight = GridBagConstraints.REMAINDER;
			bp.add(iLbl, gbc);
			
			ipPrt = new TextField();
			gbc.weightx = 1.0; 
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			bp.add(ipPrt, gbc);
			
		// ok- and cancel-buttons
		gbc.weightx = 0.0; 
		gbc.weighty = 0.0; 
		gbc.gridheight = 1;
		// Each add copies the constraints, so changing insets.top does not affect components added
		// earlier.
		gbc.insets.top = 10;
		add(proveAid.makeOkButton(CHM.getResourceString(resTools, "\u0100")), gbc);
		gbc.gridheight = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets.top = 6;
		add(proveAid.makeCancelButton(CHM.getResourceString(resTools, "\u0101")), gbc);

		btnHlp = new Button(CHM.getResourceString(resTools, "\u0104"));
		gbc.weighty = 1.0; 
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTH;
		add(btnHlp, gbc);

		TFHandler.register(addr, 0, 260);
		TFHandler.register(ipPrt, 1, 5);

		btnHlp.addActionListener(this);
	}
	//-------------------------------------------------------------------------------------------
	/**
	 * called when data needs to be set to or taken from the components of the dialog.
	 * It is necessary to override this method and to carry all fields with data.
	 * @param load true to set the data to the fields, false to take the data from them
	 */
	public final void onCarry(boolean load) {
		if(load) {
// called for setting data to fields
			if(prnInfo != null) {
				if(prnLst != null) {
					name.setText(prnInfo.name);
					drv.setText(prnInfo.drv);
				}
				addr.setText(prnInfo.ipAdr);
				ipPrt.setText(Integer.toString(prnInfo.ipPort));
			} else
				setDefaults();
			setDirty(true);
		} else {
//called from here to take data from the fields
			if(prnInfo == null)
				prnInfo = new PrnInfo();
			// printer type: IP
			prnInfo.type = 3;
			if(prnLst != null) {
				prnInfo.name = ProveAid.carryStrFld(name, 1, 260);
				prnInfo.drv = ProveAid.carryStrFld(drv, 1, 260);
			}
			prnInfo.ipAdr = ProveAid.carryStrFld(addr, 1, 260);
			prnInfo.ipPort = ProveAid.carryIntFld(ipPrt, 1, 65535);
			
			bAccepted = true;
		}
	}
	//-------------------------------------------------------------------------------------------
	/*
	 * called when all data needs to be checked for preventing wrong input.
	 */
	public final void onProve() throws ProveException {
		// A name counts as a duplicate if it matches a list entry, unless it equals the name being
		// edited. When prnInfo is null, any match is rejected.
		if(prnLst != null) {
			// test, if member-name is valid
			ProveAid.proveStrFld(name, 1, 260);
			int i;
			for(i=0; i<prnLst.size(); i++) {
				PrnInfo prnI = (PrnInfo)prnLst.elementAt(i);
				if((prnInfo == null || !name.getText().equals(prnInfo.name)) && name.getText().equals(prnI.name))
					break;
			}
			// i equals the size only when the loop found no duplicate.
			if(i < prnLst.size())
				throw new ProveException(CHM.msgFormat(CHM.getResourceString(resTools, "\u0212"), 
																							new Object[] {name.getText()}), name);

			// test driver
			ProveAid.proveStrFld(drv, 1, 260);
		}
		
		// test IP
		ProveAid.proveStrFld(addr, 1, 260);
		// The port must be an integer from 1 to 65535.
		ProveAid.proveIntFld(ipPrt, 1, 65535);
	}
	//-------------------------------------------------------------------------------------------
	/**
	 * overridden for placing code that enables/disables components.
	 * */
	public final void onGreyComps() {
	}
//-------------------------------------------------------------------------------------------
	public void setDefaults() {
		// 9100 is the default port shown for a new IP printer.
		ipPrt.setText(Integer.toString(9100));
	}
//-------------------------------------------------------------------------------------------
	/**
	 * overridden from ActionListener. Called, when someone press one of the buttons of the dialog.
	 * @param e action-event-object with informations about the event
	 */
	public void actionPerformed(ActionEvent e) {
		// The help bundle is looked up as resBundle first, then resBundleClassic, then resTools.
		if(e.getSource().equals(btnHlp)) {
			ResourceBundle resTemp = null;
			resTemp = (ResourceBundle) HobContext.getFeature("resBundle");
			if (resTemp==null)
				resTemp = (ResourceBundle) HobContext.getFeature("resBundleClassic");
			
			CHM.showDoc(resTemp==null?resTools:resTemp, "DlgPrnIP.html");
		}
	}
//-------------------------------------------------------------------------------------------
	public boolean getAccepted() { return bAccepted; }
	/**
	 * Null if no PrnInfo was passed in and the data was never taken from the fields.
	 */
	public PrnInfo getPrnInfo() { return prnInfo; }
//-------------------------------------------------------------------------------------------
}
