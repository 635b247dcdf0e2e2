/*
 * Builds a printer-type selector for a page: the caller creates the label, choice and configure
 * button through the make methods, then hands in a sparse array of printer infos whose non-null
 * entries fill the choice in order. Choice positions map to array slots by counting only the
 * non-null entries. The configure button opens the dialog that matches the selected type, writes
 * an accepted result back into its slot and marks the owning page dirty when it changed.
 * makeChoice must run before setPrnsArr, because filling the choice uses it.
 */
package hob.tools;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PanelPrn implements ActionListener {
  private PrnInfo[] prnsArr;
  private ResourceBundle resTools;
  private Choice prnChc;
  private Button confBtn;
  private Pg pg;

public PanelPrn(Pg pg) {
  this.pg=pg;
  // A missing bundle is only reported on stderr, and resTools then stays null.
  try {
    resTools = CHM.getResourceBundle("hob.tools.res.ResTools");
  } catch (MissingResourceException e) {
    System.err.println("Error: PanelPrn: " + e.getLocalizedMessage());
  }
} //Konstruktor

/**
 * Converts the choice position to an array entry by counting non-null slots: with {A, null, C},
 * position 1 skips the null and returns C. With no selection the index is -1, which never matches,
 * so null is returned.
 */
public PrnInfo getSelectedPrnInfo() {
  int selItem = prnChc.getSelectedIndex();
  int count = 0;
  for (int i = 0; i < prnsArr.length; i++) {
    if (prnsArr[i] != null) {
      if (count == selItem) {
        return prnsArr[i];
      }
      count++;
    }
  }
  return null;
}

public int  getSelectedType() {
  return getSelectedPrnInfo().type;
}

/**
 * The argument is an array slot, not a choice position: slot 2 in {A, null, C} selects choice item
 * 1. A null or out-of-range slot leaves the selection unchanged.
 */
public void setSelectedType(int ind) {
  int count = 0;
  for (int i = 0; i < prnsArr.length; i++) {
    if (prnsArr[i] != null) {
      if (ind == i) {
        prnChc.select(count);
        return;
      }
      count++;
    }
  }
}

/**
 * The slot is chosen by the entry's type, and an entry is stored only where that slot is already
 * filled, so no new choice item can appear.
 */
public void setPrnInfo(PrnInfo pInfo) {
  for (int i = 0; i < prnsArr.length; i++) {
    if (i == pInfo.type) {
      if (prnsArr[i] != null) {
        prnsArr[i]=pInfo;
        return;
      }
    }
  }
}


public PrnInfo[] getPrnsArr() { return prnsArr;}

public void setPrnsArr(PrnInfo[] prnsArr) {
  this.prnsArr = prnsArr;
  fillChoice();
}

public Label makeLbl(String lblText) {
  return new Label(lblText);
}

public Choice makeChoice() {
  prnChc = new Choice();
  return prnChc;
}

public Button makeConfBtn(String btnText) {
  confBtn = new Button(btnText);
  confBtn.addActionListener(this);
  return confBtn;
}


/**
 * Adds one item per non-null entry in array order, with labels from the bundle keyed by type;
 * types outside 0 to 5 add no item.
 */
public void fillChoice() {
  prnChc.removeAll();
  for (int i = 0; i < prnsArr.length; i++) {
    if (prnsArr[i] != null) {
      switch (prnsArr[i].type) {
        case 0:
          prnChc.add(CHM.getResourceString(resTools,"\u0206"));
          break;
        case 1:
          prnChc.add(CHM.getResourceString(resTools,"\u0202"));
          break;
        case 2:
          prnChc.add(CHM.getResourceString(resTools,"\u0203"));
          break;
        case 3:
          prnChc.add(CHM.getResourceString(resTools,"\u0204"));
          break;
        case 4:
          prnChc.add(CHM.getResourceString(resTools,"\u021a"));
          break;
        case 5:
          prnChc.add(CHM.getResourceString(resTools,"\u0201"));
          break;
        default:
      }
    }
  }
}

/**
 * Types 1 and 5 need no fields. Type 0 needs a port unless it prints to the default printer, type
 * 2 needs address, port and queue, type 3 needs address and port, and type 4 needs a file name.
 * Each failure carries the same message and points at the configure button.
 */
public void proveSelItem() throws ProveException{
  PrnInfo pInfo=getSelectedPrnInfo();
  switch(pInfo.type) {
     case 0:
        if(pInfo.prnPort.equals("") && !pInfo.toWinDefPrn)  {
          throw new ProveException(CHM.getResourceString(resTools,"\u0506"),confBtn);
        }
        break;
     case 2: if(pInfo.ipAdr.equals("") || pInfo.ipPort == 0 || pInfo.queue.equals("")) {
                 throw new ProveException(CHM.getResourceString(resTools,"\u0506"),confBtn);
             }
             break;
     case 3:
        if(pInfo.ipAdr.equals("") || pInfo.ipPort == 0) {
          throw new ProveException(CHM.getResourceString(resTools,"\u0506"),confBtn);
        }
        break;
     case 4:
        if(pInfo.fileNme.equals(""))  {
          throw new ProveException(CHM.getResourceString(resTools,"\u0506"),confBtn);
        }
        break;
     default:
  } //switch
} //proveSelItem

// ActionListener interface
@Override
public void actionPerformed(ActionEvent ae) {
  if (ae.getSource().equals(confBtn))  {onConfigure(getSelectedPrnInfo());}
} //actionPerformed

// private Member Methods
private void onConfigure(PrnInfo ipInfo) {
  // Stays null unless the opened dialog reports acceptance, so a cancelled dialog changes neither
  // the slot nor the dirty state.
  PrnInfo opInfo=null;
  switch (getSelectedPrnInfo().type) {
    case 0:
        DlgPrnPrt dlgPrt = new DlgPrnPrt(AHM.getNearestFrame(prnChc),null,ipInfo);
        AHM.centerComponent(dlgPrt);
        dlgPrt.setVisible(true);
        if (dlgPrt.getAccepted() == true) {opInfo=dlgPrt.getPrnInfo();}
        break;
    case 1:
        DlgPrnPCL dlgPCL = new DlgPrnPCL(AHM.getNearestFrame(prnChc),null,ipInfo,true);
        AHM.centerComponent(dlgPCL);
        dlgPCL.setVisible(true);
        if (dlgPCL.getAccepted() == true) {
          opInfo=dlgPCL.getPrnInfo();
        }
        break;
    case 2:
        DlgPrnLPR dlgLPR = new DlgPrnLPR(AHM.getNearestFrame(prnChc),null,ipInfo);
        AHM.centerComponent(dlgLPR);
        dlgLPR.setVisible(true);
        if (dlgLPR.getAccepted() == true) {
          opInfo=dlgLPR.getPrnInfo();
        }
        break;
    case 3:
        DlgPrnIP dlgIP = new DlgPrnIP(AHM.getNearestFrame(prnChc),null,ipInfo);
        AHM.centerComponent(dlgIP);
        dlgIP.setVisible(true);
        if (dlgIP.getAccepted() == true) {
          opInfo=dlgIP.getPrnInfo();
        }
        break;
    case 4:
        DlgPrnFile dlgFile = new DlgPrnFile(AHM.getNearestFrame(prnChc),null,ipInfo);
        AHM.centerComponent(dlgFile);
        dlgFile.setVisible(true);
        if (dlgFile.getAccepted() == true) {
          opInfo=dlgFile.getPrnInfo();
        }
        break;
    case 5:
        DlgPrnLoc dlgLoc= new DlgPrnLoc(AHM.getNearestFrame(prnChc),null,ipInfo);
        AHM.centerComponent(dlgLoc);
        dlgLoc.setVisible(true);
        if (dlgLoc.getAccepted() == true) {
          opInfo=dlgLoc.getPrnInfo();
        }
        break;
    default:
  } //switch

  if(opInfo==null) return;
  setPrnInfo(opInfo);

  // The page is marked dirty only when the accepted info differs from the one passed in, as judged
  // by equals.
  if(pg!=null && !opInfo.equals(ipInfo)) {pg.setDirty(true);}
} //onConfigure


} //end of CLASS
