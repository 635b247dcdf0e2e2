/*
 * Shows a modal dialog for editing one printer entry saved with type 0. The entry holds an output
 * port, an optional native Windows printer name, a prompt flag and a flag for printing to the
 * Windows default printer. Name and driver fields exist only when a list of existing entries is
 * passed; the name is then checked against that list for duplicates. init stores a clone of the
 * given PrnInfo, tries to load the hobjni native library, hands the dialog to a ProveAid as its
 * Proveable and calls carry(). In device mode the port row is left out, and the select button
 * opens a native printer dialog on a separate thread that stores the returned device mode in
 * prnInfo.
 */
package hob.tools;

import hob.comm.Hobjni;
import hob.tools.logging.Log;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import symantec.itools.awt.BorderPanel;

public class DlgPrnPrt extends Dialog implements Proveable, ActionListener, ItemListener, Runnable
{
  protected ResourceBundle resTools = null;
  private   ProveAid       proveAid;
  private   boolean        dirty;

  /**
   * Non-null means the name and drv fields are created, and every use of those two fields is
   * guarded by this check.
   */
  protected Vector  prnLst;
  protected PrnInfo prnInfo;
  private   boolean bAccepted;
  /**
   * True only when the native object answered getComputerName and CHM.osType is 0. It gates the
   * default-printer checkbox and the select button.
   */
  protected boolean bHobjni     = false;
  /**
   * Initialized false and never assigned in this class, so every test of it takes the false path.
   */
  private   boolean bJWTClassic = false;
  /**
   * Leaves out the port label and field, and routes the select button to the native dialog in run.
   */
  private   boolean bDevMode    = false;

  protected TextField name;
  protected TextField drv;
  protected Label     lblPort;
  protected TextField prt;
  protected TextField winNative;
  protected Label     winNativeLbl;
  protected Button    selWinPrn;
  protected Checkbox  prompt;
  protected Checkbox  toWinDefPrn;
  protected Button    btnHlp;
  private   String    title=null; // Resource-Schluessel der Titelzeile

  public DlgPrnPrt(Frame parent, Vector prnLst, PrnInfo prnInfo, String title, boolean bDevMode)
  {
    super(parent, true);
    this.title = title;
    this.bDevMode = bDevMode;
    init(parent,prnLst,prnInfo);
  }

  public DlgPrnPrt(Frame parent, Vector prnLst, PrnInfo prnInfo)
  {
    super(parent, true);
    init(parent,prnLst,prnInfo);
  }

  public void init(Frame parent, Vector prnLst, PrnInfo prnInfo)
  {
    this.prnLst=prnLst;

    if (prnInfo == null)
       this.prnInfo=null;
    else
       this.prnInfo=(PrnInfo)prnInfo.clone();

    bAccepted=false;

    try
    {
      resTools = CHM.getResourceBundle("hob.tools.res.ResTools");
    }
    catch (MissingResourceException e)
    {
      System.err.println("DlgPrnPrt - " + e.getLocalizedMessage());
    }
    if (bJWTClassic == false) {
        try
        {
            // A result of -1 or an exception is only logged. The dialog still opens, and the
            // native probe in onAddComps then decides bHobjni.
            if (CHM.loadNative(getClass(), "hobjni", 4) == -1) {
                Log.ds_log.m_log(null, 900, "hob.tools.DlgPrnPrt - hobjni.dll was not installed", "1001", null);
            }
        }
        catch (Exception ds_e)
        {
            Log.ds_log.m_log(null, 900, "hob.tools.DlgPrnPrt - hobjni.dll was not installed", "1002", ds_e);
        }
    }

    // Routinen zum Editieren und Anzeigen von Daten implementieren
    proveAid = new ProveAid(this,false,this);
    proveAid.carry();
  }

  //---------- Interface Proveable -------------------------------------------------------------
  public final boolean isDirty()
  {
    return dirty;
  }

  public final void setDirty(boolean dirty)
  {
    this.dirty=dirty;
  }

