/*
 * Pairs a user id with a count of outstanding items; both are boxed Integers, so either may be
 * null, and neither can change after construction.
 */
package edu.torrenix.carleton.comp.ls.core;

public class OutstandingLoans {

    private Integer userId;
    private Integer numberOfOutstandingItems;

    public OutstandingLoans(Integer userId, Integer numberOfOutstandingItems) {
        this.userId = userId;
        this.numberOfOutstandingItems = numberOfOutstandingItems;
    }

    public final Integer getUserId() {
        return userId;
    }

    public final Integer getNumberOfOutstandingItems() {
        return numberOfOutstandingItems;
    }
}
