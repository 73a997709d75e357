/*
 * Shows a paged feed of one content module inside an Android layout, switching between a loading
 * animation, the list, an empty pane and a failure image. getModelData starts a first-page
 * request. The list view and the owner call getNextPage to append further pages, each using the
 * last received publish time as its cursor. Responses are parsed into RegionContentItemBean lists,
 * audio and video items are dropped, and the list is replaced or extended on the activity's UI
 * handler. A generation counter discards first-page responses from superseded requests. Rows route
 * clicks to article, atlas, book-detail and comment-list screens, and comment counts are refreshed
 * for the row whose comment icon was last tapped.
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
import com.calnotra.android.activity.CommentListActivity;
import com.calnotra.android.activity.ImageTextActivity;
import com.calnotra.android.activity.NewBookDetailActivity;
import com.calnotra.android.bean.AudioAndVideo;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.ImageCollection;
import com.calnotra.android.bean.MultiNews;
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
 * Acts as its own list scroll and item-click listener. Data state lives in outer fields that the
 * inner request, listener and adapter classes read and write directly.
 */
public class RegionContentView extends LinearLayout implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	/**
	 * Character code 8 separates the two parts of the string tags set on comment icons and
	 * multi-news slots, and the click listeners split on its first occurrence.
	 */
	private static final char REGION_SPLITOR = 8;
	/**
	 * Sent as the request "length" and used as the full-page threshold when deciding hasMore.
	 */
	public static final int PAGESIZE = 10;
	private ContentAdapter mContentAdapter;
	private Context mContext;
	/**
	 * Snapshot of the list size, updated only in refreshUIData, so it can lag the live list while
	 * a post is pending.
	 */
	private int mTotalItemCount = 0;
	private MyListView mContentListView;
	private boolean canUpdate = true;
	private boolean hasMore = true;
	/**
	 * Replaced by the response list itself when a first page arrives; later pages are appended to
	 * it.
	 */
	List<RegionContentItemBean> mContentItemList = new ArrayList<RegionContentItemBean>();
	/**
	 * With no items filtered out, pages of 10 reach this cap after six loads, after which
	 * getNextPage stops requesting.
	 */
	public static final int CONTENT_ITEM_MAX_SIZE = 60;
	/**
	 * Atlases with up to this many images open AtlasSeeActivity; larger ones open AtlasActivity.
	 */
	public static final int IMAGE_COUNT = 5;
	private AnimationDrawable switchDrawable;
	private ImageView switchImg;
	private View switchView;
	private RelativeLayout rl_blank_content;
	/**
	 * Only decides whether a response replaces the list (1) or is appended; the server request
	 * itself is driven by currentPublishTime.
	 */
	private int currentPage = 1;
	/**
	 * Paging cursor sent to the server; 0 asks for the newest items, and after each non-empty
	 * response it holds the publish time of the last item received.
	 */
	private long currentPublishTime = 0;
	private long moduleId;
	private BaseBusinessActivity baseActivity;
	/**
	 * Set by the comment-icon click and read later by updateTheCommentsCount, together with
	 * tv_comments_count.
	 */
	private String targetType, targetValue;
	private TextView tv_comments_count;
	private RegionContentViewListener contentViewListener;
	/**
	 * Value 2 means the caller asked for a clearing reload that shows the loading pane and later
	 * the list pane.
	 */
	private int myRefreshFlag = 2;
	/**
	 * Bumped on each getModelData call and captured by every new ContentActionListener. It is
	 * volatile because response callbacks compare against it from the request's callback path.
	 */
	private volatile int requestGeneration = 0;

	/**
	 * The flag is 1 after a first page was shown, and 2 after a later page, an empty result or a
	 * failed request.
	 */
	public interface RegionContentViewListener{
		public void OnLoadDataCompleted(int load_flag);
	}
	
	/**
	 * Every constructor ends in initWithContext, which builds the child views and adapter.
	 */
	public RegionContentView(Context context) {
		super(context);
		mContext = context;
		initWithContext(context);
	}

	public RegionContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}
	
	@SuppressLint("NewApi")
	public RegionContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	/**
	 * Inflates the container with no parent and adds it with full width and wrapped height. The
	 * list, loading pane and blank pane are looked up once here and reused by updateSwitchView.
	 */
	private void initWithContext(Context context) {
		mContext = context;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout containerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.region_content_layout, null);
		mContentListView = (MyListView) containerView.findViewById(R.id.lv_region_content);
		switchImg = (ImageView) containerView.findViewById(R.id.column_switch_img);
		switchView = containerView.findViewById(R.id.column_switch_layout);
		rl_blank_content = (RelativeLayout) containerView.findViewById(R.id.rl_blank_content);
		addView(containerView, lp);
		mContentListView.setOnScrollListener(this);
		mContentListView.setOnItemClickListener(this);
		mContentAdapter = new ContentAdapter();
		mContentListView.setAdapter(mContentAdapter);
	}

	public void setBaseActivity(BaseBusinessActivity baseActivity) {
		this.baseActivity = baseActivity;
	}
	
	/**
	 * Must follow a comment-icon click, which sets targetType, targetValue and the count TextView
	 * that the result listener writes to.
	 */
	public void updateTheCommentsCount(){
		new QryCommentPraiseNumAction(mContext, targetType, targetValue, new BookCommentsNumberActionListener()).start();
	}

	/**
	 * With refreshFlag 2 the list is emptied and the loading pane shown first; any other flag
	 * keeps old rows visible until the new first page replaces them. The generation is incremented
	 * before the request is built so the new listener captures the new value, and older in-flight
	 * successes are ignored.
	 */
	public void getModelData(long moduleId, int refreshFlag) {
		this.moduleId = moduleId;
		mContentListView.setFocusable(false);
		myRefreshFlag = refreshFlag;
		if(refreshFlag == 2){
			mContentItemList.clear();
			mContentAdapter.notifyDataSetChanged();
			updateSwitchView(0);
		}
		requestGeneration++;
		currentPage = 1;
		currentPublishTime = 0;
		getContentItemDatas();
	}
	
	public int getTotalItemCount() {
		return mTotalItemCount;
	}

	/**
	 * Requests only while fewer than 60 items are held, advancing the page so the result is
	 * appended. It doesn't check hasMore; callers read that through getHasMore.
	 */
	public void getNextPage(){
		if(mTotalItemCount < CONTENT_ITEM_MAX_SIZE){
			currentPage += 1;
			getContentItemDatas();
		}
	}
	
	public boolean isGotMaxSize() {
		return mTotalItemCount >= CONTENT_ITEM_MAX_SIZE; 
	}
	
	public boolean getHasMore() {
		return hasMore;
	}
	
	public void setRegionContentViewListener(RegionContentViewListener contentViewListener) {
		this.contentViewListener = contentViewListener;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Must run on the UI thread after the list has been replaced or extended. The list pane is
	 * switched in only when the load started with refresh flag 2, since only that case showed the
	 * loading pane.
	 */
	private void refreshUIData(){
		mTotalItemCount = mContentItemList.size();
		if(currentPage == 1){
			mContentAdapter.notifyDataSetChanged();
			if(myRefreshFlag == 2){
				updateSwitchView(1);
			}
			if(contentViewListener != null){
				contentViewListener.OnLoadDataCompleted(1);
			}
		}
		else{
			if(contentViewListener != null){
				contentViewListener.OnLoadDataCompleted(2);
			}
			mContentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Row positions index straight into mContentItemList, so the list and adapter must change
	 * together. Types 2, 3 and 4 do nothing here; multi-news rows navigate through their slot
	 * frames instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RegionContentItemBean contentItem = mContentItemList.get(position);
		String contentType = contentItem.getType();
		if(contentType.equalsIgnoreCase("1")){
			SingleNews singleNews = contentItem.getSingleNews();
			gotoImageTextActivity(singleNews.getHtmlUrl(), singleNews.getTitle(), singleNews.getModelContentDetailId() + "", singleNews.getCoverImageUrl(), singleNews.getShortDesc());
		}
		else if(contentType.equalsIgnoreCase("2")){
			
		}
		else if(contentType.equalsIgnoreCase("3")){
			
		}
		else if(contentType.equalsIgnoreCase("4")){
			
		}
		else if(contentType.equalsIgnoreCase("5")){
			gotoImageViewerActivity(position);
		}
		else if(contentType.equalsIgnoreCase("6")){
			SingleBook singleBook = contentItem.getSingleBook();
			BookInfo bookInfo = singleBook.getBookInfo();
			if(bookInfo != null){
				Intent intent = new Intent(mContext, NewBookDetailActivity.class);
				// The author is cleared only while the intent is sent; the bean in the list gets
				// it back afterwards.
				String author = bookInfo.getAuthor();
				bookInfo.setAuthor("");
				intent.putExtra("BookInfo", bookInfo);
				mContext.startActivity(intent);
				bookInfo.setAuthor(author);
			}
		}
	}
	
	/**
	 * All article-style entries open the same screen, with the comment target type fixed to "2"
	 * and the detail id as the target value.
	 */
	private void gotoImageTextActivity(String url, String title, String contentDetailId, String imageUrl, String shortIntro){
		Intent intent = new Intent(mContext, ImageTextActivity.class);
		intent.putExtra("req_url", url);
		intent.putExtra("title", title);
		intent.putExtra("image_url", imageUrl);
		intent.putExtra("banner_content", shortIntro);
		intent.putExtra("targetType", "2");
		intent.putExtra("targetValue", contentDetailId);
		mContext.startActivity(intent);
	}
	
	/**
	 * Chooses the viewer by image count: 0 shows a toast, 3 images open AtlasSeeActivity with
	 * image_count 3, and 8 images open AtlasActivity with the atlas title.
	 */
	private void gotoImageViewerActivity(int position){
		RegionContentItemBean contentItem = mContentItemList.get(position);
		ImageCollection imageSet = contentItem.getImageSet();
		int imgCounts = imageSet.getImageCollectionNum();
		if(imgCounts == 0){
			Toast.makeText(mContext, "图集已下架", Toast.LENGTH_SHORT).show();
		}
		else{
			Intent intent;
			if(imgCounts <= IMAGE_COUNT){
				intent = new Intent(mContext, AtlasSeeActivity.class);
				intent.putExtra("fromType", 0);
				intent.putExtra("image_count", imgCounts);
			}
			else{
				intent = new Intent(mContext, AtlasActivity.class);
				intent.putExtra("atlasName",imageSet.getTitle());
			}
			intent.putExtra("atlasId", imageSet.getImageCollectionId());
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Row types 1, 2, 5 and 6 each inflate a fresh layout on every call. The holder object only
	 * gathers that row's views while binding, and nothing is cached on convertView.
	 */
	private class ContentAdapter extends BaseAdapter{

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			RegionContentItemBean contentItem = mContentItemList.get(position);
			String contentType = contentItem.getType();
			if(contentType.equalsIgnoreCase("1")){
				itemView = LayoutInflater.from(mContext).inflate(R.layout.region_singleinfo_item, null);
				SingleinfoViewHolder singleInfo = new SingleinfoViewHolder();
				singleInfo.tv_info_title = (TextView) itemView.findViewById(R.id.tv_info_title);
				singleInfo.tv_info_from = (TextView) itemView.findViewById(R.id.tv_info_from);
				singleInfo.tv_item_introduce = (TextView) itemView.findViewById(R.id.tv_item_introduce);
				singleInfo.im_bigimage = (SmartImageView) itemView.findViewById(R.id.im_bigimage);
				singleInfo.im_leftimage = (SmartImageView) itemView.findViewById(R.id.im_leftimage);
				singleInfo.im_rightimage = (SmartImageView) itemView.findViewById(R.id.im_rightimage);
				singleInfo.tv_publishtime = (TextView) itemView.findViewById(R.id.tv_publishtime);
				singleInfo.tv_comments_count = (TextView) itemView.findViewById(R.id.tv_comments_count);
				singleInfo.im_comments = (ImageView) itemView.findViewById(R.id.im_comments);
				SingleNews singleNews = contentItem.getSingleNews();
				singleInfo.tv_info_title.setText(singleNews.getTitle());
				String fromSource = singleNews.getFromSource();
				if(Util.isEmpty(fromSource))
					singleInfo.tv_info_from.setVisibility(View.GONE);
				else
					singleInfo.tv_info_from.setText("来源：" + fromSource);
				
				if(Util.isEmpty(singleNews.getShortDesc()))
					singleInfo.tv_item_introduce.setVisibility(View.GONE);
				else
					singleInfo.tv_item_introduce.setText(singleNews.getShortDesc());
				// Layout type 1 hides all three images, 2 uses the big image, 3 the left small
				// image, and 4 the right small image, each with its own placeholder drawable.
				int layoutType = singleNews.getLayoutType();
				if(layoutType == 1){
					singleInfo.im_bigimage.setVisibility(View.GONE);
					singleInfo.im_leftimage.setVisibility(View.GONE);
					singleInfo.im_rightimage.setVisibility(View.GONE);
				}
				else if(layoutType == 2){
					singleInfo.im_bigimage.setImageUrl(singleNews.getCoverImageUrl(), R.drawable.bg_big_image);
					singleInfo.im_leftimage.setVisibility(View.GONE);
					singleInfo.im_rightimage.setVisibility(View.GONE);
				}
				else if(layoutType == 3){
					singleInfo.im_bigimage.setVisibility(View.GONE);
					singleInfo.im_leftimage.setImageUrl(singleNews.getCoverImageUrl(), R.drawable.bg_small_image);
					singleInfo.im_rightimage.setVisibility(View.GONE);
				}
				else if(layoutType == 4){
					singleInfo.im_bigimage.setVisibility(View.GONE);
					singleInfo.im_leftimage.setVisibility(View.GONE);
					singleInfo.im_rightimage.setImageUrl(singleNews.getCoverImageUrl(), R.drawable.bg_small_image);
				}
				singleInfo.tv_publishtime.setText(DateUtil.getRegionTime(contentItem.getPublishTime()));
				singleInfo.tv_comments_count.setText("" + singleNews.getCommentNum());
				// tag is "<targetType><REGION_SPLITOR><targetValue>"
				singleInfo.im_comments.setTag("2" + REGION_SPLITOR + singleNews.getModelContentDetailId());
				singleInfo.im_comments.setOnClickListener(commentsOnclickListener);
				// Stores the article URL on the whole row.
				itemView.setTag(singleNews.getHtmlUrl());
			}
			else if(contentType.equalsIgnoreCase("2")){
				itemView = LayoutInflater.from(mContext).inflate(R.layout.region_multiinfo_item, null);
				MultiinfoViewHolder multiInfo = new MultiinfoViewHolder();
				multiInfo.tv_biginfo_title = (TextView) itemView.findViewById(R.id.tv_biginfo_title);
				multiInfo.tv_smallinfo1 = (TextView) itemView.findViewById(R.id.tv_smallinfo1);
				multiInfo.tv_smallinfo2 = (TextView) itemView.findViewById(R.id.tv_smallinfo2);
				multiInfo.tv_smallinfo3 = (TextView) itemView.findViewById(R.id.tv_smallinfo3);
				multiInfo.tv_splitor1 = (TextView) itemView.findViewById(R.id.tv_splitor1);
				multiInfo.tv_splitor2 = (TextView) itemView.findViewById(R.id.tv_splitor2);
				multiInfo.tv_splitor3 = (TextView) itemView.findViewById(R.id.tv_splitor3);
				multiInfo.im_bigimage = (SmartImageView) itemView.findViewById(R.id.im_bigimage);
				multiInfo.im_smallimage1 = (SmartImageView) itemView.findViewById(R.id.im_smallimage1);
				multiInfo.im_smallimage2 = (SmartImageView) itemView.findViewById(R.id.im_smallimage2);
				multiInfo.im_smallimage3 = (SmartImageView) itemView.findViewById(R.id.im_smallimage3);
				multiInfo.fl_biginfo = itemView.findViewById(R.id.fl_biginfo);
				multiInfo.rl_smallinfo1 = itemView.findViewById(R.id.rl_smallinfo1);
				multiInfo.rl_smallinfo2 = itemView.findViewById(R.id.rl_smallinfo2);
				multiInfo.rl_smallinfo3 = itemView.findViewById(R.id.rl_smallinfo3);
				multiInfo.tv_publishtime = (TextView) itemView.findViewById(R.id.tv_publishtime);
				MultiNews multiNews = contentItem.getMutilNews();
				int count = multiNews.getNewsCount();
				// Fills slots 0 to count-1 in order; setMultiNewsContent has views for slots 0
				// through 3 only.
				for(int i=0;i<count;i++){
					setMultiNewsContent(position, i, multiInfo);
				}
				multiInfo.tv_publishtime.setText(DateUtil.getRegionTime(contentItem.getPublishTime()));
			}
			else if(contentType.equalsIgnoreCase("5")){
				itemView = LayoutInflater.from(mContext).inflate(R.layout.region_imageset_item, null);
				imagesetViewHolder imageset = new imagesetViewHolder();
				imageset.tv_imageset_title = (TextView) itemView.findViewById(R.id.tv_imageset_title);
				imageset.tv_imageset_introduce = (TextView) itemView.findViewById(R.id.tv_imageset_introduce);
				imageset.im_imageset_image3 = (SmartImageView) itemView.findViewById(R.id.im_imageset_image3);
				imageset.im_imageset_image2 = (SmartImageView) itemView.findViewById(R.id.im_imageset_image2);
				imageset.im_imageset_image1 = (SmartImageView) itemView.findViewById(R.id.im_imageset_image1);
				imageset.tv_publishtime = (TextView) itemView.findViewById(R.id.tv_publishtime);
				imageset.tv_comments_count = (TextView) itemView.findViewById(R.id.tv_comments_count);
				imageset.im_comments = (ImageView) itemView.findViewById(R.id.im_comments);
				imageset.fl_imageset = (FrameLayout) itemView.findViewById(R.id.fl_imageset);
				// The adapter position is stored in the tag so the click opens the viewer for this
				// row, using the same count rules as a row click.
				imageset.fl_imageset.setTag(position);
				imageset.fl_imageset.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Object objUrl = v.getTag();
						if (objUrl != null ){
							int pos = (Integer)objUrl;
							gotoImageViewerActivity(pos);
						}
					}
				});
				ImageCollection imageSet = contentItem.getImageSet();
				imageset.tv_imageset_title.setText(imageSet.getTitle());
				imageset.tv_imageset_introduce.setText(imageSet.getShortDesc());
				imageset.im_imageset_image1.setImageUrl(imageSet.getCoverImageUrl(), R.drawable.bg_big_image);
				imageset.tv_publishtime.setText(DateUtil.getRegionTime(contentItem.getPublishTime()));
				imageset.tv_comments_count.setText("" + imageSet.getCommentNum());
				// Image sets use comment target type "4" with the collection id.
				imageset.im_comments.setTag("4" + REGION_SPLITOR + imageSet.getImageCollectionId());
				imageset.im_comments.setOnClickListener(commentsOnclickListener);
			}
			else if(contentType.equalsIgnoreCase("6")){
				itemView = LayoutInflater.from(mContext).inflate(R.layout.region_singlebook_item, null);
				SingleBookViewHolder singlebook = new SingleBookViewHolder();
				singlebook.tv_book_title = (TextView) itemView.findViewById(R.id.tv_book_title);
				singlebook.tv_book_name = (TextView) itemView.findViewById(R.id.tv_book_name);
				singlebook.tv_book_author = (TextView) itemView.findViewById(R.id.tv_book_author);
				singlebook.tv_book_lookedcount = (TextView) itemView.findViewById(R.id.tv_book_lookedcount);
				singlebook.tv_book_introduce = (TextView) itemView.findViewById(R.id.tv_book_introduce);
				singlebook.im_book_cover = (SmartImageView) itemView.findViewById(R.id.im_book_cover);
				singlebook.tv_publishtime = (TextView) itemView.findViewById(R.id.tv_publishtime);
				singlebook.tv_comments_count = (TextView) itemView.findViewById(R.id.tv_comments_count);
				singlebook.im_comments = (ImageView) itemView.findViewById(R.id.im_comments);
				SingleBook singleBook = contentItem.getSingleBook();
				singlebook.tv_book_title.setText(singleBook.getTitle());
				BookInfo bookInfo = singleBook.getBookInfo();
				// Without book info the row keeps only its title.
				if(bookInfo != null){
					singlebook.tv_book_name.setText(bookInfo.getName());
					singlebook.tv_book_author.setText("作者: " + bookInfo.getAuthor());
					
					// The introduction falls back from the item's short description to the editor
					// recommendation and then to the book's short intro, taking the first that
					// Util.isEmpty does not reject.
					String introduce = singleBook.getShortDesc();
					if(Util.isEmpty(introduce)){
						introduce = bookInfo.getEditorRecommend();
						if(Util.isEmpty(introduce))
							introduce = bookInfo.getShortIntro();
					}
					singlebook.tv_book_introduce.setText(introduce);
					singlebook.im_book_cover.setImageUrl(bookInfo.getLogoUrl());
					singlebook.tv_publishtime.setText(DateUtil.getRegionTime(contentItem.getPublishTime()));
					singlebook.tv_comments_count.setText("" + singleBook.getCommentNum());
					// Books use comment target type "1" with the book id.
					singlebook.im_comments.setTag("1" + REGION_SPLITOR + bookInfo.getBookId());
					singlebook.im_comments.setOnClickListener(commentsOnclickListener);
				}
			}
			return itemView;
		}
		
	}
	
	/**
	 * Splits the tag at the separator, for example type "4" and the collection id for an image
	 * set. It remembers the count TextView from the icon's RelativeLayout parent so a later count
	 * refresh can update that row, then starts the comment list for result with request code 118.
	 */
	View.OnClickListener commentsOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object objTarget = v.getTag();
			if (objTarget != null ){
				String strTarget = (String)objTarget;
				int splitorPos = strTarget.indexOf(REGION_SPLITOR);
				targetType = strTarget.substring(0, splitorPos);
				targetValue = strTarget.substring(splitorPos+1);
				RelativeLayout parent = (RelativeLayout) v.getParent();
				tv_comments_count = (TextView) parent.findViewById(R.id.tv_comments_count);
				Intent intent = new Intent();
				intent.setClass(mContext,CommentListActivity.class);
				intent.putExtra("targetType", targetType);
				intent.putExtra("targetValue", targetValue);
				baseActivity.startActivityForResult(intent,118);
			}
		}
	};
	
	/**
	 * Slot 0 is the big entry with the big placeholder. Slots 1 to 3 are small entries that also
	 * show their separator. The frame is made visible and tagged with the row position and slot,
	 * joined by REGION_SPLITOR; for row 4, slot 2 the tag is "4", the separator, then "2".
	 */
	private void setMultiNewsContent(int position1,int position2,MultiinfoViewHolder multiInfo){
		RegionContentItemBean contentItem = mContentItemList.get(position1);
		MultiNews multiNews = contentItem.getMutilNews();
		TextView tv_title = null;
		TextView tv_splitor = null;
		SmartImageView im_image = null;
		View frame = null;
		if(position2 == 0){
			frame = multiInfo.fl_biginfo;
			tv_title = multiInfo.tv_biginfo_title;
			im_image = multiInfo.im_bigimage;
		}
		if(position2 == 1){
			tv_splitor = multiInfo.tv_splitor1;
			frame = multiInfo.rl_smallinfo1;
			tv_title = multiInfo.tv_smallinfo1;
			im_image = multiInfo.im_smallimage1;
		}
		if(position2 == 2){
			tv_splitor = multiInfo.tv_splitor2;
			frame = multiInfo.rl_smallinfo2;
			tv_title = multiInfo.tv_smallinfo2;
			im_image = multiInfo.im_smallimage2;
		}
		if(position2 == 3){
			tv_splitor = multiInfo.tv_splitor3;
			frame = multiInfo.rl_smallinfo3;
			tv_title = multiInfo.tv_smallinfo3;
			im_image = multiInfo.im_smallimage3;
		}
		
		int defaultImgRes;
		if(position2 != 0){
			tv_splitor.setVisibility(View.VISIBLE);
			defaultImgRes = R.drawable.bg_small_image;
		}
		else
			defaultImgRes = R.drawable.bg_big_image;
		
		frame.setVisibility(View.VISIBLE);
		frame.setOnClickListener(multiIfoOnclickListener);
		String tagSring = position1 + ""+ REGION_SPLITOR + position2;
		frame.setTag(tagSring);
		String contentType = multiNews.getNewsType(position2);
		if(contentType.equalsIgnoreCase("1")){
			SingleNews singleNews = (SingleNews)multiNews.getNewsObject(position2);
			String DesStr = singleNews.getTitle();
			tv_title.setText(DesStr);
			im_image.setImageUrl(singleNews.getCoverImageUrl(), defaultImgRes);
		}
		else if(contentType.equalsIgnoreCase("3")){
			AudioAndVideo audioNews = (AudioAndVideo)multiNews.getNewsObject(position2);
			String DesStr = audioNews.getTitle();
			tv_title.setText(DesStr);
			im_image.setImageUrl(audioNews.getCoverImageUrl(), defaultImgRes);
		}
		else if(contentType.equalsIgnoreCase("4")){
			AudioAndVideo videoNews = (AudioAndVideo)multiNews.getNewsObject(position2);
			String DesStr = videoNews.getTitle();
			tv_title.setText(DesStr);
			im_image.setImageUrl(videoNews.getCoverImageUrl(), defaultImgRes);
		}
		else if(contentType.equalsIgnoreCase("5")){
			ImageCollection imgsSet = (ImageCollection)multiNews.getNewsObject(position2);
			String DesStr = imgsSet.getTitle();
			tv_title.setText(DesStr);
			im_image.setImageUrl(imgsSet.getCoverImageUrl(), defaultImgRes);
		}
		else if(contentType.equalsIgnoreCase("6")){
			SingleBook singleBook = (SingleBook)multiNews.getNewsObject(position2);
			String DesStr = singleBook.getTitle();
			tv_title.setText(DesStr);
			// A book's image comes from its book info logo, or from the item's cover URL when that
			// logo is absent or empty.
			String url = "";
			BookInfo bookInfo = singleBook.getBookInfo();
			if(bookInfo != null)
				url = bookInfo.getLogoUrl();
			if(Util.isEmpty(url))
				url = singleBook.getCoverImageUrl();
			im_image.setImageUrl(url, defaultImgRes);
		}
	}
	
	/**
	 * Decodes the row and slot from the frame tag and looks the entry up again in the current
	 * list, so the tag must match the list the adapter last bound. Each nested type opens the same
	 * screen its stand-alone row would.
	 */
	View.OnClickListener multiIfoOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object objPositions = v.getTag();
			if (objPositions != null ){
				String positions = (String)objPositions;
				int splitorPos = positions.indexOf(REGION_SPLITOR);
				// Both halves are parsed with Integer.parseInt, so the tag has to be exactly the
				// form written by setMultiNewsContent.
				int position1 = Integer.parseInt(positions.substring(0, splitorPos));
				int position2 = Integer.parseInt(positions.substring(splitorPos+1));
				RegionContentItemBean contentItem = mContentItemList.get(position1);
				MultiNews multiNews = contentItem.getMutilNews();
				String contentType = multiNews.getNewsType(position2);
				if(contentType.equalsIgnoreCase("1")){
					SingleNews singleNews = (SingleNews)multiNews.getNewsObject(position2);
					gotoImageTextActivity(singleNews.getHtmlUrl(), singleNews.getTitle(), singleNews.getModelContentDetailId() + "", singleNews.getCoverImageUrl(), singleNews.getShortDesc());
				}
				else if(contentType.equalsIgnoreCase("3")){
					AudioAndVideo audioNews = (AudioAndVideo)multiNews.getNewsObject(position2);
					gotoImageTextActivity(audioNews.getHtmlUrl(), audioNews.getTitle(), audioNews.getModelContentDetailId() + "", audioNews.getCoverImageUrl(), audioNews.getShortDesc());
				}
				else if(contentType.equalsIgnoreCase("4")){
					AudioAndVideo videoNews = (AudioAndVideo)multiNews.getNewsObject(position2);
					gotoImageTextActivity(videoNews.getHtmlUrl(), videoNews.getTitle(), videoNews.getModelContentDetailId() + "", videoNews.getCoverImageUrl(), videoNews.getShortDesc());
				}
				else if(contentType.equalsIgnoreCase("5")){
					ImageCollection imageSet = (ImageCollection)multiNews.getNewsObject(position2);
					int imgCounts = imageSet.getImageCollectionNum();
					if(imgCounts == 0){
						Toast.makeText(mContext, "图集已下架", Toast.LENGTH_SHORT).show();
					}
					else{
						Intent intent;
						if(imgCounts <= IMAGE_COUNT){
							intent = new Intent(mContext, AtlasSeeActivity.class);
							intent.putExtra("fromType", 0);
							intent.putExtra("image_count", imgCounts);
						}
						else{
							intent = new Intent(mContext, AtlasActivity.class);
							intent.putExtra("atlasName",imageSet.getTitle());
						}
						intent.putExtra("atlasId", imageSet.getImageCollectionId());
						mContext.startActivity(intent);
					}
				}
				else if(contentType.equalsIgnoreCase("6")){
					SingleBook singleBook = (SingleBook)multiNews.getNewsObject(position2);
					BookInfo bookInfo = singleBook.getBookInfo();
					if(bookInfo != null){
						Intent intent = new Intent(mContext, NewBookDetailActivity.class);
						// Same author change as the row click for single books, undone after the send.
						String author = bookInfo.getAuthor();
						bookInfo.setAuthor("");
						intent.putExtra("BookInfo", bookInfo);
						mContext.startActivity(intent);
						bookInfo.setAuthor(author);
					}
				}

			}
		}
	};
	
	/**
	 * Holds the views of the big slot and the three small slots of a multi-news row, in slot
	 * order.
	 */
	private class MultiinfoViewHolder{
		TextView tv_biginfo_title;
		TextView tv_smallinfo1;
		TextView tv_smallinfo2;
		TextView tv_smallinfo3;
		TextView tv_splitor1;
		TextView tv_splitor2;
		TextView tv_splitor3;
		SmartImageView im_bigimage;
		SmartImageView im_smallimage1;
		SmartImageView im_smallimage2;
		SmartImageView im_smallimage3;
		View fl_biginfo;
		View rl_smallinfo1;
		View rl_smallinfo2;
		View rl_smallinfo3;
		TextView tv_publishtime;
	}
	
	private class SingleinfoViewHolder{
		TextView tv_info_title;
		TextView tv_info_from;
		TextView tv_item_introduce;
		SmartImageView im_bigimage;
		SmartImageView im_leftimage;
		SmartImageView im_rightimage;
		TextView tv_publishtime;
		TextView tv_comments_count;
		ImageView im_comments;
	}
	
	private class SingleBookViewHolder{
		TextView tv_book_title;
		TextView tv_book_name;
		TextView tv_book_author;
		TextView tv_book_lookedcount;
		TextView tv_book_introduce;
		SmartImageView im_book_cover;
		TextView tv_publishtime;
		TextView tv_comments_count;
		ImageView im_comments;
	}
	
	private class imagesetViewHolder{
		TextView tv_imageset_title;
		TextView tv_imageset_introduce;
		SmartImageView im_imageset_image3;
		SmartImageView im_imageset_image2;
		SmartImageView im_imageset_image1;
		TextView tv_publishtime;
		TextView tv_comments_count;
		ImageView im_comments;
		FrameLayout fl_imageset;
	}

	/**
	 * Builds a new request and listener each time, so the listener captures the current generation
	 * and the request reads the current moduleId and cursor.
	 */
	private void getContentItemDatas() {
		RegionContentAction contentAction = new RegionContentAction(mContext, new ContentActionListener());
		contentAction.start();
	}
	
	private void getFakeContentItemDatas() {
		for (int i = 0; i < PAGESIZE; i++) {
			mContentItemList.add(RegionContentItemBean.generateContentItem());
		}
	}

	/**
	 * Success and error results are posted to the activity's UI handler before views or the list
	 * are touched.
	 */
	private class ContentActionListener extends BaseAction{
		/**
		 * Captured at construction, which happens inside getContentItemDatas, after getModelData
		 * has bumped the counter.
		 */
		private final int generation = requestGeneration;

		@Override
		public void OK(Object obj) {
			if(generation != requestGeneration)
				return;
			List<RegionContentItemBean> contentItems = (List<RegionContentItemBean>) obj;
			// Counts what the server sent before audio and video items are removed, because
			// hasMore is based on that count.
			int receivedCount = contentItems == null ? 0 : contentItems.size();
			removeAudioAndVideo(contentItems);
			// An empty result, either from the server or after filtering, stops paging. It shows
			// the blank pane only when it is the first page.
			if(contentItems == null || contentItems.size() == 0){
				hasMore = false;
				baseActivity.getUIHandler().post(new Runnable() {
					@Override
					public void run() {
						if(contentViewListener != null){
							contentViewListener.OnLoadDataCompleted(2);
						}
						if(currentPage == 1)
							updateSwitchView(2);
					}
				});
			}
			else{
				// hasMore is judged on the count the server returned, before filtering. For
				// example, 10 items with 2 audio entries still count as a full page.
				if(receivedCount >= PAGESIZE)
					hasMore = true;
				else
					hasMore = false;
				
				// The cursor is moved to the last remaining item's publish time right away, so the
				// next getNextPage request continues after it.
				int lastIndex = contentItems.size() - 1;
				RegionContentItemBean lastItem = contentItems.get(lastIndex);
				currentPublishTime = lastItem.getPublishTime();
				final List<RegionContentItemBean> items = contentItems;
				
				// 列表只在UI线程修改，随后立即通知适配器
				baseActivity.getUIHandler().post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the UI thread because getModelData may have run between
						// the response and this post.
						if(generation != requestGeneration)
							return;
						if(currentPage == 1){
							mContentItemList = items;
						}
						else{
							mContentItemList.addAll(items);
						}
						refreshUIData();
					}
				});
			}
		}

		/**
		 * Reports completion with flag 2 and switches to the failure pane, stopping the loading
		 * animation if it is running.
		 */
		@Override
		public void onError() {
			super.onError();
			baseActivity.getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					if(contentViewListener != null){
						contentViewListener.OnLoadDataCompleted(2);
					}
					updateSwitchView(-1);
				}
			});
		}
	
	}
	
	
	/**
	 * Posts to qryModuleContentList.do with the module, cursor and page length. The response text
	 * is parsed as JSON.
	 */
	private class RegionContentAction extends AbstractHttpPostDracom {

		public RegionContentAction(Context context, ActionListener actionListener) {
			super(context, "qryModuleContentList.do", actionListener);
		}
		
		@Override
		public void getParameter(HashMap<String, String> parameter_map) {
			parameter_map.put("account", Const.phone_number);
			parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
			parameter_map.put("moduleId", moduleId+"");
			parameter_map.put("currentPublishTime", currentPublishTime+"");
			parameter_map.put("length", PAGESIZE+"");
			parameter_map.put("timeStamp", timeStamp + "");
			// The same values, in this fixed order together with a constant string and the
			// timestamp, are concatenated and passed to the inherited cid method. Any change to
			// the parameter values must be mirrored here.
			String encodeStr = Const.phone_number + "1android_1.0.9" + timeStamp+AppConfig.getEnterpriseId()+moduleId+currentPublishTime+PAGESIZE;
			parameter_map.put("cid", cid(encodeStr));
		}

		@Override
		public void doResponseXml(String xml) {
			println(xml);
			try {
				JSONObject jsonObject = new JSONObject(xml);
				int result = jsonObject.getInt("resultCode");
				if (result == 1000 ) {
					JSONObject contentJsonObject = new JSONObject(jsonObject.getString("returnObject"));
					Gson gson = new Gson();
					String contentStr = contentJsonObject.getString("modelContentList");
					List<RegionContentItemBean> contentItems = gson.fromJson(contentStr, new TypeToken<List<RegionContentItemBean>>() {}.getType());
					listener.OK(contentItems);
				} 
				else {
					listener.ERROR(result, ResultCode.getResultText(result));
				}
			} catch (Exception e) {
				e.printStackTrace();
				listener.ERROR(-1, "系统错误");
			}
		}

		@Override
		protected void doRequestHeader(HashMap<String, String> header_map) {
		}

		@Override
		public void dispose() {
		}
	}
	
	/**
	 * Writes the fetched comment count into the TextView remembered by the last comment-icon
	 * click.
	 */
	private class BookCommentsNumberActionListener extends BaseAction{

		@Override
		public void OK(Object obj) {
			final NumberInfo numbers = (NumberInfo) obj;
			final int commentsCount = numbers.commentNum; 
			baseActivity.getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					tv_comments_count.setText("" + commentsCount);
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
	 * Switches between the loading pane (0), the list (1), the failure image (-1) and the blank
	 * pane (2); other values change nothing. The animation started by 0 is kept in switchDrawable
	 * so that -1 can stop it.
	 */
	private void updateSwitchView(int flag) {
		switch (flag) {
		case 0:// 正常加载网络数据
			switchView.setVisibility(View.VISIBLE);
			mContentListView.setVisibility(View.GONE);
			rl_blank_content.setVisibility(View.GONE);
			switchImg.setBackgroundResource(R.anim.home_progress);
			switchDrawable = (AnimationDrawable) switchImg.getBackground();
			switchDrawable.start();
			break;
		case 1:// 正常布局
			switchView.setVisibility(View.GONE);
			rl_blank_content.setVisibility(View.GONE);
			mContentListView.setVisibility(View.VISIBLE);
			break;
		case -1:// 加载失败布局
			switchView.setVisibility(View.VISIBLE);
			rl_blank_content.setVisibility(View.GONE);
			mContentListView.setVisibility(View.GONE);
			if (switchDrawable != null && switchDrawable.isRunning())
				switchDrawable.stop();
			switchImg.setBackgroundResource(R.drawable.home_loading_fail);
			break;
		case 2:// 查询无结果
			switchView.setVisibility(View.GONE);
			rl_blank_content.setVisibility(View.VISIBLE);
			mContentListView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Removes type "3" and "4" entries in place and steps the index back after each removal so the
	 * shifted element is checked. For [1, 3, 4, 5]: at i=1 the 3 is removed, i returns to 1 and
	 * finds 4, removes it, and [1, 5] remains.
	 */
	private void removeAudioAndVideo(List<RegionContentItemBean> contentItems){
		if(contentItems!=null && contentItems.size()!=0){
			for(int i=0;i<contentItems.size();i++){
				RegionContentItemBean contentItem = contentItems.get(i);
				String type = contentItem.getType();
				if(type.equalsIgnoreCase("3") || type.equalsIgnoreCase("4")){
					contentItems.remove(contentItem);
					i--;
				}
			}
		}
	}
	
	/**
	 * Reads the live list, unlike getTotalItemCount, and returns 0 for a null or empty list.
	 */
	public int getDataSize(){
		if(mContentItemList == null || mContentItemList.isEmpty())
			return 0;
		return mContentItemList.size();
	}
}
