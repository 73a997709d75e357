/*
 * Exercises MainActivity after LoggedInApp.login. It covers switching the three tabs with their
 * header titles, a recreated activity, server-fed home banners, the version dialog through the
 * UpdateApkService download and install broadcast, the offline network dialog, and
 * PushMessageService notifications. setUp starts the server and tearDown stops it; each test logs
 * in on its own. Asynchronous work is awaited with LoggedInApp.waitFor and idle. Started
 * activities, services, broadcasts and notifications are read back from Robolectric shadows, and
 * lastWithAction picks the latest broadcast with a given action.
 */
package com.calnotra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.calnotra.android.PushMessageService;
import com.calnotra.android.UpdateApkService;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.constants.Const;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.QYViewPager;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.ui.dialog.VersionDialog;
import com.calnotra.android.views.MyviewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen after login: its three tabs, the home banners, the version check and the push service.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoggedInApp.startServer();
	}

	@After
	public void tearDown() {
		LoggedInApp.stopServer();
	}

	/**
	 * Reads the shared header title, which changes with the selected tab.
	 */
	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.common_header_name)).getText().toString();
	}

	// The three tabs switch with their titles.
	@Test
	public void theThreeTabsSwitchWithTheirTitles() {
		MainActivity main = LoggedInApp.login();
		// Pager indexes are 0 for home, 1 for online service and 2 for user center, matching the
		// bottom buttons clicked below.
		MyviewPager pager = (MyviewPager) main.findViewById(R.id.activity_main_tabpager);
		assertEquals("首页", title(main));

		main.findViewById(R.id.activity_base_bottom_ll_onlineserver).performClick();
		// idle lets posted tab-change work run before the pager index and title are checked.
		LoggedInApp.idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("在线客服", title(main));

		main.findViewById(R.id.activity_base_bottom_ll_usercenter).performClick();
		LoggedInApp.idle();
		assertEquals(2, pager.getCurrentItem());
		// The user-center tab takes the logged-in user's name as its title and in its name field,
		// and shows the code icon; going home hides the icon again.
		assertEquals(Const.user.getUserName(), title(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_click_code).getVisibility());
		assertEquals(Const.user.getUserName(), ((TextView) main.findViewById(R.id.personal_center_name)).getText().toString());

		main.findViewById(R.id.activity_base_bottom_ll_home).performClick();
		LoggedInApp.idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("首页", title(main));
		assertEquals(View.GONE, main.findViewById(R.id.iv_click_code).getVisibility());
	}

	// A main screen recreated by the system (a turn of the device) still opens its third tab.
	@Test
	public void aRecreatedMainScreenStillOpensItsThirdTab() {
		LoggedInApp.login();
		// recreate() destroys and rebuilds the activity as after a rotation; the third tab must
		// still respond on the rebuilt instance.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		LoggedInApp.idle();
		main.findViewById(R.id.activity_base_bottom_ll_usercenter).performClick();
		LoggedInApp.idle();
		assertEquals(Const.user.getUserName(), title(main));
	}

	// The home banners come from the server and open their target.
	@Test
	public void theHomeBannersComeFromTheServerAndOpenTheirTarget() {
		final MainActivity main = LoggedInApp.login();
		final QYViewPager pager = (QYViewPager) main.findViewById(R.id.boutique_head_pager);
		// Waits for banner data and for more than one child page in the pager before clicking
		// them.
		assertTrue(LoggedInApp.waitFor(() -> pager.getAdapter().getCount() > 0 && pager.getChildCount() > 1));

		Map<String, Intent> opened = new HashMap<String, Intent>();
		// Clicks every child page. A page that starts nothing is skipped, and for each target
		// class the map keeps the last intent.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			if (next != null) {
				opened.put(next.getComponent().getClassName(), next);
			}
		}
		Intent book = opened.get(NewBookDetailActivity.class.getName());
		assertNotNull(book);
		// A book banner passes a serialized BookInfo extra under the key BookInfo.
		assertEquals("狼图腾", ((BookInfo) book.getSerializableExtra("BookInfo")).getName());
		Intent web = opened.get(WebViewActivity.class.getName());
		assertNotNull(web);
		// A web banner passes its address in req_url.
		assertTrue(web.getStringExtra("req_url").startsWith("http"));
	}

	// The server's newer version shows the update dialog; accepting downloads the apk.
	@Test
	public void aNewerVersionShowsTheUpdateDialogAndAcceptingDownloadsTheApk() {
		MainActivity main = LoggedInApp.login();
		// The version check runs after login; the test waits until the newest dialog is a
		// VersionDialog showing 1.1.0.
		assertTrue(LoggedInApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1.1.0", ((TextView) dialog.findViewById(R.id.version_dialog_version)).getText().toString());

		dialog.findViewById(R.id.version_dialog_ok).performClick();
		Intent start = null;
		// Drains every started service and keeps the last one aimed at UpdateApkService, since
		// other services may be started along with it.
		for (Intent i = shadowOf(main).getNextStartedService(); i != null; i = shadowOf(main).getNextStartedService()) {
			if (UpdateApkService.class.getName().equals(i.getComponent().getClassName())) {
				start = i;
			}
		}
		assertNotNull(start);
		// The service is built from the captured intent and started by hand, because Robolectric
		// records started services but does not run them.
		Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1);

		final List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Waits for the UPDATE_APK broadcast, which carries the downloaded file path; the file
		// must then be non-empty.
		assertTrue(LoggedInApp.waitFor(() -> lastWithAction(broadcasts, UpdateApkService.UPDATE_APK) != null));
		File apk = new File(lastWithAction(broadcasts, UpdateApkService.UPDATE_APK).getStringExtra(UpdateApkService.UPDATE_APK_FILE));
		assertTrue(apk.length() > 0);
		// The install broadcast reaches the main screen, which hands the apk to the installer.
		Intent install = LoggedInApp.nextStarted(main);
		// The install hands the apk over as ACTION_VIEW with the package-archive MIME type.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		LoggedInApp.idle();
		// Drains the remaining starts, so that the check below sees only what the second broadcast
		// causes.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// each screen on the stack hands the apk over once
		}

		// The same broadcast from a sender without the app's permission, as another app sends it, installs nothing.
		Intent other = new Intent(UpdateApkService.UPDATE_APK);
		other.putExtra("packageName", main.getPackageName());
		other.putExtra(UpdateApkService.UPDATE_APK_FILE, apk.getPath());
		// Same action and extras, but sent from a context without the permission; after idle, no
		// activity may start.
		LoggedInApp.senderWithoutThePermission().sendBroadcast(other);
		LoggedInApp.idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	// Without a network the main screen offers the network settings instead of the version check.
	@Test
	public void withoutANetworkTheMainScreenOffersTheNetworkSettings() {
		LoggedInApp.login();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is cleared before a new MainActivity is built, so that activity
		// starts offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoggedInApp.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof NetworkDialog);
		dialog.findViewById(R.id.common_dialog_ok).performClick();
		// OK on the NetworkDialog opens the system wireless settings.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
	}

	/**
	 * Returns the last intent whose action matches, or null if none does; for example, with two
	 * UPDATE_APK entries the second is returned.
	 */
	private static Intent lastWithAction(List<Intent> intents, String action) {
		Intent found = null;
		// The list is copied before the loop, so a broadcast recorded during iteration cannot
		// disturb it.
		for (Intent i : new ArrayList<Intent>(intents)) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		return found;
	}

	// A new notification message on the server is posted by the push service and opens its notice.
	@Test
	public void aNewNotificationMessageIsPostedAndOpensItsNotice() throws Exception {
		LoggedInApp.login();
		// Built, created and started with no flags and start id 1, which starts the first poll.
		ServiceController<PushMessageService> service = Robolectric.buildService(PushMessageService.class).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(LoggedInApp.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("系统通知", shadowOf(notification).getContentTitle().toString());
		// Posting the notification goes with an ADD_NOTIFICATION_ID_STRING broadcast.
		assertNotNull(lastWithAction(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents(), DefaultConsts.ADD_NOTIFICATION_ID_STRING));

		// The notification's PendingIntent is unpacked to its saved Intent and run by hand through
		// BubbleActivity, which forwards to the notice screen with message_content.
		Intent bubble = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(BubbleActivity.class.getName(), bubble.getComponent().getClassName());
		BubbleActivity activity = Robolectric.buildActivity(BubbleActivity.class, bubble).setup().get();
		Intent notice = LoggedInApp.nextStarted(activity);
		assertEquals(SystemNotiActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("服务已完成升级。", notice.getStringExtra("message_content"));

		// a notice with a web address opens its page
		assertTrue(LoggedInApp.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 2));
		Notification web = shadowOf(manager).getAllNotifications().get(1);
		assertEquals("读书月专题", shadowOf(web).getContentTitle().toString());
		BubbleActivity webBubble = Robolectric.buildActivity(BubbleActivity.class, shadowOf(web.contentIntent).getSavedIntent()).setup().get();
		Intent page = LoggedInApp.nextStarted(webBubble);
		assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.example.com/reading-month.html", page.getStringExtra("req_url"));
		// destroy runs the service's onDestroy before tearDown stops the server.
		service.destroy();
	}

	// The push service posts a message once: the next poll finds nothing newer.
	@Test
	public void theNextPollDoesNotPostTheSameMessageAgain() {
		LoggedInApp.login();
		ServiceController<PushMessageService> service = Robolectric.buildService(PushMessageService.class).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(LoggedInApp.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
		// Notifications are cleared and the service is started again with id 2; an empty list
		// after idle shows the same message was not posted twice.
		manager.cancelAll();
		service.startCommand(0, 2);
		LoggedInApp.idle();
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		service.destroy();
	}
}
