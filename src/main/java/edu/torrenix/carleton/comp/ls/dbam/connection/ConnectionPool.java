package edu.torrenix.carleton.comp.ls.dbam.connection;

import edu.torrenix.carleton.comp.ls.utils.ConfigProperties;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Singleton that opens all connections up front and hands them out by position, using cID as the
 * next index.
 */
public final class ConnectionPool {

    /** ConnectionPool info, read in from the properties file */
    private static   String  _dbURL = null;

    private static   String _username = null;
    private static   String _password = null;
    private static   String _host = null;
    private static   String _port = null;
    private static   String _schema = null;
    private static   String _driverType = null;
    private static   String _jdbcDriver = null;
    private static   Integer _maxNumbeOfConnections = null;
    private static   ConnectionPool _instance = null;
    

    private Vector<Connection> _connectionPool= null;

    /**
     * Index of the next connection to hand out
     */
    private static int cID = 0;
    
    /**
     * The private constructor for the class which creates the Connections
     * calls setURL to form the databse url, which is supplied via a propties file
     */
    private ConnectionPool( ) {
        // setURL must run first, since it loads both the URL and the pool size from the properties
        // file.
        setURL();
        _connectionPool = new Vector<Connection>( _maxNumbeOfConnections);
        for (int i = 0; i < _maxNumbeOfConnections; i++ )
        {
        	// getDefaultConnection returns null on failure, so a failed open leaves a null slot in
        	// the pool.
        	_connectionPool.add( getDefaultConnection());
        }
     }

   
    /**
     * Returns the singleton pool, creating it on first use.
     *
     * @return ConnectionPool
     */
    public static synchronized ConnectionPool getInstance( ) {
        if (_instance == null)
            synchronized(ConnectionPool.class) {
                if (_instance == null) {
                      _instance = new ConnectionPool();
                }
            }
        

        return _instance;
    }

    /**
     * Hands out the next connection from the pool
     * @return Connection
     */
    public synchronized Connection getConnection( ) 
    {
    	// Connections must be returned. With a pool of 3, a fourth call before any return is out
    	// of range and Vector.get throws.
    	return  _connectionPool.get(cID++);
    }
    /**
     * Puts a connection back into the pool
     * @param connection Connection being returned
     * @return boolean
     */
    public synchronized boolean returnConnection( Connection connection)
    {
    	// Returns fill the slot just below cID, so the given connection lands there whichever slot
    	// it came from.
    	cID--;
    	_connectionPool.set(cID , connection);
    	
    	return true;
    }
    /**
     * Closes and removes every pooled connection and clears the singleton
     * @return boolean success or failure
     */
    public  boolean shutDown()
    {
    	// Closing runs from the last index down, so remove never shifts an element not yet
    	// visited. The first failure stops the loop and leaves the singleton set.
    	int numberOfConnections = _maxNumbeOfConnections-1;
    	while (numberOfConnections >= 0)
    	{
    		
    		try
    		{
	    		_connectionPool.get(numberOfConnections).close();
	    		_connectionPool.remove(numberOfConnections);
	    		numberOfConnections--;
    		}catch (SQLException e)
    		{
    			ExceptionHandler.display(this,e);
    			return false;
    		}
    	}
    	_connectionPool = null;
    	// Clearing the singleton makes the next getInstance build a new pool, re-reading the
    	// properties file.
    	_instance = null;
    	return true;
    }
    
    
    @Override
    public void finalize() throws Throwable{
    }

	private Connection getDefaultConnection( )
    {
		Connection conn = null;

		try {

			// Loading the driver class by name registers it with DriverManager before a connection
			// is requested.
			Class.forName(_jdbcDriver).newInstance();
			conn = DriverManager.getConnection(_dbURL, _username,	_password);
			// With auto-commit on, each statement commits by itself.
			conn.setAutoCommit(true);
		
		} catch (SQLException e) {

			ExceptionHandler.display(this,e);

		} catch (InstantiationException e) {

			/*
			 * Either The class represents an abstract class, an interface, or if
			 * the class has no nullary constructor. Or if the instantiation
			 * fails for some other reason.
			 */
			ExceptionHandler.display(this,e);

		} catch (IllegalAccessException e) {

			/*
			 * The class has nullary constructor but it's not accessible
			 */
			ExceptionHandler.display(this,e);
			
		} catch (ClassNotFoundException e) {

			/*
			 * JDBC driver cannot be found. 
			 */
			ExceptionHandler.display(this,e);
		}

		return conn;
    }

