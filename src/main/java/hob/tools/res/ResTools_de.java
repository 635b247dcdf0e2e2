/*
 * Supplies the German texts and dialog sizes for the tools resource bundle. getContents registers
 * every entry through the inherited put method. Most keys are single-character strings, and the
 * help paths use plain names. Values are mostly strings, some with numbered {n} placeholders that
 * a caller fills in, plus java.awt.Dimension objects that give a dialog's width and height. The
 * same keys appear in the English and Spanish bundles of this package, so one key selects the
 * matching text in each language.
 */
package hob.tools.res;

import hob.tools.HashtableResourceBundle;

import java.awt.Dimension;

/**
 *
 * German strings
 *
 */
public class ResTools_de extends HashtableResourceBundle {
	/**
	 * Fills the table through put. Letters outside ASCII are written as Unicode escapes, so the
	 * source file itself stays ASCII.
	 */
	@Override
	protected final void getContents() {
		// The spaces on both sides of the label are part of the stored value.
		put("\u0100", "  OK  ");
		put("\u0101", "Abbrechen");
		put("\u011d", "Wiederholen");
		put("\u0102", "Ja");
		put("\u0103", "Nein");
		put("\u0104", "Hilfe");
		
		// Stored as a java.awt.Dimension, not a string: 420 wide by 210 high. A caller must read
		// it as an object of that type.
		put("\u0105", new Dimension(420,210));
				
		put("\u0106", "Ja f\u00fcr alle");
		put("\u0107", "Nein f\u00fcr alle");
		        
	    put("\u0108", "Neu");
	    put("\u0109", "Entfernen");
	    put("\u010a", "Verwenden");
	    put("\u010b", "R\u00fcckg\u00e4ngig");
	    put("\u010c", "Standard");
	    put("\u010d", "Schlie\u00dfen");
	    put("\u010e", "Information");
	    put("\u010f", "Einstellungen wurden ver\u00e4ndert. \u00c4nderungen speichern?");
	    put("\u0110", "HOBLink J-Term");
	    
	    put("\u0111", "Hinzuf\u00fcgen");
	    put("\u0112", "Aktualisieren");
	    put("\u0113", "L\u00f6schen");
	    put("\u0114", "Alle l\u00f6schen");
	    put("\u0115", "Suche");
	    	    
	    put("\u0116", "Ausschneiden");
	    put("\u0117", "Kopieren");
	    put("\u0118", "Alles kopieren");
	    put("\u0119", "Kopieren & anh\u00e4ngen");
	    put("\u011a", "Einf\u00fcgen");
	    // {0} follows the word with no space, so any spacing has to come with the argument. With
	    // {0} empty and {1} "Profil", the text becomes "Kopie von Profil".
	    put("\u011b", "Kopie{0} von {1}");
        
	    // Holds the same text as the entry under U+010D.
	    put("\u011c", "Schlie\u00dfen");	
	    
	    // printer configuration
	    put("\u0201", "Lokaler Drucker");
	    put("\u0202", "Easy Print");
	    put("\u0203", "LPD-Drucker");
	    put("\u0204", "IP-Drucker");
	    put("\u0205", "Ausgabe in Datei umleiten");
	    put("\u0206", "Port");
	    put("\u0207", "Name:");
	    put("\u0208", "Treiber:");
	    put("\u020a", "Kommentar:");
	    put("\u020b", "IP-Adresse:");
	    put("\u020c", "IP-Port:");
	    put("\u020d", "Warteschlange:");
	    put("\u020e", "Modus:");
	    put("\u020f", "Daten puffern");
	    put("\u0210", "mit L\u00e4nge 0");
	    put("\u0211", "mit maximaler L\u00e4nge");
	    
	    // The embedded newline splits the message over two lines wherever the display honours line
	    // breaks. {0} receives the name that already exists.
	    put("\u0212", "Vorlagenname \"{0}\" ist bereits vorhanden.\n"
	    													+ "Verwenden Sie einen anderen Namen.");
	    put("\u0213", "Dateiname:");
	    put("\u0214", "An Datei anh\u00e4ngen");
	    put("\u0215", "Fortlaufend nummerieren");
	    put("\u0216", "Ersetzen");
	    put("\u0217", "...");
	    
	    put("\u0218", "Benutzereingabe anfordern");
	    put("\u0219", "Drucken auf Port");

	    put("\u021e", "Drucker w\u00e4hlen");
	    put("\u021a", "Datei");
	    put("\u021b", "Windows-Drucker w\u00e4hlen");
	    put("\u021c", "Dialog beim n\u00e4chsten Druckvorgang anzeigen");
	    put("\u021d", "auf Windows-Standarddrucker");
	    put("\u021f", "Anschluss f\u00fcr Druckausgabe:");
	    put("\u0220", "Lokaler IP-Port:");
	    put("\u0222", "Drucker:");	    
	    put("\u0223", "Standarddrucker verwenden");
	    // Holds the same text as the entry under U+0218.
	    put("\u0224", "Benutzereingabe anfordern");
	    put("\u0225", "Benutzereingabe immer anfordern");
	    put("\u0226", "Weitere");	
	    put("\u0227", "Windows-Druckername:");	    
	    	    	   
	    // dialog sizes
	    put("\u0230", new Dimension(400,200));
	    put("\u0231", new Dimension(400,200));
	    put("\u0232", new Dimension(400,270));
        put("\u0233", new Dimension(500,200));
        put("\u0234", new Dimension(640,250));
        put("\u0235", new Dimension(675,250));
        put("\u0236", new Dimension(475,200));
        put("\u0237", new Dimension(840,700 ));
        
        // custom color dialog
        put("\u01a0", "Farbe anpassen");
        put("\u01a1", "Rot");
        put("\u01a2", "Blau");
        put("\u01a3", "Gr\u00fcn");
        put("\u01a4", "Vorschau");
        put("\u01a5", "Farbe anpassen");
        
        put("\u0250", "Pfad:");
        put("\u0251", "Verzeichnisse:");
        put("\u0252", "Mein Computer");
        
		put("\u025a", "Bildschirmname ist bereits vergeben. \u00dcberschreiben?");
		
		// The leading space is part of the value, so text placed directly before it stays
		// separated.
		put("\u025b", " Verbindung zu Host getrennt");
		
		put("\u0260", "HOBLink J-Term ist nicht gestartet. HOBLink J-Term entweder manuell starten"
				+ " oder Datei startlauncher.properties erstellen. Klicken Sie auf die Schaltfl\u00e4che Hilfe, um weitere Informationen anzuzeigen");
    put("\u0270", "Verbindung {0} gescheitert: {1}");

    put("\u0300", "Erweiterung hinzuf\u00fcgen");
    put("\u0301","Datei-Erweiterung:");
    put("\u0302", "Anwendung");
    put("\u0303","Anwendung:");
    put("\u0304", "Datei-Erweiterungen:");
    put("\u0305", "Verkn\u00fcpfung auf Desktop erstellen");
    put("\u0306", "Verkn\u00fcpfung im Startmen\u00fc erstellen");
    put("\u0307", "Programmgruppe:");
    put("\u0308", "Gemeinsame");
    put("\u0309", "Pers\u00f6nliche");
    put("\u030a", "True Windows Client-Einstellungen");

    // input validation messages
    put("\u0500","Geben Sie eine Zahl an.");
  	// {0} is the lower bound and {1} the upper bound, in that order.
  	put("\u0501","Geben Sie eine Zahl zwischen {0} und {1} an.");
  	put("\u0502","Geben Sie eine Zeichenfolge an, die exakt {0}"
  																													+" Zeichen lang"
  																													+" ist.");
  	put("\u0503","Bitte f\u00FCllen Sie alle Felder aus!");
  	put("\u0504","Zeichenfolge muss aus mindestens {0} Zeichen bestehen.");
  	// Uses argument index 1, not 0. A caller passing the same pair as for U+0504, for example (3,
  	// 10), gets 3 as the minimum there and 10 as the maximum here.
  	put("\u0505",
  			"Zeichenfolge darf {1} Zeichen nicht \u00FCberschreiten.");
  	
  	put("\u0506","Gew\u00E4hltes Ausgabeziel wurde nicht korrekt konfiguriert."
  			+" Ausgabeziel mit Schaltfl\u00E4che Konfigurieren... einrichten.");
  	
  	put("\u0507","Pfad ist ung\u00FCltig oder nicht vorhanden.");
  	put("\u0508","Pfad ist nicht vorhanden oder entspricht nicht den allgemeinen Namenskonventionen.");
  	put("\u0509", "Kein Zugriff auf {0}. Erneut versuchen?");
    		
    // Help roots are relative paths ending in a slash, so a page name can be appended directly, as
    // in "help/de/JTerm/Content/" followed by a page file.
    put("HELPBASE", "help/de/JTerm/Content/");
    put("SHRHELPBASE", "help/de/JTerm/Content/shared/");
    put("HELPBASEJWT","help/de/jwt/Content/");
  }
}
