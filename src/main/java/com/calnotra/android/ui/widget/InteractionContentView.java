/*
 * Shows a paged list of hot interaction-center content in a list view. Pages come from the
 * "qryHotContentList.do" endpoint through an inner HTTP action, whose callback drops items of
 * types 3 and 4 and posts the result to the host activity's UI handler. getInteractionData starts
 * from the newest items with a publish-time cursor of 0. getNextPage asks for more, sending the
 * publish time of the last kept item, until 60 items are held. A switch area shows loading,
 * failure or no-data states in place of the list, and each comment-icon tap keeps its row's target
 * so updateTheCommentsCount can refresh that row's count.
 */
package com.calnotra.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnotra.android.activity.AtlasActivity;
import com.calnotra.android.activity.AtlasSeeActivity;
import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.android.activity.ImageTextActivity;
import com.calnotra.android.activity.InteractionCenterCommentListActivity;
import com.calnotra.android.activity.NewBookDetailActivity;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.ImageCollection;
import com.calnotra.android.bean.NumberInfo;
import com.calnotra.android.bean.RegionContentItemBean;
import com.calnotra.android.bean.SingleBook;
import com.calnotra.android.bean.SingleNews;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.MyListView;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.utils.DateUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.constant.ResultCode;
import com.calnotra.httpsdk.http.base.AbstractHttpPostDracom;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.QryCommentPraiseNumAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：互动中心热门内容列表<br>
 */
