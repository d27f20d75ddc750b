package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.admin.User;
import edu.torrenix.carleton.comp.ls.book.Item;
import edu.torrenix.carleton.comp.ls.core.Loan;
import edu.torrenix.carleton.comp.ls.core.OutstandingLoans;
import edu.torrenix.carleton.comp.ls.utils.ConfigProperties;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * DB Access Object for Loans
 */
public class DBLoan extends DAO {

	/**
	 * Constructor
	 */
	public DBLoan() {
		super.init();
		_dao = new DAOHelper();
	}

	/**
	 * Constructor
	 * 
	 * @param dao
	 */
	public DBLoan(DAOHelper dao) {
		super.init();
		_dao = dao;
	}

	/**
	 * Inserts a new loan into the database. An item may be checked out provided
	 * it is available. The due date is set to the current date plus the
	 * configured length of a loan.
	 * 
	 * @param dataObject
	 * @return number of rows affected; -1 if the item is not available; -2 if
	 *         the user has fines
	 */
	public int create(Object dataObject) {
		Loan loan = (Loan) dataObject;

		// Availability is checked before fines, so an unavailable item returns -1 even when the
		// user also has fines.
		if (!loan.getItem().isAvailable())
			return -1;

		if (loan.getUser().hasFines())
			return -2;

		// The due date counts from the moment of checkout. With LENGTH_OF_LOAN 14 and
		// LENGTH_OF_DAY 86400 it is 1,209,600 seconds, so the due date is 1,209,600,000 ms after
		// now.
		long now = Calendar.getInstance().getTimeInMillis();
		// The product of the two settings is int seconds and must fit in an int. The 1000L below
		// makes the millisecond multiplication run in long.
		int length_of_loan = ConfigProperties.getInstance().LENGTH_OF_LOAN
				* ConfigProperties.getInstance().LENGTH_OF_DAY;
		long due = now + length_of_loan * 1000L;

		String sqlQuery = _sqlCode.getProperty("loans.insert");
		// The order must match the placeholders of loans.insert: user id, isbn, item number, loan
		// date, due date.
		Object[] args = new Object[] {
				Integer.toString(loan.getUser().getUserId()),
				loan.getItem().getTitle().getIsbn(),
				loan.getItem().getItemNumber(), new Timestamp(now),
				new Timestamp(due) };

		// Execute the query
		int result = _dao.executeUpdate(sqlQuery, args);

		// The item is marked unavailable only when the insert touched a row. The in-memory item is
		// changed first and then written through DBItem on the same helper.
		if (result != 0) {
			// update the item to become unavailable
			loan.getItem().setAvailable(false);
			DBItem itemDAO = new DBItem(_dao);
			itemDAO.update(loan.getItem());
		}

		return result;
	}

	/**
	 * Finds a loan matching the passed in object with all of its primary fields
	 * set.
	 * 
	 * @param dataObject
	 *            a Loan containing the primary fields set
	 * @return a matching Loan if found; null otherwise
	 */
	public Object find(Object dataObject) {
		Loan loan = (Loan) dataObject;
		// Only the id of the passed loan is used; its other fields are ignored.
		return findByPrimaryKey(loan.getId());
	}

	public Object findByPrimaryKey(String primaryKey) {
		// A non-numeric or null key throws NumberFormatException here.
		return findByPrimaryKey(Integer.parseInt(primaryKey));
	}

	/**
	 * @param primaryKey
	 *            the loan id of the loan
	 * @return the matching loan if found; null otherwise
	 */
	public Object findByPrimaryKey(int primaryKey) {
		String sqlQuery = _sqlCode.getProperty("loans.findByPrimaryKey");
		// The id is turned into a String first so MessageFormat inserts the digits as they are,
		// without locale grouping such as "1,234".
		Object[] args = new Object[] { Integer.toString(primaryKey) };
		String sql = MessageFormat.format(sqlQuery, args);

		ResultSet rs = _dao.executeLookup(sql, "loan.findByPrimaryKey");
		// At most one row is read, and the result set is closed afterwards.
		return getDataObject(rs, true);
	}

