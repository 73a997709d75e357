// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.fbreader.book;

/** One page of a book's bookmarks. */
public class BookmarkQuery {
	public final Book Book;
	public final int Limit;
	public final int Page;

	public BookmarkQuery(Book book, int limit) {
		this(book, limit, 0);
	}

	public BookmarkQuery(Book book, int limit, int page) {
		Book = book;
		Limit = limit;
		Page = page;
	}

	public BookmarkQuery next() {
		return new BookmarkQuery(Book, Limit, Page + 1);
	}
}
