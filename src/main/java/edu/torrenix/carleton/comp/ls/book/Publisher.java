/*
 * Holds a publisher's id and name as read from the database; the tests create one with id 0 and
 * read the assigned id back by name.
 */
package edu.torrenix.carleton.comp.ls.book;

import java.io.Serializable;

public class Publisher implements Serializable {

    private static final long serialVersionUID = 1L;

    private int publisherID;
    private String name;

    public Publisher(int publisherID, String name) {
        this.publisherID = publisherID;
        this.name = name;
    }

    public int getPublisherID() {
        return publisherID;
    }

    public String getName() {
        return name;
    }

}
