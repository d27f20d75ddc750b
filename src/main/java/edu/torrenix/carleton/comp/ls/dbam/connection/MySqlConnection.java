package edu.torrenix.carleton.comp.ls.dbam.connection;

import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wraps one connection taken from the pool when constructed. returnConnection gives it back.
 */
public class MySqlConnection {

	protected Connection connection = null;
	private PreparedStatement preparedStatement = null;

    /**
     * Default Constructor
     *
     */
    public MySqlConnection() {
    	connection = ConnectionPool.getInstance().getConnection();
    }
    
    /**
     * Executes the given SQL as an update statement
     * 
     * @param sql SQL command to be executed
     * @return number of rows modified, or the error code on failure
     */
    public double executeSelect(String sql) {
		try (Statement statement = connection.createStatement()) {
			return statement.executeUpdate(sql);
		} catch (SQLException sqle) {
			ExceptionHandler.display(this,"executeStatement",sqle);    
			return sqle.getErrorCode();
		}
	}
    

    /**
     * Mostly used for insert and delete statements
     * 
     * @param sql SQL command to be executed
     * @return int number of rows modified, or the error code on failure
     */
    public int executeStatement(String sql) {
		try (Statement statement = connection.createStatement()) {
			return statement.executeUpdate(sql);
		} catch (SQLException sqle) {
			ExceptionHandler.display(this,"executeStatement",sqle);
			return sqle.getErrorCode();
		} 
	}
    
    /**
     * Executes an update and commits it
     * 
     * @param sql SQL command to be executed
     * @return int number of rows modified, or the error code on failure
     */
    public int executeUpdate(String sql) {
    	try (Statement statement = connection.createStatement()) {
			int rowsEffected = statement.executeUpdate(sql);
			connection.commit();
			return rowsEffected;
		} catch (SQLException sqle) {
			ExceptionHandler.display(this,"executeUpdate",sqle);    
			return sqle.getErrorCode();
		}
	}

    public PreparedStatement prepareStatement(String sql) throws Exception {
    	try {
			// Each call replaces the stored prepared statement. The exception is displayed and
			// then rethrown, so callers must handle it.
			preparedStatement = connection.prepareStatement(sql);
		} catch (SQLException sqle) {
			ExceptionHandler.display(this,"prepareStatement",sqle);
			throw sqle;
		} 
		return preparedStatement;
	}

    /**
     * Explicit write lock on a table.
     * All locks must be cleared by utilizing releaseLocks()
     * 
     * @param tableName table to lock
     * @return boolean success or failure
     */
    public boolean lockTable(String tableName) {

		// tableName is placed into the SQL text as is, so it must be a bare table name. The write
		// lock belongs to this connection's session until releaseLocks runs.
		String sql = "lock tables " + tableName + " write";		
		try (Statement stmt = connection.createStatement()) {
			stmt.execute(sql);
		} catch (SQLException sqle) {
			ExceptionHandler.display(this,"lockTable",sqle);
			return false;
		} 
		return true;
	}

    /**
     * Explicit release all table locks
     * 
     * @return boolean success or failure
     */
    public boolean releaseLocks() {

		// This releases every table lock held by this connection's session, not only one table.
		String sql = "unlock tables";		
		try (Statement stmt = connection.createStatement()) {
			stmt.execute(sql);
		} catch (SQLException sqle) {
			ExceptionHandler.display(this,"releaseLocks",sqle);
			return false;
		} 
		return true;
	}


    /**
     * Commits on the underlying connection
     * @throws SQLException
     */
    public void commit() throws SQLException {
    	connection.commit();
	}
    
    /**
     * Return the connection to the pool
     * 
     * @return boolean
     */
    public boolean returnConnection() {
		return ConnectionPool.getInstance().returnConnection(connection);
	}
    
    /**
     * Retrieves the JDBC URL
     * @return URL
     */
    public String getURL() {
		
    	try {
			return connection.getMetaData().getURL();
		} catch (SQLException sqle) {
			ExceptionHandler.display(this, "getUrl()", sqle);
		}
		
    	// null signals that the metadata could not be read.
    	return null;
	}
    
    
    
    
}
