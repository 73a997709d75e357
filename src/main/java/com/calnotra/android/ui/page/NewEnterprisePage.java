/*
 * Shows the enterprise-zone page: a looping banner carousel above a module selector and a paged
 * content list, all inside a pull-to-refresh scroll view. Each enter() may show a one-time guide,
 * then starts a banner query if the network is up and none is pending. Its callback pads the list
 * with wrap-around copies, feeds the pager and swaps the loading view for content. Picking a
 * module stores its id and loads its data. A header pull reloads that module, and a footer pull
 * asks the content view for the next page. getInstance keeps one page per activity, and its views
 * are built once.
 */
package com.calnotra.android.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.calnotra.android.activity.HealthInfoActivity;
import com.calnotra.android.bean.BannerInfo;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.BannerOnClickListener;
import com.calnotra.android.ui.customview.QYViewPager;
import com.calnotra.android.ui.customview.ViewPagerAdapter;
import com.calnotra.android.ui.dialog.GuideDialog;
import com.calnotra.android.ui.dialog.NoNetDialog;
import com.calnotra.android.ui.widget.RegionContentView;
import com.calnotra.android.ui.widget.RegionModelView;
import com.calnotra.android.ui.widget.refresh.PullToRefreshScrollView;
import com.calnotra.android.ui.widget.refresh.PullToRefreshUtil;
import com.calnotra.android.ui.widget.refresh.base.PullToRefreshBase;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.QryEnterpriseZoneBannerAction;
import com.tgx.tina.android.ipc.framework.IUIPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.geometerplus.android.util.QyreaderPerferencesUtil;

/**
 * 企业专区Page
 */
public class NewEnterprisePage extends AbstractUIPage<HealthInfoActivity> implements View.OnClickListener, RegionModelView.OnModuleSelectedListener {
	// 双击标题的最大间隔（毫秒）
	private final int defalultValue = 500;
	/**
	 * Carried over between enter() calls along with the other fields, because getInstance hands
	 * back one shared page per activity.
	 */
	private LinearLayout ll_newenterprise_contentview;
	private RegionContentView contentItemView;
	private RegionModelView modelView;
	private PullToRefreshScrollView contentView;
	private ImageView gotoTopImg;
	private TextView tvTitle;
	private Button ivPersion;
	private View titleView; // title头,用于双击滚到顶部

	// banner
	private QYViewPager vpPager;
	private ViewGroup vgPoints; // points viewgroup
	/**
	 * Static, so it is shared by every instance. The global-layout listener fills it only while it
	 * is null, so it keeps the first pager area measured in the process.
	 */
	private static Rect ViewPagerRect;// 轮播图所在区域
	/**
	 * Holds the server list padded with copies for looping: for [A,B,C] it becomes [C,A,B,C,A], so
	 * positions 0 and size-1 are copies and the real banners sit at 1..size-2.
	 */
	private List<BannerInfo> banners;
	private HashMap<Integer, View> views; // pager views
	private ViewPagerAdapter pagerAdapter;

	// loading view
	private View loadingView;
	private ImageView loadingImg;
	private AnimationDrawable animationDrawable;

	/**
	 * -1 means no module has been selected yet; refresh() and notifyView(112) skip loading while
	 * it stays -1.
	 */
	private long currentModelId = -1;
	/**
	 * When true, enter() skips the loading spinner so a re-entered page keeps showing its content.
	 * dispose() and a failed request set it back to false.
	 */
	private boolean isLastSuccess = false;
	/**
	 * clickCount and preClickTime hold the state titleDoubleClick uses to pair two taps on the
	 * title.
	 */
	private int clickCount;
	private long preClickTime;
	private static NewEnterprisePage instance;

	/**
	 * Non-null while a banner request is in flight. enter() starts a new one only when it is null,
	 * and both callbacks clear it.
	 */
	private QryEnterpriseZoneBannerAction bannerAction;

	private QyreaderPerferencesUtil util;
	private boolean showHelp;
	private GuideDialog dialog;

	public NewEnterprisePage(HealthInfoActivity activity) {
		super(activity);
	}

	/**
	 * Keeps one page per activity. A later call from the same activity only rebinds it, so the
	 * views and data built earlier are reused; another activity gets a new page.
	 */
	public static NewEnterprisePage getInstance(HealthInfoActivity bActivity) {
		// Compared by identity: a different activity object, even of the same class, gets a fresh
		// page with no views built.
		if (instance == null || instance.bActivity != bActivity) {
			instance = new NewEnterprisePage(bActivity);
		} else {
			instance.setActivity(bActivity);
		}
		return instance;
	}

