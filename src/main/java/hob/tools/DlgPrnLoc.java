/*
 * Modal dialog that defines a local printer by name and driver. When no printer list is passed it
 * has no input fields at all, only OK, Cancel and Help. Like DlgPrnLPR, it clones the given
 * PrnInfo, loads the resource bundle, creates a ProveAid for itself and calls carry(). onAddComps,
 * onCarry and onProve are its hooks for building the fields, moving data and checking the name for
 * duplicates, and getAccepted and getPrnInfo report the outcome after it closes.
 */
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
 * Dialog fuer die Definition eines Local-Printers
 *
 */

public class DlgPrnLoc extends Dialog 
  implements Proveable, ActionListener {
  
  protected ResourceBundle resTools=null;
  private ProveAid proveAid;
  private boolean dirty;
  
  /**
   * When null, the name and driver fields are never created, and every access to them is guarded
   * by this check.
   */
  protected Vector prnLst;
  protected PrnInfo prnInfo;
  private boolean bAccepted;
  protected TextField name;
  protected TextField drv;
  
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
   * Edits go to a clone, so the caller's PrnInfo is unchanged, and after Cancel bAccepted stays
   * false.
   */
  public DlgPrnLoc(Frame parent, Vector p_prnLst, PrnInfo p_prnInfo) {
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
    // A fixed size from the resource; unlike DlgPrnLPR, it does not grow for the list-only rows.
    Dimension d=CHM.getResourceDim(resTools,"\u0230");
    setSize(d.width,d.height);
    setBackground(SystemColor.control);
    setLayout(new GridBagLayout());
    GridBagConstraints gbc=new GridBagConstraints();
    BorderPanel bp=new BorderPanel(0);
    gbc.weightx=1.0; gbc.weighty=1.0;
    gbc.gridwidth=GridBagConstraints.RELATIVE; gbc.gridheight=3;
    gbc.insets=new Insets(0,0,0,0);
    gbc.fill=GridBagConstraints.BOTH;
    add(bp,gbc);
    bp.setLayout(new GridBagLayout());
    gbc.gridwidth=GridBagConstraints.RELATIVE;
    gbc.weightx=0.0;
    gbc.gridwidth=1; gbc.gridheight=1;
    gbc.insets=new Insets(6,6,6,6);
    gbc.fill=GridBagConstraints.HORIZONTAL;
    // The driver row gets REMAINDER height, making it the last row of the panel.
    if(prnLst!=null) {
      Label nLbl=new Label(CHM.getResourceString(resTools,"\u0207"));
      bp.add(nLbl,gbc);
      name=new TextField();
      gbc.weightx=1.0; gbc.gridwidth=GridBagConstraints.REMAINDER;
      bp.add(name,gbc);

      Label dLbl=new Label(CHM.getResourceString(resTools,"\u0208"));
      gbc.weightx=0.0; gbc.gridwidth=GridBagConstraints.RELATIVE;
      gbc.gridheight=GridBagConstraints.REMAINDER;
      bp.add(dLbl,gbc);
      drv=new TextField();
      gbc.weightx=1.0; gbc.gridwidth=GridBagConstraints.REMAINDER;
      bp.add(drv,gbc);
      TFHandler.register(name,0,260);
      TFHandler.register(drv,0,260);
    }

    // The constraints object is reused for the button column: OK, Cancel, then Help with height 0
    // (REMAINDER), whose weighty of 1 keeps the buttons at the top.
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
    gbc.gridheight=0;
    gbc.anchor=GridBagConstraints.NORTH;
    add(btnHlp,gbc);

    setTitle(CHM.getResourceString(resTools,"\u0201"));
    btnHlp.addActionListener(this);
  }
  /**
   * Uebertragung der Daten z. und vom Dialog
   *
   */
  
  public final void onCarry(boolean load) {
    if(load) { // to Dialog
      // This dialog has no defaults, so without a PrnInfo or a list the fields are simply left
      // empty.
      if(prnInfo!=null && prnLst!=null) {
        name.setText(prnInfo.name);
        drv.setText(prnInfo.drv);
      }
      setDirty(true);
    }
    else { // from Dialog
      if(prnInfo==null) {
        prnInfo=new PrnInfo();
      }
      // Type 5 marks this dialog's printers, against 2 in DlgPrnLPR, and it is stored even when no
      // list is given.
      prnInfo.type=5;
      if(prnLst!=null) {
        prnInfo.name=ProveAid.carryStrFld(name,1,260);
        prnInfo.drv=ProveAid.carryStrFld(drv,1,260);
      }
      bAccepted=true;
    }
  }
  /**
   * Pruefung der Eingaben vor Schliessen des Dialogs
   *
   */
  
  public final void onProve() throws ProveException {
    // Same rule as in DlgPrnLPR: keeping the edited printer's own name passes, while any other
    // name already in the list throws ProveException on the name field. With entries "X" and "Y"
    // while editing "X", typing "Y" fails.
    if (prnLst!=null) {
      ProveAid.proveStrFld(name,1,260);
      int i;
      for(i=0;i<prnLst.size();i++) {
        PrnInfo prnI=(PrnInfo)prnLst.elementAt(i);
        if ((prnInfo!=null && name.getText().equals(prnInfo.name)) ||
            !name.getText().equals(prnI.name)) {
          continue;
        }
        break;
      }
      if(i<prnLst.size()) {
        throw new ProveException(CHM.msgFormat(CHM.getResourceString(resTools,
                                                                     "\u0212"),
                                               new Object[] {name.getText()}),
                                 name);
      }
      ProveAid.proveStrFld(drv,1,260);
    }
  }
  /**
   * Ausgrauen von Komponenten
   *
   */
  public final void onGreyComps() {
  }
  //
  // Interface ActionListener implementieren
  //
  public void actionPerformed(ActionEvent e) {
    if(e.getSource().equals(btnHlp)) {
      // Help is always read from resTools, with no feature lookup.
      CHM.showDoc(resTools,"DlgPrnLoc.html");
    }
  }
  /**
   * Ergebnis ermitteln
   *
   * @return Wurde die Definition mit OK abgeschlossen ?
   */
  public boolean getAccepted() {
    return bAccepted;
  }
  /**
   * Ergebnis ermitteln
   *
   * @return Parameter des lokalen Druckers
   */
  public PrnInfo getPrnInfo() {
    // Null if the dialog was opened without a PrnInfo and then cancelled.
    return prnInfo;
  }
}
