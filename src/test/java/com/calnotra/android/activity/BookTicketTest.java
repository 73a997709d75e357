package com.calnotra.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.calnotra.android.bean.UserBean;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.BookTicketActivateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SoldCards;

/**
 * E-cards from the login screen. The stand-in knows no card; a test adds one by code.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTicketTest {

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoggedInApp.startServer();
	}

	@After
	public void tearDown() throws Exception {
		LoggedInApp.resetStore();
		LoggedInApp.stopServer();
	}

	/** The card screen as the login screen's card button opens it, with number and password entered and checked. */
	private static BookTicketActivity checkCard(String number, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_page_book_ticket_activate_btn).performClick();
		Intent i = shadowOf(login).getNextStartedActivity();
		assertEquals(0, i.getIntExtra("frompage", -1));
		BookTicketActivity card = BooksApp.open(i);
		((EditText) card.findViewById(R.id.book_ticket_activate_card_number_et)).setText(number);
		((EditText) card.findViewById(R.id.book_ticket_activate_card_pwd_et)).setText(password);
		card.findViewById(R.id.book_ticket_activate_ensure_btn).performClick();
		LoggedInApp.idle();
		return card;
	}

	// Checking a card the stand-in does not know shows its refusal.
	@Test
	public void anUnknownCardIsRefused() throws Exception {
		BookTicketActivity card = checkCard("8800000001", "123456");
		assertEquals("书券卡号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(card.findViewById(R.id.book_ticket_activate_ensure_btn).isEnabled());
		assertEquals(null, shadowOf(card).getNextStartedActivity());
	}

	// With a card added by the test, activation binds it to an account and logs that account in; an account
	// already stored from an earlier login keeps the new IM account and token.
	@Test
	public void anAddedCardActivatesBindsAndLogsIn() throws Exception {
		SoldCards.add("8800000002", "246810", 12);
		UserDao.getInstance(RuntimeEnvironment.getApplication()).addUser(
				new UserBean("13700000001", "", "old-key", 1L, 0, "old-account", "old-token", ""));
		BookTicketActivity card = checkCard("8800000002", "246810");
		Intent i = shadowOf(card).getNextStartedActivity();
		assertEquals(LoginAfterBookTicketActivateActivity.class.getName(), i.getComponent().getClassName());
		LoginAfterBookTicketActivateActivity bind = BooksApp.open(i);
		assertEquals("8800000002", bind.currCard);

		((EditText) bind.findViewById(R.id.login_after_book_ticket_activat_account_et)).setText("13700000001");
		bind.findViewById(R.id.login_after_book_ticket_activate_ensure_btn).performClick();
		assertTrue(LoggedInApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BookTicketActivateDialog));
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.book_ticket_activate_success_dialog_btn).performClick();

		Intent main = LoggedInApp.nextStarted(bind);
		assertNotNull(main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		UserBean user = UserDao.getInstance(bind).getUser("13700000001");
		assertNotEquals("old-key", user.getKey());
		assertEquals("13700000001", user.getImAccount());
		assertNotEquals("old-token", user.getImToken());
		assertNotNull(user.getImToken());
	}
}
