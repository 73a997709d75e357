/*
 * Walks the app's start path end to end: launching WelcomeActivity, passing the guide, logging in,
 * registering, resetting a password, logging in automatically from a kept password, and the
 * single-sign-on dialog. Each test starts StandInServer and resets the Const statics, so no user
 * or key carries over from an earlier test. Navigation is checked through Robolectric's record of
 * started intents. started() waits for the next intent, checks its class and consumes it, and
 * open() builds the target activity from it. Server replies come back asynchronously, so waitUntil
 * runs the main looper and sleeps between checks until a condition holds.
 */
package com.calnotra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.SingleSignOnDialog;
import com.calnotra.android.ui.page.CheckCodeFillInfoPage;
import com.calnotra.android.ui.page.CheckCodeGetPage;
import com.calnotra.android.ui.page.CheckCodeRegisterPage;
import com.calnotra.android.ui.page.CheckCodeSetNewPwdPage;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryAccountInfoAction;
import com.calnotra.httpsdk.http.face.UserLoginAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's start path against the stand-in server on 127.0.0.1: splash, guide, login, registration, password reset,
 * the automatic login and the logged-in-elsewhere dialog of the activity bases.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	/** The seeded account of stubs/server/seed.json. */
	private static final String PHONE = "13800000000";
	/**
	 * The seeded account's password, used together with PHONE.
	 */
	private static final String PWD = "123456";

	private Application app;

	@Before
	public void setUp() {
		StandInServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// Const's statics for the user, account and password are reset so that each test starts
		// logged out.
		Const.clear();
		Const.user = null;
		Const.mAccount = null;
		Const.mPassword = null;
	}

	@After
	public void tearDown() {
		LoggedInApp.stopServer();
	}

	/** Runs the main looper (and the request threads) until cond holds. */
	private static void waitUntil(BooleanSupplier cond) throws InterruptedException {
		// 600 rounds of 50 ms give roughly 30 seconds before the test fails; the looper is idled
		// each round so that callbacks posted by finished requests run.
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not reached");
	}

	/** Waits for the next activity started, checks its class and returns its intent. */
	private Intent started(Class<? extends Activity> cls) throws InterruptedException {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda store the intent it takes; getNextStartedActivity
		// removes that intent from the queue, so each started intent is checked once.
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static <A extends Activity> A open(Class<A> cls, Intent intent) {
		// setup runs create, start and resume, so the screen is ready to be tapped.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Starts the app from its launcher screen: splash, guide (first run) or straight on, then login. */
	private LoginActivity launch() throws InterruptedException {
		// The first test shows the splash moves on somewhere between 2900 and 3100 ms, so 3100 ms
		// of looper time passes it.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		// peek leaves the intent queued, so started() can take and check it below.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		// Whether the guide appears depends on whether it was seen before, so both paths are
		// followed.
		if (shadowOf(app).peekNextStartedActivity().getComponent().getClassName().equals(GuideActivity.class.getName())) {
			open(GuideActivity.class, started(GuideActivity.class));
			// The guide turns its pages by itself; 6000 ms lets it reach the login screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		}
		return open(LoginActivity.class, started(LoginActivity.class));
	}

	/** Ticks "keep password" (the row toggles the box, which shows the last user's choice). */
	private static void keepPassword(LoginActivity login) {
		// The box starts with the last user's choice, so it is clicked only when unticked; a click
		// regardless of its state could untick it.
		if (!((CheckBox) login.findViewById(R.id.login_page_remember_pwd_cbox)).isChecked()) {
			login.findViewById(R.id.login_page_remember_pwd_rlay).performClick();
		}
	}

	/**
	 * Fills both fields and taps the enter button; empty strings are typed as given, so the
	 * refusals can be tested.
	 */
	private void login(LoginActivity login, String phone, String pwd) {
		type(login, R.id.login_page_user_autv, phone);
		type(login, R.id.activity_login_password, pwd);
		login.findViewById(R.id.login_page_enter_btn).performClick();
	}

	@Test
	public void firstLaunchShowsSplashThenGuideThenLogin() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Nothing has started at 2900 ms, and the guide has started 200 ms later, which bounds the
		// splash delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		GuideActivity guide = open(GuideActivity.class, started(GuideActivity.class));
		assertTrue(welcome.isFinishing());

		// the guide turns its pages by itself and ends in the login screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		LoginActivity login = open(LoginActivity.class, started(LoginActivity.class));
		assertTrue(guide.isFinishing());
		// A first run has no saved user, so the account field is empty.
		assertEquals("", ((TextView) login.findViewById(R.id.login_page_user_autv)).getText().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_login_ll).getVisibility());

		// the next launch goes past the guide
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		started(LoginActivity.class);
	}

	@Test
	public void loginWithRegisteredPhoneOpensMainScreen() throws Exception {
		LoginActivity login = launch();
		keepPassword(login);
		type(login, R.id.login_page_user_autv, PHONE);
		// Idling lets the layout pass run, so the field's width can be read.
		shadowOf(Looper.getMainLooper()).idle();
		// the typed number shows: the field keeps its width beside the clear icon
		assertTrue(login.findViewById(R.id.login_page_user_autv).getWidth() > 0);
		login(login, PHONE, PWD);
		MainActivity main = open(MainActivity.class, started(MainActivity.class));
		assertTrue(login.isFinishing());
		assertEquals(PHONE, Const.user.getAccount());
		assertEquals("首页", ((TextView) main.findViewById(R.id.common_header_name)).getText().toString());
		UserDao dao = UserDao.getInstance(app);
		// Ticking "keep password" is stored as 1 on the saved user row.
		assertEquals(1, dao.getLastLoginUser().getIsKeepPwd());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() throws Exception {
		LoginActivity login = launch();
		login(login, PHONE, "654321");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// The button is enabled again after the failed attempt, and no screen starts.
		assertTrue(login.findViewById(R.id.login_page_enter_btn).isEnabled());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		LoginActivity login = launch();
		login(login, "", PWD);
		// These toasts come from checks made before any request, so no wait is needed.
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
		login(login, PHONE, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.login_page_enter_btn).isEnabled());
	}

	@Test
	public void keptPasswordLogsInByItselfOnTheNextLaunch() throws Exception {
		// a row from an earlier login, without the IM account and token that this login brings
		UserDao.getInstance(app).addUser(new UserBean(PHONE, "", "old-key", 1L, 0, "", "", ""));
		LoginActivity login = launch();
		keepPassword(login);
		login(login, PHONE, PWD);
		started(MainActivity.class);
		// Resetting the statics imitates a fresh start, so only the saved row can log the user in
		// on the next launch.
		Const.clear();
		Const.user = null;

		// With the password kept, this launch skips the login screen and goes to MainActivity.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		started(MainActivity.class);
		assertEquals(PHONE, Const.user.getAccount());
	}

	@Test
	public void newNumberRegistersAndLandsLoggedIn() throws Exception {
		String phone = "13900001111";
		LoginActivity login = launch();
		// an unknown 11-digit number opens registration
		type(login, R.id.login_page_user_autv, phone);
		// Typing alone starts registration; no button is tapped.
		RegisterActivity reg = open(RegisterActivity.class, started(RegisterActivity.class));
		fillInfoAndLandLoggedIn(reg, phone);
	}

	@Test
	public void registerLinkAsksForTheNumberThenRegisters() throws Exception {
		String phone = "13900002222";
		LoginActivity login = launch();
		login.findViewById(R.id.register_page_tv).performClick();
		RegisterActivity reg = open(RegisterActivity.class, started(RegisterActivity.class));
		// curPage is the page the registration screen is showing; it is read to follow the steps.
		assertTrue(reg.curPage instanceof CheckCodeRegisterPage);
		// next shows once the code box holds six characters; an empty phone box is refused
		type(reg, R.id.login_forget_validate_input, "123456");
		reg.findViewById(R.id.login_forget_pwd_next_btn_able).performClick();
		// The code box is filled but the phone box is empty, so the step is refused and the page
		// stays.
		assertEquals("请输入手机号获取短信验证码", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.curPage instanceof CheckCodeRegisterPage);

		type(reg, R.id.login_forget_pwd_account, phone);
		reg.findViewById(R.id.login_forget_pwd_next_btn_able).performClick();
		assertTrue(reg.curPage instanceof CheckCodeFillInfoPage);
		fillInfoAndLandLoggedIn(reg, phone);
	}

	private void fillInfoAndLandLoggedIn(RegisterActivity reg, String phone) throws InterruptedException {
		type(reg, R.id.register_fill_info_realname_et, "李四");
		// Picks the female option before finishing.
		reg.findViewById(R.id.female_iv).performClick();
		type(reg, R.id.register_fill_info_pwd_et, "abc123");
		reg.findViewById(R.id.register_fill_info_finish_btn).performClick();
		started(MainActivity.class);
		assertEquals(phone, Const.user.getAccount());
		// Registration also saves the new account to the local store.
		assertNotNull(UserDao.getInstance(app).getUser(phone));
	}

	@Test
	public void forgottenPasswordIsResetInThreeSteps() throws Exception {
		LoginActivity start = launch();
		start.findViewById(R.id.login_page_forget_pwd_btn).performClick();
		ForgetPwdActivity forget = open(ForgetPwdActivity.class, started(ForgetPwdActivity.class));
		assertTrue(forget.curPage instanceof CheckCodeGetPage);
		type(forget, R.id.login_forget_pwd_account, PHONE);
		TextView getCode = (TextView) forget.findViewById(R.id.user_info_setting_recharge_info_test_code_btn);
		getCode.performClick();
		// The send is complete once the server has recorded a code for the phone and the get-code
		// button has become disabled.
		waitUntil(() -> StandInServer.smsCode(PHONE) != null && !getCode.isEnabled());

		// a code other than the one sent is refused and the page stays
		String sent = StandInServer.smsCode(PHONE);
		// Picks a six-digit code sure to differ from the one sent: "111111" when the sent code is
		// "000000", otherwise "000000".
		type(forget, R.id.login_forget_validate_input, sent.equals("000000") ? "111111" : "000000");
		forget.findViewById(R.id.login_forget_pwd_next_btn_able).performClick();
		// The server's refusal arrives as this toast.
		waitUntil(() -> "请求失败(1105)".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(forget.curPage instanceof CheckCodeGetPage);

		type(forget, R.id.login_forget_validate_input, sent);
		// The next button is visible once six characters are in the code box.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.login_forget_pwd_next_btn_able).getVisibility());
		forget.findViewById(R.id.login_forget_pwd_next_btn_able).performClick();
		waitUntil(() -> forget.curPage instanceof CheckCodeSetNewPwdPage);
		assertNotNull(forget.findViewById(R.id.login_forget_pwd_new_pwd_et));

		type(forget, R.id.login_forget_pwd_new_pwd_et, "654321");
		forget.findViewById(R.id.login_forget_pwd_finish_btn).performClick();
		started(LoginActivity.class);
		assertTrue(forget.isFinishing());

		// A fresh login screen is opened directly; logging in with the new password shows that the
		// reset reached the server.
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		login(login, PHONE, "654321");
		started(MainActivity.class);
	}

	@Test
	public void requestAnsweredLoggedInElsewhereShowsSingleSignOnDialog() throws Exception {
		// The forgot-password screen serves only as an open screen built on the activity base that
		// shows the dialog.
		launch().findViewById(R.id.login_page_forget_pwd_btn).performClick();
		ForgetPwdActivity screen = open(ForgetPwdActivity.class, started(ForgetPwdActivity.class));
		boolean[] done = new boolean[2];
		// logged in here, then the same account logs in on another device: the key held here is stale
		new UserLoginAction(app, PHONE, PWD, new Listener(done, 0)).start();
		waitUntil(() -> done[0]);
		String staleKey = Const.login_key;
		new UserLoginAction(app, PHONE, PWD, new Listener(done, 1)).start();
		waitUntil(() -> done[1]);
		// Restoring the first login's key leaves the app holding a key that the second login
		// replaced.
		Const.login_key = staleKey;

		// The query runs with the screen as its context, so that screen's base handles the
		// logged-in-elsewhere answer; the listener's own flag is not awaited.
		new QryAccountInfoAction(screen, new Listener(new boolean[1], 0)).start();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SingleSignOnDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("重新登录", ((TextView) dialog.findViewById(R.id.common_dialog_ok)).getText().toString());
		// "log in again" ends the screens and opens the login screen
		dialog.findViewById(R.id.common_dialog_ok).performClick();
		// The dialog's button finishes the screen and starts LoginActivity.
		assertTrue(screen.isFinishing());
		started(LoginActivity.class);
	}

	/**
	 * Sets its slot in done on success, error or HTTP failure alike, so a wait ends however the
	 * request ends.
	 */
	private static class Listener implements ActionListener {
		private final boolean[] done;
		private final int i;

		Listener(boolean[] done, int i) {
			this.done = done;
			this.i = i;
		}

		@Override
		public void OK(Object obj) {
			done[i] = true;
		}

		@Override
		public void ERROR(int resultCode, String message) {
			done[i] = true;
		}

		@Override
		public void HTTPERROR(int statusCode) {
			done[i] = true;
		}
	}
}
