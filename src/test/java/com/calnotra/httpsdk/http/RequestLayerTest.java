package com.calnotra.httpsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import base.tina.core.task.infc.ITaskProgress;

import com.calnotra.android.activity.LoggedInApp;
import com.calnotra.android.bean.AccountBean;
import com.calnotra.android.bean.AppInfo;
import com.calnotra.android.bean.AtlasColumnInfo;
import com.calnotra.android.bean.BannerInfo;
import com.calnotra.android.bean.BookColumnInfos;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.ColumDetailNew;
import com.calnotra.android.bean.ColumnInfosNew;
import com.calnotra.android.bean.CommentBean;
import com.calnotra.android.bean.DownLoadInfo;
import com.calnotra.android.bean.LoginInfo;
import com.calnotra.android.bean.MessageBean;
import com.calnotra.android.bean.NumberInfo;
import com.calnotra.android.bean.ResultColumninfos;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.http.ActionHelp;
import com.calnotra.http.base.ObjectHttpResponseHandler;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.callback.IoTaskProgress;
import com.calnotra.httpsdk.http.download.DownloadForProgressAction;
import com.calnotra.httpsdk.http.face.AddCommentAction;
import com.calnotra.httpsdk.http.face.AddUserInfoAction;
import com.calnotra.httpsdk.http.face.AddUserRegisterInfoAction;
import com.calnotra.httpsdk.http.face.DelCommentAction;
import com.calnotra.httpsdk.http.face.DelMsgBySendIdAction;
import com.calnotra.httpsdk.http.face.DelReadBookAction;
import com.calnotra.httpsdk.http.face.DownLoadContentAction;
import com.calnotra.httpsdk.http.face.FeedBackAction;
import com.calnotra.httpsdk.http.face.GetAtlasInfoAction;
import com.calnotra.httpsdk.http.face.ModAccountInfoAction;
import com.calnotra.httpsdk.http.face.ModPasswordAction;
import com.calnotra.httpsdk.http.face.QryAccountInfoAction;
import com.calnotra.httpsdk.http.face.QryAirportInfoAction;
import com.calnotra.httpsdk.http.face.QryBookInfoByIdAction;
import com.calnotra.httpsdk.http.face.QryBooksByNameOrAuthurAction;
import com.calnotra.httpsdk.http.face.QryBooksListAction;
import com.calnotra.httpsdk.http.face.QryChapterInfoAction;
import com.calnotra.httpsdk.http.face.QryCommentListAction;
import com.calnotra.httpsdk.http.face.QryCommentMoreByUserAction;
import com.calnotra.httpsdk.http.face.QryCommentPraiseNumAction;
import com.calnotra.httpsdk.http.face.QryEnterpriseJournalListAction;
import com.calnotra.httpsdk.http.face.QryEnterpriseNewsListAction;
import com.calnotra.httpsdk.http.face.QryEnterpriseZoneBannerAction;
import com.calnotra.httpsdk.http.face.QryEnterpriseZoneBookByTypeAction;
import com.calnotra.httpsdk.http.face.QryEnterpriseZoneBookIndexAction;
import com.calnotra.httpsdk.http.face.QryEnterpriseZoneBookMoreAction;
import com.calnotra.httpsdk.http.face.QryHaveNewCommentAction;
import com.calnotra.httpsdk.http.face.QryMsgByIdAction;
import com.calnotra.httpsdk.http.face.QryMsgsByPositionAction;
import com.calnotra.httpsdk.http.face.QryNewAccountInfoAction;
import com.calnotra.httpsdk.http.face.QryNewVersionAction;
import com.calnotra.httpsdk.http.face.QryReadBookListAction;
import com.calnotra.httpsdk.http.face.QrySpecialInfoListAction;
import com.calnotra.httpsdk.http.face.QryUnReadTotalAction;
import com.calnotra.httpsdk.http.face.QryUseServiceFinishedAction;
import com.calnotra.httpsdk.http.face.QryUserExistAction;
import com.calnotra.httpsdk.http.face.ReadMsgBySendIdAction;
import com.calnotra.httpsdk.http.face.ResetPasswordFirstStepAction;
import com.calnotra.httpsdk.http.face.ResetPasswordSecondStepAction;
import com.calnotra.httpsdk.http.face.ResetPasswordThirdStepAction;
import com.calnotra.httpsdk.http.face.UploadUserImageAction1;
import com.calnotra.httpsdk.http.face.UserLoginAction;
import com.calnotra.httpsdk.util.NetUtil;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;

