package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.book.Item;
import edu.torrenix.carleton.comp.ls.book.Title;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The DBItem class is a Data Access Object class, following the pattern
 * defined by DAO. It is responsible for handling all communication between
 * the persistent data storage of item data, and the in memory Item objects.
 * All SQL is looked up from the loaded SQL properties.
 */

public class DBItem extends DAO {

	/**
	 * Constructor for DBItem
	 *
	 * Calls init() in superclass to load all SQL statements.
	 */
	public DBItem() {
		super.init();
		_dao = new DAOHelper();
	}

	/**
	 * Constructor for DBItem
	 *
	 * Accepts and stores the given helper for all of its database access.
	 *
	 * @param dao The DAOHelper used for database access.
	 */
	public DBItem(DAOHelper dao) {
		super.init();
		_dao = dao;
	}


	/**
	 * platform independent Object level access.
	 */
	public int create(Object obj) {
		Item i = (Item) obj;
		// Only the title's isbn is passed on; the given item's number and flags are not used.
		return create( i.getTitle().getIsbn() );
	}

	/**
	 * create - Creates a record in the database corresponding to a new item.
	 *
	 * @param isbn A <code>String</code> value.
	 * @return <code>int</code> result of the execution.
	 */
	public int create(String isbn) {
		String sql = _sqlCode.getProperty("items.insert");
		// The same isbn fills both parameters of the insert statement.
		return _dao.execute(sql, isbn, isbn);
	}

	/**
	 * platform independent Object level access.
	 */
	public int update(Object obj) {
		Item i = (Item) obj;
		// An item is keyed by isbn plus item number. If no such row exists, 0 is returned and no
		// update runs.
		if( findByPrimaryKey ( i.getTitle().getIsbn(), i.getItemNumber() ) == null ) {
		return 0;
		} else {
			String sql = _sqlCode.getProperty("items.update");
			// Parameters are bound in the order available, expired, isbn, item number.
			return _dao.executeUpdate(sql, i.isAvailable(), 
				i.isExpired(),
				i.getTitle().getIsbn(), 
				i.getItemNumber() );
		}

	}

	/**
	 * find - Queries the database for the specific item
	 * and returns the found object
	 *
	 * @param obj Item The item entity to be found
	 * @return obj Item The found item or null if not found
	 */
	public Object find(Object obj){
		Item i = (Item) obj;
		String key = i.getTitle().getIsbn();
		return findByPrimaryKey ( key, i.getItemNumber() );
	}

	/**
	 * Returns a String representation of an item identifier.
	 */
	public Object findByPrimaryKey(int pkey) {
		// No lookup happens; the key is returned as a String.
		return (pkey + "");
	}

	/**
	 * Returns an available item for the given isbn, or null if none is found.
	 */
	public Object findByPrimaryKey(String pkey) {
		// Looks up by isbn alone and returns the first item the items.findAvailableItem query
		// yields, or null.
		String sql = _sqlCode.getProperty("items.findAvailableItem");
		return getDataObject( _dao.executeLookup(sql,
								"item.findByPrimaryKey", pkey), true);	
	}


	/**
	 * findByPrimaryKey - Returns an item
	 * given the titles primary key and the item number.
	 *
	 * @param key A <code>String</code> containing the isbn
	 * @param iNum an <code>int</code> containing the item number.
	 * @return the found item, or null if not found
	 */
	public Object findByPrimaryKey ( String key, int iNum ) {
		String sql = _sqlCode.getProperty("items.findByPrimaryKey");
		return getDataObject( _dao.executeLookup(sql,
								"item.findByPrimaryKey", key, iNum), true);	

	}
	
	/**
	 * findItems- finds all of a specific titles items.
	 *
	 * @param key The primary key of a title.
	 * @return <code>ArrayList</code> of objects populated with copy items.
	 */
	public ArrayList<Object> findItems(String key) {
		String sql = _sqlCode.getProperty("items.findItems");
		Object obj;
		ArrayList<Object> items = new ArrayList<Object>();
		ResultSet rs = _dao.executeLookup(sql, "item.findItems", key);
		// Each call advances one row. The loop stops at the first null, so an error part-way
		// returns the items read so far.
		while ( (obj = getDataObject(rs, false) ) != null )  {
				items.add( obj );
		}
		close(rs);
		return items;
	}


	/**
	 * expireItem- sets a copy as expired, can not be checked out.
	 *
	 * @param item value of copy of title hit.
	 *
	 * @return <code>int</code> Number of affected row(s).
	 */
	public int expireItem(Item item) {
		// The flag is set on the caller's object before update, so it stays set even when the row
		// is missing and 0 is returned.
		item.setExpired(true);
		return update(item);
	}

	/**
	 * delete- checks to see if the item is on loan before removing it.
	 * The item is branded expired and not available for checkout.
	 *
	 * @param obj an item object
	 * @return <code>int</code> Number of affected row(s).
	 */
	public int delete(Object obj) {
		Item i = (Item) obj;
		return delete( i.getTitle().getIsbn(), i.getItemNumber() );
	}