	/**
	 * Finds an outstanding loan for a given isbn and item number
	 * 
	 * @param isbn
	 * @param itemNumber
	 * @return the matching loan if found; null otherwise
	 */
	public Object findByPrimaryKey(String isbn, int itemNumber) {
		String sqlQuery = _sqlCode.getProperty("loans.findOutstandingLoan");
		Object[] args = new Object[] { isbn, itemNumber };

		ResultSet rs = _dao.executeLookup(sqlQuery, "loan.findOutstandingLoan", args);
		return getDataObject(rs, true);
	}

	/**
	 * Renews a loan: sets a new due date and increments the renewal count.
	 * 
	 * @param dataObject
	 * @return the number of rows affected
	 */
	public int update(Object dataObject) {
		Loan loan = (Loan) dataObject;
		// The renewal count comes from the passed loan, not from the stored row.
		int numberOfRenewals = loan.getNumOfRenewals() + 1;

		String sqlQuery = _sqlCode.getProperty("loans.update");
		long now = Calendar.getInstance().getTimeInMillis();
		int length_of_renewal = ConfigProperties.getInstance().LENGTH_OF_RENEWAL
				* ConfigProperties.getInstance().LENGTH_OF_DAY;
		// The new due date counts from now, not from the old due date. With LENGTH_OF_RENEWAL 7 it
		// is 604,800 seconds later.
		long dueDate = now + length_of_renewal * 1000L;
		// The order must match the placeholders of loans.update: due date, renewal count, loan id.
		Object[] args = new Object[] { new Timestamp(dueDate), // duedate
				numberOfRenewals, // renewal_count
				Integer.toString(loan.getId()) }; // loanid
		String sql = MessageFormat.format(sqlQuery, args);
		return _dao.executeUpdate(sql);
	}

	/**
	 * @param primaryKey
	 * @return the number of rows affected by this delete
	 */
	public int delete(String primaryKey) {
		return delete(Integer.parseInt(primaryKey));
	}

	/**
	 * Deletes an object with all of the primary fields set from the database.
	 * 
	 * @return the number of rows affected by this delete
	 */
	public int delete(Object dataObject) {
		Loan loan = (Loan) dataObject;
		return delete(loan.getId());
	}

	/**
	 * Deletes an object with the given primary key
	 * 
	 * @param primaryKey
	 * @return the number of rows affected by this delete
	 */
	public int delete(int primaryKey) {
		String sqlQuery = _sqlCode.getProperty("loans.deleteByLoanid");
		Object[] args = new Object[] { primaryKey };
		String sql = MessageFormat.format(sqlQuery, args);
		return _dao.executeUpdate(sql);

	}

	/**
	 * Deletes the loan for the given isbn and item number
	 * 
	 * @param isbn
	 * @param item_number
	 * @return the number of rows affected by this delete
	 */
	public int delete(String isbn, int item_number) {
		String sqlQuery = _sqlCode.getProperty("loans.deleteByPrimaryKey");
		Object[] args = new Object[] { isbn, item_number };
		return _dao.executeUpdate(sqlQuery, args);
	}

	/**
	 * delete all rows from the database (ie. initial setup)
	 * 
	 * @return the number of rows affected
	 */
	public int deleteAll() {
		String sqlQuery = _sqlCode.getProperty("loans.deleteAll");
		return _dao.execute(sqlQuery);
	}

	/**
	 * gets a count of the total number of rows in the db
	 * 
	 * @return the number of loans
	 */
	public int getCount() {

		String sqlQuery = _sqlCode.getProperty("loans.getCount");
		return _dao.getCount(sqlQuery, "loan.getCount");
	}

	/**
	 * Builds a Loan from the next row of the result set.
	 * 
	 * @param rs
	 * @param close
	 *            whether to close the result set afterwards
	 * @return the loan, or null if there is no further row
	 */
	protected Object getDataObject(ResultSet rs, boolean close) {

		DBItem itemDAO = new DBItem(_dao);
		DBUser userDAO = new DBUser(_dao);

		Loan loan = null;

		try {
			// Only one row is consumed per call. Callers pass close=false and call again to walk
			// the remaining rows.
			if (rs.next()) {
				User user = (User) userDAO.findByPrimaryKey(rs.getInt(2));
				Item item = (Item) itemDAO.findByPrimaryKey(rs.getString(3),
						rs.getInt(4));
				loan = new Loan(rs.getInt(1), user, item, rs.getInt(5),
						rs.getTimestamp(6), rs.getTimestamp(7));
				loan.setNumOfRenewals(rs.getInt(5));
				loan.setDateReturned(rs.getTimestamp(8));
			}
		} catch (SQLException e) {
			ExceptionHandler.display(this, "getDataObject", e);
		}
		// This runs after an SQLException too, so the result set is closed even when null is
		// returned.
		if (close) {
			close(rs);
		}
		return loan;
	}

