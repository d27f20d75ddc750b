/*
 * JUnit tests of the catalogue DAOs for authors, publishers, titles and copies. Each test gets a
 * Fixture whose tag, "t" plus nanoTime, names every row it makes, so searches filtered by the tag
 * skip other data. Counts are taken first and compared afterwards because the tables may already
 * hold rows. Names with apostrophes check that quotes come back intact.
 */
package edu.torrenix.carleton.comp.ls.dbam;

import static org.junit.jupiter.api.Assertions.*;

import edu.torrenix.carleton.comp.ls.admin.User;
import edu.torrenix.carleton.comp.ls.book.Author;
import edu.torrenix.carleton.comp.ls.book.Item;
import edu.torrenix.carleton.comp.ls.book.Publisher;
import edu.torrenix.carleton.comp.ls.book.Title;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J3-J6: authors, publishers, titles and copies. */
class CatalogueTest {
	/**
	 * JUnit makes a new test instance for each method by default, so each test gets its own
	 * Fixture and tag.
	 */
	private final Fixture f = new Fixture();

	@AfterEach
	void close() {
		f.close();
	}

	@Test
	void authorsAreWrittenAndReadBack() {
		DBAuthor db = f.authors;
		int count = db.getCount();
		assertEquals(1, db.create(new Author("Ada", f.tag)));
		// The family name O'tag still contains the tag, so the search below returns both authors,
		// which shows that findByFamilyName matches a substring.
		assertEquals(1, db.create("Alan", "O'" + f.tag));
		assertEquals(count + 2, db.getCount());
		List<Object> found = db.findByFamilyName(f.tag);
		// The assertions rely on the lookup returning Ada before Alan.
		Author ada = (Author) found.get(0), alan = (Author) found.get(1);
		assertEquals("Ada", ada.getGivenName());
		assertEquals("Alan", alan.getGivenName());
		assertEquals(List.of("Alan"), db.findByFamilyName("'" + f.tag).stream()
				.map(a -> ((Author) a).getGivenName()).toList());
		ada.setGivenName("D'Arcy");
		assertEquals(1, db.update(ada));
		assertEquals("D'Arcy", ((Author) db.find(ada)).getGivenName());
		assertEquals(2, db.getListOfAuthors().stream()
				.filter(a -> ((Author) a).getFamilyName().endsWith(f.tag)).count());
		assertEquals(1, db.delete(ada));
		// delete also accepts the author id as a String.
		assertEquals(1, db.delete(Integer.toString(alan.getAuthorID())));
		assertNull(db.findByPrimaryKey(alan.getAuthorID()));
		// Updating a row that is gone returns 0 rows changed rather than an error code.
		assertEquals(0, db.update(alan));
		assertEquals(count, db.getCount());
	}

	@Test
	void publishersAreWrittenAndReadBack() {
		DBPublisher db = f.publishers;
		int count = db.getCount();
		assertEquals(1, db.create(new Publisher(0, f.tag + " Press")));
		assertEquals(1, db.create(f.tag + "'s Books"));
		List<Object> found = db.findByName(f.tag);
		assertEquals(2, found.size());
		assertEquals(count + 2, db.getCount());
		Publisher press = (Publisher) found.get(0);
		assertEquals(1, db.update(new Publisher(press.getPublisherID(), f.tag + "'s House")));
		assertEquals(f.tag + "'s House", ((Publisher) db.find(press)).getName());
		// "tag's B" matches only "tag's Books", which also shows that the rename to "tag's House"
		// took effect.
		assertEquals(1, db.findByName(f.tag + "'s B").size());
		assertEquals(f.tag + "'s Books", ((Publisher) db.findByPrimaryKey(
				Integer.toString(((Publisher) found.get(1)).getPublisherID()))).getName());
		assertTrue(db.getListOfPublishers().size() >= 2);
		for (Object publisher : found)
			assertEquals(1, db.delete(publisher));
		assertEquals(count, db.getCount());
	}

