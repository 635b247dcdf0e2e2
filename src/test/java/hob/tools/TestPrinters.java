/*
 * Supplies javax.print with two printers, Office and Lab, with Office as the default. Each printer
 * is a dynamic proxy that answers only its name, its PrinterURI attribute, hashCode and identity
 * equals; every other method returns null. No multi-document services are offered.
 */
package hob.tools;

import java.lang.reflect.Proxy;
import java.net.URI;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.standard.PrinterURI;

/** Two printers for javax.print, registered for the tests in META-INF/services. */
public class TestPrinters extends PrintServiceLookup
{
   /**
    * One shared array, so every lookup returns the same proxy instances.
    */
   static final PrintService[] PRINTERS = { printer("Office", "ipp://office:631/printers/office"),
         printer("Lab", "ipp://lab:631/printers/lab") };

   static PrintService printer(String name, String uri)
   {
      return (PrintService) Proxy.newProxyInstance(TestPrinters.class.getClassLoader(),
            new Class<?>[] { PrintService.class }, (proxy, m, args) -> {
               switch (m.getName())
               {
                  case "getName":
                  case "toString":
                     return name;
                  case "getAttribute":
                     // Only the PrinterURI category is answered; any other attribute category
                     // gives null.
                     return args[0] == PrinterURI.class ? new PrinterURI(new URI(uri)) : null;
                  case "hashCode":
                     return name.hashCode();
                  case "equals":
                     return proxy == args[0];
                  // A proxy returning null for a primitive return type throws a
                  // NullPointerException to the caller.
                  default:
                     return null;
               }
            });
   }

   public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
   {
      return PRINTERS;
   }

   public PrintService[] getPrintServices()
   {
      return PRINTERS;
   }

   public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
   {
      return new MultiDocPrintService[0];
   }

   public PrintService getDefaultPrintService()
   {
      return PRINTERS[0];
   }
}
