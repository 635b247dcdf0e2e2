package hob.tools.logging;

import hob.tools.CHM;

import java.lang.reflect.Method;

/**
 * A default LogSlf4j class. Helper class for org.slf4j.Logger
 * 
 */
public class LogSlf4j extends Log
{

	private static String str_static_logger =null;

	/** The default logger. Can be null if no factory is available */
	private static Object dss_default_logger = null;

	/** Bound  the slf4j method */
	private Method m_slf4j_get_logger = null;

	private Method m_slf4j_info = null;
	private Method m_slf4j_debug = null;
	private Method m_slf4j_warn = null;
	private Method m_slf4j_error = null;
	private Method m_slf4j_trace = null;
	

	private Method m_slf4j_debug_enabled = null;
	private Method m_slf4j_trace_enabled = null;
	private static final char[] pchHexa =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	/**
	 * Grab the org.slf4j.Logger and org.slf4j.LoggerFactory classes and bind
	 * their methods through reflection.
	 * 
	 */
	public LogSlf4j()
	{
		// All SLF4J access goes through reflection, so this class compiles and loads without
		// SLF4J. A lookup failure is only printed, and the fields not yet bound stay null.
		try
		{
			// May die
			Class ds_slf4j = Class.forName("org.slf4j.Logger");
			Class ds_slf4j_factory = Class.forName("org.slf4j.LoggerFactory");

			// Bind only the method needed for the log.

			m_slf4j_info = ds_slf4j.getMethod("info", new Class[]
			{ String.class, Object.class, Object.class });

			m_slf4j_debug = ds_slf4j.getMethod("debug", new Class[]
			{ String.class, Object.class, Object.class });

			m_slf4j_warn = ds_slf4j.getMethod("warn", new Class[]
			{ String.class, Object.class, Object.class });

			m_slf4j_error = ds_slf4j.getMethod("error", new Class[]
			{ String.class, Object.class, Object.class });

			m_slf4j_trace = ds_slf4j.getMethod("trace", new Class[]
			{ String.class, Object.class, Object.class });

			m_slf4j_debug_enabled = ds_slf4j.getMethod("isDebugEnabled");
			m_slf4j_trace_enabled = ds_slf4j.getMethod("isTraceEnabled");

			

			m_slf4j_get_logger = ds_slf4j_factory.getMethod("getLogger",
					new Class[]
					{ String.class });
			// The field is static, so each new instance replaces the shared default logger, named
			// "hob".
			dss_default_logger = m_slf4j_get_logger.invoke(null,
					new Object[]
					{ "hob" });

		} catch (Exception ds_exp)
		{
			ds_exp.printStackTrace();
		}
	}

	/**
	 * @return A logger instance for a class name, obtained from the SLF4J
	 *         LoggerFactory. The string is used to assign the logger
	 *         configuration.
	 * 
	 */
	public Object m_get_logger(String strp_logger)
	{
		// Needed by next method argument
		if (strp_logger == null)
		{
			strp_logger = "hob";
		}

		try
		{
			// The factory is queried on every call. Any failure, including an unbound method, is
			// printed and null is returned.
			return m_slf4j_get_logger.invoke(null,
					new Object[]
					{ strp_logger });
		} catch (Exception ds_exp)
		{
			ds_exp.printStackTrace();
		}
		return null;
	}

	/**
	 * @return the path of the logs in the file layout, normally
	 *         <OurComponent> /logs/component
	 */
	public String m_get_loghome()
	{
		return CHM.m_OurHome;
	}

	/**
	 * @return true for all
	 */
	public boolean m_is_loggable(Object dsp_object, int inp_level)
	{
		Object ds_logger;
		if (dsp_object == null)
		{
			ds_logger = dss_default_logger;
		} else if (dsp_object instanceof java.lang.String)
		{
			m_get_logger((String) dsp_object);
		} else
		{
			ds_logger = dss_default_logger;

		}

		// Always true; level filtering happens in m_log and in the dump method.
		return true;
	}

