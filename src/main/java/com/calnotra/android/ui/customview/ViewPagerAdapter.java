/*
 * Pager adapter that shows one image page per banner and passes clicks on a page to the listener,
 * together with that page's banner. Pages are built on first use and kept in the caller's map
 * keyed by position, so going back to a page reuses it. setData replaces the list and clears that
 * map.
 */
package com.calnotra.android.ui.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnotra.android.bean.BannerInfo;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Banner轮播的适配器：每页一张banner图片，点击交给BannerOnClickListener
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
	/** 按位置缓存的页面 */
	private HashMap<Integer, View> views;
	private BannerOnClickListener listener;
	private List<BannerInfo> banners = new ArrayList<BannerInfo>();

	public ViewPagerAdapter(Context context, HashMap<Integer, View> views, BannerOnClickListener listener) {
		this.context = context;
		this.views = views;
		this.listener = listener;
	}

	public void setData(List<BannerInfo> banners) {
		this.banners = banners;
		// Clearing is needed because cached pages hold the old banner in their image and click
		// handler.
		views.clear();
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (view == null) {
			final BannerInfo banner = banners.get(position);
			SmartImageView image = new SmartImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageUrl(banner.getImgUrl());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.click(banner);
				}
			});
			view = image;
			views.put(position, view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild all pages after a data change; they
		// are then built fresh, since the map was cleared.
		return POSITION_NONE;
	}
}
