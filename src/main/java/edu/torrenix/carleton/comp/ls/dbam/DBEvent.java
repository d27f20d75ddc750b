package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.core.Event;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The DBEvent class is a Data Access Object class, following the pattern
 * defined by DAO. It is responsible for reading event data from the
 * persistent data storage into in memory Event objects.
 * All SQL is looked up from the loaded SQL properties.
 */

public class DBEvent extends DAO {

	/**
	 * Constructor for DBEvent
	 *
	 * Calls init() in superclass to load all SQL statements.
	 */
	public DBEvent() {
		super.init();
		_dao = new DAOHelper();
	}

	/**
	 * Constructor for DBEvent
	 *
	 * Accepts and stores the given helper for all of its database access.
	 *
	 * @param dao The DAOHelper used for database access.
	 */
	public DBEvent(DAOHelper dao) {
		super.init();
		_dao = dao;
	}




	/**
	 * getEvents - getter
	 * returns a List of all the events stored in the database.
	 *
	 * @return a <code>List</code> containing information
	 */
	 public ArrayList<Object> getEvents() {
		String sql = _sqlCode.getProperty("event.getEvent");
		Object obj;
		ArrayList<Object> events = new ArrayList<Object >();
		ResultSet rs = _dao.executeLookup(sql, "event.getEvent");
		// Each call advances one row. The loop stops at the first null, which is either the end of
		// the rows or an error, so a failure part-way returns the events read so far.
		while ( (obj = getDataObject(rs, false) ) != null )  {
				events.add( obj );
		}
		// Closed here because getDataObject was told not to close it.
		close(rs);
		return events;
	 }

/**
	 *	getDataObject -
	 *	Returns an event object corresponding to the record
	 *	from events to which the ResultSet is currently 
	 *	pointing.  Requires an result set.
	 *
	 *	@param rs valid ResultSet returned
	 *	@param close if true, close the results
	 */
	protected  Object getDataObject(ResultSet rs, boolean close) {
		Event event = null;
		try{
			if(rs.next())	{
				// The column order must match the Event constructor: int, int, timestamp, int,
				// then four strings.
				event = new Event(rs.getInt(1),
								rs.getInt(2),
								rs.getTimestamp(3), 	
								rs.getInt(4),
								rs.getString(5), 
								rs.getString(6), 
								rs.getString(7), 
								rs.getString(8));

			}
		}
		catch(SQLException se){
			ExceptionHandler.display(this, se);
			return event;
		}
		catch( Exception e ) {
			ExceptionHandler.display(this, e);
			return event;
		}
		finally {
			if(close) {
				close(rs);
			}
		}
		return event;
	}

	/**
	 * Null implementation.
	 */
	public int create(Object obj) {
		// All write, delete, find and count methods below return only 0 or null. Callers cannot
		// tell these from a real miss or an empty table.
		return 0;
	}

	/**
	 * Null implementation.
	 */
	public int update(Object obj) {
		return 0;
	}

	/**
	 * Null implementation.
	 *
	 * @param key The primary key to be deleted.
	 */
	public int delete(int key) {
		return 0;
	}

	/**
	 * Null implementation.
	 *
	 * @param key The primary key to be deleted.
	 * @return always 0
	 */
	public int delete(String key) {
		return 0;
	}

	/**
	 * Null implementation.
	 *
	 * @param obj an event object
	 * @return always 0
	 */
	public int delete(Object obj) {
		return 0;
	}

	/**
	 * Null implementation.
	 *
	 * @return always 0
	 */
	public int deleteAll() {
		return 0;
	}


	/**
	 * Null implementation; always returns null.
	 */
	public Object findByPrimaryKey(int pkey) {
		return null;
	}

	/**
	 * Null implementation; always returns null.
	 */
	public Object findByPrimaryKey(String pkey) {
		return null;
	}

	/**
	 * Null implementation; always returns null.
	 *
	 * @param obj the event entity to be found
	 * @return always null
	 */
	public Object find(Object obj){
		return null;
	}

	/**
	 *  Null implementation.
	 *
	 *  @return always 0
	 */
	public int getCount() {
		return 0;
	}



}
