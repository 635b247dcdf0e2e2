package hob.tools.toxml;

import hob.hlc.HlSet;
import hob.hlc.util.GetDNs;
import hob.tools.CHM;
import hob.tools.PNode;
import hob.tools.swing.HCheckListBox;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DlgToXML extends JFrame implements ActionListener,
		WindowListener, ListSelectionListener
{
	private DocumentBuilderFactory docBuildFact;
	private DocumentBuilder docBuilder;
	private Document xmlDocument;
	private Element toxmlElem;

	// Session data
	private Frame parentFrm;
	private String smMID;
	private Character smType;
	private HlSet hlSet;
	private PNode nodeConn;
	private Hashtable params;
	private ResourceBundle rc;

	// GUI
	private JMenuItem exitItem, helpItem;
	private JCheckBoxMenuItem modCurrentElementOnlyItem, convToHXML;
	private HCheckListBox chkLstProjs = new HCheckListBox();
	private JButton btnStartXML;

	public DlgToXML(Frame parentFrm, String smMID, Character smType,
			HlSet hlSet, PNode nodeConn, Hashtable params)
	{
		this.parentFrm = parentFrm;
		this.smMID = smMID;
		this.smType = smType;
		this.hlSet = hlSet;
		this.nodeConn = nodeConn;
		this.params = params;
		try
		{
			rc = CHM.getResourceBundle("hob.tools.toxml.res.RcToXML");
		}
		catch (MissingResourceException e)
		{
			System.err.println(e);
		}

		// Create document builder
		if (initDomParser())
		{
			// Load ToXML doc
			if (loadToXML_File())
			{
				// Parse the ToXML doc
				if (parseToXML_Doc())
				{
					addWindowListener(this);
					setVisible(true);
				}
			}
		}
	}

	private boolean initDomParser()
	{
		// Get a Document builder
		try
		{
			docBuildFact = DocumentBuilderFactory.newInstance();
			docBuildFact.setNamespaceAware(true);
			docBuildFact.setValidating(false);

			docBuilder = docBuildFact.newDocumentBuilder();

			return true;
		}
		catch (ParserConfigurationException pce)
		{
			System.err.println(pce);
			JOptionPane
					.showMessageDialog(this,
							pce.getMessage(),
							CHM
									.getResourceString(rc,
											"\u0001"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	private void init()
	{
		setBounds(100, 100, 450, 300);
		setTitle(CHM.getResourceString(rc, "\u0002"));

		JMenuBar menubar = new JMenuBar();
		setJMenuBar(menubar);
		createMenus(menubar);

		// Code Front group
		getContentPane().setLayout(new BorderLayout());

		JPanel pnlFront = new JPanel(new GridBagLayout());
		getContentPane().add(pnlFront, BorderLayout.CENTER);

		GridBagConstraints gbc = new GridBagConstraints();

		chkLstProjs.setSelMode(true);
		chkLstProjs.addChkBoxSelectionListener(this);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10, 7, 5, 7);
		pnlFront.add(new JScrollPane(chkLstProjs), gbc);

		btnStartXML = new JButton(CHM.getResourceString(rc,
				"\u0003"));
		btnStartXML.setActionCommand(CHM.getResourceString(rc,
				"\u0003"));
		btnStartXML.addActionListener(this);
		btnStartXML.setEnabled(false);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 7, 0, 7);
		pnlFront.add(btnStartXML, gbc);
	}

	/**
	 * Initializes the application's menu bar.
	 * 
	 * @param menubar
	 *            menu bar
	 * @see javax.swing.JMenuBar
	 * @see javax.swing.JMenu
	 * @see javax.swing.JMenuItem
	 */
	private void createMenus(JMenuBar menubar)
	{
		JMenu fileMenu = new JMenu(CHM.getResourceString(rc,
				"\u0100"));
		fileMenu
				.setMnemonic(CHM.getResourceString(rc, "\u0100")
						.charAt(0));
		menubar.add(fileMenu);

		exitItem = new JMenuItem(CHM.getResourceString(rc,
				"\u0102"));
		exitItem.setActionCommand(exitItem.getText());
		exitItem.addActionListener(this);
		fileMenu.add(exitItem);

		// Settings-Menu
		JMenu settingsMenu = new JMenu(CHM.getResourceString(rc,
				"\u0103"));
		menubar.add(settingsMenu);
		
		modCurrentElementOnlyItem = new JCheckBoxMenuItem(
				CHM.getResourceString(rc,
						"\u0104"));
		modCurrentElementOnlyItem.setSelected(false);
		convToHXML = new JCheckBoxMenuItem(CHM.getResourceString(rc,
				"\u0105"));
		convToHXML.setSelected(false);
		settingsMenu.add(modCurrentElementOnlyItem);
		settingsMenu.add(convToHXML);

		// Help-Menu
		JMenu helpMenu = new JMenu(CHM.getResourceString(rc,
				"\u0106"));
		helpMenu
				.setMnemonic(CHM.getResourceString(rc, "\u0100")
						.charAt(0));
		menubar.add(helpMenu);

		helpItem = new JMenuItem(CHM.getResourceString(rc,
				"\u0107"));
		helpItem.setActionCommand(helpItem.getText());
		helpItem.addActionListener(this);
		helpMenu.add(helpItem);
	}

	// Window listener methods
	@Override
	public void windowActivated(WindowEvent e)
	{
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
	}

	@Override
	public void windowDeactivated(WindowEvent e)
	{
	}

	@Override
	public void windowDeiconified(WindowEvent e)
	{
	}

	@Override
	public void windowIconified(WindowEvent e)
	{
	}

	@Override
	public void windowOpened(WindowEvent e)
	{
		init();
		validate();
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dispose();
	}

	// ListSelectionListener methods
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting() && e.getLastIndex() == -2)
		{
			// Enable/disable start button depending on checked project(s) in
			// project checkboxlist
			btnStartXML
					.setEnabled(chkLstProjs.getSelectedCheckBoxes().size() > 0);
		}
	}

	// ActionListener methods
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String actCmd = e.getActionCommand();
		if (actCmd.equals(CHM.getResourceString(rc, "\u0102")))
		{
			dispose();
		}
		else if (actCmd.equals(CHM.getResourceString(rc,
				"\u0107")))
		{
			CHM.showDoc(rc, "hobtoxml.html");
		}
		else if (actCmd.equals(CHM.getResourceString(rc,
				"\u0003")))
		{
			exitItem.setEnabled(false);
			modCurrentElementOnlyItem.setEnabled(false);
			convToHXML.setEnabled(false);
			btnStartXML.setEnabled(false);
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			onStart(!convToHXML.isSelected());
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			exitItem.setEnabled(true);
			modCurrentElementOnlyItem.setEnabled(true);
			convToHXML.setEnabled(true);
			btnStartXML.setEnabled(true);
		}
	}

	private boolean loadToXML_File()
	{
		// Load document
		try
		{
			xmlDocument = docBuilder.parse(CHM.getResourceAsStream(getClass(),
					"hob" + File.separator + "tools" + File.separator + "toxml"
							+ File.separator + "toxml.xml"));

			return true;
		}
		catch (Exception e)
		{
			System.out.println(CHM.getResourceString(rc,
					"\u0004")
					+ e.getMessage());
			JOptionPane.showMessageDialog(this, CHM.getResourceString(rc,
					"\u0004")
					+ e.getMessage(), CHM.getResourceString(rc,
					"\u0001"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	private boolean parseToXML_Doc()
	{
		// Get doc element
		toxmlElem = xmlDocument.getDocumentElement();

		// Check if XML doc root element is <toxml>
		if (!toxmlElem.getNodeName().equalsIgnoreCase("toxml"))
		{
			JOptionPane.showMessageDialog(this, CHM.getResourceString(rc,
					"\u0005"),
					CHM.getResourceString(rc, "\u0001"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Find each <project> tag in the document <toxml>...</toxml>
		Element elem;
		NodeList children = toxmlElem.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node node = children.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				elem = (Element) node;
				String elementName = elem.getNodeName().toLowerCase(
						Locale.ENGLISH);

				// Any child element not starting with "project_" is an error
				if (!elementName.startsWith("project_"))
				{
					JOptionPane.showMessageDialog(this, CHM.msgFormat(CHM
							.getResourceString(rc,
									"\u0016"),
							new Object[]
							{elementName}), CHM.getResourceString(rc,
							"\u0001"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// So far so good, we have an `elem` that we can query for
				// the project name and file list
				SchProjConv schProjConv = new SchProjConv(elem);
				if (schProjConv.projName == null)
				{
					JOptionPane.showMessageDialog(this, CHM.msgFormat(CHM
							.getResourceString(rc,
									"\u0018"),
							new Object[]
							{elementName}), CHM.getResourceString(rc,
							"\u0001"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// A project without file list is an error
				if (schProjConv.vecProjFilesToConv == null)
				{
					JOptionPane.showMessageDialog(this, CHM.msgFormat(CHM
							.getResourceString(rc,
									"\u0019"),
							new Object[]
							{elementName}), CHM.getResourceString(rc,
							"\u0001"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// Wow, we found a valid project, let's add it to our checkbox
				// list
				chkLstProjs.addHCheckBox(false, null, schProjConv.projName,
						null, schProjConv, true);
			}
		}

		// Have we found at least one project?
		if (((DefaultListModel) chkLstProjs.getModel()).size() == 0)
		{
			// Hmm, seems we didn't...
			JOptionPane.showMessageDialog(this, CHM.getResourceString(rc,
					"\u0017"),
					CHM.getResourceString(rc, "\u0001"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	private void onStart(boolean bConvertToXml)
	{
		String[] retLogFName = new String[1];
		// Convert each project
		Vector vecProjsConv = chkLstProjs.getSelectedCheckBoxesObjLinked();
		for (int i = 0; i < vecProjsConv.size(); i++)
		{
			SchProjConv schProjConv = (SchProjConv) vecProjsConv.elementAt(i);

			FileWriter fw = openLogFile(schProjConv.projName, retLogFName);
			writeLogHeader(fw);

			// Convert each file contained in the file list
			for (int k = 0; k < schProjConv.vecProjFilesToConv.size(); k++)
			{
				recurseEAElement(smMID, smType,
						(String) schProjConv.vecProjFilesToConv.elementAt(k),
						fw, bConvertToXml);
			}
			closeLogFile(fw);

			try
			{
				Runtime.getRuntime().exec(new String[]
				{"excel", "\"" + retLogFName[0] + "\""});
			}
			catch (Exception e)
			{
				try
				{
					Runtime.getRuntime().exec(new String[]
					{"notepad", "\"" + retLogFName[0] + "\""});
				}
				catch (Exception e1)
				{
					System.err.println("Error loading log file " + e1);
				}
			}
		}

		return;
	}

	private void recurseEAElement(String currentMID, char currentMType,
			String projFile, FileWriter fw, boolean bConvertToXml)
	{
		String[] sarCurrentDN = new String[1];

		// Convert the file of the current element
		modifyCurrentEAElement(currentMID, sarCurrentDN, projFile, fw,
				bConvertToXml);
		if (!modCurrentElementOnlyItem.isSelected())
		{
			// Now we should have the distinguished name (sarCurrentDN), let's
			// process all sub-elements of sarCurrentDN recursively
			try
			{
				PNode ds_dnlist = GetDNs.getUserDNs(hlSet, sarCurrentDN[0]);
				if (ds_dnlist != null)
				{
					Enumeration ds_enum_dnlist = ds_dnlist.enumNodes();
					while (ds_enum_dnlist.hasMoreElements())
					{
						String ds_sub_dn = (String) ds_enum_dnlist
								.nextElement();
						if (ds_sub_dn != null && !ds_sub_dn.equals("own"))
						{
							PNode dsl_sub_node = ds_dnlist.getNode(ds_sub_dn);
							String str_id = dsl_sub_node.readString("id", null);
							dsl_sub_node.readString("name", null);

							// First character of the id is the element type
							char cType = str_id.charAt(0);
							str_id = str_id.substring(1, str_id.length());
							recurseEAElement(str_id, cType, projFile, fw,
									bConvertToXml);
						}
					}
				}

			} // try
			catch (Exception e)
			{
				System.out.println(e);
				writeLogFile(fw, "\u0014", projFile,
						sarCurrentDN[0], e.toString());
			}
		}
	}

	private void modifyCurrentEAElement(String currentMID, String[] sarCurrentDN,
			String projFile, FileWriter fw, boolean bConvertToXml)
	{
		Vector vecOwnInfo;
		byte[] own_file_data;

		try
		{
			Vector[] eaInfo = hlSet.getfiles(currentMID,
					new String[]
					{projFile}, new int[]
					{0});

			// Skip if something went wrong
			if (eaInfo.length == 0)
			{
				return;
			}

			// OK, here we got our information from the EA
			vecOwnInfo = eaInfo[0];
			sarCurrentDN[0] = (String) vecOwnInfo.elementAt(1);

			// No file data?
			if (vecOwnInfo.size() <= 2)
			{
				writeLogFile(fw, " ",
						projFile, sarCurrentDN[0],
						CHM.getResourceString(rc, "\u001a"));
				return;
			}

			// Extract file buffer
			own_file_data = (byte[]) vecOwnInfo.elementAt(2);

			// Bail out if there is no file data
			if (own_file_data == null)
			{
				writeLogFile(fw, " ",
						projFile, sarCurrentDN[0],
						CHM.getResourceString(rc, "\u001a"));
				return;
			}

			// Create pnode with file buffer
			PNode pn = new PNode();
			pn.bXML = false;
			pn.m_create_pnode(own_file_data, 0, own_file_data.length);
			if ((bConvertToXml ^ pn.bXML) == false)
			{
				// Already in the requested format
				writeLogFile(fw, "\u0010",
						projFile, sarCurrentDN[0],
						CHM.getResourceString(rc,
								bConvertToXml ? "\u001b"
										: "\u001d"));
			}
			else
			{
				// Do the conversion
				pn.bXML = !pn.bXML;
				byte[][] byData = new byte[1][];
				byData[0] = pn.toByteArray();
				try
				{
					hlSet.putfiles(currentMID, new String[]
					{projFile}, byData);
					writeLogFile(fw, "\u0010",
							projFile, sarCurrentDN[0],
							CHM.getResourceString(rc,
									bConvertToXml ? "\u001e"
											: "\u001f"));
				}
				catch (Exception e)
				{
					writeLogFile(fw, "\u0014",
							projFile, sarCurrentDN[0], e.getMessage());
				}
			}

		}
		catch (Exception e)
		{
			writeLogFile(fw, "\u0014", projFile,
					sarCurrentDN[0], e.getMessage());

		} // try
	}

	private FileWriter openLogFile(String projName, String[] retLogFName)
	{
		try
		{
			GregorianCalendar cal = new GregorianCalendar();
			String convLog = CHM.m_OurHome;
			if (convLog.endsWith(File.separator) == false)
				convLog += File.separator;
			convLog += projName;
			convLog += "_" + cal.get(GregorianCalendar.YEAR);
			convLog += "_" + (cal.get(GregorianCalendar.MONTH) + 1);
			convLog += "_" + cal.get(GregorianCalendar.DAY_OF_MONTH);
			convLog += "_" + cal.get(GregorianCalendar.HOUR_OF_DAY);
			convLog += "_" + cal.get(GregorianCalendar.MINUTE);
			convLog += "_" + cal.get(GregorianCalendar.SECOND);
			convLog += ".txt";

			// Save log file name for later loading
			retLogFName[0] = convLog;

			// Create a FileWriter to open or create the file.
			FileWriter fw = new FileWriter(convLog, true); // true for append
			return fw;
		}
		catch (Exception e)
		{
			System.out.println(e);
			return null;
		}
	}

	private void writeLogHeader(FileWriter fw)
	{
		try
		{
			// write column header line
			fw.write(CHM.getResourceString(rc, "\u0015"));
			fw.write("\r\n");
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}

	private void writeLogFile(FileWriter fw, String rcKey, String projName,
			String sDN, String cause)
	{
		if (fw == null)
		{
			return;
		}

		try
		{
			// write <message>, <state> and <folder>
			fw.write(CHM.msgFormat(rc, rcKey, new Object[]
			{projName, sDN, cause}));
			fw.write("\r\n");
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}

	private void closeLogFile(FileWriter fw)
	{
		// Close the file.
		if (fw == null)
		{
			return;
		}
		try
		{
			fw.flush();
			fw.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
	}

}
