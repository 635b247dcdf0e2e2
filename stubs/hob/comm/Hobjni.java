/*
 * Stand-in for the maker's Windows native library (hob.comm.Hobjni), which can't be had.
 * It answers from this machine through plain Java; no Error escapes, since the callers
 * catch Exception only.
 */
package hob.comm;

import java.net.InetAddress;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.PrinterURI;

public class Hobjni
{
   public Hobjni(String home)
   {
   }

   /** This machine's host name. */
   public String getComputerName()
   {
      try
      {
         return InetAddress.getLocalHost().getHostName();
      }
      catch (Exception e)
      {
         return "localhost";
      }
   }

   /** The user in DOMAIN\\user form; the domain is USERDOMAIN or, without it, the host name. */
   public String getUsernameEx(int format)
   {
      String domain = System.getenv("USERDOMAIN");
      if (domain == null || domain.length() == 0)
         domain = getComputerName();
      return domain + '\\' + System.getProperty("user.name");
   }

   /** No key is ever down here. */
   public int getAsyncKeyState(int key)
   {
      return 0;
   }

   /** Proxies, bypass list and flags: all empty, no proxy. */
   public String[] getProxyServer(String url)
   {
      return new String[] { "", "", "" };
   }

   /** The printers javax.print finds, as name, port (the printer's URI, else its name) and extra triples. */
   public String[] getPrtList()
   {
      Vector list = new Vector();
      try
      {
         PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
         for (int i = 0; i < services.length; i++)
         {
            PrinterURI uri = services[i].getAttribute(PrinterURI.class);
            list.addElement(services[i].getName());
            list.addElement(uri == null ? services[i].getName() : uri.getURI().toString());
            list.addElement("");
         }
      }
      catch (Throwable e)
      {
         // no print system: no printers
      }
      String[] prns = new String[list.size()];
      list.copyInto(prns);
      return prns;
   }

   /** There is no native printer dialog: the settings come back unchanged. */
   public byte[] getNativePrtDlg(byte[] devMode, String[] printerName)
   {
      return devMode;
   }
}
