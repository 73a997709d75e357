/*
 * Shows one picture album as a pull-to-refresh staggered grid and loads it one page at a time
 * through GetAtlasInfoAction. onCreate reads the album id and name from the intent, starts a
 * loading animation and requests page 1. Each request carries a flag (0 first load, 1 pull-down
 * refresh, -1 load more). Its listener uses the flag to replace or append atlasInfos, then hands
 * the flag through the handler to updateUI. currentPage, totalPage and totalNumber are shared by
 * the request methods, the listener and the item-click handler, which passes the loaded list and
 * paging state on to AtlasSeeActivity.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotra.android.bean.AtlasColumnInfo;
import com.calnotra.android.bean.AtlasInfo;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.NoNetDialog;
import com.calnotra.android.ui.widget.refresh.PullToRefreshStaggeredGridView;
import com.calnotra.android.ui.widget.refresh.PullToRefreshUtil;
import com.calnotra.android.ui.widget.refresh.base.PullToRefreshBase;
import com.calnotra.android.ui.widget.staggeredgrid.StaggeredGridView;
import com.calnotra.android.ui.widget.staggeredgrid.util.DynamicHeightImageView;
import com.calnotra.android.utils.ImageLoaderUtil;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.GetAtlasInfoAction;

import java.util.ArrayList;
import java.util.Random;

/**
 * 图集act
 */
public class AtlasActivity extends BaseBusinessActivity implements View.OnClickListener {

	/**
	 * 当前图集ID
	 */
	private long atlasId;

	/**
	 * 图集内容
	 */
	private ArrayList<AtlasInfo> atlasInfos;

	/**
	 * 后退按钮
	 */
	private Button btnBack;

	/**
	 * title
	 */
	private TextView tvTitle;

	/**
	 * 图集名称
	 */
	private String atlasName;

	/**
	 * 加载进度布局
	 */
	private FrameLayout flayLoadImg;

	/**
	 * 加载动画
	 */
	private AnimationDrawable switchDrawable;

	/**
	 * 加载imageview
	 */
	private ImageView ivLoadingImg;

	/**
	 * 图集显示View
	 */
	private PullToRefreshStaggeredGridView sView;

	/**
	 * 图集显示sgv
	 */
	private StaggeredGridView sgv;

	/**
	 * atlasActivity上下文
	 */
	private Context context;

	/**
	 * 图集adapter
	 */
	private SAdapter sAdapter;

	/**
	 * 图集返回结果
	 */
	private AtlasColumnInfo resultInfo;

	/**
	 * 图集当前页面
	 */
	private int currentPage = 1;

	/**
	 * 每一页显示的个数
	 */
	private int pageNumber = 20;

	/**
	 * 总共页数
	 */
	private int totalPage;

	/**
	 * 图集的总数
	 */
	private int totalNumber;

	/**
	 * Both keys must be present in the starting intent's extras; onCreate finishes the activity at
	 * once if either is missing.
	 */
	public static final String ATLAS_ID = "atlasId";
	public static final String ATLAS_NAME = "atlasName";

