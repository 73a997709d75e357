/*
 * Checks the my-comments screen: comments are listed grouped by book, each book row holds a nested
 * ListView with that book's comments, and a long press with confirmation deletes one of them.
 * LoggedInApp.resetStore runs both before and after each test, so data from other tests is not
 * seen. The server is started per test through BooksApp.startServer with a seeding callback, and
 * tearDown stops it.
 */
package com.calnotra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.widget.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * My comments, grouped by what they were made on, with their threads; deleting my own comment.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCommentTest {

	@Before
	public void setUp() throws Exception {
		LoggedInApp.resetStore();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		LoggedInApp.resetStore();
		LoggedInApp.stopServer();
	}

	/**
	 * Finds the nested comment list inside one book row.
	 */
	private static ListView thread(MyCommentActivity mine, View target) {
		return (ListView) target.findViewById(R.id.lv_commentitem);
	}

	// The targets I commented on with their threads; a long-press on my comment deletes it.
	@Test
	public void myCommentsListTheirTargetsAndMyCommentCanBeDeleted() throws Exception {
		// Two comments by the test account are seeded before the server starts, one on each of two
		// book ids.
		BooksApp.startServer(seed -> {
			BooksApp.addComment(seed, LoggedInApp.ACCOUNT, "100000000573", "第二次读完了。", 1765200000000L);
			BooksApp.addComment(seed, LoggedInApp.ACCOUNT, "100000000699", "历史很有趣。", 1765300000000L);
		});
		LoggedInApp.login();
		MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class)).setup().get();
		XListView targets = (XListView) mine.findViewById(R.id.lv_mycomment);
		// The outer list becomes visible once its data has loaded; two book rows are expected.
		assertTrue(LoggedInApp.waitFor(() -> targets.getVisibility() == View.VISIBLE));
		assertEquals(2, BooksApp.rows(targets));

		// Row 1 is 狼图腾. Its thread holds two comments, and row 0 of the thread is the seeded one.
		View wolf = BooksApp.row(targets, 1);
		assertEquals("狼图腾", BooksApp.text(wolf, R.id.tv_title));
		assertEquals("作者: 姜戎", BooksApp.text(wolf, R.id.tv_description));
		ListView comments = thread(mine, wolf);
		assertEquals(2, comments.getAdapter().getCount());
		View newest = comments.getAdapter().getView(0, null, comments);
		assertEquals("第二次读完了。", BooksApp.text(newest, R.id.tv_content));

		// The long-click listener is called directly for position 0; OK in the confirm dialog
		// sends the delete.
		comments.getOnItemLongClickListener().onItemLongClick(comments, newest, 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.shelf_delete_ok).performClick();
		// Rows are fetched again on each poll, because the list reloads after the delete; the
		// comment that remains is 很好看的书。.
		assertTrue(LoggedInApp.waitFor(() -> {
			ListView t = thread(mine, BooksApp.row(targets, 1));
			return t.getAdapter().getCount() == 1;
		}));
		ListView after = thread(mine, BooksApp.row(targets, 1));
		assertEquals("很好看的书。", BooksApp.text(after.getAdapter().getView(0, null, after), R.id.tv_content));
	}
}
