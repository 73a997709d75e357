// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.android.fbreader.libraryService;

import android.content.Context;

import com.calnotra.android.dao.BookDao;
import com.calnotra.android.dao.BookMarksDao;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.library.ZLibrary;

/** The book collection, kept in the app's own tables (Books, Bookmarks); no service is needed, so binding runs at once. */
public class BookCollectionShadow {
	private Context myContext;

	public void bindToService(Context context, Runnable onBindAction) {
		myContext = context.getApplicationContext();
		if (onBindAction != null) {
			onBindAction.run();
		}
	}

	public void unbind() {
	}

	private Context context() {
		return ZLibrary.Instance() != null ? ZLibrary.Instance().getContext() : myContext;
	}

	/**
	 * A downloaded book is its <id>.ceb, also when named by its unpacked folder <id>/oebps; a .ceb
	 * not on the shelf yet is still that book, with no row (id -1).
	 */
	public Book getBookByFile(ZLFile file) {
		final String path = file.getPath();
		if (path.endsWith("/oebps")) {
			file = ZLFile.createFileByPath(path.substring(0, path.length() - 6) + ".ceb");
		}
		final Book book = BookDao.getInstance(context()).loadBookByFile(file);
		if (book == null && file.getPath().endsWith(".ceb") && file.getPhysicalFile().isFile()) {
			return new Book(-1, file, null, "", "", null, null);
		}
		return book;
	}

	public List<Bookmark> bookmarks(BookmarkQuery query) {
		if (query.Book == null) {
			return new ArrayList<Bookmark>();
		}
		return BookMarksDao.getInstance(context()).loadBookmarks(query.Book.getId(), query.Limit, query.Page);
	}

	public void saveBookmark(Bookmark bookmark) {
		BookMarksDao.getInstance(context()).saveBookmark(bookmark);
		final FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
		if (reader != null) {
			reader.reloadMarks();
		}
	}

	public void deleteBookmark(Bookmark bookmark) {
		BookMarksDao.getInstance(context()).deleteBookmark(bookmark);
	}

	/** The marks of one chapter of the book. */
	public List<Bookmark> chapterMarks(Book book, String contentId, String chapterId) {
		return BookMarksDao.getInstance(context()).loadOneBookNotes(
				book.getId() >= 0 ? String.valueOf(book.getId()) : null, contentId, chapterId);
	}

	/** Keeps the open chapter on the book's row, where the next opening starts. */
	public void saveChapter(Book book, String contentId, String chapterId) {
		if (book.getId() >= 0) {
			BookDao.getInstance(context()).saveBookContentId(book.getId(), contentId, chapterId);
		}
	}
}