	@Test
	void titlesCarryTheirAuthorAndPublisher() {
		int count = f.titles.getCount();
		// f.title(2) makes author Ada O'tag, publisher tag and two copies; the Fixture passes no
		// year, so 2014 is what the four-argument create stores.
		Title book = f.title(2);
		assertEquals("Ada's Book " + f.tag, book.getTitle());
		assertEquals("Ada", book.getAuthor().getGivenName());
		assertEquals(f.tag, book.getPublisher().getName());
		assertEquals(2014, book.getYearPublished());
		// The sequel's ISBN is the tag plus "b", a second title by the same author.
		String isbn = f.tag + "b";
		assertEquals(1, f.titles.create(new Title(isbn, "Ada's Sequel", book.getAuthor(), book.getPublisher(), 2020, 0)));
		assertEquals(1, f.titles.update(new Title(isbn, "Ada's Sequel " + f.tag, book.getAuthor(), book.getPublisher(), 2021, 0)));
		Title sequel = (Title) f.titles.find(new Title(isbn, null, null, null, 0, 0));
		assertEquals(2021, sequel.getYearPublished());
		assertEquals(count + 2, f.titles.getCount());
		assertEquals(2, f.titles.findByAuthor(f.tag).size());
		assertEquals(2, f.titles.findByAuthor(book.getAuthor().getAuthorID()).size());
		// "ook tag" matches only "Ada's Book tag", since the sequel is now "Ada's Sequel tag".
		assertEquals(1, f.titles.findByTitle("ook " + f.tag).size());
		assertEquals(1, f.titles.findByTitle("'s Sequel " + f.tag).size());
		// The counts are for ISBN tag alone, that is, the two copies from f.title(2).
		assertEquals(2, f.titles.getNumberOfAvailableItems(f.tag));
		assertEquals(2, f.titles.getTotalNumberOfItems(f.tag));
		assertEquals(1, f.titles.delete(sequel));
		assertNull(f.titles.findByPrimaryKey(isbn));
	}

	@Test
	void copiesAreNumberedPerTitle() {
		Title book = f.title(0);
		int count = f.items.getCount();
		// Copy numbers start at 1 for each title; after two creates the next number is 3.
		assertEquals(1, f.items.getNextItemNumber(f.tag));
		assertEquals(1, f.items.create(f.tag));
		assertEquals(1, f.items.create(new Item(book, 0)));
		assertEquals(3, f.items.getNextItemNumber(f.tag));
		assertEquals(count + 2, f.items.getCount());
		// An ISBN alone gives copy 1 here; once copy 1 is unavailable it gives copy 2, and once
		// copy 2 has expired it gives null.
		Item first = (Item) f.items.findByPrimaryKey(f.tag);
		assertEquals(1, first.getItemNumber());
		assertEquals("Ada's Book " + f.tag, first.getTitle().getTitle());
		first.setAvailable(false);
		assertEquals(1, f.items.update(first));
		assertFalse(((Item) f.items.find(first)).isAvailable());
		Item second = (Item) f.items.findByPrimaryKey(f.tag);
		assertEquals(2, second.getItemNumber());
		assertEquals(1, f.items.expireItem(second));
		assertTrue(((Item) f.items.findByPrimaryKey(f.tag, 2)).isExpired());
		assertNull(f.items.findByPrimaryKey(f.tag));
		// findItems still lists both copies, including the unavailable and the expired one.
		assertEquals(2, f.items.findItems(f.tag).size());
		assertEquals(2, f.items.findByTitle("'s Book " + f.tag).size());
		// With a String, findByAuthor matches the author's given name, a space, then the family
		// name.
		assertEquals(2, f.items.findByAuthor("Ada O'" + f.tag).size());
		assertEquals(2, f.items.findByAuthor(book.getAuthor().getAuthorID()).size());
	}

	@Test
	void aCopyOnLoanIsNotDeleted() {
		f.title(2);
		User member = f.member("reader", null);
		f.checkOut(member, 1);
		// Deleting a copy on loan returns 0 and leaves it unexpired; deleting a free copy returns
		// 1 but keeps the row, marked expired and unavailable.
		assertEquals(0, f.items.delete(f.items.findByPrimaryKey(f.tag, 1)));
		assertFalse(((Item) f.items.findByPrimaryKey(f.tag, 1)).isExpired());
		assertEquals(1, f.items.delete(f.items.findByPrimaryKey(f.tag, 2)));
		Item deleted = (Item) f.items.findByPrimaryKey(f.tag, 2);
		assertTrue(deleted.isExpired());
		assertFalse(deleted.isAvailable());
	}

	@Test
	void aTitleGoesOnlyOnceAllItsCopiesExpired() {
		f.title(2);
		f.items.expireItem((Item) f.items.findByPrimaryKey(f.tag, 1));
		assertEquals(1, f.titles.getNumberOfAvailableItems(f.tag));
		// The delete is refused while copy 2 is unexpired, and the total of 1 shows expired copies
		// are not counted; once both have expired, delete returns 1.
		f.titles.delete(f.tag);
		assertNotNull(f.titles.findByPrimaryKey(f.tag));
		assertEquals(1, f.titles.getTotalNumberOfItems(f.tag));
		f.items.expireItem((Item) f.items.findByPrimaryKey(f.tag, 2));
		assertEquals(1, f.titles.delete(f.tag));
		assertNull(f.titles.findByPrimaryKey(f.tag));
		assertEquals(0, f.titles.getTotalNumberOfItems(f.tag));
	}
}
