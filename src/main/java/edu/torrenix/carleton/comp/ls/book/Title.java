/*
 * Carries one catalogue title keyed by its ISBN, with its Author and Publisher held as objects
 * rather than ids. Every field is set in the constructor, and no setters are shown. The tests also
 * build a Title that carries only an ISBN and nulls elsewhere, as the key for a lookup.
 */
package edu.torrenix.carleton.comp.ls.book;

import java.io.Serializable;

public class Title implements Serializable {

    private static final long serialVersionUID = 1L;

    private String isbn;
    private String title;
    private Author author;
    private Publisher publisher;
    private int yearPublished;
    private double price;

    /**
     * Values are stored as given, with no checks, so null author, publisher or title is accepted.
     */
    public Title(String isbn, String title, Author author, Publisher publisher,
            int yearPublished, double price) {
        this.isbn = isbn;
        this.title = title;
        this.author = author;
        this.publisher = publisher;
        this.yearPublished = yearPublished;
        this.price = price;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getTitle() {
        return title;
    }

    public Author getAuthor() {
        return author;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public int getYearPublished() {
        return yearPublished;
    }

}
