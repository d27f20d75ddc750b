/*
 * Checks that DBLogger.logEvent writes rows that DBEvent.getEvents reads back joined with the
 * member's role, username and names. Two events are logged for two Fixture members, then 200 more
 * in parallel to check that each concurrent call reports one row. The finally block deletes every
 * log row whose description ends with the tag, since Fixture.close leaves log rows in place.
 */
package edu.torrenix.carleton.comp.ls.dbam;

import static org.junit.jupiter.api.Assertions.*;

import edu.torrenix.carleton.comp.ls.admin.Role;
import edu.torrenix.carleton.comp.ls.admin.User;
import edu.torrenix.carleton.comp.ls.core.Event;

import java.sql.PreparedStatement;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/** J15: the event log. */
class EventLogTest {

	@Test
	void loggedEventsAreReadBack() throws Exception {
		DBEvent db = new DBEvent();
		try (Fixture f = new Fixture()) {
			User ann = f.member("ann", null), bob = f.member("bob", null);
			assertEquals(1, DBLogger.getInstance().logEvent(ann.getUserId(), 7, "checked out " + f.tag));
			assertEquals(1, DBLogger.getInstance().logEvent(bob.getUserId(), 8, "returned " + f.tag));
			try {
				// The parallel stream calls the shared logger instance from several threads; a sum
				// of 200 needs every call to return 1.
				assertEquals(200, IntStream.range(0, 200).parallel()
						.map(i -> DBLogger.getInstance().logEvent(ann.getUserId(), 9, "at once " + f.tag)).sum());
				List<Event> logged = db.getEvents().stream().map(e -> (Event) e)
						.filter(e -> e.getDescription().endsWith(f.tag) && e.getEventId() != 9).toList();
				assertEquals(2, logged.size());
				Event first = logged.get(0);
				assertEquals(7, first.getEventId());
				assertEquals(ann.getUserId(), first.getUserId());
				assertNotNull(first.getEventTime());
				assertEquals(Role.PUBLIC_MEMBER, first.getRoleId());
				assertEquals(ann.getUsername(), first.getUsername());
				assertEquals("ann", first.getGivenName());
				assertEquals(f.tag, first.getFamilyName());
				assertEquals("checked out " + f.tag, first.getDescription());
				assertEquals(bob.getUsername(), logged.get(1).getUsername());
			} finally {
				// The cleanup runs straight on the Fixture's connection, with a LIKE pattern of
				// "%" plus the tag.
				PreparedStatement delete = f.dao.prepareStatement("DELETE FROM eventlog WHERE description LIKE ?");
				delete.setString(1, "%" + f.tag);
				delete.executeUpdate();
				delete.close();
			}
		} finally {
			// DBEvent has its own helper, so its connection is handed back here after the Fixture
			// has closed.
			db.destroy();
		}
	}
}
