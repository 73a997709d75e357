/*
 * Covers the e-book reader for book BOOK. CatalogActivity downloads the book's ncx from the server
 * and lists two chapters, and a click there starts ReadingBookActivity at that chapter. Helpers
 * build the BookInfo from JSON, open the reader through the catalogue and wait on the app-wide
 * FBReaderApp text, send taps and long presses at line positions, read popup buttons and load
 * marks through BookDao and BookMarksDao. setUp clears the static QyreaderPerferencesUtil instance
 * before login so nothing cached by an earlier test is reused. The static controller keeps the
 * last reader opened, so a test can drive its lifecycle.
 */
package com.calnotra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.dao.BookMarksDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.ReadOverDialog;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.httpsdk.util.NetUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import org.geometerplus.android.util.QyreaderPerferencesUtil;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The e-book reader: a book of the stand-in opened from its catalogue, chapters, marks, search, settings
 * and progress. Book 100000000573 of the stand-in has two chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/**
	 * The two strings are the texts expected on the first and second chapter; the waits look for
	 * them with contains.
	 */
	private static final long BOOK = 100000000573L;
	private static final String CHAPTER1 = "草原的清晨，风从远方吹来。";
	private static final String CHAPTER2 = "狼群在山坡上出现。";

	/**
	 * Application context used for the DAO lookups in marks() and the shelf check.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoggedInApp.startServer();
		context = RuntimeEnvironment.getApplication();
		clearStatic(QyreaderPerferencesUtil.class, "instance");
		LoggedInApp.login();
	}

	@After
	public void tearDown() {
		LoggedInApp.stopServer();
	}

	/**
	 * Sets a static field to null by reflection; the null target only works because the field is
	 * static.
	 */
	private static void clearStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	private static BookInfo bookInfo() {
		// The ncx address is built from the NetUtil.SERVER_PROPERTY system property, so it follows
		// whichever server the test runs against.
		String ncx = System.getProperty(NetUtil.SERVER_PROPERTY) + "/group1/M00/E1/C5/F_5MnqmV0iVad30g2R.ncx";
		// Gson fills BookInfo from JSON; bookType and content_type are given as the strings "1".
		return new Gson().fromJson("{\"bookId\":" + BOOK + ",\"name\":\"狼图腾\",\"bookType\":\"1\",\"content_type\":\"1\","
				+ "\"ncxUrl\":\"" + ncx + "\"}", BookInfo.class);
	}

	/** The catalogue screen of the book, once its toc.ncx is downloaded and listed. */
	private static CatalogActivity catalog() {
		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class,
				new Intent().putExtra("BookInfo", bookInfo())).setup().get();
		final ListView list = (ListView) catalog.findViewById(R.id.catalog_listview);
		// Waits until both chapters from the ncx are listed.
		assertTrue(LoggedInApp.waitFor(() -> list.getAdapter().getCount() == 2));
		return catalog;
	}

	private static void click(ListView list, int position) {
		// Passes a freshly built row view as the clicked view; position and id are the same index.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Reads the private loadingDialog field of BaseSimpleActivity; the result is true only while
	 * that dialog exists and is showing.
	 */
	private static boolean loadingShown(Activity reader) throws Exception {
		Field f = BaseSimpleActivity.class.getDeclaredField("loadingDialog");
		f.setAccessible(true);
		return f.get(reader) != null && ((Dialog) f.get(reader)).isShowing();
	}

	private static String shownText(ReadingBookActivity reader) {
		// Text taken from the current start position of the shared text view, with 1000 passed as
		// the limit.
		return reader.myFBReaderApp.getTextView().getTextFrom(reader.myFBReaderApp.getTextView().getStartPosition(), 1000);
	}

	/** Opens the reader the way the catalogue does, at the chapter of the given row, and waits for its text. */
	private static ActivityController<ReadingBookActivity> controller;

	private static ReadingBookActivity openFromCatalog(int position, final String text) {
		CatalogActivity catalog = catalog();
		click((ListView) catalog.findViewById(R.id.catalog_listview), position);
		Intent intent = shadowOf(catalog).getNextStartedActivity();
		assertEquals(ReadingBookActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume on the intent the catalogue sent.
		controller = Robolectric.buildActivity(ReadingBookActivity.class, intent).setup();
		final ReadingBookActivity reader = controller.get();
		// The text view belongs to the app-wide FBReaderApp and may still show an earlier test's chapter; onCreate
		// sets the app's chapter id to "-1", so wait until this screen has opened its chapter.
		assertTrue(LoggedInApp.waitFor(() -> !"-1".equals(reader.myFBReaderApp.chapterId) && shownText(reader).contains(text)));
		return reader;
	}

	/**
	 * Takes the next started activity, checks its class, and builds and sets it up from that same
	 * intent.
	 */
	private static Activity started(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A tap (or a long press) on the reading view; y is a line's middle. */
	private static void touch(View view, float x, int line, boolean longPress) {
		float y = ZLTextView.MARGIN + (line + 0.5f) * 28;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (longPress) {
			// For a long press, the main looper is advanced 200 ms past the long-press timeout
			// between down and up, so the long-press callback fires.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		}
		// UP keeps the down time t and takes the current time as its event time.
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		LoggedInApp.idle();
	}

	private static View popupButton(int id) {
		// Looks inside the most recently shown popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	private List<Bookmark> marks() {
		// Finds the book's local db id for the account, then loads that book's marks.
		String dbId = BookDao.getInstance(context).getDbIdByContentId(String.valueOf(BOOK), LoggedInApp.ACCOUNT);
		return BookMarksDao.getInstance(context).loadOneBookNotes(dbId, String.valueOf(BOOK), "");
	}

	// The catalogue lists the chapters and opens the chosen one in the reader.
	@Test
	public void catalogueListsChaptersAndOpensTheChosenOne() {
		CatalogActivity catalog = catalog();
		ListView list = (ListView) catalog.findViewById(R.id.catalog_listview);
		// Row 1 is 第二章. The click sends chapterIdIndex 1 and a data path ending in
		// /online/<book>/toc.ncx, and by then BookDao already holds the book.
		assertEquals("第二章", list.getAdapter().getItem(1));
		click(list, 1);
		Intent intent = shadowOf(catalog).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("chapterIdIndex", -1));
		assertTrue(intent.getData().getPath().endsWith("/online/" + BOOK + "/toc.ncx"));
		assertNotNull(BookDao.getInstance(context).getDbIdByContentId(String.valueOf(BOOK), LoggedInApp.ACCOUNT));
	}

	// An online book opens at the chosen chapter, fetched from the stand-in; loading closes; the guide shows once.
	@Test
	public void onlineBookOpensTheChosenChapterAndShowsTheGuideOnce() throws Exception {
		ReadingBookActivity reader = openFromCatalog(1, CHAPTER2);
		assertEquals("第二章", reader.myFBReaderApp.chapterName);
		// The chapter is cached on disk as 2.html, so row index 1 is stored under file number 2.
		assertTrue(new File(FileUtil.OnlinePath(String.valueOf(BOOK)) + "2.html").exists());
		assertFalse(loadingShown(reader));
		Dialog guide = null;
		// Searches every shown dialog for the one holding the guide button.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.reading_book_firstin_btn) != null) {
				guide = d;
			}
		}
		assertNotNull(guide);
		guide.findViewById(R.id.reading_book_firstin_btn).performClick();
		reader.finish();

		// Dialogs are reset so that the second opening checks only its own; none may hold the
		// guide button.
		ShadowDialog.reset();
		openFromCatalog(0, CHAPTER1);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertNull(d.findViewById(R.id.reading_book_firstin_btn));
		}
	}

	// Turning past the chapter's end opens the next chapter and saves its index; the book's end shows the read-over dialog.
	@Test
	public void pagingPastTheChapterEndOpensTheNextChapterThenTheReadOverDialog() {
		final ReadingBookActivity reader = openFromCatalog(0, CHAPTER1);
		View page = reader.getMainView();
		// A tap 5 px from the right edge turns forward; from chapter 1 this opens chapter 2 and
		// stores chapter index 1 in the per-account preferences.
		touch(page, page.getWidth() - 5, 3, false);
		assertTrue(LoggedInApp.waitFor(() -> shownText(reader).contains(CHAPTER2)));
		assertEquals(1, QyreaderPerferencesUtil.getInstance(reader, Const.phone_number).getChapterIndex(String.valueOf(BOOK)));

		// A further forward tap, at the book's end, shows ReadOverDialog.
		touch(page, page.getWidth() - 5, 3, false);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ReadOverDialog);
	}

	// A downloaded book (the .ceb the stand-in serves) opens through its own path.
	@Test
	public void downloadedBookOpensFromItsPackage() throws Exception {
		// The .ceb is copied from the server into the download path first, so the catalogue finds
		// the book as downloaded.
		File ceb = new File(FileUtil.DownloadPath() + BOOK + ".ceb");
		InputStream in = new URL(System.getProperty(NetUtil.SERVER_PROPERTY) + "/group1/books/" + BOOK + ".ceb").openStream();
		OutputStream out = new FileOutputStream(ceb);
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read returns a count of zero or less, which includes -1
		// at end of stream.
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();

		CatalogActivity catalog = catalog();
		click((ListView) catalog.findViewById(R.id.catalog_listview), 1);
		Intent intent = shadowOf(catalog).getNextStartedActivity();
		// With the file present, the catalogue's intent carries bookstatus 3.
		assertEquals(3, intent.getIntExtra("bookstatus", 0));
		final ReadingBookActivity reader = Robolectric.buildActivity(ReadingBookActivity.class, intent).setup().get();
		assertTrue(LoggedInApp.waitFor(() -> shownText(reader).contains(CHAPTER2)));
		// Here the chapter list comes from the package, with two chapters in all.
		assertEquals(2, reader.getCatalogList().size());
	}

	// A bookmark is saved once; the marks screen lists chapters and bookmarks; a tap jumps, a long press deletes.
	@Test
	public void bookmarkSavedOnceListedJumpedToAndDeleted() {
		final ReadingBookActivity reader = openFromCatalog(1, CHAPTER2);
		// The bookmark button is pressed twice, yet only one mark of type 1 is stored.
		reader.findViewById(R.id.reader_pop_top_btn_bookmark).performClick();
		reader.findViewById(R.id.reader_pop_top_btn_bookmark).performClick();
		assertEquals(1, marks().size());
		assertEquals(1, marks().get(0).getMyTypeID());

		reader.findViewById(R.id.menu_catelog_ll).performClick();
		AnnotationsActivity marksScreen = (AnnotationsActivity) started(reader, AnnotationsActivity.class);
		// The marks screen lists both chapters and, once loaded, the one bookmark.
		assertEquals(2, ((ListView) marksScreen.findViewById(R.id.chapter_list)).getAdapter().getCount());
		final ListView bookmarks = (ListView) marksScreen.findViewById(R.id.bookmark_list);
		assertTrue(LoggedInApp.waitFor(() -> bookmarks.getAdapter() != null && bookmarks.getAdapter().getCount() == 1));

		// The long-click listener is called with a null view at position 0; the menu's delete
		// removes the mark from storage.
		bookmarks.getOnItemLongClickListener().onItemLongClick(bookmarks, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.bookmark_menu_delete).performClick();
		assertTrue(marks().isEmpty());

		reader.findViewById(R.id.reader_pop_top_btn_bookmark).performClick();
		reader.findViewById(R.id.menu_catelog_ll).performClick();
		marksScreen = (AnnotationsActivity) started(reader, AnnotationsActivity.class);
		final ListView again = (ListView) marksScreen.findViewById(R.id.bookmark_list);
		assertTrue(LoggedInApp.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1));
		// The reader is moved back to the start, so the tap on the bookmark must bring chapter 2
		// back; the marks screen finishes after the jump.
		reader.myFBReaderApp.getTextView().gotoHome();
		click(again, 0);
		assertTrue(marksScreen.isFinishing());
		assertTrue(LoggedInApp.waitFor(() -> shownText(reader).contains(CHAPTER2)));
	}

	// A selection is copied, highlighted and noted (an empty note refused); a mark is deleted.
	@Test
	public void selectionCopiedHighlightedNotedAndMarkDeleted() {
		ReadingBookActivity reader = openFromCatalog(1, CHAPTER2);
		View page = reader.getMainView();

		touch(page, 100, 1, true);
		popupButton(R.id.select_AddCopy).performClick();
		ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(CHAPTER2, clipboard.getText().toString());

		touch(page, 100, 1, true);
		// Highlight stores a mark of type 2 holding the selected text.
		popupButton(R.id.select_AddHighlight).performClick();
		assertEquals(1, marks().size());
		assertEquals(2, marks().get(0).getMyTypeID());
		assertEquals(CHAPTER2, marks().get(0).getText());

		touch(page, 100, 0, true);
		popupButton(R.id.select_AddNote).performClick();
		RemarkActivity remark = (RemarkActivity) started(reader, RemarkActivity.class);
		remark.findViewById(R.id.common_header_commit).performClick();
		assertEquals("请输入笔记", ShadowToast.getTextOfLatestToast());
		((EditText) remark.findViewById(R.id.book_notes_edit_notes_et)).setText("开篇");
		remark.findViewById(R.id.common_header_commit).performClick();
		assertEquals(2, marks().size());
		assertEquals("开篇", marks().get(1).getBookNote());
		// Both marks are now attached to the current chapter in FBReaderApp.
		assertEquals(2, reader.myFBReaderApp.getChapterMarks().size());

		touch(page, page.getWidth() - ZLTextView.MARGIN - 5, 0, false);
		assertEquals("开篇", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView()).getText().toString());

		touch(page, 100, 1, false);
		popupButton(R.id.select_Delete).performClick();
		assertEquals(1, marks().size());
		assertEquals(1, reader.myFBReaderApp.getChapterMarks().size());
	}

	// A search counts and lists the hits; a tap goes to the hit, also after a search with none.
	@Test
	public void searchListsHitsAndGoesToOne() {
		ReadingBookActivity reader = openFromCatalog(1, CHAPTER2);
		reader.findViewById(R.id.reader_pop_top_btn_search).performClick();
		SearchActivity search = (SearchActivity) started(reader, SearchActivity.class);
		((EditText) search.findViewById(R.id.search_pattern_et)).setText("山坡");
		search.findViewById(R.id.search_start_btn).performClick();
		final TextView count = (TextView) search.findViewById(R.id.search_result_tv);
		// One hit shows the count text 已经找到1个结果.
		assertTrue(LoggedInApp.waitFor(() -> "已经找到1个结果".equals(count.getText().toString())));
		ListView hits = (ListView) search.findViewById(R.id.search_result_lv);
		// then one with none: every row still shown is backed by its list, and a tap goes to its hit, no crash
		((EditText) search.findViewById(R.id.search_pattern_et)).setText("大海");
		search.findViewById(R.id.search_start_btn).performClick();
		assertTrue(LoggedInApp.waitFor(() -> "抱歉，未搜索到结果！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(hits.getCount(), hits.getAdapter().getCount());
		click(hits, 0);
		assertTrue(search.isFinishing());
		// After the tap, the reader selects the hit's text and shows it on the page.
		assertEquals("山坡", reader.myFBReaderApp.getTextView().getSelectedText());
		assertTrue(shownText(reader).contains("山坡"));
	}

	// Orientation, night, brightness, page jump, wallpaper, font size and line space, screen-off time.
	@Test
	public void settingsApplyAndAreKept() {
		ReadingBookActivity reader = openFromCatalog(1, CHAPTER2);
		FBReaderApp app = reader.myFBReaderApp;

		reader.findViewById(R.id.menu_landscape_ll).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());

		reader.findViewById(R.id.menu_daynight_ll).performClick();
		assertEquals("defaultDark", app.getColorProfileName());

		reader.findViewById(R.id.menu_bright_ll).performClick();
		int bright = app.brightOption.getValue();
		popupButton(R.id.menu_pop_bright_right_btn).performClick();
		// Each press adds 10 to brightness, capped at 100. Window brightness is (value*2+55)/255;
		// for example, value 50 gives 155/255, about 0.61.
		assertEquals(Math.min(100, bright + 10), app.brightOption.getValue());
		assertEquals((app.brightOption.getValue() * 2 + 55) / 255f, reader.getWindow().getAttributes().screenBrightness, 0.01f);

		reader.findViewById(R.id.menu_jump_ll).performClick();
		// The jump popup shows page 1 out of the page count.
		assertEquals("1/" + app.getTextView().getPagesNumber(),
				((TextView) popupButton(R.id.menu_pop_jump_value_tv)).getText().toString());

		reader.findViewById(R.id.menu_bg_ll).performClick();
		android.widget.GridView grid = (android.widget.GridView) popupButton(R.id.menu_pop_gl);
		// Grid item 2 switches to the light profile with the pattern7 wallpaper.
		grid.performItemClick(null, 2, 2);
		assertEquals("defaultLight", app.getColorProfileName());
		assertEquals("wallpapers/reading__shared__theme_shading_pattern7.png", app.getColorProfile().WallpaperOption.getValue());

		reader.findViewById(R.id.menu_font_ll).performClick();
		int size = app.FontSizeOption.getValue();
		popupButton(R.id.menu_pop_font_size_up).performClick();
		// Font size goes up by 2 per press, and the maximum line space is 16.
		assertEquals(size + 2, app.FontSizeOption.getValue());
		popupButton(R.id.menu_pop_line_spce_max).performClick();
		assertEquals(16, app.LineSpaceOption.getValue());

		reader.findViewById(R.id.menu_setting_ll).performClick();
		popupButton(R.id.menu_pop_line_five_minute).performClick();
		// The five-minute option writes 300000 ms to the system SCREEN_OFF_TIMEOUT setting.
		assertEquals(5 * 60 * 1000, Settings.System.getInt(reader.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
	}

	// Leaving the reader records the chapter and the reading time on the shelf.
	@Test
	public void leavingTheReaderRecordsProgressOnTheShelf() {
		ReadingBookActivity reader = openFromCatalog(1, CHAPTER2);
		// Finish, pause and stop run on the stored controller; after them the shelf row must hold
		// the chapter and times.
		reader.finish();
		controller.pause().stop();
		BookBean shelf = BookDao.getInstance(context).getBookById(BOOK, LoggedInApp.ACCOUNT);
		// The shelf keeps server chapter id 2 for the second chapter, the same number as its
		// cached 2.html.
		assertEquals(2L, shelf.server_chapterid);
		assertEquals("第二章", shelf.chapterName);
		// Reading time is kept as start and end times, with start set and end not before start.
		assertTrue(shelf.endTime >= shelf.startTime && shelf.startTime > 0);
		assertFalse(shelf.chapterName.isEmpty());
	}
}
