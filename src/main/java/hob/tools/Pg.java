package hob.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ResourceBundle;

/**
 * Page of a Sheet.
 */
public class Pg extends Panel implements Proveable, ItemListener, KeyListener{

  protected Sheet sheet;

public final void setSheet(Sheet sheet) {
  this.sheet=sheet;
  // init runs after the sheet is set, so overrides can use getSheet.
  init();
}

public final Sheet getSheet() { return sheet;}

public final void addComps() {
  // Runs only while the page is empty, so repeated calls do not add components twice.
  if(getComponentCount()==0) onAddComps();
}

//-----  synonyms ------------------------
public final DlgEditFig getDlg() { return getSheet().getTie().getDlg();}
/**
 * Needs the sheet to be set first, because the chain starts at getSheet.
 */
public final ResourceBundle getRes() { return getDlg().getRes(); }
public final String getResString(String key) {return CHM.getResourceString(getRes(), key);}
//-----------------------------------------

/**
 * Grey container and its childs recursive<BR>
*/
public final void greyContainer(Container c,boolean lock) {
  // The root container is not greyed itself, only its descendants. Nested containers are greyed
  // and then recursed into.
  if(!this.equals(c)) { greyComp(c,lock);}
  Component[] comps=c.getComponents();
  if(comps!=null) {
    for(int i=0; i < comps.length; i++) {
      if(comps[i] instanceof Container) {  greyContainer((Container)comps[i],lock);}
      else { greyComp(comps[i],lock);}
    } //for
  } //if
}


/**
 * Prove Gui of this page<BR>
 * @see Proveable
*/
public boolean prove() {return getSheet().proveAid.prove();}


/**
 * Override this method in your Page<BR>
 * It is called at the end of setSheet()<BR>
*/
protected void init() { }


/**
 * Returns true, if shared<BR>
*/
public boolean isHelpShared() {return false;}

/**
 * Grey one Component<BR>
 * default action is to grey a given component.<BR>
 * special case: Panels (java.awt.Panel, symantec.itools.awt.BorderPanel,<BR>
 * javax.swing.JPanel) are never greyed.<BR>
 * Override this method !
 <PRE>
      MyPg.java
      public void greyComp(Component comp, boolean lock) {
        if(!(comp instanceof MyCanvas)) super.greyComp(comp,lock);
      }//greyComp
 </PRE>
 * @param comp - Component to grey
 * @param lock - state of lock
*/

//TODO Check this for swing
public void greyComp(Component comp, boolean lock) {
  // Matches exact class names, so subclasses of these panels are still greyed.
  String str_comp=comp.getClass().getName();
  if(
    lock==true &&
    (str_comp.equals("java.awt.Panel") ||
     str_comp.equals("symantec.itools.awt.BorderPanel") ||
     str_comp.equals("javax.swing.JPanel") )
  )lock=false;
  // Unlocking enables every component, panels included.
  comp.setEnabled(!lock);
}//greyComp



/**
 * Override this method and return the URL to your HelpPage<BR>
*/
public String getHelpURL() {return null;}


//************** Proveable interface ****************************************//

/**
  * Properties are IO to Gui<BR>
 */
@Override
public void onCarry(boolean load){}

/**
 * Dirty state is taken from the sheet.<BR>
 * @see Proveable
 */
@Override
public final boolean isDirty() {return getSheet().isDirty();}

@Override
public final void setDirty(boolean dirty) {getSheet().setDirty(dirty);}

/**
 * empty defaulted<BR>
 * Proves all proof fields<BR>
 * If there are fields which are not specified in the<BR>
 * ProveAid instance, then proof them in this method.<BR>
 * @exception ProveException
 * @see ProveException
 * @see ProveInf
 */
@Override
public void onProve() throws ProveException{}

/**
 * empty defaulted<BR>
 * In this method all Containers with their Components must be added to<BR>
 * the Panel. It is called by addComps() only while the page has no components.<BR>
*/
@Override
public void onAddComps() {}


/**
 * Greys or ungreys all components of this page<BR>
 * depending on the lock state of the tie.
 * @see Pg
*/
@Override
public final void onGreyComps() {greyContainer(this,getSheet().getTie().isLocked());}


//************************ ItemListener Interface **************************
/**
 * We assume per default that if an item state changes, the page is dirty.<BR>
 * If this is not what you want, then override this method in your page.<BR>
 * @param e - not interesting for default
 */
@Override
public void itemStateChanged(ItemEvent e) {setDirty(true);}


//************************* KeyListener Interface **************************
/**
 * does nothing in default.<BR>
 * Override this method to use it.
 * @param e - not interesting for default
 */
@Override
public void keyTyped(KeyEvent e) {}

/**
 * does nothing in default.<BR>
 * Override this method to use it.
 * @param e - not interesting for default
 */
@Override
public void keyReleased(KeyEvent e) {}

/**
 * Per default, we assume content changes on any pressed key, so dirty is set true<BR>
 * If this is not what you want, override this method in your page.<BR>
 * @param e - the key event
*/
@Override
public void keyPressed(KeyEvent e) {
   // test if DELETE key is pressed in text field
  if (e.getKeyCode() == KeyEvent.VK_DELETE && e.getComponent() instanceof TextField) {
    // check for jvm version 1.4.2 or 1.5
    String version = CHM.getSysProp("java.version");
    if (version != null){
      // The manual delete runs only when the version string contains "1.4.2" or "1.5" and the
      // SatMode feature is "0".
      if (((version.indexOf("1.4.2") != -1) || (version.indexOf("1.5") != -1)) &&
          HobContext.getFeature("SatMode").equals("0")) {
        // delete the character or selection manually
        TextField tf = (TextField)e.getComponent();
        int curpos   = tf.getCaretPosition();
        String str   = tf.getText();
        int iStart   = tf.getSelectionStart();
        int iEnd     = tf.getSelectionEnd();
        // With the caret at or past the end of the text, nothing is deleted.
        if ( curpos >= 0 && curpos < str.length()) {
          // build new string from tf  str = str1 + str2
          String str1  = str.substring(0,iStart);
          String str2  = "";
          // With the caret on the last character and no selection, str2 stays empty. For example,
          // "abcd" with the caret at 3 gives "abc"; with "bc" selected it gives "ad".
          if (iStart != iEnd || curpos < str.length() - 1) {
            if ( iStart != iEnd) str2 = str.substring(iEnd);
            else                 str2 = str.substring(iEnd + 1);
          }
          tf.setText(str1 + str2);
          // Keeps the caret where it was before the delete.
          tf.setCaretPosition(curpos);
        }
      }
    }
  }
  // Any key that was not consumed marks the page dirty, navigation keys included.
  if(!e.isConsumed()) setDirty(true);
}
}//class
