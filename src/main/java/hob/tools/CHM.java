package hob.tools;

import hob.comm.HTTPProxy;
import hob.comm.Hobjni;
import hob.comm.Sec_jssl;
import hob.jpkey2.res.JTPKConst;
import hob.tools.logging.Log;
import hob.tools.tracer.trace_tcp_socket;
import hob.tools.tracer.trace_udp_socket;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.CollationKey;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JOptionPane;

/**
 * contains all static common provided methods (dynamic creation, exception and
 * parameter handling, load and save files).
 */
public class CHM
{
   static protected Hashtable resTable = null;

   static I_sec_provider ds_ssl_provider = null;             // all sessions
   public static String osName = "";
   // for Netscape browser NT check clauses
   public static String company = "";
   public static int ing_webstart_mode = 0;
   public static String strg_jws_props = ""; // JWS properties from the -q option

   // Constants for the variables vendor, vm_name, osType, cpuType;
   // which are set by setSysParam()
   public static int vendor = -1;
   public static int vm_name = -1;
   public static int osType = -1;
   public static int osSubType = -1;       // OS type:  0 = Win 95, 1 = Win 98, 2 = Win NT,
   // 3 = MacOS, 4 = MacOSX, 5 = Windows XP,
   // 6 = Windows 2003, 7 = Windows 2000, 8 = Windows Me
   // 9 = Windows Vista
   // 10 = windows xp 64 bit
   // 11 = windows server 2008
   // 12 = windows 7
   // 13 = windows 8
   // 14 = windows 10
   public static int in_jvm_version = -1;
   public static int cpuType = -1;                              // CPU type
   /**
    * set for Vista systems with Virtualization if necessary
    * use java.io.tmpdir instead java.home/..
    */
   public static boolean bVistaProtected = false;

   public static boolean bJWS = false;
   public static boolean bTrel = false;
   public static int iBaseProductID = 85;
   public static Hashtable JwsList = null; // jws dirs in jar file that are periodically updated

   /**
    * Hashtable containing the parameter value pairs.
    */
   public static Hashtable ds_applet_url_params = null;
   public static String m_OurHome = "";  // user home dir
   public static String m_InstallDir = null;
   public static String m_TmplDir = "." + File.separatorChar;  // template directory
   static Startup ds_startup;
   static PNode ds_startup_pnode;
   // Startup file overide
   public static String m_StartupFile = "startup.xml";
   public static String m_StartupFile_proxy = "startupproxy.xml";
   public static String str_startsession = null;  // Startup session name overide
   public static String str_autostart = null;     // Startup autostart session name overide
   public static String m_arg_z = "";  // value of the -z option
   // Command line login values:
   public static String m_CmdLineContext = "";
   public static String m_CmdLineUsername = "";
   public static String m_CmdLinePassword = "";
   public static String m_CmdLineEncPassword = "";
   public static String m_CmdLineHopwPassword = "";
   public static Locale ds_default_locale = null;
   /** the RD VPN address, per default this is null
    *  RD VPN url index 0 - > host , 1 - > port
    */
   public static Vector vRD_VPN = null;
   /** Application URL is for RD VPN, sometime the URL contain a Sub Path
    *
    */
   public static String str_application_url = null;
   public static boolean bo_rdvpn_logoff = false;
   public static boolean bo_rdvpn = false;
   public static boolean bo_hidebtn = false;

   public static Object dynamicNewInstance(String className, Object[] args)
         throws ClassNotFoundException, IllegalAccessException,
         InvocationTargetException, NoSuchMethodException, InstantiationException,
         SecurityException, IllegalArgumentException {
      Class[] argsClasses;
      if (args == null) {
         argsClasses = null;
      }
      else {
         argsClasses = new Class[args.length];
         for (int n = 0; n < args.length; n++) {
            argsClasses[n] = args [n].getClass();
         }
      }
      return dynamicNewInstance(className, argsClasses, args);
   }

   public static Object dynamicNewInstance(String className, Class[] argsClasses, Object[] args)
         throws ClassNotFoundException, IllegalAccessException,
         InvocationTargetException, NoSuchMethodException, InstantiationException,
         SecurityException, IllegalArgumentException {
      Class theClass = Class.forName(className);
      if ((args == null) || (args.length == 0)) {
         return theClass.newInstance();
      }
      else {
         if ((argsClasses == null) || (argsClasses.length != args.length)) {
            throw new IllegalArgumentException("Mismatch between argument" +
                  " types and arguments");
         }
         return theClass.getConstructor(argsClasses).newInstance(args);
      }
   }

   /**
    * Delete file. Directories will also be deleted.
    *
    * @return true, whether delete was successful
    */
   public static boolean delFile(File file) {
      boolean bRet = true;
      try {
         if (file.isDirectory()) {
            String[] fileNames = file.list();
            if (fileNames != null) {
               for (int n = 0; n < fileNames.length; n++) {
                  if (delFile(new File(file, fileNames[n]))==false) {
                     bRet = false;
                  }
               }
            }
         }

         if (!file.delete()) {
            bRet = false;
         }
      }
      catch (Exception e) {
         Log.ds_log.m_info(e.toString());
         bRet = false;
      }
      return bRet;
   }

   /**
    * Convenience method for getting a resource of the HOB package.
    *
    * @param name The relative (hob/...) name of the resource.
    * @return A URL pointing to the resource, or <code>null</code>, if not found.
    */
    public static URL getResourcePlus(String name) {

        URL url = null;

        Applet applet = (Applet) HobContext.getFeature("applet");
        if(applet != null) {
            //using applet code base for getting the resource
            try {
                url = new URL(applet.getCodeBase() + name);
            }
            catch (Exception exp) {
                Log.ds_log.m_info("" + exp);
            }
        }
        else if(str_application_url != null)
        {
            //using str_application_url setup with getResourcePlus
            try {
                url = new URL(str_application_url + name);
            }
            catch (Exception exp) {
                Log.ds_log.m_info("" + url + ' ' + exp);
            }
        }
        return url;

    }

//-------------------------------------------------------------------------------------------
// getResourceAsStream
//-------------------------------------------------------------------------------------------

    /**
     * Replacement for <class> . getResourceAsStream()
     *
     * @param dsp_class Type used to access class loader;
     * may be <code>null</code> if not needed
     * @param strp_name template name, e.g.: "/hob/props/startup.xml"
     * @return a <code>InputStream</code> from which the template bytes can be obtained
     */
    public static InputStream getResourceAsStream(Class dsp_class, String strp_name) {

        InputStream in = null;
        if (strp_name.charAt(0) == '/') {
            strp_name = strp_name.substring(1);
        }
        URL url = null;
        try {
            ClassLoader cl;
            if (dsp_class == null) {
               PNode ds_node = new hob.tools.PNode(); // nothing else will work otherwise!
               cl = ds_node.getClass().getClassLoader();
            }
            else {
               cl = dsp_class.getClassLoader();
               if (cl == null) {
                  PNode ds_node = new hob.tools.PNode(); // nothing else will work otherwise!
                  cl = ds_node.getClass().getClassLoader();
               }
            }

            url = cl.getResource(strp_name);
            Log.ds_log.m_log(null, 300, "getResourceAsStream: name=" + strp_name + " url=" + url, null, null);
            if (url != null) {
               in = url.openStream();
            }
        }
        catch (Exception exp) {
            Log.ds_log.m_info("cannot openStream: " + strp_name + " URL=" + (url != null ? url.toString() : ""));
        }

        if (in == null) {
            url = getResourcePlus(strp_name);
            Log.ds_log.m_log(null, 400, "getResourcePlus: name=" + strp_name + " url=" + url, null, null);
            if (url != null) {
               try {
                  in = url.openStream();
               }
               catch (IOException dsl_e) {
                  Log.ds_log.m_log(null, 900, "CHM - getResourceAsStream(): Could not open URL=" + url, "1001", null);
               }
               catch (Throwable dsl_th) {
                  Log.ds_log.m_log(null, 900, "CHM - getResourceAsStream(): Could not open URL=" + url, "1002", null);
               }
            }
            else {
               Log.ds_log.m_log(null, 900, "CHM - getResourceAsStream(): Could not get URL from getResourcePlus - " + dsp_class + "=" + strp_name, "1003", null);
            }
        }

        return in;
    }

    /**
     * Retrieves the appropriate resource in the form of a byte array.
     *
     * @param dsp_class Type used to access class loader;
     * may be <code>null</code> if not needed
     * @param strp_name template name, e.g.: "/hob/res/cdmdll.dll"
     * @return content of resource in byte array format
     */
    public static byte[] getResourceAsByte(Class dsp_class, String strp_name) {
        byte[] result = getResourceAsByteOriginal(dsp_class, strp_name);

        if (bJWS) {
           if (strp_name.length() > 0  && strp_name.charAt(0) == '/') {  // strip / from the front
               strp_name = strp_name.substring(1);
           }
           strp_name = strp_name.replace('/', File.separatorChar);

           if (result == null) { // resource does not exist at all, check if we already have it in cache
              result = getLFile(m_OurHome + File.separatorChar + ".jwscache" + File.separatorChar + strp_name, 0, -1);
              if (result == null) {
                 Log.ds_log.m_info("JWSCache get failed: " + strp_name);
              }
           }
           else {
              // resource exists. check if it is in the jar list. 
              String pckg = "";
              // save the file under the package dir
              // strip out the file name.ext packagename.
              int iIndex = strp_name.lastIndexOf(File.separatorChar);
              if (iIndex != -1) {
                  pckg = strp_name.substring(0, strp_name.lastIndexOf(File.separatorChar));
              }

              if (!JwsList.contains(pckg)) {
                 saveLFile(result, m_OurHome + File.separatorChar + ".jwscache" + File.separatorChar + strp_name, 0, -1);
              }
           }
        }

       return result;
    }

   /*
    * Returns the length of the buffer without trailing zero bytes.
    */
    private static int RemoveZeros(byte[] buffer, int len) {
        int i = len - 1;

        try {
            for (; i >= 0 && buffer[i] == (byte) 0; i--);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        len = i + 1;

        return len;
    }

    private static byte[] getResourceAsByteOriginal(Class c, String name) {
        byte[] result = null;
        InputStream in = getResourceAsStream(c, name);
        if (in != null) {
            byte[] buffer = new byte[2024];
            ByteArrayOutputStream os = null;
            int len = 0;

            do {
                try {
                    len = in.read(buffer);

                    if (len >= 0) {
                        if (name.endsWith("xml"))
                            len = RemoveZeros(buffer, len);

                        if (os == null)
                            os = new ByteArrayOutputStream(in.available() + len);
                        os.write(buffer, 0, len);
                    }
                }
                catch (EOFException e) {
                    break;
                }
                catch (Exception ds_e1) {
                    Log.ds_log.m_log(null, 900, "CHM - getResourceAsByteOriginal() ", "1003", ds_e1);
                    os = null;
                    // Error
                    break;
                }
            } while (len >= 0);

            try {
                in.close();
            }
            catch (IOException e) {
                // Nothing
            }

            if (os != null)
                result = os.toByteArray();
        }

        return result;
    }

   /**
    * Get resource image with build-in color model.
    *
    * @param c Type used to access class loader
    * @param name template name, e.g.: "/hob/img/status/s_green.gif"
    * @return image object; may be <code>null</code>
    */
   public static Image getResourceImg(Class c, String name) {
      byte[] imgData = getResourceAsByte(c, name);
      if (imgData != null) {
         return Toolkit.getDefaultToolkit().createImage(imgData);
      }
      return null;
   }

   /**
    * Pattern substitution with <code>MessageFormat</code>.
    * <p>This method is used to get a message from resource bundle where it uses yet another Object array.
    */
   public static final String msgFormat(String pattern, Object[] msgArgs) {
      String msg;
      try {
         MessageFormat msgFmt = new MessageFormat(pattern);
         msg = msgFmt.format(msgArgs);
      }
      catch (Exception dsl_e) {
         msg = pattern;
         Log.ds_log.m_log(null, 900, "CHM - msgFormat(): Error formatting string", "1004", dsl_e);
      }
      return msg;
   }

   /**
    * Format a key-based string from the resource bundle.
    *
    * @param bundle resource bundle
    * @param key key
    * @param msgArgs Substitution array
    * @return Text of the given key, substituted with msgArgs
    */
   public static final String msgFormat(ResourceBundle bundle, String key,
                                        Object[] msgArgs) {
      return msgFormat(getResourceString(bundle, key), msgArgs);
   }

   /**
    * Load necessary resources for HOB sessions.
    *
    * @param resName the name of the requested resource bundle
    * @return requestet ResourceBundle object (could be default version)
    * @throws MissingResourceException Thrown, if no resources could be found.
    */
   public static ResourceBundle getResourceBundle(String resName)
             throws MissingResourceException {
      return (getResourceBundle(resName, null));
   }

   /**
    * Load necessary resources for HOB sessions.
    *
    * @param resName the name of the requested resource bundle
    * @param locale e.g. Locale.GERMAN
    * @return requested ResourceBundle object (could be default version)
    * @throws MissingResourceException Thrown, if no resources could be found.
    */
   public static ResourceBundle getResourceBundle(String resName, Locale locale)
         throws MissingResourceException {
      if (resTable == null) {
         resTable = new Hashtable();
      }

      ResourceBundle bundle = null;

      if (locale == null) {
         locale = HobContext.getLocale();
      }
      String suffix = new String("_" + locale.getLanguage());
      bundle = (ResourceBundle) resTable.get(resName + suffix);
      if (bundle == null) {
         // try desired resource first
         Class resClass = null;
         try {
            resClass = Class.forName(resName + suffix);
         }
         catch (ClassNotFoundException e) {
            // continue with substitute
            if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) { // already English default
               throw new MissingResourceException("Resources not found"
                     + " (" + resName + ")", resName, "");
            }
            else if (locale.getLanguage().equals(Locale.getDefault().
                                                 getLanguage())) {
               bundle = getResourceBundle(resName, Locale.ENGLISH);
               Log.ds_log.m_info("Substituting " +
                     resName + "_" + Locale.ENGLISH.getLanguage() + " for " +
                     resName + suffix);
            }
            else {
               bundle = getResourceBundle(resName, Locale.getDefault());
               Log.ds_log.m_info("Substituting " +
                     resName + "_" + Locale.getDefault().getLanguage() +
                     " for " + resName + suffix);
            }
         }

         if (bundle == null) {
            // build ResourceBundle from substitute
            try {
               bundle = (ResourceBundle) resClass.newInstance();
            }
            catch (Throwable e) {
               e.printStackTrace();
               throw new MissingResourceException("Corrupted resources",
                     resName, "");
            }
         }

         resTable.put(resName + suffix, bundle);
         Log.ds_log.m_info("Loaded resources " + resName + suffix + " (" +
               locale.getDisplayLanguage()
               + ")"); // Debug
      }
      return bundle;
   }

