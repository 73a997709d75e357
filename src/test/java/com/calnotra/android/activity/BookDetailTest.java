/*
 * Robolectric tests for the book detail screen: info and catalogue, the read button, download with
 * its dialog and notification, a failed lookup, and the comment tab. Each test starts a server
 * through LoggedInApp or BooksApp and opens the screen, mostly for 狼图腾 by title. Views are clicked
 * directly, and LoggedInApp.waitFor polls for results produced on background threads. setUp and
 * tearDown reset the store so shelf and state do not leak between tests, and tearDown also stops
 * the server.
 */
package com.calnotra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.TOCItem;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.DownloadDialog;
import com.calnotra.android.ui.widget.xlistview.XListView;
import com.calnotra.android.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Book detail (info, catalogue, read, download) and the comments on a book.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

	/**
	 * Id of 狼图腾 in the test data. The reader's book_id and the shelf entry must equal it, and the
	 * downloaded file is named WOLF + ".ceb".
	 */
	private static final String WOLF = "100000000573";

	@Before
	public void setUp() throws Exception {
		LoggedInApp.resetStore();
		// Reports external storage as mounted before each test, for code that checks the card's
		// state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		LoggedInApp.resetStore();
		LoggedInApp.stopServer();
	}

	@SuppressWarnings("unchecked")
	private static List<String> chapterTitles(NewBookDetailActivity detail) throws Exception {
		// catalogList is private, so reflection with setAccessible reads it. The unchecked cast
		// assumes it holds TOCItem entries.
		Field f = NewBookDetailActivity.class.getDeclaredField("catalogList");
		f.setAccessible(true);
		List<String> titles = new ArrayList<String>();
		for (TOCItem t : (List<TOCItem>) f.get(detail)) {
			titles.add(t.getNavLabel());
		}
		return titles;
	}

	private static Dialog downloadDialog() {
		// Returns the first DownloadDialog still showing; isShowing filters out dialogs that were
		// shown and later dismissed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof DownloadDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	private static String text(NewBookDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	// The details and the catalogue parsed from the book's toc.ncx; the catalogue row opens the chapter list.
	@Test
	public void detailShowsInfoAndTheCatalogueFromTocNcx() throws Exception {
		LoggedInApp.startServer();
		NewBookDetailActivity detail = BooksApp.openBookDetail("狼图腾");
		assertEquals("狼图腾", text(detail, R.id.book_detail_name));
		assertEquals("作者：姜戎", text(detail, R.id.book_detail_author));
		assertEquals("分类：文学", text(detail, R.id.book_detail_classify));
		assertEquals("共2章", text(detail, R.id.directory_total_num_tv));
		assertTrue(FileUtil.exists(FileUtil.OnlinePath(WOLF) + "toc.ncx"));
		assertEquals(List.of("第一章", "第二章"), chapterTitles(detail));

		detail.findViewById(R.id.book_detail_column).performClick();
		Intent catalog = shadowOf(detail).getNextStartedActivity();
		assertEquals(CatalogActivity.class.getName(), catalog.getComponent().getClassName());
		// The catalogue screen receives the book as a serialized BookInfo whose id is WOLF parsed
		// as a long.
		assertEquals(Long.parseLong(WOLF), ((BookInfo) catalog.getSerializableExtra("BookInfo")).getBookId());
	}

	// "Read" puts the book on the shelf and starts the reader once, on the book's toc.ncx.
	@Test
	public void readAddsTheBookToTheShelfAndStartsTheReaderOnce() throws Exception {
		LoggedInApp.startServer();
		NewBookDetailActivity detail = BooksApp.openBookDetail("狼图腾");
		detail.findViewById(R.id.book_detail_will_read).performClick();

		Intent reader = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReadingBookActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(WOLF, reader.getStringExtra("book_id"));
		assertEquals("狼图腾", reader.getStringExtra("book_name"));
		// The reader is opened with the local toc.ncx path as its intent data.
		assertEquals(FileUtil.OnlinePath(WOLF) + "toc.ncx", reader.getData().toString());
		// A second getNextStartedActivity returning null proves the click started exactly one
		// activity.
		assertNull(shadowOf(detail).getNextStartedActivity());

		boolean onShelf = false;
		for (BookBean b : BookDao.getInstance(detail).getShelfBooks(Const.phone_number)) {
			// |= keeps onShelf true once any shelf book under Const.phone_number has WOLF's id.
			onShelf |= b.book_id == Long.parseLong(WOLF);
		}
		assertTrue(onShelf);
	}

	// "Download" asks first, then fetches the book file with progress and marks it downloaded; its notification opens it.
	@Test
	public void downloadAsksThenFetchesTheBookAndMarksItDownloaded() throws Exception {
		LoggedInApp.startServer();
		NewBookDetailActivity detail = BooksApp.openBookDetail("狼图腾");
		String ceb = FileUtil.DownloadPath() + WOLF + ".ceb";
		// Deletes any file left by an earlier run, so the later FileUtil.exists proves this
		// download wrote it.
		FileUtil.delFile(ceb);
		TextView download = (TextView) detail.findViewById(R.id.book_detail_download);
		download.performClick();
		// The dialog appears asynchronously, so the test polls rather than checking right after
		// the click.
		assertTrue(LoggedInApp.waitFor(() -> downloadDialog() != null));
		Dialog ask = downloadDialog();
		assertEquals("狼图腾", ((TextView) ask.findViewById(R.id.book_name)).getText().toString());

		ask.findViewById(R.id.confirm).performClick();
		// The button reading 已下载 is the signal that the download finished; the file, shelf status
		// and path are checked after it.
		assertTrue(LoggedInApp.waitFor(() -> "已下载".equals(download.getText().toString())));
		assertTrue(FileUtil.exists(ceb));
		// the downloaded book stands on the shelf as downloaded, with its file
		BookBean shelved = BookDao.getInstance(RuntimeEnvironment.getApplication()).getBookById(Long.parseLong(WOLF), Const.phone_number);
		assertEquals(BookStatus_Enum.DOWNLOAD.getValue(), shelved.status);
		assertEquals(ceb, shelved.path);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted for the download.
		assertEquals(1, shadowOf(nm).size());
		// a tap on the notification opens the downloaded book itself, at its first chapter
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		ReadingBookActivity reader = Robolectric.buildActivity(ReadingBookActivity.class, tap).setup().get();
		// Waits until a chapter is loaded (chapterId is no longer "-1") and the first 100
		// characters from the start position contain the opening text.
		assertTrue(LoggedInApp.waitFor(() -> !"-1".equals(reader.myFBReaderApp.chapterId) && reader.myFBReaderApp.getTextView()
				.getTextFrom(reader.myFBReaderApp.getTextView().getStartPosition(), 100).contains("草原的清晨")));
		assertEquals(ceb, reader.myFBReaderApp.Model.Book.File.getPath());

		download.performClick();
		// A second tap on the finished download shows a toast that points to the shelf.
		assertEquals("下载完成，可在书架查看", ShadowToast.getTextOfLatestToast());
	}

	// Error path: a book the server no longer has.
	@Test
	public void aBookTheServerDoesNotHaveShowsTheFailure() throws Exception {
		LoggedInApp.startServer();
		// Logs in explicitly, because this test builds the activity itself instead of going
		// through BooksApp.openBookDetail.
		LoggedInApp.login();
		BookInfo gone = new BookInfo();
		// Id 999 is not in the server's data, so the info request fails and the screen toasts
		// 获取书籍信息失败.
		gone.setBookId(999L);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewBookDetailActivity.class).putExtra("BookInfo", gone);
		Robolectric.buildActivity(NewBookDetailActivity.class, i).setup();
		assertTrue(LoggedInApp.waitFor(() -> "获取书籍信息失败".equals(ShadowToast.getTextOfLatestToast())));
	}

	// The comments and their count; a comment and a reply posted come back; "more" opens the full list.
	@Test
	public void commentsListCountPostReplyAndMore() throws Exception {
		// Seeds a second account with nickname 书友 and five comments from it on WOLF. Each n adds
		// one to the time value, so 书友评论5 is the newest.
		BooksApp.startServer(seed -> {
			com.google.gson.JsonObject other = new com.google.gson.JsonObject();
			other.addProperty("account", "13900000000");
			other.addProperty("password", "654321");
			other.addProperty("nickName", "书友");
			seed.getAsJsonArray("accounts").add(other);
			for (int n = 1; n <= 5; n++) {
				BooksApp.addComment(seed, "13900000000", WOLF, "书友评论" + n, 1765100000000L + n);
			}
		});
		NewBookDetailActivity detail = BooksApp.openBookDetail("狼图腾");
		ListView comments = (ListView) detail.findViewById(R.id.lv_comments);
		// the count asked for on opening names the tab
		assertTrue(LoggedInApp.waitFor(() -> "评论（6）".equals(text(detail, R.id.tv_book_comment))));
		detail.findViewById(R.id.ll_switch_comment).performClick();
		assertTrue(LoggedInApp.waitFor(() -> comments.getVisibility() == View.VISIBLE && BooksApp.rows(comments) == 5));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_getmore).getVisibility());
		// Five rows show under a count of 6, with the more link visible, and the top row is 书友评论5,
		// so the list runs newest first.
		assertEquals("书友评论5", BooksApp.text(BooksApp.row(comments, 0), R.id.tv_content));

		EditText box = (EditText) detail.findViewById(R.id.comment_view_edit);
		box.setText("一读再读");
		detail.findViewById(R.id.comment_view_send).performClick();
		assertTrue(LoggedInApp.waitFor(() -> BooksApp.rows(comments) > 0
				&& "一读再读".equals(BooksApp.text(BooksApp.row(comments, 0), R.id.tv_content))));

		// Row 1 is now 书友's comment, since the new post sits at row 0. Clicking it turns the box
		// into a reply to that author.
		comments.performItemClick(BooksApp.row(comments, 1), 1, 1);
		assertEquals("回复书友：", box.getHint().toString());
		box.setText("同感");
		detail.findViewById(R.id.comment_view_send).performClick();
		// The reply shows as "回复书友: " plus its text, with an ASCII colon, while the hint uses a
		// full-width one.
		assertTrue(LoggedInApp.waitFor(() -> BooksApp.rows(comments) > 0
				&& "回复书友: 同感".equals(BooksApp.text(BooksApp.row(comments, 0), R.id.tv_content))));
		LoggedInApp.idle();

		detail.findViewById(R.id.tv_getmore).performClick();
		Intent more = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), more.getComponent().getClassName());
		CommentListActivity all = BooksApp.open(more);
		XListView list = (XListView) all.findViewById(R.id.comment_list_lv);
		// The full list holds 8: the 6 counted on opening plus the comment and the reply posted
		// here.
		assertTrue(LoggedInApp.waitFor(() -> BooksApp.rows(list) == 8));
	}
}
