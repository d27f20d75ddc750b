/*
 * Checks the connection pool end to end against the configured MariaDB database. It borrows and
 * returns single connections from the singleton pool, then borrows and returns them 200000 times
 * in parallel. It runs locked, committed SQL through a MySqlConnection and tries a direct
 * connection to another catalog. Finally it shuts the pool down and checks that getInstance then
 * builds a new pool.
 */
package edu.torrenix.carleton.comp.ls.dbam.connection;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/** J2: pooled connections to the configured database. */
class ConnectionPoolTest {

	@Test
	void statementsRunOnPooledConnections() throws Exception {
		ConnectionPool pool = ConnectionPool.getInstance();
		Connection connection = pool.getConnection();
		assertTrue(ConnectionPool.showConnectionInformation(connection));
		assertTrue(pool.returnConnection(connection));
		Set<Connection> inUse = ConcurrentHashMap.newKeySet();
		// Each task adds its borrowed connection to a concurrent set before removing it. If two
		// threads held the same connection at once, the second add would return false and fail the
		// assertion.
		IntStream.range(0, 200000).parallel().forEach(i -> {
			Connection c = pool.getConnection();
			assertTrue(inUse.add(c));
			inUse.remove(c);
			pool.returnConnection(c);
		});

		MySqlConnection db = new MySqlConnection();
		assertTrue(db.getURL().startsWith("jdbc:mariadb://localhost"));
		// The insert, count and delete all run while the publishers lock is held. The finally
		// block releases the locks and returns the connection even when an assertion throws.
		assertTrue(db.lockTable("publishers"));
		try {
			assertEquals(1, db.executeStatement("INSERT INTO publishers (name) VALUES ('Pool Press')"));
			PreparedStatement query = db.prepareStatement("SELECT COUNT(*) FROM publishers WHERE name = ?");
			query.setString(1, "Pool Press");
			ResultSet rs = query.executeQuery();
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
			query.close();
			assertEquals(1, db.executeUpdate("DELETE FROM publishers WHERE name = 'Pool Press'"));
			db.commit();
		} finally {
			assertTrue(db.releaseLocks());
			assertTrue(db.returnConnection());
		}

		db.connection = ConnectionPool.getConnection("information_schema", "ls", "ls");
		assertEquals("information_schema", db.connection.getCatalog());
		assertNotNull(db.prepareStatement("SELECT 1"));
		assertTrue(ConnectionPool.closeConnection(db.connection));
		// Once the connection is closed, preparing a statement on it must raise SQLException.
		assertThrows(SQLException.class, () -> db.prepareStatement("SELECT 2"));
		assertTrue(pool.shutDown());
		assertNotSame(pool, ConnectionPool.getInstance());
	}
}
