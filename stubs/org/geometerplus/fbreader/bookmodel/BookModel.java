// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.fbreader.book.Book;

/** The open book. */
public class BookModel {
	public final Book Book;

	public BookModel(Book book) {
		Book = book;
	}
}
