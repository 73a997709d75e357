/*
 * Shows a paged list of books, or of journal columns, for one of four sources chosen from the
 * launching intent's extras. getData sends the request for the current pageNum to one of three
 * request paths. Each path's callback appends results to allData or columns, updates hasMore and
 * pageNum, and posts a message code to handler. The handler then swaps between the loading view,
 * the list and the empty layout, and stops the list's refresh indicators. The adapter reads
 * isJournal on every call to decide which list backs the rows.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.ColumDetailNew;
import com.calnotra.android.bean.ColumnDetail;
import com.calnotra.android.bean.JournalColumn;
import com.calnotra.android.bean.JournalInfo;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.widget.BookCoverView;
import com.calnotra.android.ui.widget.xlistview.XListView;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.http.ActionHelp;
import com.calnotra.http.base.ObjectHttpResponseHandler;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.QryEnterpriseJournalListAction;
import com.calnotra.httpsdk.http.face.QryEnterpriseZoneBookMoreAction;
import com.tgx.tina.android.task.ATaskService;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

/**
 * Pull to refresh resets pageNum to 1 and replaces the loaded rows, while pulling for more
 * increments pageNum and appends.
 */
@SuppressWarnings("deprecation")
public class ColumnDetailActivityNew extends BaseBusinessActivity implements View.OnClickListener,XListView.IXListViewListener {
	private XListView lv;
	private LinearLayout llEmpty;
	private Button btnBack;
	/**
	 * columnId is used only for source 1, firstSortId and secondSortId only for source 4.
	 */
	private int columnId;// 排行栏目id
	private int firstSortId;
	private int secondSortId;
	private String columnName;// 栏目名
	private int mark;// 1：排行栏目，其它：分类栏目
	/**
	 * blockId and blockTypeId are sent as strings for source 2; blockId is read with getIntExtra
	 * although it is stored as a long.
	 */
	private long blockId;
	private int blockTypeId;
	private String blockTypeName;
	private Bundle bundle;
	/**
	 * One-based page number of the next request. onLoadMore raises it first and a failure lowers
	 * it back, so after page 3 fails while pulling for more it returns to 2.
	 */
	private int pageNum = 1;
	private ColumDetailNew columnDetail;
	private JournalInfo journalInfo;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateLoadingView(1);
				onFinish();
				// The empty layout appears only when no rows exist at all, so an empty later page
				// leaves the loaded rows visible.
				if (adapter.getCount() == 0) {
					lv.setVisibility(View.GONE);
					llEmpty.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				// lastRefreshTime changes only when a refresh succeeds, so a load-more keeps
				// showing the time of the last refresh.
				lv.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss",Locale.CHINA)
						.format(new Date(lastRefreshTime)));
				onFinish();
				// Callbacks set hasMore before sending code 1, so load-more is enabled only while
				// page is below totalPage.
				lv.setPullLoadEnable(hasMore);
				updateLoadingView(1);
				adapter.notifyDataSetChanged();
				break;
			//设置lv加载完成
			case 2:
				// Code 2 is sent after code 1 by the same callback, so it runs later and overrides
				// the setPullLoadEnable(hasMore) call made for code 1.
				lv.setPullLoadEnable(false);
				onFinish();
				break;
			case -1:
				// When rows are already loaded, updateLoadingView(-1) keeps the list shown instead
				// of the failure image.
				updateLoadingView(-1);
				onFinish();
				break;
			default:
				break;
			}
		}
	};
	private Adapter adapter;
	private List<BookInfo> allData;
	private TextView tvTitle;
	private View loadingView;
	private ImageView loadingImg;
	private AnimationDrawable animationDrawable;
	/**
	 * Starts at construction time, so the first refresh label shows when the screen opened.
	 */
	private long lastRefreshTime = System.currentTimeMillis();
	/**
	 * 该栏目 1：排行；2：图书包下的分类栏目；3：数字期刊；4：其它栏目
	 */
	private int source;
	private boolean isJournal =false;    // 栏目是否是数字期刊,使用的同一个adapter，根据这个值的不同，分别用BookInfo和JournalColumn
	private List<JournalColumn> columns;
	/**
	 * Set only by the response callbacks and read by the handler and onRefresh.
	 */
	private boolean hasMore = true;// 是否还有更多
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter reads these lists in getCount, so they must exist before findViews attaches
		// it.
		allData = new ArrayList<BookInfo>();
		columns = new ArrayList<JournalColumn>();

		// 启动service
		mAService = new ATaskService();
		// The service is stopped again in onDestroy.
		mAService.startAService(this);
		findViews();
		// The spinner stays until a response or the offline path calls updateLoadingView with
		// another flag.
		updateLoadingView(0);
		Intent intent = getIntent();
		// 显示某一个栏目，包括排行栏目，分类栏目
		if(intent.hasExtra("bundle")){
			bundle = getIntent().getBundleExtra("bundle");
			columnId = bundle.getInt("columnId");
			columnName = bundle.getString("columnName");
			
			firstSortId = bundle.getInt("firstSortId");
			secondSortId = bundle.getInt("secondSortId");
			
			mark = bundle.getInt("mark");
			tvTitle.setText(columnName);
			if (mark == 1)// 标示为排行
				source = 1;// 1：排行榜
			else
				// 标示为分类
				source = 4;// 4：其它栏目
		}else if(intent.hasExtra("blockId") && intent.hasExtra("blockTypeId") && intent.hasExtra("blockTypeName")){    // 图书包下的分类栏目
			blockId = intent.getIntExtra("blockId", 0);
			blockTypeId = intent.getIntExtra("blockTypeId", 0);
			blockTypeName = intent.getStringExtra("blockTypeName");
			tvTitle.setText(blockTypeName);
			source = 2;    //2：图书包下的分类栏目
		}else if(intent.hasExtra("journal")){    // 数字期刊
			isJournal = true;
			tvTitle.setText(getResources().getString(R.string.enterprise_journal));
			source = 3;
		}else{
			// With no known extras the activity finishes and returns before getData, so no request
			// is made.
			Util.showToast(this, "缺少参数");
			finish();
			return;
		}
		
		// The first load passes isRefresh false at page 1. A first page of fewer than 20 items
		// therefore also sends code 2 and disables load-more.
		getData(false);
	}

	private void getData(boolean isRefresh) {
		//检查网络连接
		if (!NetworkUtil.isConnected(this)) {
			Util.showToast(this, "请检查网络连接");
			// Offline, the refresh and load-more indicators stop and the list is shown so it can
			// be pulled to retry.
			if (!isRefresh && pageNum > 1)
				pageNum = pageNum - 1;
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			updateLoadingView(1);
			onFinish();
			return;
		}
		// Sources 1 and 4 parse into ColumDetailNew through ObjectHttpResponseHandler subclasses.
		// Sources 2 and 3 share GetBooksAction, which branches on the runtime type of the result.
		// Every request asks for 20 items.
		switch(source){
		case 1:
			ActionHelp.qryBooksByColumnId(this, columnId, pageNum, 20,
					new GetBooksColumnDetailHandler(isRefresh));
			break;
		case 2:    // 企业图书包下分类栏目的图书
			new QryEnterpriseZoneBookMoreAction(this, String.valueOf(blockTypeId), String.valueOf(blockId), "",
					pageNum, 20, new GetBooksAction(isRefresh)).start();
			break;
		case 3:    // 数字期刊
			new QryEnterpriseJournalListAction(this, pageNum, 20, new GetBooksAction(isRefresh)).start();
			break;
		case 4:    // 其它栏目
			ActionHelp.qryBookListBySort(this, firstSortId, secondSortId, pageNum, 20, new GetBookListBySortHandler(isRefresh));
		break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAService != null)
			mAService.stopAService();
	}

	@Override
	public Handler getUIHandler() {
		return handler;
	}

	private void findViews() {
		setContentView(R.layout.new_column_detail);
		tvTitle = (TextView) findViewById(R.id.common_header_name);
		btnBack = (Button) findViewById(R.id.common_header_back);
		loadingView = findViewById(R.id.common_loading_layout);
		loadingImg = (ImageView) findViewById(R.id.common_loading_img);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		lv = (XListView) findViewById(R.id.column_detail_listview);
		llEmpty = (LinearLayout) findViewById(R.id.ll_book_column_detail_empty);
		llEmpty.setVisibility(View.GONE);
		adapter = new Adapter();
		lv.setRefreshTime("刚刚");
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Journal items are turned into BookInfo so the detail screen always receives a
				// BookInfo extra.
				Object obj = parent.getAdapter().getItem(position);
				if(isJournal){
					obj = BookInfo.toBookInfo((JournalColumn)obj);
				}else{
					obj = (BookInfo) obj;
				}
				
				Intent intent = new Intent(ColumnDetailActivityNew.this, NewBookDetailActivity.class);
				intent.putExtra("BookInfo", (Serializable) obj);
				startActivity(intent);
			}
		});
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back:
			onBackPressed();
			break;
		
		}
	}

	/**
	 * Flag -1 shows failure, 0 shows the animated spinner, 1 shows the list. For example, a
	 * failure with 15 rows loaded turns into flag 1.
	 */
	private void updateLoadingView(int flag) {
		switch (flag) {
		case -1:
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
		case 0:
			loadingView.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			loadingImg.setBackgroundResource(R.anim.home_progress);
			// The animation-list background is kept as animationDrawable so getData and the
			// failure branch can stop it.
			animationDrawable = (AnimationDrawable) loadingImg.getBackground();
			animationDrawable.start();
			break;
		case 1:
			loadingView.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			break;
		}
	}

	/** 整个ListView的adapter */
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Only source 3 sets isJournal, so every other source is backed by allData.
			return isJournal ? columns.size() : allData.size();
		}

		@Override
		public Object getItem(int position) {
			return isJournal ? (Serializable) columns.get(position) : (Serializable) allData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row is converted the same way as in the click listener, so both row kinds bind
			// through BookInfo getters.
			Object obj = getItem(position);
			if(isJournal){
				obj = BookInfo.toBookInfo((JournalColumn)obj);
			}else{
				obj = (BookInfo) obj;
			}
			// A recycled row reuses the holder stored in its tag instead of looking up the child
			// views again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ColumnDetailActivityNew.this).inflate(R.layout.new_common_book_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.common_book_item_name);
				holder.author = (TextView) convertView.findViewById(R.id.common_book_item_author);
				holder.intro = (TextView) convertView.findViewById(R.id.common_book_item_intro);
				holder.cover = (BookCoverView) convertView.findViewById(R.id.common_book_item_cover);
				holder.typeImg = (ImageView) convertView.findViewById(R.id.common_book_item_type_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			

			holder.cover.setImageUrl(((BookInfo) obj).getLogoUrl(),((BookInfo) obj).getCoverTagPicUrl());
			holder.name.setText(((BookInfo) obj).getName());
			holder.author.setText("作者：" + ((BookInfo) obj).getAuthor());
			holder.intro.setText(((BookInfo) obj).getShortIntro());
			setBookTypeIcon(holder.typeImg,((BookInfo) obj).getContent_type());
			return convertView;
		}

		/**
		 * One holder field is shared by all getView calls and is valid only during the current
		 * call.
		 */
		private ViewHolder holder;
	}

	/** 每个view的 holder */
	private class ViewHolder {
		BookCoverView cover;
		TextView name;
		TextView author;
		TextView intro;
		ImageView typeImg;
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		if(hasMore){
			lv.setPullLoadEnable(true);
		}
		getData(true);
	}

	@Override
	public void onLoadMore() {
		// pageNum is raised before the request, and the failure callbacks lower it back.
		pageNum = pageNum + 1;
		getData(false);
	}
	/**
	 * 结束刷新和加载更多
	 */
	private void onFinish() {
		// Both indicators are stopped whatever started the request, so one call covers refresh and
		// load-more.
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	private class GetBooksColumnDetailHandler extends
			ObjectHttpResponseHandler<ColumDetailNew> {
		
		boolean isRefresh;// 是否是刷新
		public GetBooksColumnDetailHandler(boolean isRef){
			isRefresh = isRef;
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			// Only a failed load-more is rolled back; a refresh stays at page 1.
			if (!isRefresh && pageNum > 1)
				pageNum = pageNum - 1;
			getUIHandler().sendEmptyMessage(-1);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,ColumDetailNew obj, String responseString) {
			// A null or empty response sets hasMore to false; the empty layout is shown only when
			// nothing is loaded yet.
			if(obj == null || obj.getBookInfos() == null || obj.getBookInfos().size() == 0){
				hasMore = false;
				getUIHandler().sendEmptyMessage(0);
			}else if (obj != null && obj instanceof ColumDetailNew) {
				// hasMore compares page with totalPage: page 2 of 3 gives true, page 3 of 3 gives
				// false.
				columnDetail = (ColumDetailNew) obj;
				if (columnDetail.getBookInfos() != null) {
					if(columnDetail.getPage() < columnDetail.getTotalPage()){
						hasMore = true;
					}else{
						hasMore = false;
					}
					// A refresh replaces the loaded rows instead of appending the new page to
					// them.
					if (isRefresh) {
						allData.clear();
						lastRefreshTime = System.currentTimeMillis();
					}
					allData.addAll(columnDetail.getBookInfos());
					
					getUIHandler().sendEmptyMessage(1);
				} 
				// A page with fewer than 20 items is treated as the last one, but only when
				// pulling for more.
				if (columnDetail == null || columnDetail.getBookInfos() == null
						|| columnDetail.getBookInfos().size() < 20){
					if(!isRefresh){
						getUIHandler().sendEmptyMessage(2);
					}
				}
			}
			
		}

		@Override
		public Type getType() {
			// The TypeToken gives the full type of ColumDetailNew for parsing the response.
			return new TypeToken<ColumDetailNew>() {
			}.getType();
		}

	
	}
	
	/**
	 * Used for sources 2 and 3; whether the result is a ColumnDetail or a JournalInfo decides
	 * whether allData or columns is filled.
	 */
	private class GetBooksAction extends BaseAction {
		boolean isRefresh;
		public GetBooksAction(boolean isRef){
			isRefresh = isRef;
		}
		@Override
		public void OK(Object obj) {
			// An empty ColumnDetail page sets hasMore to false, the same as an empty JournalInfo
			// page below; the empty layout is shown only when nothing is loaded yet.
			if (obj instanceof ColumnDetail && (obj == null || ((ColumnDetail) obj).getBookInfos() == null || ((ColumnDetail) obj).getBookInfos().size() == 0)) {
				hasMore = false;
				getUIHandler().sendEmptyMessage(0);
			}else if(obj instanceof JournalInfo && (obj == null || ((JournalInfo)obj).getColumns() == null || ((JournalInfo)obj).getColumns().size() == 0)){
				hasMore = false;
				getUIHandler().sendEmptyMessage(0);
			}else if (obj != null && obj instanceof ColumnDetail) {
				columnDetail = (ColumDetailNew) obj;
				if (columnDetail.getBookInfos() != null) {
					if(columnDetail.getPage() < columnDetail.getTotalPage()){
						hasMore = true;
					}else{
						hasMore = false;
					}
					if (isRefresh) {
						allData.clear();
						lastRefreshTime = System.currentTimeMillis();
					}
					allData.addAll(columnDetail.getBookInfos());
					
					getUIHandler().sendEmptyMessage(1);
				} 
				if (columnDetail == null
						|| columnDetail.getBookInfos() == null
						|| columnDetail.getBookInfos().size() < 20){
					if(!isRefresh){
						getUIHandler().sendEmptyMessage(2);
					}
				}
			}else if (obj != null && obj instanceof JournalInfo) {
				// Journal pages fill columns, which the adapter reads because source 3 set
				// isJournal.
				journalInfo = (JournalInfo) obj;
				if (journalInfo.getColumns() != null) {
					if(journalInfo.getPage() < journalInfo.getTotalPage()){
						hasMore = true;
					}else{
						hasMore = false;
					}
					if (isRefresh) {
						columns.clear();
						lastRefreshTime = System.currentTimeMillis();
					}
					columns.addAll(journalInfo.getColumns());
					getUIHandler().sendEmptyMessage(1);
				} 
				if (journalInfo == null
						|| journalInfo.getColumns() == null
						|| journalInfo.getColumns().size() < 20){
					if(!isRefresh){
						getUIHandler().sendEmptyMessage(2);
					}
				}
			}
		}

		@Override
		protected void onError() {
			super.onError();
			if (!isRefresh && pageNum > 1)
				pageNum = pageNum - 1;
			getUIHandler().sendEmptyMessage(-1);
		}
	}
	
	/**
	 * Used for source 4, with firstSortId and secondSortId selecting the books.
	 */
	private class GetBookListBySortHandler extends ObjectHttpResponseHandler<ColumDetailNew> {
		boolean isRefresh;
		
		public GetBookListBySortHandler(boolean isRef) {
			super();
			isRefresh = isRef;
		}

		@Override
		public Type getType() {
			return new TypeToken<ColumDetailNew>() {
			}.getType();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			if (!isRefresh && pageNum > 1)
				pageNum = pageNum - 1;
			getUIHandler().sendEmptyMessage(-1);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,ColumDetailNew obj, String responseString) {
			// Same rules as GetBooksColumnDetailHandler: an empty result shows the empty layout
			// only when nothing is loaded yet, and page below totalPage keeps hasMore.
			if(obj == null || obj.getBookInfos() == null || obj.getBookInfos().size() == 0){
				hasMore = false;
				getUIHandler().sendEmptyMessage(0);
			}else if (obj != null && obj instanceof ColumDetailNew) {
				columnDetail = (ColumDetailNew) obj;
				if (columnDetail.getBookInfos() != null) {
					if(columnDetail.getPage() < columnDetail.getTotalPage()){
						hasMore = true;
					}else{
						hasMore = false;
					}
					if (isRefresh) {
						allData.clear();
						lastRefreshTime = System.currentTimeMillis();
					}
					allData.addAll(columnDetail.getBookInfos());
					
					getUIHandler().sendEmptyMessage(1);
				} 
				if (columnDetail == null || columnDetail.getBookInfos() == null || columnDetail.getBookInfos().size() < 20){
					if(!isRefresh){
						getUIHandler().sendEmptyMessage(2);
					}
				}
			}

		}

	}
}
