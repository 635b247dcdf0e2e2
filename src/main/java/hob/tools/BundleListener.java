/*
 * Receives onBundleChange when a Bundle fires its bundle event.
 */
package hob.tools;

public interface BundleListener {

    public void onBundleChange();
}
