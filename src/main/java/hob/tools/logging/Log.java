package hob.tools.logging;

import hob.tools.CHM;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * A default Log class. Support logging, and dump a byte buffer content.
 */
public class Log
{
	// Singleton instead of static. Avoid crash and loading error for
	// derived classes.

	// In static context one difficulty is this one:
	// TRACE use LOG+ super.static. In this static context,
	// calls has to be fully qualified (Log instead of LOG)
	/** the singleton of the sub class LogSlf4j or Log14 */
	public static final Log ds_log = init_logs();

	/** Reusable formatter for log message, safe for concurrent callers */
	private static DateTimeFormatter ds_simple_data_format = DateTimeFormatter.ofPattern(
			"yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Packs up to four numeric version parts into one int, one byte each, with the most
	 * significant part first. For example, "1.4.2_05" gives 0x01040205, which passes the 0x1040000
	 * (1.4) test in init_logs.
	 */
	private static int version_string2int(String str_version)
	{
		int im_vret = 0;
		java.util.StringTokenizer stk_tokenizer = new java.util.StringTokenizer(
				str_version, "._-");
		int im_vdepth = 24;

		for (; im_vdepth >= 0 && stk_tokenizer.hasMoreElements(); im_vdepth -= 8)
		{
			String str_token = stk_tokenizer.nextToken();
			try
			{
				int im_tmp = Integer.parseInt(str_token);
				// Each part is cut to its low 8 bits, so a part of 256 or more wraps.
				im_vret |= ((im_tmp & 0xFF) << im_vdepth);
			} catch (Exception e)
			// Expected number
			{
				// A non-numeric part leaves its byte zero, and parsing moves on to the next part.
				System.err.println("Parsing failed: " + str_version);

			}

		}
		return im_vret;
	}


	/**
	 * Static fields initialise in textual order, so ds_simple_data_format is still null while this
	 * runs. Nothing reached from here may log through this class's m_log or m_info. SLF4J is tried
	 * first, then java.util.logging on 1.4 or later, then this plain stderr logger.
	 */
	private static Log init_logs()
	{
		try
		{
			// Both SLF4J classes are probed before LogSlf4j is loaded by name. Log itself holds no
			// link to them, so a missing jar only lands in the catch.
			Class.forName("org.slf4j.Logger");
			Class.forName("org.slf4j.LoggerFactory");
			return (Log) Class.forName("hob.tools.logging.LogSlf4j").newInstance();
		} catch (Exception ds_exp)
		{
			System.err
					.println("No support of SLF4J detected, use Java 2 core logging facilities");

			if (version_string2int(System.getProperty("java.version")) >= 0x1040000)
			{
				try
				{
					return (Log) Class.forName(
							"hob.tools.logging.Log14").newInstance();
				} catch (Exception ds_th)
				{
					ds_th.printStackTrace();
				}
			}
			return new Log();
		}
	}

	/**
	 * Load the logging control and output to the OurHome/logs/xxx A simple
	 * (empty) default implementation
	 */
	public boolean m_init_logging(String str_path)
	{
		return true;
	}
	
	/**
	 * @return A logger instance for a class name.
	 * By default (when not overwritten) this method returns the static singleton of the Log.
	 */
	public Object m_get_logger(String str_logger)
	{
		// Every name yields the same singleton; the argument is ignored.
		return ds_log;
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
	 * @return true if the logger is defined for level
	 */
	public boolean m_is_loggable(Object dsp_logger, int inp_level)
	{
		// There is no filtering here: every level is reported as loggable.
		return true;
	}

	/**
	 * Log to default logger. dsp_id is a java string eg 0xC5
	 * 
	 */
	public void m_log(Object ds_logger, int in_level, String str_msg,
			Object dsp_id, Throwable ds_thrown)
	{
		Object dsl_id = dsp_id;

		if (dsl_id == null)
		{
			dsl_id = "";
		}

		// The line is tab-separated: timestamp, numeric level, message, then the id (empty when
		// null).
		System.err.println(ds_simple_data_format.format(LocalDateTime.now())
				+ " \t" + in_level + " \t" + str_msg + '\t' + dsl_id);

		if (ds_thrown != null)
		{
			java.io.StringWriter ds_sw = new java.io.StringWriter();
			java.io.PrintWriter ds_psw = new java.io.PrintWriter(ds_sw);
			ds_thrown.printStackTrace(ds_psw);

			System.err.println("STACK TRACE+ " + ds_sw.toString());

			if (ds_thrown instanceof java.lang.reflect.InvocationTargetException)
			{
				Throwable ds_target = ((java.lang.reflect.InvocationTargetException) ds_thrown)
						.getTargetException();

				// The target trace goes into the same writer, so this second print repeats the
				// outer trace before the target's.
				ds_target.printStackTrace(ds_psw);
				System.err.println("STACK TRACE TARGET+ " + ds_sw.toString());
			}
		}
	}

	/**
	 * Log str_msg to the default logger in INFO mode.
	 * 
	 * @param str_msg
	 */
	public void m_info(String str_msg)
	{
		System.err.println(ds_simple_data_format.format(LocalDateTime.now())
				+ "\tINFO\t" + str_msg);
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
	 * @param offset
	 *            a offset in the buffer to start the dump, must be positive
	 * @param length
	 *            a number of consecutive byte to dump
	 */
	public void m_trace(Object ds_logger, String str_message, byte[] buffer,
			int offset, int length)
	{
		// Only the message is written, at level 400; the buffer is not dumped.
		m_log(ds_logger.toString(), 400, str_message, null, null);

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
		m_log(ds_logger.toString(), 400, str_message, null, null);

	}

}