  public void onAddComps()
  {
	// Any Throwable, such as a native library that failed to load, is printed and leaves bHobjni
	// false.
	try {
       Hobjni hobjni = new Hobjni(CHM.m_OurHome);
	   hobjni.getComputerName();
	   if (CHM.osType == 0) bHobjni = true;
	}
	catch (Throwable e) {
	  System.err.println(e);
	}

    Dimension d = CHM.getResourceDim(resTools,"\u0235");
    // 50 extra pixels make room for the name and driver rows added when a list is given.
    setSize(d.width,d.height+(prnLst==null ? 0 : 50));
    setBackground(SystemColor.control);
    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();

    BorderPanel bp = new BorderPanel(0);

    gbc.weightx    = 1.0;
    gbc.weighty    = 1.0;
    gbc.insets.right = 5;
    gbc.gridwidth  = GridBagConstraints.RELATIVE;
    // gridheight 0 is REMAINDER, so the panel spans all rows and the buttons stack in the column
    // beside it.
    gbc.gridheight = 0;
    gbc.fill       = GridBagConstraints.BOTH;
    add(bp, gbc);
    bp.setLayout(new GridBagLayout());

    gbc.fill       = GridBagConstraints.HORIZONTAL;
    gbc.insets.top = 5;

    if (prnLst!=null)
    { Label nLbl = new Label(CHM.getResourceString(resTools,"\u0207"));
      gbc.weightx    = 0.0;
      gbc.insets.left  = 5;
      gbc.insets.right = 0;
      gbc.gridheight = 1;
      gbc.gridwidth  = 1;
      bp.add(nLbl, gbc);
      name=new TextField();
      gbc.weightx    = 1.0;
      gbc.insets.left  = 0;
      gbc.insets.right = 5;
      gbc.gridwidth  = GridBagConstraints.REMAINDER;
      bp.add(name,gbc);
      Label dLbl = new Label(CHM.getResourceString(resTools,"\u0208"));
      gbc.weightx    = 0.0;
      gbc.insets.left  = 5;
      gbc.insets.right = 0;
      gbc.gridwidth  = 1;
      bp.add(dLbl, gbc);
      drv=new TextField();
      gbc.weightx    = 1.0;
      gbc.insets.left  = 0;
      gbc.insets.right = 5;
      gbc.gridwidth  = GridBagConstraints.REMAINDER;
      bp.add(drv,gbc);

      TFHandler.register(name ,0,260);
      TFHandler.register(drv  ,0,260);
    }
    lblPort = new Label(CHM.getResourceString(resTools,"\u021f"));
    gbc.weightx    = 0.0;
    gbc.insets.left  = 5;
	gbc.insets.right = 0;
    gbc.gridwidth  = 1;
    gbc.gridheight = 1;
    // prt is created even when it is not added, because onCarry, onProve and onGreyComps use it in
    // every mode.
    if (bDevMode == false) {
      bp.add(lblPort, gbc);
    }
    prt=new TextField();
    gbc.insets.left = 0;
    gbc.weightx    = 1.0;
    gbc.gridwidth  = GridBagConstraints.RELATIVE;
    if (bDevMode == false) {
      bp.add(prt,gbc);
    }
    selWinPrn = new Button(CHM.getResourceString(resTools,"\u021b"));
    gbc.weightx           = 0.0;
    gbc.insets.left       = 10;
	gbc.insets.right      = 5;
    gbc.gridwidth         = GridBagConstraints.REMAINDER;
    // Outside device mode the select button ends the port row; in device mode it is placed after
    // the native name row.
    if (bDevMode == false && bJWTClassic == false) {
      bp.add(selWinPrn, gbc);
    }

// Panel to provide winNative field below lblPort
    Panel pnl = new Panel();
    pnl.setLayout(new GridBagLayout());
    gbc.insets.left = 0;
	gbc.insets.right= 0;
    gbc.weightx    = 1.0;
    gbc.gridwidth  = GridBagConstraints.REMAINDER;
    bp.add(pnl,gbc);


    winNativeLbl = new Label(CHM.getResourceString(resTools,"\u0227"));
    gbc.weightx    = 0.0;
    gbc.insets.left      = 5;
    gbc.gridwidth        = GridBagConstraints.RELATIVE;
    if (bJWTClassic == false) {
      pnl.add(winNativeLbl, gbc);
    }
    winNative = new TextField();
    gbc.weightx          = 1.0;
    gbc.insets.left       = 10;
    gbc.insets.right      = 5;
    if (bJWTClassic == false) {
      pnl.add(winNative,gbc);
    }
    // In device mode the button follows the native name panel, and a label of spaces fills the
    // rest of that row to give it width.
    if (bDevMode) {
      gbc.gridwidth         = GridBagConstraints.RELATIVE;
      gbc.insets.left       = 0;
      gbc.insets.right      = 0;
      if (bJWTClassic == false) {
        bp.add(selWinPrn, gbc);
      }
      gbc.gridwidth         = GridBagConstraints.REMAINDER;
      bp.add(new Label("                                          "), gbc);
    }

    prompt = new Checkbox(CHM.getResourceString(resTools,"\u021c"));
    gbc.insets.left       = 0;
	gbc.insets.right      = 0;
    gbc.insets.top        = 10;
    // -1 is RELATIVE, so prompt is the second-to-last row and toWinDefPrn, with REMAINDER, the
    // last.
    gbc.gridheight        = -1;
    if (bJWTClassic == false) {
      bp.add(prompt, gbc);
    }
    toWinDefPrn = new Checkbox(CHM.getResourceString(resTools,"\u021d"));
    gbc.insets.top        = 0;
    gbc.gridheight        = 0;
    if (bJWTClassic == false) {
      bp.add(toWinDefPrn, gbc);
    }
		gbc.weightx    = 0.0;
		gbc.weighty    = 0.0;
		gbc.gridx      = GridBagConstraints.RELATIVE;
		gbc.insets.left      = 0;
		gbc.insets.right      = 5;
		gbc.insets.top = 10;
    gbc.gridheight = 1;
    gbc.anchor     = GridBagConstraints.NORTH;
    // OK, Cancel and Help stack in the right column; Help alone gets vertical weight and absorbs
    // the extra height.
    add(proveAid.makeOkButton(CHM.getResourceString(resTools,"\u0100")), gbc);
    gbc.gridheight = GridBagConstraints.RELATIVE;
    add(proveAid.makeCancelButton(CHM.getResourceString(resTools,"\u0101")), gbc);
    btnHlp = new Button(CHM.getResourceString(resTools,"\u0104"));
    gbc.weighty = 1.0;
    gbc.gridheight = 0;
    add(btnHlp, gbc);

    // title is a resource key; null selects the default title key.
    if (title == null) {
       this.setTitle(CHM.getResourceString(resTools,"\u0219"));
    } else {
       this.setTitle(CHM.getResourceString(resTools,title));
    }

    TFHandler.register(prt       ,0,260);
    TFHandler.register(winNative,0,260);
    selWinPrn.addActionListener(this);
    // Only toWinDefPrn gets an item listener, and itemStateChanged still checks the source.
    toWinDefPrn.addItemListener(this);
    btnHlp.addActionListener(this);
  }

