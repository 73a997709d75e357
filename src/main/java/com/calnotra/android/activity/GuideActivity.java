/*
 * Shows the guide images in a ViewPager and advances one page every PAGE_DELAY_MILLIS through
 * nextPage, which reschedules itself and opens LoginActivity after the last page. The enter
 * button, visible only on the last page, leaves the same way through goLoginActivity.
 */
package com.calnotra.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnotra.android.qysw10000038.R;

/**
 * 首次启动的引导页：每页停留2秒自动翻到下一页，最后一页之后（或点击进入按钮）进入登录画面
 */
public class GuideActivity extends Activity {

	/** 引导页的图片 */
	private static final int[] PAGES = { R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3 };

	/** 每页停留的时间 */
	private static final long PAGE_DELAY_MILLIS = 2000;

	private View btnEnter;
	private ViewPager pager;
	private Handler handler = new Handler();

	/** 翻到下一页，最后一页之后进入登录画面 */
	private Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			// Reads the current item each time, so manual swipes count. With three pages left
			// untouched, page 1 shows at 2 s, page 2 at 4 s and login opens at 6 s.
			if (pager.getCurrentItem() < PAGES.length - 1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
				handler.postDelayed(this, PAGE_DELAY_MILLIS);
			} else {
				goLoginActivity();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		btnEnter = findViewById(R.id.guide_enter_btn);
		btnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goLoginActivity();
			}
		});

		pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new GuideAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 只有最后一页显示进入按钮
				btnEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		// The first advance waits the full delay on the first page.
		handler.postDelayed(nextPage, PAGE_DELAY_MILLIS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(nextPage);
	}

	private void goLoginActivity() {
		// Cancelling first stops a pending tick from starting LoginActivity a second time after a
		// button click.
		handler.removeCallbacks(nextPage);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(GuideActivity.this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(PAGES[position]);
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
