/*
 * Keeps per-account settings and reading state in an Android SharedPreferences file named
 * "QYReader" plus the account, e.g. "QYReaderabc" for account "abc". One static instance is cached
 * and rebuilt when a different account is requested. Each setter writes through one shared Editor
 * and commits at once, so values are saved before the call returns. Getters read straight from the
 * preferences with fixed defaults: most flags default to true, longs to 0, and chapter indexes to
 * 0. Book-specific values use keys built by appending the content id to a prefix.
 */
package org.geometerplus.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calnotra.android.utils.Util;

public class QyreaderPerferencesUtil {
	/**
	 * Cached instance for the last account requested; it is replaced, not updated, when the
	 * account changes.
	 */
	private static QyreaderPerferencesUtil instance;
	private static String EXIST_MAIN_ACTIVITY = "exist_main_activity";
	private static String LAST_PUSH_MESSAGE_ID = "last_push_message_id";
	private static String BOOKSHELF_MESSAGE_IDS = "bookshelf_message_ids";
	private static String PUSH_SETTING = "push_setting";
	private static String PUSH_MESSAGE = "push_message";
	private static String SHOW_NOTICE = "show_notice";
	private static String SHOW_ZHENDONG = "show_zhendong";
	/**
	 * Public key prefixes; the content id is appended, e.g. "currentchapter_" plus "42" gives
	 * "currentchapter_42".
	 */
	public static String CURRENTCHAPTER = "currentchapter_";
	public static String CURRENTCHAPTER_LOCAL = "currentchapter_loal";
	public static String DOWNLOADCHAPTER = "downloadchapter_";
	private static String UPDATE_VERSION_DOWNLOAD_COMPLETE = "update_version_download_complete";
	private static String FIRST_READING = "first_reading_in";
	private static String FIRST_ECARD_LOGIN = "first_ecard_login";
	private static String FIRST_BOUTIQUE_LOGIN = "first_boutique_login";
	private static String FIRST_APP_LOGIN = "first_app_login";
	private static String FIRST_LBS = "first_lbs";
	private static String LASTCHECKTIME = "last_Check_Time";
	private Context context;
	private SharedPreferences preferences;
	/**
	 * One Editor reused by every setter; each setter commits its own change.
	 */
	private android.content.SharedPreferences.Editor editor;
	private String account;

