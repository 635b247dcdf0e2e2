/*
 * Binds an editable item of the dialog to one FigNode of its tree figure and supplies the shared
 * naming, dirty, save, icon and tree-link behaviour. setFigNode makes the tie and its node point
 * at each other, and getParent walks up the node tree to reach the parent tie, which queries such
 * as isNew, isPaste and isSet ask. Subclasses supply the name, dirty flag, save step and sheet;
 * the final methods wrap them so a change updates the node, notifies the parent and refreshes the
 * dialog through onGreyComps.
 */
package hob.tools;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyVetoException;

public abstract class Tie
{
public int type;
protected DlgEditFig dlg;
  /**
   * Node shown for this tie; null until setFigNode, and setName, getParent and addChild need it
   * set.
   */
  protected FigNode branch;
  
protected Image icon;

// --- constructor ---

public Tie(DlgEditFig dg,int ty)
{
	type=ty; dlg=dg;
}

//--------------------------------------------------------------------------

public DlgEditFig getDlg()
{
	return dlg;
}

// --- name ---

public abstract String getName();

//--------------------------------------------------------------------------

public final void setName(String newName)
{
// The old name is read from the node text, so an equal name returns before any notice or dirty
// change.
String oldName=getFigNode().getText();
if (oldName.equals(newName)) return;

// A null name becomes a rename to the empty string.
if (newName==null)
	setName("");
else if ((! newName.equals(oldName)) && onSetName(newName))
	{
	// Reached only when onSetName accepts the name; the base version returns false, so renames are
	// refused unless a subclass overrides it. The parent then gets notice type 0 and the tie
	// becomes dirty.
	if (branch!=null)
		branch.setText(dlg.getFig(),newName);
	notifyParent(0);
	setDirty(true);
	}
}

//-----------------------------------------

protected boolean onSetName(String newName)
{
return false;
}

//--------------------------------------------------------------------------

protected void onChildNotify(int type, Tie tieChild)
{
}

// --- dirty flag  ---

public abstract boolean isDirty();

//--------------------------------------------------------------------------

public final void setDirty(boolean dirty)
{
// Returns early on an unchanged flag, so onSetDirty and onGreyComps run only on a real change.
if (isDirty()==dirty) return; 
 onSetDirty(dirty); 
 dlg.onGreyComps();
}

//--------------------------------------------------------------------------

public abstract void onSetDirty(boolean dirty);

// --- active  ---

public Tie getActive()
{
return this;
}

// --- save  ---

public final void save()
{
// The flag is cleared only after onSave returns, so an onSave that throws leaves the tie dirty.
if (isDirty())
	{
	onSave();
	setDirty(false);
	}
}

//--------------------------------------------------------------------------

public abstract void onSave();

// --- getFigNode  ---

public final FigNode getFigNode()
{
return branch;
}

// --- setFigNode  ---

public final void setFigNode(FigNode fn)
{
// Clears the old node's back pointer so it no longer maps to this tie.
if (branch!=null) branch.setData(null); 

if (fn!=null)
	{
	  fn.setData(this);
	  
	  // Text and icon are rewritten only when they differ; a null name is written as the empty
	  // string.
	  String text=fn.getText();
	  String name=getName();
	  if (! text.equals(name))
		  {
		  if (name==null) name="";
		  if ((! name.equals(text)))
	    	fn.setText(dlg.getFig(),name);
		  }
	  
	  Image icon=getIcon();  		 
	  if (! CHM.equals(icon,fn.getIcon()))
	    fn.setIcon(dlg.getFig(),icon);
	  
	}

branch=fn;
}

// --- getParent  ---

public final Tie getParent()
{
// The parent tie is the parent node's data; a root node gives null.
FigNode fnParent=(FigNode)getFigNode().getParent();

return (fnParent==null)?null:(Tie) fnParent.getData();
}

// --- addChild  ---

public final void addChild(Tie branch)
{
// The child gets a new node named after it, bound to it and added under this tie's node.
FigNode node=new FigNode(branch.getName());
branch.setFigNode(node);

FigNode parent=getFigNode();
parent.addChild(node);
dlg.getFig().resizeChild(parent); 
}

// --- createSheet  ---

public abstract Sheet createSheet();


public boolean isNew()
{
    // Asks up the tree; a root tie answers false unless a subclass overrides this.
    Tie tieParent=getParent();

    if (tieParent!=null)
        return tieParent.isNew();   

    return false;
}


public void onNew()
{
    Tie tieParent=getParent();

    if (tieParent!=null)
        tieParent.onNew();    
}


public boolean isDel()
{
return false;
}

public void onDel()
{
// Deletion sends notice type 1; renaming sends type 0.
notifyParent(1);
}

public final boolean isSet()
{
Tie tieParent=getParent();
if (tieParent!=null) return tieParent.isSet(this);
return false;
}

public boolean isSet(Tie tieChild)
{
return false;
}

public final void onSet()
{Tie tieParent=getParent(); if (tieParent!=null) tieParent.onSet(this);
}


public void onSet(Tie tieChild)
{
}


public boolean isCut()
{
return false;
}
public void onCut()
{
}


public boolean isCopy()
{
return false;
}

public boolean isCopyAppend()
{
return false;
}

public void onCopy()
{
}

public void onCopyAll()
{
}

public void onCopyAppend()
{
}

public boolean isPaste()
{
Tie tieParent=getParent();

if (tieParent!=null) 
	return tieParent.isPaste();
	
return false;
}

public void onPaste()
{
}


public boolean isDefault()
{
return false;
}

public void onDefault()
{
}


public void onUndo()
{
}


public String getHelpURL()
{
// With no active page the help URL is null and help is not shared.
Pg pgActive=getDlg().getSheet().getActivePage();
return (pgActive==null)?null:pgActive.getHelpURL();
}


public boolean isHelpShared()
{
Pg pgActive=getDlg().getSheet().getActivePage();
return (pgActive==null)?false:pgActive.isHelpShared();
}

public boolean isLocked()
{
return false;
}


public final Image getIcon()
{
return icon;
}

public final void setIcon(Image icon)
{this.icon=icon;
 if (branch!=null)
	{
	Image myIcon=branch.getIcon();  
		
	if ((! CHM.equals(icon,myIcon)))
	  branch.setIcon(dlg.getFig(),icon);
	}
}

public final void setIcon(String iconFile)
{
// Path is the image.dir feature plus the file name.
setIcon(CHM.getResourceImg(getClass(),(String)HobContext.getFeature("image.dir")+iconFile));
}

public final void setIconRes(String iconKey)
{
setIcon(CHM.getResourceString(getDlg().getRes(),iconKey));
}

// --- add the new child, expand this node and select the child

protected void onNew(Tie dlgRet)
{
// A vetoed selection is ignored; the child stays added and this node expanded.
addChild(dlgRet);

Fig fig=dlg.getFig(); 
getFigNode().setExpanded(fig,true);

try
	{
	fig.setSelected(dlgRet.getFigNode());
	fig.requestFocus();
	}
catch (PropertyVetoException ex)
	{
	}
}

//--------------------------------------------------------------------------

protected final void notifyParent(int type)
{
Tie parent=getParent();
if (parent!=null)
	{
  	parent.onChildNotify(type,this);
	}
}

//--------------------------------------------------------------------------

public String getClipboardStr()
 {
 Clipboard defCBoard=Toolkit.getDefaultToolkit().getSystemClipboard();
 Transferable clipContents=defCBoard.getContents(this);

 // Returns null when the clipboard holds no string; a failing read keeps the empty string, which
 // lacks the prefix and so also gives null.
 if (clipContents ==null || 
     clipContents.getTransferDataFlavors()==null ||
     (! clipContents.isDataFlavorSupported(DataFlavor.stringFlavor)))
 return null;  
 
 String clipStr="";
 
 try
 	{clipStr = (String)clipContents.getTransferData(DataFlavor.stringFlavor);
 	}
catch (Exception ex)
	{System.err.println("Error: "+ex.getMessage());
	}

 String prefix="HOBEMU";
 // Only text with the fixed prefix is accepted and the prefix is cut off: prefix then abc returns
 // abc.
 if (! clipStr.startsWith(prefix)) return null;
 
 return clipStr.substring(prefix.length());
 }
 
//-------------------------------------------------------------------------- 
}
