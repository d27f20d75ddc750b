package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.book.Author;
import edu.torrenix.carleton.comp.ls.book.Publisher;
import edu.torrenix.carleton.comp.ls.book.Title;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * This class represents a title's DAO object
 */
public class DBTitle extends DAO {
	/**
	 * Constructor
	 */
	public DBTitle() {
		super.init();
		_dao = new DAOHelper();
	}

	/**
	 * Constructor
	 */
	public DBTitle(DAOHelper dao) {
		super.init();
		_dao = dao;
	}

	public int create(Object dataObject) {
		Title title = (Title) dataObject;
		return create(title.getIsbn(), title.getTitle(), 
				title.getAuthor(), title.getPublisher(),
				title.getYearPublished());
	}

	/**
	 * Adds a title to the database
	 * 
	 * @param isbn
	 * @param title
	 * @param author
	 * @param publisher
	 * @param yearPublished
	 * @return the number of rows affected
	 */
	public int create(String isbn, String title, Author author,
			Publisher publisher, int yearPublished) {

		String sqlQuery = _sqlCode.getProperty("titles.insert");
		Object[] args = new Object[] { isbn, title, 
				Integer.toString(author.getAuthorID()), 
				Integer.toString(publisher.getPublisherID()),
				Integer.toString(yearPublished) };

		return _dao.executeUpdate(sqlQuery, args);
	}

	public int update(Object dataObject) {
		Title title = (Title) dataObject;

		/**
		 * A title cannot be retrieved for update if it does not exist in the
		 * database
		 */
		if (findByPrimaryKey(title.getIsbn()) == null)
			return 0;

		// updates title table
		String sqlQuery = _sqlCode.getProperty("titles.update");
		// The order must match the placeholders of titles.update, with the isbn last to select the
		// row.
		Object[] args = new Object[] { title.getTitle(), 
				Integer.toString(title.getAuthor().getAuthorID()), 
				Integer.toString(title.getPublisher().getPublisherID()),
				Integer.toString(title.getYearPublished()), 
				title.getIsbn() };
		return _dao.executeUpdate(sqlQuery, args);
	}

	/**
	 * @param dataObject
	 * @return the matching title if found; null otherwise
	 */
	public Object find(Object dataObject) {
		Title title = (Title) dataObject;
		return findByPrimaryKey(title.getIsbn());
	}

	/**
	 * Titles are keyed by isbn; lookup by an int key is not supported.
	 * 
	 * @param primaryKey
	 * @return always false
	 */
	public Object findByPrimaryKey(int primaryKey) {
		return false;
	}

	/**
	 * @param primaryKey
	 *            the isbn of the title
	 * @return the matching title if found; null otherwise
	 */
	public Object findByPrimaryKey(String primaryKey) {
		String sqlQuery = _sqlCode.getProperty("titles.findByPrimaryKey");
		// The isbn goes to the helper as an argument rather than being formatted into the SQL
		// text.
		Object[] args = new Object[] { primaryKey };

		ResultSet resultSet = _dao.executeLookup(sqlQuery,
				"title.findByPrimaryKey", args);
		return getDataObject(resultSet, true);
	}

	/**
	 * Titles are keyed by isbn; deletion by an int key is not supported.
	 * 
	 * @param primaryKey
	 * @return always 0
	 */
	public int delete(int primaryKey) {
		return 0;
	}

	public int delete(Object dataObject) {
		Title title = (Title) dataObject;
		return delete(title.getIsbn());
	}

	/**
	 * Deletes a title from the database
	 * 
	 * @param primaryKey
	 *            the isbn of the book to be deleted
	 * @return the number of rows affected
	 */
	public int delete(String primaryKey) {
		// remove the expired items of this title first
		String sqlQuery = _sqlCode.getProperty("titles.deleteExpiredItems");
		Object[] args = new Object[] { primaryKey };
		// The row count of this delete is discarded, so the returned value counts title rows only.
		_dao.executeUpdate(sqlQuery, args);

		sqlQuery = _sqlCode.getProperty("titles.delete");
		args = new Object[] { primaryKey };
		
		return _dao.executeUpdate(sqlQuery, args);
	}

	/**
	 * Deletes all loans and then all titles.
	 * 
	 * @return the number of rows affected
	 */
	public int deleteAll() {
		
		// Loans are cleared before titles, on the same helper. Only the count from the titles
		// delete is returned.
		DBLoan dbLoan = new DBLoan(_dao); 
		dbLoan.deleteAll();
		
		String sql = _sqlCode.getProperty("titles.deleteAll");
		return _dao.execute(sql);
	}

