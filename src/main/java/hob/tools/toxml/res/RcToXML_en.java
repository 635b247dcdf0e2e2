package hob.tools.toxml.res;

import hob.tools.HashtableResourceBundle;

public final class RcToXML_en extends HashtableResourceBundle {

	@Override
	protected final void getContents() {

		put("\u0001",
			"EA XML conversion tool error");
		put("\u0002",
			"Enterprise Access XML Conversion Tool");
		put("\u0003",
			"Convert");
		put("\u0004",
			"Cannot load projects script file: ");
		put("\u0005",
			"XML file is not identified as EA XML conversion tool script file");
		put("\b",
			"Opening log file -> ");
		put("\t",
			"Error in creating log file -> ");
		put("\u0010",
			"OK:\t{0}\t{1}\t{2}");
		put("\u0011",
			"Error in writing to log file");
		put("\u0012",
			"Finished");
		put("\u0013",
			"Error in closing log file");
		put("\u0014",
			"ERROR:\t{0}\t{1}\t{2}");
		put("\u0015",
			"Message\tAttribute\tElement\tCause");
		put("\u0016",
			"{0} is not a valid Enterprise Access project element");
		put("\u0017",
			"XML file does not specify any projects");
		put("\u0018",
			"{0} element does not specify a project name");
		put("\u0019",
			"{0} element does not specify any project configuration file to convert");
		put("\u001a",
			"Project file not found");
		put("\u001b",
			"Project file is already in XML format");
		put("\u001d",
			"Project file is already in HXML format");
		put("\u001e",
			"Project file converted to XML format");
		put("\u001f",
			"Project file converted to HXML format");
		put(" ",
			"WARNING:\t{0}\t{1}\t{2}");
		put("\u0100",
			"File");
		put("\u0102",
			"Exit");
		put("\u0103",
			"Settings");
		put("\u0104",
			"Modify current element only");
		put("\u0105",
			"Convert back to HXML format");
		put("\u0106",
			"Help");
		put("\u0107",
			"EA XML Conversion Tool Help");
		put("HELPBASE",
			"help/en/entpradmin/Content/");
	}
}