/**
 * The request layer (AbstractHttpPostDracom, the multipart upload, ActionHelp, DownloadForProgressAction):
 * each request family started through the app's own action classes against the stand-in on
 * 127.0.0.1, plus the layer's error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

	/**
	 * Member account and password that the tests log in with; BOOK is the book id used for
	 * reading, comments and downloads.
	 */
	private static final String MEMBER = "13800000000";
	private static final String MEMBER_PWD = "123456";
	private static final String BOOK = "100000000573";

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		StandInServer.stop();
		StandInServer.start(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Empty key and number, so a request is signed only after a login in the same test sets
		// them again.
		Const.login_key = "";
		Const.phone_number = "";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
		System.clearProperty(NetUtil.SERVER_PROPERTY);
	}

	/** Waits for the one callback an action gives (on the action's worker thread). */
	private static final class Reply implements ActionListener {
		final CountDownLatch done = new CountDownLatch(1);
		Object obj;
		/**
		 * Starts at 1000, so only OK leaves it there; ERROR stores its code, and HTTPERROR sets -1
		 * and keeps the HTTP status apart.
		 */
		int code = 1000;
		int http;

		public void OK(Object o) {
			obj = o;
			done.countDown();
		}

		/**
		 * ERROR puts the message in obj, so ok() can show it when the code is not 1000.
		 */
		public void ERROR(int c, String m) {
			code = c;
			obj = m;
			done.countDown();
		}

		public void HTTPERROR(int status) {
			code = -1;
			http = status;
			done.countDown();
		}

		Reply await() throws InterruptedException {
			// Twenty seconds bounds the wait; a request that never calls back fails as "no
			// callback" instead of hanging.
			assertTrue("no callback", done.await(20, TimeUnit.SECONDS));
			return this;
		}

		@SuppressWarnings("unchecked")
		<T> T ok() throws InterruptedException {
			await();
			// The message carries obj and the HTTP status, so a failed request shows why it
			// failed, for example "(null, http -3)" on a connection error.
			assertEquals("result code (" + obj + ", http " + http + ")", 1000, code);
			return (T) obj;
		}
	}

	/**
	 * Builds an action thread around the given Reply without starting it, so call and ok can start
	 * it and wait for it.
	 */
	private interface Start {
		Thread with(Reply r);
	}

	private static Reply call(Start s) throws InterruptedException {
		Reply r = new Reply();
		s.with(r).start();
		return r.await();
	}

	private static <T> T ok(Start s) throws InterruptedException {
		Reply r = new Reply();
		s.with(r).start();
		return r.ok();
	}

	private LoginInfo login(String account, String pwd) throws InterruptedException {
		// A login also sets Const.login_key and Const.phone_number, which later requests in the
		// same test use.
		return ok(r -> new UserLoginAction(context, account, pwd, r));
	}

	/** Feeds an ActionHelp handler's callback into a latch. */
	private static final class Handler<T> extends ObjectHttpResponseHandler<T> {
		final CountDownLatch done = new CountDownLatch(1);
		final java.lang.reflect.Type type;
		T obj;
		int status;

		Handler(com.google.gson.reflect.TypeToken<T> token) {
			type = token.getType();
		}

		@Override
		public java.lang.reflect.Type getType() {
			return type;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, T response, String raw) {
			status = statusCode;
			obj = response;
			done.countDown();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String err, Throwable t) {
			// Failure keeps the status but no object, so await's check for 1000 fails unless the
			// failure callback was given 1000.
			status = statusCode;
			done.countDown();
		}

		T await() throws InterruptedException {
			// ActionHelp answers on the Looper of the calling thread (as loopj does): run it while waiting
			for (int i = 0; i < 200 && !done.await(100, TimeUnit.MILLISECONDS); i++) {
				org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			}
			// The last check does not wait; it only reads whether the callback arrived within the
			// loop.
			assertTrue("no callback", done.await(0, TimeUnit.SECONDS));
			assertEquals(1000, status);
			return obj;
		}
	}

	/** Downloads with DownloadForProgressAction and returns the progress types seen. */
	private static final class Progress implements IoTaskProgress {
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * -1 until createProgress reports a size.
		 */
		long created = -1;
		ITaskProgress.TaskProgressType finish;

		public void updateProgress(HttpType http, ITaskProgress.TaskProgressType type, long downsize, long filesize) {
		}

		public void finishProgress(HttpType http, ITaskProgress.TaskProgressType type) {
			finish = type;
			done.countDown();
		}

		public void createProgress(HttpType http, ITaskProgress.TaskProgressType type, long size) {
			created = size;
		}
	}

	private Progress download(String url, String path) throws InterruptedException {
		Progress p = new Progress();
		new DownloadForProgressAction(context, url, path, p).start();
		assertTrue("download did not finish", p.done.await(20, TimeUnit.SECONDS));
		// A finished download must end complete, and the file on disk must have the size announced
		// at the start.
		assertEquals(ITaskProgress.TaskProgressType.complete, p.finish);
		assertEquals(p.created, new File(path).length());
		return p;
	}

	// ------------------------------------------------------------------ requests

	/** The number is free, the account and its partner record are made, then it logs in. */
	@Test
	public void registerThenLogIn() throws Exception {
		String phone = "13900000011";
		ok(r -> new QryUserExistAction(context, phone, r));
		assertEquals(1000, (int) (Integer) ok(r -> new AddUserInfoAction(context, phone, "王芳", "1", "abc123", r)));
		// Set before the partner registration call; the later login sets the same number again,
		// which the test checks.
		Const.phone_number = phone;
		assertEquals("注册成功", ok(r -> new AddUserRegisterInfoAction(context, phone, "王芳", "1", r)));

		LoginInfo info = login(phone, "abc123");
		assertEquals(phone, Const.phone_number);
		assertEquals(info.getKey(), Const.login_key);
		// Login leaves the returned key in Const, and that key must not be empty.
		assertFalse(info.getKey().isEmpty());
	}

	/** The profile is read, edited and read back; a head image is uploaded (multipart) and then served. */
	@Test
	public void profileEditedAndHeadImageUploaded() throws Exception {
		login(MEMBER, MEMBER_PWD);
		// The nulls leave the remaining profile fields unset; reading the profile back proves
		// nickname and sex were stored.
		ok(r -> new ModAccountInfoAction(context, "读书人", "1", "1990-05-06", null, null, null, r));
		UserBean user = ok(r -> new QryAccountInfoAction(context, r));
		assertEquals("读书人", user.getNickName());
		assertEquals("1", user.getSex());

		File img = File.createTempFile("head", ".jpeg");
		// The bytes need not be a real JPEG: the test checks only that the upload is stored and
		// served back unchanged.
		byte[] bytes = "not-really-a-jpeg".getBytes("UTF-8");
		Files.write(img.toPath(), bytes);
		String url = ok(r -> new UploadUserImageAction1(context, img.getPath(), r));
		assertTrue(url, url.startsWith(StandInServer.base()));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals(new String(bytes, "UTF-8"), new String(readAll(c.getInputStream()), "UTF-8"));
	}

	/** The password is changed, then reset in three steps with the code the stand-in kept. */
	@Test
	public void passwordChangedThenReset() throws Exception {
		login(MEMBER, MEMBER_PWD);
		ok(r -> new ModPasswordAction(context, MEMBER_PWD, "222222", r));
		login(MEMBER, "222222");

		ok(r -> new ResetPasswordFirstStepAction(context, MEMBER, r));
		String code = StandInServer.smsCode(MEMBER);
		assertNotNull(code);
		ok(r -> new ResetPasswordSecondStepAction(context, MEMBER, code, r));
		ok(r -> new ResetPasswordThirdStepAction(context, MEMBER, code, "333333", r));
		// Logging in with 333333 proves the third step set the new password.
		login(MEMBER, "333333");
	}

	/** Columns, sorts and a column's page through ActionHelp, and search by author with paging. */
	@Test
	public void catalogueBrowsedAndSearched() throws Exception {
		login(MEMBER, MEMBER_PWD);
		Handler<List<ColumnInfosNew>> columns = new Handler<>(new com.google.gson.reflect.TypeToken<List<ColumnInfosNew>>() {
		});
		ActionHelp.qryBooksList(context, 3, columns);
		// The first column's id is used in the paged query below.
		ColumnInfosNew first = columns.await().get(0);

		Handler<List<BookColumnInfos>> sorts = new Handler<>(new com.google.gson.reflect.TypeToken<List<BookColumnInfos>>() {
		});
		ActionHelp.qryBookSortList(context, sorts);
		assertNotNull(sorts.await().get(0).getSubSortList());

		Handler<ColumDetailNew> page = new Handler<>(new com.google.gson.reflect.TypeToken<ColumDetailNew>() {
		});
		ActionHelp.qryBooksByColumnId(context, first.getColumnId(), 1, 1, page);
		ColumDetailNew detail = page.await();
		// With one book per page, the page count equals the book count, for example 5 books give 5
		// pages, so totalNum must equal totalPage.
		assertEquals(1, detail.getBookInfos().size());
		assertEquals(detail.getTotalNum(), detail.getTotalPage());

		ResultColumninfos found = ok(r -> new QryBooksByNameOrAuthurAction(context, "当年明月", 1, 20, r));
		assertFalse(found.getBooks().isEmpty());
		for (BookInfo b : found.getBooks()) {
			// Each search result's author must contain the searched name.
			assertTrue(b.getAuthor(), b.getAuthor().contains("当年明月"));
		}
	}

	/** Book info, its toc.ncx and a chapter written where the reader reads it, the book file downloaded. */
	@Test
	public void bookReadOnlineAndDownloaded() throws Exception {
		login(MEMBER, MEMBER_PWD);
		BookInfo book = ok(r -> new QryBookInfoByIdAction(context, Long.parseLong(BOOK), r));
		assertEquals("狼图腾", book.getName());

		// toc.ncx goes into the book's online folder, where the reader looks for it.
		String ncx = FileUtil.OnlinePath(BOOK) + "toc.ncx";
		download(book.getNcxUrl(), ncx);
		// Takes the id attribute of the first navPoint in the downloaded ncx as the chapter to
		// fetch.
		Matcher m = Pattern.compile("navPoint[^>]*id=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(new File(ncx).toPath()), "UTF-8"));
		assertTrue(m.find());
		String chapterId = m.group(1);
		ok(r -> new QryChapterInfoAction(context, BOOK, chapterId, r));
		// The chapter action writes the chapter as <id>.html in the book's folder, so its presence
		// proves the fetch.
		assertTrue(FileUtil.FileExist(BOOK, chapterId + ".html"));

		DownLoadInfo info = ok(r -> new DownLoadContentAction(context, Long.parseLong(BOOK), book.getDownType(), r));
		// The download URL comes from the content action; the file is saved as <book id>.ceb under
		// the download path.
		Progress p = download(info.getUrl(), FileUtil.DownloadPath() + BOOK + ".ceb");
		assertTrue(p.created > 0);
	}

	/** A comment added shows in the list, the count and the user's own list; deleting it takes it away. */
	@Test
	public void commentAddedListedCountedAndDeleted() throws Exception {
		login(MEMBER, MEMBER_PWD);
		ok(r -> new AddCommentAction(context, "1", BOOK, "写得真好", null, null, null, r));
		List<CommentBean> list = ok(r -> new QryCommentListAction(context, "1", BOOK, 0, 10, r));
		// The comment just added must be first in the list.
		assertEquals("写得真好", list.get(0).getContent());
		NumberInfo count = ok(r -> new QryCommentPraiseNumAction(context, "1", BOOK, r));
		// The count equals the list's size; the list was asked for with a limit of 10.
		assertEquals(list.size(), count.commentNum);
		List<CommentBean> mine = ok(r -> new QryCommentMoreByUserAction(context, "1", BOOK, 0, 0, r));
		assertEquals(list.get(0).getCommentId(), mine.get(0).getCommentId());

		ok(r -> new DelCommentAction(context, "1", BOOK, list.get(0).getCommentId(), r));
		NumberInfo after = ok(r -> new QryCommentPraiseNumAction(context, "1", BOOK, r));
		// Deleting the comment lowers the count by exactly one.
		assertEquals(count.commentNum - 1, after.commentNum);
	}

	/** Enterprise zone banners, home banners and an image set's page. */
	@Test
	public void bannersAndImageSets() throws Exception {
		login(MEMBER, MEMBER_PWD);
		List<BannerInfo> zone = ok(r -> new QryEnterpriseZoneBannerAction(context, r));
		assertFalse(zone.isEmpty());
		List<BannerInfo> home = ok(r -> new QrySpecialInfoListAction(context, r));
		assertFalse(home.isEmpty());
		AtlasColumnInfo atlas = ok(r -> new GetAtlasInfoAction(context, 1, 1, 1, r));
		assertEquals(1, atlas.getAtlasList().size());
	}

	/** Bookshelf message read and marked read; the newer version answered; feedback stored. */
	@Test
	public void messagesVersionAndFeedback() throws Exception {
		login(MEMBER, MEMBER_PWD);
		MessageBean msgs = ok(r -> new QryMsgsByPositionAction(context, "1", null, 1, 1, r));
		assertEquals("新书上架", msgs.getColumns().get(0).getTitle());
		ok(r -> new ReadMsgBySendIdAction(context, String.valueOf(msgs.getColumns().get(0).getMsgViewId()), r));
		MessageBean again = ok(r -> new QryMsgsByPositionAction(context, "1", null, 1, 1, r));
		assertEquals("y", again.getColumns().get(0).getIsRead());

		AppInfo app = ok(r -> new QryNewVersionAction(context, 1085, r));
		// Asking with version code 1085 must return an app whose version code is higher.
		assertTrue(app.getVersionCode2() > 1085);

		ok(r -> new FeedBackAction(context, "希望增加夜间模式", r));
		assertTrue(StandInServer.feedback(MEMBER).contains("希望增加夜间模式"));
	}

	/** The partner (DES envelope) VIP account of the logged-in user, then its airport records. */
	@Test
	public void partnerAccountAndAirportRecords() throws Exception {
		LoginInfo info = login(MEMBER, MEMBER_PWD);
		UserBean user = new UserBean();
		user.setAccount(MEMBER);
		user.setKey(info.getKey());
		user.setStaffId(info.getStaffId());
		// The user is saved locally with the login's key and staff id before the partner account
		// query.
		UserDao.getInstance(context).addUser(user);

		AccountBean vip = ok(r -> new QryNewAccountInfoAction(context, r));
		assertEquals(MEMBER, vip.getPhone());
		// The card number and VIP code from the partner account go into Const before the airport
		// query.
		Const.card_num = vip.getCardNum();
		Const.vip_code = vip.getVipCode();
		QryAirportInfoAction.AirportInfo airport = ok(r -> new QryAirportInfoAction(context, r));
		// The record list's length must equal the total the reply reports.
		assertEquals(airport.beanList.size(), airport.intotal);
	}

	// ------------------------------------------------------------------ error paths

	/** A transport error reaches HTTPERROR(-3); with no listener (background chapter fetch) the worker ends quietly. */
	@Test
	public void transportErrorGoesToHttpErrorAlsoWithoutListener() throws Exception {
		int closed;
		// A free port that is closed again, so connecting to it fails at the transport level.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:" + closed);

		Reply r = call(l -> new QryChapterInfoAction(context, BOOK, "chapter1", l));
		assertEquals(-1, r.code);
		// A transport failure calls HTTPERROR with -3, so Reply holds code -1 and http -3.
		assertEquals(-3, r.http);

		AtomicReference<Throwable> crash = new AtomicReference<>();
		// A null listener: the worker must end without throwing and without writing a chapter
		// file.
		QryChapterInfoAction silent = new QryChapterInfoAction(context, BOOK, "chapter2", null);
		// Any exception that escapes the worker is recorded here instead of being lost.
		silent.setUncaughtExceptionHandler((t, e) -> crash.set(e));
		silent.start();
		// join waits at most twenty seconds; the thread must then have ended.
		silent.join(20000);
		assertFalse(silent.isAlive());
		assertNull(crash.get());
		assertFalse(FileUtil.FileExist(BOOK, "chapter2.html"));
	}

	/** A reply with an HTTP status other than 200 goes to HTTPERROR with that status. */
	@Test
	public void httpStatusGoesToHttpError() throws Exception {
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", ex -> {
			// Every path answers 503 with no body (length -1), so the action gets a bare non-200
			// status.
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		broken.start();
		try {
			System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:" + broken.getAddress().getPort());
			Reply r = call(l -> new QrySpecialInfoListAction(context, l));
			assertEquals(-1, r.code);
			assertEquals(503, r.http);
		} finally {
			broken.stop(0);
		}
	}

	/** A reply that is not the expected JSON (here a proxy's page) reaches ERROR(-1) instead of no callback. */
	@Test
	public void aReplyThatIsNotJsonGoesToError() throws Exception {
		HttpServer proxy = LoggedInApp.proxyPage();
		// A three-byte file, enough for the upload request to have something to send.
		File img = new File(context.getCacheDir(), "head.png");
		Files.write(img.toPath(), new byte[] {1, 2, 3});
		// Requests sent to the page server. Each must call back with code -1 while http stays 0;
		// the index in the assertion message names the request that failed.
		List<Start> requests = java.util.Arrays.asList(
				l -> new QryBookInfoByIdAction(context, Long.parseLong(BOOK), l),
				l -> new QryEnterpriseJournalListAction(context, 1, 10, l),
				l -> new QryEnterpriseNewsListAction(context, 1, 10, l),
				l -> new QryBooksListAction(context, l),
				l -> new QryEnterpriseZoneBannerAction(context, l),
				l -> new QryEnterpriseZoneBookMoreAction(context, "1", "1", "1", 1, 10, l),
				l -> new QryEnterpriseZoneBookByTypeAction(context, "1", l),
				l -> new QryHaveNewCommentAction(context, 0L, l),
				l -> new QryEnterpriseZoneBookIndexAction(context, l),
				l -> new QrySpecialInfoListAction(context, l),
				l -> new AddCommentAction(context, "1", BOOK, "写得真好", null, null, null, l),
				l -> new QryUseServiceFinishedAction(context, l),
				l -> new FeedBackAction(context, "意见", l),
				l -> new GetAtlasInfoAction(context, 1L, 1, 10, l),
				l -> new UploadUserImageAction1(context, img.getPath(), l),
				l -> new DelReadBookAction(context, Long.parseLong(BOOK), l),
				l -> new QryMsgByIdAction(context, "1", l),
				l -> new QryUnReadTotalAction(context, "1", l),
				l -> new DownLoadContentAction(context, Long.parseLong(BOOK), "101", l),
				l -> new DelMsgBySendIdAction(context, "1", l),
				l -> new ReadMsgBySendIdAction(context, "1", l),
				l -> new QryMsgsByPositionAction(context, "1", "1", 1, 10, l),
				l -> new QryReadBookListAction(context, 0L, 1, 10, l),
				l -> new QryCommentPraiseNumAction(context, "1", BOOK, l));
		try {
			System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:" + proxy.getAddress().getPort());
			for (int i = 0; i < requests.size(); i++) {
				Reply r = call(requests.get(i));
				assertEquals("request " + i, -1, r.code);
				assertEquals("request " + i, 0, r.http);
			}
		} finally {
			proxy.stop(0);
		}
	}

	/** No network: HTTPERROR(-1) without a request. */
	@Test
	public void noNetworkGoesToHttpErrorMinusOne() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the action reports HTTPERROR(-1) without sending a request.
		shadowOf(cm).setActiveNetworkInfo(null);
		Reply r = call(l -> new QrySpecialInfoListAction(context, l));
		assertEquals(-1, r.http);
	}

	/** A request signed with an old key answers 1003: the base broadcasts "logged in elsewhere" for the screens. */
	@Test
	public void loggedInElsewhereIsBroadcast() throws Exception {
		login(MEMBER, MEMBER_PWD);
		String oldKey = Const.login_key;
		// A second login makes the first key stale; putting the old key back signs the next
		// request with it.
		login(MEMBER, MEMBER_PWD);
		Const.login_key = oldKey;

		Reply r = call(l -> new QrySpecialInfoListAction(context, l));
		assertEquals(1003, r.code);
		Application app = (Application) context;
		Intent sent = null;
		// The loop keeps the last broadcast with the logged-in-elsewhere action; its extras must
		// name the package and carry the reply JSON with loginTime.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("qysw_exception_login_string".equals(i.getAction())) {
				sent = i;
			}
		}
		assertNotNull(sent);
		assertEquals(context.getPackageName(), sent.getStringExtra("packageName"));
		assertTrue(sent.getStringExtra("json").contains("loginTime"));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads until read returns -1 at end of stream, then closes the stream.
		for (int n; (n = in.read(b)) > 0; ) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