	private QyreaderPerferencesUtil(Context context, String account) {
		this.context = context;
		this.account = account;
		// A null account is appended as the text "null", giving "QYReadernull".
		String perferencesName = (new StringBuilder()).append("QYReader")
				.append(account).toString();
		preferences = context.getSharedPreferences(perferencesName,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Returns the cached instance unless none exists or ac is not the same String object as the
	 * cached account; in either of those cases a new instance is built for c and ac.
	 */
	public static QyreaderPerferencesUtil getInstance(Context c, String ac) {
		if (instance == null || instance.account != ac)
			instance = new QyreaderPerferencesUtil(c, ac);
		return instance;
	}

	public SharedPreferences getSharedPreferences() {
		return preferences;
	}

	public android.content.SharedPreferences.Editor getEditor() {
		return editor;
	}

	/**
	 * Empties only this account's preferences file, then commits.
	 */
	public void clearAllData() {
		editor.clear();
		editor.commit();
	}

	public void setLastPushMessageId(long pushMessageId) {
		editor.putLong(LAST_PUSH_MESSAGE_ID, pushMessageId);
		editor.commit();
	}

	public long getLastPushMessageId() {
		return preferences.getLong(LAST_PUSH_MESSAGE_ID, 0L);
	}

	/**
	 * The book id itself is the key, with no prefix; the getter returns "" when nothing is stored.
	 */
	public void setDownLoadSize(String bookId, String downLoadSize) {
		editor.putString(bookId, downLoadSize);
		editor.commit();
	}

	public String getDownLoadSize(String bookId) {
		String downSize = preferences.getString(bookId, "");
		return downSize;
	}

	public boolean getPushSet() {
		return preferences.getBoolean(PUSH_SETTING, true);
	}

	public void setPushSet(boolean isPush) {
		editor.putBoolean(PUSH_SETTING, isPush);
		editor.commit();
	}

	public boolean getPushMessage() {
		return preferences.getBoolean(PUSH_MESSAGE, true);
	}

	public void setPushMessage(boolean pushmessageset) {
		editor.putBoolean(PUSH_MESSAGE, pushmessageset);
		editor.commit();
	}

	public boolean getShowNotice() {
		return preferences.getBoolean(SHOW_NOTICE, true);
	}

	public void setShowNotice(boolean shownotice) {
		editor.putBoolean(SHOW_NOTICE, shownotice);
		editor.commit();
	}

	public boolean getShowZhendong() {
		return preferences.getBoolean(SHOW_ZHENDONG, true);
	}

	public void setShowZhendong(boolean showzhendong) {
		editor.putBoolean(SHOW_ZHENDONG, showzhendong);
		editor.commit();
	}

	/**
	 * Stores the chapter index under CURRENTCHAPTER plus contentId; getChapterIndex reads the same
	 * key and returns 0 if it is absent.
	 */
	public void setChapterIndex(String contentId, int chapterIndex) {
		editor.putInt((new StringBuilder(CURRENTCHAPTER)).append(contentId)
				.toString(), chapterIndex);
		editor.commit();
	}

	public int getChapterIndex(String contentId) {
		return preferences.getInt(
				(new StringBuilder(CURRENTCHAPTER)).append(contentId)
						.toString(), 0);
	}

	/**
	 * Uses the CURRENTCHAPTER_LOCAL prefix, so "42" gives key "currentchapter_loal42", separate
	 * from the online index.
	 */
	public void setLocalIndex(String contentId, int chapterIndex) {
		editor.putInt((new StringBuilder(CURRENTCHAPTER_LOCAL)).append(
				contentId).toString(), chapterIndex);
		editor.commit();
	}

	public int getLocalIndex(String contentId) {
		return preferences.getInt(
				(new StringBuilder(CURRENTCHAPTER_LOCAL)).append(contentId)
						.toString(), 0);
	}

	/**
	 * Saves the highest downloaded chapter index under "downloadchapter_" plus contentId; it reads
	 * back as 0 if never set.
	 */
	public void setDownloadChapter(String contentId, int maxIndex) {
		editor.putInt(
				(new StringBuilder(DOWNLOADCHAPTER)).append(contentId)
						.toString(), maxIndex);
		editor.commit();
	}

	public int getDownloadChapterindex(String contentId) {
		return preferences.getInt(
				(new StringBuilder(DOWNLOADCHAPTER)).append(contentId)
						.toString(), 0);
	}

	/**
	 * Defaults to false, unlike most flags here, so the download counts as unfinished until it is
	 * set.
	 */
	public boolean getUpdateVersionHaveDownLoadComplete() {
		return preferences.getBoolean(UPDATE_VERSION_DOWNLOAD_COMPLETE, false);
	}

	public void setUpdateVersionDownLoadComplete(boolean isDownLoadComplete) {
		// Logs the new state before it is written.
		Log.i("yhx", (new StringBuilder("更新软件更新状态     ")).append(
				isDownLoadComplete).toString());
		editor.putBoolean(UPDATE_VERSION_DOWNLOAD_COMPLETE,
				isDownLoadComplete);
		editor.commit();
	}

	/**
	 * Stored under the literal key "qrytime"; it reads as 0 when unset.
	 */
	public void setQryUseServiceFinishedActionTime(long strQryTime) {
		editor.putLong("qrytime", strQryTime);
		editor.commit();
	}

	public long getQryUseServiceFinishedActionTime() {
		return preferences.getLong("qrytime", 0L);
	}

	public void setExistMainActivity(boolean isExistMainActivity) {
		editor.putBoolean(EXIST_MAIN_ACTIVITY, isExistMainActivity);
		editor.commit();
	}

	/**
	 * Defaults to true when never written.
	 */
	public boolean getExistMainActivity() {
		return preferences.getBoolean(EXIST_MAIN_ACTIVITY, true);
	}

	public boolean isFirstReading() {
		return preferences.getBoolean(FIRST_READING, true);
	}

	public void setFirstReading(boolean isfirstReading) {
		editor.putBoolean(FIRST_READING, isfirstReading);
		editor.commit();
	}

	public boolean isFirstEcardLogin() {
		return preferences.getBoolean(FIRST_ECARD_LOGIN, true);
	}

	public void setFirstEcardLogin(boolean isfirstEcardLogin) {
		editor.putBoolean(FIRST_ECARD_LOGIN, isfirstEcardLogin);
		editor.commit();
	}

	/**
	 * These two help flags use inline literal keys rather than constants and default to true.
	 */
	public boolean getShowLoginHelp() {
		return preferences.getBoolean("show_login_help", true);
	}

	public void setShowLoginHelp(boolean islogin) {
		editor.putBoolean("show_login_help", islogin);
		editor.commit();
	}

	public boolean getShowEnterpriseHelp() {
		return preferences.getBoolean("show_enterprise_help", true);
	}

	public void setShowEnterpriseHelp(boolean isshow) {
		editor.putBoolean("show_enterprise_help", isshow);
		editor.commit();
	}

	public boolean isFirstAppLogin() {
		return preferences.getBoolean(FIRST_APP_LOGIN, true);
	}

	public void setFirstAppLogin(boolean isFirstAppLogin) {
		editor.putBoolean(FIRST_APP_LOGIN, isFirstAppLogin);
		editor.commit();
	}

	public boolean isFirstBoutiqueLogin() {
		return preferences.getBoolean(FIRST_BOUTIQUE_LOGIN, true);
	}

	public void setFirstBoutiqueLogin(boolean isFirstBoutiqueLogin) {
		editor.putBoolean(FIRST_BOUTIQUE_LOGIN, isFirstBoutiqueLogin);
		editor.commit();
	}

	public boolean isFirstLBS() {
		return preferences.getBoolean(FIRST_LBS, true);
	}

	public void setFirstLBS(boolean isFirstLBS) {
		editor.putBoolean(FIRST_LBS, isFirstLBS);
		editor.commit();
	}

	public void setLastCheckTime(long lasttime) {
		editor.putLong(LASTCHECKTIME, lasttime);
		editor.commit();
	}

	public long getLastCheckTime() {
		return preferences.getLong(LASTCHECKTIME, 0L);
	}

	/**
	 * Reports whether msgId is in the comma-separated id list, e.g. "5,7" with 7 gives true; an
	 * empty list gives false.
	 */
	public boolean checkMsgId(long msgId) {
		String msgIds = preferences.getString(BOOKSHELF_MESSAGE_IDS, "");
		if (!Util.isEmpty(msgIds)) {
			String msgIdsArr[] = msgIds.split(",");
			for (int i = 0; i < msgIdsArr.length; i++) {
				// A list entry that is not a valid long throws NumberFormatException here.
				long msgTmpId = Long.valueOf(msgIdsArr[i]).longValue();
				if (msgTmpId == msgId)
					return true;
			}
		}
		return false;
	}

	/**
	 * Appends msgId to the comma-separated list and commits, e.g. "" becomes "5", then "5,7";
	 * duplicates are not checked, so callers use checkMsgId first.
	 */
	public void addMsgId(long msgId) {
		String msgIds = preferences.getString(BOOKSHELF_MESSAGE_IDS, "");
		if (Util.isEmpty(msgIds))
			msgIds = String.valueOf(msgId);
		else
			msgIds = (new StringBuilder(String.valueOf(msgIds))).append(",")
					.append(msgId).toString();
		editor.putString(BOOKSHELF_MESSAGE_IDS, msgIds);
		editor.commit();
	}

}
