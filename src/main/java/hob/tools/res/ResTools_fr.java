/*
 * Supplies the French texts and a few sizes for shared interface elements by overriding
 * getContents, which registers each entry through put under a key. Most keys are single characters
 * written as Unicode escapes and grouped by numeric range, while the last three are plain word
 * keys. Values are mostly strings, some holding MessageFormat placeholders such as {0}, and a
 * handful are java.awt.Dimension objects, so each key must be read as the type stored here. The
 * key set matches ResTools_zh entry for entry, so every key resolves in both languages.
 */
package hob.tools.res;

import hob.tools.HashtableResourceBundle;

import java.awt.Dimension;

/*
 * This class implements a French HashtableResourceBundle with strings for
 * common resources.
 */
public class ResTools_fr extends HashtableResourceBundle {

    /*
     * This method fills the Hashtable hashtable with French strings for
     * common resources.
     */
    @Override
    protected final void getContents() {

        // Start of the 0x01xx block of general captions; the spaces around OK are stored as part
        // of the text.
        put("\u0100", "  OK  ");
        put("\u0101", "Annuler");
        put("\u011d", "Retry");
        put("\u0102", "Oui");
        put("\u0103", "Non");
        put("\u0104", "Aide");
        // This value is a Dimension with width 420 and height 210, not a string, so it has to be
        // fetched as an object.
        put("\u0105", new Dimension(420, 210));
        put("\u0106", "Oui pour tous");
        put("\u0107", "Non pour tous");
        put("\u0108", "Nouveau");
        put("\u0109", "Supprimer");
        put("\u010a", "utiliser");
        put("\u010b", "Anuller");
        put("\u010c", "Défaut");
        put("\u010d", "Fermer");
        put("\u010e", "Information");
        put("\u010f", "Configuration a été modifiée. Enregistrer?");
        put("\u0110", "HOBLink J-Term");

        put("\u0111", "Ajouter");
        put("\u0112", "Mettre à jour");
        put("\u0113", "Supprimer");
        put("\u0114", "Supprimer tous");
        put("\u0115", "Lookup");
        put("\u0116", "Couper");
        put("\u0117", "Copier");
        put("\u0118", "Copier tout");
        put("\u0119", "Copier et ajouter");
        put("\u011a", "Coller");
        // {0} and {1} are filled from the caller's arguments by position; with 2 and "a.txt" the
        // text becomes "Copie 2 de a.txt".
        put("\u011b", "Copie {0} de {1}");
        put("\u011c", "Fermer");

        // Start of the 0x02xx block of printer settings labels and messages.
        put("\u0201", "Imprimante locale");
        put("\u0202", "Easy Print");
        put("\u0203", "Imprimante LPD");
        put("\u0204", "Imprimante IP");
        put("\u0205", "Envoyer impression à fichier");
        put("\u0206", "Port");
        put("\u0207", "Nom:");
        put("\u0208", "Pilote:");
        put("\u020a", "Commentaire:");
        put("\u020b", "Adresse IP:");
        put("\u020c", "Port IP:");
        put("\u020d", "Queue d´attente:");
        put("\u020e", "Mode:");
        put("\u020f", "Mémoire tampon");
        put("\u0210", "avec longueur 0");
        put("\u0211", "avec longueur maximale");
        // The \" escapes put literal quotes around the name from {0}, and \n breaks the message
        // onto a second line.
        put("\u0212", "Modèle \"{0}\" existe déjà.\nUtilisez un autre nom.");
        put("\u0213", "Nom de fichier:");
        put("\u0214", "Ajouter à fichier");
        put("\u0215", "Énummérer");
        put("\u0216", "Remplacer");
        put("\u0217", "...");
        put("\u0218", "Demander action d´utilisateur");
        put("\u0219", "Impression sur port");
        put("\u021e", "Choisir imprmante");
        put("\u021a", "Fichier");
        put("\u021b", "Choisir imprimante Windows");
        put("\u021c", "Afficher dialogue lors prochaine impression");
        put("\u021d", "sur imprimante Windows de défaut");
        put("\u021f", "Interface pour impression:");
        put("\u0220", "Port IP local:");
        put("\u0222", "Imprimante:");
        put("\u0223", "Utiliser imprimante par défaut");
        put("\u0224", "Choix utilisateur (une fois)");
        put("\u0225", "Choix utilisateur (chaque fois)");
        put("\u0226", "Autres");
        put("\u0227", "Nom d´imprimante Windows:");
        put("\u0230", new Dimension(400, 200));
        put("\u0231", new Dimension(400, 200));
        put("\u0232", new Dimension(400, 270));
        put("\u0233", new Dimension(500, 200));
        put("\u0234", new Dimension(640, 250));
        put("\u0235", new Dimension(675, 250));
        put("\u0236", new Dimension(475, 200));
        put("\u0237", new Dimension(840, 700));

        put("\u01a0", "Adapter couleur");
        put("\u01a1", "Rouge");
        put("\u01a2", "Bleu");
        put("\u01a3", "Vert");
        put("\u01a4", "Prévision");
        put("\u01a5", "Adapter couleur");

        put("\u0250", "Chemin:");
        put("\u0251", "Répertoires:");
        put("\u0252", "Mon poste");

        put("\u025a", "Nom d´écran existe déjà. Écraser?");

        put("\u025b", " Connexion à hôte séparée");

        put("\u0260", "HOBLink J-Term n´est pas actif. Lancez HOBLink J-Term à la main ou créez fichier startlauncher.properties.");

        // With "srv1" as {0} and "timeout" as {1} the message reads "Connexion srv1 a échouée:
        // timeout".
        put("\u0270", "Connexion {0} a échouée: {1}");

        // Start of the 0x03xx block for file suffixes, linked applications and shortcut options.
        put("\u0300", "Ajouter suffixe");

        put("\u0301", "Suffixe fichier:");


        put("\u0302", "Application");

        put("\u0303", "Application:");

        put("\u0304", "Suffixes fichiers:");

        put("\u0305", "Créer lien sur bureau");

        put("\u0306", "Créer lien dans menu 'démarrer'");

        put("\u0307", "Groupe de programmes:");

        put("\u0308", "Commun");

        put("\u0309", "Personnel");

        put("\u030a", "Configuration du client True Windows");


        put("\u0500", "Indiquez un nombre.");

        put("\u0501", "Indiquez un nombre entre {0} und {1} an.");

        // The choice subformat picks its text from the value of argument 0: below 2 it yields
        // character, from 2 upward characters, while the plain {0} before it prints the number
        // itself with no space between.
        put("\u0502", "Insérez {0}{0,choice,1#character|2#characters} caractères.");

        put("\u0503", "Valeur manque!");

        put("\u0504", "Un minimum de {0} caractères est requis.");

        // Same choice rule, but keyed on argument {1}, so the maximum length has to arrive as the
        // caller's second argument.
        put("\u0505", "La longueuer maximale est {1}{1,choice,1#character|2#characters} caractères.");

        put("\u0506", "Destination n´est pas configurée correctement.");

        put("\u0507", "Chemin invalide ou non existant.");

        put("\u0508", "Chemin invalide ou non existant.");

        // {0} takes the name of the target that could not be reached.
        put("\u0509", "{0} est inaccessible. Nouvelle tentative?");

        // Unlike the escaped keys, these three use readable names, and each value is a relative
        // path ending in a slash.
        put("HELPBASE", "help/en/JTerm/Content/");
        put("SHRHELPBASE", "help/en/JTerm/Content/shared/");
        put("HELPBASEJWT", "help/en/jwt/Content/");

    }
}
