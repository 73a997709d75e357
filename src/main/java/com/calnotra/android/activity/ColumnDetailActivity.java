/*
 * Shows a paged list of books, or of enterprise journal columns, in one of three modes that
 * onCreate picks from the launching intent's extras. getData requests page pageNum with a page
 * size of 20 through the action for the current mode. A GetBooksAction callback places each result
 * in tempData or tempColumns and posts a code to handler. handler then merges those items into
 * allData or columns, refreshes the adapter and switches between the loading view and the list.
 * Pull-to-refresh restarts at page 1, load-more advances pageNum, and a failed load-more moves
 * pageNum back.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.ColumnDetail;
import com.calnotra.android.bean.JournalColumn;
import com.calnotra.android.bean.JournalInfo;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.ui.widget.asyncimageview.WebImage;
import com.calnotra.android.ui.widget.xlistview.XListView;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.QryBooksByColumnIdAction;
import com.calnotra.httpsdk.http.face.QryEnterpriseJournalListAction;
import com.calnotra.httpsdk.http.face.QryEnterpriseZoneBookMoreAction;
import com.tgx.tina.android.task.ATaskService;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 栏目
 */
public class ColumnDetailActivity extends BaseBusinessActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private Button btnBack;
	private TextView tvTitle;
	private XListView lv;
	private AnimationDrawable animationDrawable;
	private View loadingView;
	private ImageView loadingImg;
	/**
	 * Holds the latest book response; it is only reassigned in GetBooksAction.OK.
	 */
	private ColumnDetail columnDetail;
	private List<BookInfo> allData;
	/**
	 * Staging list filled by the request callback and drained into allData by handler message 1;
	 * tempColumns plays the same role for columns with message 0.
	 */
	private List<BookInfo> tempData;
	private List<JournalColumn> columns;
	private List<JournalColumn> tempColumns;
	private Adapter adapter;
	private Bundle bundle;
	private int columnId;// 栏目id
	private String columnName;// 栏目名称
	private long blockId;// 企业专区板块id
	private int blockTypeId;// 板块类型id
	private String blockTypeName;// 板块类型名称
	/**
	 * Current page, starting at 1; onLoadMore increments it before requesting, and both failure
	 * paths step it back.
	 */
	private int pageNum = 1;
	private int source;// 1是栏目 2是专区板块 3是企业期刊
	private JournalInfo journalInfo;
	/**
	 * Decides whether the adapter reads columns (true) or allData (false), and whether list items
	 * need converting with BookInfo.toBookInfo.
	 */
	private boolean isJournal = false;// true为企业期刊

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allData = new ArrayList<BookInfo>();
		tempData = new ArrayList<BookInfo>();
		columns = new ArrayList<JournalColumn>();
		tempColumns = new ArrayList<JournalColumn>();

		mAService = new ATaskService();
		mAService.startAService(this);
		findViews();
		// Hides the list and starts the loading animation before any request is sent.
		updateLoadingView(0);
		Intent intent = getIntent();
		// Checked in order, so a "bundle" extra wins over the other extras, and block mode needs
		// all three block extras.
		if (intent.hasExtra("bundle")) {
			bundle = getIntent().getBundleExtra("bundle");
			columnId = bundle.getInt("columnId");
			columnName = bundle.getString("columnName");
			tvTitle.setText(columnName);
			source = 1;
		} else if (intent.hasExtra("blockId")
				&& intent.hasExtra("blockTypeId")
				&& intent.hasExtra("blockTypeName")) {
			blockId = intent.getIntExtra("blockId", 0);
			blockTypeId = intent.getIntExtra("blockTypeId", 0);
			blockTypeName = intent.getStringExtra("blockTypeName");
			tvTitle.setText(blockTypeName);
			source = 2;
		} else if (intent.hasExtra("journal")) {
			isJournal = true;
			tvTitle.setText(getResources().getString(R.string.enterprise_journal));
			source = 3;
		} else {
			// Finishing and returning here means getData never runs with source still 0.
			Util.showToast(this, "缺少参数");
			finish();
			return;
		}
		
		getData(false);
	}

	private void getData(boolean isRefresh) {
		// onLoadMore has already advanced pageNum, so a load-more made offline moves it back; for
		// example, a failed request for page 3 leaves pageNum at 2, and the next pull asks for
		// page 3 again.
		if (!NetworkUtil.isConnected(this)) {
			Util.showToast(this, "请检查网络连接");
			// Without a network no request is sent. The pull indicators are stopped, and if the
			// list is still hidden the failure image replaces the loading animation.
			if (!isRefresh && pageNum > 1)
				pageNum = pageNum - 1;
			if (lv.getVisibility() != View.VISIBLE) {
				updateLoadingView(-1);
			}
			onFinish();
		}else {
			Log.d("ColumnDetailActivity", "account：" + Const.phone_number);
			// Each request gets a new GetBooksAction that carries isRefresh, so the callback knows
			// whether to clear the shown list first.
			switch (source) {
			case 1:// 栏目
				new QryBooksByColumnIdAction(this, columnId, pageNum, 20,
						new GetBooksAction(isRefresh)).start();
				break;
			case 2:// 板块
				new QryEnterpriseZoneBookMoreAction(this,
						String.valueOf(blockTypeId), String.valueOf(blockId),
						"", pageNum, 20, new GetBooksAction(isRefresh))
						.start();
				break;
			case 3:// 期刊栏目列表
				new QryEnterpriseJournalListAction(this, pageNum, 20,
						new GetBooksAction(isRefresh)).start();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mAService != null){
			mAService.stopAService();
		}
		// Empties the in-memory part of the shared image cache used for book covers.
		if (WebImage.webImageCache != null) {
			WebImage.webImageCache.clearMemory();
		}
	}

	@Override
	public Handler getUIHandler() {
		return handler;
	}

	private void findViews() {
		setContentView(R.layout.column_detail);
		tvTitle = (TextView) findViewById(R.id.common_header_name);
		btnBack = (Button) findViewById(R.id.common_header_back);
		loadingView = findViewById(R.id.common_loading_layout);
		loadingImg = (ImageView) findViewById(R.id.common_loading_img);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		lv = (XListView) findViewById(R.id.column_detail_listview);
		adapter = new Adapter();
		lv.setRefreshTime("刚刚");
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Journal rows hold JournalColumn objects, so they are converted, and the detail
				// screen always receives a BookInfo.
				Object obj = parent.getAdapter().getItem(position);
				BookInfo book;
				if (isJournal) {
					book = BookInfo.toBookInfo((JournalColumn) obj);
				} else {
					book = (BookInfo) obj;
				}
				Intent intent = new Intent(ColumnDetailActivity.this,
						NewBookDetailActivity.class);
				intent.putExtra("BookInfo", (Serializable)book);
				startActivity(intent);
			}
		});
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back:
			finish();
			break;
		}
	}

	/**
	 * Reads isJournal on each call to choose its backing list, so getCount and getItem always
	 * refer to the same list.
	 */
	private class Adapter extends BaseAdapter {
		/**
		 * A single holder field that each getView call reassigns, either freshly built or taken
		 * from the recycled view's tag.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return isJournal ? columns.size() : allData.size();
		}

		@Override
		public Object getItem(int position) {
			return isJournal ? (Serializable)columns.get(position) : (Serializable)allData
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object bookObj = getItem(position);
			BookInfo bookInfo;
			if (isJournal) {
				// Converting here lets one row layout show both books and journal columns.
				bookInfo = BookInfo.toBookInfo((JournalColumn) bookObj);
			} else {
				bookInfo = (BookInfo) bookObj;
			}
			
			// A view is inflated only when none can be recycled; recycled views reuse the
			// ViewHolder stored in their tag and skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ColumnDetailActivity.this)
						.inflate(R.layout.common_book_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.common_book_item_name);
				holder.author = (TextView) convertView
						.findViewById(R.id.common_book_item_author);
				holder.intro = (TextView) convertView
						.findViewById(R.id.common_book_item_intro);
				holder.cover = (SmartImageView) convertView
						.findViewById(R.id.common_book_item_cover);
				holder.typeImg = (ImageView) convertView
						.findViewById(R.id.common_book_item_type_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cover.setImageUrl(bookInfo.getLogoUrl());
			holder.name.setText(bookInfo.getName());
			holder.author.setText("作者：" + bookInfo.getAuthor());
			holder.intro.setText(bookInfo.getShortIntro());
			setBookTypeIcon(holder.typeImg, bookInfo.getContent_type());
			return convertView;
		}
	}

	private class ViewHolder {
		TextView name;
		TextView author;
		TextView intro;
		SmartImageView cover;
		ImageView typeImg;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 数据获取失败
				updateLoadingView(-1);
				onFinish();
				break;
			case 0:// 企业期刊栏目列表
				// lastRefreshTime changes only on refresh responses, so after a load-more the
				// label still shows the last refresh time.
				lv.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss",
						Locale.CHINA).format(new Date(lastRefreshTime)));
				onFinish();
				updateLoadingView(1);
				// Moving items out of the staging list and clearing it keeps one response from
				// being added twice.
				columns.addAll(tempColumns);
				tempColumns.clear();
				adapter.notifyDataSetChanged();
				break;
			case 1:// 获取列表（图书）
				lv.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss",
						Locale.CHINA).format(new Date(lastRefreshTime)));
				onFinish();
				updateLoadingView(1);
				allData.addAll(tempData);
				tempData.clear();
				adapter.notifyDataSetChanged();
				break;
			case 2:// 提示没有更多内容
				// Load-more stays disabled until onRefresh turns it back on.
				lv.setPullLoadEnable(false);
				onFinish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @param flag
	 *            0获取数据，-1数据获取失败，1数据获取成功
	 */
	private void updateLoadingView(int flag) {
		switch (flag) {
		case 0:// 获取数据
			loadingView.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			loadingImg.setBackgroundResource(R.anim.home_progress);
			// Kept in a field so that the failure case can stop the animation before showing the
			// failure image.
			animationDrawable = (AnimationDrawable) loadingImg.getBackground();
			animationDrawable.start();
			break;
		case -1:// 数据获取失败
			// If rows are already shown, a failure such as a load-more error keeps the list
			// visible instead of replacing it with the failure image.
			if (adapter.getCount() > 0) {
				updateLoadingView(1);
				break;
			}
			loadingView.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			loadingImg.setBackgroundResource(R.drawable.home_loading_fail);
			break;
		case 1:// 数据获取成功
			loadingView.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Starts over from the first page and re-enables load-more, which message 2 may have
		// turned off.
		pageNum = 1;
		lv.setPullLoadEnable(true);
		getData(true);
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		getData(false);
	}

	/**
	 * Set when the activity is created, so the first load, which is not a refresh, shows this time
	 * in the refresh label.
	 */
	private long lastRefreshTime = System.currentTimeMillis();

	/**
	 * Stops both pull indicators, since callers do not track which one is running.
	 */
	private void onFinish() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	private class GetBooksAction extends BaseAction {
		/**
		 * Fixed when the request is made, so OK and onError act on the kind of request that
		 * produced the response.
		 */
		boolean isRefresh;

		public GetBooksAction(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		public void OK(Object result) {
			// A null result is taken as the end of the data and only disables load-more.
			if (result == null) {
				getUIHandler().sendEmptyMessage(2);
			}
			if (result != null && result instanceof ColumnDetail) {
				columnDetail = (ColumnDetail) result;
				if (columnDetail.getBookInfos() != null) {
					// On refresh the old rows are cleared here in the callback, and the new page
					// reaches the list through message 1.
					if (isRefresh) {
						allData.clear();
						lastRefreshTime = System.currentTimeMillis();
					}
					tempData.addAll(columnDetail.getBookInfos());
					getUIHandler().sendEmptyMessage(1);
				}
				// A page with fewer than 20 items marks the end for load-more; for example, 12
				// books on page 4 are shown and then load-more is disabled. A refresh never sends
				// this code.
				if ((columnDetail == null || columnDetail.getBookInfos() == null || columnDetail
						.getBookInfos().size() < 20)
						&& !isRefresh)
					getUIHandler().sendEmptyMessage(2);
			} else if (result != null && result instanceof JournalInfo) {
				journalInfo = (JournalInfo) result;
				if (journalInfo.getColumns() != null) {
					if (isRefresh) {
						columns.clear();
						lastRefreshTime = System.currentTimeMillis();
					}
					tempColumns.addAll(journalInfo.getColumns());
					getUIHandler().sendEmptyMessage(0);
				}
				// Same end-of-data test as for books, applied to journal columns.
				if ((journalInfo == null || journalInfo.getColumns() == null || journalInfo
						.getColumns().size() < 20)
						&& !isRefresh)
					getUIHandler().sendEmptyMessage(2);
			}
		}

		@Override
		protected void onError() {
			super.onError();
			// Steps back the page that onLoadMore advanced, so the next load-more asks for the
			// same page again.
			if (!isRefresh && pageNum > 1)
				pageNum = pageNum - 1;
			getUIHandler().sendEmptyMessage(-1);
		}
	}

}
