/*
 * Stand-in for the host launcher's helper (hob.hlc.utilc.HelperAWT), which can't be had:
 * the version text the tracer logs for a component id.
 */
package hob.hlc.utilc;

public class HelperAWT
{
   /** The build's version from the jar manifest ("dev" outside a jar), with the component id. */
   public static String getStrVersion(int id)
   {
      String version = HelperAWT.class.getPackage() == null ? null
            : HelperAWT.class.getPackage().getImplementationVersion();
      return (version == null ? "dev" : version) + " (" + id + ")";
   }
}
