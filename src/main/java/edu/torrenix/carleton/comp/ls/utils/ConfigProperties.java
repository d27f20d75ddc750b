package edu.torrenix.carleton.comp.ls.utils;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class ConfigProperties
{
	
	private static ConfigProperties _instance = null;
	
	/**
	 * LENGTH_OF_DAY holds the default number of seconds per day.
	 */
	public static Integer LENGTH_OF_DAY;

	/**
	 * LENGTH_OF_LOAN holds the default duration of a loan.
	 */
	public static Integer LENGTH_OF_LOAN;

	/**
	 * LENGTH_OF_RENEWAL holds the default duration of a loan renewal.
	 */
	public static Integer LENGTH_OF_RENEWAL;

	/**
	 * MAX_NUMBER_OF_LOANS holds the default maximum number of loans.
	 */
	public static Integer MAX_NUMBER_OF_LOANS;

	/**
	 * MAX_NUMBER_OF_RENEWALS holds the default maximum number of renewals.
	 */
	public static Integer MAX_NUMBER_OF_RENEWALS;

	/**
	 * DEFAULT_DURATION holds the default duration of a hold.
	 */
	public static Integer DEFAULT_DURATION;

	/**
	 * LATE_FEES holds the default charge for overdue items.
	 */
	public static Double LATE_FEES;
	
	public String _URL = null;
	
	public String _SQL_DIR = null;
	
	public String _LOG_DIR = null;
	
	public static String _WORKING_DIR = null;
	
	/**
	 * LOG controls whether or not log calls are written to the db.
	 */
	public static boolean _LOG = false;
	
	/**
	 * CREATE_TEST_DATA controls the creation of test data by the test classes.
	 */
	public static boolean _CREATE_TEST_DATA = false;
	
	/**
	 * SHOW_SQL_EXCEPTIONS controls whether the test classes show SQLExceptions or not.
	 */
	public static boolean _SHOW_SQL_EXCEPTIONS = false;

	/**
	 * SHOW_STACK_TRACE controls whether the test classes show the stack trace for exceptions.
	 */
	public static boolean _SHOW_STACK_TRACE = false;

	/**
	 * SHOW_EXCEPTIONS controls whether the test classes show exceptions in general.
	 */
	public static boolean _SHOW_EXCEPTIONS = false;

	/**
	 * TRACE_PROGRAM_FLOW controls whether the test classes show a summary of program calls and returns.
	 */
	public static boolean _TRACE_PROGRAM_FLOW = false;

	/**
	 * TRACE_CONNECTIONS controls whether connection activity is traced.
	 */
	public static boolean _TRACE_CONNECTIONS = false;

	/**
	 * RUN_BACKGROUND_PROCESSES controls whether the system thread is activated.
	 */
	public static boolean _RUN_BACKGROUND_PROCESSES = true;
	
	/**
	 * DELETE_USER_WITH_FINES controls whether a user with unpaid fines can be deleted from the db.
	 */
	public static boolean _DELETE_USER_WITH_FINES = false;
	
	/**
	 * DELETE_USER_WITH_LOANS controls whether a user with active loans can be deleted from the db.
	 */
	public static boolean _DELETE_USER_WITH_LOANS = false;
	
	/**
	 * SQL_FILE is the properties file that contains all of the sql statements.
	 */
	private static final String SQL_FILE = "/resources/sql.properties";
	
	/**
	 * _CONFIG_FILE is the properties file that contains the configuration settings.
	 */
	private static final String _CONFIG_FILE = "/resources/config.properties";
	
	/**
	 *  ConfigProperites constructor -- the constructor is private 
	 *  so that this class MUST be instantiated through the 
	 *  getInstance method below.
	 */
	private ConfigProperties()
	{
		_URL = _WORKING_DIR + _CONFIG_FILE;
		_SQL_DIR = _WORKING_DIR + SQL_FILE;
		// _WORKING_DIR must be non-null here. The two lines above turn a null into the text "null",
		// but this line would throw. Every "/classes" is removed, so "/app/WEB-INF/classes"
		// becomes "/app/WEB-INF/logs/".
		_LOG_DIR = _WORKING_DIR.replaceAll("/classes", "") + "/logs/";
		// Each new instance resets this flag to true, because init reads no key for it.
		_RUN_BACKGROUND_PROCESSES = true;
		init();
	}
	
	/**
	 * The getInstance method returns the only instance of this class.
	 * @return ConfigProperties
	 */
	public static synchronized ConfigProperties getInstance()
	{
		if (_instance == null)
		{
			// The working directory is set only while no instance exists, so later calls cannot
			// change it. Both getInstance overloads share one instance, and whichever runs first
			// fixes every path.
			_WORKING_DIR = Utils.getWorkingDirectory();
			synchronized (ConfigProperties.class)
			{
				if (_instance == null)
				{
					_instance = new ConfigProperties();
				}
			}
		}
		return _instance;
	}
	
	
	/**
	 * The getInstance method returns the only instance of this class.
	 * @return ConfigProperties
	 */
	public static synchronized ConfigProperties getInstance(String contextRoot)
	{
		if (_instance == null)
		{
			// The given context root is used only if no instance exists yet. Otherwise it is
			// ignored and the existing instance keeps its original directories.
			_WORKING_DIR = contextRoot;
			synchronized (ConfigProperties.class)
			{
				if (_instance == null)
				{
					_instance = new ConfigProperties();
				}
			}
		}
		return _instance;
	}
	
	
	/**
	 * init() method reads the data from the resources/config.properties file and opens up 
	 * the logging file.
	 *
	 */
	private void init()
	{
		// The log file is opened before the config is read, so logging is set up even if reading
		// fails.
		Logger.TestLogger.openFile(_LOG_DIR);
		Properties p = new Properties();
		try (FileReader reader = new FileReader(_URL))
		{
			p.load(reader);
			// LAS INFORMATION
			LENGTH_OF_DAY = new Integer(p.getProperty("lengthOfDay"));
			LENGTH_OF_LOAN = new Integer(p.getProperty("lengthOfLoan"));
			LENGTH_OF_RENEWAL = new Integer(p.getProperty("lengthOfRenewal"));
			MAX_NUMBER_OF_LOANS = new Integer(p.getProperty("maxNumberofLoans"));
			MAX_NUMBER_OF_RENEWALS = new Integer(p.getProperty("maxNumberofRenewals"));
			DEFAULT_DURATION = new Integer(p.getProperty("defaultDuration"));
			LATE_FEES = new Double(p.getProperty("lateFee"));
			
			// DEBUG INFORMATION
			_LOG = new Boolean(p.getProperty("log"));
			_CREATE_TEST_DATA = new Boolean(p.getProperty("createTestData"));
			_SHOW_SQL_EXCEPTIONS = new Boolean(p.getProperty("traceSqlExceptions"));
			_SHOW_STACK_TRACE = new Boolean(p.getProperty("showStackTrace"));
			_SHOW_EXCEPTIONS = new Boolean(p.getProperty("traceAllExceptions"));
			_TRACE_PROGRAM_FLOW = new Boolean(p.getProperty("traceProgramFlow"));
			_TRACE_CONNECTIONS = new Boolean(p.getProperty("traceConnections"));
			_DELETE_USER_WITH_FINES = new Boolean(p.getProperty("deleteUserWithFines"));
			_DELETE_USER_WITH_LOANS = new Boolean(p.getProperty("deleteUserWithLoans"));			
		}
		catch(IOException e)
		{
			// On a read failure the values set so far are kept, and the rest keep their earlier or
			// default values.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * getProperty method queries the config.properties file for the
	 * specified property.
	 * @param property String
	 * @return String
	 */
	public String getProperty(String property)
	{
		// Returns null when the key is absent or the file cannot be read.
		String pValue = null;
		Properties p = new Properties();
		// The file is re-read on every call, so this sees the current file contents rather
		// than the values cached by init.
		try (FileReader reader = new FileReader(_URL))
		{
			p.load(reader);
			pValue = p.getProperty(property);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return pValue;
	}
	
	
	/**
	 * setProperty method sets the specified property and writes it back
	 * to the config file, so that the next getProperty reads it.
	 * @param key String
	 * @param value String
	 */
	public void setProperty(String key, String value)
	{
		Properties p = new Properties();
		try
		{
			FileReader reader = new FileReader(_URL);
			p.load(reader);
			p.setProperty(key, value);
			reader.close();
			FileWriter writer = new FileWriter(_URL);
			p.store(writer, null);
			writer.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * destroy method nulls the instance of this class.
	 *
	 */
	public void destroy()
	{
		// The next getInstance builds a new instance. That re-reads the config, resets the static
		// fields and may pick up a different working directory.
		_instance = null;
	}
}