	/**
	 * Log to a slf4j logger. id is a java string eg 0xC5 str_msg is
	 * the message.
	 */
	public void m_log(Object dsp_object, int inp_level, String strp_message,
			Object strp_id, Throwable dsp_thrown)
	{

		String ds_logger = "hob";

		// Only a String names the logger; a Logger object or null falls back to "hob".
		if (dsp_object instanceof String)
		{
			ds_logger = (String) dsp_object;
		}

		StackTraceElement[] stack;

		stack = new Throwable().getStackTrace();

		int iml_s1 = 1;

		int iml_len = stack.length;

		// Called through reflection: skip the invoke frames
		if (stack[iml_s1].getMethodName().startsWith("invoke"))
		{
			// The frame skipping works as in Log14: the reported site is the frame above the one
			// that made a reflective call.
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

		// Record fields are the logger name, the caller class, the caller method with line, and
		// the message.
		String[] ds_object = new String[]{ds_logger,stack[iml_s1].getClassName(), 
				stack[iml_s1].getMethodName() + str_line, strp_message};
		
		
		Object[] ds_trace = new Object[]{strp_id, dsp_thrown, null};

		// The whole record is formatted here, before any level check, and again for a wrapped
		// target. It is handed to SLF4J as one string with no placeholder arguments.
		String str_record = Record_line_formatter.format(ds_object,ds_trace);
		
		try
		{
			switch (inp_level)
			{
			// Levels 300, 400 and 500 all go to debug, gated by isDebugEnabled. The other levels
			// are written without an enabled check.
			case 300: // Finest: Trace
			case 400:// Finer: Dump
			case 500:// Fine: Debug
			{
				if ((Boolean)m_slf4j_debug_enabled.invoke(m_get_logger(ds_logger)))
				{
					m_slf4j_debug.invoke(m_get_logger(ds_logger),
							str_record,null,null);

					if (dsp_thrown instanceof java.lang.reflect.InvocationTargetException)
					{
						Throwable ds_target = ((java.lang.reflect.InvocationTargetException) dsp_thrown)
								.getTargetException();
						
						ds_trace[1] = ds_target;
						str_record = Record_line_formatter.format(ds_object,ds_trace);
						
						m_slf4j_debug.invoke(m_get_logger(ds_logger), str_record, null, null);
					}		
				}
				break;
			}

			case 800: // Info
			{
				m_slf4j_info.invoke(m_get_logger(ds_logger), 
						str_record, null, null);
				
				if (dsp_thrown instanceof java.lang.reflect.InvocationTargetException)
				{
					Throwable ds_target = ((java.lang.reflect.InvocationTargetException) dsp_thrown)
							.getTargetException();
					
					ds_trace[1] = ds_target;
					str_record = Record_line_formatter.format(ds_object,ds_trace);
					
					m_slf4j_info.invoke(m_get_logger(ds_logger), str_record, null, null);
					
				}
				break;
			}

			case 900: // Warning
			{
				m_slf4j_warn.invoke(m_get_logger(ds_logger), 
						str_record, null, null);
				
				if (dsp_thrown instanceof java.lang.reflect.InvocationTargetException)
				{
					Throwable ds_target = ((java.lang.reflect.InvocationTargetException) dsp_thrown)
							.getTargetException();
					
					ds_trace[1] = ds_target;
					str_record = Record_line_formatter.format(ds_object,ds_trace);
					
					m_slf4j_warn.invoke(m_get_logger(ds_logger), str_record, null, null);
					
				}
				
				break;
			}

			// Error
			case 1000:
			{
				m_slf4j_error.invoke(m_get_logger(ds_logger), 
						str_record, null, null);
				
				if (dsp_thrown instanceof java.lang.reflect.InvocationTargetException)
				{
					Throwable ds_target = ((java.lang.reflect.InvocationTargetException) dsp_thrown)
							.getTargetException();
					
					ds_trace[1] = ds_target;
					str_record = Record_line_formatter.format(ds_object,ds_trace);
					
					m_slf4j_error.invoke(m_get_logger(ds_logger), 
							str_record, null, null);
					
				}
				break;

			}
			// Unknown levels are logged as info, not dropped.
			default:// log as info
				m_slf4j_info.invoke(m_get_logger(ds_logger), 
						str_record, null, null);
				
				if (dsp_thrown instanceof java.lang.reflect.InvocationTargetException)
				{
					Throwable ds_target = ((java.lang.reflect.InvocationTargetException) dsp_thrown)
							.getTargetException();
					
					ds_trace[1] = ds_target;
					str_record = Record_line_formatter.format(ds_object,ds_trace);
					
					m_slf4j_info.invoke(m_get_logger(ds_logger), str_record, null, null);
					
				}
			}

		} catch (Exception ds_exp)
		{
			// Reflection failures, including an unbound method or a null logger, are printed
			// rather than thrown.
			ds_exp.printStackTrace();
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

		String[] ds_object = new String[]{"hob",stack[iml_s1].getClassName(), 
				stack[iml_s1].getMethodName() + str_line, strp_message};
		
		// No trace parameters are passed: the formatter gets only the four record fields.
		String str_record = Record_line_formatter.format(ds_object,(Object[]) null);

		try
		{
			m_slf4j_info.invoke(m_get_logger("hob"),
					str_record,null,null);
		} catch (Exception ds_exp)
		{
			ds_exp.printStackTrace();
		}

	}

	/**
	 * Dump on the default logger a message in level entry
	 * 
	 * @param dsp_object
	 *            a logger name
	 * @param strp_message
	 *            a message before the dump
	 * @param arbyp_buffer
	 *            a byte buffer to dump
	 */
	public void m_trace(Object dsp_object, String strp_message,
			byte[] arbyp_buffer)
	{
		// Just promote to dump
		if (arbyp_buffer != null)
		{
			m_trace(dsp_object, strp_message, null, arbyp_buffer, 0,
					arbyp_buffer.length);
		}
	}

	/**
	 * Dump on the default logger a message in level entry
	 * 
	 * @param dsp_object
	 *            a logger name
	 * @param strp_message
	 *            a message before the dump
	 * @param arbyp_buffer
	 *            a byte buffer to dump
	 * @param inp_offset
	 *            a offset in the buffer to start the dump, must be positive
	 * @param inp_length
	 *            a number of consecutive byte to dump
	 */
	public void m_trace(Object dsp_object, String strp_message,
			byte[] arbyp_buffer, int inp_offset, int inp_length)
	{
		m_trace(dsp_object, strp_message, null, arbyp_buffer, inp_offset,
				inp_length);

	}

	/**
	 * Generic version. Dumps the buffer as hex and printable characters at
	 * trace level.
	 */
	private void m_trace(Object dsp_object, String strp_message,
			String strp_id, byte[] arbyp_buffer, int inp_offset, int inp_length)
	{
		// A null buffer or zero length logs nothing, not even the message.
		if (arbyp_buffer == null || inp_length == 0)
		{
			return;
		}

		byte vc;

		// Line layout: 4 hex digits of offset, 16 bytes in hex grouped by
		// 4, a tab at 58, then the printable characters from 59
		char[] ach_line = new char[75];

		String ds_logger = "hob";

		if (dsp_object instanceof String)
		{
			ds_logger = (String) dsp_object;
		}

		// Return if trace is not enabled
		try
		{
			// If the enabled check itself throws, the dump is still built and the trace call is
			// attempted.
			if (!(Boolean) m_slf4j_trace_enabled.invoke(m_get_logger(ds_logger)))
			{
				return;
			}

		} catch (Exception e)
		{
		}
		
		
		int i2 = 0;

		// Layout and byte handling match Log14's dump: 16 bytes per line, offset relative to
		// inp_offset, and only bytes 0x21 to 0x7F shown as text.
		StringBuilder ds_sb = new StringBuilder(inp_length * 4 + 64);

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
				ach_line[j] = ' ';
			}

			ach_line[58] = 9;

			ic = 4;
			for (; ic > 0;)
			{
				ic--;
				iQ = 3 - ic;

				ach_line[ic] = pchHexa[0xF & (i2 >> (iQ << 2))];
			}

			j = 6;
			k = 59;

			ic = 4;

			do
			{
				vc = arbyp_buffer[inp_offset + (i2++)];
				ach_line[j++] = pchHexa[0xF & (vc >> 4)];
				ach_line[j++] = pchHexa[0xF & vc];
				j++;
				if (vc > 0x20)
				{
					ach_line[k] = (char) vc;
				}
				k++;

				ic--;
				if (!(ic != 0))
				{
					ic = 4;
					j++;
				}

			} while (i2 < iMax);

			ds_sb.append(ach_line);
			ds_sb.append("\n\t\t\t\t\t\t\t");

		}

		// Get latest position
		StackTraceElement[] stack;

		// stack[2] skips this method and the public m_trace that calls it. Both public overloads
		// call it directly, so each is exactly one frame away.
		stack = new Throwable().getStackTrace();

		String str_line = "()";

		if (stack[2].getLineNumber() > 0)
		{
			str_line = str_line + ':' + stack[2].getLineNumber();
		}

		String[] ds_object = new String[]{ds_logger,stack[2].getClassName(), 
				stack[2].getMethodName() + str_line, strp_message};
		// Trace parameters are an empty first slot, the id, then the dump text.
		Object[] ds_trace = new Object[]{"", strp_id, ds_sb.toString()};

		String str_record = Record_line_formatter.format(ds_object,ds_trace);
		
		
		try
		{
			// Dumps go to SLF4J trace, whereas level 400 sent through m_log goes to debug.
			m_slf4j_trace.invoke(m_get_logger(ds_logger), 
					str_record, null, null);

		} catch (Exception ds_exp)
		{
			ds_exp.printStackTrace();
		}

	}
}
