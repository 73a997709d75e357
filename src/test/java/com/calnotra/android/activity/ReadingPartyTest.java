/*
 * Drives the reading-party screen against a local test server, and the book-list screens it opens,
 * checking columns, categories, search and paging. Each test starts the server, some with extra
 * generated books through BooksApp, and opens ReadingPartyActivity. It reads rows through BooksApp
 * helpers and follows each started intent into ColumnDetailActivityNew. Setup and teardown both
 * reset the LoggedInApp store, so no test sees rows left by another. Row counts that depend on a
 * list screen loading or paging are awaited through LoggedInApp.waitFor rather than read at once.
 */
package com.calnotra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.LoadMoreListView;
import com.calnotra.android.ui.widget.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The reading party (featured columns, categories, search) and the column / category book lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingPartyTest {

	@Before
	public void setUp() throws Exception {
		LoggedInApp.resetStore();
		// External storage is reported as mounted before any screen opens, so code that checks the
		// storage state finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		LoggedInApp.resetStore();
		// Runs after the reset; every test starts its own server, and this ends it.
		LoggedInApp.stopServer();
	}

	/**
	 * Delegates to BooksApp.search and passes blank text through unchanged, so the refusal of an
	 * empty query can be tested.
	 */
	private static void search(ReadingPartyActivity party, String text) {
		BooksApp.search(party, text);
	}

	// Columns and categories load; a sub-category opens its book list.
	@Test
	public void columnsAndCategoriesLoadAndACategoryOpensItsBooks() throws Exception {
		LoggedInApp.startServer();
		ReadingPartyActivity party = BooksApp.openReadingParty();
		ListView featured = (ListView) party.findViewById(R.id.boutique_listview);
		View column = BooksApp.row(featured, 0);
		assertEquals("精品推荐", BooksApp.text(column, R.id.boutique_item_title));
		// The loading overlay is gone once the featured list has rows, which shows the first load
		// has finished.
		assertEquals(View.GONE, party.findViewById(R.id.common_loading_layout).getVisibility());

		ListView categories = (ListView) party.findViewById(R.id.boutique_fl_listview);
		View literature = BooksApp.row(categories, 0);
		assertEquals("文学", BooksApp.text(literature, R.id.boutique_fl_item_title));
		GridView subs = (GridView) literature.findViewById(R.id.boutique_fl_item_gv);
		// The grid cell is built straight from the adapter instead of taken from laid-out
		// children, so the grid does not need a layout pass.
		View novel = subs.getAdapter().getView(0, null, subs);
		assertEquals("小说", BooksApp.text(novel, R.id.boutique_fl_grid_item_tv));
		novel.findViewById(R.id.boutique_fl_grid_item_tv).performClick();

		// The category tap starts the list screen with a bundle extra: mark 2 here, where a
		// column's "more" passes mark 1, plus the sub-category's id as secondSortId.
		Intent i = shadowOf(party).getNextStartedActivity();
		Bundle b = i.getBundleExtra("bundle");
		assertEquals(2, b.getInt("mark"));
		assertEquals(11, b.getInt("secondSortId"));
		ColumnDetailActivityNew list = BooksApp.open(i);
		XListView lv = (XListView) list.findViewById(R.id.column_detail_listview);
		// The list fills after a request, so its row count is awaited instead of read at once.
		assertTrue(LoggedInApp.waitFor(() -> BooksApp.rows(lv) == 1));
		assertEquals("狼图腾", BooksApp.text(BooksApp.row(lv, 0), R.id.common_book_item_name));
	}

	// Search by a title word and by an author; an empty search is refused.
	@Test
	public void searchFindsBooksByTitleAndByAuthorAndRefusesAnEmptyQuery() throws Exception {
		LoggedInApp.startServer();
		ReadingPartyActivity party = BooksApp.openReadingParty();
		LoadMoreListView results = (LoadMoreListView) party.findViewById(R.id.search_content_result_books_lv);

		search(party, "明朝");
		assertEquals(View.VISIBLE, party.findViewById(R.id.search_content_result_rlay).getVisibility());
		// Only one seeded title holds the query word, so there is exactly one row.
		assertEquals(1, BooksApp.rows(results));
		assertEquals("明朝那些事儿.第1部，洪武大帝", BooksApp.text(BooksApp.row(results, 0), R.id.common_book_item_name));

		search(party, "李青");
		// The author query matches two books, and row 1 shows the author line with its label.
		assertEquals(2, BooksApp.rows(results));
		assertEquals("作者：李青", BooksApp.text(BooksApp.row(results, 1), R.id.common_book_item_author));

		search(party, "没有这本书");
		assertEquals(View.VISIBLE, party.findViewById(R.id.search_content_result_no_books_tv).getVisibility());

		// A query of whitespace counts as empty: the app shows a toast instead of searching.
		search(party, "   ");
		assertEquals("搜索内容不能为空哦", ShadowToast.getTextOfLatestToast());
	}

	// More than a page of results; scrolling to the end fetches the next page.
	@Test
	public void searchFetchesTheNextPageOnScroll() throws Exception {
		// Fourteen books matching the later query are added, so the results run past one page.
		BooksApp.startServerWithExtraBooks("读书札记", 14, 1, 12);
		ReadingPartyActivity party = BooksApp.openReadingParty();
		LoadMoreListView results = (LoadMoreListView) party.findViewById(R.id.search_content_result_books_lv);
		search(party, "札记");
		// The first page holds 10 of the 14 matches.
		assertEquals(10, BooksApp.rows(results));

		// A touch-scroll state is signalled first, as a user's scroll would send it, before the
		// end of the list is reported.
		results.onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// First visible item 5 plus 6 visible items makes 11, the total passed, so the end of the
		// list is in view and the next page is asked for.
		results.onScroll(results, 5, 6, 11);
		// The 10 rows of the first page plus the remaining 4 matches give 14.
		assertTrue(LoggedInApp.waitFor(() -> BooksApp.rows(results) == 14));
		assertEquals("读书札记 14", BooksApp.text(BooksApp.row(results, 13), R.id.common_book_item_name));
	}

	// A column's "more" opens its ranking page; a category page pages on.
	@Test
	public void columnAndCategoryPagesListBooksWithPaging() throws Exception {
		// Extra books are added to the seed so that the category page spans more than one page.
		BooksApp.startServerWithExtraBooks("史记选读", 23, 2, 21);
		ReadingPartyActivity party = BooksApp.openReadingParty();
		ListView featured = (ListView) party.findViewById(R.id.boutique_listview);
		BooksApp.row(featured, 1).findViewById(R.id.boutique_item_more_layout).performClick();
		Intent i = shadowOf(party).getNextStartedActivity();
		// A column's "more" passes mark 1, unlike the mark 2 of a category tap.
		assertEquals(1, i.getBundleExtra("bundle").getInt("mark"));
		ColumnDetailActivityNew ranking = BooksApp.open(i);
		XListView lv = (XListView) ranking.findViewById(R.id.column_detail_listview);
		assertTrue(LoggedInApp.waitFor(() -> BooksApp.rows(lv) == 2));
		// Running the looper once more lets the header title be set after the rows arrive.
		LoggedInApp.idle();
		assertEquals("历史读物", BooksApp.text(ranking.getWindow().getDecorView(), R.id.common_header_name));
		// a one-page column offers no next page: scrolling to its end keeps the list as it is
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// First visible 0 with a visible count equal to the total means the whole list, end
		// included, is on screen.
		lv.onScroll(lv, 0, lv.getAdapter().getCount(), lv.getAdapter().getCount());
		LoggedInApp.idle();
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(2, BooksApp.rows(lv));

		ListView categories = (ListView) party.findViewById(R.id.boutique_fl_listview);
		GridView subs = (GridView) BooksApp.row(categories, 1).findViewById(R.id.boutique_fl_item_gv);
		subs.getAdapter().getView(0, null, subs).findViewById(R.id.boutique_fl_grid_item_tv).performClick();
		ColumnDetailActivityNew history = BooksApp.open(shadowOf(party).getNextStartedActivity());
		XListView hl = (XListView) history.findViewById(R.id.column_detail_listview);
		assertTrue(LoggedInApp.waitFor(() -> BooksApp.rows(hl) == 20));
		// onLoadMore is the list screen's load-more callback; it is called directly here instead
		// of through a scroll.
		history.onLoadMore();
		// The first page showed 20 rows; the next page raises the count to 25.
		assertTrue(LoggedInApp.waitFor(() -> BooksApp.rows(hl) == 25));
		assertEquals(View.VISIBLE, hl.getVisibility());
	}
}
