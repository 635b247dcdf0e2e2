package hob.tools;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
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
 * dialog for print file data.
 *
 */
public class DlgPrnFile extends Dialog implements Proveable, ActionListener {
	// resources
	/**resource bundle of tools*/
	protected ResourceBundle resTools = null;
	/**
	 * When true, the mode and prompt checkboxes are left out of the layout and onGreyComps
	 * disables them; they are still created, so onCarry can use them.
	 */
	private boolean bJWTClassic = false;
	
	// variables
	private ProveAid proveAid;
	/**
	 * Set to true by onCarry(true) each time the fields are filled.
	 */
	private boolean dirty;
	/**list of printers*/
	protected Vector<?> prnLst;
	/**printer info-object: details from your instances*/
	protected PrnInfo prnInfo;
	/**this flag is true, when the user choose button Ok*/
	private boolean bAccepted;

	// components
	/**text field for printer name*/
	protected TextField name;
	/**text field for output file name*/
	protected TextField file;
	/**text field for printer driver*/
	protected TextField drv;
	/**button help*/
	protected Button btnHlp;
	/**button to choose the output file*/
	protected Button btnFile;
	/**checkbox prompt for info*/
	protected Checkbox prompt;
	/**
	 * apnd, fileNum and replace share one CheckboxGroup, so at most one is on; they map to fileMde
	 * 0, 1 and 2.
	 */
	protected Checkbox apnd;
	protected Checkbox fileNum;
	protected Checkbox replace;
	
