/*
 * Tests the IM calls made through the proxies that NIMClient.getService returns. It covers login
 * and logout on AuthService, and a call on an interface that no local route takes, which reaches a
 * NimService bound inside Robolectric. Each test stores what its callback received in a Result,
 * runs the main looper so that posted callbacks fire, and then checks both the outcome and the
 * thread that delivered it.
 */
package com.netease.nimlib.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.service.NimService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's IM calls through NIMClient, the first commit's RequestDispatcher and its routes. */
@RunWith(RobolectricTestRunner.class)
public class NimAuthTest {

	/**
	 * onSuccess and onFailed both set thread, so a non-null thread means one of them ran;
	 * onException records only the error and leaves thread null.
	 */
	static final class Result<T> implements RequestCallback<T> {
		T value;
		Integer code;
		Throwable error;
		Thread thread;

		@Override
		public void onSuccess(T param) {
			value = param;
			thread = Thread.currentThread();
		}

		@Override
		public void onFailed(int code) {
			this.code = code;
			thread = Thread.currentThread();
		}

		@Override
		public void onException(Throwable exception) {
			error = exception;
		}
	}

	/** A service that no local route takes: its calls go over the Messenger link to NimService. */
	public interface EchoService {
		AbortableFuture<String> echo(String text);
	}

	/**
	 * The callback is set before the main looper is idled, so any callback already posted there
	 * runs before this returns. Answers posted later from another thread are not waited for.
	 */
	private static <T> Result<T> call(AbortableFuture<T> future) {
		Result<T> result = new Result<>();
		future.setCallback(result);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	@Test
	public void loginSucceedsOnTheMainThreadAndEmptyAccountGets302() {
		NIMClient.init(RuntimeEnvironment.getApplication(), null, null);
		AuthService auth = NIMClient.getService(AuthService.class);

		Result<LoginInfo> ok = call(auth.login(new LoginInfo("im_1001", "token-1")));
		assertEquals("im_1001", ok.value.getAccount());
		// The success callback has to run on the main looper's thread, not on the caller's thread
		// or a worker thread.
		assertSame(Looper.getMainLooper().getThread(), ok.thread);
		assertEquals("im_1001", AuthServiceHandler.account);

		// An empty account is expected to fail through onFailed with code 302 and to leave value
		// unset.
		Result<LoginInfo> failed = call(auth.login(new LoginInfo("", "token-1")));
		assertEquals(Integer.valueOf(302), failed.code);
		assertNull(failed.value);
	}

	@Test
	public void logoutSignsOut() {
		NIMClient.init(RuntimeEnvironment.getApplication(), null, null);
		AuthService auth = NIMClient.getService(AuthService.class);
		call(auth.login(new LoginInfo("im_1002", "token-2")));

		auth.logout();
		// Idling lets any work that logout posted to the main looper run before the account is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(AuthServiceHandler.account);
	}

	/** Queued until NimService is bound, then sent, answered on the reply thread, finished on the main looper. */
	@Test
	public void unroutedCallGoesToNimServiceAndBack() throws Exception {
		ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), NimService.class);
		// Binding the NimService intent to the binder of a service created here must happen before
		// init, so that a bind requested during init connects to this binder in-process.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				NimService.createIntent(RuntimeEnvironment.getApplication()), name,
				Robolectric.setupService(NimService.class).onBind(null));
		NIMClient.init(RuntimeEnvironment.getApplication(), null, null);

		Result<String> result = new Result<>();
		NIMClient.getService(EchoService.class).echo("hi").setCallback(result);
		// The answer comes back on another thread, so this polls instead: up to 200 rounds of
		// draining the main looper and sleeping 10 ms, about 2 s in all. It stops once onSuccess
		// or onFailed has set thread.
		for (int i = 0; i < 200 && result.thread == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertSame(Looper.getMainLooper().getThread(), result.thread);
		// With thread already set, a null code rules out onFailed, so onSuccess delivered the
		// echo.
		assertNull(result.code);
	}
}