   /**
    * Standard way of reading a key-based string from resources.
    *
    * @param resource Resource to look for the string.
    * @param key Key.
    * @return String for given key.
    */
   public static final String getResourceString(ResourceBundle resource, String key) {
      String str;
      try {
         str = resource.getString(key);
      }
      catch (Exception e) {
         str = "";
      }
      return str;
   }

   /**
    * Standard way of reading a key-based dimension (width/height) from resources.
    *
    * @param resource Resource to look for the dimension.
    * @param key Key.
    * @return dimension for the given key.
    */
   public static final Dimension getResourceDim(ResourceBundle resource, String key) {
      Dimension dim;
      try {
         dim = (Dimension) resource.getObject(key);
      }
      catch (Exception e) {
         dim = new Dimension(320, 240);
      }
      return dim;
   }

   /**
    * Read a key-based mnemonic from resources.
    *
    * @param resource Resources
    * @param key Key
    * @return key code (use <code>char</code> type cast)
    */
   public static final int getResourceMnem(ResourceBundle resource, String key) {
      Integer mnem;
      try {
         mnem = (Integer) resource.getObject(key);
      }
      catch (Exception e) {
         mnem = (int) 'p';
      }
      return mnem.intValue();
   }

   /**
    * Shows a HTML document through <code>showDoc(String)</code>
    *
    * @param bundle Resource to locate the document's name
    * @param docName Document name located with <code>resource</code>
    */
   public static final void showDoc(ResourceBundle bundle, String docName) {
      showDoc(bundle, docName, "", null, 0);
   }

   /**
    * Shows a HTML document through <code>showDoc(String)</code>.
    * If the session is shared, use the shared versions.
    *
    * @param bundle Resource to locate the document's name
    * @param docName Document name located with <code>resource</code>
    * @param shared Set true, if the session is shared.
    */
   public static final void showDoc(ResourceBundle bundle, String docName, boolean shared) {
      showDoc(bundle, docName, "", null, shared?1:0);
   }

   /**
    * Shows a HTML document through <code>showDoc(String)</code>.
    *
    * @param bundle Resource to locate the document's name
    * @param docName Document name located with <code>resource</code>
    * @param iType 0: normal help file, 1 shared help file, 2: directly use the name as a real path to the file.
    */
   public static final void showDoc(ResourceBundle bundle, String docName, int iType) {
      showDoc(bundle, docName, "", null, iType);
   }

   /**
    * Overloaded method for applet showDocument().
    *
    * @param bundle Resource to locate the help file base URL
    * @param docName Document name located with <code>resource</code>
    * @param target target frame for showDocument()
    * @param bookMark book mark at end of URL
    */
   public static void showDoc(ResourceBundle bundle, String docName, String target, String bookMark) {
      showDoc(bundle, docName, target, bookMark, 0);
   }

   /**
    * Overloaded method for applet showDocument().
    *
    * @param bundle Resource to locate the help file base URL
    * @param docName Document name located with <code>resource</code>
    * @param target target frame for showDocument()
    * @param bookMark book mark at end of URL
    * @param iType 0: normal help file, 1 shared help file, 2: directly use the name as a real path to the file.
    */
   public static void showDoc(ResourceBundle bundle, String docName, String target, String bookMark, int iType) {
      Applet applet = (Applet) HobContext.getFeature("applet");
      String key = "HELPBASE";
      if (iType == 0) { key = "HELPBASE"; }
      else if (iType == 1) { key = "SHRHELPBASE"; }
      else if (iType == 2) { key = ""; }
      String spec = getResourceString(bundle, key) + docName;

      if (applet == null) {
         // we are not running as applet, commence normal
         showDoc(spec);
         return;
      }

      try {
         if (bookMark != null) {
            spec = spec + '#' + bookMark;
         }

         URL ds_url = new URL(applet.getDocumentBase(), spec);
         C_jvmsupport.get_tools().m_browse(ds_url.toString());
      }
      catch (Exception dsl_e) {
         Log.ds_log.m_log(null, 900, "Exception(\"" + dsl_e.getMessage() + "\")", "1007", null);
      }
   }

   public static void showDoc(String strp_file_path) {
      String strl_rel_dir_path = (String) HobContext.getFeature("HOB_Help_Server");
      String strl_abs_file_path;
      if (strl_rel_dir_path == null || strl_rel_dir_path.length() == 0) {
         strl_rel_dir_path = System.getProperty("HOB_ApplicationURL");
         if (strl_rel_dir_path == null || strl_rel_dir_path.length() == 0) {
            strl_abs_file_path = m_InstallDir + "" + strp_file_path;
         }
         else {
            // using str_application_url setup correct path
            int iml1 = strl_rel_dir_path.lastIndexOf("lib");
            if (iml1 != -1) {
               strl_rel_dir_path = strl_rel_dir_path.substring(0, iml1);
            }  // end of if (iml1 != -1)
            strl_abs_file_path = strl_rel_dir_path + strp_file_path;
         }  // end of else -> if (strl_rel_dir_path == null)
      }
      else {
         strl_abs_file_path = strl_rel_dir_path + strp_file_path;
      }  // end of else -> if (strl_rel_dir_path == null || strl_rel_dir_path.length() == 0)

      strl_abs_file_path = strl_abs_file_path.replace(File.separatorChar, '/');
      C_jvmsupport dsl_tool = C_jvmsupport.get_tools();
      try {
         dsl_tool.m_browse(strl_abs_file_path);
      }
      catch (Exception dsl_exc) {
         JTPKConst dsl_lang_res = JTPKConst.m_get_by_locale(null);
         String strl_err_msg = dsl_lang_res.STRC_MSG_URL_OPEN_FAIL.replace("", strl_abs_file_path);
         Log.ds_log.m_log(null, 900, strl_err_msg, 1009, dsl_exc);
         JOptionPane.showMessageDialog(null, strl_err_msg, dsl_lang_res.STRC_TTL_ERROR, JOptionPane.WARNING_MESSAGE);
      }
   }

   /**
    * Read data of local file and return it as a byte array.
    * 
    * @param pathFN file to read
    * @param offset start offset
    * @param length file chunk length; -1 means entire file
    * @return byte array of file data; <code>null</code> on error
    */
   public static byte[] getLFile(String pathFN, int offset, int length) {
      FileInputStream instream = null;

      try {
         instream = new FileInputStream(pathFN);
         int full_length = instream.available();
         if ((length == -1) || ((offset + length) > full_length)) {
            length = full_length;
            offset = 0;
         }
         byte[] filecontents = new byte[length];
         instream.skip(offset);
         instream.read(filecontents, 0, length);
         return filecontents;
      }
      catch (Exception e) {
         return null;
      }
      finally {
         try {
            if (instream != null) {
               instream.close();
            }
         }
         catch (IOException e) {}
      }
   }

    /**
     * Overloaded method for saving local files.
     * 
     * @param byBuffer buffer with data
     * @param pathFN fully qualified file name
     * @param offset buffer offset
     * @param length buffer length; -1 means entire buffer
     * @return true, wether file could be saved, false otherwise
     */
    public static boolean saveLFile(byte[] byBuffer, String pathFN, int offset, int length) {
        return (saveLFile(byBuffer, pathFN, offset, length, false));
    }

    /**
     * Save <code>byBuffer</code> into file named <code>pathFN</code>.
     * 
     * @param byBuffer buffer with data
     * @param pathFN fully qualified file name
     * @param offset buffer offset
     * @param length buffer length; -1 means entire buffer
     * @param bAppend ture, wether data should be appended to existing file
     * @return true, wether file could be saved, false otherwise
     */
    public static boolean saveLFile(byte[] byBuffer, String pathFN, int offset, int length, boolean bAppend) {
        FileOutputStream outstream = null;

        try {
            String path = pathFN.substring(0, pathFN.lastIndexOf(File.separatorChar));
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            outstream = new FileOutputStream(pathFN, bAppend);
            if ((length == -1) || ((offset + length) > byBuffer.length)) {
                length = byBuffer.length;
                offset = 0;
            }

            outstream.write(byBuffer, offset, length);
            outstream.close();
        }
        catch (Exception dsl_e) {
            Log.ds_log.m_log(null, 900, "CHM - saveLFile() failed", "1011", dsl_e);
            return false;
        }

        return true;
    }

    /**
     * get remote file from web server by means of HTTP get method
     * 
     * @param path_filename the file URL, relative to the document base when running as applet
     * @return the file content
     */
    public static byte[] getHTTPFile(String path_filename, String str_user, String str_password) {
        try {
            URL url;
            URLConnection ds_url_conn;
            Applet applet = (Applet) HobContext.getFeature("applet");

            if (applet == null) {
                url = new URL(path_filename);
            }
            else {
                url = new URL(applet.getDocumentBase(), path_filename);
            }
            ds_url_conn = url.openConnection();
            ds_url_conn.setDoInput(true);
            if (str_user != null && str_password != null) {
                int[] pnRetLen = new int[1];
                byte[][] ppbyRetArr = new byte[1][];
                String userPassword = str_user + ":" + str_password;
                byte[] abyUserPassword = userPassword.getBytes();
                ConHTBa(abyUserPassword, abyUserPassword.length, ppbyRetArr, pnRetLen);
                ds_url_conn.setRequestProperty("Authorization", "Basic " + new String(ppbyRetArr[0], 0, pnRetLen[0]));
            }

            InputStream instream = ds_url_conn.getInputStream();

            int Maxread = 0x4000;
            int iLength = 1;
            byte[] pNextReadBuf = null;
            byte[] pTmpReadBuf = new byte[Maxread];
            int iReadBytes = 0;

            while (iLength > 0) {
                iLength = instream.read(pTmpReadBuf, iReadBytes, Maxread);
                if (iLength > 0) {
                    iReadBytes += iLength;
                    pNextReadBuf = new byte[Maxread + iReadBytes];
                    System.arraycopy(pTmpReadBuf, 0, pNextReadBuf, 0, iReadBytes);
                    pTmpReadBuf = pNextReadBuf;
                    pNextReadBuf = null;
                }
            }
            pNextReadBuf = new byte[iReadBytes];
            System.arraycopy(pTmpReadBuf, 0, pNextReadBuf, 0, iReadBytes);

            instream.close();
            return pNextReadBuf;
        }
        catch (Exception dsl_e) {
            Log.ds_log.m_log(null, 900, "CHM - getHTTPFile() failed", "1012", dsl_e);
            return null;
        }
    }

   /**
    * Read system parameters.
    * 
    * @see java.lang.System
    * @param property what system property is wanted
    * @return string containing property value
    */
   public static String getSysProp(String property) {
      return System.getProperty(property);
   }

   /**
    * Shows a common error message.
    * Translates received error code into prepared message text.
    *
    * @param im_error HOB error code
    * @param str_error error text
    * @param ds_frame Owner component
    */
   public static int showCommError(int im_error, String str_error, Component ds_frame) {
      return (showCommError(im_error, null, str_error, "", false, ds_frame, null));
   }

   /**
    * Shows a common error message.
    * Translates received error code into prepared message text.
    *
    * @param im_error HOB error code
    * @param str_error error text
    * @param str_info additional information text for format driver
    * @param ds_frame Owner component
    */
   public static int showCommError(int im_error, String str_error, String str_info, Component ds_frame) {

      return ( showCommError ( im_error, null, str_error, str_info, false, ds_frame, null ));
   }

