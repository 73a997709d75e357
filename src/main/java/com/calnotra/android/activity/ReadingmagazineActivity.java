/*
 * Shows an online magazine as horizontally paged images, one page per table-of-contents entry,
 * with a text layer that slides up over the page. onCreate parses the book's NCX file into
 * catoryList and fills chapterList with [imageUrl, textUrl] pairs read from chapter .html files
 * already on disk. It then requests the next chapter through QryChapterInfoAction. Each success
 * posts a handler message that appends one more pair, refreshes the pager and requests the
 * following chapter, so chapters arrive one at a time and in order. Selecting a page records its
 * index, updates the header and downloads that page's text on a worker thread, which posts it back
 * to the handler; onStop saves the current chapter and the reading times to the shelf.
 */
package com.calnotra.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnotra.android.bean.BookBean;
import com.calnotra.android.bean.TOCItem;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.android.xml.parser.NCXHandler;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryChapterInfoAction;
import com.calnotra.httpsdk.util.SimpleXmlHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.geometerplus.android.util.QyreaderPerferencesUtil;
import org.xml.sax.SAXException;

public class ReadingmagazineActivity extends BaseBusinessActivity implements View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener, ViewPager.OnPageChangeListener {
	/**
	 * Message codes: 100 carries a [url, text] pair from loadTxt, and 101 is sent by
	 * ChapterInfoListener after a chapter request succeeds.
	 */
	private final static int UPDATEUI_MAGAZINE_TEXT = 100;
	private final static int UPDATEUI_MAGAZINE_ONLINE_DOWNLOAD = 101;

	private Context mContext;
	private View vMagazineUp;
	private TextView tvMagazineText, tvMagazineTime;
	private ScrollView svMagazineText;
	private ImageView ivMagazineUp;
	private ViewPager vpMagazineView;

