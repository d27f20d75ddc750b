// The README example: a title with two copies and a member; one copy is checked out,
// renewed and returned, and each call prints what it gave back. The rows are removed at the end.
import edu.torrenix.carleton.comp.ls.admin.Role;
import edu.torrenix.carleton.comp.ls.admin.User;
import edu.torrenix.carleton.comp.ls.book.Author;
import edu.torrenix.carleton.comp.ls.book.Item;
import edu.torrenix.carleton.comp.ls.book.Publisher;
import edu.torrenix.carleton.comp.ls.book.Title;
import edu.torrenix.carleton.comp.ls.core.Loan;
import edu.torrenix.carleton.comp.ls.dbam.DBAuthor;
import edu.torrenix.carleton.comp.ls.dbam.DBItem;
import edu.torrenix.carleton.comp.ls.dbam.DBLoan;
import edu.torrenix.carleton.comp.ls.dbam.DBPublisher;
import edu.torrenix.carleton.comp.ls.dbam.DBTitle;
import edu.torrenix.carleton.comp.ls.dbam.DBUser;

public class LibraryExample {
	public static void main(String[] args) {
		DBPublisher publishers = new DBPublisher();
		DBAuthor authors = new DBAuthor();
		DBTitle titles = new DBTitle();
		DBItem items = new DBItem();
		DBUser users = new DBUser();
		DBLoan loans = new DBLoan();
		String isbn = "0-00-000000-0", username = "example.reader";

		System.out.println("publisher created: " + publishers.create("Example Press"));
		// create only reports a status, so the row is read back by name to get its generated id;
		// get(0) takes the first publisher whose name matches.
		Publisher publisher = (Publisher) publishers.findByName("Example Press").get(0);
		System.out.println("author created: " + authors.create("Mary", "Shelley"));
		// The author is read back by family name in the same way, which picks the first match.
		Author author = (Author) authors.findByFamilyName("Shelley").get(0);
		// The last two arguments are the year published, 1818, and a price of 0.
		System.out.println("title created: " + titles.create(new Title(isbn, "Frankenstein", author, publisher, 1818, 0)));
		// Both copies are created under the same ISBN, so the title has two.
		System.out.println("copy created: " + items.create(isbn) + ", copy created: " + items.create(isbn));
		System.out.println("copies available: " + titles.getNumberOfAvailableItems(isbn));
		System.out.println("member created: " + users.create(username, "secret", "Ada", "Reader", null,
				"reader@example.org", Role.PUBLIC_MEMBER));
		User member = (User) users.findByPrimaryKey(username);

		// By the catalogue tests, an ISBN alone yields an available copy with the lowest number
		// first, or null once none is left.
		Item copy = (Item) items.findByPrimaryKey(isbn);
		System.out.println("copy " + copy.getItemNumber() + " checked out: " + loans.create(new Loan(member, copy)));
		// A lookup by ISBN and copy number finds only a loan not yet returned, so the later
		// lookups use the loan id, which still finds it after the return.
		Loan loan = (Loan) loans.findByPrimaryKey(isbn, copy.getItemNumber());
		System.out.println("loan " + loan.getId() + " due " + loan.getDateDue()
				+ ", copies available: " + titles.getNumberOfAvailableItems(isbn));
		// renewItem returns 1 on success; the loan tests show negative codes for refusals, such as
		// -3 past the renewal limit.
		System.out.println("renewed: " + loans.renewItem(loan.getId()));
		loan = (Loan) loans.findByPrimaryKey(loan.getId());
		System.out.println("loan " + loan.getId() + " due " + loan.getDateDue() + ", renewals " + loan.getNumOfRenewals());
		System.out.println("returned: " + loans.returnItem(loan.getId()));
		loan = (Loan) loans.findByPrimaryKey(loan.getId());
		System.out.println("loan " + loan.getId() + " returned " + loan.getDateReturned()
				+ ", copies available: " + titles.getNumberOfAvailableItems(isbn)
				+ ", fines owed: " + users.getOutstandingFines(member));

		// Returned loans go before the member, copies before their title, and the title before its
		// author and publisher.
		users.removeOldLoans(member);
		users.delete(username);
		for (Object item : items.findItems(isbn))
			items.delete(item);
		titles.delete(isbn);
		authors.delete(author);
		publishers.delete(publisher);
		// Each destroy hands that DAO's connection back to the pool.
		publishers.destroy();
		authors.destroy();
		titles.destroy();
		items.destroy();
		users.destroy();
		loans.destroy();
	}
}
