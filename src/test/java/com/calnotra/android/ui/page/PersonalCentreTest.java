package com.calnotra.android.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnotra.android.PushMessageService;
import com.calnotra.android.activity.LoggedInApp;
import com.calnotra.android.activity.LoginActivity;
import com.calnotra.android.activity.MainActivity;
import com.calnotra.android.activity.PersonalInfoActivity;
import com.calnotra.android.constants.Const;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.widget.datepicker.WheelView;
import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.httpsdk.util.NetUtil;

import org.geometerplus.android.util.QyreaderPerferencesUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.List;

import server.StandInServer;

/**
 * The personal centre, reached from the main screen's third tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	/**
	 * Replaced when a test logs in again; the change-account test checks that this instance is
	 * finishing.
	 */
	private MainActivity main;
	/**
	 * Every sub-page is shown inside this activity, so text() and click() always look up ids here.
	 */
	private PersonalInfoActivity centre;

	@Before
	public void openPersonalCentre() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the external storage directory non-zero block counts, so code that reads free or
		// total space on the mounted card gets real sizes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		LoggedInApp.startServer();
		main = LoggedInApp.login();
		centre = open();
	}

	@After
	public void tearDown() {
		LoggedInApp.stopServer();
	}

	/** The third tab, then its entry to the personal centre. */
	private PersonalInfoActivity open() {
		// The tab switch must idle before personal_center_enter exists and can be clicked.
		main.findViewById(R.id.activity_base_bottom_ll_usercenter).performClick();
		LoggedInApp.idle();
		main.findViewById(R.id.personal_center_enter).performClick();
		// The entry's click starts PersonalInfoActivity; building it from this intent keeps any
		// extras the tab put in. The idle after setup lets the centre's startup requests answer.
		Intent intent = shadowOf(main).getNextStartedActivity();
		PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
		LoggedInApp.idle();
		return activity;
	}

	private String text(int id) {
		return ((TextView) centre.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		centre.findViewById(id).performClick();
		LoggedInApp.idle();
	}

	// The centre shows the user; nickname, sex and birthday are kept by the server and shown again.
	@Test
	public void editedNicknameSexAndBirthdayAreKeptByTheServer() {
		assertEquals(Const.user.getUserName(), text(R.id.tv_title_nickname));
		// Tapping the header image opens the user-info page inside the same activity, where the
		// account and editable fields live.
		click(R.id.usercenter_header_img);
		assertEquals(LoggedInApp.ACCOUNT, text(R.id.user_info_account_tv));

		click(R.id.user_info_name_ll);
		((EditText) centre.findViewById(R.id.user_info_setting_change_nickname_et)).setText("读书人");
		// The header commit sends the nickname; the shown name changes only after the server
		// replies, which the idle in click waits for.
		click(R.id.tv_common_header_commit);
		assertEquals("读书人", text(R.id.user_info_name_tv));

		click(R.id.user_info_sex_ll);
		// The sex dialog is the latest one shown; choosing its female row updates the field.
		ShadowDialog.getLatestDialog().findViewById(R.id.female_rl).performClick();
		LoggedInApp.idle();
		assertEquals("女", text(R.id.user_info_sex_tv));

		click(R.id.user_info_age_ll);
		Dialog picker = ShadowDialog.getLatestDialog();
		// 29 February 2024, then the year 2023: the day wheel keeps the last day that year's February has.
		WheelView year = (WheelView) picker.findViewById(R.id.datetime_picker_year);
		// The year wheel index is the year minus 1900, so 2024 is index 124. The month and day
		// wheels are zero-based: month 1 is February and day 28 is the 29th.
		year.setCurrentItem(2024 - 1900);
		((WheelView) picker.findViewById(R.id.datetime_picker_month)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.datetime_picker_day)).setCurrentItem(28);
		// Switching to 2023, which has no 29 February, makes the day wheel fall back to the 28th,
		// so the saved birthday is 2023-02-28.
		year.setCurrentItem(2023 - 1900);
		picker.findViewById(R.id.datetime_ok).performClick();
		LoggedInApp.idle();
		String birthday = text(R.id.user_info_age_tv);
		assertEquals("2023-02-28", birthday);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// A new login reads everything back from the server.
		main = LoggedInApp.login();
		// A new centre after the second login shows only what the server returned, proving all
		// three edits were stored there and not only on screen.
		centre = open();
		click(R.id.usercenter_header_img);
		assertEquals("读书人", text(R.id.user_info_name_tv));
		assertEquals("女", text(R.id.user_info_sex_tv));
		assertEquals(birthday, text(R.id.user_info_age_tv));
	}

	// A new-comment check that cannot reach the server says so.
	@Test
	public void aFailedNewCommentCheckSaysSo() throws Exception {
		int closed;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so requests to it fail to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:" + closed);
		// Only a centre built after the property change uses the unreachable address; its startup
		// check for new comments then fails and shows the toast.
		centre = open();
		// The toast comes from background work, so waitFor polls instead of asserting once.
		assertTrue(LoggedInApp.waitFor(() -> ShadowToast.showedToast("检查是否有我的新评论失败")));
	}

	// An avatar picked from the gallery is uploaded and becomes the user's head image.
	@Test
	public void anAvatarFromTheGalleryIsUploaded() throws Exception {
		click(R.id.usercenter_header_img);
		click(R.id.user_info_head_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.userinfo_dialog_local).performClick();
		// The gallery choice starts an activity for a result; its request is needed to hand the
		// result back.
		ShadowActivity.IntentForResult pick = shadowOf(centre).getNextStartedActivityForResult();
		assertNotNull(pick);

		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		// The image is a small solid-colour JPEG in the cache dir, so a real decodable file stands
		// behind the URI.
		bitmap.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(image)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Hands back the picked file's URI as the gallery's result, with the request's own intent
		// and RESULT_OK, which starts the upload.
		shadowOf(centre).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		assertTrue(LoggedInApp.waitFor(() -> Const.user.getHeadImage() != null
				&& Const.user.getHeadImage().startsWith(StandInServer.base() + "/files/head/")));
	}

	// Changing the password refuses a wrong old one; the new one then logs in.
	@Test
	public void changingThePasswordRefusesAWrongOldOne() {
		click(R.id.rl_changepwd);
		((EditText) centre.findViewById(R.id.user_info_setting_change_pwd_old_pwd_et)).setText("000000");
		((EditText) centre.findViewById(R.id.user_info_setting_change_pwd_new_pwd_et)).setText("abc12345");
		// A wrong current password is refused with a toast, and the page stays open for the retry
		// with the right one.
		click(R.id.user_info_setting_change_pwd_submit_tv);
		assertEquals("当前密码错误", ShadowToast.getTextOfLatestToast());

		((EditText) centre.findViewById(R.id.user_info_setting_change_pwd_old_pwd_et)).setText(LoggedInApp.PASSWORD);
		((EditText) centre.findViewById(R.id.user_info_setting_change_pwd_new_pwd_et)).setText("abc12345");
		click(R.id.user_info_setting_change_pwd_submit_tv);
		assertEquals("新密码设置成功", ShadowToast.getTextOfLatestToast());
		// Back on the personal centre page.
		assertNotNull(centre.findViewById(R.id.rl_changepwd));

		// A separate LoginActivity with the new password checks the server accepted the change: a
		// successful login starts MainActivity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_page_user_autv)).setText(LoggedInApp.ACCOUNT);
		((EditText) login.findViewById(R.id.activity_login_password)).setText("abc12345");
		login.findViewById(R.id.login_page_enter_btn).performClick();
		assertEquals(MainActivity.class.getName(), LoggedInApp.nextStarted(login).getComponent().getClassName());
	}

	// Push settings are kept, broadcast, and honoured by the push service.
	@Test
	public void pushSettingsAreKept() {
		assertEquals("开启", text(R.id.user_info_setting_push_tv));
		click(R.id.rl_pushsetting);
		// Turning message push off hides the notice-switch row that depends on it.
		click(R.id.user_info_setting_push_info_switch_ctv);
		assertEquals(View.GONE, centre.findViewById(R.id.user_info_setting_push_notice_switch_llay).getVisibility());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(DefaultConsts.PUSHMESSAGE_BROADCAST, last.getAction());
		// The default passed is true, so only an explicit false extra in the latest broadcast
		// passes.
		assertFalse(last.getBooleanExtra("pushMessage", true));

		click(R.id.common_header_back);
		// Going back shows the push setting off; it is also stored per phone number in the reader
		// preferences.
		assertEquals("关闭", text(R.id.user_info_setting_push_tv));
		assertFalse(QyreaderPerferencesUtil.getInstance(centre, Const.phone_number).getPushMessage());

		// The push service then posts nothing.
		Robolectric.buildService(PushMessageService.class).create().startCommand(0, 1);
		// Starting the push service once and idling runs its work; no notification may be posted
		// while push is off.
		LoggedInApp.idle();
		NotificationManager manager = (NotificationManager) centre.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	// About shows the version, the copyright, and sends feedback.
	@Test
	public void aboutShowsCopyrightAndSendsFeedback() {
		click(R.id.rl_about);
		// The about page shows a fixed version string.
		assertEquals("v1.0.9", text(R.id.user_info_setting_about_version));
		click(R.id.user_info_setting_about_copyright_rlay);
		assertEquals(centre.getString(R.string.copyright), text(R.id.copyright_tv));
		click(R.id.common_header_back);

		click(R.id.user_info_setting_about_feedback_rlay);
		((EditText) centre.findViewById(R.id.feed_back_et)).setText("希望增加更多书籍");
		click(R.id.tv_common_header_commit);
		assertEquals("提交成功，感谢你的反馈", ShadowToast.getTextOfLatestToast());
		// After sending feedback, the about page's version view is still in the centre's layout.
		assertNotNull(centre.findViewById(R.id.user_info_setting_about_version));
	}

	// Clearing the cache empties the image cache; a second tap finds nothing to clear.
	@Test
	public void clearingTheCacheEmptiesIt() throws Exception {
		// A 4096-byte file in the image cache directory makes the cache non-empty.
		File cached = new File(SDcardUtil.getImagePath(), "cover.jpg");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[4096]);
		}
		// The centre is reopened so its cache size is computed with the file present; it must not
		// read "0M".
		centre = open();
		assertFalse("0M".equals(text(R.id.user_info_setting_clear_cache_tv)));
		click(R.id.rl_cacheclear);
		// Clearing needs the confirm dialog's OK; afterwards the file is gone and the size reads
		// "0M".
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
		LoggedInApp.idle();
		assertFalse(cached.exists());
		assertEquals("0M", text(R.id.user_info_setting_clear_cache_tv));

		// A second tap with an empty cache shows the nothing-to-clear toast instead of the dialog.
		click(R.id.rl_cacheclear);
		assertEquals("暂无缓存！", ShadowToast.getTextOfLatestToast());
	}

	// Change account goes back to login and the next start does not log in by itself.
	@Test
	public void changeAccountReturnsToLogin() {
		click(R.id.change_account);
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Changing account starts login and finishes the main screen.
		assertTrue(main.isFinishing());
		// The default passed is false, so only a stored true "isLogOut" passes, which keeps the
		// next start from logging in by itself.
		assertTrue(centre.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("isLogOut", false));
	}
}
