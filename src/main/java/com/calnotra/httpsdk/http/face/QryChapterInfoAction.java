/*
 * Downloads one chapter, saves its content as an HTML file under the book ID, and can record
 * download progress before passing the parsed ChapterInfo to the listener. getParameter sends the
 * book and chapter IDs, with a cid over them. doResponseXml parses the reply, writes the file,
 * saves progress and calls back, in that order. Each listener call is null-checked, so the action
 * also runs with no listener.
 */
package com.calnotra.httpsdk.http.face;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.ChapterInfo;
import com.calnotra.android.constants.Const;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.geometerplus.android.util.QyreaderPerferencesUtil;
import org.json.JSONObject;

/**
 * 联网查询书籍章节内容
 */
public class QryChapterInfoAction extends AbstractHttpPostDracom {
	private String bookId;
	private String chapterId;
	/**
	 * Stays -1 when the four-argument constructor is used, and that turns off the progress update
	 * in doResponseXml.
	 */
	private int chapterIndex = -1;

	/**
	 * 请求章节内容
	 * 
	 * @param context
	 * @param bookId
	 *            图书ID
	 * @param chapterId
	 *            章节ID
	 * @param chapterIndex
	 *            章节索引，用于记录最大下载章节
	 * @param listener
	 */
	public QryChapterInfoAction(Context context, String bookId,
			String chapterId, int chapterIndex, ActionListener listener) {
		super(context, "qryChapterInfo.do", listener);
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.chapterIndex = chapterIndex;
	}

	/**
	 * 请求章节内容
	 * 
	 * @param context
	 * @param bookId
	 *            图书ID
	 * @param chapterId
	 *            章节ID
	 * @param listener
	 */
	public QryChapterInfoAction(Context context, String bookId,
			String chapterId, ActionListener listener) {
		super(context, "qryChapterInfo.do", listener);
		this.bookId = bookId;
		this.chapterId = chapterId;
	}

	/**
	 * 生成请求参数
	 * 
	 * @param parameter_map
	 */
	@Override
	public void getParameter(HashMap<String, String> parameter_map) {
		parameter_map.put("account", Const.phone_number);
		parameter_map.put("timeStamp", String.valueOf(timeStamp));
		parameter_map.put("contentId", bookId);
		parameter_map.put("chapterId", chapterId);
		// bookId is sent as contentId. The cid input joins the phone number, a fixed literal, the
		// time stamp, bookId and chapterId.
		parameter_map.put(
				"cid",
				cid(Const.phone_number + "1android_1.0.9" + timeStamp
						+ bookId + chapterId));
	}

	/**
	 * 解析返回数据
	 * 
	 * @param xmlString
	 */
	@Override
	public void doResponseXml(String xmlString) {
		println(xmlString);
		try {
			JSONObject object = new JSONObject(xmlString);
			int resultCode = object.getInt("resultCode");
			if (resultCode == 1000) {
				ChapterInfo chapterInfo = new ChapterInfo();
				// Uses the inherited gson field, not a local instance. The new ChapterInfo above
				// is replaced by the parse result.
				chapterInfo = gson.fromJson(object.getString("returnObject"),
						new TypeToken<ChapterInfo>() {
						}.getType());
				// A null result or empty content is reported as ERROR, still carrying resultCode
				// 1000, with the message "该书已下架".
				if (chapterInfo != null
						&& Util.isNotEmpty(chapterInfo.getContent())) {
					// The file is written before progress is saved and before OK, so if writing
					// throws, neither of those happens.
					writeOnlineXML(bookId, chapterId + ".html",
							chapterInfo.getContent());

					// Saves chapterIndex + 1 for this bookId in the preferences of the current
					// phone number; for example, index 4 stores 5.
					if (chapterIndex >= 0) {
						QyreaderPerferencesUtil.getInstance(context,
								Const.phone_number).setDownloadChapter(bookId,
								chapterIndex + 1);
					}
					if (listener != null) {
						listener.OK(chapterInfo);
					}
				} else {
					if (listener != null) {
						listener.ERROR(resultCode, "该书已下架");
					}
				}
			} else {
				if (listener != null) {
					listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
				}
			}
		} catch (Exception e) {
			// Any exception here, including one from writing, prints the stack trace and is then
			// reported to the listener as ERROR.
			e.printStackTrace();
			if (listener != null) {
				listener.ERROR(-1, e.getMessage());
			}
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head_map) {

	}

	@Override
	public void dispose() {

	}
}
