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
public class ResTwa_en extends HashtableResourceBundle {

	/**
	 * Initialisiert ein Hashtable Objekt, dass als HashMap dient.
	 */
	protected final void getContents() {
		// Same key as the other bundles; only the text differs per language.
		put("\u0109", "HOBLink JWT True Windows Agent has not been installed. For more details click on the Help buttton.");

		// English help directory, kept with a trailing slash.
		put("HELPBASE", "help/en/jwt/Content/");
	}

}
