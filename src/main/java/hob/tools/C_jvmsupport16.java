package hob.tools;

import hob.hlc.DefaultBrowser;
import hob.tools.logging.Log;

import java.awt.Desktop;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * note: try to call objects derived from this class at run-time only, not
 * during HOB build time, as the JVM might not be compatible.
 */ 
public class C_jvmsupport16 extends C_jvmsupport15 {
    public C_jvmsupport16() { }
    
    @Override
    public void m_mail(String target) throws Exception {
        // The URI is parsed first, so a malformed target throws even where Desktop is unsupported.
        // Without Desktop support nothing happens.
        URI ourURI = new URI (target);
        if (Desktop.isDesktopSupported()) {
            Log.ds_log.m_info("URL: " + target);
            Desktop.getDesktop().mail(ourURI);
        }
    }

    @Override
    public void m_browse(String target) throws Exception {
        URI ourURI = null;
        if (Desktop.isDesktopSupported () && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                ourURI = new URI(target);
            } catch (URISyntaxException use) {
                // A target that isn't valid URI syntax, such as a path with backslashes or spaces,
                // is retried as a file URI whose scheme-specific part is quoted.
                ourURI = new URI ("file", target, null);
            }
            Log.ds_log.m_info("URL: " + target);
            Desktop.getDesktop().browse(ourURI);
        } else {
            // Used when Desktop is unavailable or cannot browse.
            DefaultBrowser.openURL(target);
        }
    }
}
