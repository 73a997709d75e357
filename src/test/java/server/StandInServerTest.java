package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.CommentBean;
import com.calnotra.android.bean.NumberInfo;
import com.calnotra.android.bean.ResultColumninfos;
import com.calnotra.android.constants.Const;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.ActivateEcardAction;
import com.calnotra.httpsdk.http.face.AddCommentAction;
import com.calnotra.httpsdk.http.face.AddUserInfoAction;
import com.calnotra.httpsdk.http.face.CheckEcardAction;
import com.calnotra.httpsdk.http.face.DelCommentAction;
import com.calnotra.httpsdk.http.face.ModPasswordAction;
import com.calnotra.httpsdk.http.face.QryBooksByNameOrAuthurAction;
import com.calnotra.httpsdk.http.face.QryCommentListAction;
import com.calnotra.httpsdk.http.face.QryCommentPraiseNumAction;
import com.calnotra.httpsdk.http.face.QryExaminationReportAction;
import com.calnotra.httpsdk.http.face.QryUserExistAction;
import com.calnotra.httpsdk.http.face.ResetPasswordFirstStepAction;
import com.calnotra.httpsdk.http.face.ResetPasswordThirdStepAction;
import com.calnotra.httpsdk.http.face.SignAggrementAction;
import com.calnotra.httpsdk.http.face.UserLoginAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The rules of the stand-in back-end server, driven through the app's own request actions on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

	private static final String MEMBER = "13800000000";
	private static final String MEMBER_PWD = "123456";
	private static final String MEMBER_CARD = "330100199001010011";

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		StandInServer.start(0);
		Const.login_key = "";
		Const.phone_number = "";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/** Waits for the one callback an action gives. */
	private static final class Reply implements ActionListener {
		final CountDownLatch done = new CountDownLatch(1);
		Object obj;
		int code = 1000;
		String msg;

		public void OK(Object o) {
			obj = o;
			done.countDown();
		}

		public void ERROR(int c, String m) {
			code = c;
			msg = m;
			done.countDown();
		}

		public void HTTPERROR(int status) {
			code = -100000 + status;
			done.countDown();
		}

		Reply await() throws InterruptedException {
			assertTrue("no callback", done.await(20, TimeUnit.SECONDS));
			return this;
		}
	}

	private Reply login(String account, String pwd) throws InterruptedException {
		Reply r = new Reply();
		new UserLoginAction(context, account, pwd, r).start();
		return r.await();
	}

	private Reply register(String account, String pwd) throws InterruptedException {
		Reply r = new Reply();
		new AddUserInfoAction(context, account, "王芳", "1", pwd, r).start();
		return r.await();
	}

	@Test
	public void loginIsRefusedWithAWrongPasswordOrAnUnknownNumber() throws Exception {
		assertEquals(1102, login(MEMBER, "654321").code);
		assertEquals(1100, login("13900000009", MEMBER_PWD).code);
		assertEquals("", Const.login_key);
	}

	@Test
	public void aRegisteredNumberCannotRegisterAgain() throws Exception {
		Reply exists = new Reply();
		new QryUserExistAction(context, MEMBER, exists).start();
		assertEquals(1104, exists.await().code);
		assertEquals(1104, register(MEMBER, "abcdef").code);
		assertEquals(1000, login(MEMBER, MEMBER_PWD).code);
	}

	@Test
	public void passwordResetNeedsTheSmsCodeSent() throws Exception {
		Reply unknown = new Reply();
		new ResetPasswordFirstStepAction(context, "13900000009", unknown).start();
		assertEquals(1100, unknown.await().code);

		Reply first = new Reply();
		new ResetPasswordFirstStepAction(context, MEMBER, first).start();
		assertEquals(1000, first.await().code);
		String wrong = StandInServer.smsCode(MEMBER).equals("000000") ? "111111" : "000000";
		Reply third = new Reply();
		new ResetPasswordThirdStepAction(context, MEMBER, wrong, "newpass1", third).start();
		assertEquals(1105, third.await().code);

		assertEquals(1102, login(MEMBER, "newpass1").code);
		assertEquals(1000, login(MEMBER, MEMBER_PWD).code);
	}

	@Test
	public void aWrongOldPasswordIsRefusedWith1103() throws Exception {
		login(MEMBER, MEMBER_PWD);
		Reply r = new Reply();
		new ModPasswordAction(context, "000000", "abcdef", r).start();
		r.await();
		assertEquals(1103, r.code);
		assertEquals("当前密码错误", r.msg);
		assertEquals(1000, login(MEMBER, MEMBER_PWD).code);
	}

	@Test
	public void searchMatchesNameOrAuthorAndPagesTheMatches() throws Exception {
		login(MEMBER, MEMBER_PWD);
		Reply page2 = new Reply();
		new QryBooksByNameOrAuthurAction(context, "李青", 2, 1, page2).start();
		ResultColumninfos res = (ResultColumninfos) page2.await().obj;
		assertEquals(2, res.getTotalNum());
		assertEquals(2, res.getTotalPage());
		assertEquals(1, res.getBooks().size());
		BookInfo second = res.getBooks().get(0);
		assertEquals("李青", second.getAuthor());

		Reply byName = new Reply();
		new QryBooksByNameOrAuthurAction(context, "明朝", 1, 20, byName).start();
		ResultColumninfos named = (ResultColumninfos) byName.await().obj;
		assertEquals(1, named.getTotalNum());
		assertEquals(100000000699L, named.getBooks().get(0).getBookId());
	}

	@Test
	public void anAddedCommentComesBackAsWrittenAndOnlyItsAuthorMayDeleteIt() throws Exception {
		assertEquals(1000, register("13900000001", "abcdef").code);
		login(MEMBER, MEMBER_PWD);
		Reply add = new Reply();
		new AddCommentAction(context, "1", "100000000060", "写得 真好", null, null, null, add).start();
		assertEquals(1000, add.await().code);

		Reply list = new Reply();
		new QryCommentListAction(context, "1", "100000000060", 0L, 10, list).start();
		@SuppressWarnings("unchecked")
		List<CommentBean> comments = (List<CommentBean>) list.await().obj;
		assertEquals(1, comments.size());
		assertEquals("写得 真好", comments.get(0).content);
		assertEquals(MEMBER, comments.get(0).commentUserAccount);
		long id = comments.get(0).commentId;

		login("13900000001", "abcdef");
		Reply other = new Reply();
		new DelCommentAction(context, "1", "100000000060", id, other).start();
		assertEquals(3005, other.await().code);
		Reply count = new Reply();
		new QryCommentPraiseNumAction(context, "1", "100000000060", count).start();
		assertEquals(1, ((NumberInfo) count.await().obj).commentNum);
	}

	@Test
	public void healthReportsNeedTheSignedAgreement() throws Exception {
		login(MEMBER, MEMBER_PWD);
		Const.card_num = MEMBER_CARD;
		Reply before = new Reply();
		new QryExaminationReportAction(context, before).start();
		assertEquals(4002, new JSONObject((String) before.await().obj).getInt(QryExaminationReportAction.RESULT));

		Reply sign = new Reply();
		new SignAggrementAction(context, "y", sign).start();
		assertEquals(1000, sign.await().code);

		Reply after = new Reply();
		new QryExaminationReportAction(context, after).start();
		assertEquals(1000, new JSONObject((String) after.await().obj).getInt(QryExaminationReportAction.RESULT));
	}

	@Test
	public void anEcardIsRefusedUnlessItWasSold() throws Exception {
		Reply unknown = new Reply();
		new CheckEcardAction(context, "", "C0001", "P0001", "0", unknown).start();
		unknown.await();
		assertEquals(2104, unknown.code);
		assertEquals("书券卡号或密码错误", unknown.msg);

		SoldCards.add("C0001", "P0001", 12);
		Reply known = new Reply();
		new CheckEcardAction(context, "", "C0001", "P0001", "0", known).start();
		assertEquals(1000, known.await().code);
		Reply activate = new Reply();
		new ActivateEcardAction(context, "13900000002", "C0001", "P0001", "0", "0", null, "P0001", activate).start();
		assertEquals(1000, activate.await().code);
		assertEquals(1000, login("13900000002", "P0001").code);
	}
}
