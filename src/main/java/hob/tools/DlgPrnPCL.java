/*
 * Shows a modal dialog for editing one printer entry that is always saved with type 1. The entry
 * has a name, a three-way usePrn choice and a driver choice, and the driver choice's last item
 * brings up a free-text driver field. init stores a clone of the given PrnInfo, hands the dialog
 * to a ProveAid as its Proveable and calls carry(). The Proveable hooks below build the controls,
 * load and save the fields, validate them and set their enabled state. Changing either choice
 * re-runs onGreyComps. getAccepted becomes true only in the save branch of onCarry. getPrnInfo
 * returns the clone, or the PrnInfo created on save.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import symantec.itools.awt.BorderPanel;

public class DlgPrnPCL extends Dialog implements Proveable, ActionListener, ItemListener
{
  protected ResourceBundle resTools = null;
  private   ProveAid       proveAid;
  private   boolean        dirty;
  private   boolean        hideNameDrv=false; // true: Felder Name und Treiber werden gesperrt

  /**
   * List of existing entries, used for the duplicate-name check. Null means name and driver are
   * never carried; usePrn is then carried only when hideNameDrv is true.
   */
  protected Vector<?>     prnLst;
  /**
   * The entry being edited, or null for a new entry until the save branch of onCarry creates one.
   */
  protected PrnInfo       prnInfo;
  /**
   * Set only by the save branch of onCarry, so a cancelled dialog reports false.
   */
  private   boolean       bAccepted;

  protected Label         nLbl;
  protected TextField     name;
  protected Choice        drv;
  protected Choice        usePrn;
  protected Label         dLbl;
  protected TextField     otherDrv;
  protected Button        btnHlp;

  public DlgPrnPCL(Frame parent, Vector<?> prnLst,
                    PrnInfo prnInfo, boolean hideNameDrv)
  { super(parent, true);
    // Assigned before init runs, so any hook reached from init's carry() already sees the locked
    // state.
    this.hideNameDrv = hideNameDrv;
    init(parent,prnLst,prnInfo);
  }

  public DlgPrnPCL(Frame parent, Vector<?> prnLst, PrnInfo prnInfo)
  { super(parent, true);

    init(parent,prnLst,prnInfo);
  }

  public void init(Frame parent, Vector<?> prnLst, PrnInfo prnInfo)
  {
    this.prnLst  = prnLst;
    if (prnInfo == null) {
      this.prnInfo = null;
    } else {
      // Edits go to the clone, not to the caller's reference.
      this.prnInfo = (PrnInfo)prnInfo.clone();
    }

    bAccepted = false;

    // A missing bundle is only printed; resTools then stays null and every later resource lookup
    // receives null.
    try {
      resTools = CHM.getResourceBundle("hob.tools.res.ResTools");
    }
    catch (MissingResourceException e)
    {
      System.err.println("MessageDialog - " + e.getLocalizedMessage());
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
    this.dirty = dirty;
  }


  public void onAddComps()
  {
    setTitle(CHM.getResourceString(resTools,"\u0202"));

    Dimension d = CHM.getResourceDim(resTools,"\u0231");
    setSize(d.width,d.height);

    setBackground(SystemColor.control);
    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();

    BorderPanel bp = new BorderPanel(0);

    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    // RELATIVE width leaves the last column free for the OK, Cancel and Help buttons added at the
    // end of this method.
    gbc.gridwidth  = GridBagConstraints.RELATIVE;
    gbc.gridheight = 3;
    gbc.insets     = new Insets(0,0,0,0);
    gbc.fill       = GridBagConstraints.BOTH;

    add(bp, gbc);

    bp.setLayout(new GridBagLayout());

    nLbl = new Label(CHM.getResourceString(resTools,"\u0207"));

    // Labels get no horizontal weight and RELATIVE width; the field after each label takes weight
    // 1 and REMAINDER, so each pair forms one row.
    gbc.weightx    = 0.0;
    gbc.weighty    = 1.0;
    gbc.gridwidth  = GridBagConstraints.RELATIVE;

    gbc.fill       = GridBagConstraints.HORIZONTAL;
    gbc.insets     = new Insets(6,6,6,6);

    bp.add(nLbl, gbc);

    name=new TextField();

    gbc.weightx    = 1.0;
    gbc.gridwidth  = GridBagConstraints.REMAINDER;

    bp.add(name,gbc);

    Label useLbl  = new Label(CHM.getResourceString(resTools,"\u0222"));

    gbc.weightx    = 0.0;
    gbc.gridwidth  = GridBagConstraints.RELATIVE;

    bp.add(useLbl, gbc);

    usePrn = new Choice();
    // Three entries, so the easyPrn index saved from getSelectedIndex lies in 0 to 2.
    usePrn.add(CHM.getResourceString(resTools,"\u0223"));
    usePrn.add(CHM.getResourceString(resTools,"\u0224"));
    usePrn.add(CHM.getResourceString(resTools,"\u0225"));

    gbc.gridwidth  = GridBagConstraints.REMAINDER;

    usePrn.addItemListener(this);

    bp.add(usePrn, gbc);

    dLbl = new Label(CHM.getResourceString(resTools,"\u0208"));

    gbc.weightx    = 0.0;
    gbc.gridwidth  = GridBagConstraints.RELATIVE;
    gbc.anchor     = GridBagConstraints.NORTHWEST;

    bp.add(dLbl, gbc);

    drv = new Choice();

    // The four literal driver names are compared as strings in onCarry, onProve and onGreyComps.
    // The fifth, resource-labelled item stands for any other driver typed into otherDrv, so
    // renaming a literal here needs the same change in all three places.
    drv.add("mono");
    drv.add("color 300 dpi");
    drv.add("color 600 dpi");
    drv.add("color 1200 dpi");
    drv.add(CHM.getResourceString(resTools,"\u0226"));

    gbc.weightx    = 1.0;
    gbc.gridwidth  = GridBagConstraints.REMAINDER;
    gbc.gridheight = GridBagConstraints.RELATIVE;

    // New entries start on color 300 dpi; loading an existing entry overrides this.
    drv.select("color 300 dpi");

    bp.add(drv, gbc);

    otherDrv = new TextField();

    // gridheight 0 is REMAINDER, so otherDrv is the last row of the panel.
    gbc.gridheight = 0;

    bp.add(otherDrv, gbc);

    // The 260 bound matches the one used when these fields are carried and proved.
    TFHandler.register(name     ,0,260);
    TFHandler.register(otherDrv ,0,260);
    drv.addItemListener(this);

    gbc.weightx    = 0.0;
    gbc.weighty    = 0.0;
    gbc.gridheight = 1;
    gbc.insets.top = 10;

    add(proveAid.makeOkButton(CHM.getResourceString(resTools,"\u0100")), gbc);

    gbc.gridheight = GridBagConstraints.RELATIVE;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.insets.top = 6;

    add(proveAid.makeCancelButton(CHM.getResourceString(resTools,"\u0101")), gbc);
    btnHlp = new Button(CHM.getResourceString(resTools,"\u0104"));

    gbc.weighty = 1.0;
    gbc.gridheight = 0;
    gbc.anchor = GridBagConstraints.NORTH;

    add(btnHlp, gbc);

    btnHlp.addActionListener(this);
  }

  public final void onCarry(boolean load)
  {
    if (load)
    {
      // A full load needs both the entry and the list. An unrecognised driver string, for example
      // a custom name, selects the resource item and puts the text into otherDrv.
      if (prnInfo!=null && prnLst!=null)  {
        name    .setText(prnInfo.name);
        usePrn  .select (prnInfo.easyPrn);

        if (prnInfo.drv.equals("color 300 dpi") || prnInfo.drv.equals("color 600 dpi") ||
          prnInfo.drv.equals("color 1200 dpi") || prnInfo.drv.equals("mono"))
        {
          drv.select(prnInfo.drv);
        }
        else
        {
          drv.select(CHM.getResourceString(resTools,"\u0226"));
          otherDrv.setText(prnInfo.drv);
        }
      }
      else if (prnInfo!=null && prnLst==null && hideNameDrv==true) {
        usePrn.select (prnInfo.easyPrn);
      }

      // Runs after every load, including one that filled nothing.
      setDirty(true);
    }
    else // save
    {  if (prnInfo==null) prnInfo = new PrnInfo();

       // Every save stamps type 1, even when no field is carried.
       prnInfo.type = 1;

       if (prnLst!=null)  {
         prnInfo.name = ProveAid.carryStrFld(name,1,260);
         prnInfo.easyPrn= usePrn.getSelectedIndex();

         if (drv.getSelectedItem().equals("color 300 dpi") || drv.getSelectedItem().equals("color 600 dpi") ||
            drv.getSelectedItem().equals("color 1200 dpi") || drv.getSelectedItem().equals("mono"))
         {
           prnInfo.drv = drv.getSelectedItem();
         }
         else
         {
           // When the resource item is selected, the trimmed text of otherDrv becomes the driver.
           prnInfo.drv = otherDrv.getText().trim();
         }
       }
       else if (prnLst==null && hideNameDrv==true) {
         prnInfo.easyPrn= usePrn.getSelectedIndex();
       }

       bAccepted = true;
    }
  }

  public final void onProve() throws ProveException
  { int i;
    // Checks run only with a list, the same condition under which save carries name and driver.
    if (prnLst!=null)  {
      ProveAid.proveStrFld(name,1,260);

    // Stops at the first list entry holding the typed name, except when that name equals the
    // edited entry's own name. Example: list A, B while editing A; keeping A runs the loop to the
    // end and passes, while typing B breaks at index 1 and throws.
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
      // The free-text driver is required only when no literal driver is selected.
      if (!drv.getSelectedItem().equals("color 300 dpi") && !drv.getSelectedItem().equals("color 600 dpi") &&
         !drv.getSelectedItem().equals("color 1200 dpi") && !drv.getSelectedItem().equals("mono"))
      { ProveAid.proveStrFld(otherDrv,1,260);
      }
    }
  }

  public final void onGreyComps()
  {
    if (!drv.getSelectedItem().equals("color 300 dpi") && !drv.getSelectedItem().equals("color 600 dpi") &&
      !drv.getSelectedItem().equals("color 1200 dpi") && !drv.getSelectedItem().equals("mono"))
    {
      otherDrv.setVisible(true);
    }
    else
    {
      otherDrv.setVisible(false);
    }

    // Locked entries keep usePrn editable but freeze name and driver.
    if (hideNameDrv==true) {
      nLbl.setEnabled(false);
      name.setEnabled(false);
		drv .setEnabled(false);
		dLbl.setEnabled(false);
    }

    // Showing or hiding otherDrv changes the layout, so the dialog is invalidated and validated
    // again.
    this.invalidate();
    this.validate();
  }

  public void actionPerformed(ActionEvent e)
  {
    // The help bundle is taken from the resBundle feature first, then resBundleClassic, and falls
    // back to resTools.
    if (e.getSource().equals(btnHlp))
    {
      ResourceBundle resTemp = null;
      resTemp = (ResourceBundle)HobContext.getFeature("resBundle");
      if (resTemp == null)
      {
        resTemp = (ResourceBundle)HobContext.getFeature("resBundleClassic");
      }
      CHM.showDoc(resTemp==null ? resTools : resTemp,"DlgPrnPCL.html");
    }
  }

  public void itemStateChanged(ItemEvent ie)
  {
    // Both usePrn and drv notify here, and each change re-evaluates the whole visible and enabled
    // state.
    onGreyComps();
  }

  public boolean getAccepted()
  {
    return bAccepted;
  }

  public PrnInfo getPrnInfo()
  {
    return prnInfo;
  }
}
