package edu.torrenix.carleton.comp.ls.dbam;

import edu.torrenix.carleton.comp.ls.admin.Role;
import edu.torrenix.carleton.comp.ls.admin.User;
import edu.torrenix.carleton.comp.ls.book.Author;
import edu.torrenix.carleton.comp.ls.book.Item;
import edu.torrenix.carleton.comp.ls.book.Publisher;
import edu.torrenix.carleton.comp.ls.book.Title;
import edu.torrenix.carleton.comp.ls.core.Loan;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows that a test makes through the DB* classes and removes again: a title
 * with its author, publisher and copies, members and their loans, all named
 * by a tag of the test's own. The DB* classes share one pooled connection.
 */
class Fixture implements AutoCloseable {
	/**
	 * nanoTime makes the tag differ between tests and runs, so each test finds only its own rows.
	 */
	final String tag = "t" + System.nanoTime();
	final DAOHelper dao = new DAOHelper();
	final DBAuthor authors = new DBAuthor(dao);
	final DBPublisher publishers = new DBPublisher(dao);
	final DBTitle titles = new DBTitle(dao);
	final DBItem items = new DBItem(dao);
	final DBUser users = new DBUser(dao);
	final DBLoan loans = new DBLoan(dao);
	/**
	 * The role is read once, so member() can build users with it.
	 */
	final Role publicMember = (Role) new DBRole(dao).findByPrimaryKey(Role.PUBLIC_MEMBER);
	private Title title = null;
	private final List<User> members = new ArrayList<User>();

	/** Makes the title "Ada's Book tag" by Ada O'tag, published by tag, with its copies. */
	Title title(int copies) {
		// The family name O'tag still matches findByFamilyName(tag).
		authors.create("Ada", "O'" + tag);
		publishers.create(tag);
		Author author = (Author) authors.findByFamilyName(tag).get(0);
		Publisher publisher = (Publisher) publishers.findByName(tag).get(0);
		titles.create(tag, "Ada's Book " + tag, author.getAuthorID(), publisher.getPublisherID());
		for (int i = 0; i < copies; i++)
			items.create(tag);
		// The title is kept so that close knows to remove it along with its author and publisher.
		return title = (Title) titles.findByPrimaryKey(tag);
	}

	/** Makes the member name+tag, of the family tag. */
	User member(String name, String middleInitial) {
		users.create(new User(name + tag, "secret", name, tag, middleInitial,
				name + "@example.org", publicMember));
		User user = (User) users.findByPrimaryKey(name + tag);
		members.add(user);
		return user;
	}

	/** Checks the given copy of the title out to the member. */
	Loan checkOut(User member, int itemNumber) {
		loans.create(new Loan(member, (Item) items.findByPrimaryKey(tag, itemNumber)));
		return (Loan) loans.findByPrimaryKey(tag, itemNumber);
	}

	@Override
	public void close() {
		// Members go before the title, because their loans refer to its copies.
		for (User member : members) {
			// Open loans are deleted and removeOldLoans clears the returned ones before the member
			// itself is deleted.
			for (Object loan : loans.getOutstandingLoans(member))
				loans.delete(loan);
			users.removeOldLoans(member);
			users.delete((Object) member);
		}
		if (title != null) {
			// Copies are expired rather than deleted, because titles.delete removes only a title
			// whose copies have all expired.
			for (Object item : items.findItems(tag))
				items.expireItem((Item) item);
			titles.delete(tag);
			authors.delete(title.getAuthor());
			publishers.delete(title.getPublisher());
		}
		// Every DB* object shares dao, so one return hands back their connection.
		dao.returnConnection();
	}
}
