/*
 * Tests checking out, returning, renewing and finding loans through DBLoan, using titles and
 * members that a per-test Fixture makes. They pin the return codes: 1 for success and a distinct
 * negative code for each refusal. Overdue loans are made by setting the static
 * ConfigProperties.LENGTH_OF_LOAN to -1 during checkout and restoring it in a finally block; while
 * it is set, the change is seen by any code reading it.
 */
package edu.torrenix.carleton.comp.ls.dbam;

import static org.junit.jupiter.api.Assertions.*;

import edu.torrenix.carleton.comp.ls.admin.User;
import edu.torrenix.carleton.comp.ls.book.Item;
import edu.torrenix.carleton.comp.ls.core.Loan;
import edu.torrenix.carleton.comp.ls.core.OutstandingLoans;
import edu.torrenix.carleton.comp.ls.utils.ConfigProperties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J10-J13: check out, return, renew and look up loans. */
class LoanTest {
	/**
	 * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DAY = 86_400_000L;
	private final Fixture f = new Fixture();

	@AfterEach
	void close() {
		f.close();
	}

	/**
	 * With a length of -1 the due date falls one day before checkout, so the returned loan is
	 * already overdue.
	 */
	private Loan overdueLoan(User member, int itemNumber) {
		int length = ConfigProperties.LENGTH_OF_LOAN;
		ConfigProperties.LENGTH_OF_LOAN = -1;
		try {
			return f.checkOut(member, itemNumber);
		} finally {
			ConfigProperties.LENGTH_OF_LOAN = length;
		}
	}

	/**
	 * The copy is read fresh each time, so availability reflects the database.
	 */
	private boolean available(int itemNumber) {
		return ((Item) f.items.findByPrimaryKey(f.tag, itemNumber)).isAvailable();
	}

	@Test
	void aCopyIsCheckedOutForTheLengthOfALoan() {
		f.title(2);
		User member = f.member("borrower", null);
		Item copy = (Item) f.items.findByPrimaryKey(f.tag);
		long now = System.currentTimeMillis();
		assertEquals(1, f.loans.create(new Loan(member, copy)));
		Loan loan = (Loan) f.loans.findByPrimaryKey(f.tag, copy.getItemNumber());
		assertEquals(member.getUserId(), loan.getUser().getUserId());
		// The checkout time must be within 2 seconds of now, compared in whole seconds.
		assertEquals(now / 1000, loan.getDateOut().getTime() / 1000, 2);
		// Due minus out must be exactly LENGTH_OF_LOAN days; a length of 3 would give 259,200,000
		// ms.
		assertEquals(ConfigProperties.LENGTH_OF_LOAN * DAY, loan.getDateDue().getTime() - loan.getDateOut().getTime());
		assertFalse(available(1));
		// A copy already out gives -1.
		assertEquals(-1, f.loans.create(new Loan(member, (Item) f.items.findByPrimaryKey(f.tag, 1))));
		User fined = f.member("fined", null);
		fined.setFine(1.0);
		// The fine is set only on the object and never saved, so create judges the User it is
		// given; it returns -2 and copy 2 stays available.
		assertEquals(-2, f.loans.create(new Loan(fined, (Item) f.items.findByPrimaryKey(f.tag, 2))));
		assertTrue(available(2));
	}

	@Test
	void aReturnedCopyIsAvailableAgain() {
		f.title(1);
		User member = f.member("borrower", null);
		Loan loan = f.checkOut(member, 1);
		// Loan id 0 matches nothing, so returnItem reports 0 rows.
		assertEquals(0, f.loans.returnItem(0));
		assertEquals(1, f.loans.returnItem(loan.getId()));
		assertNotNull(((Loan) f.loans.findByPrimaryKey(loan.getId())).getDateReturned());
		assertTrue(available(1));
		// A lookup by ISBN and copy number finds only unreturned loans, so it is null after the
		// return.
		assertNull(f.loans.findByPrimaryKey(f.tag, 1));
		assertFalse(f.users.hasOutstandingFines(member));
	}

