package hob.tools.twagent.res;

import hob.tools.HashtableResourceBundle;

/**
 * Ressource besteht aus folgenden Komponenten:
 * <UL>
 * <LI> Konstanten String (Konstanten-Namen) 
 * <LI> Messages-String (Parameter-Namen)    
 * <LI> Help-Base (Verzeichnis der Hilfetexte) 
 * </UL>
 */
public class ResTwa_de extends HashtableResourceBundle {

	/**
	 * Initialisiert ein Hashtable Objekt, dass als HashMap dient.
	 */
	protected final void getContents() {
		// Lookups use this key, so it must be the same in every language bundle.
		put("\u0109", "HOBLink JWT True Windows Agent ist nicht installiert. Weitere Hinweise erhalten Sie mit einem Klick auf die Schaltfl\u00e4che Hilfe.");

		// German help directory, kept with a trailing slash.
		put("HELPBASE", "help/de/jwt/Content/");
	}

}
