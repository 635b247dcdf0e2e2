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
public class ResTwa_es extends HashtableResourceBundle {

	/**
	 * Initialisiert ein Hashtable Objekt, dass als HashMap dient.
	 */
	protected final void getContents() {
		// The key must match the one in the other language bundles.
		put("\u0109", "El HOBLink JWT True Windows Agent no ha sido instalado. Haga click en el bot\u00f3n Ayuda para mayores detalles.");

		// This bundle points to the English help directory.
		put("HELPBASE", "help/en/jwt/Content/");
	}

}