   /**
    * Shows a common error message.
    * Translates received error code into prepared message text.
    *
    * @param im_error HOB error code
    * @param str_msg message pattern; if <code>null</code>, it is taken from the resources
    * @param str_error error text
    * @param str_info additional information text for format driver
    * @param bo_retry show a retry button
    * @param ds_frame Owner component
    * @param str_detail detail text appended to the message (could be <code>null</code>)
    */
   public static int showCommError(int im_error, String str_msg, String str_error,
                                 String str_info, boolean bo_retry, Component ds_frame,
                                 String str_detail) {

      if (str_info == null)
         str_info = "";

      if (ds_frame == null) {
         ds_frame = AHM.getNearestFrame(ds_frame);
      }

      ResourceBundle resTools = null;

      try {
         resTools = getResourceBundle("hob.tools.res.ResTools");
      }
      catch (MissingResourceException dsl_e) {
         Log.ds_log.m_log(null, 900, "CHM - showCommError(): " + dsl_e.getLocalizedMessage(), "1014", null);
      }

      String msg = str_msg;

      if (str_msg == null) {
         msg = getResourceString(resTools, "");
      }

      if (str_error != null) {
         // from Host ?
         if (str_error.startsWith("")) {
            // JSL error port
            int ip = str_error.lastIndexOf('-');
            str_error = str_error.substring(ip + 1, str_error.length());
            im_error = Integer.parseInt(str_error);
         }
         else {
            // insert JWSL error
            Object[] args = {str_info, str_error};
            msg = msgFormat(msg, args);
            return (MessageDialog.messageBox(AHM.getNearestFrame(ds_frame), msg, 196609));
         }
      }

      // format string
      Object[] args = {str_info, Integer.toString(im_error)};
      msg = msgFormat(msg, args);

      if (str_detail != null) {
         msg += "\n\n\n\n\n" + str_detail + '\n';
      }

      if (ds_frame == null) {
         Log.ds_log.m_info(msg);
         return 0;
      }

      int iml_ret = MessageDialog.messageBox(AHM.getNearestFrame(ds_frame), msg, 0x30010 | (bo_retry ? 514 : 1));

      if (iml_ret == 16) {
         String htmlfile = "";

         if (im_error>=4000 && im_error<=8000) {
            htmlfile = "ErrorComm.html";
         }
         else {
            htmlfile = "ErrorSSL.html";
         }

         showDoc(getResourceBundle(""), htmlfile,"", String.valueOf(im_error));
      }

      return iml_ret;
   }

   /**
    * Connected to <code>getSSLsock(String,int,Component,boolean,boolean)</code>.
    */
   public static Socket getSSLsock(Object host, int port, Component parent) throws Throwable {
      return getSSLsock(host, port, parent, false, true);
   }

   /**
    * Connected to <code>getSSLsock(String,int,Component,boolean,boolean)</code>.
    */
   public static Socket getSSLsock(Object host, int port, Component parent,
                                   boolean force_compression_off, boolean bo_with_handshake) throws Throwable {
      return getSSLsock(host, port, 
              parent, 
              force_compression_off, 
              bo_with_handshake,
              null, // ds_cb
              null // ds_cb_user
              );
   }

   /**
    * Opens a new socket for SSL connections.
    * The SSL provider is created on first use and reused afterwards.
    *
    * @param host Host name as <code>String</code> to connect with or<br> socket to open it with
    * @param port Port to connect with
    * @param parent Either <code>Frame</code> or <code>Component</code> object as parent for SSL messages
    * @param force_compression_off Compression only with SSL 3.0. This parameter forces to switch it off. <i>false</i> does nothing. 
    * @param bo_with_handshake <i>true</i> means handshake will directly be completed when creating connection (default), <i>false</i> creates delayed handshake.
    * @param ds_cb callback passed to the SSL provider
    * @param ds_cbuser user object passed with the callback
    */
   public static Socket getSSLsock(Object host, int port, Component parent, 
                                   boolean force_compression_off, boolean bo_with_handshake,
                                   i_callback ds_cb, Object ds_cbuser) throws Throwable {
      Object sock = null;

      if (!isCompAvail(16)) {
         throw new IOException("HSSL-RETCODE:-2");
      }

      try {
         I_sec_provider ds_ssl_provider = m_get_ssl_provider(parent, force_compression_off);

         if (host != null) {
            // host may be a host name or a socket
            sock = ds_ssl_provider.SSLConnect(host, port, bo_with_handshake, parent, 
                                              ds_cb, ds_cbuser);
         }
      }
      catch (InvocationTargetException ds_exp) {
         Throwable e1 = ds_exp.getTargetException();

         if (e1 instanceof ClassNotFoundException ||
             e1 instanceof NoClassDefFoundError) {
            throw new IOException("HSSL-RETCODE:-4");
         }
         throw e1;
      }
      catch (Exception ds_e) {
         Log.ds_log.m_log(null, 900, "Exception: " + ds_e.toString(), null, null);
         throw ds_e;
      }

      return (Socket) sock;
   }

   /**
    * Creates ssl provider.
    * @return an instance derived from <code>I_sec_provider</code>.
    */
   public static I_sec_provider m_create_ssl_provider() throws InstantiationException,
         IllegalAccessException, ClassNotFoundException {
	   I_sec_provider dsl_sec_provider;
	   if (CHM.ds_startup.use_javaSSL || (HobContext.getFeature("eclipse", "").equals("yes"))) {
	      dsl_sec_provider = new Sec_jssl();
	   }
	   else {
	      dsl_sec_provider = (I_sec_provider) Class.forName("hob.comm.sec").newInstance();
	   }
      return dsl_sec_provider;
   }

   /**
    * Used by m_get_socket_factory to get/create the provider.
    * @param  parent                 Some sign to represent itself.
    * @param  force_compression_off  Switches compression off.
    * @return the ssl provider       
    */
   public static I_sec_provider m_get_ssl_provider(Component parent, 
                                                   boolean force_compression_off
                                                   ) throws Throwable {

      if (!isCompAvail(16)) {
         throw new IOException("HSSL-RETCODE:-2");
      }

      try {
         get_startup();
         if (CHM.ds_ssl_provider == null) {
            CHM.ds_ssl_provider = m_create_ssl_provider();
            CHM.ds_ssl_provider.m_init(parent, force_compression_off);
         }
         return CHM.ds_ssl_provider;
      }
      catch (InvocationTargetException ds_exp) {
         Throwable e1 = ds_exp.getTargetException();

         if (e1 instanceof ClassNotFoundException ||
             e1 instanceof NoClassDefFoundError) {
            throw new IOException("HSSL-RETCODE:-4");
         }
         throw e1;
      }
      catch (Exception ds_e) {
         Log.ds_log.m_log(null, 900, "Exception: " + ds_e.toString(), null, null);
         throw ds_e;
      }
   }

   /**
    * Used by jgen/jstreams to get the ssl factory.
    */
   static public SSLSocketFactory m_get_socket_factory(boolean force_compression_off, 
                                                       i_callback dsp_callback,
                                                       Object dsp_user
                                                      ) throws Throwable {
      Component dsl_comp = (Component) dsp_callback.
              callback("hob.tools.I_sec_provider.GET_COMPONENT", null, null);
      I_sec_provider dsl_sec_provider = m_get_ssl_provider(dsl_comp, false);
      return ( dsl_sec_provider.m_get_factory( dsp_callback, 
                                               dsp_user ));


   }

   /**
    * Called from jgen to perform logout before ending applet.
    */
   static public void m_logout() throws Exception {
      if (CHM.ds_ssl_provider != null) {
         CHM.ds_ssl_provider.m_logout();
         CHM.ds_ssl_provider = null;
      }
   }

   public static int getHTTPproxies(String host, int port, Vector ds_proxies) throws Throwable {
      try {
         return C_jvmsupport.get_tools().get_http_proxies(host, port, ds_proxies);
      }
      catch (Exception e) {
         showException(6006, null, 1, "no HTTP Proxy detected: " + e.toString());
         return -1;
      }
   }

   /**
    * Creates a socket for communication to the specified <code>port</code> at the specified
    * <code>host</code> via HTTP proxy.
    *
    * @param httpHost <code>String</code> used as HTTP proxy host address
    * @param httpPort HTTP proxy port
    * @param host final target host address
    * @param port final target host port
    * @param timeout connect timeout in seconds, used when no proxy is detected
    * @param userAndPwd basic authorization string base64 encoded, may be <code>null</code> if not needed
    * @param parent parent component
    * @return socket connection
    */
   public static Socket getHTTPsock(String httpHost, int httpPort,
                                    String host, int port, int timeout,                                   
                                    String userAndPwd, Component parent)
         throws Throwable {

      if (httpHost == null)
         return (m_get_socket(null, host, port));

      Vector ds_proxies;
      ds_proxies = new Vector();

      if (httpHost.length() > 0 && httpHost.charAt(0) == '*') {
         // take first proxy from proxy list
         int im_nproxies = getHTTPproxies(host, port, ds_proxies);
         if (im_nproxies <= 0) {
            // no HTTP proxy could be detected, take socket directly
            return (m_get_socket(null, host, port, timeout));
         }
         else {
            // take first proxy
            httpHost = (String) ds_proxies.elementAt(0);
            httpPort = ((Integer) ds_proxies.elementAt(1)).intValue();
         }
      }
      else {
         // take registered proxy as first proxy
         ds_proxies.addElement(httpHost);
         ds_proxies.addElement(httpPort);
      }

      Socket sock = C_jvmsupport.get_tools().m_get_http_socket(httpHost, httpPort, host, port, null);
      if (sock != null) {
         return sock;
      }

      Hashtable htHTTP = new Hashtable();

      try {
         Hobjni objHobjni = new Hobjni(CHM.m_OurHome);
         String compName = objHobjni.getComputerName();
         htHTTP.put("", compName);
         String domain = objHobjni.getUsernameEx(2);
         htHTTP.put("", domain.substring(0, domain.indexOf('\\')));
      }
      catch (Exception ds_e1) {
         Log.ds_log.m_log(null, 900, "", "1015", ds_e1);
      }

      host = host.trim() + ':' + Integer.toString(port);
      htHTTP.put("HOST", host); // Add host name

      if (userAndPwd != null) {
         htHTTP.put("", userAndPwd);
      }

      Log.ds_log.m_info("Parent: " + parent);
      HTTPProxy ds_http_object = new HTTPProxy();
      int im_proxy = 2;

      for (; ; ) {
         try {
            int i;
            for (i = 0; i < 3; i++) {
               Log.ds_log.m_info("HTTP Proxy connect to '" + httpHost + ":" + httpPort + "'");
               sock = m_get_socket(null, httpHost, httpPort);
               DataInputStream dsin = new DataInputStream(sock.getInputStream());
               DataOutputStream dsout = new DataOutputStream(sock.getOutputStream());

               int in_ret;
               try {
                  in_ret = ds_http_object.HTTPAuth(dsin, dsout, htHTTP);
               }
               catch (InvocationTargetException ds_e1) {
                  // check the exception thrown by the GUI
                  Log.ds_log.m_log(null, 900, "CHM - getHTTPsock: HTTP Proxy Exception", "1016", ds_e1);
                  throw ds_e1.getTargetException();
               }

               if (in_ret == 2) {
                  // retry without counting this attempt
                  i--;
               }
               else if (in_ret != 0) {
                  sock.close();
               }
               else {
                  sock.setSoTimeout(0);// Once the connection is set up the timeout is not needed anymore.
                  return sock;
               }
            }

            if (i == 3) {
               // all attempts failed
               throw new HOBException(6003, "HTTP Proxy");
            }
            return null;
         }
         catch (Exception e) {
            showException(0, e, 0, "HTTP Proxy Exception-2");

            if (im_proxy >= ds_proxies.size()) {
               // no more proxies left
               throw new HOBException(6005, host);
            }

            // take next proxy
            httpHost = (String) ds_proxies.elementAt(im_proxy++);
            httpPort = ((Integer) ds_proxies.elementAt(im_proxy++)).intValue();
         }
      }
   }

    /**
     * Create an unmanaged UDP socket.
     */
    public static DatagramSocket m_get_socket_udp(int inl_port, InetAddress dsl_ia, String strl_module) throws Exception {
        if(inl_port == -1) {
            return (new trace_udp_socket(true, strl_module));
        }
        else {
            if(dsl_ia == null) {
                return (new trace_udp_socket(inl_port, true, strl_module));
            }
            else {
                return (new trace_udp_socket(inl_port, dsl_ia, true, strl_module));
            }
        }
    }

    /**
     * Wrap a TCP socket by tracing facility if tracing is enabled for it.
     */
    public static Socket m_get_server_socket_tcp(Socket ds_socket, String strl_module) throws Exception {
        boolean bo_do_trace = m_trace_this(ds_socket, null, null);
        
        if(!bo_do_trace) {
            return (ds_socket);
        }
        return (new trace_tcp_socket(ds_socket, true, strl_module));
    }

