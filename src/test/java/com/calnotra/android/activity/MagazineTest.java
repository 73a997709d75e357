package com.calnotra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.db.DBHelper;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.httpsdk.util.NetUtil;
import com.google.gson.Gson;

import java.lang.reflect.Field;

import org.geometerplus.android.util.QyreaderPerferencesUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 10 of the reader: a magazine chosen in the catalogue opens as pages, one per toc.ncx entry fetched from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MagazineTest {

	private static final long BOOK = 100000000573L;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoggedInApp.startServer();
		Field helper = DBHelper.class.getDeclaredField("myInstance");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			((DBHelper) helper.get(null)).close();
		}
		helper.set(null, null);
		Field prefs = QyreaderPerferencesUtil.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		LoggedInApp.login();
	}

	@After
	public void tearDown() {
		LoggedInApp.stopServer();
	}

	// Job 10: every chapter becomes a page (cover first, back cover last), the page turned to is kept, and leaving records
	// the magazine on the shelf as an online book.
	@Test
	public void magazineListsEveryPageKeepsThePageAndStaysOnTheShelf() {
		String ncx = System.getProperty(NetUtil.SERVER_PROPERTY) + "/group1/M00/E1/C5/F_5MnqmV0iVad30g2R.ncx";
		BookInfo info = new Gson().fromJson("{\"bookId\":" + BOOK + ",\"name\":\"企业月刊\",\"bookType\":\"2\","
				+ "\"content_type\":\"2\",\"ncxUrl\":\"" + ncx + "\"}", BookInfo.class);
		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, new Intent().putExtra("BookInfo", info))
				.setup().get();
		final ListView list = (ListView) catalog.findViewById(R.id.catalog_listview);
		assertTrue(LoggedInApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = LoggedInApp.nextStarted(catalog);
		assertEquals(ReadingmagazineActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<ReadingmagazineActivity> controller = Robolectric.buildActivity(ReadingmagazineActivity.class,
				intent).setup();
		ReadingmagazineActivity magazine = controller.get();
		final ViewPager pager = (ViewPager) magazine.findViewById(R.id.magazine_view);
		TextView title = (TextView) magazine.findViewById(R.id.magazine_time);
		assertTrue(LoggedInApp.waitFor(() -> pager.getAdapter().getCount() == 2));
		assertTrue(title.getText().toString().startsWith("企业月刊 封面"));

		pager.setCurrentItem(1);
		assertTrue(title.getText().toString().startsWith("企业月刊 封底"));
		assertEquals(1, QyreaderPerferencesUtil.getInstance(magazine, Const.phone_number).getChapterIndex(String.valueOf(BOOK)));

		controller.pause().stop();
		BookBean shelf = BookDao.getInstance(RuntimeEnvironment.getApplication()).getBookById(BOOK, LoggedInApp.ACCOUNT);
		assertEquals(2L, shelf.server_chapterid);
		assertEquals(BookStatus_Enum.ONLINE.getValue(), shelf.status);
	}
}
