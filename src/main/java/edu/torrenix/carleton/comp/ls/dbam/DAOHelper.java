package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.dbam.connection.MySqlConnection;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The DAOHelper runs the SQL of the DB* classes on one pooled connection,
 * which it takes from the ConnectionPool through MySqlConnection.
 */
public class DAOHelper extends MySqlConnection {

	/**
	 * Runs an insert, update or delete statement.
	 *
	 * @param sql SQL command to be executed
	 * @return int number of rows modified
	 */
	public int execute(String sql) {
		return executeStatement(sql);
	}

	/**
	 * Runs a query; the caller reads and closes the results.
	 *
	 * @param sql the query
	 * @param label names the caller in error messages
	 * @return the results, or null if the query failed
	 */
	public ResultSet executeLookup(String sql, String label) {
		try {
			return connection.createStatement().executeQuery(sql);
		} catch (SQLException sqle) {
			ExceptionHandler.display(this, label, sqle);
		}
		return null;
	}

	/**
	 * Runs a query that selects a single number.
	 *
	 * @param sql the query
	 * @param label names the caller in error messages
	 * @return the number in the first column of the first row, or 0
	 */
	public int getCount(String sql, String label) {
		int count = 0;
		ResultSet rs = executeLookup(sql, label);
		if (rs == null)
			return count;
		try {
			if (rs.next())
				count = rs.getInt(1);
			rs.getStatement().close();
		} catch (SQLException sqle) {
			ExceptionHandler.display(this, label, sqle);
		}
		return count;
	}

	/**
	 * Calls a stored procedure.
	 *
	 * @param sql the call statement
	 * @param label names the caller in error messages
	 * @return true if the procedure ran
	 */
	public boolean executeStoredProcedure(String sql, String label) {
		try {
			CallableStatement statement = connection.prepareCall(sql);
			statement.execute();
			statement.close();
			return true;
		} catch (SQLException sqle) {
			ExceptionHandler.display(this, label, sqle);
		}
		return false;
	}
}
