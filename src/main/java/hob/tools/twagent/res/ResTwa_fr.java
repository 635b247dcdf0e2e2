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
public class ResTwa_fr extends HashtableResourceBundle {

	/**
	 * Initialisiert ein Hashtable Objekt, dass als HashMap dient.
	 */
	protected final void getContents() {
		// The key is shared with all the other language bundles.
		put("\u0109", "HOBLink JWT True Windows Agent n\u00b4est pas install\u00e9.");

		// Like the Spanish bundle, this points to the English help directory.
		put("HELPBASE", "help/en/jwt/Content/");
	}

}
