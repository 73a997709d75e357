/*
 * Exercises the home tab's service screens under Robolectric, each started by tapping a tile on
 * the main screen after LoggedInApp.login and followed screen to screen through ServicesApp.next,
 * click and clickIntent. Data comes from a local HTTP server that ServicesApp.startServer launches
 * with a boolean flag; tearDown stops it after each test. Web pages are checked through the
 * WebView shadow's last loaded URL, and the JavaScript bridge named qyreader is reached by
 * reflection and called as page script would. Paging lists are driven by scrolling and synthetic
 * drags, and LoggedInApp.waitFor polls for work finishing on other threads.
 */
package com.calnotra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdflib.MuPDFActivity;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.QYViewPager;
import com.calnotra.android.ui.dialog.ContentDialog;
import com.calnotra.android.ui.dialog.DoctorAppointPhoneDialog;
import com.calnotra.android.ui.dialog.ProtocolDialog;
import com.calnotra.android.ui.widget.RegionContentView;
import com.calnotra.android.ui.widget.RegionModelView;
import com.calnotra.android.ui.widget.refresh.PullToRefreshScrollView;
import com.calnotra.android.ui.widget.refresh.PullToRefreshStaggeredGridView;
import com.calnotra.android.ui.widget.refresh.base.PullToRefreshBase;
import com.calnotra.android.ui.widget.touch_imageview.ExtendedViewPager;
import com.calnotra.httpsdk.util.NetUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The home tab's services: health, enterprise zone, image sets, airport VIP, lifestyle, SOS and web pages,
 * each reached from the main screen's home tab and fed by the stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest {

	@Before
	public void setUp() {
		// Mounted storage lets downloaded report files be written; the report test reads them back
		// from the viewer intent's path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// Each test starts its own server with its own flag, so only stopping it is shared.
		LoggedInApp.stopServer();
	}

	/**
	 * Logs in, taps the given tile on the main screen and returns the controller of the screen it
	 * starts, so a test can pause and resume that screen.
	 */
	private static <T extends Activity> ActivityController<T> fromHome(int tile, Class<T> screen) {
		MainActivity main = LoggedInApp.login();
		main.findViewById(tile).performClick();
		return ServicesApp.next(main, screen);
	}

	/** Signs the health-data agreement on the agreement screen the health-file row opens. */
	private static void signAgreement(HealthManageActivity health) {
		// Lets the health screen's pending work run before its health-file row is tapped.
		LoggedInApp.idle();
		SignAggrementActivity sign = ServicesApp.click(health, R.id.rl_health_file, SignAggrementActivity.class);
		// The agree choice must be selected before confirming, or the screen asks for a choice
		// instead, as the agreement test below shows.
		sign.findViewById(R.id.aggree_imageView).performClick();
		sign.findViewById(R.id.aggre_button).performClick();
		// The protocol dialog appears only after the signing completes, so the test polls for it.
		assertTrue(LoggedInApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProtocolDialog));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String loadedUrl(Activity a, int webViewId) {
		return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
	}

	/** A finger drag on a pull-to-refresh view from one height to another. */
	private static void drag(View v, float fromY, float toY) {
		// All four events share the down time t and are 10 ms apart; the midway move lets the view
		// see a drag in progress before the final position. For pullUp the finger goes 400, 250,
		// 100 in the view's own coordinates.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, toY, 0));
	}

	private static void pullUp(PullToRefreshBase<?> v) {
		// Moving the finger up from y 400 to 100 is the upward pull that asks a paging view for
		// its next page.
		drag(v, 400, 100);
	}

	// Before signing the health-file row opens the agreement; after agreeing it shows the "one day later" notice.
	@Test
	public void beforeSigningTheHealthFileOpensTheAgreementAfterwardsTheOneDayNotice() throws Exception {
		// Starts the server with the flag false, where the report test uses true.
		ServicesApp.startServer(false);
		ActivityController<HealthManageActivity> c = fromHome(R.id.rl_health_manage, HealthManageActivity.class);
		signAgreement(c.get());

		// Pausing and resuming makes the health screen show its state after signing; the
		// health-file row then gives the notice instead of the agreement.
		c.pause().resume();
		LoggedInApp.idle();
		c.get().findViewById(R.id.rl_health_file).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof ContentDialog);
		assertEquals("您的体检数据将在一天后显示，敬请关注！", text(notice.getWindow().getDecorView(), R.id.common_dialog_text));
		assertTrue(notice.isShowing());
		// Two idle passes let the notice's own dismissal run; it closes by itself and starts no
		// screen.
		LoggedInApp.idle();
		LoggedInApp.idle();
		assertFalse(notice.isShowing());
		assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
	}

	// With a report stored on the stand-in the report list shows and a report opens in the PDF viewer.
	@Test
	public void aStoredReportIsListedAndOpensInThePdfViewer() throws Exception {
		ServicesApp.startServer(true);
		ActivityController<HealthManageActivity> c = fromHome(R.id.rl_health_manage, HealthManageActivity.class);
		signAgreement(c.get());
		c.pause().resume();
		LoggedInApp.idle();
		ExaminationReportActivity reports = ServicesApp.click(c.get(), R.id.rl_health_file, ExaminationReportActivity.class);

		final ListView list = (ListView) reports.findViewById(R.id.activity_examination_report_listview_1);
		assertTrue(LoggedInApp.waitFor(() -> list.getAdapter() != null));
		// The second section is hidden, and tapping the first section's header toggles its list
		// closed and open again.
		assertEquals(View.GONE, reports.findViewById(R.id.activity_examination_report_ll_2).getVisibility());
		View section = reports.findViewById(R.id.activity_examination_report_listview_layout_1);
		assertEquals(View.VISIBLE, section.getVisibility());
		reports.findViewById(R.id.activity_examination_report_ll_1).performClick();
		assertEquals(View.GONE, section.getVisibility());
		reports.findViewById(R.id.activity_examination_report_ll_1).performClick();
		assertEquals(View.VISIBLE, section.getVisibility());
		// Two reports of the same type are listed, the newer one at position 0.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2026-09-01", text(row, R.id.listview_item_time));

		row.performClick();
		Intent viewer = LoggedInApp.nextStarted(reports);
		assertNotNull(viewer);
		assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("我的体检报告", viewer.getStringExtra("title"));
		File pdf = new File(viewer.getData().getPath());
		// Read as ISO-8859-1 so each byte maps to one character and the PDF signature compares as
		// text.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
		Activity shown = Robolectric.buildActivity(MuPDFActivity.class, viewer).setup().get();
		// The viewer's first TextView carries the title given in the title extra.
		assertTrue(ServicesApp.find(shown.getWindow().getDecorView(), TextView.class).getText().toString()
				.startsWith("我的体检报告"));

		// The stored copy opens again at once, without a download.
		row.performClick();
		// Taken straight from the shadow queue without waiting, since the stored copy opens at
		// once, with the same path.
		Intent again = shadowOf(reports).getNextStartedActivity();
		assertNotNull(again);
		assertEquals(pdf.getPath(), again.getData().getPath());

		// the older report of the same type opens its own file
		list.getAdapter().getView(1, null, list).performClick();
		Intent older = LoggedInApp.nextStarted(reports);
		assertNotNull(older);
		// The older report gets a different file, whose content holds that report's own date.
		assertFalse(pdf.getPath().equals(older.getData().getPath()));
		assertTrue(new String(Files.readAllBytes(new File(older.getData().getPath()).toPath()), "ISO-8859-1").contains("2025-09-01"));
	}

	// Each doctor-appointment row opens its page; the phone row's dialog places the call.
	@Test
	public void eachDoctorAppointmentRowOpensItsPageAndThePhoneDialogCalls() throws Exception {
		ServicesApp.startServer(true);
		HealthManageActivity health = fromHome(R.id.rl_health_manage, HealthManageActivity.class).get();
		DoctorAppointActivity doctor = ServicesApp.click(health, R.id.rl_doctor_appoint, DoctorAppointActivity.class);
		assertEquals("名医预约", text(doctor.getWindow().getDecorView(), R.id.common_header_name));
		int[] rows = {R.id.rl_1, R.id.rl_3, R.id.rl_4, R.id.ll_appoint_online, R.id.btn_learn_more};
		String[] pages = {"HospitalIndex.aspx", "ranking/indexsh.html", "wap/syf.html", "TFReservationRegisterInfo.aspx",
				"wap/myyy.html"};
		// rows and pages are parallel arrays: the row at index i must open a WebViewActivity whose
		// req_url ends with the page at index i.
		for (int i = 0; i < rows.length; i++) {
			Intent page = ServicesApp.clickIntent(doctor, rows[i]);
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertTrue(page.getStringExtra("req_url").endsWith(pages[i]));
		}
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, ServicesApp.clickIntent(doctor, R.id.rl_1)).setup().get();
		// The web screen must load the hospital index page, checked by prefix.
		assertTrue(loadedUrl(web, R.id.webview_web).startsWith("http://health-portal.example/TFHospital/HospitalIndex.aspx"));

		doctor.findViewById(R.id.ll_appoint_phone).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		assertTrue(phone instanceof DoctorAppointPhoneDialog);
		// OK in the phone dialog starts ACTION_CALL on the doctor_appoint_phone string and closes
		// the dialog.
		phone.findViewById(R.id.common_dialog_ok).performClick();
		Intent call = shadowOf(doctor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + doctor.getString(R.string.doctor_appoint_phone), call.getDataString());
		assertFalse(phone.isShowing());
	}

	/**
	 * Home, then health management, then the health info row; shared by the zone, article,
	 * image-set and bridge tests.
	 */
	private static HealthInfoActivity enterpriseZone() throws Exception {
		HealthManageActivity health = fromHome(R.id.rl_health_manage, HealthManageActivity.class).get();
		return ServicesApp.click(health, R.id.rl_health_info, HealthInfoActivity.class);
	}

	private static ListView contentList(HealthInfoActivity zone, int count) {
		final ListView list = (ListView) zone.findViewById(R.id.lv_region_content);
		// Waits for exactly count rows, so it also waits out a page still loading after a pull or
		// a tab change.
		assertTrue(LoggedInApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
		return list;
	}

	// Banner, module tabs and module content pages: the first page, then older items by the publish-time cursor.
	@Test
	public void theEnterpriseZoneShowsBannersModuleTabsAndPagesOfContent() throws Exception {
		ServicesApp.startServer(true);
		HealthInfoActivity zone = enterpriseZone();
		final QYViewPager banners = (QYViewPager) zone.findViewById(R.id.enterprise_head_pager);
		ListView list = contentList(zone, 10);
		// three banners, with a wrap copy at each end
		assertTrue(LoggedInApp.waitFor(() -> banners.getAdapter().getCount() == 5));
		// One indicator point per real banner, not per pager page.
		assertEquals(3, ((android.view.ViewGroup) zone.findViewById(R.id.enterprise_head_points)).getChildCount());
		TextView tab1 = (TextView) zone.findViewById(R.id.tv_module1);
		TextView tab2 = (TextView) zone.findViewById(R.id.tv_module2);
		assertTrue(tab1.isShown());
		assertEquals(ServicesApp.MODULE_NAME, tab1.getText().toString());
		assertEquals("企业动态", tab2.getText().toString());
		// Item 0 is an image set with its own title view, while articles such as item 9 use
		// tv_info_title.
		assertEquals("测试图集", text(list.getAdapter().getView(0, null, list), R.id.tv_imageset_title));
		assertEquals("讲堂 9", text(list.getAdapter().getView(9, null, list), R.id.tv_info_title));

		PullToRefreshScrollView page = (PullToRefreshScrollView) zone.findViewById(R.id.new_enterprise_view);
		// Scrolling to the bottom first makes the upward drag a pull for more rather than an
		// ordinary scroll; ScrollView clamps 100000 to the last position.
		page.getRefreshableView().scrollTo(0, 100000);
		pullUp(page);
		// After one pull the list holds all MODULE_CONTENTS items, with 讲堂 12 at index 12.
		list = contentList(zone, ServicesApp.MODULE_CONTENTS);
		assertEquals("讲堂 12", text(list.getAdapter().getView(12, null, list), R.id.tv_info_title));
		page.getRefreshableView().scrollTo(0, 100000);
		// A second pull finds nothing left: the page shows 没有更多数据了 and the footer is hidden.
		pullUp(page);
		assertNotNull(BooksApp.findText(page, "没有更多数据了"));
		assertFalse(page.isFooterShown());

		// The second tab switches the list to that module's three items.
		tab2.performClick();
		list = contentList(zone, 3);
		assertEquals("年度表彰大会召开", text(list.getAdapter().getView(0, null, list), R.id.tv_info_title));
	}

	// A module list that is not the expected JSON (here a proxy's page) shows the zone's blank view.
	@Test
	public void aModuleListThatIsNotJsonShowsTheBlankView() throws Exception {
		ServicesApp.startServer(true);
		HealthManageActivity health = fromHome(R.id.rl_health_manage, HealthManageActivity.class).get();
		// The proxy answers with a page that is not JSON; pointing NetUtil.SERVER_PROPERTY at its
		// port sends the zone's requests there, after login and the health screen have already
		// used the test server.
		HttpServer proxy = LoggedInApp.proxyPage();
		try {
			System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:" + proxy.getAddress().getPort());
			HealthInfoActivity zone = ServicesApp.click(health, R.id.rl_health_info, HealthInfoActivity.class);
			// The blank view lives inside the RegionModelView found in the zone's decor view.
			View blank = ServicesApp.find(zone.getWindow().getDecorView(), RegionModelView.class)
					.findViewById(R.id.rl_blank_content);
			assertTrue(LoggedInApp.waitFor(() -> blank.getVisibility() == View.VISIBLE));
		} finally {
			proxy.stop(0);
		}
	}

	// An article opens with its counts; a comment posted there is listed and counted.
	@Test
	public void anArticleOpensWithItsCountsAndAPostedCommentIsListedAndCounted() throws Exception {
		ServicesApp.startServer(true);
		HealthInfoActivity zone = enterpriseZone();
		ListView list = contentList(zone, 10);
		// Row 1 is the article with id 601 and one stored comment.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("1", text(row, R.id.tv_comments_count));
		list.performItemClick(row, 1, 1);
		// The controller is kept so the article can be paused and resumed later to show the new
		// count.
		ActivityController<ImageTextActivity> ac = ServicesApp.next(zone, ImageTextActivity.class);
		final ImageTextActivity article = ac.get();
		assertEquals("讲堂 1", text(article.getWindow().getDecorView(), R.id.common_header_name));
		assertTrue(loadedUrl(article, R.id.imagetext_webview).contains("/files/news/601.html"));
		// The bottom comment count arrives after the page is built, so the test polls for 1.
		assertTrue(LoggedInApp.waitFor(() -> "1".equals(text(article.getWindow().getDecorView(), R.id.imagetext_bottom_comment_textview))));
		Intent toComments = ServicesApp.clickIntent(article, R.id.imagetext_bottom_comment);
		assertEquals(CommentListActivity.class.getName(), toComments.getComponent().getClassName());
		assertEquals("601", toComments.getStringExtra("targetValue"));

		// the row's comment icon opens the comment list for a result, as the article's comment button does
		row.findViewById(R.id.im_comments).performClick();
		// From the list row the comment screen is started for a result, with targetType 2 and the
		// same article id.
		Intent forResult = shadowOf(zone).getNextStartedActivityForResult().intent;
		assertEquals("2", forResult.getStringExtra("targetType"));
		assertEquals("601", forResult.getStringExtra("targetValue"));
		final CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, forResult).setup().get();
		final ListView lv = (ListView) comments.findViewById(R.id.comment_list_lv);
		// One existing comment first; after sending, the list grows to two and contains the new
		// text.
		assertTrue(LoggedInApp.waitFor(() -> BooksApp.rows(lv) == 1));
		((EditText) comments.findViewById(R.id.comment_view_edit)).setText("很有帮助");
		comments.findViewById(R.id.comment_view_send).performClick();
		assertTrue(LoggedInApp.waitFor(() -> BooksApp.rows(lv) == 2));
		assertNotNull(BooksApp.findText(lv, "很有帮助"));
		comments.onBackPressed();
		// Going back sets RESULT_OK on the comment screen.
		assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());

		// receiveResult hands that result to the zone; the row view built earlier must then show 2
		// without being rebuilt.
		shadowOf(zone).receiveResult(forResult, Activity.RESULT_OK, null);
		final View counted = row;
		assertTrue(LoggedInApp.waitFor(() -> "2".equals(text(counted, R.id.tv_comments_count))));
		ac.pause().resume();
		assertTrue(LoggedInApp.waitFor(() -> "2".equals(text(article.getWindow().getDecorView(), R.id.imagetext_bottom_comment_textview))));
	}

	@SuppressWarnings("unchecked")
	private static java.util.List<com.calnotra.android.bean.AtlasInfo> loaded(AtlasSeeActivity see) throws Exception {
		// Reads the viewer's private atlasList by reflection to see how many images it has loaded.
		java.lang.reflect.Field f = AtlasSeeActivity.class.getDeclaredField("atlasList");
		f.setAccessible(true);
		return (java.util.List<com.calnotra.android.bean.AtlasInfo>) f.get(see);
	}

	private static AtlasActivity imageSet() throws Exception {
		HealthInfoActivity zone = enterpriseZone();
		ListView list = contentList(zone, 10);
		// Item 0 of the zone's first page is the image set; tapping it opens AtlasActivity.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return ServicesApp.next(zone, AtlasActivity.class).get();
	}

	private static android.widget.GridView firstPage(AtlasActivity atlas) {
		PullToRefreshStaggeredGridView grid = (PullToRefreshStaggeredGridView) atlas.findViewById(R.id.atlas_layout_gridview);
		final android.widget.GridView cells = grid.getRefreshableView();
		// The first page of the set holds 20 images.
		assertTrue(LoggedInApp.waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 20));
		return cells;
	}

	// Grid pages come in from the stand-in; a tap opens the viewer at that image; swiping near the end loads the next page.
	@Test
	public void imageSetGridPagesInAndTheViewerOpensAtTheTappedImageAndLoadsOn() throws Exception {
		ServicesApp.startServer(true);
		AtlasActivity atlas = imageSet();
		assertEquals("测试图集", text(atlas.getWindow().getDecorView(), R.id.common_header_name));
		final android.widget.GridView cells = firstPage(atlas);
		PullToRefreshStaggeredGridView grid = (PullToRefreshStaggeredGridView) atlas.findViewById(R.id.atlas_layout_gridview);
		assertEquals("图 1", text(cells.getAdapter().getView(0, null, cells), R.id.atlas_item_atlas_title_tv));

		// at the end of the grid a short drag loads nothing and a pull-up brings the next page
		cells.setSelection(19);
		LoggedInApp.idle();
		drag(grid, 300, 296);
		LoggedInApp.idle();
		assertEquals(20, cells.getAdapter().getCount());
		// A full pull-up adds the second page: 40 cells, the last named 图 40.
		pullUp(grid);
		assertTrue(LoggedInApp.waitFor(() -> cells.getAdapter().getCount() == 40));
		assertEquals("图 40", text(cells.getAdapter().getView(39, null, cells), R.id.atlas_item_atlas_title_tv));

		// Tapping index 10 opens the viewer at index 10, shown one-based as 11 over ATLAS_SIZE
		// with intro 第11张.
		cells.performItemClick(cells.getAdapter().getView(10, null, cells), 10, 10);
		AtlasSeeActivity see = ServicesApp.next(atlas, AtlasSeeActivity.class).get();
		final ExtendedViewPager pager = (ExtendedViewPager) see.findViewById(R.id.atlas_see_vp);
		assertTrue(LoggedInApp.waitFor(() -> pager.getAdapter() != null));
		assertEquals(10, pager.getCurrentItem());
		assertEquals("11/" + ServicesApp.ATLAS_SIZE, text(see.getWindow().getDecorView(), R.id.atlas_see_title_count));
		assertEquals("第11张", text(see.getWindow().getDecorView(), R.id.atlas_see_intro));
		// swiping to within three of the last loaded image loads page 3
		pager.setCurrentItem(37);
		assertEquals("38/" + ServicesApp.ATLAS_SIZE, text(see.getWindow().getDecorView(), R.id.atlas_see_title_count));
		assertTrue(LoggedInApp.waitFor(() -> pager.getAdapter().getCount() == ServicesApp.ATLAS_SIZE));
		assertEquals("图 41", loaded(see).get(40).getImageName());
	}

	// Opening the viewer within the last three images of the grid fetches the page right after the shown ones.
	@Test
	public void enteringTheViewerNearTheEndFetchesTheFollowingPage() throws Exception {
		ServicesApp.startServer(true);
		AtlasActivity atlas = imageSet();
		android.widget.GridView cells = firstPage(atlas);
		// Index 18 of 20 is within three of the last index 19, so the viewer itself fetches page 2
		// and index 20 holds 图 21.
		cells.performItemClick(cells.getAdapter().getView(18, null, cells), 18, 18);
		final AtlasSeeActivity see = ServicesApp.next(atlas, AtlasSeeActivity.class).get();
		assertTrue(LoggedInApp.waitFor(() -> {
			try {
				return loaded(see).size() > 20;
			} catch (Exception e) {
				// Reflection errors are rethrown as AssertionError because the polling lambda
				// cannot throw checked exceptions.
				throw new AssertionError(e);
			}
		}));
		assertEquals("图 21", loaded(see).get(20).getImageName());
	}

	// The airport record list and its counts come from the stand-in's rows.
	@Test
	public void airportRecordsAndCountsComeFromTheStandIn() throws Exception {
		ServicesApp.startServer(true);
		MainActivity main = LoggedInApp.login();
		main.findViewById(R.id.rl_airport).performClick();
		AirportVipActivity vip = ServicesApp.next(main, AirportVipActivity.class).get();
		assertEquals(View.GONE, vip.findViewById(R.id.ll_airport).getVisibility());
		Intent more = ServicesApp.clickIntent(vip, R.id.btn_learn_more);
		assertTrue(more.getStringExtra("req_url").endsWith("/wap/airport.html"));
		AirportActivity airport = ServicesApp.click(vip, R.id.rl_airport, AirportActivity.class);
		final ListView list = (ListView) airport.findViewById(R.id.activity_airport_listview);
		assertTrue(LoggedInApp.waitFor(() -> list.getAdapter() != null));
		// The header sums up the server's counts: 6 allowed, 1 used, 5 left.
		assertEquals("服务次数，可享受6人次，已享受1人次，剩余可享受5人次", text(airport.getWindow().getDecorView(), R.id.activity_airport_top_message));
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("机场贵宾厅VIP服务", text(row, R.id.listview_item_title));
		// Time and flight number are joined by five spaces in the row's time text.
		assertEquals("2026-10-01 09:30     MU5101", text(row, R.id.listview_item_time));
		assertEquals("1人次", text(row, R.id.listview_item_number));
	}

	// Lifestyle, SOS, happy sports and partner rows open their pages; SOS places the call.
	@Test
	public void lifestyleSosAndPartnerRowsOpenTheirPages() throws Exception {
		ServicesApp.startServer(true);
		MainActivity main = LoggedInApp.login();
		main.findViewById(R.id.rl_hui_life).performClick();
		HuiLifeActivity life = ServicesApp.next(main, HuiLifeActivity.class).get();
		Intent water = ServicesApp.clickIntent(life, R.id.rl_1);
		assertEquals(WebViewActivity.class.getName(), water.getComponent().getClassName());
		WebViewActivity waterPage = Robolectric.buildActivity(WebViewActivity.class, water).setup().get();
		assertTrue(loadedUrl(waterPage, R.id.webview_web).startsWith(water.getStringExtra("req_url")));
		// a tel: link in the page places the call; any other link loads in place
		WebView view = (WebView) waterPage.findViewById(R.id.webview_web);
		// shouldOverrideUrlLoading is called directly: a tel: link starts an intent with that
		// data, while an http link is loaded into the same view.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000003");
		assertEquals("tel:4000000003", shadowOf(waterPage).getNextStartedActivity().getDataString());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.example/next.html");
		assertEquals("http://m.example/next.html", shadowOf(view).getLastLoadedUrl());
		// the JS bridge answers the account to the page's own host only
		Object bridge = shadowOf(view).getJavascriptInterface("qyreader");
		java.lang.reflect.Method account = bridge.getClass().getMethod("getUserAccount");
		account.setAccessible(true);
		shadowOf(view).getWebViewClient().onPageStarted(view, water.getStringExtra("req_url"), null);
		assertEquals(LoggedInApp.ACCOUNT, account.invoke(bridge));
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://m.example/next.html", null);
		assertEquals(null, account.invoke(bridge));
		assertTrue(ServicesApp.clickIntent(life, R.id.rl_2).getStringExtra("req_url").endsWith("/wap/rszs.html"));
		SpecialtiesActivity specialties = ServicesApp.click(life, R.id.rl_tu_te_chan, SpecialtiesActivity.class);
		// The header's close button finishes the specialties screen.
		specialties.findViewById(R.id.common_header_close).performClick();
		assertTrue(specialties.isFinishing());

		main.findViewById(R.id.rl_sos).performClick();
		SosHelpActivity sos = ServicesApp.next(main, SosHelpActivity.class).get();
		Intent call = ServicesApp.clickIntent(sos, R.id.rl_sos_phone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + sos.getString(R.string.sos_phone), call.getDataString());
		assertTrue(ServicesApp.clickIntent(sos, R.id.btn_learn_more).getStringExtra("req_url").endsWith("/wap/SOS.html"));

		main.findViewById(R.id.rl_happy_sports).performClick();
		HappySportsActivity sports = ServicesApp.next(main, HappySportsActivity.class).get();
		View sportsView = sports.getWindow().getDecorView();
		assertEquals("快乐运动", text(sportsView, R.id.common_header_name));
		assertEquals(sports.getString(R.string.svc_happy_sports_text), text(sportsView, R.id.happy_sports_text));
		// 返回 is the back button's word, and the button still goes back
		assertEquals("返回", text(sportsView, R.id.common_header_back));
		sportsView.findViewById(R.id.common_header_back).performClick();
		assertTrue(sports.isFinishing());

		main.findViewById(R.id.rl_health_manage).performClick();
		HealthManageActivity health = ServicesApp.next(main, HealthManageActivity.class).get();
		BusinessCooperationActivity partners = ServicesApp.click(health, R.id.rl_business_cooperation, BusinessCooperationActivity.class);
		assertTrue(ServicesApp.clickIntent(partners, R.id.rl_shao_yi_fu).getStringExtra("req_url").endsWith("/wap/syf.html"));
		// The partner row's URL carries the logged-in account as userPhone.
		assertTrue(ServicesApp.clickIntent(partners, R.id.rl_sun_tai_he).getStringExtra("req_url").contains("userPhone=" + LoggedInApp.ACCOUNT));
		// The family-doctor row is tapped on the health screen, not on the partner screen.
		assertTrue(ServicesApp.clickIntent(health, R.id.rl_family_doctor).getStringExtra("req_url").endsWith("/wap/phoneDoctor.html"));
	}

	// The VIP, more, SOS, hotel and airport pages that nothing in the app starts load their page when started.
	@Test
	public void pagesReachableOnlyByIntentLoadTheirUrl() throws Exception {
		ServicesApp.startServer(true);
		LoggedInApp.login();
		// Each pair holds a screen class and the ending its web view's URL must have; these
		// screens are built with no intent.
		Object[][] pages = {{VipActivity.class, "/wap/courtesy.html"}, {VipLevelRuleActivity.class, "/wap/integral.html"},
				{MoreActivity.class, "/wap/more.html"}, {SosActivity.class, "/wap/SOS.html"},
				{HotelActivity.class, "/vip/html/index.html"}, {AirportServiceInfoActivity.class, "/wap/airport.html"},
				{FamilyDoctorActivity.class, "/wap/phoneDoctor.html"}};
		for (Object[] p : pages) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<? extends Activity>) p[0]).setup().get();
			// The URL is trimmed before endsWith, so surrounding whitespace does not fail the
			// check.
			assertTrue(p[0] + " loads " + loadedUrl(a, R.id.webView), loadedUrl(a, R.id.webView).trim().endsWith((String) p[1]));
		}
		UseHelpActivity help = Robolectric.buildActivity(UseHelpActivity.class).setup().get();
		assertEquals("使用帮助", text(help.getWindow().getDecorView(), R.id.common_header_name));
	}

	// A web page's JS bridge answers getUserAccount for the app's host only, and its share opens the chooser.
	@Test
	public void theWebBridgeAnswersTheAccountForItsHostAndItsShareOpensTheChooser() throws Exception {
		ServicesApp.startServer(true);
		HealthInfoActivity zone = enterpriseZone();
		final QYViewPager banners = (QYViewPager) zone.findViewById(R.id.enterprise_head_pager);
		// Needs more than one child besides five pager pages; the loop clicks children in turn and
		// stops at the first that starts a screen, so the result does not depend on child order.
		assertTrue(LoggedInApp.waitFor(() -> banners.getAdapter().getCount() == 5 && banners.getChildCount() > 1));
		Intent open = null;
		for (int i = 0; i < banners.getChildCount() && open == null; i++) {
			banners.getChildAt(i).performClick();
			open = shadowOf(zone).getNextStartedActivity();
		}
		assertNotNull(open);
		assertEquals(CommonWebActivity.class.getName(), open.getComponent().getClassName());
		CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, open).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview_web);
		// The banner's page must load under BANNER_URL.
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(ServicesApp.BANNER_URL));

		Object bridge = shadowOf(view).getJavascriptInterface("qyreader");
		java.lang.reflect.Method account = bridge.getClass().getMethod("getUserAccount");
		account.setAccessible(true);
		shadowOf(view).getWebViewClient().onPageStarted(view, ServicesApp.BANNER_URL, null);
		assertEquals(LoggedInApp.ACCOUNT, account.invoke(bridge));
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://other.example/page.html", null);
		assertEquals(null, account.invoke(bridge));

		// openToShare is called as page script would, with a share URL, title, an empty third
		// argument and a summary; after idle the share icon must be visible.
		java.lang.reflect.Method share = bridge.getClass().getMethod("openToShare", String.class, String.class, String.class, String.class);
		share.setAccessible(true);
		share.invoke(bridge, "http://203.0.113.10/qyyd/app/10000038/wap/share.html", "健康讲座", "", "讲座简介");
		LoggedInApp.idle();
		assertEquals(View.VISIBLE, web.findViewById(R.id.iv_share).getVisibility());
		web.findViewById(R.id.iv_share).performClick();
		// Sharing starts a chooser wrapping ACTION_SEND, with the title as subject and text
		// containing the share page path.
		Intent chooser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("健康讲座", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/wap/share.html"));
	}

	// The agreement's two choices exclude each other; confirming with none asks for one; declining closes.
	@Test
	public void agreementChoicesExcludeEachOtherAndNoneAsksForAChoice() {
		SignAggrementActivity sign = Robolectric.buildActivity(SignAggrementActivity.class).setup().get();
		View agree = sign.findViewById(R.id.aggree_imageView);
		View decline = sign.findViewById(R.id.next_imageView);
		// Confirming with neither choice selected shows a toast and keeps the screen open.
		sign.findViewById(R.id.aggre_button).performClick();
		assertEquals("请先选择一项", ShadowToast.getTextOfLatestToast());
		// Two rounds of taps on agree then decline are checked: the first round leaves agree
		// selected, the second leaves decline selected.
		agree.performClick();
		decline.performClick();
		assertTrue(agree.isSelected());
		assertFalse(decline.isSelected());
		agree.performClick();
		decline.performClick();
		assertTrue(decline.isSelected());
		// Confirming with decline selected finishes the screen.
		sign.findViewById(R.id.aggre_button).performClick();
		assertTrue(sign.isFinishing());
	}

	// An image set opened without its name (as the unreached my-comments screen does) closes at once.
	@Test
	public void anImageSetWithoutItsNameClosesAtOnce() {
		// Only ATLAS_ID is set, with the class named explicitly; create alone is enough, since the
		// screen must already be finishing when onCreate returns.
		Intent intent = new Intent().putExtra(AtlasActivity.ATLAS_ID, 9L);
		intent.setClassName("com.calnotra.android.qysw10000038", AtlasActivity.class.getName());
		AtlasActivity atlas = Robolectric.buildActivity(AtlasActivity.class, intent).create().get();
		assertTrue(atlas.isFinishing());
	}
}
