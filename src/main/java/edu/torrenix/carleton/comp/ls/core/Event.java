/*
 * Holds one row of the event log joined with the member who caused it: the log's code, time and
 * description, plus the member's id, role, username and names. All fields are set once in the
 * constructor and read through final getters. The event-log test shows that eventId is the code
 * passed to logEvent (7, 8 or 9) rather than a unique row id, so several rows can share it.
 */
package edu.torrenix.carleton.comp.ls.core;

import java.sql.Timestamp;

/**
 * An entry of the event log, with the member who caused it.
 */
public class Event {

    private Integer eventId;
    private Integer userId;
    private Timestamp eventTime;
    private Integer roleId;
    private String username;
    private String givenName;
    private String familyName;
    private String description;

    public Event(Integer eventId, Integer userId, Timestamp eventTime, Integer roleId,
            String username, String givenName, String familyName, String description) {
        this.eventId = eventId;
        this.userId = userId;
        this.eventTime = eventTime;
        this.roleId = roleId;
        this.username = username;
        this.givenName = givenName;
        this.familyName = familyName;
        this.description = description;
    }

    /**
     * The getters are final, so a subclass cannot change what a field reads back as.
     */
    public final Integer getEventId() {
        return eventId;
    }

    public final Integer getUserId() {
        return userId;
    }

    public final Timestamp getEventTime() {
        return eventTime;
    }

    public final Integer getRoleId() {
        return roleId;
    }

    public final String getUsername() {
        return username;
    }

    public final String getGivenName() {
        return givenName;
    }

    public final String getFamilyName() {
        return familyName;
    }

    public final String getDescription() {
        return description;
    }
}
