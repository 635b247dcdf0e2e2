/*
 * A modal AWT dialog for picking a color by typing red, green and blue values, with a live sample
 * and a row of ten custom-color swatches backed by the caller's array. Callers use getColor, which
 * fills the fields from a default, shows the dialog and blocks until it is disposed, then returns
 * selectCol or the default. Key events in the three fields call updateSample, which parses and
 * clamps the values, paints the sample and records the color in selectCol. Releasing the mouse on
 * a swatch copies the current sample color into that swatch and into the matching slot of the
 * custom array, so the caller sees it after the dialog closes.
 */
package hob.tools;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import symantec.itools.awt.BorderPanel;

public class CustomColorDlg extends Dialog
 implements ActionListener, KeyListener, MouseListener, WindowListener {

    /**
     * Stays null when the bundle cannot be loaded; the constructor logs the failure and still
     * builds the dialog with it.
     */
    protected ResourceBundle resTools      = null;
 TextField fieldRed;
 TextField fieldBlue;
 TextField fieldGreen;
 Label     labelSample;
 Label         labelDirect;

 Button    buttonOk;
 Button    buttonCancel;
 Button    buttonHelp;

 Label[]   customColors;
 /**
  * Holds the caller's own array, so writes from swatch clicks land directly in it; it may be null
  * or shorter than ten.
  */
 Color[]   custom;
 Dialog    parentDialog;

 String    colorDefn = "";
 /**
  * The last color built by updateSample; Cancel sets it to null so that getColor falls back to its
  * default.
  */
 Color     selectCol;

 public CustomColorDlg(Frame parent, Dialog dlg, Color[] cols)   {
    // Passing true makes the dialog modal, which is what lets getColor block in setVisible until
    // the dialog is disposed.
    super (parent, true);

    try {
        resTools = CHM.getResourceBundle("hob.tools.res.ResTools");
    } catch (MissingResourceException e) {
        System.err.println("MessageDialog - " + e.getLocalizedMessage());
    }

    setBackground(SystemColor.control);

    setTitle(CHM.getResourceString(resTools, "\u01a0"));
    custom = cols;
    parentDialog = dlg;
    setSize(300, 400);
    setResizable(true);

    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = GridBagConstraints.RELATIVE;
    // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the main border takes the whole
    // first row and the button panel goes below it.
    gbc.gridwidth = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx  = 0.8;
    gbc.weighty  = 1.0;
    BorderPanel borderMain = new BorderPanel();
         try {
             borderMain.setBevelStyle(0);
         } catch (PropertyVetoException e) {}
    add(borderMain, gbc);
    borderMain.setLayout(new GridBagLayout());

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx  = 0.8;
    gbc.weighty  = 0.4;
    gbc.fill = GridBagConstraints.BOTH;
    Panel rgbPanel = new Panel();
    borderMain.add(rgbPanel, gbc);
    rgbPanel.setLayout(new GridBagLayout());

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    Label labelRed = new Label(CHM.getResourceString(resTools, "\u01a1"));
    labelRed.setForeground(Color.red);
    rgbPanel.add(labelRed, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    Label labelGreen = new Label(CHM.getResourceString(resTools, "\u01a3"));
    labelGreen.setForeground(Color.green);
    rgbPanel.add(labelGreen, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    Label labelBlue = new Label(CHM.getResourceString(resTools, "\u01a2"));
    labelBlue.setForeground(Color.blue);
    rgbPanel.add(labelBlue, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 0.5;
    gbc.weighty = 1.0;
    fieldRed = new TextField("", 3);
    rgbPanel.add(fieldRed, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 0.5;
    gbc.weighty = 1.0;
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    fieldGreen = new TextField("", 3);
    rgbPanel.add(fieldGreen, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.weightx = 0.5;
    gbc.weighty = 1.0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    fieldBlue = new TextField("", 3);
    rgbPanel.add(fieldBlue, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 2;
    gbc.weightx  = 0.8;
    gbc.weighty  = 0.8;
    gbc.fill = GridBagConstraints.BOTH;
    BorderPanel borderSample = new BorderPanel();
         try {
             borderSample.setBevelStyle(0);
             borderSample.setLabel(CHM.getResourceString(resTools, "\u01a4"));
             borderSample.setAlignStyle(0);
         } catch (PropertyVetoException e) {}
    borderMain.add(borderSample, gbc);
    borderSample.setLayout(new GridBagLayout());

    gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 0.6;
    gbc.weighty = 0.4;
    gbc.insets = new Insets (0, 40, 20, 40);    //top,left,bottom,right
    // The spaces give the otherwise empty label a width, so the sample color has room to show.
    labelSample = new Label ("                  ");
    borderSample.add (labelSample, gbc);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx  = 0.8;
    gbc.weighty  = 0.8;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    BorderPanel borderCustom = new BorderPanel();
         try {
             borderCustom.setBevelStyle(0);
             borderCustom.setLabel(CHM.getResourceString(resTools, "\u01a5"));
             borderCustom.setAlignStyle(0);
         } catch (PropertyVetoException e) {}
    // The custom-swatch section is shown only when there are stored colors; otherwise the dialog
    // is made shorter to drop the empty space.
    if ((custom != null) && (custom.length > 0))
       borderMain.add(borderCustom, gbc);
    else
       setSize( 300, 250 );
    // The swatch labels are built even when the section is not added, so customColors always holds
    // ten entries for mouseReleased to search.
    borderCustom.setLayout(new GridBagLayout());
    customColors = new Label[10];
    for (int cnt=1; cnt <= 10; cnt++) {
       Label collabel = new Label ("");
       // A stored custom color shows in its swatch.
       if ((custom != null) && (cnt <= custom.length) && (custom[cnt-1] != null))
          collabel.setBackground(custom[cnt-1]);
       gbc = new GridBagConstraints();
       gbc.weightx = 0.1;
       gbc.weighty = 0.2;
       gbc.fill = GridBagConstraints.NONE;
       gbc.insets = new Insets (0, 0, 0, 0);    //top,left,bottom,right
       // REMAINDER on the tenth swatch ends the row, so labelDirect lands on its own line below
       // the swatches.
       if (cnt == 10)
          gbc.gridwidth = GridBagConstraints.REMAINDER;
       borderCustom.add (collabel, gbc);
       // Every swatch reports to this dialog; mouseReleased tells them apart by comparing the
       // event source with customColors.
       collabel.addMouseListener(this);
       customColors[cnt-1] = collabel;
    }

    gbc = new GridBagConstraints();
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx  = 0.8;
    gbc.weighty  = 0.2;
    gbc.fill = GridBagConstraints.BOTH;
    labelDirect = new Label ("");
    labelDirect.setText("  ");
    labelDirect.setForeground(Color.black);
    borderCustom.add (labelDirect, gbc);

    Panel buttonPanel = new Panel();
    gbc = new GridBagConstraints();

    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx  = 0.8;
    gbc.weighty  = 0.1;
    add(buttonPanel, gbc);
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

    buttonOk = new Button(CHM.getResourceString(resTools, "\u0100"));
    buttonPanel.add (buttonOk);
    buttonCancel = new Button(CHM.getResourceString(resTools, "\u0101"));
    buttonPanel.add(buttonCancel);
    buttonHelp = new Button(CHM.getResourceString(resTools, "\u0104"));
    buttonPanel.add(buttonHelp);

    // These are the starting values for the fields and the sample; getColor replaces them with its
    // default before the dialog is shown.
    Color  last   = new Color(232, 211, 21);
    int    red    = last.getRed();
    int    green  = last.getGreen();
    int    blue   = last.getBlue();

    try {
        fieldRed.setText  (Integer.toString(red));
        fieldGreen.setText(Integer.toString(green));
        fieldBlue.setText (Integer.toString(blue));
    } catch (NumberFormatException e) { }

    labelSample.setBackground(new Color (red, green, blue));

    addWindowListener(this);

    fieldRed.addKeyListener(this);
    fieldBlue.addKeyListener(this);
    fieldGreen.addKeyListener(this);


    new TFHandler(fieldRed, 1, 3);
    new TFHandler(fieldBlue, 1, 3);
    new TFHandler(fieldGreen, 1, 3);

    buttonCancel.addActionListener(this);
    buttonOk.addActionListener(this);
    buttonHelp.addActionListener(this);
 }

 /**
  * Closing from the window frame leaves selectCol as the last updateSample set it, so getColor
  * returns that color rather than the default.
  */
 public void windowClosing (WindowEvent event) {
    dispose();
 }

 public void windowOpened (WindowEvent e) {}

 public void windowClosed (WindowEvent e) {}

 public void windowIconified (WindowEvent e) {}

 public void windowDeiconified (WindowEvent e) {}

 public void windowActivated (WindowEvent e) {}

 public void windowDeactivated (WindowEvent e) {}

 /**
  * Both typed and released keys refresh the sample, so the preview follows the field text as it
  * changes.
  */
 public void keyTyped (KeyEvent e) {
    updateSample();
 }

 public void keyPressed (KeyEvent e) {}

 public void keyReleased (KeyEvent e) {
    updateSample();
 }

 /**
  * Uses the sample's current background, so the swatch gets the color the fields held at the last
  * updateSample.
  */
 public void mouseReleased(MouseEvent e) {
    Color   newCol = labelSample.getBackground();
    Label   labelArea;
    int     pos;

    labelArea = (Label)e.getSource();
    labelArea.setBackground (newCol);

    pos = 0;
    // Finds the swatch index by comparing labels with equals, which here is identity; pos stays 0
    // if no label matches.
    for (int i=0; i < 10; i++) {
       if (labelArea.equals(customColors[i]))
          pos = i;
    }
    // Writes into the caller's array, so the new custom color outlives this dialog.
    custom[pos] = newCol;
 }

 public void mousePressed (MouseEvent e) {}

 public void mouseClicked (MouseEvent e) {}

 public void mouseEntered (MouseEvent e) {}

 public void mouseExited (MouseEvent e) {}

 // ActionListener
 public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    // Cancel clears selectCol before disposing, so getColor returns the default it was given.
    if (obj == buttonCancel) {
       selectCol = null;
       dispose();
    }
    else if (obj == buttonOk) {
       okAction();
    }
    else if (obj == buttonHelp) {
       CHM.showDoc(resTools, "DlgCustColor.html");
   }
 }

 /**
  * Only disposes; the result is the selectCol already set by updateSample, which getColor reads
  * once setVisible returns.
  */
 public void okAction() {
    dispose();
 }

 /**
  * Reads the three fields, treating empty text or a single space as 0 and leaving a component at 0
  * when its text does not parse.
  */
 public void updateSample () {
    int red   = 0;
    int green = 0;
    int blue  = 0;
    String str = "";

    str = fieldRed.getText();
    if (str.equals("") || str.equals(" ")) str = "0";
    try {
        red = Integer.parseInt(str);
    }
    catch (NumberFormatException e) { }

    str = fieldGreen.getText();
    if (str.equals("") || str.equals(" ")) str = "0";
    try {
        green = Integer.parseInt(str);
    }
    catch (NumberFormatException e) { }

    str = fieldBlue.getText();
    if (str.equals("") || str.equals(" ")) str = "0";
    try {
        blue = Integer.parseInt(str);
    }
    catch (NumberFormatException e) { }

    // Values over 255 are clamped and written back to the field; for example, typing 300 in red
    // gives red 255, and the field then shows 255.
    if (red > 255) {
        fieldRed.setText("255"); red = 255;
    }
    if (green > 255) {
        fieldGreen.setText("255"); green = 255;
    }
    if (blue > 255) {
        fieldBlue.setText("255"); blue = 255;
    }
    Color   newCol = new Color (red, green, blue);
    labelSample.setBackground(newCol);
    // Every refresh records the color, so OK needs no further work to pick up the result.
    selectCol = newCol;
    labelSample.validate();
 }

 /**
  * A null default becomes black. The fields are loaded from the default and updateSample runs
  * before the dialog is shown, so the sample and selectCol match it from the start.
  */
 public Color getColor (Color def) {
    if (def == null) def = Color.black;
    try {
        fieldRed.setText(Integer.toString(def.getRed()));
        fieldGreen.setText(Integer.toString(def.getGreen()));
        fieldBlue.setText(Integer.toString(def.getBlue()));
    }
    catch (NumberFormatException e) { }

    updateSample();
    setVisible(true);

    // This is null only after Cancel, in which case the default is returned.
    if (selectCol != null)
       return selectCol;
    else
       return def;
 }

}