	/**
	 * @return the number of titles
	 */
	public int getCount() {
		String sql = _sqlCode.getProperty("titles.getCount");
		return _dao.getCount(sql, "title.getCount");
	}

	/**
	 * Expected columns: 1 isbn, 2 title, 3 author id, 4 publisher id, 5 year published, 6 a
	 * double. Each row costs one author lookup and one publisher lookup.
	 */
	protected Object getDataObject(ResultSet resultSet, boolean close) {
		Title title = null;
		DBAuthor dbAuthor = new DBAuthor(_dao);
		DBPublisher dbPublisher = new DBPublisher(_dao);

		try {
			if (resultSet.next()) {
				title = new Title(
						resultSet.getString(1), 
						resultSet.getString(2),
						(Author) dbAuthor.findByPrimaryKey(resultSet.getInt(3)),
						(Publisher) dbPublisher.findByPrimaryKey(resultSet.getInt(4)), 
						resultSet.getInt(5),
						resultSet.getDouble(6));
			}
		} catch (SQLException e) {
			ExceptionHandler.display(this, e);
		} catch (Exception e) {
			ExceptionHandler.display(this, e);
		} finally {
			// The finally block closes the result set on every path when close is true.
			if (close) {
				close(resultSet);
			}
		}

		return title;
	}

	/**
	 * Adds a title to the database with the year published set to 2014
	 * 
	 * @param isbn
	 * @param title
	 * @param authorId
	 * @param publisherId
	 * @return the number of rows affected
	 */
	public int create(String isbn, String title, int authorId, int publisherId) {

		String sqlQuery = _sqlCode.getProperty("titles.insert");
		Object[] args = new Object[] { isbn, title, 
				Integer.toString(authorId), Integer.toString(publisherId), 
				"2014" };

		return _dao.executeUpdate(sqlQuery, args);
	}

	/**
	 * 
	 * @param fName
	 *            the family name of the author
	 * @return the titles of all authors with that family name
	 */
	public ArrayList<Object> findByAuthor(String fName) {

		DBAuthor dbAuthor = new DBAuthor(_dao);
		// If no author has this family name the result is empty. Otherwise one query runs per
		// author, and titles are appended in author order.
		ArrayList<Object> listOfAuthors = dbAuthor.findByFamilyName(fName);
		ArrayList<Object> listOfTitles = new ArrayList<Object>();

		for (Object o : listOfAuthors) {
			String sqlQuery = _sqlCode.getProperty("titles.findByAuthorId");
			Object[] args = new Object[] { Integer
					.toString(((Author) o).getAuthorID()) };
			String sql = MessageFormat.format(sqlQuery, args);
			ResultSet rs = _dao.executeLookup(sql, "titles.findByAuthorId");
			listOfTitles.addAll(super.processResultSet(rs));
		}
		return listOfTitles;
	}

	/**
	 * 
	 * @param authorId
	 * @return the titles of the author
	 */
	public ArrayList<Object> findByAuthor(int authorId) {
		String sqlQuery = _sqlCode.getProperty("titles.findByAuthorId");
		Object[] args = new Object[] { Integer.toString(authorId) };
		String sql = MessageFormat.format(sqlQuery, args);
		ResultSet resultSet = _dao.executeLookup(sql, "titles.findByAuthorId");
		return super.processResultSet(resultSet);
	}

	/**
	 * 
	 * @param substring
	 * @return the matching titles
	 */
	public ArrayList<Object> findByTitle(String substring) {
		String sqlQuery = _sqlCode.getProperty("titles.findByTitle");
		Object[] args = new Object[] { substring };
		ResultSet resultSet = _dao.executeLookup(sqlQuery, "titles.findByTitle", args);
		return super.processResultSet(resultSet);
	}
	
	/**
	 * 
	 * @param isbn
	 * @return the number of available items of the title
	 */
	public int getNumberOfAvailableItems(String isbn) {
		String sqlQuery = _sqlCode.getProperty("titles.getNumberOfAvailableItems");
		Object[] args = new Object[] { isbn };
		// The count covers only available items, whereas getTotalNumberOfItems counts all items of
		// the title.
		return _dao.getCount(sqlQuery, 
						"title.getNumberOfAvailableItems", args);
	}
	
	/**
	 * 
	 * @param isbn
	 * @return the total number of items of the title
	 */
	public int getTotalNumberOfItems(String isbn) {
		String sqlQuery = _sqlCode.getProperty("titles.getTotalNumberOfItems");
		Object[] args = new Object[] { isbn };
		return _dao.getCount(sqlQuery, 
						"title.getTotalNumberOfItems", args);
	}
}