  public final void onCarry(boolean load)
  {
    if (load)
    {
      if (prnInfo!=null)
      { if (prnLst!=null)
        { name  .setText (prnInfo.name);
          drv   .setText (prnInfo.drv);
        }
        prt         .setText(prnInfo.prnPort);
        prompt      .setState(prnInfo.prompt);
        winNative   .setText(prnInfo.nativeName);
        if (bHobjni == true) { // disable/grey out "To Win. Default Prn" for Non-Windows
          toWinDefPrn .setState(prnInfo.toWinDefPrn);
        } else {
          toWinDefPrn .setState(false);
        }
      }
      else
        setDefaults();

      setDirty(true);
    }
    else // save
    { if (prnInfo==null) prnInfo = new PrnInfo();
      // Every save stamps type 0.
      prnInfo.type = 0;

      if (prnLst!=null)  {
        prnInfo.name   = ProveAid.carryStrFld(name,  1,260);
        prnInfo.drv    = ProveAid.carryStrFld(drv,   1,260);
      }
      // The port is carried with lower bound 1 and the native name with 0, matching onProve, which
      // never requires the native name.
      prnInfo.prnPort   = ProveAid.carryStrFld(prt,       1,260);
      prnInfo.nativeName= ProveAid.carryStrFld(winNative,0,260);
      prnInfo.prompt    = prompt.getState();
      // Without native support the load forced this to false and onGreyComps disabled it, so the
      // saved value is then false.
      prnInfo.toWinDefPrn = toWinDefPrn.getState();

      bAccepted = true;
    }
  }