	//-------------------------------------------------------------------------------------------
	/**
	 * constructor for data received from your instances.
	 * @param parent instance of Frame
	 * @param prnLst list of printers
	 * @param prnInfo info-object: instance of PrnInfo
	 */
	public DlgPrnFile(Frame parent, Vector<?> prnLst, PrnInfo prnInfo) {
		// Modal, so showing the dialog blocks the caller until it is closed.
		super(parent, true);

		init(parent, prnLst, prnInfo);
	}
	//-------------------------------------------------------------------------------------------
	/**
	 * initializes the dialog
	 * @param parent instance of Frame
	 * @param prnLst list of printers
	 * @param prnInfo info-object: instance of PrnInfo
	 */
	public void init(Frame parent, Vector<?> prnLst, PrnInfo prnInfo) {
		// The fields are assigned before ProveAid is built, because onAddComps, onCarry and
		// onProve read prnLst, prnInfo and resTools.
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
		Dimension d = CHM.getResourceDim(resTools, "\u0234");
		// The extra 60 pixels make room for the name and driver rows, which exist only when prnLst
		// is non-null; for example a height of 200 becomes 260.
		setSize(d.width, d.height + ((prnLst==null)? 0 : 60));
		setBackground(SystemColor.control);
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		BorderPanel bp = new BorderPanel(0);

		gbc.weightx = 1.0; 
		gbc.weighty = 1.0; 
		// RELATIVE leaves the last column for the OK, Cancel and Help buttons, and a height of 3
		// spans their three rows.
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
			// Without a printer list, name and drv stay null; every later use of them is guarded
			// by the same prnLst check.
			if(prnLst != null) {
				nLbl = new Label(CHM.getResourceString(resTools, "\u0207"));
				gbc.gridwidth = 1;
				bp.add(nLbl, gbc);
				name = new TextField();
				gbc.weightx = 1.0; 
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				if(prnLst != null)
					bp.add(name, gbc);
			
				dLbl = new Label(CHM.getResourceString(resTools, "\u0208"));
				gbc.weightx = 0.0; 
				gbc.gridwidth = 1;
				bp.add(dLbl, gbc);
				drv = new TextField();
				gbc.weightx = 1.0; 
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				bp.add(drv, gbc);
			
				TFHandler.register(name, 0, 260);
				TFHandler.register(drv, 0, 260);
			}
			
			dLbl = new Label(CHM.getResourceString(resTools, "\u0213"));
			gbc.weightx = 0.0; 
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			bp.add(dLbl, gbc);
			
			file = new TextField();
			// The file field spans columns 1 to 3, the browse button takes column 4, and the
			// checkboxes below use columns 1 to 3.
			gbc.gridx = 1;
			gbc.weightx = 3.0; 
			gbc.gridwidth = 3;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.EAST;
			bp.add(file, gbc);
			
			btnFile = new Button(CHM.getResourceString(resTools, "\u0217"));
			gbc.gridx = 4;
			gbc.weightx = 0.0; 
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			bp.add(btnFile, gbc);

			CheckboxGroup chkGrp = new CheckboxGroup();

			// Append is the initial choice, so a fileMde outside 0..2 leaves append selected on
			// load.
			apnd = new Checkbox(CHM.getResourceString(resTools, "\u0214"), true, chkGrp);
			gbc.gridx = 1;
			gbc.weightx = 0.0; 
			gbc.gridwidth = 1;
			// RELATIVE puts the mode row next to last; prompt below uses REMAINDER and takes the
			// last row.
			gbc.gridheight = GridBagConstraints.RELATIVE;
			gbc.anchor = GridBagConstraints.WEST;
			if (!bJWTClassic)
				bp.add(apnd, gbc);

			fileNum = new Checkbox(CHM.getResourceString(resTools, "\u0215"), false, chkGrp);
			gbc.gridx = 2;
			if (!bJWTClassic)
				bp.add(fileNum, gbc);
			
			replace = new Checkbox(CHM.getResourceString(resTools, "\u0216"), false, chkGrp);
			gbc.gridx = 3;
			gbc.weightx = 1.0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			if (!bJWTClassic)
				bp.add(replace, gbc);
			
			prompt = new Checkbox(CHM.getResourceString(resTools, "\u021c"));
			gbc.gridx = 1;
			gbc.gridheight = GridBagConstraints.REMAINDER;
			gbc.anchor = GridBagConstraints.WEST;
			if (!bJWTClassic)
				bp.add(prompt, gbc);
			
		// ok- and cancel-buttons
		gbc.weightx = 0.0; 
		gbc.weighty = 0.0; 
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		// Each add copies the constraints, insets included, so changing insets.top here does not
		// move components added earlier.
		gbc.insets.top = 10;
		gbc.fill = GridBagConstraints.HORIZONTAL;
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
		
		setTitle(CHM.getResourceString(resTools, "\u0205"));

		if(prnLst != null)
			TFHandler.register(name, 0, 260);
		TFHandler.register(file, 0, 260);

		btnHlp.addActionListener(this);
		btnFile.addActionListener(this);
	}
	//-------------------------------------------------------------------------------------------
	/**
	 * called when data needs to be set to or taken from the components of the dialog.
	 * It is necessary to override this method and to carry all fields with data.
	 * @param load true to set the data to the fields, false to take the data from them
	 */
	public final void onCarry(boolean load) {
		// A null prnInfo leaves every field at its initial state.
		if(load) {
// called for setting data to fields
			if(prnInfo != null) {
				if(prnLst != null) {
					name.setText(prnInfo.name);
					drv.setText(prnInfo.drv);
				}
				file.setText(prnInfo.fileNme);
				// file mode: 0 append, 1 numerate, 2 replace
				switch(prnInfo.fileMde){
					case 0:
						apnd.setState(true);
						break;
					case 1:
						fileNum.setState(true);
						break;
					case 2:
						replace.setState(true);
						break;
				}
				prompt.setState(prnInfo.prompt);
			}
			setDirty(true);
		} else {
//called from here to take data from the fields
			if(prnInfo == null)
				prnInfo = new PrnInfo();
			// printer type: file
			prnInfo.type = 4;
			if(prnLst != null) {
				// The same 1..260 limits as in onProve, so data that passed the check is carried
				// unchanged.
				prnInfo.name = ProveAid.carryStrFld(name, 1, 260);
				prnInfo.drv = ProveAid.carryStrFld(drv, 1, 260);
			}
			prnInfo.fileNme = ProveAid.carryStrFld(file, 1, 260);
			// If no mode is selected, fileMde keeps its previous value.
			if (apnd.getState())
				prnInfo.fileMde = 0;
			else if (fileNum.getState())
				prnInfo.fileMde = 1;
			else if (replace.getState())
				prnInfo.fileMde = 2;
			prnInfo.prompt = prompt.getState();
			
			// Set only when the data is taken from the fields, so getAccepted is false after a
			// cancel.
			bAccepted = true;
		}
	}
	//-------------------------------------------------------------------------------------------
	/*
	 * called when all data needs to be checked for preventing wrong input.
	 */
	public final void onProve() throws ProveException {
		// A name counts as a duplicate if it matches an entry in the list, unless it equals the
		// name being edited. When prnInfo is null, any match is rejected.
		if(prnLst != null) {
			// test, if member-name is valid
			ProveAid.proveStrFld(name, 1, 260);
			int i;
			for(i=0; i<prnLst.size(); i++) {
				PrnInfo prnI = (PrnInfo)prnLst.elementAt(i);
				if((prnInfo == null || !name.getText().equals(prnInfo.name)) && name.getText().equals(prnI.name))
					break;
			}
			// The loop ends with i equal to the size only when no duplicate was found.
			if(i < prnLst.size())
				throw new ProveException(CHM.msgFormat(CHM.getResourceString(resTools, "\u0212"), 
																							new Object[] {name.getText()}), name);

			// test driver
			ProveAid.proveStrFld(drv, 1, 260);
		}
		
		// test file
		ProveAid.proveStrFld(file, 1, 260);
	}
	//-------------------------------------------------------------------------------------------
	/**
	 * overridden for placing code that enables/disables components.
	 * */
	public final void onGreyComps() {
		prompt.setEnabled(!bJWTClassic);
		apnd.setEnabled(!bJWTClassic);
		fileNum.setEnabled(!bJWTClassic);
		replace.setEnabled(!bJWTClassic);
	}
//-------------------------------------------------------------------------------------------
	/**
	 * overridden from ActionListener. Called, when someone press one of the buttons of the dialog.
	 * @param ae action-event-object with informations about the event
	 */
	public void actionPerformed(ActionEvent ae) {
		// The help bundle is looked up as resBundle first, then resBundleClassic, then resTools as
		// a last resort.
		if(ae.getSource().equals(btnHlp)) {
			ResourceBundle resTemp = null;
			resTemp = (ResourceBundle) HobContext.getFeature("resBundle");
			if (resTemp==null)
				resTemp = (ResourceBundle) HobContext.getFeature("resBundleClassic");
			
			CHM.showDoc(resTemp==null?resTools:resTemp, "DlgPrnFile.html");
		} 
		else if (ae.getSource()==btnFile) {
			FileDialog fd = new FileDialog(AHM.getNearestFrame(this), 
																		 CHM.getResourceString(resTools, "\u0205"), 
																		 FileDialog.SAVE);
			fd.setVisible(true);
			// getFile is null when the user cancels, and the file field is then left as it was.
			if (fd.getFile()!=null)
				file.setText(fd.getDirectory()+fd.getFile());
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
