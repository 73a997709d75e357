/*
 * Drives the bookshelf screen under Robolectric against a local HTTP test server. Each test logs
 * in, opens the reading party, and reaches the shelf through the header's person button.
 * shelfWithABook first puts 草原笔记 on the shelf by pressing the detail screen's read button. Grid
 * cells are built straight from the adapter, so assertions see the views the grid would show.
 * Reading records are checked on the server through call, which runs a request action and blocks
 * on a latch until one of its three listener callbacks fires.
 */
package com.calnotra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.ReadBook;
import com.calnotra.android.constants.Const;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.DeleteShelfBookDialog;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.AddReadBookAction;
import com.calnotra.httpsdk.http.face.QryReadBookListAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The bookshelf (recommended then own books, open, delete, message strip) and reading records.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

	/**
	 * Book id of 草原笔记. The reader intent opened from that shelf cell carries it as its book_id
	 * extra, and the server's read-record list must hold it after a session is stored.
	 */
	private static final long NOTES = 100000001002L;

	@Before
	public void setUp() throws Exception {
		// The store is cleared before each test as well as after, so shelf rows, users or
		// closed-message flags from an earlier run cannot change the cell counts asserted here.
		LoggedInApp.resetStore();
		// External storage is reported as mounted before any activity starts; the toc.ncx checks
		// below look for book files under FileUtil.OnlinePath.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		LoggedInApp.resetStore();
		// Each test starts its own server, some with a changed seed through BooksApp.startServer,
		// so only stopping it is shared.
		LoggedInApp.stopServer();
	}

	/**
	 * The shelf as the app keeps it for a remembered user (the start seeds the three recommended books), after reading
	 * 草原笔记 (which puts it on the shelf), opened from the reading party's button.
	 */
	private static BookShelfActivity shelfWithABook() throws Exception {
		ReadingPartyActivity party = BooksApp.openReadingParty();
		// Adds the recommended books for Const.phone_number; the tests rely on them filling grid
		// positions 0 to 2, ahead of the user's book at 3.
		BookDao.getInstance(party).addReferralBooks(Const.phone_number);
		BooksApp.search(party, "草原笔记");
		android.widget.ListView results = (android.widget.ListView) party.findViewById(R.id.search_content_result_books_lv);
		// Passing the adapter-built row to performItemClick acts as a tap on the first search
		// result; the detail screen is then built from the next started intent.
		results.performItemClick(BooksApp.row(results, 0), 0, 0);
		NewBookDetailActivity detail = BooksApp.open(shadowOf(party).getNextStartedActivity());
		TextView chapters = (TextView) detail.findViewById(R.id.directory_total_num_tv);
		// Waits until the chapter count text has been filled in, which happens after the detail's
		// data has loaded, before pressing the read button.
		assertTrue(LoggedInApp.waitFor(() -> chapters.getText().length() > 0));
		detail.findViewById(R.id.book_detail_will_read).performClick();
		// Takes the reader intent off the started-activity queue without starting it; the book
		// only needs to be on the shelf, and openShelf then finds its own intent next.
		shadowOf(detail).getNextStartedActivity();
		return openShelf(party);
	}

	private static BookShelfActivity openShelf(ReadingPartyActivity party) throws Exception {
		party.findViewById(R.id.common_header_persion).performClick();
		Intent i = shadowOf(party).getNextStartedActivity();
		// Makes sure the header button started the shelf and not some other screen.
		assertEquals(BookShelfActivity.class.getName(), i.getComponent().getClassName());
		BookShelfActivity shelf = BooksApp.open(i);
		// Lets posted main-looper work run so the grid is filled before any test reads its
		// adapter.
		LoggedInApp.idle();
		return shelf;
	}

	private static GridView grid(BookShelfActivity shelf) {
		return (GridView) shelf.findViewById(R.id.bookshelf_grid);
	}

	private static View cell(BookShelfActivity shelf, int i) {
		GridView g = grid(shelf);
		// No convert view is passed, so each call returns a new view for position i, whether or
		// not the grid has laid that position out.
		return g.getAdapter().getView(i, null, g);
	}

	/** Calls a request of the app and waits for its answer (the listener runs on the request's thread). */
	private static Object call(java.util.function.Function<ActionListener, ? extends com.calnotra.httpsdk.http.base.AbstractHttpPostDracom> make)
			throws Exception {
		// A count of one is enough: whichever of OK, HTTPERROR or ERROR fires first releases the
		// wait.
		CountDownLatch done = new CountDownLatch(1);
		// Carries the answer from the request's thread back to the test thread.
		AtomicReference<Object> result = new AtomicReference<Object>();
		make.apply(new ActionListener() {
			public void OK(Object o) {
				// For QryReadBookListAction the object is the list serverRecords casts; for
				// AddReadBookAction the test expects Boolean.TRUE.
				result.set(o);
				done.countDown();
			}

			public void HTTPERROR(int code) {
				// An HTTP error releases the wait but leaves the result null.
				done.countDown();
			}

			public void ERROR(int code, String message) {
				// An error returns its message in place of a result, so a caller expecting a list
				// or Boolean fails its cast or its equality check.
				result.set(message);
				done.countDown();
			}
		}).start();
		// Fails the test if no callback arrives within ten seconds instead of hanging.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return result.get();
	}

	@SuppressWarnings("unchecked")
	private static List<ReadBook> serverRecords() throws Exception {
		// The request is built on the application context, so it can run with no activity open.
		return (List<ReadBook>) call(l -> new QryReadBookListAction(RuntimeEnvironment.getApplication(), 0L, 0, 0, l));
	}

	// The three recommended books come first, then the user's; each kind opens in the reader.
	@Test
	public void recommendedBooksComeFirstThenTheUsersAndBothOpen() throws Exception {
		LoggedInApp.startServer();
		BookShelfActivity shelf = shelfWithABook();
		GridView g = grid(shelf);
		// Three recommended books plus 草原笔记 make four cells.
		assertEquals(4, g.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, cell(shelf, i).findViewById(R.id.bookshelf_grid_item_recommend).getVisibility());
		}
		View mine = cell(shelf, 3);
		assertEquals("草原笔记", BooksApp.text(mine, R.id.bookshelf_grid_item_name));
		assertEquals(View.GONE, mine.findViewById(R.id.bookshelf_grid_item_recommend).getVisibility());
		// The user's book shows the recent-read mark in place of the recommended badge.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.bookshelf_grid_item_recent_read).getVisibility());

		g.performItemClick(mine, 3, 3);
		Intent read = shadowOf(shelf).getNextStartedActivity();
		assertEquals(ReadingBookActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(String.valueOf(NOTES), read.getStringExtra("book_id"));
		// The reader is pointed at toc.ncx under the online path built from the id as a string.
		assertEquals(FileUtil.OnlinePath(String.valueOf(NOTES)) + "toc.ncx", read.getData().toString());

		BookBean recommended = (BookBean) g.getAdapter().getItem(0);
		g.performItemClick(cell(shelf, 0), 0, 0);
		// For the recommended book the intent comes through LoggedInApp.nextStarted, and
		// afterwards its toc.ncx must exist on disk.
		Intent first = LoggedInApp.nextStarted(shelf);
		assertEquals(ReadingBookActivity.class.getName(), first.getComponent().getClassName());
		assertEquals(String.valueOf(recommended.book_id), first.getStringExtra("book_id"));
		assertTrue(FileUtil.exists(FileUtil.OnlinePath(String.valueOf(recommended.book_id)) + "toc.ncx"));
	}

	// Long-press deletes the user's book from the shelf.
	@Test
	public void longPressDeletesTheUsersBook() throws Exception {
		LoggedInApp.startServer();
		BookShelfActivity shelf = shelfWithABook();
		GridView g = grid(shelf);
		// The long-click listener is called directly with cell 3, the user's book, as positions 0
		// to 2 hold the recommended ones.
		g.getOnItemLongClickListener().onItemLongClick(g, cell(shelf, 3), 3, 3);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof DeleteShelfBookDialog);
		ask.findViewById(R.id.shelf_delete_ok).performClick();
		// Confirming drops the count from four to three and removes the book's toc.ncx from its
		// online path.
		assertEquals(3, g.getAdapter().getCount());
		assertFalse(FileUtil.exists(FileUtil.OnlinePath(String.valueOf(NOTES)) + "toc.ncx"));
	}

	// The shelf message strip shows the stand-in's message and opens its book; a closed one stays closed.
	@Test
	public void theShelfMessageShowsOpensAndStaysClosed() throws Exception {
		LoggedInApp.startServer();
		ReadingPartyActivity party = BooksApp.openReadingParty();
		BookShelfActivity shelf = openShelf(party);
		View strip = shelf.findViewById(R.id.bookshelf_tip_message);
		// The strip appears only after the message request returns, so the test polls for it.
		assertTrue(LoggedInApp.waitFor(() -> strip.getVisibility() == View.VISIBLE));
		assertEquals("新书上架", BooksApp.text(strip, R.id.bookshelf_tip_title));
		strip.performClick();
		Intent i = shadowOf(shelf).getNextStartedActivity();
		assertEquals(NewBookDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(100000001001L, ((BookInfo) i.getSerializableExtra("BookInfo")).getBookId());

		// Closing hides the strip, and a new shelf opened from the same party keeps it hidden, so
		// the closed state outlives the activity.
		shelf.findViewById(R.id.bookshelf_tip_close).performClick();
		assertEquals(View.GONE, strip.getVisibility());
		BookShelfActivity again = openShelf(party);
		LoggedInApp.idle();
		assertEquals(View.GONE, again.findViewById(R.id.bookshelf_tip_message).getVisibility());
	}

	// A system notice on the shelf strip opens the notice screen with its text.
	@Test
	public void aSystemNoticeOnTheStripOpensTheNoticeScreen() throws Exception {
		// The notice is put in front of the seed's messages so it is the one the strip shows.
		BooksApp.startServer(seed -> {
			com.google.gson.JsonObject notice = new com.google.gson.JsonObject();
			notice.addProperty("msgId", 9);
			notice.addProperty("position", "1");
			notice.addProperty("title", "服务通知");
			notice.addProperty("shortMsg", "书架已升级");
			notice.addProperty("msgContent", "书架已升级，阅读记录会同步到云端。");
			notice.addProperty("msgType", 4);
			com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
			messages.add(notice);
			messages.addAll(seed.getAsJsonArray("messages"));
			seed.add("messages", messages);
		});
		BookShelfActivity shelf = openShelf(BooksApp.openReadingParty());
		View strip = shelf.findViewById(R.id.bookshelf_tip_message);
		assertTrue(LoggedInApp.waitFor(() -> strip.getVisibility() == View.VISIBLE));
		assertEquals("服务通知", BooksApp.text(strip, R.id.bookshelf_tip_title));
		strip.performClick();
		Intent i = shadowOf(shelf).getNextStartedActivity();
		assertEquals(SystemNotiActivity.class.getName(), i.getComponent().getClassName());
		SystemNotiActivity notice = BooksApp.open(i);
		assertEquals("书架已升级，阅读记录会同步到云端。", BooksApp.text(notice.getWindow().getDecorView(), R.id.system_notice));
		// The notice screen's body shows the full msgContent, not shortMsg, under the header 消息内容.
		assertEquals("消息内容", BooksApp.text(notice.getWindow().getDecorView(), R.id.common_header_name));
	}

	// The stand-in's service-expiry reminder shows once a day; "续费" opens the e-card screen.
	@Test
	public void theServiceReminderShowsWhenTheStandInHasOne() throws Exception {
		// Gives the first account in the seed a closeInDays of 3; with it, the shelf shows the
		// reminder as a popup window, which the test polls for.
		BooksApp.startServer(seed -> seed.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("closeInDays", 3));
		ReadingPartyActivity party = BooksApp.openReadingParty();
		BookShelfActivity shelf = openShelf(party);
		assertTrue(LoggedInApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
		View reminder = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(BooksApp.text(reminder, R.id.service_overdue_dialog_content).startsWith("您的服务将于"));
		reminder.findViewById(R.id.service_overdue_dialog_continue).performClick();
		Intent renew = shadowOf(shelf).getNextStartedActivity();
		assertEquals(BookTicketActivity.class.getName(), renew.getComponent().getClassName());
		// The shelf opens the card screen with frompage 2, while the login screen's card button
		// passes 0.
		assertEquals(2, renew.getIntExtra("frompage", -1));
	}

	// A reading session of a shelf book is sent to the stand-in; a record stored there comes to the shelf
	// after a sync, and deleting that book on the shelf deletes the record.
	@Test
	public void readingRecordsGoToTheStandInAndComeBackBySync() throws Exception {
		LoggedInApp.startServer();
		BookShelfActivity shelf = shelfWithABook();
		// what the reader stores when a reading session ends
		BookBean session = new BookBean();
		session.book_id = NOTES;
		session.book_name = "草原笔记";
		session.account = Const.phone_number;
		session.status = 2;
		session.server_chapterid = 1;
		session.chapterName = "第一章";
		session.startTime = System.currentTimeMillis() - 60000;
		session.endTime = System.currentTimeMillis();
		// Storing a finished session is all the test does; the app must send it to the server, so
		// the wait polls the server list until it holds one record.
		BookDao.getInstance(shelf).addBooktoShelf(session);
		assertTrue(LoggedInApp.waitFor(() -> {
			// The lambda cannot throw a checked exception, so a failing request is rethrown as an
			// AssertionError.
			try {
				return serverRecords().size() == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}));
		assertEquals(NOTES, serverRecords().get(0).bookId);

		// another device stored a record of a second book
		Object ok = call(l -> new AddReadBookAction(RuntimeEnvironment.getApplication(), 100000001001L, 1,
				System.currentTimeMillis() - 1000, System.currentTimeMillis(), "2", 1L, "第一章", l));
		// The server accepts a record for book 100000001001, made as another device would, with
		// Boolean.TRUE.
		assertEquals(Boolean.TRUE, ok);
		// A fresh shelf is built and paused and resumed; the test then waits for five cells: three
		// recommended, 草原笔记 and the synced book.
		ActivityController<BookShelfActivity> c = Robolectric.buildActivity(BookShelfActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BookShelfActivity.class)).setup();
		BookShelfActivity synced = c.get();
		LoggedInApp.idle();
		c.pause().resume();
		GridView g = grid(synced);
		assertTrue(LoggedInApp.waitFor(() -> g.getAdapter().getCount() == 5));
		int ming = -1;
		// The synced book's place among the two user cells is not fixed, so both are searched;
		// ming stays -1 if it is missing.
		for (int i = 3; i < 5; i++) {
			if (((BookBean) g.getAdapter().getItem(i)).book_id == 100000001001L) {
				ming = i;
			}
		}
		assertTrue(ming >= 3);

		g.getOnItemLongClickListener().onItemLongClick(g, cell(synced, ming), ming, ming);
		ShadowDialog.getLatestDialog().findViewById(R.id.shelf_delete_ok).performClick();
		// After the delete the server list falls back to the single record of 草原笔记.
		assertTrue(LoggedInApp.waitFor(() -> {
			try {
				return serverRecords().size() == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}));
		assertEquals(NOTES, serverRecords().get(0).bookId);
		// A deletion broadcast from a sender without the app's permission, as another app sends it, deletes no record.
		BookBean other = new BookBean();
		other.book_id = NOTES;
		other.server_id = 1;
		// The intent carries the package name, flag and BookBean extras of the shelf's change
		// broadcast but comes from a context lacking the app's permission, and the server must
		// still hold one record afterwards.
		Intent forged = new Intent(DefaultConsts.BOOKSHELF_DATA_CHANGE_BROADCAST);
		forged.putExtra("packageName", synced.getPackageName());
		forged.putExtra("flag", 1);
		forged.putExtra("BookBean", other);
		LoggedInApp.senderWithoutThePermission().sendBroadcast(forged);
		LoggedInApp.idle();
		assertEquals(1, serverRecords().size());
	}
}
