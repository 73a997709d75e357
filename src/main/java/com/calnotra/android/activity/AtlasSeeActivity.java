/*
 * Shows an image album full-screen in a ViewPager and fetches further pages of images from the
 * server as the user nears the end of the loaded list. The intent picks one of two start modes:
 * the caller hands over the loaded list and its paging state, or only an album id is given and the
 * first page is fetched here. Network callbacks store the response in resultInfo and post a
 * message to the handler, which changes atlasList and refreshes the pager; isloading stops a
 * second append request from starting while one is pending. Each page switches between loading,
 * failure and image overlays from image loader callbacks, and tapping a page toggles the title and
 * intro bars.
 */
package com.calnotra.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calnotra.android.bean.AtlasColumnInfo;
import com.calnotra.android.bean.AtlasInfo;
import com.calnotra.android.constants.DefaultConsts;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.NoNetDialog;
import com.calnotra.android.ui.widget.touch_imageview.ExtendedViewPager;
import com.calnotra.android.ui.widget.touch_imageview.TouchImageView;
import com.calnotra.android.utils.ImageLoaderUtil;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.GetAtlasInfoAction;

import java.util.ArrayList;
import java.util.List;

public class AtlasSeeActivity extends BaseBusinessActivity implements View.OnClickListener{
	//UI
	private ExtendedViewPager mViewPager;				//下载的图片
	private MyViewPagerAdapter adapter;	
	private RelativeLayout titleLay;						//标题底
	private RelativeLayout introLay;						//图片介绍底
	private Button mBackBtn;								//返回按纽
	private TextView mCount;								//页与总数
	private TextView mTitle;								//图片标题
	private TextView mIntro;								//图片介绍
	private LinearLayout loadingLay;						//加载中
	private DisplayImageOptions imageOptions;				//图片加载配置
	private BaseBusinessActivity bActivity;
	//data
	private AtlasColumnInfo resultInfo;
	private List<AtlasInfo> atlasList;
	private Context context;
	public static final String FROM_TYPE = "fromType";
	public static final String IMAGE_COUNT = "image_count";
	private int From_Tag;					//来源类型
	/** 图册ID */
	private long atlasId;					//图册ID
	/**
	 * Index of the page on screen. It starts from the intent and is updated on every page
	 * selection, and it drives the counter text and the prefetch check.
	 */
	private int comeInPosition = 0;			//进入位置
	/**
	 * Page number sent with the next request; each successful fetch increments it.
	 */
	private int currentPage = 1;			//当前页码
	private int totalPage = 1;				//总页数
	private int pageNumber = 20;			//每页总数
	/**
	 * Prefetch threshold: with 20 images loaded, selecting index 17 or later starts a request for
	 * the next page.
	 */
	private final int EARLIER_COUNT = 3;		//提前3个加载数据
	/**
	 * Denominator of the counter text. It comes from the intent, defaulting to the list size, or
	 * from a first-page response.
	 */
	private int totalNumber;
	/**
	 * Set before an append request starts and cleared by the handler or an error callback, so
	 * prefetch checks start at most one request at a time.
	 */
	private boolean isloading = false;				//是否加载中
	private boolean isShow = true;				//是否显示标题与介绍
	/**
	 * Chooses how SHOW_ATLAS_DETAIL_FROM_ATLAS is handled: false shows the handed-over list, true
	 * appends the fetched page. Once the append listener sets it, it stays true for later
	 * messages.
	 */
	private boolean isRefresh = false;
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
					setContentView(R.layout.atlas_see_layout);
					context = this;
					bActivity = this;
					// Views must be bound before initData, which may show loadingLay and queue
					// messages that write to them.
					findView();
					initData();
					initListener();
		}

		private void initListener() {
			mViewPager.setOnPageChangeListener(new PageChangeListener());
			mBackBtn.setOnClickListener(this);
		}
		
		private void findView() {
			titleLay = (RelativeLayout) findViewById(R.id.atlas_see_title_lay);
			mBackBtn = (Button) findViewById(R.id.atlas_see_title_back);
			introLay = (RelativeLayout) findViewById(R.id.atlas_see_intro_lay);
			mCount = (TextView) findViewById(R.id.atlas_see_title_count);
			mTitle = (TextView) findViewById(R.id.atlas_see_title_name);
			mTitle.setVisibility(View.GONE);
			mIntro = (TextView) findViewById(R.id.atlas_see_intro);
			mViewPager = (ExtendedViewPager) findViewById(R.id.atlas_see_vp);
			loadingLay = (LinearLayout) findViewById(R.id.atlas_see_loading);
		}

	private void initData() {
		atlasList = new ArrayList<AtlasInfo>();
	adapter = new MyViewPagerAdapter();
		// RGB_565 uses half the bytes per pixel of ARGB_8888, and images are cached on disk but
		// not in memory.
		imageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).cacheInMemory(false).build();
		// The intent must carry extras, and FROM_TYPE selects the start mode below.
		From_Tag = getIntent().getExtras().getInt(FROM_TYPE);
		if(From_Tag==DefaultConsts.TAG_FROM_ATLAS){
			atlasId = getIntent().getExtras().getLong("atlasId", 3);
			// Replaces the empty list created above with the caller's list, so the adapter pages
			// through it.
			atlasList = (List<AtlasInfo>) getIntent().getExtras().getSerializable("atlasInfos");
			comeInPosition = getIntent().getExtras().getInt("position", 0);
			currentPage = getIntent().getExtras().getInt("currentPage", 1);
			totalPage = getIntent().getExtras().getInt("totalPage", 1);
			pageNumber = getIntent().getExtras().getInt("pageNumber", 20);
			totalNumber = getIntent().getExtras().getInt("totalNumber", atlasList.size());
			isRefresh = false;
			// The message is queued, so it is handled after onCreate has finished wiring views and
			// listeners.
			handler.sendEmptyMessage(DefaultConsts.SHOW_ATLAS_DETAIL_FROM_ATLAS);	
		}else if(From_Tag==DefaultConsts.TAG_FROM_ENTERPRISE){
			atlasId = getIntent().getExtras().getLong("atlasId", 3);
			if(NetworkUtil.isNetAvailable(bActivity)){
				// Fetches page currentPage (1 at this point) with the first listener, whose result
				// replaces the list.
				new GetAtlasInfoAction(context, atlasId, currentPage, pageNumber, new getAtlasInfoActionListener()).start();
		}else{
				NoNetDialog nndia = new NoNetDialog(bActivity);
				nndia.show();
		}
		}
		
		// Start-up prefetch, e.g. 20 images handed over, entry at index 18, currentPage 2 and
		// totalPage 3: 18 > 17 and 2 < 3, so an append request starts. In the fetch-by-id mode the
		// list is still empty and totalPage is still 1, so this check fails.
		if(comeInPosition > atlasList.size()-EARLIER_COUNT &&currentPage<totalPage){
			if(NetworkUtil.isNetAvailable(bActivity)){
				if(!isloading){
					isloading = true;
					new GetAtlasInfoAction(context, atlasId, currentPage, pageNumber ,new getAtlasInfoActionListener2()).start();
			}
		}else{
				NoNetDialog nndia = new NoNetDialog(bActivity);
				nndia.show();
		}
		// Reached only inside the prefetch condition; shows the loading overlay when there is
		// nothing to page through yet.
		if(atlasList.size() == 0)
				loadingLay.setVisibility(View.VISIBLE);
		}
	}
		
		@Override
	public Handler getUIHandler() {
			return handler;
	}
		
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DefaultConsts.SHOW_ATLAS_DETAIL_FROM_ENTERPRISE:
					if(atlasList!=null && atlasList.size()>0){
						// Clears the same list object in place, because the adapter reads its
						// count from atlasList.
						atlasList.clear();
					}
					if(resultInfo!=null && resultInfo.getAtlasList()!=null && resultInfo.getAtlasList().size()>0){
						atlasList.addAll(resultInfo.getAtlasList());
						// The adapter is set before setCurrentItem so the pager has items to
						// select.
						mViewPager.setAdapter(adapter);
						mCount.setText("1/" + totalNumber);
						mTitle.setText(atlasList.get(0).getImageName());
						mIntro.setText(atlasList.get(0).getLongDesc());
						mViewPager.setCurrentItem(0);
						adapter.notifyDataSetChanged();
					}
					break;
				case DefaultConsts.SHOW_ATLAS_DETAIL_FROM_ATLAS:
					if(!isRefresh){
						if(atlasList!=null && atlasList.size()>0){
							mViewPager.setAdapter(adapter);
							// Int addition runs before string joining, e.g. comeInPosition 4 with
							// totalNumber 30 gives "5/30".
							mCount.setText(comeInPosition+1 + "/" + totalNumber);
							mTitle.setText(atlasList.get(comeInPosition).getImageName());
							mIntro.setText(atlasList.get(comeInPosition).getLongDesc());
							mViewPager.setCurrentItem(comeInPosition);
							adapter.notifyDataSetChanged();
						}
					}else{
						// On the append path, isloading is cleared even when the page came back empty.
						isloading = false;
						if (resultInfo != null && resultInfo.getAtlasList() != null && resultInfo.getAtlasList().size() > 0) {
							atlasList.addAll(resultInfo.getAtlasList());
							adapter.notifyDataSetChanged();
							// Refreshes the counter, which may have been set before this page
							// arrived.
							mCount.setText(comeInPosition + 1 + "/" + totalNumber);
						}
					}
					break;
				}
			};	
		};

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.atlas_see_title_back:
				onBackPressed();
				break;
				
			// Taps on the loading overlay and on the image both toggle the bars; the failure
			// overlay has its own retry listener.
			case R.id.atlas_see_item_loading:
				detailManager();
				break;
				
			case R.id.atlas_see_item_img:
				detailManager();
				break;

			default:
				break;
			}
		}
		
		/**
		 * 页面切换监听
		 */
		private class PageChangeListener implements ViewPager.OnPageChangeListener{

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
			}

			@Override
			public void onPageSelected(int position) {
				comeInPosition = position;
				mCount.setText(comeInPosition+1 + "/" + totalNumber);
				// Uses >= and <= where initData uses > and <, e.g. with 20 images loaded, index 17
				// triggers here but not at start-up. Without network nothing happens here and no
				// dialog is shown.
				if(comeInPosition >= (atlasList.size()-EARLIER_COUNT) && currentPage <= totalPage){
					if(NetworkUtil.isNetAvailable(bActivity)){
						if(!isloading){
							isloading = true;
							new GetAtlasInfoAction(context, atlasId, currentPage, pageNumber, new getAtlasInfoActionListener2()).start();
						}
					}
			}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				if(atlasList != null && atlasList.size()>0){		
					// 0 is the idle scroll state, so title and intro change only after a swipe
					// settles, not while it is in motion.
					if(state == 0){
						mTitle.setText(atlasList.get(comeInPosition).getImageName());
						mIntro.setText(atlasList.get(comeInPosition).getLongDesc());
					}
				}
			}
		}
		
		/**
		 * 获取图片数据连接
		 */
		private class getAtlasInfoActionListener implements ActionListener {
			@Override
			public void OK(Object result) {
				isloading = false;
				resultInfo = (AtlasColumnInfo) result;
				// Totals are read from the response only in this listener; the append listener
				// leaves them as they were.
				totalPage = resultInfo.getTotalPage();
				totalNumber = resultInfo.getTotalNum();
				// The next request asks for the following page.
				currentPage++;
					handler.sendEmptyMessage(DefaultConsts.SHOW_ATLAS_DETAIL_FROM_ENTERPRISE);
			}

			@Override
			public void ERROR(final int resultCode, String message) {
				// Only result code 3003 shows a toast; it is posted through the UI handler so the
				// toast runs on that handler's looper.
				if(resultCode == 3003){
					bActivity.getUIHandler().post(new Runnable() {					
						@Override
						public void run() {
							isloading = false;
							Util.showToast(context, ResultCode.getResultText(resultCode));
		}
		});
	}
			}

			@Override
			public void HTTPERROR(int statusCode) {
				// On an HTTP failure only the flag is cleared; no message is sent and the screen
				// keeps its current state.
				isloading = false;
			}
		}	
		
		/**
		 * 获取图片数据连接-追加数据
		 */
		private class getAtlasInfoActionListener2 implements ActionListener {

			@Override
			public void OK(Object result) {
				// isloading stays set here and is cleared when the handler processes the message.
				resultInfo = (AtlasColumnInfo) result;
				currentPage++;
				isRefresh = true;
				handler.sendEmptyMessage(DefaultConsts.SHOW_ATLAS_DETAIL_FROM_ATLAS);
			}

			@Override
			public void ERROR(final int resultCode, String message) {
				// Cleared at once, so the next page selection near the end can retry the request.
				isloading = false;
				if(resultCode == 3003){
					bActivity.getUIHandler().post(new Runnable() {					
						@Override
						public void run() {
							isloading = false;
							Util.showToast(context, ResultCode.getResultText(resultCode));
		}
		});
	}
			}

			@Override
			public void HTTPERROR(int statusCode) {
				isloading = false;
			}
		}	
		
		/**
		 * ViewPager数据适配器
		 */
		class MyViewPagerAdapter extends PagerAdapter{
			
			@Override
			public void destroyItem(ViewGroup container, int position,Object object){
				container.removeView(((View)object));
			}
			
			@Override
			public int getCount() {
				// The count tracks the live list, so notifyDataSetChanged after addAll makes the
				// new pages reachable.
				return atlasList.size();
			}
			
			@Override
			public View instantiateItem(ViewGroup container,final int position) {
				final ViewHolder holder = new ViewHolder(); 
				final View view = LayoutInflater.from(context).inflate(R.layout.atlas_see_item, (ViewGroup) bActivity.findViewById(R.layout.atlas_see_layout));
				holder.loading_lay = (LinearLayout)view.findViewById(R.id.atlas_see_item_loading);
				holder.loadFail_lay = (LinearLayout)view.findViewById(R.id.atlas_see_item_loadfail);
				holder.img = (TouchImageView)view.findViewById(R.id.atlas_see_item_img);	
				if(NetworkUtil.isNetAvailable(bActivity)){
					// An empty URL shows the failure drawable directly instead of starting a load.
					if(Util.isNotEmpty(atlasList.get(position).getImageUrl())){
						 ImageLoaderUtil.loadWebUrl(atlasList.get(position).getImageUrl(), holder.img,
								 imageOptions, new MyImageLoadingListener(holder));
			}else{
						@SuppressWarnings("unused")
						String aa = atlasList.get(position).getImageUrl();
						holder.img.setImageResource(R.drawable.atlas_see_item_loading_fail);
			}
			}else{
				// Without network, every page the pager creates opens its own NoNetDialog.
				new NoNetDialog(bActivity).show();
			}
				
				holder.img.setOnClickListener(AtlasSeeActivity.this);
				holder.loading_lay.setOnClickListener(AtlasSeeActivity.this);
				// Tapping the failure overlay retries the load for this page, using the same
				// position captured by this method.
				holder.loadFail_lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(NetworkUtil.isNetAvailable(bActivity)){
							if(Util.isNotEmpty(atlasList.get(position).getImageUrl())){
								ImageLoaderUtil.loadWebUrl(atlasList.get(position).getImageUrl(), holder.img,
										imageOptions, new MyImageLoadingListener(holder));
							}else{
								holder.img.setBackgroundResource(R.drawable.atlas_see_item_loading_fail);
					}
				}else{
					new NoNetDialog(bActivity).show();
				}
			}
				});
				
				// The inflated view is both added to the container and returned as the page key;
				// isViewFromObject matches keys by identity.
				container.addView(view);
				return view;
			}
			
			@Override
			public boolean isViewFromObject(View view, Object obj){
				return view == ((View)obj);
			}
		}
		
		/**
		 * 下载图片状态监听
		 */
		class MyImageLoadingListener implements ImageLoadingListener{
			
			/**
			 * Holds one page's views, so its callbacks change only that page's overlays.
			 */
			private ViewHolder holder;
			
			public MyImageLoadingListener(ViewHolder holder){
				this.holder = holder;
			}
			
			/**
			 * 加载错误处理
			 */
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				updateLoadingView(-1, holder);
			}

			/**
			 * 下载完成
			 */
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				updateLoadingView(1, holder);
			}

			/**
			 * 开始加载
			 */
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				updateLoadingView(0, holder);
			}

			/**
			 * 取消加载
			 */
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
			
		}
		
		/**
		 * Per-page view references, created anew in each instantiateItem and not reused between
		 * pages.
		 */
		class ViewHolder{	
			LinearLayout loading_lay;			//加载中
			LinearLayout loadFail_lay;			//加载失败
			TouchImageView img;
		}
		
		/**
		 * 改变加载图片时View的显示
		 * @param status -1：失败 0：加载中 1成功
		 */
		private void updateLoadingView(int status, ViewHolder holder){
			switch (status) {
			case -1:
				holder.loading_lay.setVisibility(View.GONE);
				holder.loadFail_lay.setVisibility(View.VISIBLE);
				holder.img.setVisibility(View.GONE);
				break;
			case 0:
				holder.loading_lay.setVisibility(View.VISIBLE);
				holder.loadFail_lay.setVisibility(View.GONE);
				holder.img.setVisibility(View.GONE);
				break;
			case 1:
				holder.loading_lay.setVisibility(View.GONE);
				holder.loadFail_lay.setVisibility(View.GONE);
				holder.img.setVisibility(View.VISIBLE);
				// A successful load also plays the slide-in animation on the image.
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.common_top_in);
				holder.img.setAnimation(animation);
				animation.start();
				break;

			default:
				break;
			}
		}
		
		/**
		 * 切换头部与尾部的显示
		 */
		private void detailManager( ){
			// isShow records the bars' current state, so each tap flips them.
			if(isShow){
				hideDetail();
			}else{
				showDetail();
			}	
		}
		
		private void hideDetail( ){	
			Animation animationTop = AnimationUtils.loadAnimation(this, R.anim.common_top_out);
			titleLay.setAnimation(animationTop);
			animationTop.start();
			
			Animation animationBottom = AnimationUtils.loadAnimation(this, R.anim.common_bottom_out);
			introLay.setAnimation(animationBottom);
			animationBottom.start();
			
			// The views are hidden right after their exit animations are started.
			titleLay.setVisibility(View.GONE);
			introLay.setVisibility(View.GONE);
			isShow = false;
		}
		
		private void showDetail( ){
			// Made visible before the entry animations start, so the animations have visible views
			// to run on.
			titleLay.setVisibility(View.VISIBLE);
			introLay.setVisibility(View.VISIBLE);
			
			Animation animationTop = AnimationUtils.loadAnimation(this, R.anim.common_top_in);
			titleLay.setAnimation(animationTop);
			animationTop.start();
			
			Animation animationBottom = AnimationUtils.loadAnimation(this, R.anim.common_bottom_in);
			introLay.setAnimation(animationBottom);
			animationBottom.start();
		
			isShow = true;
		}
}
