/*
 * Modal AWT dialog that lets the user pick a directory, either from a lazily built folder tree or
 * by typing a path into an address field. The constructor lays out the components, builds the tree
 * root (drive letters A: to Z: on Windows, otherwise the file-system root), then expands and
 * selects the starting path. Tree nodes start undefined and are only listed when Fig reports them
 * through vetoableChange, which also copies a selected node's path into the address field. OK
 * stores the field text (optionally validated) in selDir; Cancel or closing the window stores
 * null, and the caller reads getSelDir afterwards.
 */
package hob.tools;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This class represents dialog for choosing directory.
 */
public class DirChooser extends Dialog implements ActionListener, KeyListener,
																						WindowListener, VetoableChangeListener {

	/**
	 * Stays null if the bundle cannot be loaded; the dialog is still built in that case.
	 */
	protected ResourceBundle resTools = null; // ResTools bundle
	/**
	 * When true, OK rejects text that validateDir reports as missing (codes 1 and 3).
	 */
	private boolean validate = false;
	private Fig fig;
	private Button ok, cancel;
	private TextField addrFld;

	/**
	 * Result for the caller: null until OK is accepted, and set back to null on Cancel or window
	 * close.
	 */
	private String selDir;

	/**
	 * Constructor.
	 */
 	public DirChooser(final Frame parent, final String title, final String path,
																final boolean validate) {
		// Modal, so showing the dialog blocks the caller until one of the dispose calls below.
		super(parent, title, true);

		this.validate = validate;

		setSize(480, 550);

		try {
			resTools = CHM.getResourceBundle("hob.tools.res.ResTools");
		} catch(MissingResourceException e) {
			System.err.println("DirChooser - " + e.getLocalizedMessage());
		}

		// fillTree uses fig and addrFld, so addComps must run first, and selectDir below needs the
		// root that fillTree sets.
		addComps();
		fillTree();

		// expand and select directory path
		if(path != null && !path.equals("")) {
			// A failure to open the starting path is only printed; the dialog then opens with the
			// root selected.
			try {
				selectDir(new File(path));
			} catch(Exception ex) {
				System.err.println(ex.toString());
			}
		}
	}

	public String getSelDir() {
		return selDir;
	}

	public void setSelDir(final String selDir) {
		this.selDir = selDir;
	}

	// adds components to the dialog
	private void addComps() {
		// The one gbc is changed between adds; GridBagLayout keeps its own copy of the
		// constraints, so each change only affects components added later.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// panel for address bar
		Panel addrPnl = new Panel(new GridBagLayout());

		Label addrLbl = new Label(CHM.getResourceString(resTools, "\u0250"));
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0d;
		gbc.weighty = 0d;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(10, 10, 0, 0);
		addrPnl.add(addrLbl, gbc);

		addrFld = new TextField();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1d;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.right = 10;
		gbc.insets.left = 0;
		addrPnl.add(addrFld, gbc);

		// gridwidth is still REMAINDER, so the address panel takes a full row of the dialog.
		gbc.insets.right = 0;
		add(addrPnl, gbc);

		// Choose a directory label
		Label dirLbl = new Label(CHM.getResourceString(resTools, "\u0251"));
		gbc.weightx = 0;
		gbc.insets.left = 10;
		gbc.insets.right = 10;
		add(dirLbl, gbc);

		// directory tree
		fig = new Fig();
		DblBuffPanel dbPane = new DblBuffPanel(new BorderLayout());
		dbPane.setDblBuff(true);
		dbPane.setBackground(SystemColor.window);
		dbPane.add(fig);

		ScrollPane sPane = new ScrollPane();
		sPane.add(dbPane);

		// RELATIVE height makes the tree the next-to-last row, leaving the last row for the
		// buttons; weighty 1 gives it all spare height.
		gbc.gridheight = GridBagConstraints.RELATIVE;
		gbc.weightx = 1d;
		gbc.weighty = 1d;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 5;
		add(sPane, gbc);

		ok = new Button("    " + CHM.getResourceString(resTools, "\u0100") + "    "); //OK
		// OK is anchored east and Cancel west, both with weightx 1, so the two buttons meet in the
		// middle of the last row.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = 10;
		gbc.insets.bottom = 10;
		gbc.anchor = GridBagConstraints.EAST;
		add(ok, gbc);

		cancel = new Button(CHM.getResourceString(resTools, "\u0101")); //Cancel
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		add(cancel, gbc);

		// listeners
		ok.addActionListener(this);
		cancel.addActionListener(this);
		addWindowListener(this);
		// Fig's vetoable events drive both lazy expansion and updates of the address field.
		fig.addVetoableChangeListener(this);
		addrFld.addKeyListener(this);
	}

	// fills the directory tree
	private void fillTree() {
		String imgDir;

		File dir;

		// If image.dir is unset, the default is stored globally so the later lookup in
		// expandUndefNode finds it too.
		imgDir = (String) HobContext.getFeature("image.dir");
		if(imgDir == null) {
			HobContext.setFeature("image.dir", "/hob/images/");
			imgDir = (String) HobContext.getFeature("image.dir");
		}

		if(CHM.osType == 0) {		// Windows
			String[] drvs = null;

			FigNode rootNode = new FigNode(CHM.getResourceString(resTools, "\u0252"));
			rootNode.setIcon(CHM.getResourceImg(this.getClass(), imgDir + "SMALL_MYCOMP.png"));
			fig.setRoot(rootNode);

			drvs = new String[26];
			// 0x41 to 0x5A are 'A' to 'Z', and chr - 65 maps them to indexes 0 to 25. All 26
			// letters are added whether or not the drive exists.
			for(char chr = 0x41; chr <= 0x5A; chr++) {
				drvs[chr - 65] = new String(new char[]{chr, ':'});
			}

			for(int i = 0; i < drvs.length; i++) {
				// Appending the separator makes each drive node point at the drive root, for
				// example "C:" becomes "C:\".
				dir = new File(drvs[i] + File.separator);

				FigNode driveNode = new FigNode(drvs[i]);
				driveNode.setIcon(CHM.getResourceImg(this.getClass(), imgDir + "SMALL_DRVMAP.png"));
				driveNode.setData(dir);
				driveNode.setUndefined(true);
				rootNode.addChild(driveNode);
			}

			// Only the root is expanded here; a drive is listed when it is first opened.
			fig.getRoot().setExpanded(true);
		} else {
			File userDir = null;
			if(CHM.osType != 3) {	// not Mac OS X
				userDir = new File(System.getProperty("user.dir"));
			} else {
				userDir = new File(System.getProperty("user.home"));
			}

			// Walks getParent() up to the file-system root, so the tree always starts at the root.
			// For example, user.dir /home/u/work starts at /home/u, then goes to /home, then to /,
			// and rootPath ends as "/"; user.dir /tmp starts at / itself.
			File root = new File(userDir.getParent());

			String rootPath = root.getPath();
			while(root.getParent() != null) {
				rootPath = root.getParent();
				root = new File(rootPath);
			}

			File rootDir = new File(rootPath);

			FigNode rootNode = new FigNode(rootPath);
			rootNode.setIcon(CHM.getResourceImg(this.getClass(), imgDir + "SMALL_DIR.png"));
			rootNode.setUndefined(true);
			fig.setRoot(rootNode);
			fig.getRoot().setData(rootDir);

			// On the non-Windows path the single root node is listed right away.
			expandUndefNode(rootNode);
		}

		// select ROOT
 		try {
			fig.setSelected(fig.getRoot());
			// Cleared after the selection, so the field starts empty whatever the select event
			// wrote into it.
			addrFld.setText("");
		} catch(PropertyVetoException e) {}
	}

	// expands and selects node which belongs to given directory
	private FigNode selectDir(File directory) throws PropertyVetoException {
		if(!directory.exists() || !directory.isDirectory())
			return null;

		String dirPath;
		FigNode parentNode, tempNode;
		String dir1, nodeText;

		// get absolute path of directory
		dirPath = directory.getAbsolutePath();

		parentNode = fig.getRoot();

		// On Windows "C:\Users\me" gives the tokens "C:", "Users" and "me", matched against the
		// drive nodes under the root; on Unix "/home/u" gives "home" and "u", matched against the
		// children of "/".
		StringTokenizer strPath = new StringTokenizer(dirPath, File.separator);
		while(strPath.hasMoreTokens()) {
			dir1 = strPath.nextToken();
			if(dir1.equals("") && strPath.hasMoreTokens()) {
				dir1 = strPath.nextToken();
			}
			// expand
			if(parentNode.isUndefined()) {
				expandUndefNode(parentNode);
			}
			// search children for searched token
			for(Enumeration e = parentNode.getChildren(); e.hasMoreElements();) {
				tempNode = (FigNode) e.nextElement();
				nodeText = tempNode.getText() + File.separator;
				// && binds tighter than ||, so Windows compares case-insensitively and other
				// systems exactly; the separator is appended to both sides.
				if(CHM.osType == 0 && nodeText.equalsIgnoreCase(dir1 + File.separator)
					|| nodeText.equals(dir1 + File.separator)) {
					// A matched component that is not the last one becomes the next parent. The
					// last one is selected, scrolled into view and returned; otherwise the method
					// returns null.
					if(strPath.hasMoreTokens()) {
						parentNode = tempNode;
						break;
					} else {
						fig.setSelected(tempNode);
						fig.scrollChild(tempNode, true);
						return tempNode;
					}
				}
			}
		}

		return null;
	}

	// expands undefined node and adds directories as nodes into tree
	private void expandUndefNode(FigNode node) {
		File dir = (File) node.getData();

		// On an invalid directory the message box result 1 repeats the check; any other result
		// gives up and leaves the node unexpanded.
		do {
			if(!dir.exists() || !dir.isDirectory()) {
				// dir is not valid or does not exist; offer retry
				int ret = MessageDialog.messageBox(this, getTitle(),
					CHM.msgFormat(CHM.getResourceString(resTools, "\u0509"), new Object[]{dir.getPath()}),
					196611);
				if(ret == 1)
					continue;
				else
					break;
			} else {
				// expand
				String[] fileList = dir.list();
				// list() returns null on an I/O error; the node is then left without children and
				// is not marked expanded.
				if(fileList == null)
					return;
				else {
					// Sorted first so child nodes appear in name order; plain files are skipped.
					CHM.sort(fileList, null);
					for(int i = 0; i < fileList.length; i++) {
						File file = new File(dir, fileList[i]);
						if(file.isDirectory()) { // directory
							FigNode newNode = new FigNode(fileList[i]);
	
							newNode.setIcon(fig, CHM.getResourceImg(this.getClass(),
								(String) HobContext.getFeature("image.dir") + "SMALL_DIR.png"));
	
							newNode.setData(file);
							// Each child is itself undefined, so its contents are read only when
							// Fig reports it.
							newNode.setUndefined(true);
							node.addChild(newNode);
						}
					}
				}

				node.setExpanded(fig, true);

				break;
			}
		} while(true);
	}

	// Validates directory path
	// Arguments: String - file path
	// Returns: 0 - correct
	//	1 - non-existing
	//	2 - correct on network
	//	3 - non-existing on network
	private static int validateDir(String dir) {
		File dirFile = new File(dir);

		// A leading double backslash marks a network path, giving 2 if it exists or 3 if not; for
		// example an existing "C:\temp" gives 0 and a missing one gives 1.
		if(dir.startsWith("\\\\")) {
			if(dirFile.exists())
				return 2;
			else
				return 3;
		} else {
			if(dirFile.exists())
				return 0;
			else
				return 1;
		}
	}

	// WindowListener implementation
	public final void windowClosing(WindowEvent we) {
		// Closing the window counts as Cancel.
		setSelDir(null);
		dispose();
	}
	public final void windowIconified(WindowEvent we) {}
	public final void windowClosed(WindowEvent we) {}
	public final void windowOpened(WindowEvent we) {}
	public final void windowDeiconified(WindowEvent we) {}
	public final void windowActivated(WindowEvent we) {}
	public void windowDeactivated(WindowEvent we) {}

	// ActionListener implementation
	public void actionPerformed(ActionEvent ae) {
		if(ae.getSource().equals(ok)) {
			// The result is the field text, not the tree selection; selecting a node only copies
			// its path into the field.
			String dir = addrFld.getText();

			if(validate) {
				String error = null;
				int res = validateDir(dir);
				if(res == 1) {
					error = CHM.getResourceString(resTools, "\u0507");
				} else if(res == 3) {
					error = CHM.getResourceString(resTools, "\u0508");
				}

				if(error != null) {
					// The error is shown and the dialog stays open for another try.
					MessageDialog.messageBox(this, getTitle(), error, 196609);
					return;
				}
			}

			setSelDir(dir);
			dispose();
		} else if(ae.getSource().equals(cancel)) {
			setSelDir(null);
			dispose();
		}
	}

	// KeyListener implementation
	public void keyPressed(KeyEvent ke) {
		if(ke.getSource().equals(addrFld) && ke.getKeyCode() == KeyEvent.VK_ENTER) {
			String addr = addrFld.getText();

			int res = validateDir(addr);
			// Enter moves the tree only to an existing local path (code 0); network and missing
			// paths are ignored.
			if(res == 0) {
				try {
					selectDir(new File(addr));
				} catch(PropertyVetoException ex) {}
			}
		}
	} 

	public void keyReleased(KeyEvent ke) {}
	public void keyTyped(KeyEvent ke) {}

	// VetoableChangeListener
	public void vetoableChange(PropertyChangeEvent pe) {
		String txt;

		if(pe.getPropertyName().equals("undefined")) {
			// Fig passes the node being opened as the new value.
			expandUndefNode((FigNode) pe.getNewValue());
		} else if(pe.getPropertyName().equals("select")) {
			File selDir = (File) ((FigNode) pe.getNewValue()).getData();
			// A node whose data is null leaves the field as it was.
			if(selDir != null) {
				txt = selDir.getPath();
				addrFld.setText(txt);
				// Moving the caret to the end keeps the tail of a long path visible.
				if(txt != null && txt.length() > 1) {
					try {
						addrFld.setCaretPosition(txt.length());
					} catch(Exception e) {}
				}
			}
		}
	}
}
