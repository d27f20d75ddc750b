/*
 * Tests of roles, members, fines and the removal of returned loans through DBRole, DBUser and
 * DBLoan. Members carry the Fixture tag in their username and family name, so searches hit only
 * this test's rows, and Fixture.close deletes them after each test. Two tests change static state,
 * the default Locale and ConfigProperties.LENGTH_OF_LOAN, and restore it in finally blocks.
 */
package edu.torrenix.carleton.comp.ls.dbam;

import static org.junit.jupiter.api.Assertions.*;

import edu.torrenix.carleton.comp.ls.admin.Role;
import edu.torrenix.carleton.comp.ls.admin.User;
import edu.torrenix.carleton.comp.ls.core.Loan;
import edu.torrenix.carleton.comp.ls.utils.ConfigProperties;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J7-J9 and J14: roles, members, fines and old loans. */
class MemberTest {
	private final Fixture f = new Fixture();

	@AfterEach
	void close() {
		f.close();
	}

	@Test
	void rolesKeepTheirPermissions() {
		// DBRole gets its own helper, so it is destroyed in the finally block.
		DBRole db = new DBRole();
		try {
			assertTrue(((Role) db.findByPrimaryKey(Role.LIBRARIAN)).isDelete());
			// The role id comes from nanoTime; a value ending in 123456789 gives 56789 + 1000 =
			// 57789.
			int id = 1000 + (int) (System.nanoTime() % 100000), count = db.getCount();
			// By the asserts, the first flag is create, the second read and the fourth delete.
			assertEquals(1, db.create(new Role(id, "guest", "Reads, can't write", false, true, false, false)));
			assertEquals(count + 1, db.getCount());
			Role guest = (Role) db.findByPrimaryKey(id);
			assertEquals("guest", guest.getName());
			assertFalse(guest.isCreate());
			assertTrue(guest.isRead());
			guest.setCreate(true);
			guest.setDescription("Adds a guest's titles");
			assertEquals(1, db.update(guest));
			Role changed = (Role) db.findByPrimaryKey(Integer.toString(id));
			assertTrue(changed.isCreate());
			assertFalse(changed.isDelete());
			assertEquals("Adds a guest's titles", changed.getDescription());
			assertEquals(1, db.delete(changed));
			assertNull(db.findByPrimaryKey(id));
		} finally {
			db.destroy();
		}
	}

	@Test
	void membersAreReadBackWithTheirRole() {
		int count = f.users.getCount();
		// The apostrophe in o'bob checks that quotes in usernames survive.
		String ann = "ann" + f.tag, bob = "o'bob" + f.tag;
		assertEquals(1, f.users.create(ann, "secret", "Ann", f.tag, null, "ann@example.org", Role.PUBLIC_MEMBER));
		assertEquals(1, f.users.create(new User(bob, "secret", "Bob", "O'" + f.tag, "Q", "bob@example.org", f.publicMember)));
		assertEquals(count + 2, f.users.getCount());
		User a = (User) f.users.findByPrimaryKey(ann);
		// A null middle initial is stored and comes back as null.
		assertNull(a.getMiddleInitial());
		assertEquals("public member", a.getRole().getName());
		User b = (User) f.users.findByUsername(bob).get(0);
		assertEquals("Q", ((User) f.users.findByPrimaryKey(b.getUserId())).getMiddleInitial());
		assertEquals(2, f.users.findByFamilyName(f.tag).size());
		// "'tag" matches only the family name O'tag.
		assertEquals(bob, ((User) f.users.findByFamilyName("'" + f.tag).get(0)).getUsername());
		a.setEmail("ann@example.com");
		a.setMiddleInitial("J");
		assertEquals(1, f.users.update(a));
		User changed = (User) f.users.findByPrimaryKey(ann);
		assertEquals("ann@example.com", changed.getEmail());
		assertEquals("J", changed.getMiddleInitial());
		assertFalse(f.users.hasOutstandingLoans(a));
		assertEquals(1, f.users.delete(ann));
		assertEquals(1, f.users.delete(b.getUserId()));
		assertEquals(count, f.users.getCount());
	}

	@Test
	void finesAreStoredPaidAndCleared() {
		User member = f.member("fined", null);
		member.setFine(3.75);
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, so the update must store 3.75 whatever
		// the locale; the 2.25 below confirms it.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(1, f.users.update(member));
		} finally {
			Locale.setDefault(locale);
		}
		assertTrue(f.users.hasOutstandingFines(member));
		// makePayment by user id subtracts the amount: 3.75 − 1.5 = 2.25.
		assertEquals(1, f.users.makePayment(member.getUserId(), 1.5));
		assertEquals(2.25, f.users.getOutstandingFines(member), 0.001);
		// A member who owes fines cannot be deleted by username or by id; both return 0 and the
		// row stays.
		assertEquals(0, f.users.delete(member.getUsername()));
		assertEquals(0, f.users.delete(member.getUserId()));
		assertNotNull(f.users.findByPrimaryKey(member.getUserId()));
		// resetFines clears every member's fines and returns the rows changed, which includes at
		// least this one.
		assertTrue(f.users.resetFines() >= 1);
		assertFalse(f.users.hasOutstandingFines(member));
		assertEquals(0.0, f.users.getOutstandingFines(member));
	}

	@Test
	void overdueCopiesAreFinedEach() {
		f.title(3);
		User late = f.member("late", null), onTime = f.member("ontime", null);
		int length = ConfigProperties.LENGTH_OF_LOAN;
		ConfigProperties.LENGTH_OF_LOAN = -1;
		try {
			f.checkOut(late, 1);
			f.checkOut(late, 2);
		} finally {
			ConfigProperties.LENGTH_OF_LOAN = length;
		}
		f.checkOut(onTime, 3);
		assertTrue(f.users.hasOutstandingLoans(onTime));
		// setFines charges LATE_FEES for each overdue copy: two overdue copies give 2 × LATE_FEES,
		// and the on-time member owes nothing.
		f.loans.setFines();
		assertEquals(2 * ConfigProperties.LATE_FEES, f.users.getOutstandingFines(late), 0.001);
		assertFalse(f.users.hasOutstandingFines(onTime));
	}

	@Test
	void onlyTheMembersReturnedLoansAreRemoved() {
		f.title(3);
		User member = f.member("reader", null), other = f.member("other", null);
		Loan returned = f.checkOut(member, 1), open = f.checkOut(member, 2), others = f.checkOut(other, 3);
		f.loans.returnItem(returned.getId());
		f.loans.returnItem(others.getId());
		// Only this member's returned loan is removed; the member's open loan and the other
		// member's returned loan remain.
		assertTrue(f.users.removeOldLoans(member));
		assertNull(f.loans.findByPrimaryKey(returned.getId()));
		assertNotNull(f.loans.findByPrimaryKey(open.getId()));
		assertNotNull(f.loans.findByPrimaryKey(others.getId()));
		// DBUser.getOutstandingLoans returns a count, here the one open loan.
		assertEquals(1, f.users.getOutstandingLoans(member));
	}
}
