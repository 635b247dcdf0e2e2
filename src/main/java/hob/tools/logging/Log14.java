package hob.tools.logging;

import hob.tools.CHM;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A default Log class. Just forward to a given logger instance. The logger
 * defined in <path>/logs/log.properties is used, or the log.properties bundled
 * with this class. Support logging, and dump a byte buffer content.
 */
public class Log14 extends Log
{
	/** Used instead of the bundled log.properties resource if set */

	private static String str_static_logger =null;
	
	/**
	 * Allow the user to programatically set the properties resource used to
	 * configure logging. When set, the user file in the logs directory is not
	 * read.
	 */
	public static void m_set_static_logger(String strStaticLogger)
	{
		// This takes effect only for later m_init_logging calls. When set, the file under the logs
		// directory is skipped and this resource path is loaded instead.
		str_static_logger = strStaticLogger;
	}
	

	
	private static final char[] pchHexa =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	// Java Internal logging

	/** A singleton for hob logs */
	private static java.util.logging.Logger dss_default_logger = java.util.logging.Logger
			.getLogger("hob");

	

	/**
	 * Must be called once to set up user's log configuration. If a no file is
	 * found, default log is used : read from bundled file.
	 * Typical configuration is <OurComponent>/logs/component
	 */
	public boolean m_init_logging(String str_path)
	{
		// Bundled configuration resource, used when no user file was read.
		String str_logger_class = "hob/props/log.properties";
		InputStream ins = null;
		boolean bol_read = false;

		if (str_static_logger == null)
		{
			try
			{
				ins = new FileInputStream(str_path + File.separator + "logs"
						+ File.separator + "log.properties");

				java.util.logging.LogManager.getLogManager().readConfiguration(
						ins);
				// This is set before close so that a failing close does not trigger a second read.
				// ins then stays non-null and the bundled resource is skipped.
				bol_read = true;
				ins.close();
			} catch (Exception e)
			{
				// A file that could not be read gives way to the bundled default.
				if (!bol_read)
				{
					ins = null;
				}
				System.out.println("User specified log.properties not found at '" 
						+ str_path + File.separator + "logs"  
						+ "' (" + e.getMessage() + ')');
			}
		}
		else
		{
			str_logger_class = str_static_logger;
		}

		/*
		 * Second try in case the file is not found or readable. Default
		 * configuration.
		 */
		try
		{
			// ins is null here when the user file could not be opened or a static resource was
			// set.
			if (ins == null)
			{
				System.out.println("Log load 'log.properties' from "
						+ str_logger_class);

				ins = CHM.getResourceAsStream(this.getClass(),
						str_logger_class);

				if (ins == null)
				{
					System.out.println("Failed to load 'log.properties'");

				} else
				{
					System.out.println("'log.properties' load successfully.");
				}
			}
			if (ins != null)
			{
				if (!bol_read)
				{
					java.util.logging.LogManager.getLogManager()
							.readConfiguration(ins);
					ins.close();
				}

				String str_filehandler_pattern = java.util.logging.LogManager
						.getLogManager().getProperty(
								"java.util.logging.FileHandler.pattern");

				if (str_filehandler_pattern != null)
				{
					// The pattern must contain a '/', or substring throws and the method returns
					// false. The part from the first to the last '/' is always rooted in
					// user.home. For example, "%h/hob/logs/app.log" gives user.home + "/hob/logs"
					// with platform separators.
					String str_filehanler_pattern_substring = str_filehandler_pattern
							.substring(
									str_filehandler_pattern.indexOf('/'),
									str_filehandler_pattern.lastIndexOf('/'));

					String str_filehandler_dir = str_filehanler_pattern_substring
							.replace('/', java.io.File.separatorChar);

					str_filehandler_dir = System.getProperty("user.home") + str_filehandler_dir;

					File ds_file = new File(str_filehandler_dir);

					if (!ds_file.exists())
					{
						ds_file.mkdirs();
					}
				}

				// Use your-own formatting

				Logger ds_logger = java.util.logging.LogManager.getLogManager()
						.getLogger("");

				Handler[] handlers = ds_logger.getHandlers();

				// One formatter instance is shared by all root handlers present now; handlers
				// added later keep their own formatter.
				Formatter formatter = new hob.tools.logging.Record_line_formatter();

				for (int handler_index = 0; handler_index < handlers.length; handler_index++)
				{
					handlers[handler_index].setFormatter(formatter);
				}

			}
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @return A logger instance for a class name. Uses java.util.Logger.
	 *         The string is used to assign the logger configuration.
	 * 
	 */
	public Object m_get_logger(String strp_logger)
	{
		return java.util.logging.Logger.getLogger(strp_logger);
	}

	/**
	 * @return the path of the logs in the file layout,
	 * normally <OurComponent>/logs/component
	 */
	public String m_get_loghome()
	{
		return CHM.m_OurHome;
	}

	/**
	 * @return true if log to this logger is required by configuration
	 */
	public boolean m_is_loggable(Object dsp_logger,int  inp_level)
	{
		java.util.logging.Logger ds_logger;

		if (dsp_logger == null)
		{
			ds_logger = dss_default_logger;
		} else if (dsp_logger instanceof java.lang.String)
		{
			ds_logger = java.util.logging.Logger
					.getLogger((String) dsp_logger);
		} else if (dsp_logger instanceof java.util.logging.Logger)
		{
			ds_logger = (java.util.logging.Logger) dsp_logger;
		} else
		{
			ds_logger = dss_default_logger;

		}

		Level ds_level = m_convert_level(inp_level);

		return ds_logger.isLoggable(ds_level);

	}

	/**
	 * Convert hob level to java.util.logging levels.
	 * 
	 * @param inp_level
	 * @return
	 */
	private static Level m_convert_level(int inp_level)
	{
		// Maps the numeric levels 300 to 1000 onto java.util.logging levels. Any other value
		// becomes Level.ALL, which ranks below FINEST, so such records pass only when the logger
		// level is ALL.
		Level ds_level = null;

		switch (inp_level)
		{
			case 300:
				ds_level = Level.FINEST;// Trace
				break; //
			case 400:
				ds_level = Level.FINER;// Dump
				break; //
			case 500:
				ds_level = Level.FINE;// Debug
				break; //
			case 800:
				ds_level = Level.INFO;
				break;
			case 900:
				ds_level = Level.WARNING;
				break; //
			case 1000:
				ds_level = Level.SEVERE;
				break;
			default:
				ds_level = Level.ALL;
		}
		return ds_level;

	}

	/**
	 * Log to a java.util.Logger logger. id is a java string eg 0xC5 str_msg is
	 * the message.
	 */
	public void m_log(Object dsp_object, int inp_level, String strp_message,
			Object strp_id, Throwable dsp_thrown)
	{
		Level ds_level = m_convert_level(inp_level);

		Logger ds_logger = dss_default_logger;

		// Unknown logger objects and null fall back to the "hob" logger.
		if (dsp_object != null)
		{
			if (dsp_object instanceof String)
			{
				ds_logger = Logger.getLogger((String) dsp_object);
			} else if (dsp_object instanceof Logger)
			{
				ds_logger = (Logger) dsp_object;
			}
		}

		StackTraceElement[] stack;

		// Frame 0 is this method and frame 1 its caller; that caller is reported as the source
		// class and method.
		stack = new Throwable().getStackTrace();

		int iml_s1 = 1;

		int iml_len = stack.length;

		// Called through reflection: skip the invoke frames
		if (stack[iml_s1].getMethodName().startsWith("invoke"))
		{
			// The first non-invoke frame is skipped as well, so the reported site is the one that
			// called the reflecting method. If that frame is the last one, or every frame is an
			// invoke, the index is pulled back to the last frame.
			for (iml_s1++; iml_s1 < iml_len; iml_s1++)
			{
				if (!stack[iml_s1].getMethodName().startsWith("invoke"))
				{
					iml_s1++;
					break;
				}
			}
			if (iml_s1 == iml_len)
			{
				iml_s1--;
			}
		}

		// Parameters for the formatter are the id, the throwable, and a third slot that stays null
		// here; m_trace_private fills that slot with the dump text.
		Object[] arstr_trace =
		{ strp_id, dsp_thrown, null };

		// The source method is shown as "name()", with ":line" added when known, e.g. "run():42".
		String str_line = "()";
		if (stack[iml_s1].getLineNumber() > 0)
		{
			str_line = str_line + ':' + stack[iml_s1].getLineNumber();
		}

		ds_logger.logp(ds_level, stack[iml_s1].getClassName(), stack[iml_s1]
				.getMethodName()
				+ str_line, strp_message, arstr_trace);

		if (dsp_thrown instanceof java.lang.reflect.InvocationTargetException)
		{
			Throwable ds_target = ((java.lang.reflect.InvocationTargetException) dsp_thrown)
					.getTargetException();
			// A second record carries the wrapped target throwable, so its own trace is logged
			// too.
			arstr_trace[1] = ds_target;
			ds_logger.logp(ds_level, stack[iml_s1].getClassName(), stack[iml_s1]
					.getMethodName()
					+ str_line, strp_message, arstr_trace);

		}

	}

	/**
	 * Log strp_message to the default logger in INFO mode.
	 * 
	 * @param strp_message
	 */
	public void m_info(String strp_message)
	{
		StackTraceElement[] stack;

		stack = new Throwable().getStackTrace();

		int iml_s1 = 1;

		int iml_len = stack.length;

		// Called through reflection: skip the invoke frames
		if (stack[iml_s1].getMethodName().startsWith("invoke"))
		{
			for (iml_s1++; iml_s1 < iml_len; iml_s1++)
			{
				if (!stack[iml_s1].getMethodName().startsWith("invoke"))
				{
					iml_s1++;
					break;
				}
			}
			if (iml_s1 == iml_len)
			{
				iml_s1--;
			}
		}

		String str_line = "()";
		if (stack[iml_s1].getLineNumber() > 0)
		{
			str_line = str_line + ':' + stack[iml_s1].getLineNumber();
		}

		// This always uses the "hob" logger at INFO, whatever logger the caller uses elsewhere.
		Logger.getLogger("hob").logp(Level.INFO,
				stack[iml_s1].getClassName(),
				stack[iml_s1].getMethodName() + str_line, strp_message);
	}

	/**
	 * Dump on the default logger a message in level entry
	 * 
	 * @param ds_logger
	 *            a java.util.Logger on the pattern used by Log14
	 * @param str_message
	 *            a message before the dump
	 * @param buffer
	 *            a byte buffer to dump
	 */
	public void m_trace(Object ds_logger, String str_message, byte[] buffer)
	{
		m_trace_private(ds_logger, str_message, null, buffer, 0, buffer.length);
	}

	public void m_trace(Object ds_logger, String str_message, byte[] buffer,
			int offset, int length)
	{
		m_trace_private(ds_logger, str_message, null, buffer, offset, length);

	}

	/**
	 * Logs only when FINER is enabled on the resolved logger; otherwise the dump is not built.
	 */
	private static void m_trace_private(Object ds_object, String str_message,
			String str_id, byte[] arbyp_buffer, int inp_offset, int inp_length)
	{
		java.util.logging.Logger ds_logger;
		if (ds_object == null)
		{
			ds_logger = dss_default_logger;
		} else if (ds_object instanceof java.lang.String)
		{
			ds_logger = java.util.logging.Logger
					.getLogger((String) ds_object);
		} else if (ds_object instanceof java.util.logging.Logger)
		{
			ds_logger = (java.util.logging.Logger) ds_object;
		} else
		{

			ds_logger = dss_default_logger;
		}

		if (ds_logger.isLoggable(Level.FINER))
		{

			char[] pchHex = pchHexa;
			int i2 = 0;
			byte vc;

			// Line layout: 4 hex digits of offset, 16 bytes in hex grouped by
			// 4, a tab at 58, then the printable characters from 59
			char[] ach_line = new char[75];

			StringBuilder ds_sb = new StringBuilder(inp_length * 4 + 64);

			StackTraceElement[] stack;

			stack = new Throwable().getStackTrace();

			// stack[2] skips this method and the one public m_trace that calls it. An extra
			// wrapper in between would shift the reported site.
			StackTraceElement frame = stack[2];

			// A zero length still logs the message, with an empty dump.
			while (i2 < inp_length)

			{
				int iMax;
				int iQ;
				int ic;
				int j;
				int k;

				iMax = i2 + 16;

				if (iMax > inp_length)
				{
					iMax = inp_length;
				}

				// Cleans
				for (j = 4; j < 75; j++)
				{
					// The whole line past the offset is blanked on each pass, so a short last line
					// shows no bytes from the previous one.
					ach_line[j] = ' ';
				}

				ach_line[58] = 9;

				// The offset is relative to inp_offset and written as four hex digits, least
				// significant last. Only its low 16 bits show, so 0x10010 prints as 0010.
				ic = 4;
				for (; ic > 0;)
				{
					ic--;
					iQ = 3 - ic;

					ach_line[ic] = pchHex[0xF & (i2 >> (iQ << 2))];
				}

				j = 6;
				k = 59;

				ic = 4;

				do
				{
					vc = arbyp_buffer[inp_offset + (i2++)];
					// Masking after the shift undoes sign extension: byte 0xC5 (-59) prints as C5.
					ach_line[j++] = pchHex[0xF & (vc >> 4)];
					ach_line[j++] = pchHex[0xF & vc];
					j++;
					// Only bytes 0x21 to 0x7F appear in the text column. Control bytes, space and
					// bytes 0x80 to 0xFF (negative as byte) stay blank.
					if (vc > 0x20)
					{
						ach_line[k] = (char) vc;
					}
					k++;

					ic--;
					if (!(ic != 0))
					{
						ic = 4;
						// An extra space follows every fourth byte, so 16 bytes end at column 58:
						// 6 + 16*3 + 4.
						j++;
					}

				} while (i2 < iMax);

				ds_sb.append(ach_line);
				// Continuation lines start with a newline and seven tabs.
				ds_sb.append("\n\t\t\t\t\t\t\t");

			}

			Object[] arstr_trace =
			{ "", str_id, ds_sb.toString() };

			String str_line = "()";

			if (frame.getLineNumber() > 0)
			{
				str_line = str_line + ':' + frame.getLineNumber();
			}

			ds_logger.logp(Level.FINER,
					frame.getClassName(),
					frame.getMethodName() + str_line, str_message, arstr_trace);

		}
	}

	/** @return the default logger */
	public static java.util.logging.Logger getDss_default_logger()
	{
		return dss_default_logger;
	}
}
