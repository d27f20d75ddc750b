/*
 * Holds an author's given and family names, with a numeric id that only the three-argument
 * constructor sets and that has no setter.
 */
package edu.torrenix.carleton.comp.ls.book;

import java.io.Serializable;

public class Author implements Serializable {

    /**
     * Serialization version id for this class.
     */
    private static final long serialVersionUID = 1L;

    private int authorID;

    private String givenName;
    private String familyName;

    /**
     * This constructor leaves authorID at its int default of 0.
     */
    public Author(String givenName, String familyName) {
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public Author(int authorId, String givenName, String familyName) {
        this.authorID = authorId;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getAuthorID() {
        return authorID;
    }

}
