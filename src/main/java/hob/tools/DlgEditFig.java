/*
 * A modal AWT dialog that edits a tree of Tie objects, with the tree (Fig) on the left and an
 * editing Sheet for the active Tie on the right. init builds the layout and buttons, lets the
 * subclass fill the tree through fillTree, and then registers as a vetoable listener, so every
 * later selection change passes through switchTie. switchTie saves the current sheet and then
 * either reuses it or replaces it. Buttons, key strokes and a lazily built popup menu all forward
 * to the onXxx handlers of a Tie, and onGreyComps re-derives the enabled states of the controls
 * from the active Tie's flags after each change. init must be called before the dialog is shown;
 * subclasses supply fillTree, hasSet, hasLookup and onLookup.
 */
package hob.tools;

import hob.te.conf.TieSch;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JButton;

/**
 * The dialog is its own listener for every button, menu item, window, tree mouse, key and veto
 * event, and it is the Runnable that shows the popup menu.
 */
public abstract class DlgEditFig extends Dialog
implements ActionListener, ComponentListener, KeyListener, MouseListener,
           WindowListener, VetoableChangeListener, Runnable {

   /**
    * Tree component whose nodes carry Tie objects as their data; every handler casts getData() to
    * Tie.
    */
   protected Fig fig;
   /**
    * Holds at most one child, the current Sheet, at index 0; getSheet relies on this.
    */
   protected Panel paneSheet;

   /**
    * Tie of the selected tree node; the edited Tie is tieSel.getActive(), which may be a different
    * object.
    */
   private Tie tieSel;
   protected ScrollPane scrollFig;

   protected ResourceBundle rc;

   /**
    * Created on the first setProp with a non-null value.
    */
   protected Hashtable<Object,Object> props;

   /**
    * btnSet and btnLookup stay null unless init creates them, so onGreyComps checks them for null.
    */
   protected JButton btnNew;
   protected JButton btnDel;
   protected JButton btnSet;
   protected JButton btnLookup;

   protected JButton btnCancel;
   protected JButton btnDefault;
   protected JButton btnClose;
   protected JButton btnHelp;

   /**
    * Popup items stay null until run first builds the menu; actionPerformed compares them with
    * equals on the event source, so a null item never matches.
    */
   protected MenuItem cut;
   protected MenuItem copy;
   protected MenuItem copyAll;
   protected MenuItem copyAppend;
   protected MenuItem paste;
   protected MenuItem newsch;
   protected MenuItem delete;
   protected MenuItem set;

   protected PopupMenu popMenu;
   /**
    * Pending popup request; a non-null popTie means a popup is in progress, and access to it is
    * guarded by synchronized(this).
    */
   protected int       popX;
   protected int       popY;
   protected Tie       popTie;

   /**
    * Records whether the last mouse press was a popup trigger, so that the matching release does
    * not open a second popup.
    */
   private boolean     popupTrigger = false;
   protected FigNode   connectionFigNode;
   /**
    * When true, the tree pane and the New/Delete panel are built but never added, so the sheet
    * fills the whole row.
    */
   private boolean     bHideTree = false;
   public Frame parent;

   /**
    * Gates whether run updates the enabled states of the popup items.
    */
   protected boolean bEnable = true;

   public DlgEditFig(Frame parent) {
      this(parent, false);
   }

   public DlgEditFig(Frame parent, boolean bHideTree) {
      // Modal dialog; no layout happens until init.
      super(parent, true);
      this.parent = parent;
      this.bHideTree = bHideTree;
   }

   /**
    * Builds the whole dialog. It must run once, before showing, because every other method depends
    * on the fields it creates.
    */
   public void init(ResourceBundle rcDlg) {

      rc = rcDlg;
      paneSheet = new Panel();

      setBackground(SystemColor.control);
      addWindowListener(this);

      ResourceBundle rcTools = CHM.getResourceBundle("hob.tools.res.ResTools");

      // Bildschirmgroesse ermitteln und neu setzen
      Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();

      // The size comes from a resource dimension; the dialog is centred and then clamped so its
      // right and bottom edges stay on screen. Example: a screen 1024 wide and a dialog 800 wide
      // at x 300 gives 1100 > 1024, so x becomes 224.
      setSize(CHM.getResourceDim(rcTools, "\u0237"));

      AHM.centerComponent(this);

      // Position korrigieren
      Point pt = getLocation();
      if (scrSize.width  < pt.x + getSize().width)
                       pt.x = scrSize.width  - getSize().width;
      if (scrSize.height < pt.y + getSize().height)
                       pt.y = scrSize.height - getSize().height;
      setLocation(pt);

      setLayout(new GridBagLayout());

      GridBagConstraints c = new GridBagConstraints();
      // The first row (tree, sheet) gets weighty 1, so it takes all spare height; the button row
      // later resets weighty to 0.
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;


      // Fig
      scrollFig = new ScrollPane();
      scrollFig.setBackground(SystemColor.window);
      if (!bHideTree)
         add(scrollFig, c);

      // Sheet
      c.weightx = 1.0;
      // REMAINDER ends the first row after the sheet, which also takes all spare width.
      c.gridwidth = GridBagConstraints.REMAINDER;
      paneSheet.setLayout(new BorderLayout());
      add(paneSheet, c);

      // New, Delete, Sort, Query
      c.weightx = 0.0;
      Panel p = new Panel();
      btnNew = new JButton("   " + CHM.getResourceString(rcTools, "\u0108") + "   ");
      p.add(btnNew);
      btnNew.addActionListener(this);
      btnDel = new JButton(CHM.getResourceString(rcTools, "\u0109"));
      p.add(btnDel);
      btnDel.addActionListener(this);

      if(hasSet()){
        btnSet = new JButton(CHM.getResourceString(rcTools, "\u010a"));
        p.add(btnSet);
        btnSet.addActionListener(this);
      }

      // The Lookup button exists only when the subclass allows it and the "SatMode" feature equals
      // "0".
      if(hasLookup() && (HobContext.getFeature("SatMode")).equals("0")){
        btnLookup =
            new JButton(CHM.getResourceString(rcTools, "\u0115"));
        p.add(btnLookup);
        btnLookup.addActionListener(this);
      }

      // Second row: the New/Delete panel sits under the tree, Cancel/Default gets weightx 2, Close
      // gets 1, and Help keeps its preferred size (fill NONE).
      c.gridwidth = 1;
      c.weighty = 0;
      if (!bHideTree)
         add(p, c);

      p = new Panel();
      btnCancel = new JButton(CHM.getResourceString(rcTools, "\u0101"));
      p.add(btnCancel);
      btnCancel.addActionListener(this);
      btnDefault = new JButton(CHM.getResourceString(rcTools, "\u010c"));
      p.add(btnDefault);
      btnDefault.addActionListener(this);

      // Close and Help
      c.weightx = 2.0;
      add(p, c);
      p = new Panel();
      btnClose = new JButton(CHM.getResourceString(rcTools, "\u011c"));
      p.add(btnClose);
      btnClose.addActionListener(this);

      c.weightx = 1.0;
      add(p, c);
      btnHelp = new JButton(CHM.getResourceString(rcTools, "\u0104"));
      c.fill = GridBagConstraints.NONE;
      add(btnHelp, c);
      btnHelp.addActionListener(this);

      // The mouse, key and component listeners are attached before fillTree, but the vetoable
      // listener only after it, so selections made while filling do not go through switchTie.
      fig = new Fig();
      DblBuffPanel dbPane = new DblBuffPanel(new BorderLayout());
      dbPane.setBackground(SystemColor.window);
      dbPane.add(fig, BorderLayout.CENTER);
      scrollFig.add(dbPane);
      fig.addComponentListener(this);
      fig.addMouseListener(this);
      fig.addKeyListener(this);

      fillTree();

      // Fig mir VetoableChangeSupport
      fig.addVetoableChangeListener(this);

      FigNode selected = fig.getSelected();
      // With nothing selected, the root is expanded and selected; a veto of that selection is
      // ignored.
      if(selected == null){
        selected = fig.getRoot();
        selected.setExpanded(true);
        try{
          fig.setSelected(selected);
        }
        catch(PropertyVetoException e){
          //do nothing !!
        }
      }

      // tieSel must be set before getActive can return the Tie whose sheet is shown first.
      tieSel = (Tie)selected.getData();

      // Root-Sheet anbieten
      Tie tie = getActive();
      if (tie != null)
         paneSheet.add(tie.createSheet());
      onGreyComps();

      invalidate();
      fig.invalidate();
      dbPane.invalidate();
   }

   protected abstract void fillTree();
   protected abstract boolean hasSet();
   protected abstract boolean hasLookup();
   protected abstract void onLookup();

   public final ResourceBundle getRes() {
      return rc;
   }

   /**
    * Returns null when no map exists yet or the key is null.
    */
   public Object getProp(Object key) {
      return props == null || key == null ? null : props.get(key);
   }

   /**
    * A null key throws; a null value removes the entry. Returns the previous value, or null.
    */
   public Object setProp(Object key, Object value) {

      if (key == null)
         throw new NullPointerException("Null key is illegal");

      if (value == null)
         return props == null ? null : props.remove(key);

      if (props == null)
         props = new Hashtable<>();

      return props.put(key, value);
   }

   public final Sheet getSheet() {
      // Assumes that the only child of paneSheet is a Sheet.
      return paneSheet.getComponentCount() > 0 ? (Sheet)paneSheet.getComponent(0)
                                               : null;
   }

   public final Tie getActive() {
      return tieSel == null ? null : tieSel.getActive();
   }

   /**
    * Does nothing while there is no active Tie. Otherwise it mirrors the active Tie's isNew, isDel
    * and isDefault flags and its help URL onto the buttons and menu items.
    */
   protected final void onGreyComps() {

      Tie tieActive = getActive();
      if (tieActive != null) {
         //------------------------------- New/Copy/Paste erlauben /verbieten
         btnNew.setEnabled(tieActive.isNew());

         if (newsch != null)
             newsch.setEnabled(tieActive.isNew());

         btnDel.setEnabled(tieActive.isDel());

         if (delete != null)
             delete.setEnabled(tieActive.isDel());

         btnDefault.setEnabled(tieActive.isDefault());

         btnHelp.setEnabled(tieActive.getHelpURL() != null);

         //------------------------------------------------ Buttons soertieren
         if(btnSet != null)
            btnSet.setEnabled(tieSel.isSet());

         //------------------------------------------- Buttons spezieller Tree
         if(btnLookup != null){
            // Lookup is disabled first and re-enabled only when the active Tie is one of the two
            // TieSch kinds whose tag type is in the fixed set below.
            btnLookup.setEnabled(false);
            if ((Object) tieActive instanceof TieSch) {
               int im_sch_type = ((TieSch) (Object) tieActive).getTag().typ;
               btnLookup.setEnabled(im_sch_type == 229121 || im_sch_type == 228610
                  || im_sch_type == 228611 || im_sch_type == 229124
                  || im_sch_type == 228613 || im_sch_type == 228614
                  || im_sch_type == 228615 || im_sch_type == 228616
                  || im_sch_type == 228617 || im_sch_type == 228618
                  || im_sch_type == 228619 || im_sch_type == 229132
                  || im_sch_type == 229133 || im_sch_type == 229134
                  || im_sch_type == 229135 || im_sch_type == 229136
                  || im_sch_type == 3601 
                  || im_sch_type == 3346);
            }
            if ((Object) tieActive instanceof hob.jwt.conf.TieSch) {
               int im_sch_type = ((hob.jwt.conf.TieSch) (Object) tieActive).getTag().schTyp;
               btnLookup.setEnabled(im_sch_type == 1 || im_sch_type == 2
                  || im_sch_type == 3 || im_sch_type == 4 || im_sch_type == 5
                  || im_sch_type == 6 || im_sch_type == 7 || im_sch_type == 8
                  || im_sch_type == 9);
            }
         }
      }
   }

   public final void setRootTie(Tie tie) {
      // The Tie records its new node, and that node becomes the tree root.
      FigNode node = new FigNode(tie.getName());
      tie.setFigNode(node);
      fig.setRoot(node);
   }

   /**
    * Fails without saving when there is no sheet, the sheet's prove() rejects its input, or there
    * is no active Tie; on success it refreshes the button states.
    */
   public final boolean saveTie() {

      Sheet sheet = getSheet();
      Tie   tie   = getActive();

      if (sheet == null || !sheet.prove() || tie == null) {
         return false;
      }

      tie.save();
      onGreyComps();

      return true;
   }

   /**
    * Returns false to refuse the switch: for a null target, with no active Tie, or when saving
    * fails. It returns true without saving when the target has no active Tie or already shares the
    * current one.
    */
   public final boolean switchTie(Tie tieNew) {

      if (tieNew == null) {
          return false;
      }

      Tie tieActive = getActive();
      if (tieActive == null) {
          return false;
      }

      Tie tieNewActive = tieNew.getActive();
      if (tieNewActive == null || tieNewActive == tieActive) {
          return true;
      }

      if (!saveTie()) {
          return false;
      }

      Sheet sheet = getSheet();

      // When both active Ties have the same type and that type is not -1, the existing sheet is
      // reused through addPages and carry; otherwise it is thrown away and rebuilt by the new Tie.
      if(tieActive.type == tieNewActive.type && tieNewActive.type != -1) {
          if(sheet != null){
              sheet.addPages(tieNewActive, tieActive);
              sheet.carry();
          }
      }
      else{
          paneSheet.removeAll();
          sheet = tieNewActive.createSheet();
          paneSheet.add(sheet);
      }

      // Updated only after the sheet is in place, so getActive matches the displayed sheet.
      tieSel = tieNew;

      paneSheet.validate();
      validate();
      onGreyComps();
      // Returns focus to the tree so that its key shortcuts keep working.
      fig.requestFocus();

      return true;
   }

   public final Fig getFig() {
      return fig;
   }

   public final FigNode getConnectionFigNode(){
      return connectionFigNode;
   }

   // ====================================================== Window Adapter (I)

   protected final void onClose() {
      // The dialog stays open when saving fails; the onClosed hook runs before dispose.
      if (saveTie()) {
         onClosed();
         dispose();
      }
   }

   protected void onClosed() {
   }

   protected void showMenu(Tie tie, int x, int y) {

      // Only one popup may be pending; a second request while popTie is set just beeps. The menu
      // is shown from a separate thread that runs run().
      synchronized(this) {
         if (popTie == null) {
            popTie = tie;
            popX   = x;
            popY   = y;
            Thread thd = new Thread(this, "DlgEditFig-1");
            thd.start();
         }
         else
            getToolkit().beep();
      }
   }

   public void mouseClicked(MouseEvent e) {
   }

   public void mouseEntered(MouseEvent e) {
   }

   public void mouseExited(MouseEvent e) {
   }

   public void mousePressed(MouseEvent e) {
      // Popup triggers can arrive on press or release depending on the platform; the press flag
      // keeps one click from opening the menu twice.
      popupTrigger = e.isPopupTrigger();
      if (e.getSource().equals(fig) && e.isPopupTrigger())
         triggerPopup(e);
   }

   public void mouseReleased(MouseEvent e) {
      if (e.getSource().equals(fig) && !popupTrigger && e.isPopupTrigger())
         triggerPopup(e);
   }

   private void triggerPopup(MouseEvent e){
      // hitTest returns {node, area}; the menu opens only for area 0 or 1, and only after the
      // current sheet saves.
      Object[] nodeObj = getFig().getRoot().hitTest(
                         fig, e.getX(), e.getY());

      FigNode  node     = (FigNode)nodeObj[0];
      int      nodeArea = ((Integer)nodeObj[1]).intValue();
      Tie      tie      = (Tie)node.getData();
      if (saveTie() && (nodeArea == 0 ||
                        nodeArea == 1))
         showMenu(tie, e.getX(), e.getY());
   }

   /**
    * Asks whether to keep the changes. Answer 4 closes (onClose saves first), answer 8 undoes the
    * active Tie and then closes, and any other answer leaves the dialog open.
    */
   private void saveOnClose()
   {
       ResourceBundle rcTools = CHM.getResourceBundle("hob.tools.res.ResTools");
       int ans;
       ans = MessageDialog.messageBox(this,
                                      CHM.getResourceString(rcTools, "\u0110"),
                                      CHM.getResourceString(rcTools, "\u010f"),
                                      14);
       switch(ans) {
           case 4:
               onClose();
               break;
           case 8:
               Tie tie = getActive();  // letzte aktive Maske laden
               if (tie != null)
                  tie.onUndo();
               // onClose still runs saveTie, now on the reverted values.
               onClose();
               break;
           default:
               break;
       }
   }

   public final void windowOpened(WindowEvent e) {
   }
   public final void windowClosing(WindowEvent e){
      // Only a dirty active Tie triggers the prompt; otherwise the dialog closes, which still
      // saves.
      Tie tie = getActive();            // aktive Maske
      if(tie != null && tie.isDirty())   // ist Update notwendig
         saveOnClose();
      else
         onClose();
   }
   public final void windowClosed(WindowEvent e) {
   }
   public final void windowActivated(WindowEvent e) {
      // Re-runs the tree-width calculation with a null event, which componentResized never reads.
      componentResized(null);
   }
   public final void windowDeactivated(WindowEvent e) {
   }
   public final void windowDeiconified(WindowEvent e) {
   }
   public final void windowIconified(WindowEvent e) {
   }

   // ======================================================= Component Adapter

   public void componentHidden(ComponentEvent e) {
   }
   public void componentMoved(ComponentEvent e) {
   }
   /**
    * Also fires when the tree itself resizes. The tree pane width is min(a third of the dialog
    * width, the tree's maximum width plus insets and scrollbar). Example: dialog 900, tree 200,
    * insets 2+2, scrollbar 16 gives min(300, 220) = 220.
    */
   public void componentResized(ComponentEvent e) {

      // left:
      Dimension figSize = fig.getMaximumSize();
      Insets ins        = scrollFig.getInsets();
      figSize.width     = Math.min(getSize().width / 3, figSize.width
                                  + ins.left + ins.right
                                  + scrollFig.getVScrollbarWidth());
      // Resizing only when the width differs avoids repeating validate on every event.
      if (scrollFig.getSize().width != figSize.width) {
         scrollFig.setSize(figSize.width, figSize.height
                                        + ins.top + ins.bottom);
         scrollFig.invalidate();
         validate();
      }
   }

   public void componentShown(ComponentEvent e) {
   }

   // ======================================================= Action Listener

   public void actionPerformed(ActionEvent e){
      // New saves first and then marks the sheet dirty; Delete acts without saving; Set saves and
      // then calls onSet on the selected Tie rather than the active one; Cancel behaves like
      // closing the window.
      Tie tie = getActive();
      if(e.getSource() == btnNew || e.getSource().equals(newsch)){
         if(tie != null){
            if(saveTie()){
               tie.onNew();
               getSheet().setDirty(true);
            }
         }
      }
      else if(e.getSource() == btnDel || e.getSource().equals(delete)){
         if(tie != null){
            tie.onDel();
         }
      }
      else if (e.getSource() == btnSet || e.getSource().equals(set)) {
         if(saveTie()){
            tieSel.onSet();
            onGreyComps();
         }
      }
      else if (e.getSource() == btnLookup) {
         onLookup();

      }
      else if(e.getSource() == btnClose){
         onClose();
      }
      else if(e.getSource() == btnDefault){
         Tie tieActive = getActive();
         if(tieActive != null){
            tieActive.onDefault();
            onGreyComps();
         }
      }
      else if(e.getSource() == btnCancel){
         if(tie != null && tie.isDirty())   // ist Update notwendig
            saveOnClose();
         else
            onClose();
      }
      else if(e.getSource() == btnHelp){
         Tie tieActive = getActive();
         if(tieActive != null){
            String hlpUrl  = tieActive.getHelpURL();
            if(hlpUrl != null)
               CHM.showDoc(getRes(), hlpUrl, tieActive.isHelpShared());
         }
      }
      else if (e.getSource().equals(cut)){
         if(tie != null){
            tie.onCut();
         }
      }
      else if (e.getSource().equals(copy)){
         if(tie != null){
            tie.onCopy();
         }
      }
      else if (e.getSource().equals(copyAll)){
         if(tie != null){
            tie.onCopyAll();
         }
      }
      else if (e.getSource().equals(copyAppend)){
         if(tie != null){
            tie.onCopyAppend();
         }
      }
      else if (e.getSource().equals(paste)){
         if(tie != null){
            tie.onPaste();
         }
      }
   }

   // =================================================== Vetoable Change Fig

   public final void vetoableChange(PropertyChangeEvent evt)
                     throws PropertyVetoException {

      // Reacts only to "select" changes whose old node shares the current active Tie. If switchTie
      // fails, the veto keeps the old node selected.
      if ("select".equals(evt.getPropertyName()) &&
          getActive() == ((Tie)((FigNode)evt.getOldValue()).getData()).getActive()) {

         Tie tie = (Tie)((FigNode)evt.getNewValue()).getData();
         if (!switchTie(tie))
            throw new PropertyVetoException("Validation failed", evt);
      }
   }

   // ==================================================== Key Listener Figure
   public void keyTyped(KeyEvent e) {
   }
   public void keyReleased(KeyEvent e) {
   }
   /**
    * Delete and Ctrl+C/V/X act on the selected node's Tie, each only when its matching isXxx flag
    * allows it; unlike the buttons, nothing is saved first.
    */
   public void keyPressed(KeyEvent e) {
      if(e.getSource().equals(fig)){
         FigNode node   = fig.getSelected();
         Tie     seltie = (Tie)node.getData();

         switch (e.getKeyCode()){
            case KeyEvent.VK_DELETE        :
               if (seltie.isDel())
                  seltie.onDel();
               break;

            case KeyEvent.VK_C : if ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
               if (seltie.isCopy())
                  seltie.onCopy();
            }
            break;

            case KeyEvent.VK_V : if ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
               if (seltie.isPaste())
                  seltie.onPaste();
            }
            break;

            case KeyEvent.VK_X : if ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0) {
               if (seltie.isCut())
                  seltie.onCut();
            }
            break;

            default               : break;
         }
      }
   }

   // ======================================================== Runnable Thread
   public void run() {

      boolean bPaste;
      boolean bCut;
      boolean bCopy;
      boolean bCopyAppend;

      // The flags are read under the lock because showMenu writes popTie from another thread.
      synchronized(this) {
         bPaste      = popTie.isPaste();
         bCut        = popTie.isCut();
         bCopy       = popTie.isCopy();
         bCopyAppend = popTie.isCopyAppend();
      }

      // The menu is built once and reused; the "-" items serve as separators.
      if (popMenu == null) {
         popMenu = new PopupMenu();
         add(popMenu);

         ResourceBundle rcTools = CHM.getResourceBundle("hob.tools.res.ResTools");
         cut = new MenuItem(CHM.getResourceString(rcTools, "\u0116"));
         popMenu.add(cut);

         copy = new MenuItem(CHM.getResourceString(rcTools, "\u0117"));
         popMenu.add(copy);

         paste = new MenuItem(CHM.getResourceString(rcTools, "\u011a"));
         popMenu.add(paste);

         popMenu.add(new MenuItem("-"));
         copyAppend = new MenuItem(CHM.getResourceString(rcTools, "\u0119"));
         popMenu.add(copyAppend);

         copyAll = new MenuItem(CHM.getResourceString(rcTools, "\u0118"));
         popMenu.add(copyAll);

         popMenu.add(new MenuItem("-"));
         newsch = new MenuItem(CHM.getResourceString(rcTools, "\u0108"));
         popMenu.add(newsch);

         delete = new MenuItem(CHM.getResourceString(rcTools, "\u0109"));
         popMenu.add(delete);

         // New and Delete states are set here only when the menu is built; afterwards onGreyComps
         // keeps them current.
         Tie tieActive = getActive();
         if (tieActive != null && bEnable) {
            newsch.setEnabled(tieActive.isNew());
            delete.setEnabled(tieActive.isDel());
         }

         // The Set item is always created and listened to, but it is added to the menu only when
         // the subclass has Set.
         set = new MenuItem(CHM.getResourceString(rcTools, "\u010a"));
         if(hasSet())
            popMenu.add(set);

         cut.addActionListener(this);
         copy.addActionListener(this);
         copyAll.addActionListener(this);
         copyAppend.addActionListener(this);
         paste.addActionListener(this);
         newsch.addActionListener(this);
         delete.addActionListener(this);
         set.addActionListener(this);
      }
      if (bEnable) {
         cut.setEnabled(bCut);
         copy.setEnabled(bCopy);
         copyAppend.setEnabled(bCopyAppend);
         paste.setEnabled(bPaste);
      }

      try {
         // Waits 250 ms before showing the menu; an interrupt only shortens the wait.
         Thread.sleep(250);
      }
      catch(InterruptedException ex) {
      }

      popMenu.show(fig, popX, popY);

      synchronized(this) {
         // Clearing popTie lets showMenu accept the next request.
         popTie = null;
      }
   }
}