    /**
     * Check whether TCP/UDP sessions should be traced.
     */
    public static boolean m_trace_this(Socket dsl_socket, DatagramSocket dsl_dgsoc, DatagramPacket dsl_dgpacket) {
        if(dsl_socket == null && (dsl_dgsoc == null || dsl_dgpacket == null)) {
            return (false);
        }

        String str_trace_on = (String) HobContext.getFeature("tcptrace_on");

        if ((str_trace_on == null) || !str_trace_on.equalsIgnoreCase("")) {
           return (false);
        }

        String str_temp = (String) HobContext.getFeature("tcptrace");
        if ((str_temp == null)) {
           return (false);
        }

        int in_port_filter = -1;
        String[] strr_tokens = tokenize(str_temp, " ");
        String str_port_filter = m_read_key_value("port", strr_tokens);
        if (str_port_filter != null) {
           try {
              in_port_filter = Integer.parseInt(str_port_filter);
           }
           catch (NumberFormatException dsl_e) {
              Log.ds_log.m_log(null, 900, "CHM - m_trace_this(): Invalid port number " + str_port_filter, "1017", dsl_e);
           }
        }

        int in_local_port= -1;
        int in_remote_port= -1;

        if (dsl_socket != null) {
           in_local_port = dsl_socket.getLocalPort();
           in_remote_port = dsl_socket.getPort();
        }
        else {
           in_local_port = dsl_dgsoc.getLocalPort();
           in_remote_port = dsl_dgpacket.getPort();
        }

        if ((in_port_filter != -1) && ((in_local_port == in_port_filter) ||
                                       (in_remote_port == in_port_filter))) {
           return (true);
        }

        String str_host_filter = m_read_key_value("host", strr_tokens);
        if (str_host_filter == null) {
           return (false);
        }

        String str_local_ip = "";
        if (dsl_socket != null) {
           str_local_ip = dsl_socket.getLocalAddress().getHostAddress();
        }
        else {
           str_local_ip = dsl_dgsoc.getLocalAddress().getHostAddress();
        }

        if (str_host_filter.equalsIgnoreCase(str_local_ip)) {
           return (true);
        }

        String str_remote_ip = "";
        if (dsl_socket != null) {
           str_remote_ip = dsl_socket.getInetAddress().getHostAddress();
        }
        else {
           str_remote_ip = dsl_dgpacket.getAddress().getHostAddress();
        }

        if (str_host_filter.equalsIgnoreCase(str_remote_ip)) {
           return (true);
        }

        String str_local_hostaddress = "";
        if (dsl_socket != null) {
           str_local_hostaddress = dsl_socket.getLocalAddress().getHostName();
        }
        else {
           str_local_hostaddress = dsl_dgsoc.getLocalAddress().getHostName();
        }

        if (str_host_filter.equalsIgnoreCase(str_local_hostaddress)) {
           return (true);
        }

        String str_remote_hostaddress = "";
        if (dsl_socket != null) {
           str_remote_hostaddress = dsl_socket.getInetAddress().getHostName();
        }
        else {
           str_remote_hostaddress = dsl_dgpacket.getAddress().getHostName();
        }

        if (str_host_filter.equalsIgnoreCase(str_remote_hostaddress)) {
           return (true);
        }

        return (false);
    }

    /**
     * Create an unmanaged TCP socket and wrap it by tracing facility.
     */
    public static Socket m_get_socket(Socket ds_socket, String str_host, int in_port) throws
            Exception {
        return (m_get_socket(ds_socket, str_host, in_port, 0));
    }

    /**
     * Create an unmanaged TCP socket and wrap it by tracing facility.
     */
    public static Socket m_get_socket(Socket ds_socket, String str_host, int in_port, int in_to) throws
            Exception {
        String str_temp;
        str_temp = (String) HobContext.getFeature("tcptrace");

        // do not trace?
        if (str_temp == null) {
            // return original socket
            if (ds_socket != null) {
                return (ds_socket);
            }

            return (m_get_socket_all(str_host, in_port, in_to));
        }

        if (ds_socket != null) {
            // get host and port from socket
            str_host = ds_socket.getInetAddress().getHostName();

            if (in_port == -1) {
                in_port = ds_socket.getPort();
            }
        }

        String str_port_filter;
        String[] strr_1 = tokenize(str_temp, " ");
        str_port_filter = m_read_key_value("port", strr_1);
        String str_host_filter = m_read_key_value("host", strr_1);

        int in_port_filter;

        if (str_port_filter != null) {
            in_port_filter = Integer.parseInt(str_port_filter);
        }
        else {
            in_port_filter = in_port;
        }

        if (str_host_filter == null) {
            str_host_filter = str_host;
        }

        if (str_host.equals(str_host_filter) && (in_port == in_port_filter)) {
            //  create new tracing socket
            if (ds_socket == null) {
                return (new trace_tcp_socket(str_host, in_port));
            }

            return (new trace_tcp_socket(ds_socket));
        }
        else {
            if (ds_socket == null) {
                return (m_get_socket_all(str_host, in_port, in_to));
            }

            return (ds_socket);
        }
    }

    /**
     * Create a TCP socket to try all ip addresses
     * that could be assigned to a host name.
     */
    static Socket m_get_socket_all(String str_host, int in_port, int in_to) throws Exception {
        InetAddress[] ds_address = null;
        Exception ds_exp;
        Socket ds_sock;

        try {
            ds_address = InetAddress.getAllByName(str_host);
            ds_exp = null;
            ds_sock = null;
        }
        catch (Exception e) {
            throw (new HOBException(6051, e.toString()));
        }

        for (int inl1 = 0; inl1 < ds_address.length; inl1++) {
            try {
                if (in_to == 0) {
                    ds_sock = new Socket(ds_address[inl1], in_port);
                }
                else {
                    ds_sock = new Socket();
                    ds_sock.connect(new InetSocketAddress(ds_address[inl1], in_port), in_to * 1000);
                }

                ds_exp = null;
                break; // break on first successful connect
            }
            catch (Exception ds_e) {
                Log.ds_log.m_log(null, 900, "CHM - m_get_socket(): Cannot connect" + " to " +
                        ds_address[inl1] + ':' + in_port + "  (" + ds_e.getMessage() + ')', "1018", null);
                ds_exp = ds_e;
            }
        }

        if (ds_exp != null) { // no successful connect to any of the hosts!
            HOBException ds_exception = new HOBException(6050, ds_exp.toString(), ds_exp);
            throw ds_exception;
        }

        return (ds_sock);
    }

    public static String m_read_key_value(String str_key, String[] strr_args_in) {
        String str_to_find = str_key + "=";

        for (int i = 0; i < strr_args_in.length; i++) {
            if (strr_args_in[i].startsWith(str_to_find)) {
                return (strr_args_in[i].substring(str_to_find.length()));
            }
        }

        return (null);
    }

//------------------------------------------------------------------------------------------
    // Object Serialization
//------------------------------------------------------------------------------------------
    /**
     * Serialize a serializable object to PNode.
     *
     * @param node PNode into which values are serialized.
     * @param src object to serialize.
     * @param bop_serialize_defaults Also serialize default values
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static final void serial(PNode node, ISerializablePNode src,
                                    boolean bop_serialize_defaults)
         throws InvocationTargetException, IllegalAccessException {

         src.save(node, bop_serialize_defaults);
   }

   /**
    * Serialize an object to Pnode.
    */
   private static void serObj(PNode node, Object src, Object dsp_default, Class srcT, boolean bop_serialize_defaults)
    throws InvocationTargetException, IllegalAccessException {

      if (src instanceof ISerializablePNode) {
         serial(node, (ISerializablePNode) src, bop_serialize_defaults);
      }
      else {
         serObjFlds(node, src, dsp_default, srcT, bop_serialize_defaults);
      }
   }

