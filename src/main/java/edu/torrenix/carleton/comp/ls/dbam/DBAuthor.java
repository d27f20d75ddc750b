package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.book.Author;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The DBAuthor class is a Data Access Object class, following the pattern
 * defined by DAO. It is responsible for handling all communication between
 * the persistent data storage of author data, and the in memory Author objects.
 * All SQL is looked up from the loaded SQL properties.
 */

public class DBAuthor extends DAO {

	/**
	 * Constructor for DBAuthor
	 *
	 * Calls init() in superclass to load all SQL statements.
	 */
	public DBAuthor() {
		// Both constructors load the SQL properties first. This one builds its own helper, while
		// the other shares the one it is given.
		super.init();
		_dao = new DAOHelper();
	}

	/**
	 * Constructor for DBAuthor
	 *
	 * Accepts and stores the given helper for all of its database access.
	 *
	 * @param dao The DAOHelper used for database access.
	 */
	public DBAuthor(DAOHelper dao) {
		super.init();
		_dao = dao;
	}

	/**
	 * platform independent Object level access.
	 */
	public int create(Object obj) {
		Author a = (Author) obj;
		// A non-Author argument throws ClassCastException here.
		return create( a.getGivenName(), a.getFamilyName() );
	}


	/**
	 * create - Creates a record in the database corresponding to a new author.
	 *
	 * @param firstName A <code>String</code> value indicating the first name of the author.
	 * @param lastName A <code>String</code> value indicating the last name of the author.
	 * @return <code>int</code> Number of affected row(s).
	 */
	public int create(String firstName, String lastName) {
		String sql = _sqlCode.getProperty("authors.insert");
		return _dao.executeUpdate(sql, firstName, lastName);
	}

	/**
	 * platform independent Object level access.
	 */
	public int update(Object obj) {
		Author a = (Author) obj;
		// Existence is checked first, so an unknown ID returns 0 without running the update, at
		// the cost of one extra lookup.
		if( findByPrimaryKey( a.getAuthorID()) == null ) {
				return 0;
		} else {
		String sql = _sqlCode.getProperty("authors.update");
		// Parameters are bound in the order given name, family name, then ID as a string.
		return _dao.executeUpdate(sql, a.getGivenName(),
						a.getFamilyName(), 
						Integer.toString(a.getAuthorID()));
		}
	}


	/**
	 * delete- Deletes a record in the database corresponding to 
	 * the supplied author object.
	 *
	 * @param obj an author object
	 * @return <code>int</code> Number of affected row(s).
	 */
	public int delete(Object obj) {
		Author a = (Author) obj;
		return delete( a.getAuthorID() );
	}

	/**
	 * delete- Deletes a record in the database corresponding to 
	 * the supplied author key.
	 *
	 * @param key the author's primary key as a string
	 * @return <code>int</code> Number of affected row(s).
	 */
	public int delete(String key) {
		// A non-numeric key throws NumberFormatException, and no default is used.
		int pkey = Integer.parseInt(key);
		return delete(pkey);
	}

	/**
	 * Convenience method implementation. Passes given key to dbms as is
	 *
	 * @param key The primary key to be deleted.
	 */
	public int delete(int key) {
		String sql = _sqlCode.getProperty("authors.delete");
		// The key is turned into a string first because MessageFormat formats a raw int with
		// locale grouping, for example 12345 as 12,345, which would corrupt the SQL.
		sql = MessageFormat.format(sql, Integer.toString(key) );
		return _dao.executeUpdate( sql );
	}

	/**
	 * deleteAll - Deletes all records in the
	 * database corresponding to authors
	 *
	 * @return <code>int</code> - result of the execution
	 */
	public int deleteAll() {
		String sql = _sqlCode.getProperty("authors.deleteAll");
		return _dao.execute(sql);
	}

		/**
		 * find - Queries the database for the specific author
		 * and returns the found object
		 *
		 * @param obj author The author entity to be found
		 * @return obj author The found author or null if not found
		 */
		public Object find(Object obj){
			Author a = (Author) obj;
			return findByPrimaryKey ( a.getAuthorID() );
		}

	/**
	 * Returns an Integer representation of an author identifier.
	 */
	public Object findByPrimaryKey(String pkey) {
		// Only parses the key: no database lookup happens, and an Integer rather than an Author is
		// returned. Non-numeric input throws NumberFormatException.
		return Integer.parseInt( pkey );
	}


	/**
	 * findByPrimaryKey - Returns an author
	 * given the authors primary key from the
	 * database.
	 *
	 * @param pkey A <code>int</code> containing the primary key
	 * @return <code>Object</code>
	 */

	public Object findByPrimaryKey ( int pkey ) {
		String sql = _sqlCode.getProperty("authors.findByPrimaryKey");
		// This uses the same string conversion as delete(int), so large IDs carry no grouping
		// separators.
		sql = MessageFormat.format(sql, Integer.toString(pkey) );
		// close is true because only one row is read.
		return getDataObject( _dao.executeLookup(sql,
								"author.findByPrimaryKey"), true);	

	}


	/**
	 *  getCount - call dao to return the number of rows in authors
	 *
	 *  @return <code>int</code> - number of rows in authors.
	 */
	public int getCount() {
		String sql = _sqlCode.getProperty("authors.getCount");
		return _dao.getCount(sql, "author.getCount");
	}

	/**
	 *	getDataObject -
	 *	Returns an author object corresponding to the record
	 *	from authors to which the ResultSet is currently 
	 *	pointing.  Requires an result set.
	 *
	 *	@param rs valid ResultSet returned
	 *	@param close if true, close the results
	 */
	protected  Object getDataObject(ResultSet rs, boolean close) {
		Author author = null;

		try{
			// Only the next row is read, with columns ID, given name, family name in that order.
			// No row gives null.
			if(rs.next())	{
				author = new Author(rs.getInt(1),
									rs.getString(2),
									rs.getString(3) );
			}
		}
		catch(SQLException se){
			// Every exception here happens before author is assigned, so a failure returns null,
			// just like no match. The finally block still closes the set when close is true.
			ExceptionHandler.display(this, se);
			return author;
		}
		catch( Exception e ) {
			ExceptionHandler.display(this, e);
			return author;
		}
		finally {
			// Callers reading many rows pass false so the set stays open between calls.
			if(close) {
				close(rs);
			}
		}
		return author;
	}

	/**
	 *	findByFamilyName -
	 *	Returns a List of authors with the given family name.
	 *
	 *	@param lname A <code>String</code> containing the family name of the author
	 */
	public ArrayList<Object> findByFamilyName(String lname) {
		String sql = _sqlCode.getProperty("authors.findByFamilyName");
		return processResultSet(_dao.executeLookup(sql, 
									"authors.findByFamilyName", lname) );
	}


	/**
	 * getListOfAuthors - getter
	 * returns a List of all the authors stored in the database.
	 *
	 * @return a <code>List</code> containing information
	 */
	public ArrayList<Object> getListOfAuthors() {
		String sql = _sqlCode.getProperty("authors.getList");
		return processResultSet(_dao.executeLookup(sql, 
									"authors.getListOfAuthors") );
	}
}
