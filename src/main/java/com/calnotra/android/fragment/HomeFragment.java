/*
 * Runs the home screen: nine service tiles open their own activities or a web page, and a banner
 * carousel sits above them. onCreateView wires the tiles and pager and starts one banner request;
 * GetBannerAction pads the result with a copy of the last banner at the front and the first at the
 * end, then posts it to the adapter and builds one dot per real banner. PagerChangeListener
 * quietly jumps from either copy to the matching real page, so swiping feels endless. After each
 * page change, the dots are refreshed and the next auto-advance is rescheduled for three seconds
 * later.
 */
package com.calnotra.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.calnotra.android.activity.AirportVipActivity;
import com.calnotra.android.activity.HappySportsActivity;
import com.calnotra.android.activity.HealthManageActivity;
import com.calnotra.android.activity.HuiLifeActivity;
import com.calnotra.android.activity.MainActivity;
import com.calnotra.android.activity.ReadingPartyActivity;
import com.calnotra.android.activity.SosHelpActivity;
import com.calnotra.android.activity.WebViewActivity;
import com.calnotra.android.bean.BannerInfo;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.BannerOnClickListener;
import com.calnotra.android.ui.customview.QYViewPager;
import com.calnotra.android.ui.customview.ViewPagerAdapter;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.QrySpecialInfoListAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final static String TAG = "HomeFragment";
	private MainActivity context;
	private QrySpecialInfoListAction bannerAction = null;

	private List<BannerInfo> banners;
	private QYViewPager vpPager;
	private ViewGroup vgPoints;
	private ViewPagerAdapter pagerAdapter;
	private HashMap<Integer, View> views;
    private View[] iv = new View[9];

	/**
	 * Static, so every HomeFragment instance shares it; it is filled once, at the pager's first
	 * global layout, and never updated after that.
	 */
	private static Rect ViewPagerRect;

	public HomeFragment(Context context) {
		this.context = (MainActivity) context;
	}

	public HomeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) {
			context = (MainActivity) getActivity();
		}
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// 健康管理器
		iv[0]=view.findViewById(R.id.rl_health_manage);
		// 畅游机场
		iv[1]=view.findViewById(R.id.rl_airport);
		// SOS呼救
		iv[2]=view.findViewById(R.id.rl_sos);
		// 全球礼遇
		iv[3]=view.findViewById(R.id.rl_vip);
		// 阅读派对
		iv[4]=view.findViewById(R.id.rl_reading_party);
		// 生活馆
		iv[5]=view.findViewById(R.id.rl_hui_life);
		// 出国自驾
		iv[6]=view.findViewById(R.id.rl_abroad);
		// 保险服务
		iv[7]=view.findViewById(R.id.rl_insurance);
		// 快乐运动
		iv[8]=view.findViewById(R.id.rl_happy_sports);
		// Each of the nine ids must exist in fragment_home, or setOnClickListener throws on a null
		// view.
		for (int i = 0; i < iv.length; i++) {
			iv[i].setOnClickListener(this);
		}

		banners = new ArrayList<BannerInfo>();
		views = new HashMap<Integer, View>();

		vpPager = (QYViewPager) view.findViewById(R.id.boutique_head_pager);
		vgPoints = (ViewGroup) view.findViewById(R.id.boutique_head_points);
		ViewTreeObserver observer = vpPager.getViewTreeObserver();
		ViewTreeObserver.OnGlobalLayoutListener global = new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				if (ViewPagerRect == null) {
					ViewPagerRect = new Rect();
					vpPager.getGlobalVisibleRect(ViewPagerRect);
				}
			}
		};
		observer.addOnGlobalLayoutListener(global);
		vpPager.setOnPageChangeListener(new PagerChangeListener());
		pagerAdapter = new ViewPagerAdapter(context, views, new BannerClick());
		vpPager.setAdapter(pagerAdapter);
		
		// 请求banner数据
		if (bannerAction == null) {
			bannerAction = new QrySpecialInfoListAction(context,
					new GetBannerAction());
			bannerAction.start();
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 畅游机场
		case R.id.rl_airport:
			intent = new Intent(context, AirportVipActivity.class);
			break;
		// 健康管理器
		case R.id.rl_health_manage:
		    intent = new Intent(context, HealthManageActivity.class);
			break;
		// SOS呼救
		case R.id.rl_sos:
			intent = new Intent(context, SosHelpActivity.class);
			break;
		// 全球礼遇
		case R.id.rl_vip:
		    intent = new Intent(context, WebViewActivity.class);
    		intent.putExtra("title", "全球礼遇");
            intent.putExtra("req_url", "http://203.0.113.10/qyyd/app/10000038/wap/wap2/qqly.html");
            break;
		// 阅读派对
		case R.id.rl_reading_party:
		    intent = new Intent(context, ReadingPartyActivity.class);
			break;
		// 生活馆
		case R.id.rl_hui_life:
		    intent = new Intent(context, HuiLifeActivity.class);
			break;
		// 出国自驾
		case R.id.rl_abroad:
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", "出国自驾");
            intent.putExtra("req_url", "http://203.0.113.10/qyyd/app/10000038/wap/wap2/cgzj.html");
			break;
		// 保险服务
		case R.id.rl_insurance:
		    intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", "保险服务");
            intent.putExtra("req_url", "http://203.0.113.10/qyyd/app/10000038/wap/wap2/bxfw.html");
			break;
		// 快乐运动
		case R.id.rl_happy_sports:
		    intent = new Intent(context, HappySportsActivity.class);
			break;
		default:
			break;
		}
		if(intent != null)
		    startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Util.showToast(context, "内容页面尚未实现");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
	}

	private Handler handler = new Handler();
	/**
	 * Moves one page forward and wraps to page 0 once it passes the last adapter page; startScroll
	 * schedules it.
	 */
	Runnable action = new Runnable() {
		@Override
		public void run() {
			int index = vpPager.getCurrentItem();
			index++;
			if (index >= pagerAdapter.getCount())
				index = 0;
			vpPager.setCurrentItem(index);
		}
	};

	/**
	 * 设置轮播图片的小圆点
	 */
	private void setViewPoint() {

		for (int i = 0; i < vgPoints.getChildCount(); i++) {
			View view = vgPoints.getChildAt(i);
			ImageView im = (ImageView) view
					.findViewById(R.id.banner_grid_item_image);
			// Page 0 is the padding copy, so dot i matches page i+1. With banners [C,A,B,C,A],
			// page 1 lights dot 0 and page 3 lights dot 2.
			if (i == vpPager.getCurrentItem() - 1) {
				im.setBackgroundResource(R.drawable.banner_grid_cur);
			} else {
				im.setBackgroundResource(R.drawable.banner_grid);
			}
		}
	}

	private class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// With banners [C,A,B,C,A] (size 5), page 0 maps to 3 and page 4 maps to 1. The jump
			// has no animation, so the swap is not seen, and it calls this method again for the
			// real page.
			int currentItem = position;
			if (position == 0)
				currentItem = banners.size() - 2;
			else if (position == banners.size() - 1)
				currentItem = 1;
			if (position != currentItem) {
				vpPager.setCurrentItem(currentItem, false);
			}
			setViewPoint();
			startScroll();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private void startScroll() {
		// A single banner gets no auto-scroll. Removing the pending action first keeps at most one
		// advance queued.
		if (banners.size() > 1) {
			vpPager.removeCallbacks(action);
			vpPager.postDelayed(action, 3000);
		}
	}

	private class GetBannerAction extends BaseAction {

		@Override
		public void OK(final Object obj) {

			// Two or more items get wrap-around copies: [A,B,C] becomes [C,A,B,C,A]. Zero or one
			// item replaces the list unpadded.
			List<BannerInfo> temp = (List<BannerInfo>) obj;
			banners.clear();
			if (temp.size() > 1) {
				banners.add(temp.get(temp.size() - 1));
				banners.addAll(temp);
				banners.add(temp.get(0));
			} else {
				banners = temp;
			}
			System.out.println("精品页面banner obj:" + banners.toString());

			// The adapter and views are updated through the handler, which is bound to the looper
			// of the thread that built the fragment, not whatever thread calls OK.
			handler.post(new Runnable() {

				@Override
				public void run() {
					pagerAdapter.setData(banners);
					initBannerView();
				}
			});
			bannerAction = null;
		}

		@Override
		protected void onError() {
			super.onError();
			bannerAction = null;
		}

	}

	private class BannerClick implements BannerOnClickListener {

		@Override
		public void click(BannerInfo book) {
			clickBanner(book);
		}
	}

	/**
	 * 点击banner，跳转到相应页面处理
	 */
	void clickBanner(BannerInfo banner) {
		// Type 3 opens the banner's books in a detail screen, type 4 opens the banner in a web
		// view; every other type does nothing.
		switch (banner.getType()) {
		case 3:
			context.goBookDetailActivity(banner.getBooks());
			break;
		case 4:
			context.goWebViewActivity(banner);
			break;
		default:
			break;
		}
	}

	/**
	 * An empty list keeps the old dots and pages. Otherwise it shows the first real banner (page
	 * 1), syncs dots and adapter, and starts auto-scroll.
	 */
	private void initBannerView() {
		if (banners.size() == 0)
			return;
		vgPoints.removeAllViews();
		// The two padding copies get no dot: five entries give three dots.
		for (int i = 0; i < banners.size() - 2; i++) {
			View view = context.getLayoutInflater().inflate(
					R.layout.banner_grid_item, null);
			vgPoints.addView(view);
		}
		vpPager.setCurrentItem(1);
		setViewPoint();
		pagerAdapter.notifyDataSetChanged();
		startScroll();
	}
}