	/**
	 * @param dataObject
	 *            the user
	 * @return the number of loans of the user
	 */
	public int getCount(Object dataObject) {
		User user = (User) dataObject;

		String sqlQuery = _sqlCode.getProperty("loans.getUserCount");
		Object[] args = new Object[] { Integer.toString(user.getUserId()) };
		String sql = MessageFormat.format(sqlQuery, args);

		return _dao.getCount(sql, sql);
	}

	/**
	 * @return an ArrayList which contains information about each user who
	 *         currently has items on loan.
	 */
	public ArrayList<Object> getOutstandingLoans() {
		long now = Calendar.getInstance().getTimeInMillis();

		String sqlQuery = _sqlCode
				.getProperty("loans.countOutstandingLoansGroupByUser");
		// The current time is passed so the query can tell which loans are outstanding as of now.
		// Each row gives a user id and that user's count of outstanding items.
		Object[] args = new Object[] { new Timestamp(now) };
		String sql = MessageFormat.format(sqlQuery, args);

		ResultSet rs = _dao.executeLookup(sql,
				"loans.countOutstandingLoansGroupByUser");

		ArrayList<Object> outstandingLoans = new ArrayList<Object>();
		try {
			while (rs.next()) {
				outstandingLoans.add(new OutstandingLoans(rs.getInt(1), rs
						.getInt(2)));
			}
		} catch (SQLException e) {
			ExceptionHandler.display(this, "getOutstandingLoans", e);
		}
		// After an SQLException, the rows read up to that point are still returned.
		close(rs);

		return outstandingLoans;
	}

	/**
	 * @param dataObject
	 * @return an ArrayList contain all of the outstanding loans
	 *         <code>user</code> currently has.
	 */
	public ArrayList<Object> getOutstandingLoans(Object dataObject) {
		User user = (User) dataObject;
		return getOutstandingLoans(user.getUserId());
	}

	/**
	 * @param userId
	 * @return an ArrayList containing all of the outstanding loans a user,
	 *         identified by <code>userId</code>, has
	 */
	public ArrayList<Object> getOutstandingLoans(Integer userId) {
		ArrayList<Object> list = new ArrayList<Object>();
		String sqlQuery = _sqlCode.getProperty("loans.findOutstandingLoans");
		// A null userId throws NullPointerException on unboxing.
		Object[] args = new Object[] { Integer.toString(userId) };
		String sql = MessageFormat.format(sqlQuery, args);

		ResultSet rs = _dao.executeLookup(sql, "loan.getOutstandingLoans");

		Object obj = null;

		// The loop stops at the first null, which also covers a row that failed with an
		// SQLException.
		while ((obj = getDataObject(rs, false)) != null)
			list.add(obj);

		close(rs);

		return list;
	}

	/**
	 * Returns the item of the loan with the given id to the library.
	 * 
	 * @param loanId
	 *            the id of the loan to return
	 * @return the number of rows affected; 0 if the loan does not exist
	 */
	public int returnItem(int loanId) {
		Loan loan = (Loan) findByPrimaryKey(loanId);

		// Here a missing loan gives 0, the same value as "no rows affected".
		if (loan == null)
			return 0;

		return returnItem(loan);
	}

