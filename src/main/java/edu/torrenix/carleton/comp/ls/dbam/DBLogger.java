package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.dbam.connection.ConnectionPool;
import edu.torrenix.carleton.comp.ls.utils.ExceptionHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * This class provides access to the <em>eventlog</em> table.  At this point
 * it is very limited as far as logging and only provides a couple of methods
 * for logging event occurrences.  A singleton is used for accessing the
 * database logger.
 */
public class DBLogger {

     /**
     * Because this is a Singleton implementation instance is private.
     */
    private static DBLogger _instance = null;

    /**
     * This Connection reference is used to access the database.
     */
    private Connection connection = null;

    /**
     * Empty, private constructor disables instantiation, extension outside our
     * framework.  This class implements the Singleton pattern.
     */
    private DBLogger () {
    }
    
    /**
     * This is a standard implementation of a Singleton factory
     * @return instance of the DBLogger
     */
    public static synchronized DBLogger getInstance () {
        if ( _instance == null ) {
            synchronized( DBLogger.class ) {
                if ( _instance == null ) {
                    _instance = new DBLogger();
                }
            }
        }
        return _instance;
    }
    /**
     * Primary logging implementation.  This method logs a message into the
     * database.
     * @param userid the user logging the event
     * @param action the type of event to log
     * @param description a full description of the event
     * @return an integer indicating whether the event was logged or not. 
     */
    public synchronized int logEvent ( Integer userid, int action, String description){
        String sql = "insert into eventlog (eventid,userid,eventtime,description) values ( ?, ?, ?, ? );";

        // The connection is kept in a field, but the method is synchronized, so only one call uses
        // it at a time.
        connection = ConnectionPool.getInstance().getConnection();
        long now = Calendar.getInstance().getTimeInMillis();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            // The action code is stored in the eventid column.
            ps.setInt(1, action);
            // A null userid fails when unboxed here; the general catch below reports it and the
            // method returns 0.
            ps.setInt(2, userid);
            ps.setTimestamp(3,new Timestamp(now));
            ps.setString(4, description);
            ps.executeUpdate();
        } catch(SQLException e) {
            ExceptionHandler.display(this, "logEvent", e);
            return 0;
        } catch(Exception e) {
            ExceptionHandler.display(this,e);
            return 0;
        }
        finally {
            // Runs on the early returns as well, so the connection goes back to the pool whether
            // or not the insert succeeded.
            ConnectionPool.getInstance().returnConnection(connection);
            connection = null;
        }
        // Returns 1 only when executeUpdate completed without throwing.
        return 1;
    }
}