  public final void onProve() throws ProveException
  { int i;
    if (prnLst!=null)
    { ProveAid.proveStrFld(name,1,260);

      // Stops at the first list entry holding the typed name, except when that name equals the
      // edited entry's own name. Example: list A, B while editing A; typing B breaks at index 1
      // and throws.
      for (i=0;i<prnLst.size();i++)
      { PrnInfo prnI = (PrnInfo)prnLst.elementAt(i);
        if ((prnInfo==null || !name.getText().equals(prnInfo.name)) &&
            name.getText().equals(prnI.name))
            break;
      }
      if (i<prnLst.size())
      { throw(new ProveException(
           CHM.msgFormat(CHM.getResourceString(resTools,
           "\u0212"),
           new Object[]{name.getText()}),name));
      }
      ProveAid.proveStrFld  (drv,  1,260);
    }
    // The port is required only when not printing to the default printer, because onGreyComps
    // disables the port field otherwise.
    if (toWinDefPrn.getState()==false)
      ProveAid.proveStrFld(prt, 1,260);
  }

  public final void onGreyComps()
  {
    // Checking toWinDefPrn disables every port-related control. The select button additionally
    // needs native support.
    lblPort .setEnabled(!toWinDefPrn.getState());
    prt     .setEnabled(!toWinDefPrn.getState());
    selWinPrn.setEnabled(!toWinDefPrn.getState()  && bHobjni == true);
    winNative.setEnabled(!toWinDefPrn.getState()  && bJWTClassic == false  );
    winNativeLbl.setEnabled(!toWinDefPrn.getState()  && bJWTClassic == false  );
    toWinDefPrn.setEnabled(bHobjni  && bJWTClassic == false  );
    prompt.setEnabled(bJWTClassic == false);
  }

  // Defaults werden nur beim Anlegen eines Druckers geladen
  public void setDefaults()
  {
    prt .setText("LPT1:");
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource().equals(btnHlp))
    {
      ResourceBundle resTemp = null;
      resTemp = (ResourceBundle)HobContext.getFeature("resBundle");
      if (resTemp == null)
      {
        resTemp = (ResourceBundle)HobContext.getFeature("resBundleClassic");
      }
      CHM.showDoc(resTemp==null ? resTools : resTemp,"DlgPrnPrt.html");
    }
    else if (e.getSource().equals(selWinPrn))
    {
       // The dialog stays disabled while the worker thread runs; run re-enables and shows it when
       // done.
       if (bDevMode) { // Call in new Thread
          setEnabled(false);
          Thread t = new Thread(this, "DlgPrnPrt-1");
          t.start();
       } else {
         // Outside device mode the selection dialog blocks here, and only an accepted choice
         // replaces the port and native name.
         DlgSelWinPrn dlg = new DlgSelWinPrn(AHM.getNearestFrame(this));
         AHM.centerComponent(dlg);
         dlg.setVisible(true);
         if (dlg.getAccepted())
            {
              prt       .setText(dlg.getPort());
              winNative .setText(dlg.getName());
            }
       }
    }
  }

  public void itemStateChanged(ItemEvent e)
  {
    if (e.getSource().equals(toWinDefPrn))
    {
      onGreyComps();
    }
  }

  public boolean getAccepted()
  {
    return bAccepted;
  }

  public PrnInfo getPrnInfo()
  {
    return prnInfo;
  }

   /**
    * Runs on the thread started by the select button in device mode. The native name goes in a
    * one-element array so the native call can hand back the chosen printer name, which then
    * replaces the field text. The current devMode goes in, and the returned one replaces it.
    * Failures are printed, and the dialog is re-enabled and shown again in every case.
    */
   public void run()
   {
       try {
          Hobjni objHobjni;
          objHobjni = new Hobjni(CHM.m_OurHome);
          String[] arPrinterName = new String [1];
          arPrinterName [0] = winNative .getText();
          // A new printer has no entry yet to keep the device mode in.
          if (prnInfo == null) prnInfo = new PrnInfo();
          prnInfo.devMode = objHobjni.getNativePrtDlg(prnInfo.devMode, arPrinterName);

          winNative.setText(arPrinterName [0]);
       }
       catch (Throwable e) {
         System.err.println(e);
       }
       setEnabled(true);
       setVisible(true);
   }
}
