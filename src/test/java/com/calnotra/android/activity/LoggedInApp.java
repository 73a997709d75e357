package com.calnotra.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.httpsdk.util.NetUtil;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;

import server.StandInServer;

/**
 * Test helper: the back-end stand-in on 127.0.0.1 with the app pointed at it, the app started at its launcher
 * screen and logged in, and waits for the app's background requests.
 */
public final class LoggedInApp {

	public static final String ACCOUNT = "13800000000";
	public static final String PASSWORD = "123456";

	private LoggedInApp() {
	}

	/**
	 * A freshly seeded stand-in, and the app's address setting pointing at it. The app's database helper is a
	 * process-wide singleton: it is dropped so that each test's app opens its own fresh database.
	 */
	public static void startServer() {
		resetStore();
		StandInServer.stop();
		System.setProperty(NetUtil.SERVER_PROPERTY, StandInServer.start(0));
	}

	/** Closes and drops the app's process-wide database helper, so the next use opens a fresh one. */
	public static void resetStore() {
		try {
			java.lang.reflect.Field f = com.calnotra.android.db.DBHelper.class.getDeclaredField("myInstance");
			f.setAccessible(true);
			if (f.get(null) != null) {
				((com.calnotra.android.db.DBHelper) f.get(null)).close();
			}
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Stops the stand-in; requests it cut off answer on this test's main looper, not on the next test's, where a
	 * toast from the old screen would fail.
	 */
	public static void stopServer() {
		StandInServer.stop();
		System.clearProperty(NetUtil.SERVER_PROPERTY);
		sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the app at its launcher screen and follows it to the main screen: through the login screen with the
	 * seeded account, or by itself when the last login kept its password.
	 */
	public static MainActivity login() {
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		while (!(screen instanceof MainActivity)) {
			if (screen instanceof LoginActivity) {
				((EditText) screen.findViewById(R.id.login_page_user_autv)).setText(ACCOUNT);
				((EditText) screen.findViewById(R.id.activity_login_password)).setText(PASSWORD);
				screen.findViewById(R.id.login_page_enter_btn).performClick();
			}
			screen = follow(screen);
		}
		idle();
		return (MainActivity) screen;
	}

	/** Opens the screen that the given one starts. */
	public static Activity follow(Activity from) {
		Intent next = nextStarted(from);
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		try {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper while background requests answer, until the activity starts another (null after 40 s of it). */
	public static Intent nextStarted(Activity from) {
		for (int i = 0; i < 400; i++) {
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			step();
		}
		return null;
	}

	/** Lets the background requests answer and their results reach the main looper (1 s of main-looper time). */
	public static void idle() {
		for (int i = 0; i < 10; i++) {
			step();
		}
	}

	/** Runs the main looper until the condition holds (10 s of it at most). */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			step();
		}
		// a slow machine: up to 10 s more for the request threads, without moving the looper's clock
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	/** A started server that answers every request with a page, as a gateway in the way does. */
	public static HttpServer proxyPage() throws IOException {
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			byte[] page = "<html><body>Bad Gateway</body></html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		proxy.start();
		return proxy;
	}

	/** The app as a sender that no longer holds the app's broadcast permission, as another app does not. */
	public static Context senderWithoutThePermission() {
		Context app = RuntimeEnvironment.getApplication();
		String[] requested = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions;
		for (int i = 0; i < requested.length; i++) {
			if (DefaultConsts.BROADCAST_PERMISSION.equals(requested[i])) {
				requested[i] = null;
			}
		}
		shadowOf((android.app.Application) app).denyPermissions(DefaultConsts.BROADCAST_PERMISSION);
		return app;
	}

	private static void step() {
		sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
