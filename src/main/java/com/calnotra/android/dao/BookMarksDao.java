/*
 * Reads and writes rows of the bookmarks table through DBHelper, converting between cursor rows
 * and Bookmark objects. The loaders build a WHERE clause and hand it to query, which selects
 * COLUMNS in a fixed order and maps each row by position. saveBookmark inserts or updates
 * depending on the bookmark's ID. The delete methods remove either one row or all rows of a book
 * for an account.
 */
package com.calnotra.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnotra.android.db.DBHelper;
import com.calnotra.android.table.BookMarksTable;
import com.calnotra.android.table.BookMarksTable.BookMarkColums;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

/**
 * 书签、高亮、笔记表 Bookmarks 的读写。book_id 为本地 Books.id，content_id 为服务器书籍ID，
 * type_id 1 书签、2 高亮、3 笔记。
 */
public class BookMarksDao {
	/**
	 * Application context, so the DAO never keeps an Activity alive.
	 */
	private final Context context;

	private BookMarksDao(Context context) {
		this.context = context.getApplicationContext();
	}

	private DBHelper db() {
		return DBHelper.getInstance(context);
	}

	/** 与 BookDao 一样每次新建，总用调用方当前的 Context。 */
	public static BookMarksDao getInstance(Context context) {
		return new BookMarksDao(context);
	}

	/**
	 * This order fixes the cursor indices used in query: 0 is bookmark_id, 8 to 10 the start
	 * position, 11 to 13 the end position and 19 type_id. Changing the order means changing those
	 * indices.
	 */
	private static final String COLUMNS = "bookmark_id,book_id,bookmark_text,creation_time,modification_time,"
			+ "access_time,access_counter,model_id,paragraph,word,char,end_paragraph,end_word,end_character,"
			+ "visible,style_id,booknote_text,content_id,chapter_id,type_id";

	/**
	 * SQL NULL becomes a null Date; any other value is read as epoch milliseconds.
	 */
	private static Date date(Cursor c, int i) {
		return c.isNull(i) ? null : new Date(c.getLong(i));
	}

	private List<Bookmark> query(String where, String[] args, String limit) {
		List<Bookmark> list = new ArrayList<Bookmark>();
		// Ordering by bookmark_id keeps the pages from loadBookmarks stable. limit is appended as
		// text, while WHERE values are bound from args.
		Cursor c = db().getSqliteDatabaseR().rawQuery(
				"SELECT " + COLUMNS + " FROM " + BookMarksTable.table + " WHERE " + where
						+ " ORDER BY bookmark_id" + (limit == null ? "" : " LIMIT " + limit), args);
		try {
			while (c.moveToNext()) {
				list.add(new Bookmark(c.getLong(0), c.getLong(1), c.getString(2), date(c, 3), date(c, 4),
						date(c, 5), c.getInt(6), c.getString(7),
						new ZLTextFixedPosition(c.getInt(8), c.getInt(9), c.getInt(10)),
						new ZLTextFixedPosition(c.getInt(11), c.getInt(12), c.getInt(13)),
						c.getInt(14) == 1, c.getInt(15), c.getString(16), c.getString(17),
						c.getString(18), c.getInt(19)));
			}
		} finally {
			// Closed in finally, so a failure while building a Bookmark still releases the cursor.
			db().closeCursor(c);
		}
		return list;
	}

	/**
	 * 一本书的书签与笔记；bookDbId 为空时只按 content_id 查，chapterId 不为空时只取该章。
	 */
	public List<Bookmark> loadOneBookNotes(String bookDbId, String contentId, String chapterId) {
		StringBuilder where = new StringBuilder("content_id = ?");
		List<String> args = new ArrayList<String>();
		args.add(contentId);
		// Example: bookDbId "3", contentId "100" and chapterId "" give content_id = ? AND book_id
		// = ? with args 100, 3; an empty chapterId adds no filter.
		if (bookDbId != null) {
			where.append(" AND book_id = ?");
			args.add(bookDbId);
		}
		if (chapterId != null && chapterId.length() > 0) {
			where.append(" AND chapter_id = ?");
			args.add(chapterId);
		}
		return query(where.toString(), args.toArray(new String[args.size()]), null);
	}

