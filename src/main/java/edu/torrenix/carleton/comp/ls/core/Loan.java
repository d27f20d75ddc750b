package edu.torrenix.carleton.comp.ls.core;

import edu.torrenix.carleton.comp.ls.admin.User;
import edu.torrenix.carleton.comp.ls.book.Item;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Represents a loan
 */
public class Loan implements Serializable {

    /**
     * Default serial version id
     */
    private static final long serialVersionUID = 1L;

    /**
	 * The ID of this loan in the database
	 */
	private int id;

    /**
     * The number of active loans
     */
    private int numOfLoans;

	/**
	 * The number of renewals for this loan
	 */
	private int numOfRenewals;

	/**
	 * The date of checkout for this loan
	 */
	private Timestamp dateOut;

	/**
	 * The date due back for this loan
	 */
	private Timestamp dateDue;

	/**
	 * The date returned for this loan
	 */
	private Timestamp dateReturned;

	/**
	 * This loan's associated user
	 */
	private User user;

	/**
	 * This loan's associated item
	 */
	private Item item;

	/**
	 * Constructs a new loan object used to search for a loan
	 *
	 * @param user The associated User
	 * @param item The associated Item
	 */
	public Loan(User user, Item item) {
		// Only user and item are set. id and numOfRenewals stay 0 and all three dates stay null,
		// so this form suits lookups rather than stored loans.
		this.user = user;
		this.item = item;
	}

	/**
	 * Constructs a new loan object
	 *
	 * @param user		    The associated User
	 * @param item			The associated Item
	 * @param numOfRenewals The number of renewals for this loan
	 * @param dateOut 		The check out date of the loan
	 * @param dateDue 		The due date of the loan
	 */
	public Loan(User user, Item item, int numOfRenewals, Timestamp dateOut,
			Timestamp dateDue) {
		// id stays 0 here; only the constructor that takes an id fills it.
		this.user = user;
		this.item = item;
		this.numOfRenewals = numOfRenewals;
		this.dateOut = dateOut;
		this.dateDue = dateDue;
	}

	/**
	 * Constructs a new loan object
	 *
	 * @param id	    	The ID of the loan
     * @param user      	The associated User
     * @param item      	The associated Item
	 * @param numOfRenewals The number of renewals for this loan
	 * @param dateOut		The check out date of the loan
	 * @param dateDue		The due date of the loan
	 */
	public Loan(int id, User user, Item item, int numOfRenewals,
			Timestamp dateOut, Timestamp dateDue) {
		// No constructor sets dateReturned. It stays null until setDateReturned is called.
		this.id = id;
		this.user = user;
		this.item = item;
		this.numOfRenewals = numOfRenewals;
		this.dateOut = dateOut;
		this.dateDue = dateDue;
	}
	
	/**
	 * Returns the quantity of active loan
	 * 
	 * @return The number of active loans
	 */
	public final int getNumOfLoans() {
		// No constructor sets numOfLoans, so it reads 0 until setNumOfLoans is called.
		return numOfLoans;
	}

	/**
	 * Sets the quantity of active loans
	 * 
	 * @param numOfLoans The number of active loans
	 */
	public final void setNumOfLoans(int numOfLoans) {
		this.numOfLoans = numOfLoans;
	}

	/**
	 * Returns the number of renewals for this loan
	 * 
	 * @return The number of renewals for this loan
	 */
	public final int getNumOfRenewals() {
		return numOfRenewals;
	}

	/**
	 * @param numOfRenewals The number of renewals for this loan
	 */
	public final void setNumOfRenewals(int numOfRenewals) {
		// There is no bounds check, so any int, including a negative one, is stored.
		this.numOfRenewals = numOfRenewals;
	}

	/**
	 * Returns the date when this loan was returned
	 * @return The date when this loan was returned
	 */
	public final Timestamp getDateReturned() {
		return dateReturned;
	}

	/**
	 * Sets the date when this loan was returned
	 * 
	 * @param dateReturned The date when this loan was returned
	 */
	public final void setDateReturned(Timestamp dateReturned) {
		this.dateReturned = dateReturned;
	}

	/**
	 * Returns the ID for this loan
	 * 
	 * @return The ID for this loan
	 */
	public final int getId() {
		return id;
	}

	/**
	 * Returns the Timestamp for when this loan was checked out
	 * 
	 * @return The Timestamp for when this loan was checked out
	 */
	public final Timestamp getDateOut() {
		return dateOut;
	}

	/**
	 * Returns the Timestamp for when this loan is due back
	 * 
	 * @return The Timestamp for when this loan is due back
	 */
	public final Timestamp getDateDue() {
		return dateDue;
	}

	/**
	 * Returns the User associated with this loan
	 * 
	 * @return The User associated with this loan
	 */
	public final User getUser() {
		return user;
	}

	/**
	 * Returns the Item associated with this loan
	 * 
	 * @return The Item associated with this loan
	 */
	public final Item getItem() {
		return item;
	}

}
