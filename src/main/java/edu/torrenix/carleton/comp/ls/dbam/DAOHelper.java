package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.dbam.connection.MySqlConnection;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The DAOHelper runs the SQL of the DB* classes on one pooled connection,
 * which it takes from the ConnectionPool through MySqlConnection. The values
 * handed to its methods are bound, in order, to the ? parameters of the SQL.
 */
public class DAOHelper extends MySqlConnection {

	/**
	 * Runs an insert, update or delete statement.
	 *
	 * @param sql SQL command to be executed
	 * @param values the values of its parameters
	 * @return int number of rows modified, or the error code on failure
	 */
	public int execute(String sql, Object... values) {
		// execute does not commit, so DeleteAllTest can wrap statements in START TRANSACTION and
		// ROLLBACK through it.
		return run(sql, false, values);
	}

	/**
	 * Runs an insert, update or delete statement and commits it.
	 *
	 * @param sql SQL command to be executed
	 * @param values the values of its parameters
	 * @return int number of rows modified, or the error code on failure
	 */
	public int executeUpdate(String sql, Object... values) {
		return run(sql, true, values);
	}

	private int run(String sql, boolean commit, Object[] values) {
		// The try closes the statement whether the update succeeds or fails.
		try (PreparedStatement statement = bind(connection.prepareStatement(sql), values)) {
			int rows = statement.executeUpdate();
			if (commit)
				connection.commit();
			return rows;
		} catch (SQLException sqle) {
			ExceptionHandler.display(this, commit ? "executeUpdate" : "execute", sqle);
			// On failure, the driver's error code is returned in place of a row count.
			return sqle.getErrorCode();
		}
	}

	private static <T extends PreparedStatement> T bind(T statement, Object[] values) throws SQLException {
		// JDBC numbers parameters from 1, so values[0] fills the first ?.
		for (int i = 0; i < values.length; i++)
			statement.setObject(i + 1, values[i]);
		return statement;
	}

	/**
	 * Runs a query; the caller reads and closes the results.
	 *
	 * @param sql the query
	 * @param label names the caller in error messages
	 * @param values the values of its parameters
	 * @return the results, or null if the query failed
	 */
	public ResultSet executeLookup(String sql, String label, Object... values) {
		try {
			// The statement stays open; DAO.close or getCount closes it through rs.getStatement().
			return bind(connection.prepareStatement(sql), values).executeQuery();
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
	 * @param values the values of its parameters
	 * @return the number in the first column of the first row, or 0
	 */
	public int getCount(String sql, String label, Object... values) {
		int count = 0;
		ResultSet rs = executeLookup(sql, label, values);
		// A failed query and an empty result both give 0.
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
	 * @param values the values of its parameters
	 * @return true if the procedure ran
	 */
	public boolean executeStoredProcedure(String sql, String label, Object... values) {
		try {
			// The ? parameters of a call statement bind the same way as in bind.
			CallableStatement statement = bind(connection.prepareCall(sql), values);
			statement.execute();
			statement.close();
			return true;
		} catch (SQLException sqle) {
			ExceptionHandler.display(this, label, sqle);
		}
		return false;
	}
}