public class InteractionContentView extends LinearLayout implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Items requested per call; a response with at least this many raw items counts as full, so
	 * more may follow.
	 */
	public static final int PAGESIZE = 10;
	/**
	 * Image sets with at most this many pictures open the simple viewer, larger ones the full
	 * atlas screen.
	 */
	public static final int IMAGE_COUNT = 5;

	private MyListView mContentListView;
	private ContentAdapter mContentAdapter;
	/**
	 * Item count as of the last UI refresh; compared against CONTENT_ITEM_MAX_SIZE to stop paging.
	 */
	private int mTotalItemCount = 0;
	/**
	 * Starts true; after each response it is true only if the page held PAGESIZE raw items and
	 * kept at least one after filtering.
	 */
	private boolean hasMore = true;
	/**
	 * Replaced by the server's list on page 1 and extended on later pages, in both cases inside a
	 * runnable posted to the UI handler.
	 */
	List<RegionContentItemBean> mContentItemList = new ArrayList<RegionContentItemBean>();
	private Context mContext;
	
	private InteractionContentViewListener contentViewListener;
	
	private AnimationDrawable switchDrawable;
	private ImageView switchImg;
	private View switchView;
	private RelativeLayout rl_blank_content;
	
	/**
	 * Only decides whether a response replaces or extends the list; the request itself pages by
	 * currentPublishTime.
	 */
	private int currentPage = 1;
	/**
	 * Cursor sent to the server: 0 for the first page, then the publish time of the last item kept
	 * from the previous response.
	 */
	private long currentPublishTime = 0;
	
	private int myRefreshFlag = 2;
	
	// 每次加载的内容最大条数
	public static final int CONTENT_ITEM_MAX_SIZE = 60;
	
	private static final char REGION_SPLITOR = 8;
	
	/**
	 * Count text of the row whose comment icon was last tapped; BookCommentsNumberActionListener
	 * writes the refreshed count here.
	 */
	private TextView tv_comments_count; //  地区资讯评论数
	
	/**
	 * Supplies the UI handler that every callback posts to and starts the comment list for a
	 * result, so it must be set before loading or tapping.
	 */
	private BaseBusinessActivity baseActivity;
	
	/**
	 * Target of the last comment tap, sent by updateTheCommentsCount: "2" for news, "4" for an
	 * image set, "1" for a book, "0" for a book without info.
	 */
	private String targetType;
	private String targetValue;
	
	/**
	 * Receives 1 after a first page loads and 2 after a later page, an empty result or a failure.
	 */
	public interface InteractionContentViewListener{
		public void OnLoadDataCompleted(int loadResultFlag);
	}
	
	public InteractionContentView(Context context) {
		super(context);
		this.mContext = context;
		initWithContext(context);
	}

	public InteractionContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initWithContext(context);
	}

	@SuppressLint("NewApi")
	public InteractionContentView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initWithContext(context);
	}

	/**
	 * Inflates the container, takes the list and the three state views from it, and makes this
	 * view the list's scroll and item-click listener, with an adapter that reads mContentItemList.
	 */
	private void initWithContext(Context context) {

		LayoutParams lp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout containerView = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.interaction_view_layout, null);
		mContentListView = (MyListView) containerView
				.findViewById(R.id.lv_interaction_content);
		

		switchImg = (ImageView) containerView
				.findViewById(R.id.column_switch_img);
		switchView = containerView.findViewById(R.id.column_switch_layout);
		rl_blank_content = (RelativeLayout) containerView.findViewById(R.id.rl_blank_content);
		addView(containerView, lp);

		mContentListView.setOnScrollListener(this);
		mContentListView.setOnItemClickListener(this);
		
		mContentAdapter = new ContentAdapter();
		mContentListView.setAdapter(mContentAdapter);
	}
	
	/**
	 * Must be called before any load or comment tap, since callbacks and the comment list go
	 * through this activity.
	 */
	public void setBaseActivity(BaseBusinessActivity baseActivity)
	{
		this.baseActivity = baseActivity;
	}
	
	/**
	 * Uses the target saved by the last comment tap; the reply updates that row's count text.
	 */
	public void updateTheCommentsCount()
	{
		new QryCommentPraiseNumAction(mContext, targetType, targetValue, new BookCommentsNumberActionListener()).start();
	}

	/**
	 * Flag 2 clears the rows and shows the loading animation; any other flag keeps the current
	 * rows visible until page 1 replaces them. Both reset the page and cursor so the request
	 * starts from the newest items.
	 */
	public void getInteractionData(int refreshFlag) {
		mContentListView.setFocusable(false);
		myRefreshFlag = refreshFlag;
		
		if (refreshFlag == 2)
		{
			mContentItemList.clear();
			mContentAdapter.notifyDataSetChanged();
			updateSwitchView(SWITCH_VIEW_LOADING);
		}
			
		currentPage = 1;
		currentPublishTime = 0;
		getContentItemDatas();

	}
	
	/**
	 * Set only in refreshUIData, so during a reload it still holds the old count until the new
	 * page arrives.
	 */
	public int getTotalItemCount() {
		return mTotalItemCount;
	}
	
	/**
	 * Does nothing once 60 items are held, e.g. after six pages that each kept ten items; callers
	 * should also check getHasMore.
	 */
	public void getNextPage() {
		if (mTotalItemCount < CONTENT_ITEM_MAX_SIZE) {
			currentPage++;
			getContentItemDatas();
		}
	}
	
	public boolean isGotMaxSize() {
		return mTotalItemCount >= CONTENT_ITEM_MAX_SIZE;
	}
	
	public boolean getHasMore() {
		return hasMore;
	}
	
	public void setInteractionContentViewListener(InteractionContentViewListener contentViewListener) {
		this.contentViewListener = contentViewListener;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * States for updateSwitchView; NOD_ATA is the empty-result state.
	 */
	private static final int SWITCH_VIEW_LOADING = 0;
	private static final int SWITCH_VIEW_LOADING_SUCCESS = 1;
	private static final int SWITCH_VIEW_NOD_ATA = 2;
	private static final int SWITCH_VIEW_LOADING_FAILURE = -1;
	
	
	/**
	 * 功能描述：刷新UI数据<br>
	 */
	private void refreshUIData() {
		// Runs on the UI thread after the list was replaced or extended; page 1 notifies the
		// adapter before the listener, later pages after it.
		mTotalItemCount = mContentItemList.size();
		if (currentPage == 1) {
			mContentAdapter.notifyDataSetChanged();
			// Whenever the loading, failure or no-data view hides the list, it is swapped back.
			if (mContentListView.getVisibility() != View.VISIBLE)
			{
				updateSwitchView(SWITCH_VIEW_LOADING_SUCCESS);
			}
			if (contentViewListener != null) {
				contentViewListener.OnLoadDataCompleted(1);
			}
		} else {
			if (contentViewListener != null) {
				contentViewListener.OnLoadDataCompleted(2);
			}
			mContentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The position indexes mContentItemList directly, so the list is assumed to have no header
		// rows.
		RegionContentItemBean contentItem = mContentItemList.get(position);
		String contentType = contentItem.getType();
		// Type "1" opens the news html page, types 2 to 4 do nothing, "5" opens the image viewer
		// and "6" the book detail.
		if (contentType.equalsIgnoreCase("1")) {
			SingleNews singleNews = contentItem.getSingleNews();
			gotoImageTextActivity(singleNews.getHtmlUrl(), singleNews.getTitle(), ""+singleNews.getModelContentDetailId());
		} else if (contentType.equalsIgnoreCase("2")
				   || contentType.equalsIgnoreCase("3")
				   || contentType.equalsIgnoreCase("4")) {
			// 这些类型点击不做处理
		} else if (contentType.equalsIgnoreCase("5")) {
			gotoImageViewerActivity(position);
		} else if (contentType.equalsIgnoreCase("6")) {
			SingleBook singleBook = contentItem.getSingleBook();
			BookInfo bookInfo = singleBook.getBookInfo();
			if (bookInfo != null) {
				Intent intent = new Intent(mContext, NewBookDetailActivity.class);
				String author = bookInfo.getAuthor();
				// The book goes into the intent with an empty author, and the author is put back
				// after startActivity so the list row still shows it.
				bookInfo.setAuthor("");
				intent.putExtra("BookInfo", bookInfo);
				mContext.startActivity(intent);
				bookInfo.setAuthor(author);
			}
		} 
	}
	
	/**
	 * @Description: 跳转到图文详情页面
	 */
	private void gotoImageTextActivity(String htmlUrl, String title, String contentDetailId) {
		Intent intent = new Intent(mContext, ImageTextActivity.class);
		intent.putExtra("req_url", htmlUrl);
		intent.putExtra("title",title);
		// 评论类型：地区资讯
		intent.putExtra("targetType", "2");
		intent.putExtra("targetValue", contentDetailId);
		mContext.startActivity(intent);
	}
	
	/**
	 * @Description: 跳转到图片集播放详情页面
	 */
	private void gotoImageViewerActivity(int position) {
		RegionContentItemBean contentItem = mContentItemList.get(position);
		ImageCollection imageSet = contentItem.getImageSet();
		int imgCounts = imageSet.getImageCollectionNum();
		// Example: 0 images shows a toast; 3 opens AtlasSeeActivity with image_count 3; 8 opens
		// AtlasActivity with the set's title.
		if (imgCounts == 0) {
			Toast.makeText(mContext, "图集已下架", Toast.LENGTH_SHORT).show();
		}else {
			Intent intent;
			if (imgCounts <= IMAGE_COUNT) {
				intent = new Intent(mContext,AtlasSeeActivity.class);
				intent.putExtra("fromType", 0);
				intent.putExtra("image_count", imgCounts);
			}else {
				intent = new Intent(mContext,AtlasActivity.class);
				intent.putExtra("atlasName",imageSet.getTitle());
			}
			intent.putExtra("atlasId", imageSet.getImageCollectionId());
			mContext.startActivity(intent);
		}
	}

	/**
	 * Builds each row from its item's type; getItem returns null, so clicks and comment taps look
	 * items up by position in mContentItemList.
	 */
	private class ContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mContentItemList == null ? 0 : mContentItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			RegionContentItemBean contentItem = mContentItemList.get(position);
			// Types without a layout of their own show an empty row.
			view = new View(mContext);
			// Each call inflates a fresh row and drops the passed-in view, so the GONE settings
			// below never carry over into another item's row.
			String contentType = contentItem.getType();
			if (contentType.equalsIgnoreCase("1")) {		//	单条资讯
				view = LayoutInflater.from(mContext).inflate(R.layout.interaction_singleinfo_item, null);
				SingleinfoViewHolder singleInfo = new SingleinfoViewHolder();
				singleInfo.tv_info_title = (TextView) view.findViewById(R.id.tv_info_title);
				singleInfo.tv_info_from = (TextView) view.findViewById(R.id.tv_info_from);
				singleInfo.tv_item_introduce = (TextView) view.findViewById(R.id.tv_item_introduce);
				singleInfo.im_bigimage = (SmartImageView) view.findViewById(R.id.im_bigimage);
				singleInfo.im_leftimage = (SmartImageView) view.findViewById(R.id.im_leftimage);
				singleInfo.im_rightimage = (SmartImageView) view.findViewById(R.id.im_rightimage);
				singleInfo.tv_publishtime = (TextView) view.findViewById(R.id.tv_publishtime);
				singleInfo.tv_comments_count = (TextView) view.findViewById(R.id.tv_comments_count);
				singleInfo.im_comments = (ImageView) view.findViewById(R.id.im_comments);
				
				SingleNews singleNews = contentItem.getSingleNews();
				singleInfo.tv_info_title.setText(singleNews.getTitle());	//	资讯标题
				String fromSource = singleNews.getFromSource();	//	资讯来源机构
				if (Util.isEmpty(fromSource)) {
					singleInfo.tv_info_from.setVisibility(View.GONE);
				} else {
					singleInfo.tv_info_from.setText("来源：" + fromSource);
				}
				if (Util.isEmpty(singleNews.getShortDesc())) {
					singleInfo.tv_item_introduce.setVisibility(View.GONE);
				} else {
					singleInfo.tv_item_introduce.setText(singleNews.getShortDesc());	//	简介描述
				}
				
				// Layout 1 shows no cover, 2 the big cover, 3 the left small cover and 4 the right
				// small cover; other values leave all three image views as inflated.
				int layoutType = singleNews.getLayoutType();
				if (layoutType == 1) {
					singleInfo.im_bigimage.setVisibility(View.GONE);
					singleInfo.im_leftimage.setVisibility(View.GONE);
					singleInfo.im_rightimage.setVisibility(View.GONE);
				} else if (layoutType == 2) {
					singleInfo.im_bigimage.setImageUrl(singleNews.getCoverImageUrl(), R.drawable.bg_big_image);	//	封面logo
					singleInfo.im_leftimage.setVisibility(View.GONE);
					singleInfo.im_rightimage.setVisibility(View.GONE);
				} else if (layoutType == 3) {
					singleInfo.im_bigimage.setVisibility(View.GONE);
					singleInfo.im_leftimage.setImageUrl(singleNews.getCoverImageUrl(), R.drawable.bg_small_image);	//	封面logo
					singleInfo.im_rightimage.setVisibility(View.GONE);
				} else if (layoutType == 4) {
					singleInfo.im_bigimage.setVisibility(View.GONE);
					singleInfo.im_leftimage.setVisibility(View.GONE);
					singleInfo.im_rightimage.setImageUrl(singleNews.getCoverImageUrl(), R.drawable.bg_small_image);	//	封面logo
				}
				singleInfo.tv_publishtime.setText(DateUtil.getRegionTime(contentItem.getPublishTime()));	//	发布时间
				singleInfo.tv_comments_count.setText(singleNews.getCommentNum() + "");	//	评论数
				singleInfo.im_comments.setOnClickListener(commentsOnclickListener);	//	评论
				// The position tag lets commentsOnclickListener find the item; the row's own tag
				// holds the html url.
				singleInfo.im_comments.setTag(position);
				view.setTag(singleNews.getHtmlUrl());	//	获取的是html5的url
			} else if (contentType.equalsIgnoreCase("5")) {	//	资讯图集
				view = LayoutInflater.from(mContext).inflate(R.layout.interaction_imageset_item, null);
				imagesetViewHolder imageset = new imagesetViewHolder();
				imageset.tv_imageset_title = (TextView) view.findViewById(R.id.tv_imageset_title);
				imageset.tv_imageset_introduce = (TextView) view.findViewById(R.id.tv_imageset_introduce);
				imageset.im_imageset_image3 = (SmartImageView) view.findViewById(R.id.im_imageset_image3);
				imageset.im_imageset_image2 = (SmartImageView) view.findViewById(R.id.im_imageset_image2);
				imageset.im_imageset_image1 = (SmartImageView) view.findViewById(R.id.im_imageset_image1);
				imageset.tv_publishtime = (TextView) view.findViewById(R.id.tv_publishtime);
				imageset.tv_comments_count = (TextView) view.findViewById(R.id.tv_comments_count);
				imageset.im_comments = (ImageView) view.findViewById(R.id.im_comments);
				imageset.fl_imageset = (FrameLayout) view.findViewById(R.id.fl_imageset);
				
				// Tapping the image area opens the viewer by the position in the tag, the same
				// path as a list click on a type 5 item.
				imageset.fl_imageset.setTag(position);
				imageset.fl_imageset.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Object objUrl = view.getTag();
						if (objUrl != null) {
							int position = (Integer) objUrl;
							gotoImageViewerActivity(position);
						}
					}
				});
				ImageCollection imageSet = contentItem.getImageSet();
				imageset.tv_imageset_title.setText(imageSet.getTitle());
				imageset.tv_imageset_introduce.setText(imageSet.getShortDesc());
				// Only the first of the three image views gets the cover.
				imageset.im_imageset_image1.setImageUrl(imageSet.getCoverImageUrl(), R.drawable.bg_big_image);
				imageset.tv_publishtime.setText(DateUtil.getRegionTime(contentItem.getPublishTime()));	//	发布时间
				imageset.tv_comments_count.setText(imageSet.getCommentNum() + "");
				imageset.im_comments.setOnClickListener(commentsOnclickListener);	//	评论
				imageset.im_comments.setTag(position);
				
			} else if (contentType.equalsIgnoreCase("6")) {	//	线上图书
				view = LayoutInflater.from(mContext).inflate(R.layout.interaction_singlebook_item, null);
				SingleBookViewHolder singlebook = new SingleBookViewHolder();
				singlebook.tv_book_title = (TextView) view.findViewById(R.id.tv_book_title);
				singlebook.tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
				singlebook.tv_book_author = (TextView) view.findViewById(R.id.tv_book_author);
				singlebook.tv_book_lookedcount = (TextView) view.findViewById(R.id.tv_book_lookedcount);
				singlebook.tv_book_introduce = (TextView) view.findViewById(R.id.tv_book_introduce);
				singlebook.im_book_cover = (SmartImageView) view.findViewById(R.id.im_book_cover);
				singlebook.tv_publishtime = (TextView) view.findViewById(R.id.tv_publishtime);
				singlebook.tv_comments_count = (TextView) view.findViewById(R.id.tv_comments_count);
				singlebook.im_comments = (ImageView) view.findViewById(R.id.im_comments);
				SingleBook singleBook = contentItem.getSingleBook();
				singlebook.tv_book_title.setText(singleBook.getTitle());	//	推荐语言
				
				BookInfo bookInfo = singleBook.getBookInfo();
				// Without book info the row shows only the recommendation title, and its comment
				// icon gets no handler.
				if (bookInfo != null) {
					singlebook.tv_book_name.setText(bookInfo.getName());
					singlebook.tv_book_author.setText("作者: " + bookInfo.getAuthor());
					// The intro takes the first non-empty of the item's short description, the
					// editor's recommendation and the book's short intro.
					String introduce = singleBook.getShortDesc();
					if (Util.isEmpty(introduce)) {
						introduce = bookInfo.getEditorRecommend();
						if (Util.isEmpty(introduce)) {
							introduce = bookInfo.getShortIntro();
						}
					}
					singlebook.tv_book_introduce.setText(introduce);
					singlebook.im_book_cover.setImageUrl(bookInfo.getLogoUrl());
					
					singlebook.tv_publishtime.setText(DateUtil.getRegionTime(contentItem.getPublishTime()));	//	发布时间
					singlebook.tv_comments_count.setText(singleBook.getCommentNum() + "");
					singlebook.im_comments.setOnClickListener(commentsOnclickListener);	//	评论
					singlebook.im_comments.setTag(position);
				}
			} 

			return view;
		}

	}
	
	/**
	 * Each call sends one request; the action reads currentPublishTime when it builds its
	 * parameters.
	 */
	private void getContentItemDatas() {
		InteractionContentAction contentAction = new InteractionContentAction(
				mContext, new ContentActionListener());
		contentAction.start();
	}
	
	private void getFakeContentItemDatas() {
		for (int i = 0; i < 10; i++) {
			mContentItemList.add(RegionContentItemBean.generateContentItem());
		}
	}
	
	/**
	 * Callback for the content request; results reach the list and views only through runnables
	 * posted to the activity's UI handler.
	 */
	private class ContentActionListener extends BaseAction {
		
		@Override
		public void OK(Object obj) {
			@SuppressWarnings("unchecked")
			final List<RegionContentItemBean> contentItems = (List<RegionContentItemBean>) obj;
			final int rawSize = contentItems == null ? 0 : contentItems.size();
			// Filtering runs before the empty check, so a page holding only types 3 and 4 counts
			// as empty and ends paging. hasMore is judged on the size the server sent before
			// filtering, so a full page of PAGESIZE keeps paging.
			removeAudioAndVideo(contentItems);
			if (contentItems != null && contentItems.size() != 0) {
				hasMore = (rawSize >= PAGESIZE ? true : false);
				// The next request's cursor becomes the publish time of the last item kept after
				// filtering.
				RegionContentItemBean lastItem = contentItems.get(contentItems.size() - 1);
				currentPublishTime = lastItem.getPublishTime();
				// The runnable reads currentPage when it runs, and on page 1 it adopts the
				// server's list object itself as mContentItemList.
				baseActivity.getUIHandler().post(new Runnable() {
					
					@Override
					public void run() {
						if (currentPage == 1){
							mContentItemList = contentItems;
						} else{
							mContentItemList.addAll(contentItems);
						}
						refreshUIData();
					}
				});
			} else {
				// With nothing left the caller gets flag 2, and only a first-page load swaps the
				// list for the no-data view; an empty later page leaves the shown rows in place.
				hasMore = false;
				baseActivity.getUIHandler().post(new Runnable() {
					
					@Override
					public void run() {
						if (contentViewListener != null) {
							contentViewListener.OnLoadDataCompleted(2);
						}
						if (currentPage == 1)
						{
							updateSwitchView(SWITCH_VIEW_NOD_ATA);
						}
					}
				});
			}
		}
		
		@Override
		public void onError() {
			super.onError();
			// A failure hides the list and shows the failure image even on a later page, then
			// reports flag 2.
			baseActivity.getUIHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (contentViewListener != null) {
						contentViewListener.OnLoadDataCompleted(2);
					}
					updateSwitchView(SWITCH_VIEW_LOADING_FAILURE);
				}
			});
		}
		
	}
	
	/**
	 * 
	 * 类说明 切换显示加载中、加载失败、无数据的view或内容列表
	 */
	private void updateSwitchView(int flag) {
		// Loading starts the progress animation on the switch image; failure stops it if running
		// and sets the failure image; success and no-data only swap visibility.
		switch (flag) {
		case SWITCH_VIEW_LOADING:
			switchView.setVisibility(View.VISIBLE);
			rl_blank_content.setVisibility(View.GONE);
			mContentListView.setVisibility(View.GONE);
			switchImg.setBackgroundResource(R.anim.home_progress);
			switchDrawable = (AnimationDrawable) switchImg.getBackground();
			switchDrawable.start();
			break;
		case SWITCH_VIEW_LOADING_SUCCESS:
			switchView.setVisibility(View.GONE);
			rl_blank_content.setVisibility(View.GONE);
			mContentListView.setVisibility(View.VISIBLE);
			break;
		case SWITCH_VIEW_LOADING_FAILURE:
			switchView.setVisibility(View.VISIBLE);
			rl_blank_content.setVisibility(View.GONE);
			mContentListView.setVisibility(View.GONE);
			if (switchDrawable != null && switchDrawable.isRunning()) {
				switchDrawable.stop();
			}
			switchImg.setBackgroundResource(R.drawable.home_loading_fail);
			break;
		case SWITCH_VIEW_NOD_ATA:
			switchView.setVisibility(View.GONE);
			rl_blank_content.setVisibility(View.VISIBLE);
			mContentListView.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}
	
	/**
	 * 功能描述：从请求返回的列表中去除类型为视频、音频的项<br>
	 */
	private void removeAudioAndVideo(List<RegionContentItemBean> contentItems) {
		if (contentItems == null || contentItems.size() == 0) {
			return;
		}
		// After a removal the index steps back so the item shifted into slot i is checked too;
		// e.g. types [1,3,4,5] go to [1,4,5], then [1,5].
		for (int i = 0; i < contentItems.size(); i++) {
			RegionContentItemBean contentItem = contentItems.get(i);
			String type = contentItem.getType();
			if (type.equalsIgnoreCase("3")
					|| type.equalsIgnoreCase("4")) {
				contentItems.remove(contentItem);
				i--;
			}
		}
	}
	
	/**
	 * A tap records the item's comment target and the row's count view, then opens the comment
	 * list with the item itself as the "targetValue" extra and request code 118.
	 */
	OnClickListener commentsOnclickListener = new OnClickListener() {
		
		@Override
		public void onClick(View commentsView) { //	点击评论时进入评论列表页面
			
			Object objTarget = commentsView.getTag();
			if (objTarget != null) {
				int position = (Integer) objTarget;
				// The icon's direct parent must be a RelativeLayout holding tv_comments_count in
				// each of the three row layouts, or the cast fails.
				RelativeLayout parent = (RelativeLayout) commentsView.getParent();
				tv_comments_count = (TextView) parent.findViewById(R.id.tv_comments_count);
				RegionContentItemBean contentItem = mContentItemList.get(position);
				String contentType = contentItem.getType();
				if (contentType.equalsIgnoreCase("1")) {		//	单条资讯
					SingleNews singleNews = contentItem.getSingleNews();
					targetType = "2";
					targetValue = "" + singleNews.getModelContentDetailId();
				} else if (contentType.equalsIgnoreCase("5")) {		//	资讯图集
					ImageCollection imageSet = contentItem.getImageSet();
					targetType = "4";
					targetValue = "" + imageSet.getImageCollectionId();
				} else if (contentType.equalsIgnoreCase("6")) {
					SingleBook singleBook = contentItem.getSingleBook();
					BookInfo bookInfo = singleBook.getBookInfo();
					if (bookInfo != null) {
						targetType = "1";
						targetValue = bookInfo.getBookId() + "";
					} else {
						//	未获取到线上图书的信息，以不合法的参数来传递
						targetType = "0";
						targetValue = "0";
					}
					
				}
				Intent intent = new Intent();
				intent.setClass(mContext, InteractionCenterCommentListActivity.class);
				intent.putExtra("targetValue", contentItem);
				baseActivity.startActivityForResult(intent, 118);
				
			}
			
		}
	};

	
	/**
	 * Posts the account, enterprise id, cursor and page size to "qryHotContentList.do" and parses
	 * the JSON reply into content items.
	 */
	private class InteractionContentAction extends AbstractHttpPostDracom {

		public InteractionContentAction(Context context,
				ActionListener actionListener) {
			super(context, "qryHotContentList.do", actionListener);
		}

		@Override
		protected void doRequestHeader(HashMap<String, String> header_map) {

		}

		@Override
		public void getParameter(HashMap<String, String> parameter_map) {
			parameter_map.put("account", Const.phone_number);
			parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
			parameter_map.put("currentPublishTime", "" + currentPublishTime);
			parameter_map.put("length", "" + PAGESIZE);
			parameter_map.put("timeStamp", String.valueOf(timeStamp));
			// cid is built from the account, a fixed string, timeStamp, the enterprise id, the
			// cursor and the page size, joined in that order.
			parameter_map.put(
					"cid",
					cid(Const.phone_number + "1android_1.0.9"
							+ timeStamp + AppConfig.getEnterpriseId()
							+ currentPublishTime + "" + PAGESIZE));
		}

		@Override
		public void doResponseXml(String xml) {
			println(xml);
			try {
				JSONObject jsonObject = new JSONObject(xml);
				int result = jsonObject.getInt("resultCode");
				// Code 1000 is success; returnObject is itself a JSON string holding
				// modelContentList, which Gson turns into the item list. Other codes go to ERROR
				// with their text, and any parse exception to ERROR with -1.
				if (result == 1000) {
					JSONObject contentJsonObject = new JSONObject(jsonObject.getString("returnObject"));
					Gson gson = new Gson();
					String contentStr = contentJsonObject.getString("modelContentList");
					List<RegionContentItemBean> contentItems = gson.fromJson(contentStr, new TypeToken<List<RegionContentItemBean>>(){}.getType());
					listener.OK(contentItems);
				} else {
					listener.ERROR(result, ResultCode.getResultText(result));
				}
			} catch (Exception e) {
				e.printStackTrace();
				listener.ERROR(-1, "系统错误");
			}
		}

		@Override
		public void dispose() {

		}

	}
	
	/**
	 * Holders only group the view lookups while one row is filled; they are not stored on the row.
	 */
	private class SingleinfoViewHolder
	{
		TextView tv_info_title;	//	资讯标题
		TextView tv_info_from;		//	资讯来源机构
		TextView tv_item_introduce;		//	内容项介绍
		SmartImageView im_bigimage;
		SmartImageView im_leftimage;	//	封面logo
		SmartImageView im_rightimage;	//	封面logo
		TextView tv_publishtime;			//	发布时间
		TextView tv_comments_count;		//	评论数
		ImageView im_comments;		//	评论
	}
	
	private class imagesetViewHolder
	{
		FrameLayout fl_imageset;
		TextView tv_imageset_title;
		TextView tv_imageset_introduce;		//	内容项介绍
		SmartImageView im_imageset_image3;	//	封面logo
		SmartImageView im_imageset_image2;	//	封面logo
		SmartImageView im_imageset_image1;	//	封面logo
		TextView tv_publishtime;			//	发布时间
		TextView tv_comments_count;		//	评论数
		ImageView im_comments;		//	评论
	}
	
	private class SingleBookViewHolder
	{
		TextView tv_book_title;	//	单本图书评论语
		TextView tv_book_name;		//	书名
		TextView tv_book_author;		//	作者
		TextView tv_book_lookedcount;		//	浏览次数
		TextView tv_book_introduce;		//	图书简介
		SmartImageView im_book_cover;	//	图书封面
		TextView tv_publishtime;			//	图书发布时间
		TextView tv_comments_count;		//	图书评论数
		ImageView im_comments;		//	评论
	}
	
	/**
	 * Handles the reply of updateTheCommentsCount by writing into the count view saved by the last
	 * comment tap, so a tap must come first.
	 */
	private class BookCommentsNumberActionListener extends BaseAction
	{

		@Override
		public void OK(final Object obj) {
			NumberInfo numbers = (NumberInfo) obj;
			final int commentsCount = numbers.commentNum;
			baseActivity.getUIHandler().post(new Runnable() {
				
				@Override
				public void run() {
					tv_comments_count.setText(commentsCount + "");	//	评论数
				}
			});
		}
		
		@Override
		public void onError() {
			super.onError();
			baseActivity.getUIHandler().post(new Runnable() {
				
				@Override
				public void run() {
					Util.showToast(mContext, "获取评论数失败");
				}
			});
		}
		
	}
	
	/**
	 * Returns 0 for a null or empty list, otherwise the number of held items.
	 */
	public int getDataSize(){
		if(mContentItemList != null && !mContentItemList.isEmpty()){
			return mContentItemList.size();
		}

		return 0;
	}
	

}
