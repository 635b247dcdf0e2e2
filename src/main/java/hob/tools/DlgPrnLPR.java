/*
 * Modal dialog that edits one LPR network printer: remote address, remote and local IP port, queue
 * and a three-entry mode choice, plus name and driver when a printer list is passed. The
 * constructor clones the given PrnInfo, loads the resource bundle, creates a ProveAid for itself
 * and calls its carry(). onAddComps, onCarry and onProve are the Proveable hooks for building the
 * fields, moving data between PrnInfo and the fields, and checking input. After the dialog closes,
 * getAccepted tells whether data were carried out of the fields, and getPrnInfo returns the edited
 * clone, or a new PrnInfo if none was given.
 */
package hob.tools;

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
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import symantec.itools.awt.BorderPanel;

/**
 * Dialog f. Definition einer LPR Netz-Drucker Konfiguration
 *
 */

public class DlgPrnLPR extends Dialog 
  implements Proveable, ActionListener {
  
  /**
   * Stays null if the bundle is missing; the error is only printed, and every later string lookup
   * then receives null.
   */
  protected ResourceBundle resTools=null;
  private ProveAid proveAid;
  /**
   * Set to true each time data are loaded into the fields.
   */
  private boolean dirty;
  
  /**
   * Existing printers. When null, the name and driver fields are neither created nor read, and no
   * duplicate-name check runs.
   */
  protected Vector prnLst;
  protected PrnInfo prnInfo;
  /**
   * Becomes true only in onCarry(false), so it stays false when the dialog is cancelled.
   */
  private boolean bAccepted;
  protected TextField name;
  protected TextField drv;
  protected TextField addr;
  protected TextField ipPrt;
  protected TextField ipLocPrt;
  protected TextField queue;
  protected Choice mode;

  protected Button btnHlp;
  
  //
  // getter- & setter-Methoden fuer Proveable
  //
  public final boolean isDirty() {
    return dirty;
  }
  public final void setDirty(boolean newVal) {
    dirty = newVal;
  }

  /**
   * Edits are written to a clone, so the caller's PrnInfo keeps its values until getPrnInfo is
   * read. The bundle is loaded before ProveAid is created so that the strings are there when the
   * components are built.
   */
  public DlgPrnLPR(Frame parent, Vector p_prnLst, PrnInfo p_prnInfo) {
    super(parent,true);
    prnLst=p_prnLst;
    if(p_prnInfo==null) {
      prnInfo=null;
    }
    else {
      prnInfo=(PrnInfo)p_prnInfo.clone();
    }
    bAccepted=false;
    try {
      resTools=CHM.getResourceBundle("hob.tools.res.ResTools");
    }
    catch(MissingResourceException e) {
      System.err.println("MessageDialog - "+e.getLocalizedMessage());
    }
    proveAid=new ProveAid(this,false,this);
    proveAid.carry();
  }

  /**
   * Hinzufuegen der Komponenten und Einstellen der Dialog-Param.
   */
  
  public void onAddComps() {
    setTitle(CHM.getResourceString(resTools,"\u0203"));
    Dimension d=CHM.getResourceDim(resTools,"\u0232");
    // Height grows by 60 pixels for the two extra rows when a list is given; for example, a
    // resource size of 400x300 becomes 400x360.
    setSize(d.width,d.height+(prnLst==null ? 0 : 60));
    setBackground(SystemColor.control);

    GridBagConstraints gbc=new GridBagConstraints();
    setLayout(new GridBagLayout());
    // The panel takes every column but the last and three rows, so the button column beside it can
    // hold OK, Cancel and Help.
    BorderPanel bp=new BorderPanel(0);
    gbc.weightx=1.0; gbc.weighty=1.0;
    gbc.gridwidth=GridBagConstraints.RELATIVE; gbc.gridheight=3;
    gbc.insets=new Insets(0,0,0,0);
    gbc.fill=GridBagConstraints.BOTH;
    add(bp,gbc);
    bp.setLayout(new GridBagLayout());
    // Name and driver rows exist only when a printer list is given, matching the guards in onCarry
    // and onProve.
    if(prnLst!=null) {
      gbc.weightx=0.0; gbc.weighty=1.0;
      gbc.gridwidth=GridBagConstraints.RELATIVE; gbc.gridheight=1;
      gbc.fill=GridBagConstraints.HORIZONTAL;
      gbc.insets=new Insets(6,6,6,6);
      Label nLbl=new Label(CHM.getResourceString(resTools,"\u0207"));
      bp.add(nLbl,gbc);
      name=new TextField();
      gbc.weightx=1.0; gbc.gridwidth=GridBagConstraints.REMAINDER;
      bp.add(name,gbc);

      Label dLbl=new Label(CHM.getResourceString(resTools,"\u0208"));
      gbc.weightx=0.0; gbc.gridwidth=GridBagConstraints.RELATIVE;
      gbc.gridheight=1;
      bp.add(dLbl,gbc);
      drv=new TextField();
      gbc.weightx=1.0; gbc.gridwidth=GridBagConstraints.REMAINDER;
      bp.add(drv,gbc);
      TFHandler.register(name,0,260);
      TFHandler.register(drv,0,260);
    }
    Label aLbl=new Label(CHM.getResourceString(resTools,"\u020b"));
    gbc.weightx=0.0; gbc.weighty=1.0;
    gbc.gridwidth=GridBagConstraints.RELATIVE; 
    gbc.gridheight=1;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets=new Insets(6,6,6,6);
    bp.add(aLbl,gbc);
    addr=new TextField();
    gbc.weightx=1.0; gbc.gridwidth=GridBagConstraints.REMAINDER;
    bp.add(addr,gbc);
    
    Label iLbl=new Label(CHM.getResourceString(resTools,"\u020c"));
    gbc.weightx=0.0; gbc.gridwidth=GridBagConstraints.RELATIVE;
    bp.add(iLbl,gbc);
    ipPrt=new TextField();
    gbc.weightx=1.0; gbc.gridwidth=GridBagConstraints.REMAINDER;
    bp.add(ipPrt,gbc);

    Label lLbl=new Label(CHM.getResourceString(resTools,"\u0220"));
    gbc.weightx=0.0; gbc.gridwidth=GridBagConstraints.RELATIVE;
    bp.add(lLbl,gbc);
    ipLocPrt=new TextField();
    gbc.weightx=1.0; gbc.gridwidth=GridBagConstraints.REMAINDER;
    bp.add(ipLocPrt,gbc);


    // RELATIVE height makes the queue row the next to last, and REMAINDER on the mode row makes it
    // the last row of the panel.
    Label qLbl=new Label(CHM.getResourceString(resTools,"\u020d"));
    gbc.weightx=0.0; gbc.gridwidth=GridBagConstraints.RELATIVE;
    gbc.gridheight=GridBagConstraints.RELATIVE;
    bp.add(qLbl,gbc);
    queue=new TextField();
    gbc.weightx=1.0; gbc.gridwidth=GridBagConstraints.REMAINDER;
    bp.add(queue,gbc);

    Label mLbl=new Label(CHM.getResourceString(resTools,"\u020e"));
    gbc.weightx=0.0; gbc.gridwidth=GridBagConstraints.RELATIVE;
    gbc.gridheight=GridBagConstraints.REMAINDER;
    bp.add(mLbl,gbc);
    mode=new Choice();
    mode.add(CHM.getResourceString(resTools,"\u020f"));
    mode.add(CHM.getResourceString(resTools,"\u0210"));
    mode.add(CHM.getResourceString(resTools,"\u0211"));
    // A weightx of 0 keeps the choice from claiming extra width in its row.
    gbc.weightx=0.0; gbc.gridwidth=GridBagConstraints.REMAINDER;
    bp.add(mode,gbc);

    // The same constraints object is reused, and each add takes the values current at that call.
    gbc.weightx=0.0; gbc.weighty=0.0;
    gbc.gridheight=1;
    gbc.insets.top=10;
    add(proveAid.makeOkButton(CHM.getResourceString(resTools,"\u0100")),
        gbc);
    gbc.gridheight=GridBagConstraints.RELATIVE;
    gbc.anchor=GridBagConstraints.NORTH;
    gbc.insets.top=6;
    add(proveAid.makeCancelButton(CHM.getResourceString(resTools,"\u0101")),
        gbc);
    btnHlp=new Button(CHM.getResourceString(resTools,"\u0104"));
    gbc.weighty=1.0;
    // A gridheight of 0 equals REMAINDER, so Help closes the column, and its weighty of 1 takes
    // the spare height so the buttons stay at the top.
    gbc.gridheight=0;
    gbc.anchor=GridBagConstraints.NORTH;
    add(btnHlp,gbc);
    
    TFHandler.register(addr,0,260);
    TFHandler.register(ipPrt,1,5);
    TFHandler.register(ipLocPrt,1,5);
    TFHandler.register(queue,0,260);
    btnHlp.addActionListener(this);
  }
  /**
   * Uebertragung der Daten z. und vom Dialog
   *
   */
  public final void onCarry(boolean load) {
    if(load) { // to Dialog
      // Without a PrnInfo the fields get the defaults instead.
      if(prnInfo!=null) {
        if(prnLst!=null) {
          name.setText(prnInfo.name);
          drv.setText(prnInfo.drv);
        }
        addr.setText(prnInfo.ipAdr);
        ipPrt.setText(Integer.toString(prnInfo.ipPort));
        ipLocPrt.setText(Integer.toString(prnInfo.locIPPort));
        queue.setText(prnInfo.queue);
        // The stored mode is the position of the choice entry, 0 to 2.
        mode.select(prnInfo.mode);
      }
      else {
        setDefaults();
      }
      setDirty(true);
    }
    else { // from Dialog
      if(prnInfo==null) {
        // A dialog opened without a PrnInfo creates one here, so getPrnInfo is non-null after OK.
        prnInfo=new PrnInfo();
      }
      // This dialog stores type 2, while DlgPrnLoc stores 5.
      prnInfo.type=2;
      if(prnLst!=null) {
        prnInfo.name=ProveAid.carryStrFld(name,1,260);
        prnInfo.drv=ProveAid.carryStrFld(drv,1,260);
      }
      prnInfo.ipAdr=ProveAid.carryStrFld(addr,1,260);
      // Ports are taken as onProve checked them: 1..65535, the local port from 0.
      prnInfo.ipPort=ProveAid.carryIntFld(ipPrt,1,65535);
      prnInfo.locIPPort=ProveAid.carryIntFld(ipLocPrt,0,65535);
      prnInfo.queue=ProveAid.carryStrFld(queue,1,260);
      // Stored as the selected index, which onCarry(true) selects again on the next load.
      prnInfo.mode=mode.getSelectedIndex();
      bAccepted=true;
    }
  }
  /**
   * Pruefung der Eingaben vor Schliessen des Dialogs
   */
  public final void onProve() throws ProveException {
    // The loop skips an entry if the typed name equals the edited printer's own name or differs
    // from that entry, and breaks at the first clash. With list entries "A" and "B" while editing
    // "A", typing "A" passes and typing "B" fails; for a new printer, typing "A" fails.
    if(prnLst!=null) {
      ProveAid.proveStrFld(name,1,260);
      int i;
      for(i=0;i<prnLst.size();i++) {
        PrnInfo prnI=(PrnInfo)prnLst.elementAt(i);
        if((prnInfo!=null && name.getText().equals(prnInfo.name)) ||
           !name.getText().equals(prnI.name)) {
          continue;
        }
        break;
      }
      // i below the list size means the loop broke on a clashing name.
      if(i<prnLst.size()) {
        throw new ProveException(CHM.msgFormat(CHM.getResourceString(resTools,
                                                                     "\u0212"),
                                               new Object[] {name.getText()}),
                                 name);
      }
      ProveAid.proveStrFld(drv,1,260);
    }
    ProveAid.proveStrFld(addr,1,260);
    ProveAid.proveIntFld(ipPrt,1,65535);
    ProveAid.proveIntFld(ipLocPrt,0,65535);
    ProveAid.proveStrFld(queue,1,260);
  }
  /**
   * Ausgrauen von Komponenten
   *
   */
  public final void onGreyComps() {
  }
  /**
   * Standard-Parameter setzen
   *
   */
  public void setDefaults() {
    // Used only when no PrnInfo was given: remote port 515, the well-known LPD port, local port 0
    // and the first mode; the address and queue stay empty.
    ipPrt.setText(Integer.toString(515));
    ipLocPrt.setText(Integer.toString(0));
    mode.select(0);
  }
  //
  // Interface ActionListener implementieren
  //
  public void actionPerformed(ActionEvent e) {
    if(e.getSource().equals(btnHlp)) {
      ResourceBundle resTemp=null;
      // Prefers the "resBundle" feature, then "resBundleClassic", and falls back to resTools when
      // both are null.
      resTemp=(ResourceBundle)HobContext.getFeature("resBundle");
      if(resTemp==null) {
        resTemp=(ResourceBundle)HobContext.getFeature("resBundleClassic");
      }
      CHM.showDoc(resTemp==null ? resTools : resTemp,"DlgPrnLPR.html");
    }
  }
  /**
   * Ergebnis ermitteln
   *
   * @return OK oder Cancel 'gedrueckt' ?
   */
  public boolean getAccepted() {
    return bAccepted;
  }
  /**
   * Ergebnis ermitteln
   *
   * @return Parameter der Netz-Drucker-LPR-Konfiguration
   */
  public PrnInfo getPrnInfo() {
    // Null if the dialog was opened without a PrnInfo and then cancelled.
    return prnInfo;
  }
}
