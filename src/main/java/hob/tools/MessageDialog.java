package hob.tools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Modal AWT message box. The exit code is the bit value of the pressed button, or 0x0002 when the
 * window is closed; it stays 0 until one of these happens.
 */
public class MessageDialog extends Dialog implements ActionListener, ComponentListener, KeyListener, WindowListener {

   public int exitCode;
   //texts
   ResourceBundle resTools;
   //buttons
   Panel panelButtons;
   //checkbox
   Checkbox cbMess;
   //dialog size
   int width;
   int height;

// style bits: 0x0001 OK, 0x0002 Cancel, 0x0004 Yes, 0x0008 No, 0x0010 Help,
// 0x0020 Yes to All, 0x0040 No to All, 0x0080 Add, 0x0100 Update, 0x0200 Retry,
// 0x70000 icon mask (0x10000 info, 0x20000 warn, 0x30000 error, 0x40000 question),
// 0x1000000 non modal, 0x2000000 always on top

public static final int messageBox(Component c, String message) {
  // 0x00010001 is the info icon (0x10000) plus a single OK button (0x0001).
  return messageBox(c, null, message, 0x00010001);
}

public static final int messageBox(Component c, String title, String message) {
  return messageBox(c, title, message, 0x00010001);
}

public static final int messageBox(Component c, String message, int flags) {
  return messageBox(c, null, message, flags, (String) null);
}

public static final int messageBox(Component c, String message, int flags, String str_image) {
  return messageBox(c, null, message, flags, str_image);
}

/**
 * The exit code is read before dispose, so the checkbox state is still taken into account.
 */
public static final int messageBox(Component c, String title, String message, int flags) {
  MessageDialog md = new MessageDialog(c, title, message, flags, null, null);
  md.toFront();       // bring the md to top level
  C_jvmsupport.get_tools().m_showDlg(md);
  int iml_return_value = md.getExitCode();
  md.dispose();
  return iml_return_value;
}

public static final int messageBox(Component c, String title, String message, int flags, String str_image) {
  MessageDialog md = new MessageDialog(c, title, message, flags, null, str_image);
  md.toFront();       // bring the md to top level
  C_jvmsupport.get_tools().m_showDlg(md);
  int iml_return_value = md.getExitCode();
  // A non-modal box is still showing here.
  if (md.isModal()) md.dispose();
  return iml_return_value;
}

public static final int messageBox(Component c, String title, String message, int flags, String checkMessage, boolean checkVal) {
  // The returned value has 0x80000 set when the checkbox was ticked, for example 0x80001 for OK
  // with the box ticked.
  MessageDialog md = new MessageDialog(c, title, message, flags, null, checkMessage, checkVal,null,0);
  md.toFront();       // bring the md to top level
  C_jvmsupport.get_tools().m_showDlg(md);
  int iml_return_value = md.getExitCode();
  md.dispose();
  return iml_return_value;
}

public static final int mreMessageBox(Component c, String title, MissingResourceException mre) {
  return mreMessageBox(c,title,mre,null);
}

public static final int mreMessageBox(Component c, String title, MissingResourceException mre, String  msg) {
  // 0x00030001 is the error icon plus a single OK button.
  return mreMessageBox(c,title,mre,msg, 0x00030001);
}

public static final int mreMessageBox(Component c, String title, MissingResourceException mre, String  msg, int flags) {
  if(msg!=null){
    // msg is used as a format pattern, and the exception text is passed as its first argument.
    Object[] args={mre.getLocalizedMessage()};
    msg=CHM.msgFormat(msg,args);
  }else{
    msg=mre.getLocalizedMessage();
  }
  return messageBox(c,title, msg, flags);
}

/**
 * Creates a detailed message window
 */
public MessageDialog(Component comp, String title, String message, int flags, URL iconURL, String str_image) {
    this(comp, title, message, flags, iconURL, null, false, str_image, 0);
}
public MessageDialog(Component comp, String title, String message, int flags, URL iconURL, String checkMessage, boolean checkVal, String str_image, int imp_wrap_align) {
  // Starts modal; flag 0x01000000 switches this off near the end of the constructor.
  super(AHM.getNearestFrame(comp),true);
  Window ds_win=AHM.getNearestWindow(comp);
  // Without a title, the dialog uses the title of the owner frame or dialog, or the name of any
  // other window. Exceptions are ignored, so the title may stay null.
  if(title==null){
    if (ds_win==null){ds_win=AHM.getNearestFrame(null);}
    try{
      if(ds_win instanceof Frame)  title=((Frame)ds_win).getTitle();
      else if (ds_win instanceof Dialog)title=((Dialog)ds_win).getTitle();
      else title=ds_win.getName();
    }catch(Exception e){}
  }
  super.setTitle(title);
  setBackground(SystemColor.control);

  //read texts
  try{
    // If the bundle is missing, resTools stays null and every later lookup gets null as its
    // bundle.
    resTools = CHM.getResourceBundle("hob.tools.res.ResTools");
  }catch(MissingResourceException e){
    System.err.println("MessageDialog - " + e.getLocalizedMessage());
  }

  setLayout(new BorderLayout(5,0));

  // create the message info label and put it to center of dialog
  Panel messPanel = new Panel();
  messPanel.setLayout(new BorderLayout());
  add(messPanel,BorderLayout.CENTER);
  messPanel.add(new WrapLabel(message,imp_wrap_align));

  // Create the checkbox and put it to south accordingly to the label
  if (checkMessage != null) {
    Panel    checkPanel = new Panel();
    // FlowLayout(1) is FlowLayout.CENTER.
    checkPanel.setLayout(new FlowLayout(1));
    messPanel.add(checkPanel,BorderLayout.SOUTH);
    cbMess = new Checkbox(checkMessage);
    cbMess.setState(checkVal);
    checkPanel.add(cbMess);
  }

  // create the panel for the buttons and put it to south of dialog
  panelButtons = new Panel(new FlowLayout(1,5,10));
  add(panelButtons,BorderLayout.SOUTH);

  //create info icon and put it to west of dialog
  Image img=null;
  String iconPath=(String)HobContext.getFeature("image.dir");
  if (iconURL == null && iconPath!=null) {
    String fileName;
    // Only bits 16 to 18 choose the icon. 0, 0x10000 and any unlisted value such as 0x50000 all
    // give the info icon.
    switch(flags & 0x00070000) {
      case 0x00020000: fileName="md_warn.png"; break;
      case 0x00040000: fileName="md_quest.png"; break;
      case 0x00030000: fileName="md_error.png"; break;
      default        : fileName="md_info.png";
    }//switch
    // Lookup order is the class resource, then CHM.getResourcePlus, then a directly loaded image.
    // The icon is added only if one of them succeeds.
    iconURL = this.getClass().getResource(iconPath+fileName);
    if (iconURL == null) {
       iconURL=CHM.getResourcePlus(iconPath+fileName);
       if(iconURL==null){
            img=CHM.getResourceImg(getClass(),iconPath+fileName);
       }
    } //if iconURL
  } //if iconURL
  if ((iconURL != null) || (img!=null)) {
    // A directly loaded image takes precedence over a URL.
    ImgViewer imgView = img!=null ? new ImgViewer(img): new ImgViewer(iconURL);
    imgView.setPadding(5,0,0,0);
    add(imgView, BorderLayout.WEST);
  } //if iconURL

  //create the window icon
  if (str_image!=null && iconPath!=null) {
      // The image becomes the icon of the owner window found from comp, not of this dialog.
      img=CHM.getResourceImg(getClass(),iconPath+str_image);
      if (img!=null) {
          ds_win.setIconImage(img);
      } //if img
  }


  // Create the needed buttons accordingly to the given flags
  if ((flags&0xFFFF) == 0) flags |= 0x0001;
  // Buttons always appear in this order, whatever the bit values: OK, Update, Add, Yes, Yes to
  // All, No, No to All, Help, Cancel, Retry.
  if ((flags&0x0001) != 0)  addButton("\u0100","  OK  ",0x0001);
  if ((flags&0x0100) != 0)  addButton("\u0112","Update",0x0100);
  if ((flags&0x0080) != 0)  addButton("\u0111","Add",0x0080);
  if ((flags&0x0004) != 0)  addButton("\u0102","Yes",0x0004);
  if ((flags&0x0020) != 0)  addButton("\u0106","Yes to All",0x0020);
  if ((flags&0x0008) != 0)  addButton("\u0103","No",0x0008);
  if ((flags&0x0040) != 0)  addButton("\u0107","No to All",0x0040);
  if ((flags&0x0010) != 0)  addButton("\u0104","Help",0x0010);
  if ((flags&0x0002) != 0)  addButton("\u0101","Cancel",0x0002);
  if ((flags&0x0200) != 0)  addButton("\u011D","Retry",0x0200);

  // Must happen before the dialog is shown; modality is fixed once it is visible.
  if ((flags&0x01000000) != 0) this.setModal(false);
  // Always-on-top is applied to the owner window.
  if ((flags&0x02000000) != 0) C_jvmsupport.get_tools().m_set_always_on_top(ds_win,true);
  addWindowListener(this);
  addComponentListener(this);
} //MessageDialog


/*
 * Add one button with given key value from ResTools
 */
void addButton(String resKey, String defLabel, int command) {
  // An empty resource string falls back to the English default label.
  String lbl = CHM.getResourceString(resTools,resKey);
  if (lbl.length() == 0) lbl = defLabel;
  Button btn = new Button(lbl);
  // The bit value is stored as a decimal string and parsed back in actionPerformed and
  // keyReleased.
  btn.setActionCommand(Integer.toString(command));
  panelButtons.add(btn);
  btn.addActionListener(this);
  btn.addKeyListener(this);
}

/**
 * Answer, which button was pressed or is the checkbox checked
 * @return command of the pressed button, with 0x80000 set if the checkbox is checked
 */
public final int getExitCode()  {
  // The checkbox bit is ORed into the field itself, so repeated calls give the same result.
  if (cbMess!=null)  {if (cbMess.getState() == true) exitCode |= 0x80000;}
  return exitCode;
}

@Override
public void addNotify() {
  super.addNotify();

  // Sizing happens here because the insets are only known once the peer exists. The stored width
  // and height are reused by componentMoved.
  Dimension d = CHM.getResourceDim(resTools,"\u0105");
  Insets i = getInsets();
  setSize(i.left + i.right + d.width, i.top + i.bottom + d.height);
  width = i.left + i.right + d.width;
  height = i.top + i.bottom + d.height;

  // Centering comes after setSize, so it uses the final size.
  AHM.centerComponent(this);
}

@Override
public void actionPerformed(ActionEvent event) { doCommand(Integer.parseInt(event.getActionCommand()));}

/*
 * At the end is always a setVisible(false) to close it.
 */
void  doCommand(int command) {
  exitCode=command;
  // Hiding ends the dialog; the caller then reads exitCode.
  setVisible(false);
}

// ----------------------------------------------------------------------------
// WindowListener interface
@Override
public void windowOpened(WindowEvent e) {}
@Override
public void windowClosing(WindowEvent event) {doCommand(0x0002);}
@Override
public void windowClosed(WindowEvent e) {}
@Override
public void windowIconified(WindowEvent e) {}
@Override
public void windowDeiconified(WindowEvent e) {}
@Override
public void windowActivated(WindowEvent e) {}
@Override
public void windowDeactivated(WindowEvent e) {}

@Override
public void keyReleased(KeyEvent e)  {
  // if ENTER is released on button, translate to command
  if (e.getSource() instanceof Button) {
    // Releasing Enter on a focused button runs that button's command.
    if (e.getKeyCode() == KeyEvent.VK_ENTER)  {
      doCommand(Integer.parseInt(((Button)e.getSource()).getActionCommand()));
    }
  }
}

@Override
public void keyTyped(KeyEvent e) {}
@Override
public void keyPressed(KeyEvent e) {}

@Override
public void componentResized(ComponentEvent e) {}
@Override
public void componentMoved(ComponentEvent e) {
  this.invalidate();
  // Uses the size recorded in addNotify and repaints within 10 ms.
  this.repaint(10, 0, 0, width, height);
}
@Override
public void componentShown(ComponentEvent e) {}
@Override
public void componentHidden(ComponentEvent e) {}
}