	@Override
	public <E extends Activity> View createView(E activity, int flag) {
		// Returning the cached view means initView, setListener and initGuide run only once per
		// page instance.
		if (curMyView != null) {
			return curMyView;
		}
		curMyView = bActivity.getLayoutInflater().inflate(R.layout.new_enterprise, null);
		initView();
		setListener();
		initGuide();
		return curMyView;

	}

	@SuppressLint("UseSparseArrays")
	void initView() {
		banners = new ArrayList<BannerInfo>();
		views = new HashMap<Integer, View>();
		tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
		tvTitle.setText(bActivity.getResources().getString(R.string.fragment_home_health_info));
		ivPersion = (Button) curMyView.findViewById(R.id.common_header_persion);
		ivPersion.setVisibility(View.GONE);
		ll_newenterprise_contentview = (LinearLayout) curMyView
				.findViewById(R.id.ll_newenterprise_contentview);
		loadingView = curMyView.findViewById(R.id.common_loading_layout);
		loadingImg = (ImageView) curMyView.findViewById(R.id.common_loading_img);
		titleView = curMyView.findViewById(R.id.common_title_layout);
		gotoTopImg = (ImageView) curMyView.findViewById(R.id.new_enterprise_goto_top);
		contentView = (PullToRefreshScrollView) curMyView.findViewById(R.id.new_enterprise_view);
		PullToRefreshUtil.initLabel(context, contentView);
		// header view
		vpPager = (QYViewPager) curMyView.findViewById(R.id.enterprise_head_pager);
		vgPoints = (ViewGroup) curMyView.findViewById(R.id.enterprise_head_points);
		ViewTreeObserver observer = vpPager.getViewTreeObserver();
		// The listener stays registered and fires on every layout pass, but only the first pass
		// with a null rect records anything.
		ViewTreeObserver.OnGlobalLayoutListener global = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (ViewPagerRect == null) {
					ViewPagerRect = new Rect();
					vpPager.getGlobalVisibleRect(ViewPagerRect);
				}
			}
		};
		observer.addOnGlobalLayoutListener(global);
		// base content view
		modelView = new RegionModelView(context);
		modelView.setOnModuleSelectedListener(this);
		modelView.setBaseActivity(bActivity);
		// Cleared before the two views below are added, so the container holds exactly the module
		// selector followed by the content list.
		ll_newenterprise_contentview.removeAllViews();

		contentItemView = new RegionContentView(context);
		contentItemView.setBaseActivity(bActivity);
		contentItemView.setRegionContentViewListener(new RegionContentView.RegionContentViewListener() {

			@Override
			public void OnLoadDataCompleted(int flag) {
				// Re-enables module switching, which a header pull turns off. Flag 1 comes from
				// refresh loads and flag 2 from module selection; both end the pull indicator.
				modelView.setCanSwitchModule(true);
				if (flag == 1) {
					contentView.onRefreshComplete();
				} else if (flag == 2) {
					contentView.onRefreshComplete();
				}

			}
		});
		ll_newenterprise_contentview.addView(modelView);
		ll_newenterprise_contentview.addView(contentItemView);
		modelView.getModules();

	}

	void setListener() {
		ivPersion.setOnClickListener(this);
		gotoTopImg.setOnClickListener(this);
		titleView.setOnClickListener(this);
		vpPager.setOnPageChangeListener(new PagerChangeListener());
		// Must run after initView, since the adapter is built on the views map that initView
		// allocates.
		pagerAdapter = new ViewPagerAdapter(bActivity, views, new BannerClick());
		vpPager.setAdapter(pagerAdapter);
		contentView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A header pull blocks module switching until OnLoadDataCompleted re-enables it; a
				// footer pull goes to loadMore instead.
				if (contentView.isHeaderShown()) {
					modelView.setCanSwitchModule(false);
					refresh();
				} else if (contentView.isFooterShown()) {
					loadMore();
				}

			}
		});
	}

	private void refresh() {
		if (currentModelId != -1) {
			contentItemView.getModelData(currentModelId, 1);
		} else {
			// With no module selected there is nothing to reload, so the pull indicator is ended
			// at once.
			contentView.onRefreshComplete();
		}
	}

	private void loadMore() {
		// Only the has-more branch returns before onRefreshComplete. Every other branch sets a
		// footer label and ends the pull here.
		if (contentItemView.getDataSize() == 0) {
			PullToRefreshUtil.setLoadLabel(contentView, "没有更多数据了");
		} else if (contentItemView.getHasMore()) {
			contentItemView.getNextPage();
			return;
		} else if (contentItemView.isGotMaxSize()) {
			PullToRefreshUtil.setLoadLabel(contentView, "已经达到了最大条数");
		} else {
			PullToRefreshUtil.setLoadLabel(contentView, "没有更多数据了");
		}
		contentView.onRefreshComplete();
	}

	private class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int i) {
			// 首尾为循环用的副本页，滑到时跳回对应的真实页
			int pageIndex = i;
			// With [C,A,B,C,A] (size 5), selecting 0 jumps to 3 (the real C) and selecting 4 jumps
			// to 1 (the real A). The jump is made without animation, so the wrap is not visible.
			if (i == 0) {
				pageIndex = banners.size() - 2;
			} else if (i == (banners.size() - 1)) {
				pageIndex = 1;
			}
			if (i != pageIndex) {
				vpPager.setCurrentItem(pageIndex, false);
			}
			setViewPoint();
			// Each page change, manual or automatic, restarts the 3-second countdown.
			startScroll();
		}
	}

	private class BannerClick implements BannerOnClickListener {

		@Override
		public void click(BannerInfo info) {
			clickBanner(info);
		}

	}

	void initBannerView() {
		if (banners.size() == 0) {
			return;
		}

		vgPoints.removeAllViews();
		// Adds one dot per real banner (size minus the two copies). An unpadded single-banner list
		// gives size-2 = -1, so no dots are added.
		for (int i = 0; i < banners.size() - 2; i++) {
			View view = bActivity.getLayoutInflater().inflate(R.layout.banner_grid_item, null);
			vgPoints.addView(view);
		}
		// Position 1 is the first real banner, just after the leading copy.
		vpPager.setCurrentItem(1);
		setViewPoint();
		pagerAdapter.notifyDataSetChanged();
		startScroll();
	}

	Runnable action = new Runnable() {

		@Override
		public void run() {
			int currentItem = vpPager.getCurrentItem();
			currentItem++;
			// Wraps to 0 past the end. With a padded list, reaching the trailing copy already
			// makes onPageSelected jump back to 1.
			if (currentItem >= pagerAdapter.getCount()) {
				currentItem = 0;
			}
			vpPager.setCurrentItem(currentItem);
		}
	};

	private void startScroll() {
		// With fewer than two banners nothing auto-scrolls. Removing the callback first keeps at
		// most one pending advance.
		if (banners.size() > 1) {
			vpPager.removeCallbacks(action);
			vpPager.postDelayed(action, 3000);
		}
	}

	@Override
	public void dispose() {
		// Resetting this makes the next enter() show the loading spinner again.
		isLastSuccess = false;
		if (banners != null) {
			banners.removeAll(banners);
		}
		super.dispose();
		if ((vpPager != null) && (action != null)) {
			vpPager.removeCallbacks(action);
		}
	}

	private void setViewPoint() {
		for (int i = 0; i < vgPoints.getChildCount(); i++) {
			ImageView img = (ImageView) vgPoints.getChildAt(i).findViewById(
					R.id.banner_grid_item_image);
			// Dot i is lit when the pager is at i+1; for example, pager position 1 lights dot 0. A
			// copy position would light no dot, but onPageSelected jumps off copies before calling
			// this.
			if (i == vpPager.getCurrentItem() - 1) {
				img.setBackgroundResource(R.drawable.banner_grid_cur);
			} else {
				img.setBackgroundResource(R.drawable.banner_grid);
			}
		}
	}

	private void clickBanner(BannerInfo info) {
		// Type 3 opens book details for the banner's books and type 4 opens a web view. Any other
		// type does nothing.
		switch (info.getType()) {
		case 3:
			Log.d("NewEnterprisePage", "TYPE_BOOKSURL");
			bActivity.goBookDetailActivity(info.getBooks());
			break;
		case 4:
			Log.d("NewEnterprisePage", "TYPE_URL");
			bActivity.goWebViewActivity(info);
			break;
		default:
			break;
		}
	}

	@Override
	public int enter(IUIPage<?> prePage) {
		showGuide();// 显示指南用到
		// Without a network, only the no-network dialog appears, and the loading state is left as
		// it was.
		if (NetworkUtil.isNetAvailable(bActivity)) {
			if (!isLastSuccess) {
				updateLoadingView(0);
			}
			if (null == bannerAction) {
				bannerAction = new QryEnterpriseZoneBannerAction(bActivity, new GetBannerAction());

				bannerAction.start();

			}
		} else {
			new NoNetDialog(bActivity).show();
		}
		return 0;
	}

	@Override
	public int leave(IUIPage<?> nextPage) {
		return 0;
	}

	@Override
	public void notifyView(int cmd, Bundle bundle) {
		switch (cmd) {
		case 112:
			// Command 112 reloads the current module with the same flag as a header pull. Command
			// 118 only refreshes comment counts.
			if (currentModelId != -1) {
				contentItemView.getModelData(currentModelId, 1);
			}
			break;
		case 118:
			contentItemView.updateTheCommentsCount();
			break;
		default:
			break;
		}

	}

	@Override
	public void setStatus(int status) {

	}

	@Override
	public View updateView(int toStatus, ITaskResult data) {
		return null;
	}

	@Override
	public void moduleSelected(long id) {
		currentModelId = id;
		// Resets the footer label that loadMore may have changed before loading the new module
		// with flag 2.
		PullToRefreshUtil.initLabel(context, contentView);
		contentItemView.getModelData(id, 2);
	}

	private class GetBannerAction extends BaseAction {

		@Override
		public void OK(Object obj) {
			@SuppressWarnings("unchecked")
			List<BannerInfo> temp = (List<BannerInfo>) obj;
			banners.clear();
			// A list of zero or one banner is used as-is, with no wrap-around copies. Longer lists
			// get the last item prepended and the first appended.
			if (temp.size() <= 1) {
				banners = temp;
			} else {
				banners.add(temp.get(temp.size() - 1));
				banners.addAll(temp);
				banners.add(temp.get(0));
			}
			System.out.println("企业专区banner obj:"+banners.toString());
			// View updates are posted to the activity's UI handler. The pager is fed only when
			// there is at least one banner, but the content is shown and scrolled to the top
			// either way.
			bActivity.getUIHandler().post(new Runnable() {
				public void run() {

					if (banners.size() > 0) {

						pagerAdapter.setData(banners);
						initBannerView();
					}
					updateLoadingView(1);
					gotoTop();
				}
			});
			// Clearing the request lets the next enter() start a new one, and the success flag
			// stops later entries from showing the spinner.
			bannerAction = null;
			isLastSuccess = true;
		}

		@Override
		protected void onError() {
			super.onError();
			bActivity.getUIHandler().post(new Runnable() {

				@Override
				public void run() {
					// -1 swaps the spinner for the failure image and keeps the content hidden.
					updateLoadingView(-1);

				}
			});
			bannerAction = null;
			isLastSuccess = false;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_layout:
			titleDoubleClick();
			break;
		case R.id.common_header_persion:
			bActivity.goPersonalActivity();
			break;
		case R.id.new_enterprise_goto_top:
			gotoTop();
			break;
		default:
			break;
		}
	}

	private void titleDoubleClick() {
		// The first tap records the time. The second scrolls to the top if it comes within 500 ms,
		// then resets either way. Taps at 1000 and 1300 ms (300 apart) scroll; taps at 1000 and
		// 1700 only reset, so the next tap starts a new pair.
		if (clickCount == 0) {
			preClickTime = System.currentTimeMillis();
			clickCount++;
		} else if (clickCount == 1) {
			if ((System.currentTimeMillis() - preClickTime) < defalultValue) {
				gotoTop();
			}
			clickCount = 0;
			preClickTime = 0;
		} else {
			clickCount = 0;
			preClickTime = 0;
		}
	}

	// -1: 加载失败, 0: 加载中, 1: 显示内容
	private void updateLoadingView(int flag) {
		// Case 0 sets the animation resource as the image background and starts it. Case -1 stops
		// that animation before showing the failure image. Case 1 only swaps visibility.
		switch (flag) {
		case -1:
			loadingView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			loadingImg.setBackgroundResource(R.drawable.home_loading_fail);
			break;
		case 0:
			loadingView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			loadingImg.setBackgroundResource(R.anim.home_progress);
			animationDrawable = (AnimationDrawable) loadingImg.getBackground();
			animationDrawable.start();
			break;
		case 1:
			loadingView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void gotoTop() {
		// Posting defers the scroll until pending layout work, such as newly set banner or module
		// data, has been queued first.
		contentItemView.post(new Runnable() {

			@Override
			public void run() {
				((ScrollView) contentView.getRefreshableView()).scrollTo(0, 0);
			}
		});
	}

	private void initGuide() {
		util = QyreaderPerferencesUtil.getInstance(bActivity, "QYSW");
		// The guide dialog is built once along with the view; showGuide decides on each enter()
		// whether to show it.
		dialog = new GuideDialog(bActivity, R.layout.enterprise_page_firstin);
	}

	/**
	 * 展示指南
	 */
	private void showGuide() {
		// The preference is cleared right after the first showing, even if the dialog was missing
		// or already visible, so the guide appears at most once.
		showHelp = util.getShowEnterpriseHelp();
		if (showHelp) {
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
			util.setShowEnterpriseHelp(false);
		}
	}

	@Override
	public void onError(String error) {
	}

}