	@Test
	void aLateReturnAddsTheLateFee() {
		f.title(1);
		User member = f.member("late", null);
		// returnItem also takes a Loan; a late return adds LATE_FEES once.
		assertEquals(1, f.loans.returnItem(overdueLoan(member, 1)));
		assertEquals(ConfigProperties.LATE_FEES, f.users.getOutstandingFines(member), 0.001);
		assertTrue(available(1));
	}

	@Test
	void aLoanIsRenewedUpToTheMaximum() {
		f.title(1);
		Loan loan = f.checkOut(f.member("borrower", null), 1);
		// A freshly built Loan has no stored id, so the renewal is refused with -1.
		assertEquals(-1, f.loans.renewItem(new Loan(loan.getUser(), loan.getItem())));
		long now = System.currentTimeMillis();
		for (int i = 1; i <= ConfigProperties.MAX_NUMBER_OF_RENEWALS; i++) {
			assertEquals(1, f.loans.renewItem(loan.getId()));
			Loan renewed = (Loan) f.loans.findByPrimaryKey(loan.getId());
			assertEquals(i, renewed.getNumOfRenewals());
			// Each renewal sets the due date to now plus LENGTH_OF_RENEWAL days, rather than
			// adding to the previous due date.
			assertEquals((now + ConfigProperties.LENGTH_OF_RENEWAL * DAY) / 1000,
					renewed.getDateDue().getTime() / 1000, 2);
		}
		// One more renewal past MAX_NUMBER_OF_RENEWALS gives -3.
		assertEquals(-3, f.loans.renewItem(loan.getId()));
	}

	@Test
	void owedFinesAndOverdueLoansAreNotRenewed() {
		f.title(2);
		User fined = f.member("fined", null), late = f.member("late", null);
		Loan owing = f.checkOut(fined, 1);
		fined.setFine(1.0);
		// This time the fine is saved before renewing: owed fines give -4 and an overdue loan
		// gives -5.
		f.users.update(fined);
		assertEquals(-4, f.loans.renewItem(owing.getId()));
		assertEquals(-5, f.loans.renewItem(overdueLoan(late, 2)));
	}

	@Test
	void loansAreFoundByIdCopyAndMember() {
		f.title(4);
		User member = f.member("borrower", null), other = f.member("other", null);
		Loan first = f.checkOut(member, 1), second = overdueLoan(member, 2);
		Loan third = overdueLoan(member, 3), fourth = f.checkOut(other, 4);
		int count = f.loans.getCount();
		Loan found = (Loan) f.loans.find(first);
		assertEquals(member.getUsername(), found.getUser().getUsername());
		assertEquals(f.tag, found.getItem().getTitle().getIsbn());
		assertEquals(first.getId(), ((Loan) f.loans.findByPrimaryKey(Integer.toString(first.getId()))).getId());
		assertEquals(3, f.loans.getOutstandingLoans(member).size());
		assertEquals(3, f.loans.getCount(member));
		f.loans.returnItem(first);
		assertEquals(2, f.loans.getOutstandingLoans(member.getUserId()).size());
		assertEquals(2, f.loans.getCount(member));
		assertNull(f.loans.findByPrimaryKey(f.tag, 1));
		// The no-argument getOutstandingLoans groups overdue loans by member: this member has two,
		// and other's on-time loan is absent.
		OutstandingLoans overdue = (OutstandingLoans) f.loans.getOutstandingLoans().stream()
				.filter(o -> ((OutstandingLoans) o).getUserId() == member.getUserId()).findFirst().get();
		assertEquals(2, overdue.getNumberOfOutstandingItems());
		assertTrue(f.loans.getOutstandingLoans().stream()
				.noneMatch(o -> ((OutstandingLoans) o).getUserId() == other.getUserId()));
		// delete accepts a Loan, an int id, a String id, or an ISBN with a copy number; each
		// removes one row.
		assertEquals(1, f.loans.delete(first));
		assertEquals(1, f.loans.delete(second.getId()));
		assertEquals(1, f.loans.delete(Integer.toString(third.getId())));
		assertEquals(1, f.loans.delete(f.tag, fourth.getItem().getItemNumber()));
		assertEquals(count - 4, f.loans.getCount());
	}
}