	/**
	 * One entry per chapter loaded so far, with element 0 the image URL and element 1 the text
	 * URL; indexes match catoryList, and the pager shows exactly this many pages.
	 */
	private List<String[]> chapterList;
	/**
	 * Table-of-contents entries parsed from the NCX file; this stays null when that file can't be
	 * read or parsed.
	 */
	private List<TOCItem> catoryList;
	private QyreaderPerferencesUtil qyreaderUtil;
	private AdapterPager adapter;
	private GestureDetector gestureDetector = null;
	/**
	 * Number of chapters already stored, as read from the preference store; it is also the index
	 * of the next chapter to request.
	 */
	private int downloadCount = 0;
	private BookBean bean;
	/**
	 * Index of the page on screen; it comes from the intent extra and is updated by
	 * onPageSelected.
	 */
	private int chapterIndex;
	private long startTime, endTime;
	@Override
	public Handler getUIHandler() {
		return handler;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATEUI_MAGAZINE_TEXT:
				String[] loaded = (String[]) msg.obj;
				// The text is applied only if its URL is still the text URL of the current page,
				// so a slow download for a page the user has left can't overwrite the text of the
				// new page.
				if (loaded[0].equals(chapterList.get(chapterIndex)[1])) {
					myString = loaded[1];
					tvMagazineText.setText(myString);
				}
				break;
			case UPDATEUI_MAGAZINE_ONLINE_DOWNLOAD:
				// The count is reread from the preference store rather than incremented here, and
				// the pair appended is the one for index downloadCount - 1.
				downloadCount = qyreaderUtil.getDownloadChapterindex(String.valueOf(bean.book_id));
				// With a count above catoryList.size(), the index downloadCount - 1 would fall
				// outside the table of contents, so nothing is appended.
				if (downloadCount <= catoryList.size()) {
					chapterList.add(xmlUnEscape(downloadCount - 1));
				}
				adapter.notifyDataSetChanged();
				System.out.println("~~~~~~notifyView~~~~~~downloadCount:~~" + downloadCount);
				// Chains the next request: with 10 entries and a count of 4, chapter index 4 is
				// requested next, and once the count reaches 10 the chain stops.
				if (downloadCount < catoryList.size()) {
					new QryChapterInfoAction(mContext, String.valueOf(bean.book_id), catoryList.get(downloadCount)
							.getId(), downloadCount, new ChapterInfoListener()).start();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = ReadingmagazineActivity.this;
		setContentView(R.layout.magazine_read_lay);
		startTime = System.currentTimeMillis();
		// Preferences are opened per phone number, so download counts and saved page indexes are
		// kept separately for each account.
		qyreaderUtil = QyreaderPerferencesUtil.getInstance(mContext, Const.phone_number);
		if (getIntent().hasExtra("BookMarkBean")) {
			bean = (BookBean) getIntent().getSerializableExtra("BookMarkBean");
		} 
		// Defaults to index 0, the cover page, when no extra is given.
		chapterIndex=getIntent().getIntExtra("chapterIdIndex",0);
		// Without a book bean nothing can be located, so the activity shows a notice and closes.
		if (bean==null) {
			Util.showToast(this, "书籍已下架");
			finish();
		}else {
			downloadCount = qyreaderUtil.getDownloadChapterindex(String.valueOf(bean.book_id));
			initData();
			// initData leaves catoryList null when the NCX can't be parsed, and setup stops here
			// so no later step indexes a null list.
			if (catoryList == null) {
				finish();
				return;
			}
			// The order matters: initData creates chapterList and the adapter, setAdapterDate
			// fills them, initView attaches the adapter, and setListener wires the views that
			// initView found.
			setAdapterDate();
			initView();
			setListener();
		}
	
	}
	
	/**
	 * Copies the chapter id, the session's start and end times and Const.phone_number into the
	 * bean and passes it to BookDao.addBooktoShelf, so the shelf entry records where and when the
	 * user read.
	 */
	private void updateChapter(long chapterId) {
		bean.server_chapterid = chapterId;
		bean.startTime = startTime;
		bean.endTime = endTime;
		bean.account = Const.phone_number;
		// The label is taken at chapterIndex, the same index onStop used for the chapter id, so
		// the saved name and id match.
		String chapterName = catoryList.get(chapterIndex).getNavLabel();
		bean.chapterName = Util.isEmpty(chapterName)?"--":chapterName;
		BookDao.getInstance(mContext).addBooktoShelf(bean);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// endTime must be set before updateChapter copies it into the bean.
		endTime = System.currentTimeMillis();
		String chapterId = catoryList.get(chapterIndex).getId();
		// The chapter id is parsed as a long, and an empty id skips the save.
		if(Util.isNotEmpty(chapterId)){
			updateChapter(Long.valueOf(chapterId));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	void initData() {
		initDirctory(BookStatus_Enum.ONLINE.getValue());
		if (catoryList == null) {
			return;
		}
		// The capacity is sized to the full table of contents, because chapters are appended until
		// chapterList reaches that size.
		chapterList = new ArrayList<String[]>(catoryList.size());
		adapter = new AdapterPager();
	}

	/**
	 * Loads every chapter already on disk, indexes 0 to downloadCount - 1, then requests the first
	 * missing one; when every chapter is stored, no request is made.
	 */
	void setAdapterDate() {
		if (downloadCount > 0) {
			for (int i = 0; i < downloadCount; i++) {
				chapterList.add(xmlUnEscape(i));
			}
			if (downloadCount < catoryList.size()) {
				new QryChapterInfoAction(mContext, String.valueOf(bean.book_id),
						catoryList.get(downloadCount).getId(), downloadCount, new ChapterInfoListener()).start();
			}
		} else {
			// With nothing stored, downloadCount is 0, so chapter 0 is requested and the pager
			// stays empty until it arrives.
			new QryChapterInfoAction(mContext, String.valueOf(bean.book_id), catoryList.get(downloadCount).getId(), 0,
					new ChapterInfoListener()).start();
		}
	}

	void initView() {
		tvMagazineText = (TextView) findViewById(R.id.magazine_text);
		svMagazineText = (ScrollView) findViewById(R.id.magazine_text_scrollview);
		// The text layer starts hidden and appears only through the up button or its area.
		tvMagazineText.setVisibility(View.GONE);
		svMagazineText.setVisibility(View.GONE);
		ivMagazineUp = (ImageView) findViewById(R.id.magazine_image_up);
		tvMagazineTime = (TextView) findViewById(R.id.magazine_time);
		vMagazineUp = findViewById(R.id.magazine_image_up_view);
		vpMagazineView = (ViewPager) findViewById(R.id.magazine_view);

		vpMagazineView.setAdapter(adapter);
		tvMagazineTime.setText(getTitle(chapterIndex));
		vpMagazineView.setCurrentItem(chapterIndex);
	}

	void setListener() {
		svMagazineText.setOnTouchListener(this);
		vMagazineUp.setOnTouchListener(this);
		tvMagazineText.setOnClickListener(this);
		ivMagazineUp.setOnClickListener(this);
		ivMagazineUp.setOnTouchListener(this);
		vpMagazineView.setOnPageChangeListener(this);
	}

	/**
	 * Builds the header: index 0 is the cover, the last index is the back cover, and the pages
	 * between are numbered without those two. With 12 entries, index 5 reads "第5/10页", followed by
	 * the time from Util.getTimeByDuration.
	 */
	private String getTitle(int chapterindex) {
		String titleStr = "";
		if (chapterindex == 0) {
			titleStr = bean.book_name + " 封面 " + Util.getTimeByDuration(System.currentTimeMillis());
		} else if (chapterindex == catoryList.size() - 1) {
			titleStr = bean.book_name + " 封底 " + Util.getTimeByDuration(System.currentTimeMillis());
		} else {
			int total = catoryList.size() - 2;
			titleStr = bean.book_name + " 第" + chapterindex + "/" + total + "页 "
					+ Util.getTimeByDuration(System.currentTimeMillis());
		}
		return titleStr;
	}

	/**
	 * Parses the NCX table of contents with NCXHandler into catoryList. ONLINE reads toc.ncx from
	 * the book's online folder and LOCAL reads META-INF/book.ncx from the download folder. Any
	 * other status leaves the path empty, which fails to open like any I/O error; errors are
	 * printed and catoryList keeps its previous value.
	 */
	private void initDirctory(int status) {
		String dirctory = "";
		if (status == BookStatus_Enum.ONLINE.getValue()) {
			dirctory = FileUtil.OnlinePath(String.valueOf(bean.book_id)) + "toc.ncx";
		} else if (status == BookStatus_Enum.LOCAL.getValue()) {
			dirctory = FileUtil.DownloadPath() + bean.book_id + "/META-INF/book.ncx";
		}
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			InputStream is;
			is = new FileInputStream(new File(dirctory));
			try {
				NCXHandler handle = new NCXHandler();
				parser.parse(is, handle);
				catoryList = handle.getNavPointList();
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the stored <chapterId>.html from the book's online folder and takes its src attribute,
	 * unescaped, as the image URL and its href attribute as the text URL. A missing file yields
	 * two empty strings, which onPageSelected treats as a page without text.
	 */
	private String[] xmlUnEscape(int indexChapter) {
		String[] result = new String[2];
		String chapterId = catoryList.get(indexChapter).getId();
		if (FileUtil.exists(FileUtil.OnlinePath(String.valueOf(bean.book_id)) + chapterId + ".html")) {
			String xml = FileUtil.readSDFileToString(FileUtil.OnlinePath(String.valueOf(bean.book_id)) + chapterId
					+ ".html");
			String imgUrl = SimpleXmlHelper.getPropValue(xml, "src");
			String txtUtl = SimpleXmlHelper.getPropValue(xml, "href");
			result[0] = SimpleXmlHelper.xmlUnEscape(imgUrl);
			result[1] = SimpleXmlHelper.xmlUnEscape(txtUtl);
		} else {
			result[0] = "";
			result[1] = "";
		}

		return result;
	}

	/**
	 * Holds the text last shown on the text layer, or the exception message if a text download
	 * failed.
	 */
	String myString = "";

	/**
	 * Downloads the text at url on a worker thread, reads it byte by byte, decodes it as UTF-8 and
	 * posts [url, text] to the handler. The text reaches the screen only through that message, and
	 * onPageSelected ignores the returned value.
	 */
	private String loadTxt(final String url) {
		Thread thread = new Thread() {// 这里创建线程是因为有网络访问,不能在主线程中进行
			public void run() {
				InputStream is = null;
				try {
					URL myURL = new URL(url);
					URLConnection ucon = myURL.openConnection();
					is = ucon.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					// The buffer starts at 50 bytes and grows as each byte is appended.
					ByteArrayBuffer baf = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					String text = EncodingUtils.getString(baf.toByteArray(), "UTF-8");
					// The url travels with the text so the handler can check that it still belongs
					// to the current page.
					handler.obtainMessage(UPDATEUI_MAGAZINE_TEXT, new String[] { url, text }).sendToTarget();
				} catch (Exception e) {
					myString = e.getMessage();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
			}
		};
		thread.start();
		return myString;
	}

	/**
	 * Pager over chapterList that creates one SmartImageView per page, loaded from that page's
	 * image URL.
	 */
	private class AdapterPager extends PagerAdapter {

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager rebuild every page on notifyDataSetChanged, so
			// chapters appended by the handler show up.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return chapterList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			SmartImageView iv = new SmartImageView(mContext);

			try {
				System.out.println("---当前position:" + position);
				String url = chapterList.get(position)[0];
				System.out.println("---当前url:" + url);
				// The image cache name is the hashCode of the pair array, which for a Java array
				// is its identity hash.
				String name = String.valueOf(chapterList.get(position).hashCode());
				System.out.println("---当前name:" + name);
				Util.loadImg(mContext, name, url, iv);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			((ViewPager) container).addView(iv, 0);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		System.out.println("onPageScrolled position " + position);
		if (position + 1 == catoryList.size()) {
		}
	}

	/**
	 * Stores the page in chapterIndex and in the preferences for this book, refreshes the header,
	 * and shows the up button and its area only when the page has a text URL, starting that text's
	 * download.
	 */
	@Override
	public void onPageSelected(int position) {
		System.out.println("~~~~~~~~onPageSelected~~~~~~~~:" + position);
		chapterIndex=position;
		qyreaderUtil.setChapterIndex(String.valueOf(bean.book_id),position);
		tvMagazineTime.setText(getTitle(position));
		if (Util.isEmpty(chapterList.get(position)[1])) {
			ivMagazineUp.setVisibility(View.GONE);
			vMagazineUp.setVisibility(View.GONE);
		} else {
			ivMagazineUp.setVisibility(View.VISIBLE);
			vMagazineUp.setVisibility(View.VISIBLE);
			loadTxt(chapterList.get(position)[1]);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		// 上拉按钮展开文字层，文字层滚到顶部时松手则收起
		if (v == ivMagazineUp || v == vMagazineUp) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.d("zzh", "ACTION_DOWN");
				break;
			case MotionEvent.ACTION_UP:
				Log.d("zzh", "ACTION_UP");
				tvMagazineText.setVisibility(View.VISIBLE);
				svMagazineText.setVisibility(View.VISIBLE);
				// Scrolling to the top on open means a release without scrolling in the text layer
				// closes it again through the getScrollY check below.
				svMagazineText.fullScroll(ScrollView.FOCUS_UP);
				tvMagazineText.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_bottom_in));
				svMagazineText.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_bottom_in));
				break;
			case MotionEvent.ACTION_CANCEL:
				Log.d("zzh", "ACTION_CANCEL");
				tvMagazineText.setVisibility(View.VISIBLE);
				svMagazineText.setVisibility(View.VISIBLE);
				svMagazineText.fullScroll(ScrollView.FOCUS_UP);
				tvMagazineText.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_bottom_in));
				svMagazineText.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_bottom_in));
				break;
			default:
				break;

			}

		} else if (v == svMagazineText) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				// getScrollY() <= 0 means the text is scrolled fully to its top when the finger
				// lifts.
				if (v.getScrollY() <= 0) {
					tvMagazineText.setVisibility(View.GONE);
					svMagazineText.setVisibility(View.GONE);
					tvMagazineText.setAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.activity_push_bottom_out));
					svMagazineText.setAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.activity_push_bottom_out));
				}
				break;
			default:
				break;

			}
		} else {
			consumed = gestureDetector.onTouchEvent(event);
		}
		return consumed;
	}

	@Override
	public void onClick(View v) {
		// A tap on the up image opens the text layer and a tap on the text closes it, with the
		// same animations as the touch handling.
		switch (v.getId()) {
		case R.id.magazine_image_up:
			tvMagazineText.setVisibility(View.VISIBLE);
			svMagazineText.setVisibility(View.VISIBLE);
			svMagazineText.fullScroll(ScrollView.FOCUS_UP);
			tvMagazineText.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_bottom_in));
			svMagazineText.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_bottom_in));
			break;
		case R.id.magazine_text:
			tvMagazineText.setVisibility(View.GONE);
			svMagazineText.setVisibility(View.GONE);
			tvMagazineText.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_bottom_out));
			svMagazineText.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_bottom_out));
			break;

		default:
			break;
		}

	}

	/**
	 * Only OK continues the download chain by posting message 101; ERROR and HTTPERROR do nothing,
	 * so the chain stops at the chapter that failed.
	 */
	private class ChapterInfoListener implements ActionListener {

		@Override
		public void OK(Object result) {
			handler.sendEmptyMessage(UPDATEUI_MAGAZINE_ONLINE_DOWNLOAD);
		}

		@Override
		public void ERROR(int resultCode, String message) {

		}

		@Override
		public void HTTPERROR(int statusCode) {

		}

	}
}