	/**
	 * Created during construction, so it is bound to the looper of the thread that builds the
	 * activity; listener results are routed through it before touching any view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DefaultConsts.ATLAS_UPDATEUI:
				updateUI(msg);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public Handler getUIHandler() {
		return handler;
	}

	@SuppressLint("NewApi")
	private void updateUI(Message msg) {
		// msg.obj holds the Integer flag set by getAtlasInfoActionListener.OK, parsed back from
		// its string form below.
		if (msg == null) {
			return;
		}

		// Cases 1 and -1 create sAdapter if no case-0 result has created it yet.
		switch (Integer.valueOf(msg.obj.toString())) {

		// Only a first-load result replaces the adapter unconditionally and hides the full-screen
		// loading overlay; refresh and load-more results leave the overlay alone.
		case 0:// 第一次刷新

			sAdapter = new SAdapter();
			sgv.setAdapter(sAdapter);

			stopLoadingImg();
			break;
		case 1:// 下滑刷新
			sView.onRefreshComplete();
			if (sAdapter == null) {
				sAdapter = new SAdapter();
				sgv.setAdapter(sAdapter);
			}
			sAdapter.notifyDataSetChanged();
			break;
		case -1:// 上拉加载
			sView.onRefreshComplete();
			if (sAdapter == null) {
				sAdapter = new SAdapter();
				sgv.setAdapter(sAdapter);
			}
			sAdapter.notifyDataSetChanged();
			// After an append, if the page just loaded is the last one, the footer label is
			// changed so further pulls show that nothing remains.
			if (currentPage >= totalPage) {
				PullToRefreshUtil.setLoadLabel(sView, "没有更多数据了");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atlas_layout);
		context = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle == null || !bundle.containsKey(ATLAS_ID) || !bundle.containsKey(ATLAS_NAME)) {
			finish();
			return;
		}

		atlasId = bundle.getLong(ATLAS_ID, 0);
		atlasName = bundle.getString(ATLAS_NAME);
		// 初始化列表
		atlasInfos = new ArrayList<AtlasInfo>();

		initView();
		addListener();
		startLoadingImg();

		if (NetworkUtil.isNetAvailable(context)) {
			new GetAtlasInfoAction(context, atlasId, currentPage, pageNumber, new getAtlasInfoActionListener(0)).start();
		} else {
			new NoNetDialog(context).show();
		}
	}

	/**
	 * 
	 * 描述:添加点击事件
	 */
	private void addListener() {
		btnBack.setOnClickListener(this);
		sgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				intent.setClass(context, AtlasSeeActivity.class);
				intent.putExtra("fromType", DefaultConsts.TAG_FROM_ATLAS);
				intent.putExtra("atlasId", atlasId);
				intent.putExtra("position", position);
				intent.putExtra("atlasInfos", atlasInfos);
				// Passes the number of the page after the last one loaded, together with the list
				// and totals, so the viewer can continue paging from there.
				intent.putExtra("currentPage", currentPage + 1);
				intent.putExtra("totalPage", totalPage);
				intent.putExtra("pageNumber", pageNumber);
				intent.putExtra("totalNumber", totalNumber);
				startActivity(intent);

			}
		});

		sView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				// The refresh is queued on the handler rather than run inside the callback;
				// whether the header or the footer is showing decides between reloading page 1 and
				// fetching the next page.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (sView.isHeaderShown()) {
							refresh();
						} else if (sView.isFooterShown()) {
							loadMore();
						}
					}

				});
			}
		});
	}

	/**
	 * 描述:下滑刷新
	 */
	private void refresh() {
		// Resets paging so the refresh result replaces the whole list instead of appending to it.
		currentPage = 1;
		new GetAtlasInfoAction(context, atlasId, currentPage, pageNumber, new getAtlasInfoActionListener(1)).start();

	}

	/**
	 * 描述:上拉加载更多
	 */
	private void loadMore() {
		// Before any result arrives totalPage is still 0, so currentPage 1 >= 0 and no request is
		// sent; the pull indicator is simply dismissed.
		if (currentPage >= totalPage) {
			sView.onRefreshComplete();
			return;
		}
		// Advanced before the request; the error callbacks undo this when flag is -1.
		currentPage++;
		new GetAtlasInfoAction(context, atlasId, currentPage, pageNumber, new getAtlasInfoActionListener(-1)).start();

	}

	public void initView() {
		btnBack = (Button) findViewById(R.id.common_header_back);
		tvTitle = (TextView) findViewById(R.id.common_header_name);
		tvTitle.setText(Util.isEmpty(atlasName) ? "" : atlasName);
		btnBack.setVisibility(View.VISIBLE);
		flayLoadImg = (FrameLayout) findViewById(R.id.atlas_loading_flay);
		ivLoadingImg = (ImageView) findViewById(R.id.atlas_loading_iv);

		sView = (PullToRefreshStaggeredGridView) findViewById(R.id.atlas_layout_gridview);
		sgv = sView.getRefreshableView();

		PullToRefreshUtil.initLabel(context, sView);
	}

	/**
	 * 开始加载动画
	 */
	private void startLoadingImg() {
		flayLoadImg.setVisibility(View.VISIBLE);
		// The background must be an animation-list drawable for the cast on the next line to
		// succeed.
		ivLoadingImg.setBackgroundResource(R.anim.home_progress);
		switchDrawable = (AnimationDrawable) ivLoadingImg.getBackground();
		switchDrawable.start();
	}

	/**
	 * 结束加载动画
	 */
	private void stopLoadingImg() {
		flayLoadImg.setVisibility(View.GONE);

		// The animation may already have been stopped, for example when an error arrives after a
		// first-load result.
		if (switchDrawable != null && switchDrawable.isRunning()) {
			switchDrawable.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retries the first load whenever the list is still empty and the network is up, such as
		// after the no-network dialog on creation.
		if ((atlasInfos == null || atlasInfos.size() < 1) && NetworkUtil.isNetAvailable(context)) {
			new GetAtlasInfoAction(context, atlasId, currentPage, pageNumber, new getAtlasInfoActionListener(0)).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back:// 后退按钮
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 图集的holder
	 * 
	 */
	class AtlasHolder {

		/**
		 * 动态高度ImageView
		 */
		private DynamicHeightImageView dImage;

		/**
		 * 图集名称
		 */
		private TextView tvTitle;

	}

	class SAdapter extends BaseAdapter {

		AtlasHolder atlasHolder;

		public SAdapter() {
			mRandom = new Random();
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so a newly attached adapter shows nothing until
			// data arrives.
			return atlasInfos != null && !atlasInfos.isEmpty() ? atlasInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return atlasInfos != null && !atlasInfos.isEmpty() ? atlasInfos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			atlasHolder = new AtlasHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.atlas_item, null);

				atlasHolder.dImage = (DynamicHeightImageView) convertView.findViewById(R.id.atlas_item_atlas_image_iv);
				atlasHolder.tvTitle = (TextView) convertView.findViewById(R.id.atlas_item_atlas_title_tv);

				convertView.setTag(atlasHolder);
			} else {
				// A recycled view already carries the holder set when it was inflated, so its
				// child views are reused without another lookup.
				atlasHolder = (AtlasHolder) convertView.getTag();
			}

			AtlasInfo info = (AtlasInfo) getItem(position);
			if (info != null) {

				// Real thumbnail sizes are used only when both exceed 100; for example, 80x300
				// fails the width test and falls back to a random ratio.
				if (info.getImageThumbnailHeight() > 100 && info.getImageThumbnailWidth() > 100) {

					atlasHolder.dImage.setWH(info.getImageThumbnailWidth(), info.getImageThumbnailHeight());
				} else {
					double positionHeight = getPositionRatio(position);
					atlasHolder.dImage.setHeightRatio(positionHeight);
				}

				if (Util.isNotEmpty(info.getImageThumbnailUrl())) {
					ImageLoaderUtil.loadWebUrl(info.getImageThumbnailUrl(), atlasHolder.dImage, ImageLoaderUtil.getOptions(R.drawable.atlas_default_img));
				} else {
					atlasHolder.dImage.setImageResource(R.drawable.atlas_default_img);
				}
				atlasHolder.tvTitle.setText(Util.isNotEmpty(info.getImageName()) ? info.getImageName() : "");
			}
			return convertView;
		}

	}

	private class getAtlasInfoActionListener implements ActionListener {

		int flag;

		private getAtlasInfoActionListener(int flag) {
			this.flag = flag;
		}

		@Override
		public void OK(Object obj) {
			// totalPage and totalNumber are overwritten by every successful response, so they
			// reflect the most recent page fetched.
			resultInfo = (AtlasColumnInfo) obj;

			totalPage = resultInfo.getTotalPage();
			totalNumber = resultInfo.getTotalNum();

			// A load-more result (-1) is appended; first-load and refresh results replace the
			// list. For example, a second page of 20 items grows the list from 20 to 40.
			if (atlasInfos != null && flag != -1) {
				atlasInfos.clear();
			}

			if (resultInfo != null && resultInfo.getAtlasList() != null && resultInfo.getAtlasList().size() > 0) {
				atlasInfos.addAll(resultInfo.getAtlasList());
			}

			Message msg = new Message();
			msg.what = DefaultConsts.ATLAS_UPDATEUI;
			// The flag is boxed into an Integer so updateUI can choose its branch.
			msg.obj = flag;
			handler.sendMessage(msg);
		}

		@Override
		public void ERROR(final int resultCode, String message) {

			handler.post(new Runnable() {

				@Override
				public void run() {

					stopLoadingImg();
					if (flag == -1) {
						// Undoes the increment made by loadMore, so the next pull retries the same
						// page; for example, a failed fetch of page 3 returns currentPage to 2.
						currentPage--;
					}
					// A first load has no pull gesture in progress, so only refresh and load-more
					// failures end the pull indicator.
					if (flag != 0) {
						sView.onRefreshComplete();
					}

					// Only result code 3003 shows a message; every other error shows nothing.
					if (resultCode == 3003) {
						Util.showToast(context, ResultCode.getResultText(resultCode));
					}
				}
			});
		}

		@Override
		public void HTTPERROR(int statusCode) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					stopLoadingImg();
					if (flag == -1) {
						currentPage--;
					}
					if (flag != 0) {
						sView.onRefreshComplete();
					}
				}
			});

		}
	}

	/**
	 * Static, so ratios are kept per position for the whole process and shared by every instance
	 * of this activity.
	 */
	private final static SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();

	private Random mRandom;

	private double getPositionRatio(final int position) {
		// 0.0 marks a position with no stored ratio; a generated ratio is at least 1.0, so it can
		// never be mistaken for that mark.
		double ratio = sPositionHeightRatios.get(position, 0.0);
		// if not yet done generate and stash the columns height
		if (ratio == 0) {
			ratio = getRandomHeightRatio();
			sPositionHeightRatios.append(position, ratio);
		}
		return ratio;
	}

	private double getRandomHeightRatio() {
		// nextDouble() lies in [0, 1), so the result lies in [1.0, 1.5); for example, 0.4 gives
		// 0.2 + 1.0 = 1.2.
		return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 -
													// 1.5 the
													// width
	}

}