    /**
     * Opens a connection outside the pool with the caller's schema and credentials. Settings are
     * loaded only if no URL has been built yet.
     */
    public static Connection getConnection(String schema,
			String username, String password) {
		
		Connection conn = null;

		try {

			if (_dbURL == null)
				setURL();
			Class.forName(_jdbcDriver).newInstance();
			conn = DriverManager.getConnection(_driverType + "://" + _host + ":" + _port + "/" + schema,
					username, password);
			conn.setAutoCommit(true);
		
		} catch (SQLException e) {

			ExceptionHandler.display("ConnectionPool",e);

		} catch (InstantiationException e) {

			/*
			 * Either The class represents an abstract class, an interface, or if
			 * the class has no nullary constructor. Or if the instantiation
			 * fails for some other reason.
			 */
			ExceptionHandler.display("ConnectionPool",e);

		} catch (IllegalAccessException e) {

			/*
			 * The class has nullary constructor but it's not accessible
			 */
			ExceptionHandler.display("ConnectionPool",e);
			
		} catch (ClassNotFoundException e) {

			/*
			 * JDBC driver cannot be found. 
			 */
			ExceptionHandler.display("ConnectionPool",e);
		}

		return conn;
    }

    /**
     * Prints the user name and URL of the given connection
     */
    public static  boolean showConnectionInformation( Connection connection) {
		
    	try
		{
			DatabaseMetaData dbMetaData = connection.getMetaData();

			
			System.out.println(dbMetaData.getUserName());
			System.out.println(dbMetaData.getURL());

			return true;

		} catch (SQLException e)
		{
			ExceptionHandler.display("ConnectionPool",e);

		}
		return false;

	}
    public static  void showConnectionInformation( ) {
		
    	System.out.printf("Username %s\n", _username);
		

		System.out.printf("Host %s\n", _host);
		

		System.out.printf("Schema %s\n", _schema);

		System.out.printf("url %s\n", _dbURL);
		
		System.out.printf("Max Number of Connections %d\n", _maxNumbeOfConnections);

		

	}

    /**
     * Close a connection opened by the ConnectionManager
     * @param connection Connection
     * @return boolean
     */
    public static boolean closeConnection( Connection connection ) {

		try {

			connection.close();
			// This clears only the local parameter, not the caller's reference.
			connection = null;

			return true;

		} catch (SQLException e1) {
			ExceptionHandler.display("ConnectionPool",e1);
		}

		return false;

    }



    /**
     * This method reads the connection settings from the properties file
     * and forms the URL as driverType://host:port/schema
     *
     */
    private static void setURL( ) {
        
        Properties p = new Properties();

        // The file path comes from ConfigProperties. On IOException the trace is printed and the
        // fields keep their previous values.
        try (FileReader reader = new FileReader(ConfigProperties.getInstance()._URL))
		{
			p.load(reader);

			/*
			 * Read in all instance static vars
			 */

			_host = p.getProperty("host");
			_port = p.getProperty("port");
			_username = p.getProperty("username");
			_password = p.getProperty("password");
			_schema = p.getProperty("schema");
			_jdbcDriver = p.getProperty("jdbcDriver");
			_driverType = p.getProperty("driverType");
			// The key must match the file exactly as spelled. A missing key makes new Integer
			// throw NumberFormatException.
			_maxNumbeOfConnections = new Integer(p.getProperty("maxNumbeOfConnections"));

			_dbURL = "";
			
			/*
			 * The first identifier MUST be the driver type
			 */
			_dbURL += _driverType;
			
			/*
			 * A single hard coded separator
			 */
			_dbURL += "://";
			
			_dbURL += _host;
			
			/*
			 * A single hard coded separator
			 */
			_dbURL += ":";
			
			_dbURL += _port;
			
			/*
			 * A single hard coded separator
			 */
			_dbURL += "/";
			
			_dbURL += _schema;

			// Settings are printed after each load. The password is not among them.
			showConnectionInformation();
		
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Deregisters every loaded JDBC driver
     */
    public void unregisterDrivers()
    {
        Enumeration<Driver> drivers = DriverManager.getDrivers();

        while (drivers.hasMoreElements())
        {
           Driver driver = drivers.nextElement();
           try 
           {
              // Failures are ignored so the remaining drivers are still deregistered.
              DriverManager.deregisterDriver(driver);
           } catch (SQLException e){
           }
        }
    }

}
