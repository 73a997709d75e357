/*
 * Exercises the app's SQLite store through UserDao, BookDao and DBHelper on Robolectric's
 * application context. Before and after each test, resetHelper closes DBHelper's singleton and
 * clears it by reflection, so every test opens the database anew. The tests cover saving and
 * replacing accounts, ordering and hiding shelf books, and upgrading a version-2 database. A
 * further test checks that BookDao can still load books after an account is saved. Two helpers
 * read a table's column names and row count straight from SQLite.
 */
package com.calnotra.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.db.DBHelper;
import com.calnotra.android.table.BooksTable;

import org.geometerplus.fbreader.book.Book;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store (qy.db): saved accounts, the bookshelf and the database upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

	/**
	 * Owns the shelf books and is the first saved user.
	 */
	private static final String ACCOUNT = "13800000001";

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		resetHelper();
	}

	@After
	public void tearDown() throws Exception {
		resetHelper();
	}

	/** DBHelper is a process-wide singleton; each test starts from a fresh one on its own database file. */
	private static void resetHelper() throws Exception {
		// myInstance is private, so it is read and cleared through reflection; the lookup fails if
		// the field is renamed in DBHelper.
		Field f = DBHelper.class.getDeclaredField("myInstance");
		f.setAccessible(true);
		DBHelper old = (DBHelper) f.get(null);
		if (old != null) {
			// The old helper's database is closed before the field is cleared; a null field makes
			// the next getInstance build a new helper.
			old.close();
		}
		f.set(null, null);
	}

	@Test
	public void accountStoreKeepsLastUserListsDeletesAndChangesPassword() {
		UserDao dao = UserDao.getInstance(context);
		// Two logins with "keep password", as LoginActivity saves them.
		assertTrue(dao.addUser(new UserBean(ACCOUNT, "cHcx", "key1", 1000L, 1, "im1", "tok1", "s1")));
		assertTrue(dao.addUser(new UserBean("13800000002", "cHcy", "key2", 2000L, 1, "im2", "tok2", "s2")));

		// Login time picks the last user: 2000 is later than 1000.
		UserBean last = dao.getLastLoginUser();
		assertEquals("13800000002", last.getAccount());
		assertEquals("cHcy", last.getPassword());
		assertEquals(2000L, last.getLoginTime());
		assertEquals(1, last.getIsKeepPwd());
		assertEquals("tok2", last.getImToken());

		// Logging in again as the first account makes it the last user; no second row appears.
		assertTrue(dao.addUser(new UserBean(ACCOUNT, "cHcx", "key3", 3000L, 1, "im1", "tok1", "s1")));
		// Login time 3000 now makes the first account the last user, with its key replaced by
		// key3.
		assertEquals(ACCOUNT, dao.getLastLoginUser().getAccount());
		assertEquals("key3", dao.getLastLoginUser().getKey());

		List<String> accounts = new ArrayList<String>();
		for (UserBean u : dao.getAllUser()) {
			accounts.add(u.getAccount());
		}
		// Adding the same account again replaced its row, so two rows remain.
		assertEquals(2, accounts.size());
		assertTrue(accounts.contains(ACCOUNT) && accounts.contains("13800000002"));

		assertTrue(dao.deleteUser("13800000002"));
		assertEquals(1, dao.getAllUser().size());
		assertNull(dao.getUser("13800000002"));

		// The two-argument UserBean carries only an account and a password; the password changes
		// while the stored key stays key3.
		assertTrue(dao.updateUserPwd(new UserBean(ACCOUNT, "bmV3")));
		UserBean changed = dao.getUser(ACCOUNT);
		assertEquals("bmV3", changed.getPassword());
		assertEquals("key3", changed.getKey());
	}

	@Test
	public void bookshelfListsReferralBooksThenShelfBooksAndRecordsReadingTime() {
		BookDao dao = BookDao.getInstance(context);
		dao.addReferralBooks(ACCOUNT);
		// A second call adds nothing: there are three referral books either way.
		dao.addReferralBooks(ACCOUNT);
		assertEquals(3, dao.getReferralBooks(ACCOUNT).size());
		assertTrue(dao.getShelfBooks(ACCOUNT).isEmpty());

		BookBean first = new BookBean(BookStatus_Enum.ONLINE.getValue(), 200001L, "第一本", 1, 0, "", "作者",
				ACCOUNT, "1700000000001", "http://127.0.0.1/a.jpg");
		BookBean second = new BookBean(BookStatus_Enum.DOWNLOAD.getValue(), 200002L, "第二本", 1, 0, "", "作者",
				ACCOUNT, "1700000000002", "http://127.0.0.1/b.jpg");
		assertTrue(dao.addBooktoShelf(first));
		assertTrue(dao.addBooktoShelf(second));

		// The shelf page shows the referral books first, then the shelf books, newest first.
		List<BookBean> shown = new ArrayList<BookBean>(dao.getReferralBooks(ACCOUNT));
		shown.addAll(dao.getShelfBooks(ACCOUNT));
		assertEquals(5, shown.size());
		// The three referral books fill indexes 0 to 2, so shelf books start at 3; the second book
		// (time ending 02) is newer than the first (ending 01).
		assertEquals(200002L, shown.get(3).book_id);
		assertEquals(200001L, shown.get(4).book_id);
		assertEquals(BookStatus_Enum.DOWNLOAD.getValue(), shown.get(3).status);

		// Reading the first book records its time and moves it to the top.
		assertEquals(1, dao.updateReadTime(new BookBean(200001L, "第一本", ACCOUNT, "1700000000003")));
		List<BookBean> shelf = dao.getShelfBooks(ACCOUNT);
		assertEquals(200001L, shelf.get(0).book_id);
		assertEquals("1700000000003", dao.getBookById(200001L, ACCOUNT).create_time);

		// Deleting from the shelf marks the row deleted (syncStatus 2), which hides it.
		BookBean toDelete = dao.getBookById(200002L, ACCOUNT);
		// syncStatus 2 marks the row deleted; updateSyncBook writes it back, and getShelfBooks
		// leaves it out.
		toDelete.syncStatus = 2;
		dao.updateSyncBook(toDelete);
		shelf = dao.getShelfBooks(ACCOUNT);
		assertEquals(1, shelf.size());
		assertEquals(200001L, shelf.get(0).book_id);
	}

	@Test
	public void oldDatabaseIsRebuiltWithCurrentTables() {
		// A version-2 database: the old Books table and a stored user in an old lq_user.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("qy.db"), null);
		// getOldTableSQL creates the Books table in its version-2 layout.
		old.execSQL(BooksTable.getOldTableSQL());
		old.execSQL("CREATE TABLE lq_user(id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, password TEXT)");
		old.execSQL("INSERT INTO Books(status, book_id, book_name, account) VALUES (2, 5, 'old', ?)", new Object[] {ACCOUNT});
		old.execSQL("INSERT INTO lq_user(account, password) VALUES (?, 'x')", new Object[] {ACCOUNT});
		// Version 2 is below the current version 3 that the next assertions expect, so opening the
		// file through DBHelper upgrades it.
		old.setVersion(2);
		old.close();

		// Opening for writing runs the upgrade.
		SQLiteDatabase db = DBHelper.getInstance(context).getSqliteDatabaseW();
		assertEquals(3, db.getVersion());
		assertTrue(columns(db, "Books").contains("server_chapterid"));
		assertTrue(columns(db, "lq_user").contains("staffId"));
		assertTrue(columns(db, "Bookmarks").contains("bookmark_id_server"));
		assertTrue(columns(db, "lq_downloads").size() > 0);
		// The rebuilt HighlightingStyle table holds three rows.
		assertEquals(3, count(db, "HighlightingStyle"));
		// Old rows were dropped with their tables.
		assertEquals(0, count(db, "Books"));
		assertEquals(0, count(db, "lq_user"));
	}

	@Test
	public void accountCallsLeaveTheSharedConnectionOpenForTheReader() {
		BookDao bookDao = BookDao.getInstance(context);
		bookDao.addBooktoShelf(new BookBean(BookStatus_Enum.ONLINE.getValue(), 300001L, "书", 1, 0,
				"/sdcard/300001/toc.ncx", "作者", ACCOUNT, "1700000000001", ""));
		// getDbIdByContentId returns the local row id as a string, here for content id 300001.
		long id = Long.parseLong(bookDao.getDbIdByContentId("300001", ACCOUNT));

		// A login saves the account while the reader still holds its BookDao.
		UserDao.getInstance(context).addUser(new UserBean(ACCOUNT, "cHcx", "k", 1000L, 1, "", "", ""));
		assertNotNull(UserDao.getInstance(context).getLastLoginUser());

		// Loading the book after the account save shows that the connection BookDao reads through
		// is still open.
		Book book = bookDao.loadBook(id);
		assertNotNull(book);
		assertFalse(bookDao.loadBooks().isEmpty());
	}

	private static List<String> columns(SQLiteDatabase db, String table) {
		List<String> names = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext()) {
			names.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return names;
	}

	private static int count(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
		// COUNT(*) always returns exactly one row, so moveToFirst needs no check.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