	/**
	 * This method should only be called after a loan has been created. Sets
	 * the return date to the date today, fines the user if the loan is overdue
	 * and makes the item available again. Note that this method does not call
	 * delete; it simply updates the table with the returned date.
	 * 
	 * @param dataObject
	 *            the loan to return
	 * @return the number of rows affected; 0 if the loan does not exist or
	 *         was returned already
	 */
	public int returnItem(Object dataObject) {

		Loan loan = (Loan) dataObject;
		// The stored row decides whether the loan exists and is still open. The due date, user and
		// item are taken from the passed loan.
		Loan stored = (Loan) findByPrimaryKey(loan.getId());

		if (stored == null || stored.getDateReturned() != null)
			return 0;

		long now = Calendar.getInstance().getTimeInMillis();

		// The loan is overdue only when now is strictly past the due date. The user's fine is then
		// set to LATE_FEES and written before the loan row is touched.
		if (now > loan.getDateDue().getTime()) {
			//item is overdue
			loan.getUser().setFine(ConfigProperties.getInstance().LATE_FEES);

			DBUser userDAO = new DBUser(_dao);
			userDAO.update(loan.getUser());
		}

		// The query from loans.renewLoan is the one used here to record the return date. Its
		// arguments are the return time and the loan id.
		String sqlQuery = _sqlCode.getProperty("loans.renewLoan");
		Object[] args = new Object[] { new Timestamp(now),
				Integer.toString(loan.getId()) };
		String sql = MessageFormat.format(sqlQuery, args);

		// updates item return status
		loan.getItem().setAvailable(true);
		DBItem itemDAO = new DBItem(_dao);
		itemDAO.update(loan.getItem());
		// update the loan
		return _dao.executeUpdate(sql);
	}

	/**
	 * Renews the loan with the given id.
	 * 
	 * @param loanId
	 *            the id of the loan to renew
	 * @return the outcome of the renewal; 0 if the loan does not exist
	 */
	public int renewItem(int loanId) {
		Loan loan = (Loan) findByPrimaryKey(loanId);

		// This overload gives 0 for a missing loan, while the Object overload gives -1.
		if (loan == null)
			return 0;

		return renewItem(loan);
	}

	/**
	 * Checks if this loan can be renewed. If so, renews it. Otherwise, returns
	 * meaningful messages as follows: -1 if the loan does not exist; -2 if the
	 * item has max number of loans; -3 if renewed max number of times; -4 if
	 * user has fines; -5 if the loan is overdue; otherwise the result of the
	 * update
	 * 
	 * @return the outcome of renewal
	 */
	public int renewItem(Object dataObject) {

		Loan loan = (Loan) dataObject;
		Loan retrievedLoan = (Loan) findByPrimaryKey(loan.getId());

		// The checks run in order and the first failing one decides the code. The loan and renewal
		// limits use the stored row, while fines and the overdue check use the passed loan. A
		// count equal to the configured maximum blocks the renewal.
		if (retrievedLoan == null)
			return -1;
		else if (retrievedLoan.getNumOfLoans() == ConfigProperties.getInstance().MAX_NUMBER_OF_LOANS)
			return -2;
		else if (retrievedLoan.getNumOfRenewals() == ConfigProperties
				.getInstance().MAX_NUMBER_OF_RENEWALS)
			return -3;
		else if (loan.getUser().hasFines())
			return -4;
		else if (isOverDue(loan))
			return -5;
		else
			return update(dataObject);
	}

	/**
	 * @return true if the due date of the loan has passed
	 */
	private boolean isOverDue(Object dataObject) {
		Loan loan = (Loan) dataObject;
		Timestamp date_due = loan.getDateDue();
		Timestamp curDate = new Timestamp(Calendar.getInstance().getTimeInMillis());
		// At the exact due instant the loan is not yet overdue.
		return curDate.after(date_due);
	}

	/**
	 * Calculate current fines for every user with outstanding loans and update
	 * each user's fine.
	 */
	public void setFines() {
		// Only users returned by the grouped outstanding-loans query are visited. Users with
		// nothing outstanding keep their current fine.
		ArrayList<Object> listOfOutstandingLoans = getOutstandingLoans();
		DBUser userDAO = new DBUser(_dao);

		for (Object o : listOfOutstandingLoans) {
			OutstandingLoans ol = (OutstandingLoans) o;
			// calculate the fine
			Double fine = ol.getNumberOfOutstandingItems()
					* ConfigProperties.getInstance().LATE_FEES;
			// update the user
			User user = (User) userDAO.findByPrimaryKey(ol.getUserId()
					.intValue());
			// Example: 3 outstanding items with LATE_FEES 0.5 set the user's fine to 1.5.
			user.setFine(fine);
			userDAO.update(user);
		}
	}
}