   /**
    * Serialize an object to Pnode.
    */
   public static void serObjFlds(PNode node, Object src, Object dsp_default, Class srcT, boolean bop_serialize_defaults)
    throws InvocationTargetException, IllegalAccessException {

      if (srcT == null)
         srcT = src.getClass();
      if (Object.class.getName().equals(srcT.getName()))
         return;

      if (Vector.class.equals(srcT)) {
         Vector srcVec = (Vector) src;
         node.writeInt("#", srcVec.size(), 0);
         String defElt = String.class.getName();
         for (int n = 0; n < srcVec.size(); n++) {
            Object elt = srcVec.elementAt(n);
            String eltName = String.valueOf(n);
            if (elt == null) {
               node.m_write_string("-" + eltName, null, "-", bop_serialize_defaults);
            }
            else {
               Class eltT = elt.getClass();
               node.m_write_string("." + eltName, eltT.getName(), defElt, bop_serialize_defaults);
               if (n==0) defElt = eltT.getName();
               serFld(node, eltName, elt, null, eltT, bop_serialize_defaults);
            }
         }
      }
      else {
         Object dsl_default = dsp_default;
         if (dsl_default==null) {
            try {
               dsl_default = srcT.newInstance();
            }
            catch (InstantiationException e) {
               // note that the default object may be null
            }
         }
         Field[] flds = srcT.getFields();
         for (int n = 0; n < flds.length; n++) {
            int mod = flds[n].getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)) {
               continue;
            }
            Field fld = flds[n];
            serFld(node, fld.getName(), fld.get(src), fld.get(dsl_default), fld.getType(), bop_serialize_defaults);
         }
      }
   }

   /**
    * Serialize an object field to Pnode.
    */
   public static void serFld(PNode node, String srcName, Object src, Object dsp_default, Class srcT, boolean bop_serialize_defaults)
    throws InvocationTargetException, IllegalAccessException {

      if (srcT == null && src != null)
         srcT = src.getClass(); // if src is null and srcT is passed, than must be primitive type
      if (src != null || srcT == null || srcT.isPrimitive()) {

         if (srcT.isPrimitive()
                || Integer.class.equals(srcT) || Boolean.class.equals(srcT)) { // primitive types

            if (int.class.equals(srcT)
                   || Integer.class.equals(srcT)) {
               int defV = 0;
               if (dsp_default != null)
                  defV = ( (Number) dsp_default).intValue();
               node.m_write_int(srcName, ( (Number) src).intValue(), defV, bop_serialize_defaults);
            }
            else if (boolean.class.equals(srcT)
                        || Boolean.class.equals(srcT)) {
               boolean defV = false;
               if (dsp_default != null)
                  defV = ( (Boolean) dsp_default).booleanValue();
               node.m_write_boolean(srcName, ( (Boolean) src).booleanValue(), defV, bop_serialize_defaults);
            }
            else {
               throw new RuntimeException("Unsupported primitive type " + srcT.getName());
            }

         }
         else if (String.class.equals(srcT)) { // string passed directly to PNode

            node.m_write_string(srcName, (String) src, (String) dsp_default, bop_serialize_defaults);

         }
         else { // non primitive type, create sub-node

            serObj(node.getNode(srcName), src, dsp_default, srcT, bop_serialize_defaults);

         }
      }
   }

   /**
    * Serialize a vector of records to PNode.<BR>
    * Each record consists of <code>eltTypes.length</code> elements and is stored in a sub-node
    * named by its record index; the number of records is written under "#".
    *
    * @throws IllegalAccessException
    * @throws InvocationTargetException
    */
   public static void serStrucVec(PNode node, Vector src, Class[] eltTypes,
                                  String[] typeNames, boolean bop_serialize_defaults)
    throws InvocationTargetException, IllegalAccessException {

      int recSize = eltTypes.length;
      node.m_write_int("#", (src.size() + recSize - 1) / recSize, 0, bop_serialize_defaults);
      PNode subNode = null;
      int recIdx = -1;
      int fieldIdx = recSize;
      for (int idx = 0; idx < src.size(); idx++) {
         if (fieldIdx == recSize) {
            fieldIdx = 0;
            recIdx++;
            subNode = node.getNode(Integer.toString(recIdx));
         }
         serFld(subNode, typeNames[fieldIdx], src.elementAt(idx), null, eltTypes[fieldIdx], bop_serialize_defaults);
         fieldIdx++;
      }
   }

   /**
    * Deserialize Pnode into an object.
    */
   public static ISerializablePNode deserObj(PNode node, ISerializablePNode dst)
           throws ClassNotFoundException, InstantiationException,
         IllegalAccessException, InvocationTargetException {

      dst.load(node);

      return dst;
   }

   /**
    * Deserialize Pnode into an object.
    */
   private static Object deserObj(PNode node, Class dstClass)
           throws ClassNotFoundException, InstantiationException,
         IllegalAccessException, InvocationTargetException {

      Object dst = dstClass.newInstance();

      if (dst instanceof ISerializablePNode) {
         return (deserObj(node, (ISerializablePNode) dst)); //strong type
      }
      else {
         deserObjFlds(node, dst, null);
      }

      return dst;
   }

   /**
    * Deserialize object fields from node.
    */
   public static void deserObjFlds(PNode node, Object dst, Class dstT)
         throws ClassNotFoundException, IllegalAccessException, InstantiationException, InvocationTargetException {

      if (dstT == null) {
         dstT = dst.getClass();
      }

      if (Vector.class.equals(dstT)) {
         Vector dstVec = (Vector) dst;
         int size = node.readInt( "#", dstVec.size() );
         while (dstVec.size() > size) {
            dstVec.removeElementAt(dstVec.size() - 1);
         }
         if (size > 0) {
            while (dstVec.size() < size)
               dstVec.addElement(null);
            String defElt = String.class.getName();
            for (int n = 0; n < size; n++) {
               String eltName = String.valueOf(n);
               if (node.attrExists("-" + eltName)) {
                  dstVec.setElementAt(null, n);
               }
               else {
                  String eltType = node.readString("." + eltName, defElt);
                  if (n==0) defElt = eltType;
                  dstVec.setElementAt( deserFld( node, eltName, Class.forName(eltType) ), n);
               }
            }
         }
      }
      else {
         Enumeration enu = node.enumAttrs();
         while (enu.hasMoreElements()) {
            String fldName = (String) enu.nextElement();
            try {
               if (fldName.startsWith("-")) {
                  fldName = fldName.substring("-".length());
                  Field fld = getSerField(dstT, fldName);
                  fld.set(dst, null);
               }
               else if (!fldName.startsWith(".")) {
                  Field fld = getSerField(dstT, fldName);
                  fld.set(dst, deserFld(node, fldName, fld.getType()));
               }
            }
            catch (NoSuchFieldException e) {}
         }
         enu = node.enumNodes();
         while (enu.hasMoreElements()) {
            String fldName = (String) enu.nextElement();
            try {
               Field fld = getSerField(dstT, fldName);
               Object fldV = fld.get(dst);
               if (fldV==null) {
                  fld.set(dst, deserFld(node, fldName, fld.getType()));
               }
               else {
                  deserObjFlds(node.getNode(fldName), fldV, fld.getType() );
               }
            }
            catch (NoSuchFieldException e) {}
         }
      }
   }

   /**
    * Deserialize object field from node.
    */
   public static Object deserFld(PNode node, String name, Class fldT)
         throws ClassNotFoundException, IllegalAccessException, InstantiationException, InvocationTargetException {

      Object fld;

      if (fldT.equals(String.class)) {
         fld = node.readString(name, null);
      }
      else if (int.class.equals(fldT) || fldT.equals(Integer.class)) {
         fld = node.readInt(name,0);
      }
      else if (boolean.class.equals(fldT) || fldT.equals(Boolean.class)) {
         fld = node.readBool(name,false);
      }
      else if (fldT.isPrimitive()) {
         throw new RuntimeException("Failed to deserialize primitive field: "+fldT.getName());
      }
      else {
         fld = deserObj(node.getNode(name), fldT);
      }

      return fld;
   }

   /**
    * Deserialize Vector from PNode.<BR>
    * <BR>
    * The number of records is read from "#"; each record is read from the sub-node
    * named by its record index.
    */
   public static Vector deserStrucVec(PNode node, Class[] eltTypes, String[] typeNames)
         throws ClassNotFoundException, IllegalAccessException, InstantiationException, InvocationTargetException {

      int recSize = eltTypes.length;
      int fields = node.readInt("#", 0) * recSize;
      Vector dst = new Vector(fields);
      PNode subNode = null;
      int recIdx = -1;
      int fieldIdx = recSize;
      for (int idx = 0; idx < fields; idx++) {
         if (fieldIdx == recSize) {
            fieldIdx = 0;
            recIdx++;
            subNode = node.getNode(Integer.toString(recIdx));
         }
         dst.addElement( deserFld(subNode, typeNames[fieldIdx], eltTypes[fieldIdx]) );
         fieldIdx++;
      }

      return dst;
   }

   /**
    * Get serializable <code>Field</code> from object that obtains general access.
    */
   private static Field getSerField(Class objT, String name) throws NoSuchFieldException {
      Field fld = objT.getField(name);
      int mod = fld.getModifiers();

      if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)) {
         throw new NoSuchFieldException("Not serializable " + Modifier.toString(mod) + " " + name);
      }
      return fld;
   }

   /**
    * This method load the neccesary native dll's and install the
    * neccesary files.
    */
   public static final int loadNative(Class c, String hxmlFile, int loadType) {

      String userDir = m_OurHome + File.separatorChar;
      String s_xml_file;

      switch (cpuType) {
         case 1:
            s_xml_file = "" + hxmlFile + "";
            userDir = userDir + "";
            break;
         case 2:
            s_xml_file = "" + hxmlFile + "";
            userDir = userDir + "";
            break;
         case 3:
            s_xml_file = "" + hxmlFile + "";
            userDir = userDir + "";
            break;
         case 4:
            s_xml_file = "" + hxmlFile + "";
            userDir = userDir + "";
            break;
         default:
            s_xml_file = "" + hxmlFile + "";
      }

      byte[] svrHxml = getResourceAsByte(c, s_xml_file);
      if (svrHxml == null) {
         Log.ds_log.m_info("LoadNative - File \"" + s_xml_file +
                           "\" cannot be loaded");
         return -1;
      }

      String s_hxml_file_local = userDir + hxmlFile + "";

      byte[] locHxml = getLFile(s_hxml_file_local, 0, -1);
      PNode svrHxmlPNode = new PNode(svrHxml);
      PNode svrHxmlPNodeLoad = svrHxmlPNode;
      PNode locHxmlPNode = new PNode(locHxml);

      int locLoadType = // load type stored local
             locHxmlPNode.readInt("loadtype", 0);

      int locVer = // version stored local
             locHxmlPNode.readInt("version", 0);

      int svrVer = // version stored on server
             svrHxmlPNode.readInt("version", 0);

      // compare versions
      Log.ds_log.m_info("JNI-File (" + s_hxml_file_local + "  Version " +
                        locVer + ", " + svrVer + ')');

      if (locVer == svrVer) {
         if ( (locLoadType & loadType) != 0) { // better version already exists
            return 1;
         }
      }
      else {
         locLoadType &= 0; // files exists but wrong version
      }

      // get operating system dependend files
      if (osType != 0) { // windows requires no special treatment
         String sOs = "" + osType;
         Enumeration enu = svrHxmlPNode.enumNodes();
         boolean bOsFound = false;
         while (enu.hasMoreElements()) {
            PNode fileInfoPNode = svrHxmlPNode.getNode(
                   (String) enu.nextElement());
            if (fileInfoPNode.getName().equals(sOs)) {
               svrHxmlPNodeLoad = fileInfoPNode;
               bOsFound = true;
               break;
            }
         }
         if (bOsFound == false) {
            Log.ds_log.m_info("LoadNative - File \"" + s_xml_file +
                              "\" cannot be loaded. No support for (" +
                              osName + ")");
            return -1;
         }
      }

      // Now loads all file specified in the pnode
      if (loadFiles(c, svrHxmlPNodeLoad, loadType) == -1) {
         // there was en error. We didn't update the local xml info
         // at the next try the error must occur again.
         return -1;
      }

      // update local version
      locLoadType |= loadType;
      svrHxmlPNode.writeInt("loadtype", locLoadType, 0);
      // the server file with the new load type is stored as local file

      if (!saveLFile(svrHxmlPNode.toByteArray(), s_hxml_file_local, 0, -1)) { // not successful
         return -1;
      }

      return 2;
   }

   protected static final int loadFiles(Class c, PNode svrHxmlPNode,
                                        int loadType) {
      String userDir = m_OurHome + File.separatorChar;
      switch (cpuType) {
         case 1:
            userDir = userDir + "" + File.separatorChar;
            break;
         case 2:
            userDir = userDir + "" + File.separatorChar;
            break;
         case 3:
            userDir = userDir + "" + File.separatorChar;
            break;
         case 4:
            userDir = userDir + "" + File.separatorChar;
            break;
      }

      Enumeration enu = svrHxmlPNode.enumNodes();
      while (enu.hasMoreElements()) {
         PNode fileInfoPNode = svrHxmlPNode.getNode(
                (String) enu.nextElement());
         String srcFile = null;
         byte[] buf = null;

         srcFile = "/" + fileInfoPNode.readString("from", "");
         String dstFile = null;
         String sChmod = fileInfoPNode.readString("chmod", "-1");

         switch (fileInfoPNode.readInt("type", -1)) {
            case 0:
               if (vendor == 1 &&
                   (loadType & 1) != 0) { // JDK is loaded only if netscape navigator
                  String classPathSuffix = "java" + File.separatorChar +
                         "classes" + File.separatorChar;
                  String netsClassPath = parseClassPath(classPathSuffix);
                  if (netsClassPath == null) { // big problems
                     return -1;
                  }
                  buf = getResourceAsByte(c, srcFile);
                  if (buf == null) { // big problems
                     Log.ds_log.m_info("LoadNative - File \"" + srcFile +
                                       "\" cannot be accessed");
                     return -1;
                  }
                  dstFile = srcFile.replace('/', File.separatorChar);
                  dstFile = dstFile.substring(1); // remove leading separator
                  if (!saveLFile(buf, netsClassPath + dstFile, 0, buf.length)) {
                     return -1;
                  }
               }
               break;
            case 2:
               if ( (loadType & 4) != 0) {
                  buf = getResourceAsByte(c, srcFile);
                  if (buf == null) { // big problems
                     Log.ds_log.m_info("LoadNative - File \"" + srcFile +
                                       "\" cannot be accessed");
                     return -1;
                  }
                  if (!loadCompressedFiles(buf, dstFile, userDir, sChmod)) {
                     return -1;
                  }
               }
               break;
         } // switch pNode.readInt( "type" );
      } // while files

      return 1;
   }

   /**
    * Reads the .zip files from memory and unzips them
    * into the specified directory to maintain directry structure.
    *
    * @param buf Buffer with the zip data.
    * @param dstFile receives the name of each unzipped entry.
    * @param userDir Directory where file have to be unzipped.
    * @param sChmod file mode applied with chmod; "-1" for none.
    */
   protected static final boolean loadCompressedFiles(byte[] buf, String dstFile, String userDir, String sChmod) {
      ZipInputStream zis = null;

      try {
         zis = new ZipInputStream(new BufferedInputStream(new ByteArrayInputStream(buf)));
         ZipEntry entry = null;

         while ((entry = zis.getNextEntry()) != null) {
            dstFile = entry.getName();
            if (dstFile == null || dstFile.length() == 0) {
               return false; // error
            }

            long lSize = entry.getSize();
            if (entry.isDirectory()) {   // Directories have no content
               File file = new File(userDir + dstFile);  // Creates all directories
               if (!file.exists()) {   // Do not create directory if it already exists.
                  if (!file.mkdirs()) {
                     Log.ds_log.m_info("CHM - loadCompressedFiles(): Could not create directory: " + userDir + dstFile);
                  }
               } // END if
            } // END if

            if (lSize > 0 || (lSize == -1 && !entry.isDirectory())) { // File; -1 when its size follows the data
               byte[] data = lSize > 0 ? new byte[ (int) lSize] : zis.readAllBytes();
               int iIndex = lSize > 0 ? 0 : data.length;
               lSize = data.length;
               do {
                  iIndex += zis.read(data, iIndex, (int) lSize - iIndex);
                  if (iIndex == -1) {
                     return false;
                  }
               }
               while (iIndex < (int) lSize);

               if (iIndex != (int) lSize) {
                  Log.ds_log.m_log(null, 900, "CHM - loadCompressedFiles(): Uncompressed file is too large", "1020", null);
                  return false;
               }

               if (!saveLFile(data, userDir + dstFile, 0, (int) lSize)) { // Could not save.
                  return false;
               }

               if (!sChmod.equals("-1")) {
                  try {
                        Runtime.getRuntime().exec(new String[] {"chmod", sChmod, userDir + dstFile});
                  }
                  catch (Throwable e) {
                     e.printStackTrace();
                  }
               }
            } // END if
         } // END while
      }
      catch (Exception e) {
         e.printStackTrace();
         return false;
      }
      finally {
         try {
           if (zis != null) {
              zis.closeEntry();
              zis.close();
           }
         }
         catch (IOException e) {
           // ignore
         }
      }

      return true;
   }

    // number of load attempts with copies of an already loaded library
    static private int i_load_cnt = 0;

    public static void load(String s_dll_name, String s_our_home) throws Exception {

           String sFileSeparator = System.getProperty( "file.separator" );
           String sUserHome = s_our_home + sFileSeparator;
           switch (cpuType) {
              case 1:
                 sUserHome = sUserHome + "" + sFileSeparator;
                 break;
              case 2:
                 sUserHome = sUserHome + "" + sFileSeparator;
                 break;
              case 3:
                 sUserHome = sUserHome + "" + sFileSeparator;
                 break;
              case 4:
                 sUserHome = sUserHome + "" + sFileSeparator;
                 break;
           }
           sUserHome += s_dll_name;
           if (osType == 0) {
              sUserHome += "";
           }
           String sCurrentUserHome = sUserHome;

           boolean b_loaded = false;

           while (!b_loaded && i_load_cnt < 40) {
               try {
                   System.load ( sCurrentUserHome);
                   b_loaded = true;
               }
               catch(Throwable e) {
                  String s_exception = e.getMessage();

                  int i_search_pos = s_exception.indexOf("already loaded");

                  // already loaded: try again to load a copy
                  if ( i_search_pos > 0 ) {
                     i_load_cnt++;
                     sCurrentUserHome = s_our_home + sFileSeparator + i_load_cnt + sFileSeparator + s_dll_name;
                     try {
                        copy(sUserHome, sCurrentUserHome);
                     }
                     catch(Exception exc) {
                        showException(257, exc, 0, "JNI: copy(): target dir could not be created: " +
                           sCurrentUserHome);
                     }
                  } else {
                     Log.ds_log.m_log(null, 900, "CHM - load(): Can not load " + sCurrentUserHome, "1021", e);
                     throw new Exception("Can not load " + sCurrentUserHome);
                  }
               }
           }
    }

    static void copy(String s_src, String s_dst) throws IOException {
        String sFileSeparator = System.getProperty( "file.separator" );
        File src = new File(s_src);
        File dst = new File(s_dst);
        String s_target_dir = s_dst.substring(0, s_dst.lastIndexOf(sFileSeparator));
        boolean success = (new File(s_target_dir)).mkdirs() || new File(s_target_dir).isDirectory();
         if (!success) {
                showException(256, null, 0, "JNI: copy(): target dir could not be created: " +
                                        s_target_dir);
            return;
         }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0)
            out.write(buf, 0, len);

        in.close();
        out.close();
   }

   /**
    * Get directory part of class path matching given suffix.
    */
   public static final String parseClassPath(String classPathSuffix) {
      String classPath = getSysProp("java.class.path");
      String pathSep = getSysProp("path.separator");
      String fileSep = getSysProp("file.separator");
      String[] dirs = tokenize(classPath, pathSep);
      for (int i = 0; i < dirs.length; i++) {
         if (!dirs[i].endsWith(fileSep)) {
            dirs[i] = dirs[i] + fileSep;
         }
         if (dirs[i].endsWith(classPathSuffix)) {
            return dirs[i];
         }
      }
      return null;
   }

   /**
    * Splits a string into tokens.
    * <p>Allows <code>null</code> separator which means automatic determination
    */
   public static String[] tokenize(String input, String delimeter) {
     Vector v = new Vector();
     StringTokenizer t;
     if (delimeter == null)
       t = new StringTokenizer(input);
     else
       t = new StringTokenizer(input, delimeter);
     while (t.hasMoreTokens())
       v.addElement(t.nextToken());
      String[] cmd = new String[v.size()];
      v.copyInto(cmd);
      return cmd;
   }

    public static final boolean isCompAvail(int comp) {
        Integer obj = (Integer) HobContext.getFeature("components");
        if (obj == null) {
            return true;
        } else {
            return (obj.intValue() & comp) != 0;
        }
    }

    /**
     * Sort a String array according to Alphabet.
     *
     * @param sortstrs strings to sort -- replaced by sorted array
     * @param locale locale to use (otherwise system default)
     */
    public static void sort(String[] sortstrs, Locale locale) {
        sort(sortstrs, locale, Collator.TERTIARY);
    }

    /**
     * Sort a String array according to Alphabet.
     *
     * @param sortstrs strings to sort -- replaced by sorted array
     * @param locale locale to use (otherwise system default)
     * @param strength collating strength
     */
    public static void sort(String[] sortstrs, Locale locale, int strength) {
        if (locale == null) {
            locale = HobContext.getLocale();
        }
        Collator coll = Collator.getInstance(locale);
        coll.setStrength(strength);
        CollationKey[] sortkeys = new CollationKey[sortstrs.length];
        int i;
        for (i = 0; i < sortstrs.length; i++) {
            sortkeys[i] = coll.getCollationKey(sortstrs[i]);
        }
        sort(sortkeys);
        for (i = 0; i < sortstrs.length; i++) {
            sortstrs[i] = sortkeys[i].getSourceString();
        }
    }

    /**
     * Bubble sort of collation keys in ascending order.
     *
     * @param sortkeys pre-built collation keys to sort
     */
    protected static final void sort(CollationKey[] sortkeys) {
        int iSorted = 0; // number of entries already sorted
        int left = 0;
        int right = sortkeys.length - 1;
        for (int i = left; i <= right; i++) {
            boolean bSwap = false;
            for (int j = left; j < right - iSorted; j++) {
                if (sortkeys[j].compareTo(sortkeys[j + 1]) > 0) {
                    CollationKey tmp = sortkeys[j];
                    sortkeys[j] = sortkeys[j + 1];
                    sortkeys[j + 1] = tmp;
                    bSwap = true;
                }
            }
            iSorted++;
            if (bSwap == false) {
                break;
            }
        }
    }

    /**
     * Compares two objects for equality.
     *
     * @param obj1 object to compare
     * @param obj2 other object
     * @return <code>true</code> if and only if <code>obj1.equals(obj2)</code>.<br>
     * If both objects are <code>null</code>, <code>true</code> is returned also.
     */
    public static final boolean equals(Object obj1, Object obj2) {
        if (obj1 == null) {
            return (obj2 == null);
        }
        else {
            return obj1.equals(obj2);
        }
    }

    /**
     * Compare two byte arrays at starting indexes for certain length.
     *
     * @param obj1 object to compare
     * @param obj2 other object
     * @return <code>true</code> if and only if both arrays contain equal data from their starting index for the given length.<br>
     * If both objects are <code>null</code>, <code>true</code> is returned also.
     */
    public static final boolean arraycompare(byte[] obj1, int index1, byte[] obj2, int index2, int len) {
        if (obj1==null || obj2==null) {
            return (obj1==obj2);
        }
        if (obj1.length-index1 < len) {
            return false;
        }
        if (obj2.length-index2 < len) {
            return false;
        }
        for (int i=0; i<len; i++) {
            if (obj1[index1+i] != obj2[index2+i]) {
                return false;
            }
        }
        return true;
    }

    public static final void setSysParam(String[] Args, Applet applet) {
        setSysParam(Args, applet, "hob_jportal");
    }

    public static final void setSysParam(String[] Args, Applet applet, String suffixUserHome) {
        // reset some static variables
        ds_startup_pnode = null;
        ds_startup = null;


        String str_default_locale = null;
        // Check the supported Java Version
        String str_version = getSysProp("java.version");
        bo_rdvpn_logoff = false;
        bo_rdvpn = false;
        bo_hidebtn = false;

        Log.ds_log.m_init_logging("");

        if (str_version != null) {
            in_jvm_version = version_string2int(str_version);
        }
        // Get CPU type
        String cpu_type_s = getSysProp("os.arch");
        if (cpu_type_s != null) {
            if (cpu_type_s.indexOf("") != -1) {
                cpuType = 0;
            }
            else if (cpu_type_s.indexOf("") != -1) {
                cpuType = 0;
            }
            else if (cpu_type_s.indexOf("") != -1) {
                cpuType = 2;
            }
            else if (cpu_type_s.indexOf("") != -1) {
                cpuType = 1;
            }
            else if (cpu_type_s.indexOf("") != -1) {
                cpuType = 3;
            }
            else if (cpu_type_s.indexOf("") != -1) {
                cpuType = 4;
            }
        }
        if (applet == null) {
            if (Args != null && Args.length > 0) {
                for (int i = 0; i < Args.length; i++) {
                    // the values of the password options -i, -g and -k are not logged
                    Log.ds_log.m_info("Argument[" + i + "]: " +
                                      (Args[i].matches("(?s)-[igk].+") ? Args[i].substring(0, 2) + "***" : Args[i]));
                    if (Args[i].length() >= 2 && Args[i].charAt(0) == '-') {
                        switch (Args[i].charAt(1)) {
                            case 'a':
                                iBaseProductID = Integer.parseInt(Args[i].substring(2));
                                break;
                            case 'h':
                                m_OurHome = Args[i].substring(2);
                                break;
                            case 'j':
                                m_TmplDir = Args[i].substring(2);
                                if (!m_TmplDir.endsWith(File.separator)) {
                                    m_TmplDir += File.separator;
                                }
                                break;
                            case 'p':
                                m_InstallDir = Args[i].substring(2);
                                if (!m_InstallDir.endsWith(File.separator)) {
                                    m_InstallDir += File.separator;
                                }
                                break;
                            case 's':
                                m_StartupFile = Args[i].substring(2);
                                break;
                            case 'S':
                                m_StartupFile_proxy = Args[i].substring(2);
                                break;
                            case 'n':
                                str_startsession = Args[i].substring(2);
                                break;
                            case 'o':
                                str_autostart = Args[i].substring(2);
                                break;
                            case 'q':
                                String[] strr = tokenize(Args[i].substring(2), "_");
                                if (strr.length != 2) {
                                    Log.ds_log.m_log(null, 900, "CHM - setSysParam(): Invalid input " + Args[i], "1022", null);
                                    break;
                                }
                                try {
                                    ing_webstart_mode = Integer.parseInt(strr[0]);
                                }
                                catch (NumberFormatException dsl_nf) {
                                    Log.ds_log.m_log(null, 900, "CHM - setSysParam(): Invalid number format " + Args[i], "1023", null);
                                }
                                strg_jws_props = strr[1];
                                break;
                            case 'L':
                                str_default_locale = Args[i].substring(2);
                                break;
                            case 'i':
                                m_CmdLineEncPassword = Args[i].substring(2);
                                break;
                            case 'u':
                                m_CmdLineUsername = Args[i].substring(2);
                                break;
                            case 'g':
                                m_CmdLinePassword = Args[i].substring(2);
                                break;
                            case 'b':
                                m_CmdLineContext = Args[i].substring(2);
                                break;
                            case 'z':
                                m_arg_z = Args[i].substring(2);
                                break;
                            case 'k':
                                m_CmdLineHopwPassword = Args[i].substring(2);
                                break;
                            case 'l':
                                str_application_url = Args[i].substring(2);
                                if (!str_application_url.endsWith("/") ) {
                                    str_application_url += "/";
                                };
                                System.setProperty("HOB_ApplicationURL", str_application_url);
                                break;
                            case 'r': // RD VPN mode with optional logoff suffix
                                String str_arg = Args[i].substring(2).toLowerCase();
                                if (str_arg.isEmpty()) { // -r
                                    bo_rdvpn = true;
                                    bo_rdvpn_logoff = false;
                                } else if (str_arg.length()==1) { // -r<one character>
                                    if (str_arg.equals(""))  {
                                        bo_rdvpn = true; bo_rdvpn_logoff = false;
                                    } else if (str_arg.equals("")) {
                                        bo_rdvpn = false; bo_rdvpn_logoff = false;
                                    } else {
                                        throw new IllegalArgumentException("Unknown Argument: " + Args[i]);
                                    }
                                } else if (str_arg.contains("nologoff")){
                                   if (str_arg.equals("nnologoff")) {
                                      bo_rdvpn = false; bo_rdvpn_logoff = false;
                                    } else if (str_arg.equals("ynologoff") || str_arg.equals("nologoff")) {
                                      bo_rdvpn = true; bo_rdvpn_logoff = false;
                                    } else {
                                        throw new IllegalArgumentException("Unknown Argument: " + Args[i]);
                                    }
                                } else if (str_arg.contains("logoff")) {
                                   if (str_arg.equals("nlogoff")) {
                                        bo_rdvpn = false; bo_rdvpn_logoff = true;
                                    } else if (str_arg.equals("") || str_arg.equals("logoff")) {
                                        bo_rdvpn = true; bo_rdvpn_logoff = true;
                                    } else {
                                        throw new IllegalArgumentException("Unknown Argument: " + Args[i]);
                                    }
                                } else {
                                    throw new IllegalArgumentException("Unknown Argument: " + Args[i]);
                                }

                            break;
                            case 'd':
                                String str_arg_dbl = Args[i].substring(2);
                                if (str_arg_dbl.startsWith("")) {
                                   bo_hidebtn = true;
                                }
                                break;
                        }
                    }
                }
            }

            // Progr Id Eclipse plugins
            String str_eclipse_path = (String) HobContext.getFeature("eclipse_path");
            if (str_eclipse_path != null)
                m_InstallDir = str_eclipse_path;
        } // (applet == null)

        try {
            String name = getSysProp("java.vm.name");
            if (name != null) {
                if (name.indexOf("Open", 0) != -1) {
                    vm_name = 1;
                }
                else if (name.indexOf("HotSpot", 0) != -1) {
                    vm_name = 0;
                }
                else {
                    vm_name = -1;
                }
            }

            company = getSysProp("java.vendor");
            if (company != null) {
                if (company.indexOf("Microsoft", 0) != -1) {
                    vendor = 0;
                }
                else if (company.indexOf("Netscape", 0) != -1) {
                    vendor = 1;
                }
            }

            // Check the Operating System
            osName = getSysProp("os.name").toUpperCase(Locale.ENGLISH);
            String osVers = getSysProp("os.version").toUpperCase(Locale.ENGLISH);

            if (osName != null) {
                osName = osName.toLowerCase();
                if (osName.indexOf("windows") != -1) {
                    osType = 0;
                    if (osName.indexOf("95") != -1) {
                        osSubType = 0;
                    }
                    else if (osName.indexOf("98") != -1) {
                        osSubType = 1;
                    }
                    else if (osName.indexOf("") != -1) {
                        if (osVers.equals("4.0")) {
                            osSubType = 2;
                        }
                        else if (osVers.equals("5.0")) {
                            osSubType = 7;
                        }
                        else if (osVers.equals("5.1")) {
                            osSubType = 5;
                        }
                        else if (osVers.equals("5.2")) {
                            osSubType = 6;
                        }
                        else if (osVers.equals("6.0")) {
                            osSubType = 9;
                        }
                        else if (osVers.equals("6.1")) {
                            osSubType = 12;
                        }
                        else if (osVers.equals("6.2")) {
                            osSubType = 13;
                        }
                        else if (osVers.equals("6.3")) {
                            osSubType = 14;
                        }
                    }
                    // for Netscape navigator we have to set by testing
                    // the String object
                    else if (osName.indexOf("windows 7") != -1) {
                       osSubType = 12;
                    }
                    else if (osName.indexOf("windows 8") != -1) {
                       osSubType = 13;
                    }
                    else if (osName.indexOf("windows 10") != -1) {
                       osSubType = 14;
                    }
                    else if (osName.indexOf("vista") != -1) {
                        osSubType = 9;
                    }
                    else if (osName.indexOf("2008") != -1) {
                        osSubType = 11;
                    }
                    else if (osName.indexOf("") != -1) {
                        osSubType = 5;
                    }
                    else if (osName.indexOf("2003") != -1) {
                        osSubType = 6;
                    }
                    else if (osName.indexOf("2000") != -1) {
                        osSubType = 7;
                    }
                    else if (osName.indexOf("") != -1) {
                        osSubType = 8;
                    }
                    else if (osName.indexOf("") != -1) {
                        osSubType = 10;
                    }
                    if (osSubType == 12 ||
                        osSubType == 13 ||
                        osSubType == 14 ||
                        osSubType == 9 ||
                        osSubType == 11) {
                        String tmpdir = getSysProp("java.io.tmpdir");
                        bVistaProtected = (tmpdir.indexOf("") != -1);
                    }
                }
                else if (osName.indexOf("linux") != -1) {
                    osType = 1;
                }
                else if (osName.indexOf("") != -1) {
                    osType = 2;
                }
                else if (osName.indexOf("mac os") != -1) {              
                    osType = 3;
                    if (osName.indexOf('x') != -1) {
                        osSubType = 4;
                    }
                    else {
                        osSubType = 3;
                    }
                }
                else if (osName.indexOf("") != -1) {
                    osType = 4;
                }
                else if (osName.indexOf("sunos") != -1) {
                    osType = 4;
                }
                else if (osName.indexOf("solaris") != -1) {
                    osType = 5;
                }
                else if (osName.indexOf("") != -1) {
                    osType = 6;
                }
                else if (osName.indexOf("") != -1) {
                    osType = 7;
                }
                else if (osName.indexOf("freebsd") != -1) {
                    osType = 8;
                }
            }

            // Java Web Start ?
            String sJwsVersion = getSysProp("javawebstart.version");
            String str_jnlp_home = System.getProperty("");
            String str_rev = "";

            if (System.getProperty("hob.jws.ignore_tls_hostname", "").equals("true")) {
               DisableHostnameVerification();
            }


            if ((sJwsVersion != null) && (str_jnlp_home != null) || System.getProperty("", "").equals("true")) {
                bJWS = true;
                JwsList = new Hashtable();
                // Package dirs whose files are not copied to the local JWS cache.
                JwsList.put("1", "" + File.separatorChar + "images");
                JwsList.put("2", "" + File.separatorChar + "fonts");
                JwsList.put("3", "" + File.separatorChar + "fonts" + File.separatorChar + "");
                JwsList.put("4", "" + File.separatorChar + "fonts" + File.separatorChar + "HOB_Classic");
                JwsList.put("5", "" + File.separatorChar + "fonts" + File.separatorChar + "HOB_Legacy");
                JwsList.put("6", "" + File.separatorChar + "fonts" + File.separatorChar + "HOB_Terminal");
                JwsList.put("7", "" + File.separatorChar + "fonts" + File.separatorChar + "HLFont_I");
                JwsList.put("8", "" + File.separatorChar + "tab");
                JwsList.put("9", "" + File.separatorChar + "");
            }
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }

        String userHome;
        String str_rdvpn = null;
        String str_rdvpn_logoff = null;

        try {
            // get user home directory
            userHome = getSysProp("user.home");

            if (bVistaProtected) {
                // use the temporary directory on protected systems
                userHome = getSysProp("java.io.tmpdir");
            }

            // Change paths for RD VPN
            if ((applet != null) || (bo_rdvpn && bJWS) ) {
              m_InstallDir = "." + File.separatorChar;
              m_StartupFile = null;
              m_read_applet_url_params(applet);
              if (ds_applet_url_params != null) {
                 m_StartupFile = (String) ds_applet_url_params.get("startup");
                 String strl_product_id = (String) ds_applet_url_params.get("base_product_id");
                 if (strl_product_id != null) {
                    iBaseProductID = Integer.parseInt(strl_product_id);
                   }
              }
              if (m_StartupFile == null && applet != null) {
                 m_StartupFile = applet.getParameter("startup");
              }
              if (m_StartupFile == null) {
                 m_StartupFile = "startup.xml";
              } else {
                 if (!m_StartupFile.endsWith( ".xml"))
                    m_StartupFile += ".xml";
              }

              m_StartupFile_proxy = null;
              if (ds_applet_url_params != null) {
                 m_StartupFile_proxy = (String) ds_applet_url_params.get("startup_proxy");
              }
              if (m_StartupFile_proxy == null && applet != null) {
                 m_StartupFile_proxy = applet.getParameter("startup_proxy");
              }
              if (m_StartupFile_proxy == null) {
                 m_StartupFile_proxy = "startupproxy.xml";
              } else {
                 if (!m_StartupFile_proxy.endsWith( ".xml"))
                    m_StartupFile_proxy += ".xml";
              }

              // RD VPN: Read supported parameters
              if (applet != null) {
                 String strl_product_id = applet.getParameter("base_product_id");
                 if (strl_product_id != null) {
                   iBaseProductID = Integer.parseInt(strl_product_id);
                 }
                 str_default_locale = applet.getParameter("language");

                 str_rdvpn = applet.getParameter("");
                 str_rdvpn_logoff = applet.getParameter("");

                 if (str_rdvpn != null && str_rdvpn.equalsIgnoreCase(""))  {
                     bo_rdvpn = true;
                 }
                 if (str_rdvpn_logoff != null && str_rdvpn_logoff.equalsIgnoreCase(""))  {
                   bo_rdvpn_logoff = true;
                   bo_rdvpn = true; // with logoff RD VPN is always on
                 }
              } // applet != null

              if (bo_rdvpn) {
                 vRD_VPN = new Vector();
                 URL str_url=null;
                 if (applet != null) {
                     str_url = applet.getCodeBase();
                 }
                 else {
                    str_url = new URL(str_application_url);
                 }
                 // the JVM property hob.codebase overrides the code base
                 String strl_codebase = System.getProperty("hob.codebase");
                 if (strl_codebase != null) {
                    str_url = new URL(strl_codebase);
                 }  // end of if (strl_codebase != null)
                 
                 vRD_VPN.addElement(str_url.getHost());

                 // get port
                 int i_port_help = str_url.getPort();

                 if (i_port_help == -1) {
                    i_port_help = 443;
                    String str_protocol = str_url.getProtocol();

                    if (str_protocol.equals("http")) {
                       i_port_help = 80;
                    } // end of if
                 }  // end of if (i_port_help == -1)
                 vRD_VPN.addElement(i_port_help);
              } // if (bo_rdvpn)

              // Check if there is an URL parameter "userhome", with a property "userhome" we get the home dir in application frame
              // otherwise we take the user.home as user home
              String str_userhome_param = null;
              if (ds_applet_url_params != null) {
                 str_userhome_param = (String) ds_applet_url_params.get("userhome");
              }
              else if (applet != null) {
                 str_userhome_param = applet.getParameter("userhome");
              }

              if (str_userhome_param != null ) {
                 userHome = str_userhome_param;
              }
            }  // end of if ((applet != null) || (bo_rdvpn && bJWS))
            else {   // plain application
               if (m_InstallDir == null) {
                  String strl_InstallDir = "./";
                  try {
                     URL ds_url2 = CHM.class.getClassLoader().getResource("./");
                     if (ds_url2 != null) {
                        URI uri = new URI(ds_url2.toString());
                        File file = new File(uri);
                        String strl_InstallDir2 = file.getPath();
                        int in1 = strl_InstallDir2.lastIndexOf("www");
                        // jar files in www
                        if (in1 !=-1) {
                           strl_InstallDir2 = strl_InstallDir2.substring(0, in1);
                        } 
                        if (!strl_InstallDir2.endsWith(File.separator)) {
                           strl_InstallDir2 += File.separator;
                        } 
                        strl_InstallDir = strl_InstallDir2;
                     }
                  }
                  catch (IllegalArgumentException e) {}
                  m_InstallDir = strl_InstallDir;
               }

               if (bo_rdvpn && str_application_url != null) {
                  URL ds_url = new URL(str_application_url);
                  vRD_VPN = new Vector();
                  Log.ds_log.m_info("" + ds_url.getHost());
                  vRD_VPN.addElement(ds_url.getHost());

                  // get port
                  int i_port_help = ds_url.getPort();

                  if (i_port_help == -1) {
                     i_port_help = 443;
                     String str_protocol = ds_url.getProtocol();

                     if (str_protocol.equals("http")) {
                        i_port_help = 80;
                     }
                  }
                  vRD_VPN.addElement(i_port_help);
               }
            }
        }
        catch (Exception ds_exp) {
            ds_exp.printStackTrace();
            userHome = "";
        }

        if (!userHome.endsWith(File.separator)) {
            userHome += File.separator;
        }
        if (suffixUserHome != null)
           userHome += suffixUserHome;

        if (userHome.endsWith(File.separator)) { // remove trailing File.separator not allowed under Windows.
            userHome = userHome.substring(0, userHome.length() -
                                          File.separator.length());
        }

        // create the home directory if it does not exist
        m_OurHome = userHome;
        File file = new File(m_OurHome);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.ds_log.m_info("JTERM: user home directory couldn't be created: " + m_OurHome);
            }
        }

        Log.ds_log.m_init_logging(m_OurHome);
        Log.ds_log.m_info("User Home Directory=" + m_OurHome);
        Log.ds_log.m_log(null, 500, "Install Directory=" + m_InstallDir, "1024", null);
        if (Log.ds_log.m_is_loggable(null, 500) && vRD_VPN != null) {
           Log.ds_log.m_log(null, 500, "RD VPN connection=" + vRD_VPN.get(0) + " : " + vRD_VPN.get(1), "1025", null);
        }

        if (str_default_locale != null) {
           String [] ds_locale_params = str_default_locale.split(";");

            if (ds_locale_params.length > 1) {
                ds_default_locale = new Locale(ds_locale_params[0], ds_locale_params[1]);
            }
            else {
                ds_default_locale = new Locale(ds_locale_params[0]);
            }
            Locale.setDefault(ds_default_locale);
           Log.ds_log.m_log(null, 800, "Default Locale=" + ds_default_locale, "1026", null);
        }
    } // setSysParam

    private static void DisableHostnameVerification() {
       // Certificates are still validated by the default trust managers; only the host name check
       // is dropped.
       try {
          HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
               return true;
            }
         });
       }
       catch (Exception e) {
       }
    }

   public static void removeHash(Properties p) {
      Enumeration keys = p.keys();

      while (keys.hasMoreElements()) {
         String key = (String) keys.nextElement();
         String val = p.getProperty(key);

         if (val.charAt(0) == '#') {
           p.put(key, val.substring(1));
         }
      }
   }

   public static void addHash(Properties p) {
      Enumeration keys = p.keys();

      while (keys.hasMoreElements()) {
         String key = (String) keys.nextElement();
         String val = p.getProperty(key);
             p.put(key, '#' + val);
      }
   }

   public static boolean isCtrlPressed(Class c, boolean bLeft) {  //VK_L/RCONTROL

      int whichKey = 0xA2;     // VK_LCONTROL

      if (!bLeft) {
         whichKey = 0xA3;
      }

      if (osType == 0) {
         try {
            Hobjni objHobjni = new Hobjni(m_OurHome);
            int ret = objHobjni.getAsyncKeyState(whichKey);
            return (ret < 0);
         }
         catch (Throwable e) {
            e.printStackTrace();
         }
      }

      return false;
   }

   public static int lendWriteInt( int iValue ) {
      return( iValue << 24 |
              iValue << 8  & 0x00ff0000 |
              iValue >>> 8 & 0x0000ff00 |
              iValue >>> 24 );
   }

   /* Logs the error code and the exception; returns the error code.
    */
   public static int showException(int iError, Exception e, int iParam, String sText) {
      String sError = "" + Integer.toHexString(iParam);

      Log.ds_log.m_log(null, 1000, sError, iError, e);

      if ((e != null) && (e instanceof InvocationTargetException)) {
         Exception eTarget = (Exception) ((InvocationTargetException) e).
                                               getTargetException();
         Log.ds_log.m_log(null, 900, "", null, eTarget);
      }


      return( iError );
   }

   public static Image getPubAppImg( String icn, String icnMsk ) {
     if ( icn == null || icnMsk == null || icn.length() == 0 || icnMsk.length() == 0 ) {
       return null;
     }
     Image img = null;
     try {
       byte[][] icon = new byte[1][];
       icon[0] = null;
       int[] iconLen = new int[1];
       iconLen[0] = 0;
       ConBTHe( icn.getBytes(), icn.length(), icon, iconLen );

       ByteArrayInputStream iconStream = new ByteArrayInputStream( icon[0] );
       InflaterInputStream iconZStream = new InflaterInputStream( iconStream );

       Frame      tmpFrame  = new Frame();
       boolean[]  bor_alpha = new boolean[1];
       Image theImage = tmpFrame.createImage( BMPReader.getBMPImage( iconZStream, bor_alpha ) );
       if ( bor_alpha[0] )
       {
         return theImage;
       }
       else
       {
         byte[][] iconMask = new byte[1][];
         iconMask[0] = null;
         int[] iconMaskLen = new int[1];
         iconMaskLen[0] = 0;
         ConBTHe( icnMsk.getBytes(), icnMsk.length(), iconMask, iconMaskLen );

         ByteArrayInputStream iconMaskStream = new ByteArrayInputStream( iconMask[0] );
         InflaterInputStream iconMaskZStream = new InflaterInputStream( iconMaskStream );

         Image theMask = tmpFrame.createImage( BMPReader.getBMPImage( iconMaskZStream ) );

         TransparentFilter filter = new TransparentFilter( theMask, Color.white );
         FilteredImageSource src  = new FilteredImageSource( theImage.getSource(), filter );
         img  = tmpFrame.createImage( src );
       }
     }
     catch (Exception ds_e1) {
       Log.ds_log.m_log(null, 900, "CHM - getPubAppImg(): Published application image not loaded", "1028", ds_e1);
     }
     return img;
   }

