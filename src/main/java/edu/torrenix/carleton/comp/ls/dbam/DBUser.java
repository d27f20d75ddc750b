package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.admin.Role;
import edu.torrenix.carleton.comp.ls.admin.User;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Data access for the users table. Each SQL text is read from _sqlCode by key and run through the
 * DAOHelper held in _dao.
 */
public class DBUser extends DAO {
	
	/**
	 * Default Constructor
	 */
	public DBUser() {
		super.init();
		this._dao = new DAOHelper();
	}
	
	/**
	 * Alternate Constructor
	 * 
	 * @param daoHelper
	 */
	public DBUser(DAOHelper daoHelper) {
		super.init();
		// An injected helper lets callers share one helper, as getDataObject does when it hands
		// _dao to DBRole.
		this._dao = daoHelper;
	}
	
	/**
	 * Inserts the given user by delegating to the field based create.
	 * 
	 * @param object User to insert
	 * @return result of the update
	 */
	@Override
	public int create(Object object) {
		User user = (User) object;
		// The user must carry a Role. Only its numeric id is stored, not the Role object.
		return this.create(user.getUsername(), user.getPassword(), user.getGivenName(), user.getFamilyName(), user.getMiddleInitial(), user.getEmail(), user.getRole().getRoleId());
	}

	/**
	 * Inserts a user built from the given fields. A missing middle initial
	 *  is stored as null.
	 * 
	 * @return result of the update
	 */
	public int create(String username, String password, String givenName, String familyName, String middleInitial, String email, int roleId) {
		String sql = _sqlCode.getProperty("users.insert");
		
		// Argument order must match the placeholders of users.insert: username, password, given,
		// family, middle initial, email, role id.
		return _dao.executeUpdate(sql, username, password, givenName, familyName,
										middleInitial, email, roleId);
	}
	
	/**
	 * Not implemented; always returns null.
	 */
	@Override
	public Object find(Object object) {
		return null;
	}
	
	/**
	 * Finds an object based on primary key
	 * 
	 * @param primaryKey
	 * 
	 * @return Object
	 */
	@Override
	public Object findByPrimaryKey(int primaryKey) {
		String sql = _sqlCode.getProperty("users.findByUserid");
		
		// Integer.toString keeps MessageFormat from applying number grouping. Passing 1234 as a
		// number would insert "1,234" into the SQL.
		String sqlString = MessageFormat.format(sql, Integer.toString(primaryKey));
		
		// cleanUp is true because only one row is wanted. The result is null when no row matches.
		return getDataObject(_dao.executeLookup(sqlString, "users.findByPrimaryKey"), true);
	}

	/**
	 * Finds an object based on primary key
	 * 
	 * @param primaryKey
	 * @return Object
	 */
	@Override
	public Object findByPrimaryKey(String primaryKey) {
		String sql = _sqlCode.getProperty("users.findByUsername");
		
		return getDataObject(_dao.executeLookup(sql, "users.findByPrimaryKey", primaryKey), true);
	}

	@Override
	public int update(Object object) {
		User user = (User) object;
		
		//Should ensure data exists before update
		if(findByPrimaryKey(user.getUsername()) == null) {
			return 0;
		}
		
		String sql = _sqlCode.getProperty("users.update");
		
		// Username comes last because it selects the row. The fines are written as well, which is
		// how makePayment persists a payment.
		return _dao.executeUpdate(sql, user.getGivenName(), user.getFamilyName(),
										user.getMiddleInitial(), user.getEmail(), 
										user.getRole().getRoleId(), user.getFines(), user.getUsername());
	}

	/**
	 * Delete record based on Username, only if the user has no outstanding fines
	 */
	@Override
	public int delete(String primaryKey) {
		User u = (User) findByPrimaryKey(primaryKey);
		// Only users with fines of zero or less are deleted. A user owing 0.01 gives 0.
		if (u != null && u.getFines() <= 0.0) {
			return delete(u);
		}
		return 0;
	}

	/**
	 * Delete record based on numerical userid, only if the user has no outstanding fines
	 */
	@Override
	public int delete(int primaryKey) {
		User u = (User) findByPrimaryKey(primaryKey);
		if (u != null && u.getFines() <= 0.0) {
			return delete(u);
		}
		return 0;
	}

	@Override
	public int delete(Object object) {
		User user = (User) object;
		
		String sql = _sqlCode.getProperty("users.deleteByUsername");
		
		return _dao.executeUpdate(sql, user.getUsername());
	}

	@Override
	public int deleteAll() {
		String sqlString = _sqlCode.getProperty("users.deleteAll");		
		int result = _dao.execute(sqlString);
		
		TRACE(sqlString, result);
		
		return result;
	}
	
