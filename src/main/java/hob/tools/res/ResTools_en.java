/*
 * Supplies the English texts and dialog sizes for the tools resource bundle. getContents registers
 * each entry through the inherited put method, under the same keys that the German and Spanish
 * bundles use. Values are strings, some of them MessageFormat-style patterns with numbered
 * placeholders and choice forms, plus java.awt.Dimension objects that give a dialog's width and
 * height.
 */
package hob.tools.res;

import hob.tools.HashtableResourceBundle;

import java.awt.Dimension;

/**
 *
 * English strings
 *
 */
public class ResTools_en extends HashtableResourceBundle {
	@Override
	protected final void getContents() {
	    // The spaces around the label are stored as part of the value.
	    put("\u0100", "  OK  ");
	    put("\u0101", "Cancel");
	    put("\u011d", "Retry");
	    put("\u0102", "Yes");
	    put("\u0103", "No");
	    put("\u0104","Help");
	
	    // Stored as a Dimension object, 420 wide by 210 high, so a caller must read it as an
	    // object rather than as a string.
	    put("\u0105", new Dimension(420,210));
	
	    put("\u0106", "Yes to all");
	    put("\u0107", "No to all");
	    
	    put("\u0108", "New");
	    put("\u0109", "Delete");
	    put("\u010a", "Set");
	    put("\u010b", "Undo");
	    put("\u010c", "Default");
	    put("\u010d", "Close");    
	    put("\u010e", "Information");
	    put("\u010f", "The data has changed. Do you want "
	    																					+"to save the changes?");
	    put("\u0110", "HOBLink J-Term");
	    
	    put("\u0111", "Add");
	    put("\u0112", "Update");
	    put("\u0113", "Delete");
	    put("\u0114", "Delete all");
	    put("\u0115", "Lookup");
	    
	    put("\u0116", "Cut");
	    put("\u0117", "Copy");
	    put("\u0118", "Copy All");
	    put("\u0119", "Copy Append");
	    put("\u011a", "Paste");    
	    // {0} is attached directly to "Copy". With {0} set to " (2)" and {1} to "Report", the text
	    // becomes "Copy (2) of Report".
	    put("\u011b", "Copy{0} of {1}");
	    
	    put("\u011c", "Close");
	    
	    // custom color dialog
	    put("\u01a0", "Custom Color Dialog");
	    put("\u01a1", "Red");
	    put("\u01a2", "Blue");
	    put("\u01a3", "Green");
	    put("\u01a4", "Preview");
	    put("\u01a5", "Custom Colors");    
	    
	    // printer configuration
	    put("\u0201", "Local Printer");
	    put("\u0202", "Easy Print");
	    put("\u0203", "LPR / LPD Printer");
	    put("\u0204", "IP Printer");
	    put("\u0205", "Print to File");
	    put("\u0206", "Port");
	    put("\u0207", "Name:");
	    put("\u0208", "Driver:");
	    put("\u020a", "Comment:");
	    put("\u020b", "IP Address:");
	    put("\u020c", "IP Port:");
	    put("\u020d", "Queue:");
	    put("\u020e", "Mode:");
	    put("\u020f", "buffer data");
	    put("\u0210", "with 0 length");
	    put("\u0211", "with maximum length");
	    
	    // The newline breaks the message after the first sentence, and {0} receives the name
	    // already in use.
	    put("\u0212", "The name \"{0}\" is already in use.\n"
	    															+"Please specify a different name.");
	    put("\u0213", "File:");
	    put("\u0214", "Append to File");
	    put("\u0215", "File Numbering");
	    put("\u0216", "Replace");
	    put("\u0217", "...");
	    
	    put("\u0218", "Prompt user");
	    put("\u0219", "Print to Port");
		    
	    put("\u021e", "Select Printer");
	    put("\u021a", "File");
	    put("\u021b", "Select Windows Printer");
	    put("\u021c", "Show Dialog at next print");
	    put("\u021d", "to Windows Default Printer");
	    put("\u021f", "Printer port:");
	    put("\u0220", "IP Local Port:");
	    put("\u0222", "Printer:");	    
	    put("\u0223", "Use default printer");
	    put("\u0224", "Prompt user");
	    put("\u0225", "Prompt always");
	    put("\u0226", "Other");	
	    put("\u0227", "Windows Printer name:");
	    
	    // dialog sizes
	    put("\u0230", new Dimension(400,200));
	    put("\u0231", new Dimension(400,200));
	    put("\u0232", new Dimension(400,270));
	    put("\u0233", new Dimension(500,200));
	    // These two sizes are smaller than the German ones for the same keys.
	    put("\u0234", new Dimension(500,200));
	    put("\u0235", new Dimension(525,200));
	    put("\u0236", new Dimension(475,200));
	    put("\u0237", new Dimension(840,700 ));
	    
	    put("\u0250", "Path:");
	    put("\u0251", "Directories:");
	    put("\u0252", "My Computer");
	    
	    put("\u025a", "Screen name already in use, do you want to overwrite with this screen?");
	    // The leading space is part of the value, so it separates this text from whatever is
	    // placed in front of it.
	    put("\u025b", " Connection to host disconnected");
			
			// The second literal starts with a space, so the two sentences stay apart after
			// concatenation.
			put("\u0260", "JTerm not started. Start JTerm either manually or create startlauncher.properties file."
					+" Press help button for more information");
	    put("\u0270", "Connection {0} failed: {1}");
	    
	    put("\u0300", "Add Extension");
	    put("\u0301","Extension:");
	    put("\u0302", "Application");
	    put("\u0303","Application:");
	    put("\u0304", "File Extensions:");
	    put("\u0305", "Create Shortcut on Desktop");
	    put("\u0306", "Create Shortcut in Start Menu");
	    put("\u0307", "Program Group:");
	    put("\u0308", "Common");
	    put("\u0309", "Personal");
	    put("\u030a", "True Windows Client Settings");
	
	    // input validation messages
	    put("\u0500","Please enter a number.");
		put("\u0501","Please enter a number between {0} and {1}.");
		// When the pattern is formatted with MessageFormat, the choice form picks the noun by
		// number. {0}=1 gives "exactly 1 character long" and {0}=5 gives "exactly 5 characters
		// long". Values below 1 fall back to the first form.
		put("\u0502",
																		"Enter a string exactly {0} {0,choice,1#character|2#characters} long.");
		put("\u0503","This string cannot be left empty.");
		put("\u0504",
																	"This string must have at least {0} characters.");
		// {1} supplies both the number and the choice, so the maximum must be the second argument.
		// With (3, 10), the text reads "cannot exceed 10 characters."
		put("\u0505",
				"This string cannot exceed {1} {1,choice,1#character|2#characters}.");
		
		put("\u0506","The selected printer has not been configured properly."
				+" Use Configure... button to set it up accordingly.");
		
		put("\u0507","Path is invalid or does not exist.");
		put("\u0508","Path does not exist or does not use the correct Universal Naming Convention.");
		put("\u0509", "{0} is not accessible. Try again?");
		
    // Relative help roots ending in a slash, so a page file name can be appended directly.
    put("HELPBASE", "help/en/JTerm/Content/");
    put("SHRHELPBASE", "help/en/JTerm/Content/shared/");
    put("HELPBASEJWT","help/en/jwt/Content/");
  }
}
