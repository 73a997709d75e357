/*
 * Drives a magazine from search to reading and back under Robolectric. It searches in the
 * reading-party screen, opens the detail, starts reading and pages through the ViewPager, then
 * reopens the magazine from the shelf. setUp runs in a fixed order: it mounts external storage,
 * starts the server, clears the static QyreaderPerferencesUtil instance by reflection and then
 * logs in, so nothing cached there by an earlier test carries over. tearDown stops the server. The
 * picture helper scans the pager's children for a loaded bitmap, so the test can wait for real
 * images and not just for adapter data.
 */
package com.calnotra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.qysw10000038.R;

import java.lang.reflect.Field;

import org.geometerplus.android.util.QyreaderPerferencesUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The stand-in's magazine (four pages, two with a text layer) opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

	/**
	 * Book id of the magazine. The shelf loop compares each cell's book_id with it to find the
	 * magazine's cell.
	 */
	private static final long MAGAZINE = 100000002001L;

	@Before
	public void setUp() throws Exception {
		// Storage is reported as mounted before the server and login run, so any storage check
		// made during them passes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoggedInApp.startServer();
		// The field is static, so it is read and set with a null receiver. Login runs only after
		// it is cleared, so login works on a fresh preferences object.
		Field prefs = QyreaderPerferencesUtil.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		LoggedInApp.login();
	}

	@After
	public void tearDown() {
		LoggedInApp.stopServer();
	}

	// The magazine read from its detail shows its pages as pictures (cover, inner pages counted, back cover), a
	// page's text opens in the text layer, and the page turned to is kept: the shelf opens the magazine there again.
	@Test
	public void magazineShowsPicturePagesWithTheTextLayerAndKeepsThePage() throws Exception {
		ReadingPartyActivity party = BooksApp.openReadingParty();
		BooksApp.search(party, "企业月刊");
		ListView results = (ListView) party.findViewById(R.id.search_content_result_books_lv);
		results.performItemClick(BooksApp.row(results, 0), 0, 0);
		NewBookDetailActivity detail = BooksApp.open(shadowOf(party).getNextStartedActivity());
		TextView chapters = (TextView) detail.findViewById(R.id.directory_total_num_tv);
		// The chapter count text is filled only once the detail has loaded, so the read button is
		// pressed after loading and not during it.
		assertTrue(LoggedInApp.waitFor(() -> chapters.getText().length() > 0));
		detail.findViewById(R.id.book_detail_will_read).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// For a magazine, the read button must start ReadingmagazineActivity and not the book
		// reader.
		assertEquals(ReadingmagazineActivity.class.getName(), intent.getComponent().getClassName());

		// setup() runs create, start and resume with the captured intent, so the activity reads
		// the same extras a real launch would give it.
		ActivityController<ReadingmagazineActivity> controller = Robolectric.buildActivity(ReadingmagazineActivity.class,
				intent).setup();
		ReadingmagazineActivity magazine = controller.get();
		final ViewPager pager = (ViewPager) magazine.findViewById(R.id.magazine_view);
		TextView title = (TextView) magazine.findViewById(R.id.magazine_time);
		// Four pages: cover, two inner pages and back cover. The wait also needs at least one
		// child ImageView to hold a bitmap, so pictures must have loaded, not only the adapter
		// count.
		assertTrue(LoggedInApp.waitFor(() -> pager.getAdapter().getCount() == 4 && picture(pager) != null));
		assertTrue(title.getText().toString().startsWith("企业月刊 封面"));

		// Item 1 is the first inner page and is titled page 1 of 2, which shows that inner pages
		// are counted apart from the covers.
		pager.setCurrentItem(1);
		assertTrue(title.getText().toString().startsWith("企业月刊 第1/2页"));
		final TextView text = (TextView) magazine.findViewById(R.id.magazine_text);
		assertTrue(LoggedInApp.waitFor(() -> text.getText().toString().equals("新厂区本月投入使用。")));
		// The up arrow opens the text layer, and the layer stays visible after the click.
		magazine.findViewById(R.id.magazine_image_up).performClick();
		assertEquals(View.VISIBLE, text.getVisibility());
		// Item 3 is the back cover, where the up arrow is hidden.
		pager.setCurrentItem(3);
		assertEquals(View.GONE, magazine.findViewById(R.id.magazine_image_up).getVisibility());
		// The reopen below expects item 3, so the page turned to must be kept by the time pause
		// and stop have run.
		controller.pause().stop();

		party.findViewById(R.id.common_header_persion).performClick();
		BookShelfActivity shelf = BooksApp.open(shadowOf(party).getNextStartedActivity());
		LoggedInApp.idle();
		GridView grid = (GridView) shelf.findViewById(R.id.bookshelf_grid);
		int cell = 0;
		// This linear search needs the magazine to be on the shelf; otherwise getItem runs past
		// the last cell and throws.
		while (((BookBean) grid.getAdapter().getItem(cell)).book_id != MAGAZINE) {
			cell++;
		}
		// A fresh row view is built from the adapter to pass as the clicked view; position and id
		// are both the cell index.
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
		ReadingmagazineActivity again = BooksApp.open(shadowOf(shelf).getNextStartedActivity());
		// Reopened from the shelf, the reader starts at item 3, the back cover, which is where the
		// first reader was left.
		assertEquals(3, ((ViewPager) again.findViewById(R.id.magazine_view)).getCurrentItem());
		assertTrue(((TextView) again.findViewById(R.id.magazine_time)).getText().toString().startsWith("企业月刊 封底"));
	}

	/** The bitmap loaded into a page of the pager, if any. */
	private static Bitmap picture(ViewPager pager) {
		// Returns the first child bitmap found, or null while no page holds one. Each child is
		// cast to ImageView.
		for (int i = 0; i < pager.getChildCount(); i++) {
			Drawable d = ((ImageView) pager.getChildAt(i)).getDrawable();
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
				return ((BitmapDrawable) d).getBitmap();
			}
		}
		return null;
	}
}