	/** 按页读一本书（本地ID）的可见书签，页从0开始。 */
	public List<Bookmark> loadBookmarks(long bookDbId, int limit, int page) {
		// Becomes LIMIT offset,count: limit 20 and page 2 give 40,20, which is rows 41 to 60 in
		// bookmark_id order.
		return query("book_id = ? AND visible = 1", new String[] { String.valueOf(bookDbId) },
				(limit * page) + "," + limit);
	}

	/** 新书签插入，已有的（bookmark_id）更新。 */
	public long saveBookmark(Bookmark bookmark) {
		ContentValues values = new ContentValues();
		values.put(BookMarkColums.BOOK_ID, bookmark.getBookId());
		values.put(BookMarkColums.BOOKMARK_TEXT, bookmark.getText());
		// The creation date must be set; modification and access dates may be null and are stored
		// as NULL.
		values.put(BookMarkColums.CREATION_TIME, bookmark.getDate(Bookmark.DateType.Creation).getTime());
		Date modification = bookmark.getDate(Bookmark.DateType.Modification);
		Date access = bookmark.getDate(Bookmark.DateType.Access);
		values.put(BookMarkColums.MODIFICATION_TIME, modification == null ? null : modification.getTime());
		values.put(BookMarkColums.ACCESS_TIME, access == null ? null : access.getTime());
		values.put(BookMarkColums.ACCESS_COUNTER, bookmark.getAccessCount());
		values.put(BookMarkColums.MODEL_ID, bookmark.getModelId());
		values.put(BookMarkColums.PARAGRAPH, bookmark.getStart().ParagraphIndex);
		values.put(BookMarkColums.WORD, bookmark.getStart().ElementIndex);
		values.put(BookMarkColums.CHARACTER, bookmark.getStart().CharIndex);
		values.put(BookMarkColums.END_PARAGRAPH, bookmark.getEnd().ParagraphIndex);
		values.put(BookMarkColums.END_WORD, bookmark.getEnd().ElementIndex);
		values.put(BookMarkColums.END_CHARACTER, bookmark.getEnd().CharIndex);
		values.put(BookMarkColums.VISIBLE, bookmark.isVisible() ? 1 : 0);
		values.put(BookMarkColums.STYLE_ID, bookmark.getStyleId());
		values.put(BookMarkColums.BOOKNOTE_TEXT, bookmark.getBookNote());
		values.put(BookMarkColums.CONTENT_ID, bookmark.getContentId());
		values.put(BookMarkColums.CHAPTER_ID, bookmark.getChapterID());
		values.put(BookMarkColums.TYPE_ID, bookmark.getMyTypeID());
		SQLiteDatabase db = db().getSqliteDatabaseW();
		// -1 marks an unsaved bookmark, and the new row ID is written back into it. insert returns
		// -1 on failure, which leaves the bookmark unsaved.
		if (bookmark.getId() == -1) {
			bookmark.setId(db.insert(BookMarksTable.table, null, values));
		} else {
			db.update(BookMarksTable.table, values, "bookmark_id = ?",
					new String[] { String.valueOf(bookmark.getId()) });
		}
		return bookmark.getId();
	}

	public void deleteBookmark(Bookmark bookmark) {
		// Null or never-saved bookmarks are ignored.
		if (bookmark != null && bookmark.getId() != -1) {
			db().getSqliteDatabaseW().delete(BookMarksTable.table, "bookmark_id = ?",
					new String[] { String.valueOf(bookmark.getId()) });
		}
	}

	/** 书从书架删除时，删除该账号下这本书的全部书签与笔记。 */
	public void deleteBook(long contentId, String account) {
		// contentId is matched against Books.book_id for the account, and bookmarks whose book_id
		// is one of those local Books.id values are removed.
		db().getSqliteDatabaseW().delete(BookMarksTable.table,
				"book_id IN (SELECT id FROM Books WHERE book_id = ? AND account = ?)",
				new String[] { String.valueOf(contentId), account });
	}
}
