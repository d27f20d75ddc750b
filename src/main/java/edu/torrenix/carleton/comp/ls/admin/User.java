package edu.torrenix.carleton.comp.ls.admin;

/**
 * Represents a user of the library system (e.g., librarian, patron, etc.)
 */
public class User {

    /**
	 * The ID in the database for this user
	 */
	private int userId;

    /**
     * The login username for this user
     */
    private String username;

    /**
     * The login password for this user
     */
    private String password;

    /**
     * The given name (i.e., first name) of this user
     */
    private String givenName;

    /**
     * The family name (i.e., last name) of this user
     */
    private String familyName;

    /**
     * The middle initial of this user
     */
    private String middleInitial;

    /**
     * The email address of this user
     */
    private String email;
    
    /**
	 * The unpaid fines for this user
	 */
    private Double fines;

    /**
     * The role/account type of this user
     */
    private Role role;
    
    /**
     * The number of loans this user currently has
     */
    private int loans;
    
    /**
     * Constructor for class User
     * used to create a user
     * 
     * @param username The user's username
     * @param password The user's password
     * @param givenName The user's given name
     * @param familyName The user's family name
     * @param middleInitial The user's middle initial
     * @param email The user's email
     * @param role The user's role
     */
    public User(String username, String password, String givenName,
            String familyName, String middleInitial, String email, Role role) {
        super();
        // -1 marks a user built without a database ID; the other constructor takes the stored ID.
        // Neither constructor sets loans, so it starts at 0.
        this.userId = -1;
        this.username = username;
        this.password = password;
        this.givenName = givenName;
        this.familyName = familyName;
        this.middleInitial = middleInitial;
        this.email = email;
        this.role = role;
        // fines starts at 0.0 so that setFine, payFine and hasFines can unbox it without a
        // NullPointerException.
        this.fines = 0.0;
    }
    
    /**
     * Constructor for class User
     * used to return a user
     * 
     * @param userId The user's ID
     * @param username The user's username
     * @param password The user's password
     * @param givenName The user's given name
     * @param familyName The user's family name
     * @param middleInitial The user's middle initial
     * @param email The user's email
     * @param role The user's role
     */
    public User(int userId, String username, String password, String givenName,
            String familyName, String middleInitial, String email, Role role) {
        super();
        this.userId = userId;
        this.username = username;
        this.password = password;
        this.givenName = givenName;
        this.familyName = familyName;
        this.middleInitial = middleInitial;
        this.email = email;
        this.role = role;
        this.fines = 0.0;
    }
    
    /**
     * Returns this user's loans
     * 
     * @return The number of loans this user has
     */
    public final int getLoans() {
		return loans;
	}

    /**
     * Sets this user's loans
     * 
     * @param loans The number of loans this user has
     */
	public final void setLoans(int loans) {
		this.loans = loans;
	}

	/**
	 * Returns this user's id
	 * 
	 * @return This user's id
	 */
	public final int getUserId() {
		return userId;
	}

	/**
	 * Returns this user's username
	 * 
	 * @return This user's username
	 */
    public final String getUsername() {
		return username;
	}

    /**
	 * Returns this user's password
	 * 
	 * @return This user's password
	 */
	public final String getPassword() {
		return password;
	}

	/**
	 * Returns this user's given name
	 * 
	 * @return This user's given name
	 */
	public final String getGivenName() {
		return givenName;
	}

	/**
	 * Returns this user's family name
	 * 
	 * @return This user's family name
	 */
	public final String getFamilyName() {
		return familyName;
	}

	/**
	 * Returns this user's middle initial
	 * 
	 * @return This user's middle initial
	 */
	public final String getMiddleInitial() {
		return middleInitial;
	}

	/**
	 * Returns this user's email
	 * 
	 * @return This user's email
	 */
	public final String getEmail() {
		return email;
	}

	/**
	 * Returns this user's role
	 * 
	 * @return This user's role
	 */
	public final Role getRole() {
		return role;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public void setMiddleInitial(String middleInitial) {
		this.middleInitial = middleInitial;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRole(Role role) {
		this.role = role;
	}
	
	/**
     * Returns this user's fines
     * 
     * @return This user's fines
     */
	public Double getFines() {
		return fines;
	}

	/**
	 * Sets the fines for this user
	 * 
	 * @param fine The dolar amount to add to this user's fines
	 */
	public void setFine(Double fine) {
		// Adds to the running total rather than replacing it, so calling this twice with 5.0
		// leaves 10.0. A null argument throws NullPointerException when unboxed.
		fines += fine;
	}

	/**
	 * Sub fines for this user
	 * 
	 * @param fine The dolar amount to crossed off this user's fines
	 */
	public void payFine(Double fine) {
		// There is no floor at zero: paying 7.0 against a balance of 5.0 leaves -2.0, and hasFines
		// then reports no fines.
		fines -= fine;
	}

	/**
	 * Checks if this user has unpaid fines
	 * 
	 * @return True, if this user has unpaid fines. False, otherwise
	 */
	public boolean hasFines() {
		// The test is strictly greater than zero, so a balance of exactly 0.0 or a negative
		// balance counts as no fines.
		if (fines > 0.00)
			return true;
		else
			return false;
	}
}