//-----------------------------------------------------------------------
// Encoding Algorithm
//-----------------------------------------------------------------------
   public static boolean ConHTBa( byte[] pbySB, int nSL, byte[][]ppbyDB, int[] pnDL ) {
     return ConHTBa( pbySB, nSL, ppbyDB, pnDL, 0 );
   }

   public static boolean ConHTBa( byte[] pbySB, int nSL, byte[][]ppbyDB, int[] pnDL, int im_variant ) {
     int nSI    = 0;
     int nDI    = 0;
     if ( pbySB == null || nSL == 0 ) return false;
     if ( ppbyDB == null || pnDL == null ) return false;

     byte[] pbyCnv = new byte[((nSL + 2) / 3 * 4)];
     String str_bet = STRR_BETS[im_variant];

     do
     {
       if ( nSL >= 3 ) {
         byte c1   = pbySB[nSI++];
         byte c2   = (byte) ((c1&3) << 4);
         pbyCnv[nDI++] = (byte) str_bet.charAt( c1>>2&63 );

         c1  = pbySB[nSI++];
         pbyCnv[nDI++] = (byte) str_bet.charAt( c2 |= (byte)(c1>>4&15) );

         c2  = (byte) ((c1&15) << 2);
         c1  = pbySB[nSI++];
         pbyCnv[nDI++] = (byte) str_bet.charAt( c2 |= (byte)(c1>>6&3) );

         pbyCnv[nDI++] = (byte) str_bet.charAt( c1&63 );
         nSL -= 3;
       }
       else {
         byte c1   = pbySB[nSI++];
         byte c2   = (byte) ((c1&3) << 4);
         pbyCnv[nDI++] = (byte) str_bet.charAt( c1>>2&63 );
         if ( --nSL == 0 ) {
           pbyCnv[nDI++] = (byte)str_bet.charAt(c2);
           pbyCnv[nDI++] = '=';
           pbyCnv[nDI++] = '=';
         }
         else{
           c1 = pbySB[nSI++];
           pbyCnv[nDI++] = (byte) str_bet.charAt( c2 |= (byte)(c1>>4&15) );
           c2 = (byte)((c1&15) << 2);
           pbyCnv[nDI++] = (byte) str_bet.charAt( c2 );
           pbyCnv[nDI++] = '=';
           nSL--;
         }
       }
     }
     while ( nSL != 0 );

     ppbyDB[0] = pbyCnv;
     pnDL[0] = nDI;
     return true;
   }

   public static int ConBTHe( byte[] pbySB, int nSL, byte[][] ppbyDB, int[] pnDL ) {
     return ConBTHe( pbySB, nSL, ppbyDB, pnDL, 0 );
   }

   public static int ConBTHe( byte[] pbySB, int nSL, byte[][]ppbyDB, int[] pnDL, int im_variant ) {
     int nSO  = 0; // offset in pbySB
     int nABI = 0; // offset in pbyAB
     int nDI  = 0; // offset in pbyCnv
     byte[] pbyAB = new byte[4];

     if ( pbySB == null || nSL == 0 ) return 0;
     if ( ppbyDB == null || pnDL == null ) return -912;
     if ( (nSL&3) != 0 ) return -913;

     int nABI2 = (nSL+7) / 4 *3;  // size of the decoded buffer
     byte[] pbyCnv = new byte[nABI2];

     String str_bdt = STRR_BDTS[im_variant];

     do
     {
       byte c1 = pbySB[nSO++];

       c1  = ( c1 < 0x20 || (c1&0xff) > 0x7f ) ? (byte) -1 : (byte)str_bdt.charAt( c1-0x20 );
       nSL--;

       if ( c1 == -1 )
       {
         return -914;
       }
       else if ( c1 == -2 )
       {
         if ( nSL > 1 || nSL == 1 && (pbySB[nSO] != '=' || (pbyAB[1]&15) != 0) ||
              nSL == 0 && (pbyAB[2]&3) != 0 )
         {
           return -915;
         }

         c1 = pbyAB[1];
         pbyCnv[nDI++] = (byte)(pbyAB[0]<<2 | c1>>4);

         if ( nSL == 0 ) {
           byte c2 = pbyAB[2];
           pbyCnv[nDI++] = (byte) (c1<<4 | c2>>2);
         }
         break;
       }

       pbyAB[nABI++] = c1;

       if ( nABI == 4 ) {
         byte c2 = pbyAB[1];
         pbyCnv[nDI++] = (byte)(pbyAB[0]<<2 | c2>>4);

         c1    = pbyAB[2];
         pbyCnv[nDI++] = (byte)(c2<<4 | c1>>2);

         c2    = pbyAB[3];
         pbyCnv[nDI++] = (byte)(c2 | c1<<6);
         nABI = 0;
       }
     }
     while ( nSL != 0 );

     ppbyDB[0] = pbyCnv;
     pnDL[0] = nDI;
     return nDI;
   }

   public static String[] compressPubAppImg( String icnInput, String icnMskInput ) {
     try
     {
       byte[][] icon = new byte[1][];
       icon[0] = null;
       int[] iconLen = new int[1];
       iconLen[0] = 0;

       ConBTHe( icnInput.getBytes(), icnInput.getBytes().length, icon, iconLen );

       byte[][] iconMask = new byte[1][];
       iconMask[0] = null;
       int[] iconMaskLen = new int[1];
       iconMaskLen[0] = 0;
       ConBTHe( icnMskInput.getBytes(), icnMskInput.getBytes().length, iconMask, iconMaskLen );

       ByteArrayOutputStream     iconStream = new ByteArrayOutputStream();
       DeflaterOutputStream iconZStream     = new DeflaterOutputStream( iconStream );

       ByteArrayOutputStream     iconMaskStream = new ByteArrayOutputStream();
       DeflaterOutputStream iconMaskZStream     = new DeflaterOutputStream( iconMaskStream );

       iconZStream.write( icon[0], 0, icon[0].length );
       iconMaskZStream.write( iconMask[0], 0, iconMask[0].length );

       iconZStream.finish();
       iconMaskZStream.finish();

       byte[] iconComp    = iconStream.toByteArray();
       byte[] iconMskComp = iconMaskStream.toByteArray();

       byte[][] ppbyRetArr1 = new byte[1][];
       ppbyRetArr1[0] = null;
       int[]    pnRetLen1   = new int[1];
       pnRetLen1[0] = 0;
       ConHTBa( iconComp, iconComp.length, ppbyRetArr1, pnRetLen1  );

       byte[][] ppbyRetArr2 = new byte[1][];
       ppbyRetArr2[0] = null;
       int[]    pnRetLen2   = new int[1];
       pnRetLen2[0] = 0;
       ConHTBa( iconMskComp, iconMskComp.length, ppbyRetArr2, pnRetLen2  );

       String[] icnCompress = new String[2];

       icnCompress[0] = new String( ppbyRetArr1[0] );
       icnCompress[1] = new String( ppbyRetArr2[0] );

       return icnCompress;
     }
     catch ( IOException e )
     {
       e.printStackTrace();
       return null;
     }
   }

   /**
    * Replace placeholders within a string value with values from hashtable. The
    * replaced regions are surrounded with tags.
    *
    * @param strIn the input string
    * @param ht where values are retrieved from
    * @return the string with the placeholders replaced.
    */
   public static String replace(String strIn, Hashtable ht) {
      String startToken = "<%=";
      int iStart = startToken.length();
      
      String endToken = "%>";
      int iEnd = endToken.length();

      StringBuilder stbOut = new StringBuilder(strIn.length() + 200);// size

      int iu1, iu2, iu3;
      for (iu1 = 0; iu1 < strIn.length(); iu1 = iu3 + iEnd) {
         iu2 = strIn.indexOf(startToken, iu1);
         if (iu2 == -1) {
            break;
         }
         iu3 = strIn.indexOf(endToken, iu2);
         if (iu3 == -1) {
            break;
         }
         String variable = strIn.substring(iu2+iStart, iu3);
         String replacer = (String) ht.get(variable);
         if (replacer == null) {
            replacer = "";
         }
         stbOut.append(strIn.substring(iu1, iu2));
         stbOut.append(replacer);
      }
      if (iu1 < strIn.length()) {
         stbOut.append(strIn.substring(iu1));
      }
      
      return stbOut.toString();
   }

   /**
    * Sup. conCurrent sessions changing startup file at runtime.
    *
    * @param ds_pnode startup node
    */
   public static void set_startup_pnode(PNode ds_pnode) {
      ds_startup_pnode = ds_pnode;

      try {
         ds_startup = new Startup();
         deserObj(ds_pnode, ds_startup);
      }
      catch (Exception ds_exp) {
         Log.ds_log.m_log(null, 1000, "CHM - set_startup_pnode(): Couldn't serialize the Startup.xml", "1029", ds_exp);
      }
   }


   public static PNode get_startup_pnode() {

      if (ds_startup_pnode != null) {
         return (ds_startup_pnode);
      }

      PNode dsl_startup_pnode = new PNode();

      if (m_StartupFile == null) {
         m_StartupFile = "startup.xml";
      }

      Log.ds_log.m_log(null, 800, "Startup file=" + m_StartupFile, "1030", null);
      byte[] aby_1;

      if (m_StartupFile.indexOf(File.separator) != -1) {
         aby_1 = CHM.getLFile(m_StartupFile, 0, -1);
      }
      else {
         aby_1 = CHM.getResourceAsByte(dsl_startup_pnode.getClass(), "/hob/props/" + m_StartupFile);
      }

      if (aby_1 != null) {
         dsl_startup_pnode = new PNode(aby_1);
      }
      else {
         try {
            String str_msg = "Startup File is missing! " + m_StartupFile;

            MessageDialog.messageBox(AHM.getNearestFrame(null), "HOB Startup File", str_msg, 1);
            Log.ds_log.m_log(null, 1000, "CHM - get_startup_pnode(): " + str_msg, "1031", null);
         }
         catch (Exception ds_exp) {
            Log.ds_log.m_log(null, 1000, "CHM - get_startup_pnode(): Couldn't show message", "1032", ds_exp);
         }
      }

      try {
         ds_startup = new Startup();
         deserObj(dsl_startup_pnode, ds_startup);
      }
      catch (Exception ds_exp) {
         Log.ds_log.m_log(null, 1000, "CHM - get_startup_pnode(): Couldn't serialize the Startup.xml", "1033", ds_exp);
      }

      return (dsl_startup_pnode);
   }

   public static Startup get_startup() {
      ds_startup_pnode = get_startup_pnode();
      return (ds_startup);
   }

   /**
    * Translates version String to int
    * 
    * @param str_version String containing version e.g. 1.5.1
    * @return a combined int, e.g. 0x01050100
    */
   private static int version_string2int(String str_version) {
      int im_vret = 0;
      StringTokenizer stk_tokenizer = new StringTokenizer(str_version, "._-");
      int im_vdepth = 24;

      while (im_vdepth >= 0 && stk_tokenizer.hasMoreElements()) {
         String str_token = stk_tokenizer.nextToken();

         try {
            int im_tmp = Integer.parseInt(str_token);
            im_vret |= (im_tmp & 0xff)<<im_vdepth;
         }
         catch (Exception dsl_e) {
            Log.ds_log.m_log(null, 900, "CHM - version_string2int(): Parsing failed (" + str_version + ")","1035", dsl_e);
         }

         im_vdepth -= 8;
      }

      return (im_vret);
   }

    /*
     * This methods takes the document base URL, extracts the parameters and puts them into the
     * ds_applet_url_params HashTable
     * Can be used later for Startup file configuration
     * @param applet Applet needed to get the document base
     * @return void
     */
    static void m_read_applet_url_params(Applet applet) {
        ds_applet_url_params = null;

        if (applet != null) {
            URL url = applet.getDocumentBase();
            String sParam = url.toString().trim();
            int iParamStart = sParam.lastIndexOf('?');
            if (iParamStart != -1) {
                ds_applet_url_params = new Hashtable();
                sParam = sParam.substring(iParamStart + 1);
                String[] psParams = tokenize(sParam, "&");
                for (int iml_1 = 0; iml_1 < psParams.length; iml_1++) {
                    String[] psKeyValue = tokenize(psParams[iml_1], "=");
                    if (psKeyValue != null && psKeyValue.length > 1) {
                        ds_applet_url_params.put(psKeyValue[0],
                                                 psKeyValue[1]);
                        Log.ds_log.m_info("applet " + "(parameter " + iml_1 + ": " +
                                     psKeyValue[0] + "=" + psKeyValue[1] + ")");
                    }
                }
            }
        }
    }

    private final static String[] STRR_BDTS = { "",
                                                ""};
   private final static String[] STRR_BETS = {
              "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/",
              "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"  };

   public static PNode getPNode(String file) throws Exception {
      return new PNode(CHM.getLFile(file, 0, -1));
   }

   public static void writePNode(PNode node, String path, String file) throws Exception {
      File ds_file = new File(path, file);
      File ds_path = new File(path);

      ds_path.mkdirs();
      CHM.saveLFile(node.toByteArray(), ds_file.getPath(), 0, -1);
   }
}
