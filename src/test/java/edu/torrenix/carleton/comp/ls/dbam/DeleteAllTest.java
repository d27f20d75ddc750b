package edu.torrenix.carleton.comp.ls.dbam;

import static org.junit.jupiter.api.Assertions.*;

import edu.torrenix.carleton.comp.ls.admin.User;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * deleteAll of J3-J8 and J13, in the order the foreign keys ask for. It runs
 * in a transaction that is rolled back, so the tables keep their rows.
 */
class DeleteAllTest {

	@Test
	void deleteAllEmptiesEveryTable() throws Exception {
		try (Fixture f = new Fixture()) {
			f.title(1);
			User member = f.member("reader", null);
			f.checkOut(member, 1);
			DAOHelper dao = new DAOHelper();
			// execute does not commit, so the deletes stay inside this transaction and ROLLBACK
			// undoes them.
			dao.execute("START TRANSACTION");
			try {
				// Loans come first and roles last, so each table is emptied before the tables it
				// refers to.
				for (DAO table : List.of(new DBLoan(dao), new DBItem(dao), new DBTitle(dao), new DBAuthor(dao),
						new DBPublisher(dao), new DBUser(dao), new DBRole(dao))) {
					assertTrue(table.deleteAll() > 0, table.getClass().getSimpleName());
					assertEquals(0, table.getCount(), table.getClass().getSimpleName());
				}
			} finally {
				dao.execute("ROLLBACK");
				dao.returnConnection();
			}
			// The loan made above is back after the rollback.
			assertEquals(1, f.loans.getCount(member));
		}
	}
}
