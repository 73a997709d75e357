// Stand-in for the app's back-end server (which can't be had): the answers to every request the app
// makes, computed from the in-memory store (seeded from stubs/server/seed.json) and the request.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StandInActions {

	private static final String CLIENT = "1android_1.0.9";

	/** Fields each action appends to account + "1android_1.0.9" + timeStamp in its cid. */
	private static final Map<String, String[]> SIGNED = new HashMap<String, String[]>();

	static {
		String[][] t = {
				{"modPassword.do", "oldPassword", "newPassword"}, {"qryAccountInfo.do"}, {"modAccountInfo.do"},
				{"uploadUserImage.do"}, {"checkEcard.do", "enterpriseId", "cardNum", "cardPwd", "fromType"},
				{"activateEcard.do", "enterpriseId", "cardNum", "cardPwd", "activateType", "fromType"},
				{"qryEcardOrderRecorderList.do", "enterpriseId", "pageNum", "length"},
				{"qryBooksList.do", "enterpriseId"}, {"qryBookSortList.do", "enterpriseId"},
				{"qryBooksByColumnId.do", "columnId", "pageNum", "length"},
				{"qryBookListBySort.do", "enterpriseId", "firstSortId", "secondSortId", "pageNum", "length"},
				{"qryBooksByNameOrAuthur.do", "pageNum", "length"}, {"qryBookInfoById.do", "bookId"},
				{"qryChapterInfo.do", "contentId", "chapterId"}, {"downLoadContent.do", "contentId", "downType"},
				{"qryImageList.do", "atlasId", "pageNum", "length"},
				{"qryEnterpriseJournalList.do", "enterpriseId", "pageNum", "length"},
				{"qryEnterpriseNewsList.do", "enterpriseId", "pageNum", "length"},
				{"qryEnterpriseZoneBanner.do", "enterpriseId"},
				{"qryEnterpriseZoneBookByType.do", "blockTypeId", "enterpriseId"},
				{"qryEnterpriseZoneBookIndex.do", "enterpriseId"},
				{"qryEnterpriseZoneBookMore.do", "blockTypeId", "blockId", "enterpriseId", "pageNum", "length"},
				{"qrySpecialInfoList.do", "enterpriseId"}, {"qryModuleList.do", "enterpriseId"},
				{"qryModuleContentList.do", "enterpriseId", "moduleId", "currentPublishTime", "length"},
				{"qryHotContentList.do", "enterpriseId", "currentPublishTime", "length"},
				{"qryCommentList.do", "enterpriseId", "targetType", "targetValue", "currentCommentTime", "length"},
				{"qryCommentPraiseNum.do", "enterpriseId", "targetType", "targetValue"},
				{"addComment.do", "enterpriseId", "targetType", "targetValue"},
				{"delComment.do", "enterpriseId", "targetType", "targetValue", "commentId"},
				{"qryCommentListByUser.do", "enterpriseId", "currentCommentTime", "length"},
				{"qryCommentMoreByUser.do", "enterpriseId", "targetType", "targetValue", "currentCommentTime", "commentLength"},
				{"qryHaveNewComment.do", "enterpriseId", "lastQryTime"},
				{"qryMsgsByPosition.do", "enterpriseId", "position"}, {"qryMsgById.do", "msgId", "enterpriseId"},
				{"readMsgBySendId.do", "msgSendId"}, {"delMsgBySendId.do", "msgSendId"},
				{"qryUnReadTotal.do", "enterpriseId"}, {"qryUseServiceFinished.do", "enterpriseId"},
				{"qryNewVersion.do", "versionCode"}, {"feedBack.do"},
				{"qryReadBookList.do", "enterpriseId", "pageNum", "length"},
				{"addReadBook.do", "enterpriseId", "contentId", "isOnline", "startTime", "endTime", "fromType"},
				{"delReadBook.do", "enterpriseId", "contentId"}};
		for (String[] row : t) {
			String[] f = new String[row.length - 1];
			System.arraycopy(row, 1, f, 0, f.length);
			SIGNED.put(row[0], f);
		}
	}

	static final class Account {
		int id;
		String account, pwdMd5, nickName = "", realName = "", sex = "0", birthday = "", headImage = "";
		String contactPhone = "", contactMail = "", contactAddress = "", cardNum, key, staffId, userRole = "1";
		long airportServiceNumber;
		long loginTime, closeTime, createTime = System.currentTimeMillis();
		boolean agreed;
	}

	static final class Comment {
		long id, createTime, replyId;
		String targetType, targetValue, account, content, replyAccount;
	}

	private final StandInServer srv;
	private final JsonObject seed;
	private final String enterpriseId;
	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** E-cards sold, by number: {cardNum, cardPwd, serviceMonthNum, cardId}; none in the seed. */
	final Map<String, JsonObject> cards = new ConcurrentHashMap<String, JsonObject>();
	private final List<JsonObject> cardRecords = new ArrayList<JsonObject>();
	private final Map<Long, JsonObject> books = new LinkedHashMap<Long, JsonObject>();
	private final Map<Long, JsonArray> chapters = new HashMap<Long, JsonArray>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<JsonObject> readBooks = new ArrayList<JsonObject>();
	private final Map<String, Set<Integer>> readMsgs = new ConcurrentHashMap<String, Set<Integer>>();
	private final Map<String, Set<Integer>> deletedMsgs = new ConcurrentHashMap<String, Set<Integer>>();
	final List<String[]> feedback = new ArrayList<String[]>();
	private final Random random = new Random();
	private long lastId = 1000, lastTime;

	StandInActions(StandInServer srv, String seedText) {
		this.srv = srv;
		this.seed = JsonParser.parseString(seedText).getAsJsonObject();
		this.enterpriseId = seed.get("enterpriseId").getAsString();
		for (JsonElement e : seed.getAsJsonArray("accounts")) {
			JsonObject o = e.getAsJsonObject();
			Account a = newAccount(s(o, "account"), StandInServer.md5(s(o, "password")));
			a.nickName = s(o, "nickName");
			a.realName = s(o, "realName");
			a.sex = s(o, "sex");
			a.birthday = s(o, "birthday");
			a.cardNum = s(o, "cardNum");
			if (o.has("userRole")) {
				a.userRole = s(o, "userRole");
			}
			a.airportServiceNumber = o.has("airportServiceNumber") ? o.get("airportServiceNumber").getAsLong() : 0;
			if (o.has("closeInDays")) {
				a.closeTime = System.currentTimeMillis() + o.get("closeInDays").getAsLong() * 24 * 3600 * 1000;
			}
		}
		for (JsonElement e : seed.getAsJsonArray("books")) {
			addBook(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("comments")) {
			JsonObject o = e.getAsJsonObject();
			Comment c = new Comment();
			c.id = ++lastId;
			c.account = s(o, "account");
			c.targetType = s(o, "targetType");
			c.targetValue = s(o, "targetValue");
			c.content = s(o, "content");
			c.createTime = o.get("createTime").getAsLong();
			comments.add(c);
		}
		for (JsonElement e : seed.getAsJsonArray("imageSets")) {
			JsonObject set = e.getAsJsonObject();
			int i = 0;
			for (JsonElement im : set.getAsJsonArray("images")) {
				String p = "/files/atlas/" + set.get("atlasId").getAsInt() + "_" + (i++);
				srv.files.put(p + ".jpg", StandInServer.image(true, 0x4477AA + i * 0x202000));
				srv.files.put(p + "_s.jpg", StandInServer.image(true, 0x4477AA + i * 0x202000));
				im.getAsJsonObject().addProperty("imageUrl", srv.base + p + ".jpg");
				im.getAsJsonObject().addProperty("imageThumbnailUrl", srv.base + p + "_s.jpg");
				im.getAsJsonObject().addProperty("imageThumbnailWidth", 60);
				im.getAsJsonObject().addProperty("imageThumbnailHeight", 80);
			}
		}
		for (String list : new String[] {"zoneBanners", "specialBanners"}) {
			for (JsonElement e : seed.getAsJsonArray(list)) {
				JsonObject b = e.getAsJsonObject();
				String p = "/files/banner/" + b.get("bannerId").getAsInt() + ".jpg";
				srv.files.put(p, StandInServer.image(true, 0xE08020));
				b.addProperty("imgUrl", srv.base + p);
				JsonArray bs = new JsonArray();
				if (b.has("bookId")) {
					bs.add(book(b.get("bookId").getAsLong()));
				}
				b.add("books", bs);
			}
		}
		for (JsonElement e : seed.getAsJsonArray("versions")) {
			JsonObject v = e.getAsJsonObject();
			String p = "/files/app/" + s(v, "versionId") + ".apk";
			srv.files.put(p, zip(Map.of("AndroidManifest.xml", "<manifest versionCode=\"" + v.get("versionCode2").getAsInt() + "\"/>")));
			v.addProperty("fileUrl", srv.base + p);
			v.addProperty("enterpriseId", enterpriseId);
		}
		for (JsonElement e : seed.getAsJsonArray("reports")) {
			JsonObject r = e.getAsJsonObject();
			String name = s(r, "cardNum") + "_" + r.get("type").getAsInt() + "_" + s(r, "reportTime") + ".pdf";
			srv.files.put("/files/report/" + name, pdf("Report " + s(r, "reportTime")));
			r.addProperty("reportUrl", name);
		}
	}

	// ------------------------------------------------------------------ store helpers

	private static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private synchronized long nextTime() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return lastTime;
	}

	private Account newAccount(String phone, String pwdMd5) {
		Account a = new Account();
		a.id = accounts.size() + 1;
		a.account = phone;
		a.pwdMd5 = pwdMd5;
		a.cardNum = "C" + phone;
		a.staffId = "S" + (10000 + a.id);
		accounts.put(phone, a);
		return a;
	}

	private void addBook(JsonObject o) {
		long id = o.get("bookId").getAsLong();
		JsonObject b = new JsonObject();
		for (String k : new String[] {"bookId", "name", "author", "firstSortId", "secondSortId", "shortIntro"}) {
			b.add(k, o.get(k));
		}
		String cover = o.has("cover") ? s(o, "cover") : "/group1/cover/" + id + ".jpg";
		String ncx = o.has("ncx") ? s(o, "ncx") : "/group1/ncx/" + id + "/toc.ncx";
		JsonArray chs = o.getAsJsonArray("chapters");
		b.addProperty("logoUrl", srv.base + cover);
		b.addProperty("ncxUrl", srv.base + ncx);
		b.addProperty("longIntro", s(o, "shortIntro"));
		b.addProperty("editorRecommend", s(o, "shortIntro"));
		// "1" a book of chapters, "2" a magazine (pages of pictures)
		b.addProperty("bookType", o.has("bookType") ? s(o, "bookType") : "1");
		b.addProperty("content_type", o.has("bookType") ? s(o, "bookType") : "1");
		b.addProperty("totalChapters", chs.size());
		for (String[] field : new String[][] {{"isFinished", "y"}, {"allowDownload", "y"}, {"allowComment", "y"}, {"isFree", "y"},
				{"downType", "1"}}) {
			b.addProperty(field[0], o.has(field[0]) ? s(o, field[0]) : field[1]);
		}
		b.addProperty("recommend", "");
		b.addProperty("firstSortName", sortName(o.get("firstSortId").getAsInt()));
		b.addProperty("secondSortName", sortName(o.get("secondSortId").getAsInt()));
		books.put(id, b);
		chapters.put(id, chs);
		StringBuilder nav = new StringBuilder();
		Map<String, String> zipped = new LinkedHashMap<String, String>();
		for (int i = 0; i < chs.size(); i++) {
			String title = s(chs.get(i).getAsJsonObject(), "title");
			nav.append("<navPoint id=\"").append(i + 1).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>")
					.append(title).append("</text></navLabel><content src=\"/").append(i + 1).append(".html\"/></navPoint>\n");
			zipped.put("oebps/" + (i + 1) + ".html", chapterHtml(id, i + 1));
		}
		String ncxText = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
				+ "<head><meta name=\"dtb:uid\" content=\"" + id + "\"/></head><docTitle><text>" + s(o, "name")
				+ "</text></docTitle>\n<navMap>\n" + nav + "</navMap></ncx>\n";
		// the book file: an unpacked-EPUB-like container, read as <id>/META-INF/book.ncx and <id>/oebps<contentSrc>
		zipped.put("META-INF/book.ncx", ncxText);
		srv.files.put(ncx, ncxText.getBytes(StandardCharsets.UTF_8));
		srv.files.put(cover, StandInServer.image(true, 0x336699 + (int) (id % 7) * 0x151515));
		srv.files.put("/group1/books/" + id + ".ceb", zip(zipped));
	}

	private String sortName(int sortId) {
		for (JsonElement e : seed.getAsJsonArray("sorts")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("sortId").getAsInt() == sortId) {
				return s(o, "name");
			}
			for (JsonElement sub : o.getAsJsonArray("sub")) {
				if (sub.getAsJsonObject().get("sortId").getAsInt() == sortId) {
					return s(sub.getAsJsonObject(), "name");
				}
			}
		}
		return "";
	}

	private String chapterHtml(long bookId, int chapterId) {
		JsonArray chs = chapters.get(bookId);
		if (chs == null || chapterId < 1 || chapterId > chs.size()) {
			return null;
		}
		JsonObject c = chs.get(chapterId - 1).getAsJsonObject();
		if ("2".equals(s(books.get(bookId), "bookType"))) {
			// a magazine page: its picture, and its text (if any) as a text layer of its own
			String page = "/files/magazine/" + bookId + "/" + chapterId;
			srv.files.put(page + ".png", StandInServer.image(false, 0x336699 + chapterId * 0x302010));
			String layer = "";
			if (c.has("text")) {
				srv.files.put(page + ".txt", s(c, "text").getBytes(StandardCharsets.UTF_8));
				layer = "<a href=\"" + srv.base + page + ".txt\">" + s(c, "title") + "</a>";
			}
			return "<html><head><title>" + s(c, "title") + "</title></head><body><img src=\"" + srv.base + page
					+ ".png\"/>" + layer + "</body></html>";
		}
		return "<html><head><title>" + s(c, "title") + "</title></head><body><h3>" + s(c, "title") + "</h3><p>"
				+ s(c, "text") + "</p></body></html>";
	}

	/** A count that a book's seed record gives (praiseNum, collectNum); 0 for other targets or when it gives none. */
	private long bookCount(String targetType, String targetValue, String key) {
		if (!"1".equals(targetType)) {
			return 0;
		}
		for (JsonElement e : seed.getAsJsonArray("books")) {
			JsonObject o = e.getAsJsonObject();
			if (s(o, "bookId").equals(targetValue) && o.has(key)) {
				return o.get(key).getAsLong();
			}
		}
		return 0;
	}

	private JsonObject book(long id) {
		JsonObject b = books.get(id);
		return b == null ? null : b.deepCopy();
	}

	private JsonArray bookList(List<Long> ids) {
		JsonArray a = new JsonArray();
		for (Long id : ids) {
			if (books.containsKey(id)) {
				a.add(book(id));
			}
		}
		return a;
	}

	private static List<Long> ids(JsonArray a) {
		List<Long> l = new ArrayList<Long>();
		for (JsonElement e : a) {
			l.add(e.getAsLong());
		}
		return l;
	}

	private static int num(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(p.get(k));
		} catch (Exception e) {
			return def;
		}
	}

	private static long lnum(Map<String, String> p, String k) {
		try {
			return Long.parseLong(p.get(k));
		} catch (Exception e) {
			return 0;
		}
	}

	/** One page (1-based pageNum, length 0 = all) of the list, with the page object the app reads. */
	private static JsonObject page(JsonArray all, Map<String, String> p, String listKey) {
		int pageNum = Math.max(1, num(p, "pageNum", 1));
		int length = num(p, "length", 0);
		int size = length <= 0 ? Math.max(1, all.size()) : length;
		JsonArray items = new JsonArray();
		for (int i = (pageNum - 1) * size; i < Math.min(all.size(), pageNum * size); i++) {
			items.add(all.get(i));
		}
		JsonObject page = new JsonObject();
		page.addProperty("page", pageNum);
		page.addProperty("pageNum", size);
		page.addProperty("totalNum", all.size());
		page.addProperty("totalPage", (all.size() + size - 1) / size);
		JsonObject o = new JsonObject();
		o.add("page", page);
		o.add(listKey, items);
		return o;
	}

	private static String ok(Object value) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", 1000);
		o.add("returnObject", value instanceof JsonElement ? (JsonElement) value
				: value instanceof Number ? new JsonPrimitive((Number) value)
				: value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(String.valueOf(value)));
		return o.toString();
	}

	/** Error reply; messages hold no white space (modPassword reads returnObject through Gson). */
	private static String err(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", code);
		o.addProperty("returnObject", msg);
		return o.toString();
	}

	private static String reg(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", code);
		o.addProperty("returnMsg", msg);
		return o.toString();
	}

	// ------------------------------------------------------------------ dispatch

	synchronized String handle(String name, Map<String, String> p, Map<String, byte[]> parts) {
		String phone = p.get("account");
		Account me = phone == null ? null : accounts.get(phone);
		String[] fields = SIGNED.get(name);
		boolean unsignedCard = ("checkEcard.do".equals(name) || "activateEcard.do".equals(name)) && "0".equals(p.get("fromType"));
		if (fields != null && !unsignedCard) {
			StringBuilder plain = new StringBuilder().append(phone).append(CLIENT).append(p.get("timeStamp"));
			for (String f : fields) {
				plain.append(p.get(f));
			}
			if (me == null || me.key == null || !StandInServer.cid(plain.toString(), me.key).equals(p.get("cid"))) {
				JsonObject t = new JsonObject();
				t.addProperty("loginTime", me == null ? 0 : me.loginTime);
				JsonObject o = new JsonObject();
				o.addProperty("resultCode", 1003);
				o.add("returnObject", t);
				return o.toString();
			}
		}
		switch (name) {
		// ---- registration host
		case "accountIsExist.do":
			return me == null ? reg(1000, "该号码可以注册") : reg(1104, "该号码已注册");
		case "registerAccount.do": {
			if (phone == null || phone.isEmpty() || p.get("accountPwd") == null) {
				return reg(1001, "必填参数为空");
			}
			if (me != null) {
				return reg(1104, "该号码已注册");
			}
			Account a = newAccount(phone, p.get("accountPwd"));
			a.realName = p.getOrDefault("accountName", "");
			a.nickName = a.realName;
			a.sex = p.getOrDefault("accountSex", "0");
			return reg(1000, "注册成功");
		}
		// ---- accounts
		case "userLogin.do": {
			if (me == null) {
				return err(1100, "该号码未注册");
			}
			if (!me.pwdMd5.equalsIgnoreCase(p.get("password"))) {
				return err(1102, "密码错误");
			}
			if (me.closeTime > 0 && me.closeTime < System.currentTimeMillis()) {
				return err(1101, "您的服务已到期");
			}
			me.key = StandInServer.md5(phone + nextTime() + random.nextLong()).substring(0, 16);
			me.loginTime = System.currentTimeMillis();
			JsonObject li = new JsonObject();
			li.addProperty("key", me.key);
			li.addProperty("userRole", me.userRole);
			li.addProperty("accId", phone);
			li.addProperty("token", StandInServer.md5("im" + phone));
			li.addProperty("staffId", me.staffId);
			return ok(li);
		}
		case "resetPasswordFirstStep.do": {
			if (me == null) {
				return err(1100, "该号码未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			System.out.println("stand-in server: SMS code for " + phone + " is " + code);
			return ok(phone);
		}
		case "resetPasswordSecondStep.do":
			if (me == null || p.get("verifyCode") == null || !p.get("verifyCode").equals(smsCodes.get(phone))) {
				return err(1105, "验证码错误");
			}
			return ok("验证码正确");
		case "resetPasswordThirdStep.do":
			if (me == null || p.get("verifyCode") == null || !p.get("verifyCode").equals(smsCodes.get(phone))) {
				return err(1105, "验证码错误");
			}
			me.pwdMd5 = p.get("newPassword");
			smsCodes.remove(phone);
			return ok("密码已重置");
		case "modPassword.do":
			if (!me.pwdMd5.equalsIgnoreCase(p.get("oldPassword"))) {
				return err(1103, "当前密码错误");
			}
			me.pwdMd5 = p.get("newPassword");
			return ok("密码已修改");
		case "qryAccountInfo.do": {
			JsonObject u = new JsonObject();
			u.addProperty("id", me.id);
			u.addProperty("account", me.account);
			u.addProperty("nickName", me.nickName);
			u.addProperty("headImage", me.headImage);
			u.addProperty("sex", me.sex);
			u.addProperty("birthday", me.birthday);
			u.addProperty("key", me.key);
			u.addProperty("closeTime", me.closeTime);
			return ok(u);
		}
		case "modAccountInfo.do":
			me.nickName = p.getOrDefault("nickName", me.nickName);
			me.sex = p.getOrDefault("sex", me.sex);
			me.birthday = p.getOrDefault("birthday", me.birthday);
			me.contactPhone = p.getOrDefault("contactPhone", me.contactPhone);
			me.contactMail = p.getOrDefault("contactMail", me.contactMail);
			me.contactAddress = p.getOrDefault("contactAddress", me.contactAddress);
			return ok("修改成功");
		case "uploadUserImage.do": {
			byte[] img = parts.get("imageData");
			if (img == null || img.length == 0) {
				return err(1001, "必填参数为空");
			}
			String path = "/files/head/" + me.id + "_" + nextTime() + ".jpg";
			srv.files.put(path, img);
			me.headImage = srv.base + path;
			return ok(me.headImage);
		}
		// ---- e-cards: a purchase; only cards added by tests are known
		case "checkEcard.do": {
			String refused = cardRefusal(p);
			return refused != null ? err(2104, refused) : ok("书券有效");
		}
		case "activateEcard.do": {
			String refused = cardRefusal(p);
			if (refused != null) {
				return err(2104, refused);
			}
			JsonObject card = cards.get(p.get("cardNum"));
			String owner = "1".equals(p.get("activateType")) ? p.get("acceptAccount") : phone;
			Account a = accounts.get(owner);
			boolean created = a == null;
			if (created) {
				a = newAccount(owner, p.get("password") != null ? p.get("password") : StandInServer.md5(p.get("cardPwd")));
			}
			long from = Math.max(System.currentTimeMillis(), a.closeTime);
			a.closeTime = from + card.get("serviceMonthNum").getAsLong() * 30L * 24 * 3600 * 1000;
			card.addProperty("usedBy", owner);
			JsonObject r = new JsonObject();
			r.addProperty("recorderId", cardRecords.size() + 1);
			r.addProperty("cardId", card.get("cardId").getAsInt());
			r.addProperty("account", owner);
			r.addProperty("giveAccount", "1".equals(p.get("activateType")) ? phone : "");
			r.addProperty("bindType", p.get("activateType"));
			r.addProperty("createTime", System.currentTimeMillis());
			r.addProperty("enterpriseId", Long.parseLong(enterpriseId));
			r.addProperty("serviceMonthNum", card.get("serviceMonthNum").getAsInt());
			cardRecords.add(r);
			JsonObject o = new JsonObject();
			o.addProperty("resultCode", created ? 2101 : 1000);
			o.addProperty("returnObject", created ? "书券激活成功，已为您创建帐号" : "书券激活成功");
			return o.toString();
		}
		case "qryEcardOrderRecorderList.do": {
			JsonArray mine = new JsonArray();
			for (JsonObject r : cardRecords) {
				if (phone.equals(s(r, "account")) || phone.equals(s(r, "giveAccount"))) {
					mine.add(r);
				}
			}
			return ok(page(mine, p, "cardList"));
		}
		// ---- catalogue
		case "qryBooksList.do": {
			JsonArray cols = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("columns")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.add("columnId", c.get("columnId"));
				o.add("columnName", c.get("columnName"));
				o.add("firstSortId", c.get("firstSortId"));
				o.addProperty("layout", c.has("layout") ? c.get("layout").getAsInt() : 1);
				o.addProperty("phoneIndexShowNum", c.has("phoneIndexShowNum") ? c.get("phoneIndexShowNum").getAsInt() : 3);
				o.addProperty("padIndexShowNum", c.has("padIndexShowNum") ? c.get("padIndexShowNum").getAsInt() : 6);
				o.add("bookInfos", bookList(ids(c.getAsJsonArray("books"))));
				cols.add(o);
			}
			return ok(cols);
		}
		case "qryBookSortList.do": {
			JsonArray out = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("sorts")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject o = sort(c, 0);
				JsonArray subs = new JsonArray();
				for (JsonElement sub : c.getAsJsonArray("sub")) {
					subs.add(sort(sub.getAsJsonObject(), c.get("sortId").getAsInt()));
				}
				o.add("subSortList", subs);
				out.add(o);
			}
			return ok(out);
		}
		case "qryBooksByColumnId.do": {
			for (JsonElement e : seed.getAsJsonArray("columns")) {
				if (e.getAsJsonObject().get("columnId").getAsString().equals(p.get("columnId"))) {
					return ok(page(bookList(ids(e.getAsJsonObject().getAsJsonArray("books"))), p, "bookInfoList"));
				}
			}
			return ok(page(new JsonArray(), p, "bookInfoList"));
		}
		case "qryBookListBySort.do": {
			int first = num(p, "firstSortId", 0), second = num(p, "secondSortId", 0);
			JsonArray out = new JsonArray();
			for (JsonObject b : books.values()) {
				if ((first == 0 || b.get("firstSortId").getAsInt() == first)
						&& (second == 0 || b.get("secondSortId").getAsInt() == second)) {
					out.add(b.deepCopy());
				}
			}
			return ok(page(out, p, "bookInfoList"));
		}
		case "qryBooksByNameOrAuthur.do": {
			String q = p.getOrDefault("bookNameOrAuthor", "").trim();
			JsonArray out = new JsonArray();
			for (JsonObject b : books.values()) {
				if (!q.isEmpty() && (s(b, "name").contains(q) || s(b, "author").contains(q))) {
					out.add(b.deepCopy());
				}
			}
			return ok(page(out, p, "bookInfoList"));
		}
		case "qryBookInfoById.do": {
			JsonObject b = book(lnum(p, "bookId"));
			return b == null ? err(3001, "图书不存在") : ok(b);
		}
		case "qryChapterInfo.do": {
			String html = chapterHtml(lnum(p, "contentId"), num(p, "chapterId", 0));
			if (html == null) {
				return err(3002, "章节不存在");
			}
			JsonObject c = new JsonObject();
			c.addProperty("content", html);
			return ok(c);
		}
		case "downLoadContent.do": {
			String path = "/group1/books/" + lnum(p, "contentId") + ".ceb";
			byte[] f = srv.files.get(path);
			if (f == null) {
				return err(3001, "图书不存在");
			}
			JsonObject d = new JsonObject();
			d.addProperty("url", srv.base + path);
			d.addProperty("fileSize", String.valueOf(f.length));
			return ok(d);
		}
		case "qryImageList.do":
			for (JsonElement e : seed.getAsJsonArray("imageSets")) {
				if (e.getAsJsonObject().get("atlasId").getAsString().equals(p.get("atlasId"))) {
					return ok(page(e.getAsJsonObject().getAsJsonArray("images").deepCopy(), p, "imageList"));
				}
			}
			return err(3003, "图集不存在");
		// ---- enterprise zone, home
		case "qryEnterpriseJournalList.do": {
			JsonArray out = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("journals")) {
				JsonObject j = e.getAsJsonObject();
				JsonObject b = book(j.get("bookId").getAsLong());
				b.add("journalId", j.get("journalId"));
				b.add("name", j.get("name"));
				b.add("period", j.get("period"));
				b.addProperty("enterpriseId", Integer.parseInt(enterpriseId));
				out.add(b);
			}
			return ok(page(out, p, "journalList"));
		}
		case "qryEnterpriseNewsList.do":
			return ok(page(seed.getAsJsonArray("news").deepCopy(), p, "newsList"));
		case "qryEnterpriseZoneBanner.do":
			return ok(seed.getAsJsonArray("zoneBanners").deepCopy());
		case "qrySpecialInfoList.do": {
			// a banner of a book (type 3) carries that book
			JsonArray banners = seed.getAsJsonArray("specialBanners").deepCopy();
			for (JsonElement e : banners) {
				JsonObject b = e.getAsJsonObject();
				if (b.has("bookId")) {
					JsonArray bs = new JsonArray();
					bs.add(book(b.get("bookId").getAsLong()));
					b.add("books", bs);
				}
			}
			return ok(banners);
		}
		case "qryEnterpriseZoneBookIndex.do": {
			JsonArray out = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("blocks")) {
				JsonObject bl = e.getAsJsonObject();
				JsonObject head = new JsonObject();
				for (String k : new String[] {"blockTypeName", "blockId", "blockTypeId", "firstColumnId"}) {
					head.add(k, bl.get(k));
				}
				JsonObject o = new JsonObject();
				o.add("bookShelfBlcok", head);
				o.add("bookInfoList", bookList(ids(bl.getAsJsonArray("books"))));
				out.add(o);
			}
			return ok(out);
		}
		case "qryEnterpriseZoneBookByType.do": {
			JsonArray out = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("blocks")) {
				if (e.getAsJsonObject().get("blockTypeId").getAsString().equals(p.get("blockTypeId"))) {
					out.addAll(bookList(ids(e.getAsJsonObject().getAsJsonArray("books"))));
				}
			}
			return ok(out);
		}
		case "qryEnterpriseZoneBookMore.do": {
			int first = num(p, "firstSortId", 0);
			JsonArray out = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("blocks")) {
				JsonObject bl = e.getAsJsonObject();
				if (bl.get("blockId").getAsString().equals(p.get("blockId"))) {
					for (JsonElement b : bookList(ids(bl.getAsJsonArray("books")))) {
						if (first == 0 || b.getAsJsonObject().get("firstSortId").getAsInt() == first) {
							out.add(b);
						}
					}
				}
			}
			return ok(page(out, p, "bookInfoList"));
		}
		case "qryModuleList.do": {
			JsonArray out = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("modules")) {
				JsonObject m = e.getAsJsonObject().deepCopy();
				m.remove("contents");
				m.addProperty("enterpriseId", Long.parseLong(enterpriseId));
				out.add(m);
			}
			return ok(out);
		}
		case "qryModuleContentList.do":
		case "qryHotContentList.do": {
			long cursor = lnum(p, "currentPublishTime");
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonElement e : seed.getAsJsonArray("modules")) {
				if (p.get("moduleId") == null || e.getAsJsonObject().get("moduleId").getAsString().equals(p.get("moduleId"))) {
					for (JsonElement c : e.getAsJsonObject().getAsJsonArray("contents")) {
						long t = c.getAsJsonObject().get("publishTime").getAsLong();
						if (cursor == 0 || t < cursor) {
							items.add(c.getAsJsonObject());
						}
					}
				}
			}
			items.sort((a, b) -> Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong()));
			JsonArray out = new JsonArray();
			int length = num(p, "length", 10);
			for (JsonObject c : items.subList(0, Math.min(items.size(), length <= 0 ? items.size() : length))) {
				JsonObject o = new JsonObject();
				o.add("moduleContentId", c.get("moduleContentId"));
				o.add("type", c.get("type"));
				o.add("publishTime", c.get("publishTime"));
				o.addProperty("dataJson", contentData(c).toString());
				out.add(o);
			}
			JsonObject r = new JsonObject();
			r.add("modelContentList", out);
			return ok(r);
		}
		// ---- comments
		case "qryCommentList.do": {
			long cursor = lnum(p, "currentCommentTime");
			List<Comment> l = new ArrayList<Comment>();
			for (Comment c : comments) {
				if (c.targetType.equals(p.get("targetType")) && c.targetValue.equals(p.get("targetValue"))
						&& (cursor == 0 || c.createTime < cursor)) {
					l.add(c);
				}
			}
			return ok(commentArray(newestFirst(l), num(p, "length", 0)));
		}
		case "qryCommentPraiseNum.do": {
			JsonObject n = new JsonObject();
			n.addProperty("praiseNum", bookCount(p.get("targetType"), p.get("targetValue"), "praiseNum"));
			n.addProperty("commentNum", countComments(p.get("targetType"), p.get("targetValue")));
			n.addProperty("collectNum", bookCount(p.get("targetType"), p.get("targetValue"), "collectNum"));
			return ok(n);
		}
		case "addComment.do": {
			String content = StandInServer.urlDecode(p.getOrDefault("content", "")).trim();
			if (content.isEmpty() || p.get("targetType") == null || p.get("targetValue") == null) {
				return err(1001, "必填参数为空");
			}
			Comment c = new Comment();
			c.id = ++lastId;
			c.account = phone;
			c.targetType = p.get("targetType");
			c.targetValue = p.get("targetValue");
			c.content = content;
			c.createTime = nextTime();
			if (p.get("commentId") != null) {
				c.replyId = lnum(p, "commentId");
				Comment to = comment(c.replyId);
				c.replyAccount = to != null ? to.account : p.get("targetUserAccount");
			}
			comments.add(c);
			return ok(true);
		}
		case "delComment.do": {
			Comment c = comment(lnum(p, "commentId"));
			if (c == null || !c.targetValue.equals(p.get("targetValue"))) {
				return err(3004, "评论不存在");
			}
			if (!c.account.equals(phone)) {
				return err(3005, "只能删除自己的评论");
			}
			comments.remove(c);
			return ok(true);
		}
		case "qryCommentListByUser.do":
			return ok(commentsByUser(phone, lnum(p, "currentCommentTime"), num(p, "length", 0), num(p, "commentLength", 0)));
		case "qryCommentMoreByUser.do": {
			List<Comment> l = new ArrayList<Comment>();
			for (Comment c : comments) {
				if (c.targetType.equals(p.get("targetType")) && c.targetValue.equals(p.get("targetValue"))
						&& (phone.equals(c.account) || phone.equals(c.replyAccount))) {
					l.add(c);
				}
			}
			return ok(commentArray(newestFirst(l), num(p, "commentLength", 0)));
		}
		case "qryHaveNewComment.do": {
			long since = lnum(p, "lastQryTime");
			boolean any = false;
			for (Comment c : comments) {
				any |= phone.equals(c.replyAccount) && !phone.equals(c.account) && c.createTime > since;
			}
			JsonObject n = new JsonObject();
			n.addProperty("haveNewComment", any ? "y" : "n");
			n.addProperty("lastQryTime", System.currentTimeMillis());
			return ok(n);
		}
		// ---- messages
		case "qryMsgsByPosition.do": {
			JsonArray out = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("messages")) {
				JsonObject m = e.getAsJsonObject();
				if (s(m, "position").equals(p.get("position")) && visible(phone, m)) {
					out.add(message(phone, m));
				}
			}
			return ok(page(out, p, "msgsViewsList"));
		}
		case "qryMsgById.do":
			for (JsonElement e : seed.getAsJsonArray("messages")) {
				if (s(e.getAsJsonObject(), "msgId").equals(p.get("msgId")) && visible(phone, e.getAsJsonObject())) {
					return ok(message(phone, e.getAsJsonObject()));
				}
			}
			return err(3006, "消息不存在");
		case "readMsgBySendId.do":
		case "delMsgBySendId.do": {
			int id = num(p, "msgSendId", -1);
			for (JsonElement e : seed.getAsJsonArray("messages")) {
				if (e.getAsJsonObject().get("msgId").getAsInt() == id) {
					(name.startsWith("read") ? readMsgs : deletedMsgs).computeIfAbsent(phone, k -> new HashSet<Integer>()).add(id);
					return ok(true);
				}
			}
			return err(3006, "消息不存在");
		}
		case "qryUnReadTotal.do": {
			int n = 0;
			for (JsonElement e : seed.getAsJsonArray("messages")) {
				if (visible(phone, e.getAsJsonObject()) && "n".equals(s(message(phone, e.getAsJsonObject()), "isRead"))) {
					n++;
				}
			}
			return ok(n);
		}
		case "qryUseServiceFinished.do": {
			long left = me.closeTime - System.currentTimeMillis();
			return ok(me.closeTime > 0 && left < 7L * 24 * 3600 * 1000
					? "您的服务将于" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(me.closeTime)) + "到期" : "");
		}
		// ---- version, feedback
		case "qryNewVersion.do": {
			JsonObject newest = null;
			for (JsonElement e : seed.getAsJsonArray("versions")) {
				if (newest == null || e.getAsJsonObject().get("versionCode2").getAsInt() > newest.get("versionCode2").getAsInt()) {
					newest = e.getAsJsonObject();
				}
			}
			JsonObject v = newest.deepCopy();
			v.addProperty("hasNewVersion", v.get("versionCode2").getAsInt() > num(p, "versionCode", 0) ? "y" : "n");
			v.addProperty("isReleased", "y");
			v.addProperty("isTest", "n");
			v.addProperty("sysType", 1);
			return ok(v);
		}
		case "feedBack.do": {
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				return err(1001, "必填参数为空");
			}
			feedback.add(new String[] {phone, content});
			return ok("提交成功");
		}
		// ---- reading records
		case "qryReadBookList.do": {
			long after = lnum(p, "id");
			JsonArray out = new JsonArray();
			for (JsonObject r : readBooks) {
				if (phone.equals(s(r, "account")) && r.get("id").getAsLong() > after) {
					out.add(r.deepCopy());
				}
			}
			JsonObject o = page(out, p, "readBookList");
			return ok(o);
		}
		case "addReadBook.do": {
			long bookId = lnum(p, "contentId");
			JsonObject b = books.get(bookId);
			if (b == null) {
				return err(3001, "图书不存在");
			}
			readBooks.removeIf(r -> phone.equals(s(r, "account")) && r.get("bookId").getAsLong() == bookId);
			JsonObject r = new JsonObject();
			r.addProperty("id", ++lastId);
			r.addProperty("bookId", bookId);
			r.addProperty("isOnline", num(p, "isOnline", 1));
			r.add("bookName", b.get("name"));
			r.add("author", b.get("author"));
			r.addProperty("contentType", 1);
			r.add("logoURL", b.get("logoUrl"));
			r.add("ncxUrl", b.get("ncxUrl"));
			r.addProperty("chapterId", lnum(p, "chapterId"));
			r.addProperty("chapterName", StandInServer.urlDecode(p.getOrDefault("chapterName", "")));
			r.addProperty("createTime", nextTime());
			r.addProperty("account", phone);
			r.addProperty("enterpriseId", Long.parseLong(enterpriseId));
			readBooks.add(r);
			return ok(true);
		}
		case "delReadBook.do": {
			long bookId = lnum(p, "contentId");
			readBooks.removeIf(r -> phone.equals(s(r, "account")) && r.get("bookId").getAsLong() == bookId);
			return ok(true);
		}
		default:
			return null;
		}
	}

	private String cardRefusal(Map<String, String> p) {
		JsonObject card = cards.get(p.getOrDefault("cardNum", ""));
		if (card == null || !s(card, "cardPwd").equals(p.get("cardPwd"))) {
			return "书券卡号或密码错误";
		}
		return card.has("usedBy") ? "该书券已被使用" : null;
	}

	private JsonObject sort(JsonObject c, int parent) {
		JsonObject o = new JsonObject();
		int id = c.get("sortId").getAsInt();
		String p = "/files/sort/" + id + ".png";
		srv.files.put(p, StandInServer.image(false, 0x6699CC));
		o.addProperty("sortId", id);
		o.addProperty("parentId", parent);
		o.add("name", c.get("name"));
		o.addProperty("picUrl", srv.base + p);
		o.addProperty("backColor", c.has("backColor") ? s(c, "backColor") : "");
		o.add("subSortList", new JsonArray());
		return o;
	}

	private JsonObject contentData(JsonObject c) {
		JsonObject d = c.getAsJsonObject("data").deepCopy();
		String type = s(c, "type");
		String cover = "/files/content/" + s(c, "moduleContentId") + ".jpg";
		srv.files.put(cover, StandInServer.image(true, 0x8855AA));
		d.addProperty("coverImageUrl", srv.base + cover);
		if ("1".equals(type)) {
			String page = "/files/news/" + s(d, "modelContentDetailId") + ".html";
			srv.files.put(page, ("<html><body><h3>" + s(d, "title") + "</h3><p>" + s(d, "shortDesc") + "</p></body></html>")
					.getBytes(StandardCharsets.UTF_8));
			d.addProperty("htmlUrl", srv.base + page);
			d.addProperty("commentNum", countComments("2", s(d, "modelContentDetailId")));
		} else if ("5".equals(type)) {
			for (JsonElement e : seed.getAsJsonArray("imageSets")) {
				if (e.getAsJsonObject().get("atlasId").getAsString().equals(s(d, "imageCollectionId"))) {
					d.addProperty("imageCollectionNum", e.getAsJsonObject().getAsJsonArray("images").size());
				}
			}
			d.addProperty("commentNum", countComments("4", s(d, "imageCollectionId")));
		} else if ("6".equals(type)) {
			d.add("bookInfo", book(d.get("bookId").getAsLong()));
			d.addProperty("commentNum", countComments("1", s(d, "bookId")));
		}
		return d;
	}

	private boolean visible(String phone, JsonObject m) {
		Set<Integer> del = deletedMsgs.get(phone);
		return del == null || !del.contains(m.get("msgId").getAsInt());
	}

	private JsonObject message(String phone, JsonObject m) {
		JsonObject o = m.deepCopy();
		Set<Integer> read = readMsgs.get(phone);
		o.add("msgViewId", m.get("msgId"));
		o.addProperty("isRead", read != null && read.contains(m.get("msgId").getAsInt()) ? "y" : "n");
		if (!o.has("addressUrl")) {
			o.addProperty("addressUrl", "");
		}
		if (m.has("bookId")) {
			JsonArray bs = new JsonArray();
			bs.add(book(m.get("bookId").getAsLong()));
			o.add("books", bs);
		}
		return o;
	}

	// ------------------------------------------------------------------ comments

	private Comment comment(long id) {
		for (Comment c : comments) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	private int countComments(String type, String value) {
		int n = 0;
		for (Comment c : comments) {
			if (c.targetType.equals(type) && c.targetValue.equals(value)) {
				n++;
			}
		}
		return n;
	}

	private static List<Comment> newestFirst(List<Comment> l) {
		l.sort((a, b) -> Long.compare(b.createTime, a.createTime));
		return l;
	}

	private JsonArray commentArray(List<Comment> l, int max) {
		JsonArray out = new JsonArray();
		for (Comment c : l) {
			if (max > 0 && out.size() >= max) {
				break;
			}
			Account u = accounts.get(c.account);
			Account r = c.replyAccount == null ? null : accounts.get(c.replyAccount);
			JsonObject o = new JsonObject();
			o.addProperty("commentId", c.id);
			o.addProperty("commentType", c.replyId == 0 ? 0 : 1);
			o.addProperty("commentUserId", u == null ? 0 : u.id);
			o.addProperty("commentUserAccount", c.account);
			o.addProperty("commentUserNickName", u == null ? "" : u.nickName);
			o.addProperty("commentUserHeadImage", u == null ? "" : u.headImage);
			o.addProperty("replyCommentId", c.replyId);
			o.addProperty("replyCommentUserId", r == null ? 0 : r.id);
			o.addProperty("replyCommentUserAccount", c.replyAccount == null ? "" : c.replyAccount);
			o.addProperty("replyCommentUserNickName", r == null ? "" : r.nickName);
			o.addProperty("replyCommentUserHeadImage", r == null ? "" : r.headImage);
			o.addProperty("content", c.content);
			o.addProperty("createTime", c.createTime);
			out.add(o);
		}
		return out;
	}

	/** The targets the user commented on or got replies on, newest activity first, before the cursor. */
	private JsonArray commentsByUser(String phone, long cursor, int length, int perTarget) {
		Map<String, List<Comment>> byTarget = new LinkedHashMap<String, List<Comment>>();
		for (Comment c : newestFirst(new ArrayList<Comment>(comments))) {
			if (phone.equals(c.account) || phone.equals(c.replyAccount)) {
				byTarget.computeIfAbsent(c.targetType + "|" + c.targetValue, k -> new ArrayList<Comment>()).add(c);
			}
		}
		JsonArray out = new JsonArray();
		for (List<Comment> l : byTarget.values()) {
			Comment last = l.get(0);
			if ((cursor != 0 && last.createTime >= cursor) || (length > 0 && out.size() >= length)) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("objType", Integer.parseInt(last.targetType));
			o.addProperty("objId", Long.parseLong(last.targetValue));
			o.addProperty("lastCommentTime", last.createTime);
			o.addProperty("title", "");
			if ("1".equals(last.targetType) && books.containsKey(Long.parseLong(last.targetValue))) {
				JsonObject b = books.get(Long.parseLong(last.targetValue));
				o.add("title", b.get("name"));
				o.add("author", b.get("author"));
				o.add("coverImage", b.get("logoUrl"));
				o.add("shortDesc", b.get("shortIntro"));
			} else {
				for (JsonElement m : seed.getAsJsonArray("modules")) {
					for (JsonElement ce : m.getAsJsonObject().getAsJsonArray("contents")) {
						JsonObject d = contentData(ce.getAsJsonObject());
						String id = "2".equals(last.targetType) ? s(d, "modelContentDetailId") : s(d, "imageCollectionId");
						if (id.equals(last.targetValue) && !id.isEmpty()) {
							o.add("title", d.get("title"));
							o.add("shortDesc", d.get("shortDesc"));
							o.add("coverImage", d.get("coverImageUrl"));
							o.add("htmlUrl", d.get("htmlUrl"));
							o.add("imageCollectionNum", d.get("imageCollectionNum"));
						}
					}
				}
			}
			o.add("commentList", commentArray(l, perTarget));
			out.add(o);
		}
		return out;
	}

	// ------------------------------------------------------------------ partner endpoint

	synchronized JsonObject partner(String reqCode, JsonObject d) {
		Account a = null;
		for (Account x : accounts.values()) {
			if (x.account.equals(s(d, "phone")) || x.staffId.equals(s(d, "userID")) || x.cardNum.equals(s(d, "cardNum"))
					|| ("V" + x.id).equals(s(d, "vipCode"))) {
				a = x;
			}
		}
		JsonObject r = new JsonObject();
		if (a == null && !"1005".equals(reqCode)) {
			r.addProperty("resultCode", 1100);
			r.addProperty("returnObject", "用户不存在");
			return r;
		}
		switch (reqCode) {
		case "1000": { // the VIP record: an ordinary member with nothing bought
			String qr = "/files/qrcode/" + a.id + ".png";
			srv.files.put(qr, StandInServer.image(false, 0x000000));
			JsonObject u = new JsonObject();
			u.addProperty("userId", a.id);
			u.addProperty("userName", a.realName);
			u.addProperty("vipName", a.realName);
			u.addProperty("cardNum", a.cardNum);
			u.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.createTime)));
			u.addProperty("isDelete", "n");
			u.addProperty("modifyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.createTime)));
			u.addProperty("phone", a.account);
			u.addProperty("vipCode", "V" + a.id);
			for (String k : new String[] {"vipScore", "premium", "rewardPremium", "differPremium"}) {
				u.addProperty(k, 0);
			}
			u.addProperty("qrcodeUrl", a.id + ".png");
			u.addProperty("vipId", 0);
			u.addProperty("sex", "1".equals(a.sex) ? "女" : "男");
			JsonObject o = new JsonObject();
			o.addProperty("identity", "1");
			o.addProperty("url", srv.base + "/files/qrcode/");
			o.add("userInfo", u);
			r.addProperty("resultCode", 1000);
			r.add("returnObject", o);
			return r;
		}
		case "1001": {
			JsonArray recs = new JsonArray();
			long used = 0;
			for (JsonElement e : seed.getAsJsonArray("airport")) {
				JsonObject row = e.getAsJsonObject();
				if (s(row, "cardNum").equals(a.cardNum)) {
					JsonObject o = row.deepCopy();
					o.remove("cardNum");
					String logo = "airport_" + s(row, "businessId") + ".png";
					srv.files.put("/files/airport/" + logo, StandInServer.image(false, 0x2266AA));
					o.addProperty("logo", logo);
					recs.add(o);
					used += row.get("serviceNumber").getAsLong();
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("serviceNumber", a.airportServiceNumber);
			o.addProperty("intotal", used);
			o.addProperty("url", srv.base + "/files/airport/");
			o.add("serviceRecord", recs);
			r.addProperty("resultCode", 1000);
			r.add("returnObject", o);
			return r;
		}
		case "1002": {
			JsonArray reps = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("reports")) {
				JsonObject row = e.getAsJsonObject();
				String type = s(d, "type");
				if (s(row, "cardNum").equals(a.cardNum) && ("0".equals(type) || type.isEmpty() || s(row, "type").equals(type))) {
					JsonObject o = row.deepCopy();
					o.remove("cardNum");
					reps.add(o);
				}
			}
			if (!a.agreed) {
				r.addProperty("resultCode", 4002);
				r.addProperty("returnObject", "未签署协议");
			} else if (reps.size() == 0) {
				r.addProperty("resultCode", 4001);
				r.addProperty("returnObject", "报告尚未生成");
			} else {
				JsonObject o = new JsonObject();
				o.addProperty("url", srv.base + "/files/report/");
				o.add("report", reps);
				r.addProperty("resultCode", 1000);
				r.add("returnObject", o);
			}
			return r;
		}
		case "1004":
			a.agreed = "y".equals(s(d, "agree"));
			r.addProperty("resultCode", a.agreed ? 1000 : 1001);
			r.addProperty("returnObject", a.agreed ? "协议签署成功" : "未同意协议");
			return r;
		case "1005":
			if (a == null) {
				r.addProperty("resultCode", 1100);
				r.addProperty("returnObject", "用户不存在");
				return r;
			}
			a.realName = s(d, "userName");
			a.sex = "女".equals(s(d, "userSex")) ? "1" : "0";
			r.addProperty("resultCode", 1000);
			r.addProperty("returnObject", "注册成功");
			return r;
		default:
			r.addProperty("resultCode", 1001);
			r.addProperty("returnObject", "未知请求");
			return r;
		}
	}

	// ------------------------------------------------------------------ files

	private static byte[] zip(Map<String, String> entries) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream z = new ZipOutputStream(out);
			for (Map.Entry<String, String> e : entries.entrySet()) {
				z.putNextEntry(new ZipEntry(e.getKey()));
				z.write(e.getValue().getBytes(StandardCharsets.UTF_8));
				z.closeEntry();
			}
			z.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] pdf(String text) {
		String stream = "BT /F1 18 Tf 40 100 Td (" + text + ") Tj ET";
		String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		int[] offs = new int[objs.length];
		for (int i = 0; i < objs.length; i++) {
			offs[i] = sb.length();
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int o : offs) {
			sb.append(String.format("%010d 00000 n \n", o));
		}
		sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}
