package hob.tools.logging;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * A formatter class that can be used to format oneliner logrecords.
 */
public class Record_line_formatter extends Formatter {
	/** The date formatter, safe for concurrent callers. */
	private static DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
			.withZone(ZoneId.systemDefault());
	/**
	 * Fields are joined with a tab, so any tab or line break inside a field would shift the
	 * columns or split the entry.
	 */
	private static String separator = "\t";
	/**
	 * Each record from format(LogRecord) ends with CRLF on every platform.
	 */
	private static String lineSeparator = "\r\n";

	/**
	 * Format the given LogRecord. This function formats the availabe information into a one line
	 * message and returns it.
	 * 
	 * @param recordToFormat -
	 *          The log record to be formatted into a String.
	 */
	@Override
	public String format(LogRecord recordToFormat) {
		// Column order: timestamp, logger name, source class, source method, level, message, then
		// the optional parameter columns.
		StringBuilder sb = new StringBuilder();
		// Uses the record's own event time. The static format(String[], Object[]) stamps the
		// current time instead.
		sb.append(dateFormat.format(Instant.ofEpochMilli(recordToFormat.getMillis())));

		sb.append(Record_line_formatter.separator);
		// logtype
		sb.append(recordToFormat.getLoggerName());
		sb.append(Record_line_formatter.separator);
		// classname
		sb.append(recordToFormat.getSourceClassName());
		sb.append(Record_line_formatter.separator);
		// method
		if (recordToFormat.getSourceMethodName() != null) {
			// A null method name leaves the column empty, but the separator after it is still
			// written, so the level stays in the same column.
			sb.append(recordToFormat.getSourceMethodName());
		}
		sb.append(Record_line_formatter.separator);
		// level
		sb.append(recordToFormat.getLevel().getName());
		sb.append(Record_line_formatter.separator);
		// message
		String message = recordToFormat.getMessage();
		if (message != null) {
			// Tab, CR and LF become spaces, so "a\tb\nc" is written as "a b c".
			sb.append(message.replaceAll("[\t\n\r]", " "));
		}
		// Expected layout: [0] text, [1] a Throwable or null, [2] a trace string or null. A
		// non-null array needs at least one element, because [0] is read without a length check.
		if (recordToFormat.getParameters() != null) {
			Object[] params = recordToFormat.getParameters();
			// message
			if (params[0] != null) {
				sb.append(Record_line_formatter.separator);
				sb.append(params[0]);
			}
			// exception if present; other callers' message arguments are not one
			if (params.length > 1 && params[1] instanceof Throwable) {
				sb.append(Record_line_formatter.separator);
				Throwable throwable = (Throwable) params[1];
				sb.append("EXCEPTION: ");
				sb.append(throwable.toString());
				Throwable current = throwable;
				// Only the message of each nested cause is written. The stack trace below is the
				// outermost throwable's alone.
				while (current.getCause() != null) {
					current = current.getCause();
					// Continuation lines start with a newline and seven tabs, so an entry with an
					// exception spans several lines.
					sb.append("\n\t\t\t\t\t\t\t");
					sb.append("Cause: ");
					sb.append(current.getMessage());
				}
				StackTraceElement[] traceElements = throwable.getStackTrace();
				for (int i = 0; i < traceElements.length; i++) {
					sb.append("\n\t\t\t\t\t\t\t");
					sb.append(traceElements[i]);
				}
			}
			// trace if present
			if (params.length > 2 && params[2] != null) {
				sb.append(Record_line_formatter.separator);
				sb.append("TRACE: ");
				sb.append("\n\t\t\t\t\t\t\t");
				sb.append(params[2]);
			}
		}
		// The terminator is appended even when no parameters were given.
		sb.append(Record_line_formatter.lineSeparator);

		return sb.toString();
	}

	/**
	 * Formates the given message and stacktrace into a one line string.
	 * 
	 * @param fields
	 *          - an String array containing the folowing entries:
	 *          <UL>
	 *          <LI>LoggerName</LI>
	 *          <LI>Class name</LI>
	 *          <LI>Method name</LI>
	 *          <LI>Message constant</LI>
	 *          </UL>
	 * @param params
	 *          - an Object array containing the following entries:
	 *          <UL>
	 *          <LI>parameters as string connected with comma</LI>
	 *          <LI>an Throwable Object or null</LI>
	 *          <LI>a String containing the stacktrace
	 *          </UL>
	 *          optional
	 * @return returns the formatted One line logstring
	 */
	public static String format(String[] fields, Object[] params) {
		// Unlike format(LogRecord), a null field is skipped together with its separator, so later
		// columns move left. This output has no level column.
		StringBuffer sb = new StringBuffer();
		sb.append(dateFormat.format(Instant.now()));
		// logtype
		if (fields[0] != null) {
			sb.append(Record_line_formatter.separator);
			sb.append(fields[0]);
		}
		// classname
		if (fields[1] != null) {
			sb.append(Record_line_formatter.separator);
			sb.append(fields[1]);
		}
		// method
		if (fields[2] != null) {
			sb.append(Record_line_formatter.separator);
			sb.append(fields[2]);
		}
		// message
		if (fields[3] != null) {
			sb.append(Record_line_formatter.separator);
			sb.append(fields[3].replaceAll("[\t\n\r]", " "));
		}
		if (params != null) {
			// message
			if (params[0] != null) {
				sb.append(Record_line_formatter.separator);
				sb.append(params[0]);
			}
			// exception if present
			if (params.length > 1 && params[1] != null) {
				sb.append(Record_line_formatter.separator);
				Throwable throwable = (Throwable) params[1];
				sb.append("EXCEPTION: ");
				sb.append(throwable.toString());
				Throwable current = throwable;
				while (current.getCause() != null) {
					current = current.getCause();
					sb.append("\n\t\t\t\t\t\t\t");
					sb.append("Cause: ");
					sb.append(current.getMessage());
				}
				StackTraceElement[] traceElements = throwable.getStackTrace();
				for (int i = 0; i < traceElements.length; i++) {
					sb.append("\n\t\t\t\t\t\t\t");
					sb.append(traceElements[i]);
				}
			}
			// trace if present
			if (params.length > 2 && params[2] != null) {
				sb.append(Record_line_formatter.separator);
				sb.append("TRACE: ");
				sb.append("\n\t\t\t\t\t\t\t");
				sb.append(params[2]);
			}
		}
		// No line terminator is added here, unlike format(LogRecord).
		return sb.toString();
	}
}