	@Override
	public int getCount() {
		String sql = _sqlCode.getProperty("users.getCount");
		return _dao.getCount(sql, "users.getCount");
	}

	/**
	 * Builds a User from the next row of the result set
	 * 
	 * @param resultSet
	 * @param cleanUp whether to close the result set afterwards
	 */
	@Override
	protected Object getDataObject(ResultSet resultSet, boolean cleanUp) {
		DBRole dbRole = new DBRole(_dao);
		User user = null;
		
		try {
			// Only the first row is read, by column position 1 to 9. Column 8 is a role id
			// resolved by a second lookup, and column 9 is the fine.
			if (resultSet.next()) {				  
				  user = new User(resultSet.getInt(1)	, 
						  		          resultSet.getString(2), 
						  		          resultSet.getString(3), 
						  		          resultSet.getString(4), 
						  		          resultSet.getString(5), 
						  		          resultSet.getString(6), 
						  		          resultSet.getString(7),			  			  
						  		          (Role) dbRole.findByPrimaryKey(resultSet.getInt(8)));

				  user.setFine(resultSet.getDouble(9));
				  
			  }
		} catch (SQLException sqle) {
				// Read errors are displayed, not thrown. The caller gets whatever user was built,
				// or null.
				ExceptionHandler.display(this, sqle);
		} 
	    finally {
	    	if(cleanUp) close(resultSet);
		}
			return user;
	}

	/**
	 * Finds users based on family name
	 * @param name family name
	 * @return ArrayList of users
	 */
	public ArrayList<Object> findByFamilyName(String name) {
		String sql = _sqlCode.getProperty("users.findByFamilyName");
		
		return super.processResultSet(_dao.executeLookup(sql, "users.findByFamilyName", name));
	}

	/**
	 * Finds users based on username
	 * @param username
	 * @return ArrayList of users
	 */
	public ArrayList<Object> findByUsername(String username) {
		String sql = _sqlCode.getProperty("users.findByUsername");
		
		return super.processResultSet(_dao.executeLookup(sql, "users.findByUsername", username));
	}
	
	/**
	 * Accepts a fine payment and applies it to a user account
	 * 
	 * @param userId
	 * @param payment
	 */
	public int makePayment(int userId, double payment) {
		int result = 0;
		
		User user = (User) findByPrimaryKey(userId);
		if (user == null)
			return result;
		// payFine changes only the in-memory user. The update call writes it back, and it returns
		// 0 if the username no longer exists.
		user.payFine(payment);
		result = update(user);
		return result;
	}

	/**
	 * Resets all fines to 0
	 */
	public int resetFines() {
		String sql = _sqlCode.getProperty("users.resetFines");
		return _dao.executeUpdate(sql);
	}

	/**
	 * @param object User to check
	 * @return true if the user has any outstanding loans
	 */
	public boolean hasOutstandingLoans(Object object) {
	 
		// Any nonzero loan count counts as outstanding.
		return getOutstandingLoans(object) != 0;
	}
	
	public int getOutstandingLoans(Object object) {
		User user = (User)object;
		
		DBLoan dbLoan = new DBLoan();
		int count = dbLoan.getCount(user);
		// A fresh DBLoan is opened per call and destroyed once the count is taken.
		dbLoan.destroy();
		
		return count;
	}
	
	/**
	 * @param object User to check
	 * @return true if the user's fines are above zero
	 */
	public boolean hasOutstandingFines(Object object) {
		double fines = getOutstandingFines(object);
		// Only strictly positive fines count, so 0.0 and negative balances give false.
		return Double.compare(fines, 0.00) > 0;
	}
	
	/**
	 * @param object User to look up
	 * @return the user's fines, or 0.0 if they could not be read
	 */
	public double getOutstandingFines(Object object) {
		User user = (User)object;
		String sql = _sqlCode.getProperty("users.getFines");
		
		try {
			double d;
			// Reads the first column of the first row. Any SQLException yields 0.0.
			ResultSet rs = _dao.executeLookup(sql, "DBUser", user.getUsername());
			rs.next();
			d = rs.getDouble(1);
			close(rs);
			return d;
		} catch(SQLException sqle) { 
			sqle.printStackTrace();
		}

		return 0.0;		
	}
	
	/**
	 * Removes the user's old loans through a stored procedure
	 * @param object User whose loans are removed
	 * @return result of the stored procedure call
	 */
	public boolean removeOldLoans(Object object) {
		User user = (User) object;
		
		String sql = _sqlCode.getProperty("loans.removeOldLoans");
		return _dao.executeStoredProcedure(sql, "users.delete.removeOldLoans", user.getUsername());
	}
}
