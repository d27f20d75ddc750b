package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.utils.ConfigProperties;
import edu.torrenix.carleton.comp.ls.utils.Debug;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.io.FileReader;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Base class of the data access objects. It loads the SQL statements and
 * holds the DAOHelper through which a subclass reaches the database.
 */
public abstract class DAO implements IDAO {

	/**
	 * The helper that runs this object's SQL.
	 */
	protected DAOHelper _dao = null;

	/**
	 * The SQL statements, keyed by name.
	 */
	protected Properties _sqlCode = null;

	/**
	 * The file the statements were last loaded from, and those statements.
	 */
	private static String _loadedFrom = null;
	private static Properties _statements = null;

	/**
	 * Loads the SQL statements from the file that ConfigProperties names;
	 * the file is read once and its statements are shared by every DAO.
	 */
	protected void init() {
		String file = ConfigProperties.getInstance()._SQL_DIR;
		// The lock is on the class because _loadedFrom and _statements are static and shared by
		// every DAO, whichever thread calls init.
		synchronized (DAO.class) {
			// The file is read again only when the configured file differs from the last one read.
			// A failed read leaves _loadedFrom unchanged, so the next init tries again.
			if (!file.equals(_loadedFrom)) {
				Properties statements = new Properties();
				try (FileReader reader = new FileReader(file)) {
					statements.load(reader);
					_loadedFrom = file;
				} catch (IOException e) {
					ExceptionHandler.display(this, "init", e);
				}
				// This is set even when the read failed, so _sqlCode is then an empty Properties
				// rather than null.
				_statements = statements;
			}
			_sqlCode = _statements;
		}
	}

	/**
	 * Closes the results and the statement that produced them.
	 *
	 * @param rs the results to close
	 */
	protected void close(ResultSet rs) {
		if (rs == null)
			return;
		try {
			// Under JDBC, closing the statement also closes its results; executeLookup leaves that
			// statement open for the caller.
			rs.getStatement().close();
		} catch (SQLException e) {
			ExceptionHandler.display(this, "close", e);
		}
	}

	/**
	 * Reads every row of the results into a list of data objects, then
	 * closes the results.
	 *
	 * @param rs the results
	 * @return the data objects
	 */
	protected ArrayList<Object> processResultSet(ResultSet rs) {
		ArrayList<Object> list = new ArrayList<Object>();
		Object obj;
		// getDataObject is called with close set to false, so the results are closed only once,
		// after the last row.
		while ((obj = getDataObject(rs, false)) != null)
			list.add(obj);
		close(rs);
		return list;
	}

	/**
	 * Hands the helper's connection back to the pool.
	 */
	public void destroy() {
		_dao.returnConnection();
	}

	/**
	 * Traces a statement and its result.
	 *
	 * @param sql the statement that was run
	 * @param result what it returned
	 */
	protected void TRACE(String sql, int result) {
		Debug.trace(this, "TRACE", sql, "returned", result);
	}

	/**
	 * Builds a data object from the next row of the results.
	 *
	 * @param rs the results
	 * @param close if true, close the results
	 * @return the data object, or null when no row is left
	 */
	protected abstract Object getDataObject(ResultSet rs, boolean close);
}