	/**
	 * Convenience method implementation. Null implementation.
	 *
	 * @param key The primary key to be deleted.
	 */
	public int delete(int key) {
		// Items are keyed by isbn and item number together, so single-key deletes do nothing and
		// return 0.
		return 0;
	}

	/**
	 * Convenience method implementation. Null implementation.
	 *
	 * @param key The primary key to be deleted.
	 */
	public int delete(String key) {
		return 0;
	}



	/**
	 * delete- checks to see if the item is on loan before removing it.
	 * The item is branded expired and not available for checkout.
	 *
	 * @param isbn A String value. The identifier for a title.
	 * @param iNum An int value. The item number for a title.
	 * @return <code>int</code> Number of affected row(s).
	 */
	public int delete(String isbn, int iNum) {
		// The loan DAO shares this helper. Deletion is soft: the row stays, marked expired and
		// unavailable.
		DBLoan loanDAO = new DBLoan( _dao );
		// A loan found for this isbn and number blocks the delete, and 0 is returned.
		boolean notOnLoan = loanDAO.findByPrimaryKey( isbn, iNum ) == null;
		if( notOnLoan ) {
			// The item is re-read from the database, so the update writes the stored state plus
			// the two flags rather than anything else on the caller's object.
			Item item = (Item) findByPrimaryKey( isbn, iNum);
			if (item == null)
				return 0;
			item.setExpired(true);
			item.setAvailable(false);
			return update(item);
		}
		return 0;
	}

	/**
	 * deleteAll - Deletes all records in the
	 * database corresponding to items
	 *
	 * @return <code>int</code> - result of the execution
	 */
	public int deleteAll() {
		String sql = _sqlCode.getProperty("items.deleteAll");
		return _dao.execute(sql);
	}

	/**
	 *  getCount - call dao to return the number of rows in items
	 *
	 *  @return <code>int</code> - number of rows in items.
	 */
	public int getCount() {
		String sql = _sqlCode.getProperty("items.getCount");
		return _dao.getCount(sql, "item.getCount");
	}

/**
	 *	getDataObject -
	 *	Returns a item object corresponding to the record
	 *	from item to which the ResultSet is currently 
	 *	pointing.  Requires an result set.
	 *
	 *	@param rs valid ResultSet returned
	 *	@param close if true, close the results
	 */
	protected  Object getDataObject(ResultSet rs, boolean close) {
		Item item = null;
		// The title DAO is built on every call, even when no row is read, and shares the same
		// helper.
		DBTitle titleDAO = new DBTitle( _dao );

		try{
			if(rs.next())	{
				// Column 1 is the isbn used to load the Title and column 2 is the item number.
				// Columns 3 and 4 are the availability and expiry flags.
				item = new Item( (Title) titleDAO.findByPrimaryKey(rs.getString(1)),
								rs.getInt(2) );
				item.setAvailable(rs.getBoolean(3));
				item.setExpired(rs.getBoolean(4));
			}
		}
		catch(SQLException se){
            // An error after the Item is built but before both flags are set returns a partly
            // filled item rather than null.
            ExceptionHandler.display(this, se);
            return item;
        }
		catch( Exception e ) {
			ExceptionHandler.display(this, e);
			return item;
		}
		finally {
			if(close) {
				close(rs);
			}
		}
		return item;
	}

	/**
	 *	getNextItemNumber -
	 *	Returns the next item number to be used when creating a copy
	 *	of the given title.
	 *
	 *	@param isbn value of identifying isbn as referenced in titles table.
	 *	@return <code>int</code> the next item number.
	 */
	public int getNextItemNumber(String isbn) {
		String sql = _sqlCode.getProperty("items.getNextItemNumber");
		// The next number is whatever single value the items.getNextItemNumber query returns for
		// this isbn, read through the helper's count path.
		return _dao.getCount(sql, "items.getNextItemNumber", isbn);
	}

	/**
	 *	findByTitle queries items by title.
	 *
	 *	@param title The title to lookup.
	 *	@return a <code>ArrayList</code> that contains the results.
	 */
	public ArrayList<Object> findByTitle(String title) {
		String sql = _sqlCode.getProperty("items.findByTitle");
		return processResultSet(_dao.executeLookup(sql, 
									"items.findByTitle", title) );
	}

	/**
	 *	findByAuthor queries items for all books by an author.
	 *
	 *	@param author The author to lookup.
	 *	@return a <code>List</code> that contains the results.
	 */
	public ArrayList<Object> findByAuthor(String author) {
		String sql = _sqlCode.getProperty("items.findByAuthor");
		return processResultSet(_dao.executeLookup(sql, 
									"items.findByAuthor", author) );
	}

	/**
	 *	findByAuthor queries items for all books by an author id.
	 *
	 *	@param aID The id of the author to lookup.
	 *	@return a <code>List</code> that contains the results.
	 */
	public ArrayList<Object> findByAuthor(int aID) {
		String sql = _sqlCode.getProperty("items.findByAuthorId");
		sql = MessageFormat.format(sql, aID);
		return processResultSet(_dao.executeLookup(sql, 
									"items.findByAuthorId") );
	}
}
