/*
 * Represents one copy of a title, identified by an item number, with flags for whether it is
 * available and whether it has expired.
 */
package edu.torrenix.carleton.comp.ls.book;

import java.io.Serializable;

public class Item implements Serializable {

    private static final long serialVersionUID = 1L;

    private Title title;
    private int itemNumber;
    private boolean isAvailable;
    private boolean isExpired;

    /**
     * A new item starts available and not expired, and the setters change these flags later; the
     * title and number never change.
     */
    public Item(Title title, int itemNumber) {
        this.isAvailable = true;
        this.isExpired = false;
        this.title = title;
        this.itemNumber = itemNumber;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public Title getTitle() {
        return title;
    }

    public int getItemNumber() {
        return itemNumber;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

}
