package hob.tools.scripttool;

import hob.hlc.HlSet;
import hob.hlc.util.GetDNs;
import hob.tools.CHM;
import hob.tools.PNode;
import hob.tools.swing.HFileFilters;

import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * The graphical application for the script tool - it implements the user dialog.
 */

public class DlgEastConf extends javax.swing.JFrame
                         implements java.awt.event.ActionListener,
						            java.awt.event.WindowListener
{
 	private DocumentBuilderFactory docBuildFact;
	private DocumentBuilder docBuilder;
	private Document xmlDocument;

	private PNode pnModifyScript;
	private String version;			// script version
	private boolean bCreateNodes=false;	// flag, create nodes if necessary
	
	private PNode pnConfFile;		// EA conf file for changes

	private java.awt.Frame parentFrm;
	private String smMID;
	private Character smType;
	private HlSet hlSet;
	private PNode nodeConn;
	private Hashtable params;

	private java.util.ResourceBundle rc;	// resource bundle

	private String userHomePath = "";		// home path of user
	private String xmlScriptFile = "";		// the whole filename of the xml script file
	private String xmlScriptName = "";		// the filename of the xml script file without extension
	private String eaFileName;				// file name of EA config file

	private SchNodeChgs schChgs;

	// GUI
	private javax.swing.JMenuItem openItem;
	private javax.swing.JMenuItem exitItem;

	private javax.swing.JCheckBoxMenuItem modCurrentElementOnlyItem;

	private javax.swing.JMenuItem helpItem;

	private javax.swing.JButton btnStart;

	// easy log area
	private javax.swing.JTextArea logArea;

	public DlgEastConf(java.awt.Frame parentFrm, String smMID, Character smType, HlSet hlSet, PNode nodeConn, Hashtable params)
	{
		this.parentFrm = parentFrm;
		this.smMID = smMID;
		this.smType = smType;
		this.hlSet = hlSet;
		this.nodeConn = nodeConn;
		this.params = params;

		// get resource bundle
		try
		{
			this.rc = CHM.getResourceBundle("hob.tools.scripttool.res.RcEast");					
		}
		catch(java.util.MissingResourceException mre)
		{
			System.err.println(mre);
		}

		// user home path
		this.userHomePath = CHM.m_OurHome;
		if(!(this.userHomePath.endsWith(java.io.File.separator)))
			this.userHomePath += java.io.File.separator;

		addWindowListener(this);

		setVisible(true); 
    }
	
	/**
	 * initialize the dom parser for xml
	 */
	private boolean initDomParser()
	{
		try
		{
			this.docBuildFact = DocumentBuilderFactory.newInstance();
			// do not resolve external entities of the script file
			this.docBuildFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			this.docBuildFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			this.docBuilder = this.docBuildFact.newDocumentBuilder();
			return true;
		}
		catch(ParserConfigurationException pce)
		{
			System.err.println(pce);
			javax.swing.JOptionPane.showMessageDialog(this, pce.getMessage(), 
				CHM.getResourceString(this.rc, "\u0001"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}


	private void init()
	{
		this.setBounds(100, 100, 700, 300);	

		this.setTitle(CHM.getResourceString(this.rc, "\u0002") + "1.1");	

		// creation of menu
		javax.swing.JMenuBar menubar = new javax.swing.JMenuBar();
		this.setJMenuBar(menubar);
      
		createMenus(menubar);

		// layout of main panel
		this.getContentPane().setLayout(new java.awt.BorderLayout());

		// creation of buttons
		this.btnStart = new javax.swing.JButton(CHM.getResourceString(this.rc, "\u0003"));
		this.btnStart.setActionCommand(CHM.getResourceString(this.rc, "\u0003"));
		this.btnStart.addActionListener(this);

		this.logArea = new javax.swing.JTextArea();
		this.logArea.setEditable(false);

		this.getContentPane().add(new javax.swing.JScrollPane(this.logArea),java.awt.BorderLayout.CENTER);
		this.getContentPane().add(this.btnStart,java.awt.BorderLayout.SOUTH);
	}


	/**
	 * create the menu
	 */
	private void createMenus(javax.swing.JMenuBar menubar)
	{
		javax.swing.JMenu fileMenu = new javax.swing.JMenu(CHM.getResourceString(this.rc, "\u0100"));
		fileMenu.setMnemonic(CHM.getResourceString(this.rc, "\u0100").charAt(0));  // First letter
		menubar.add(fileMenu);

		this.openItem = new javax.swing.JMenuItem(CHM.getResourceString(this.rc, "\u0101"));
		this.openItem.setActionCommand(this.openItem.getText());
		this.openItem.addActionListener(this);

		this.exitItem = new javax.swing.JMenuItem(CHM.getResourceString(this.rc, "\u0102"));
		this.exitItem.setActionCommand(this.exitItem.getText());
		this.exitItem.addActionListener(this);
      
		fileMenu.add(this.openItem);
		fileMenu.addSeparator();
		fileMenu.add(this.exitItem);

		javax.swing.JMenu settingsMenu = new javax.swing.JMenu(CHM.getResourceString(this.rc, "\u0103"));
		menubar.add(settingsMenu);

		this.modCurrentElementOnlyItem = new javax.swing.JCheckBoxMenuItem(CHM.getResourceString(this.rc, "\u0104"));
		this.modCurrentElementOnlyItem.setSelected(false);
		settingsMenu.add(this.modCurrentElementOnlyItem);

		javax.swing.JMenu helpMenu = new javax.swing.JMenu(CHM.getResourceString(this.rc, "\u0105"));
		helpMenu.setMnemonic(CHM.getResourceString(this.rc, "\u0105").charAt(0));  // First letter
		menubar.add(helpMenu);

		this.helpItem = new javax.swing.JMenuItem(CHM.getResourceString(this.rc, "\u0106"));
		this.helpItem.setActionCommand(this.helpItem.getText());
		this.helpItem.addActionListener(this);
      
		helpMenu.add(this.helpItem);
	}


	public void windowActivated(java.awt.event.WindowEvent e)
	{
	}


	public void windowClosed(java.awt.event.WindowEvent e)
	{
	}


	public void windowDeactivated(java.awt.event.WindowEvent e)
	{
	}


	public void windowDeiconified(java.awt.event.WindowEvent e)
	{
	}


	public void windowIconified(java.awt.event.WindowEvent e)
	{
	}


	public void windowOpened(java.awt.event.WindowEvent e)
	{
		init();
		validate();
	}


	public void windowClosing(java.awt.event.WindowEvent e)
	{
		setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);        
		dispose();
	}


	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		if (e.getActionCommand().equals(CHM.getResourceString(this.rc, "\u0101")))
		{
			onOpen();
		}
		else if (e.getActionCommand().equals(CHM.getResourceString(this.rc, "\u0102")))
		{
			dispose();
		}
		else if (e.getActionCommand().equals(CHM.getResourceString(this.rc, "\u0106")))
		{
			CHM.showDoc(this.rc, "hobeast.html");
		}
		else if (e.getActionCommand().equals(CHM.getResourceString(this.rc, "\u0003")))
		{
			this.openItem.setEnabled(false);
			this.exitItem.setEnabled(false);
			this.modCurrentElementOnlyItem.setEnabled(false);
			this.btnStart.setEnabled(false);
			setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));

			// call the start routine
			onStart();

			setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
			this.openItem.setEnabled(true);
			this.exitItem.setEnabled(true);
			this.modCurrentElementOnlyItem.setEnabled(true);
			this.btnStart.setEnabled(true);
		}
	}


	private void onOpen()
	{
		// create file dialog
		javax.swing.JFileChooser fileDlg = new javax.swing.JFileChooser();
		fileDlg.setDialogTitle(CHM.getResourceString(this.rc, "\u0101"));
		// XML extension only
		fileDlg.setFileFilter(new HFileFilters(new String[]{"xml"}) );

		int state = fileDlg.showOpenDialog(this);
		java.io.File file = fileDlg.getSelectedFile();

		if(file != null && state == javax.swing.JFileChooser.APPROVE_OPTION)
		{
			this.xmlScriptFile = file.getPath();
			this.xmlScriptName = file.getName();
			// cut extension
			int index = this.xmlScriptName.lastIndexOf(".");
			if(index != -1)
				this.xmlScriptName = this.xmlScriptName.substring(0, index);
			this.setTitle(CHM.getResourceString(this.rc, "\u0002") + "1.1" + " - " + this.xmlScriptFile);
		}
	}


	private boolean onStart()
	{
		// load the file
		if(!loadFile())
			return false;

		// parse the pnode script
		if(!parsePNodeScript())
			return false;

		boolean bRet = true;


		// open log file
		FileWriter fw = openLogFile();

		writeLogHeader(fw);

		recurseEAElement(this.smMID, this.smType, fw);

		closeLogFile(fw);


		return bRet;
	}


	private boolean loadFile()
	{
		try
		{
			if(initDomParser())
			{
				java.io.File ipXMLfile = new java.io.File(this.xmlScriptFile);
				try (java.io.FileInputStream fis = new java.io.FileInputStream(ipXMLfile))
				{
					this.xmlDocument = this.docBuilder.parse(fis);
				}
			}

			// creating the pnode from XML
			this.pnModifyScript = new PNode(CHM.getLFile(this.xmlScriptFile, 0, -1));
			
		}
		catch(Exception e)
		{
			System.out.println(CHM.getResourceString(this.rc, "\u0004") +  e.getMessage());
			javax.swing.JOptionPane.showMessageDialog(this, CHM.getResourceString(this.rc, "\u0004") +  e.getMessage(), 
				CHM.getResourceString(rc, "\u0001"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}


	private boolean parsePNodeScript()
	{
		String eastNodeName = this.pnModifyScript.getName();
		if(!eastNodeName.equalsIgnoreCase("EAST"))
		{
			javax.swing.JOptionPane.showMessageDialog(this, CHM.getResourceString(this.rc, "\u0005"), 
				CHM.getResourceString(this.rc, "\u0001"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// version
		this.version = this.pnModifyScript.readString("version", "");
		// create nodes
		String strCreateNodes = this.pnModifyScript.readString("create_nodes", "");
		this.bCreateNodes = strCreateNodes.equalsIgnoreCase("Y");

		// app_attribute
		String eaConfFile = this.pnModifyScript.readString("app_attribute", "");
		if(eaConfFile.length() == 0)
		{
			javax.swing.JOptionPane.showMessageDialog(this, CHM.getResourceString(this.rc, "\u0006"), 
				CHM.getResourceString(this.rc, "\u0001"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}
		this.pnConfFile = this.pnModifyScript.getExistingChild(eaConfFile);
		if(this.pnConfFile == null)
		{
			javax.swing.JOptionPane.showMessageDialog(this, CHM.getResourceString(this.rc, "\u0007"), 
				CHM.getResourceString(this.rc, "\u0001"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}
		this.eaFileName = this.pnConfFile.getName();

		// parse the details
		this.schChgs = new SchNodeChgs(this.pnConfFile);
		return true;
	}

	/**
	 * Recurse through the tree
	 */
	private void recurseEAElement(String currentMID, char currentMType, FileWriter fw)
	{
		String[] sarCurrentDN = new String[1];

		// ok, change the EA of this own element
		modifyCurrentEAElement(currentMID, sarCurrentDN, fw);

		// stop here if only the current element should be changed
		if(modCurrentElementOnlyItem.isSelected())
		{
			return;
		}

		try
		{
			PNode ds_dnlist = GetDNs.getUserDNs(this.hlSet, sarCurrentDN[0]);
			if(ds_dnlist != null)
			{
				for(Enumeration ds_enum_dnlist=ds_dnlist.enumNodes(); ds_enum_dnlist.hasMoreElements(); )
				{
					String ds_sub_dn = (String)ds_enum_dnlist.nextElement();

					if(ds_sub_dn != null && !ds_sub_dn.equals("own"))
					{
						try
						{
						PNode dsl_sub_node = ds_dnlist.getNode(ds_sub_dn);

						String str_id = dsl_sub_node.readString("id", null);
						dsl_sub_node.readString("name", null);
						char cType = str_id.charAt(0);

						// cut the id
						str_id = str_id.substring(1, str_id.length());

						// and now - recurse on this sub item - here we go again
						recurseEAElement(str_id, cType, fw);
						}
						catch(Exception e)
						{
							// only this entry is left out; its siblings are still changed
							writeLogFile(fw, currentMID, ds_sub_dn, "\u0014", e.toString());
						}
					}

				}
			}
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}


	/**
	 * read current EA file and make defined changes on it
	 */
	private boolean modifyCurrentEAElement(String currentMID, String[] sarCurrentDN, FileWriter fw)
	{
		try
		{
			Vector[] eaInfo = this.hlSet.getfiles(currentMID, new String[]{this.eaFileName}, new int[]{0});
			if(eaInfo.length > 0)
			{
				Vector vecOwnInfo = eaInfo[0];
				sarCurrentDN[0] = (String)vecOwnInfo.elementAt(1);
				if(vecOwnInfo.size() > 2)
				{
					byte[] data = (byte[])vecOwnInfo.elementAt(2);
					if(data != null && this.schChgs != null)
					{
						PNode pn = new PNode(data);
						this.schChgs.save(pn, this.bCreateNodes);

						// put now again
						byte[][] byData = new byte[1][];
						byData[0] = pn.toByteArray();
						try
						{
							this.hlSet.putfiles(currentMID, new String[]{this.eaFileName}, byData);
							writeLogFile(fw, currentMID, sarCurrentDN[0], "\u0010");
						}
						catch(Exception e)
						{
							writeLogFile(fw, currentMID, sarCurrentDN[0], "\u0014", e.getMessage());
						}
					}
					else
					{
						writeLogFile(fw, currentMID, sarCurrentDN[0], "\u0014", " no attribute found");
					}
				}
				else
				{
						writeLogFile(fw, currentMID, sarCurrentDN[0], "\u0014", " no attribute found");
				}
			}
			return true;
		}
		catch(Exception e)
		{
			System.out.println(e);
			writeLogFile(fw, currentMID, sarCurrentDN[0], "\u0014", e.toString());
		}
		return false;
	}


	/**
	 * open the log file
	 */
	private FileWriter openLogFile()
	{
		java.util.GregorianCalendar cal = new java.util.GregorianCalendar();

		String xmlScriptLog = this.userHomePath;
		xmlScriptLog += this.xmlScriptName + "_";	// filename without extension
		xmlScriptLog +=   cal.get(java.util.Calendar.YEAR) 
						+ "_" + (cal.get(java.util.Calendar.MONTH) + 1) + "_" + cal.get(java.util.Calendar.DAY_OF_MONTH)
						+ "_" + cal.get(java.util.Calendar.HOUR_OF_DAY) + "_" + cal.get(java.util.Calendar.MINUTE)
						+ "_" + cal.get(java.util.Calendar.SECOND);
		xmlScriptLog += ".txt";

		try
		{
			FileWriter fw = new FileWriter(xmlScriptLog,true); //options to append
			logArea.append(CHM.getResourceString(this.rc, "\b") + xmlScriptLog);
			logArea.append("\r\n");
			return(fw);
		}
		catch(Exception e)
		{
			System.out.println(e);
			logArea.append(CHM.getResourceString(this.rc, "\t") + xmlScriptLog);
			logArea.append("\r\n");
			return null;
		}
	}

	/**
	 * write the log header in the log file
	 */
	private void writeLogHeader(FileWriter fw)
	{
		String msg = CHM.getResourceString(this.rc, "\u0015");

		try
		{
			fw.write(msg);
			fw.write("\r\n");
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		logArea.append(msg);
		logArea.append("\r\n");
	}

	private void writeLogFile(FileWriter fw, String currentMID, String sDN, String rcKey)
	{
		writeLogFile(fw, currentMID, sDN, rcKey, "");
	}

	/**
	 * write the information in the log file
	 */
	private void writeLogFile(FileWriter fw, String currentMID, String sDN, String rcKey, String cause)
	{
		if(fw == null)
			return;

		try
		{
			String msg = CHM.msgFormat(this.rc, rcKey, new Object[]{this.eaFileName, sDN, this.xmlScriptFile, cause});
			fw.write(msg);
			fw.write("\r\n");
			logArea.append(msg);
			logArea.append("\r\n");
		}
		catch(Exception e)
		{
			System.out.println(e);
			logArea.append(CHM.getResourceString(this.rc, "\u0011"));
			logArea.append("\r\n");
		}
	}


	/**
	 * close the log file
	 */
	private void closeLogFile(FileWriter fw)
	{
		if(fw == null)
			return;

		try
		{
			logArea.append(CHM.getResourceString(this.rc, "\u0012"));
			logArea.append("\r\n");
			logArea.append("\r\n");
			fw.flush();
			fw.close();
		}
		catch(Exception e)
		{
			System.out.println(e);
			logArea.append(CHM.getResourceString(this.rc, "\u0013"));
			logArea.append("\r\n");
		}
	}


}
