package hob.tools.scripttool.res;

import hob.tools.HashtableResourceBundle;

public final class RcEast_en extends HashtableResourceBundle
{
	@Override
	protected final void getContents()
	{
		put("\u0001", "EA Scripting Tool error");
		put("\u0002", "Enterprise Access Scripting Tool _ ");
		put("\u0003", "Run script file");
		put("\u0004", "Cannot load script file: ");
		put("\u0005", "XML file is not identified as EAST script file");
		put("\u0006", "XML script file does not specify a valid HOB product name (application attribute)");
		put("\u0007", "XML script file does not specify HOB product name (application attribute information node)");
		put("\u0008", "Opening log file -> ");
		put("\u0009", "Error in creating log file -> ");
		put("\u0010", "OK: \t {1} \t {3} \t {0} \t {2} ");
		put("\u0011", "Error in writing to log file");
		put("\u0012", "Finished");
		put("\u0013", "Error in closing log file");
		put("\u0014", "ERROR: \t {1} \t {3} \t {0} \t {2} ");
		put("\u0015", "Message \t Element \t Cause \t Attribute \t Script file");
		put("\u0016", "Stop script file");
		put("\u0100", "File");
		put("\u0101", "Open");
		put("\u0102", "Exit");
		put("\u0103", "Settings");
		put("\u0104", "Modify current element only");
		put("\u0105", "Help");
		put("\u0106", "EA Scripting Tool Help");
		put("HELPBASE", "help/en/entpradmin/Content/");
	}

}
