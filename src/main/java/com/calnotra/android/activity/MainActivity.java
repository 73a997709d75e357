/*
 * Hosts the three-tab main screen: a pager holds the home, online-service and personal-center
 * fragments, and a bottom bar mirrors the selected page in its icons and text colors. onCreate
 * prepares the cache directory and starts the push service, then wires the tabs and pager. It then
 * posts an update check that shows a spinner popup while a version query runs, and offers a
 * version dialog when the server reports a newer released build. A guide dialog is shown once, on
 * first login, according to a stored preference flag. currentTabIndex is shared by the page
 * listener and onResume, so the personal center is refreshed whenever it is the visible tab.
 */
package com.calnotra.android.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnotra.android.PushMessageService;
import com.calnotra.android.bean.AppInfo;
import com.calnotra.android.bean.BannerInfo;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.constants.Const;
import com.calnotra.android.fragment.HomeFragment;
import com.calnotra.android.fragment.OnlineServerFragment;
import com.calnotra.android.fragment.PersonalCenterFragment;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.AppGuideDialog;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.ui.dialog.VersionDialog;
import com.calnotra.android.ui.widget.asyncimageview.WebImage;
import com.calnotra.android.utils.Global;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.android.views.MyviewPager;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryNewVersionAction;

import java.util.List;

import org.geometerplus.android.util.QyreaderPerferencesUtil;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
	private final static String TAG = "MainActivity";
	


	/**
	 * Pager positions; onPageSelected compares currentTabIndex against these to reset the styling
	 * of the previously selected tab.
	 */
	private static final int TAB_HOMEPAGE = 0;
	private static final int TAB_ONLINE_SERVER = 1;
	private static final int TAB_PERSONAL_CENTER = 2;
			
	// 书架页的切换通知
	public static final String TO_BOOKSHELF_ACTION = "com.dracom.action.BookShelfPage";
	// 切换到企业定制
	public static final String TO_ENTERPRISE_ACTION = "com.dracom.action.EnterprisePage";
	/** app version dialog */
	private VersionDialog mDialog;
	/** page change */
	private MyviewPager myviewPager;
	/** page position index */
    int currentTabIndex = 0;
	/** down part */
	private LinearLayout mTab1, mTab2, mTab3;
	private ImageView mTab_iv1, mTab_iv2, mTab_iv3;
	private TextView mTab_tv1, mTab_tv2, mTab_tv3;

	/** home page */
	private HomeFragment homeFragment;
	/** online page */
	private OnlineServerFragment onlineServerFragment;
	/** usercenter page */
	private PersonalCenterFragment personalCenterFragment;

	private WebView signWebView;
	
	/**
	 * Root view inflated in onCreate; the update popup is anchored to it, so it must be set before
	 * checkForUpdateRunnable runs.
	 */
	private View curMyView = null;
	/**
	 * Created while the activity is constructed, so it posts to the main thread; version-query
	 * callbacks go through it before touching views or popups.
	 */
	private Handler handler = new Handler();
	private ImageView img;
	private QyreaderPerferencesUtil util;
private AppGuideDialog dialog;
	
	/**
	 * Set from the first-login preference in showGuide, and cleared when nextTime or
	 * goToChangePassword closes the guide dialog.
	 */
	public boolean showGuide = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化cache目录
		Global.initCacheDirPath(this);
		 // 启动推送
		startPushMessageService();
		
		// Inflated by hand and kept in a field rather than set by layout id, so the same root can
		// later anchor the update popup.
		curMyView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
		if (curMyView == null) {
			Log.d(TAG, "view if null");
		}
		this.setContentView(curMyView);
		
		myviewPager = (MyviewPager) findViewById(R.id.activity_main_tabpager);
		// 下方菜单条Tabs
		mTab1 = (LinearLayout) findViewById(R.id.activity_base_bottom_ll_home);
		mTab2 = (LinearLayout) findViewById(R.id.activity_base_bottom_ll_onlineserver);
		mTab3 = (LinearLayout) findViewById(R.id.activity_base_bottom_ll_usercenter);
		// 下方菜单条Tab对应的Images
		mTab_iv1 = (ImageView) findViewById(R.id.activity_base_bottom_iv_home);
		mTab_iv2 = (ImageView) findViewById(R.id.activity_base_bottom_iv_onlineserver);
		mTab_iv3 = (ImageView) findViewById(R.id.activity_base_bottom_iv_usercenter);
		// 下方菜单条Tab对应的文字条
		mTab_tv1 = (TextView) findViewById(R.id.activity_base_bottom_tv_home);
		mTab_tv2 = (TextView) findViewById(R.id.activity_base_bottom_tv_onlineserver);
		mTab_tv3 = (TextView) findViewById(R.id.activity_base_bottom_tv_usercenter);

		// 下方菜单条点击事件
		mTab1.setOnClickListener(new MyOnClickListener(0));
		mTab2.setOnClickListener(new MyOnClickListener(1));
		mTab3.setOnClickListener(new MyOnClickListener(2));
		// 内容页切换卡滑
		myviewPager.setOnClickListener(new MyOnClickListener(0));
		myviewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The count of 3 must stay in step with the cases in TabAdapter.getItem; positions past 2
		// fall to its default case.
		myviewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), 3));
		// With three pages, a limit of 3 keeps every fragment attached while moving between tabs.
		myviewPager.setOffscreenPageLimit(3);
		// 设置底部Btn样式
		mTab_iv1.setImageDrawable(getResources().getDrawable(R.drawable.ic_homepage_selected));
		mTab_tv1.setTextColor(getResources().getColor(R.color.activity_base_bottom_tab_selected));
		setTitle(true);
		setTitleText("首页");
		setTitleBack(false);
		// Posting defers the update check until the root view is laid out and attached, since
		// showAtLocation needs a view with a window.
		curMyView.post(checkForUpdateRunnable);
		
		// initGuide must run first, because it creates util and dialog, which showGuide reads.
		initGuide();
		showGuide();
		initUserHeadImage();
	}
	
	
	/**
	 * 初始化用户头像图片
	 */
	private void initUserHeadImage()
	{
		// Depends on Const.user being set before this activity starts; the resulting bitmap goes
		// into a static field on Const.
		WebImage wi = new WebImage(Const.user.getHeadImage());
		Const.userHeadBitmap = wi.getBitmap(this);
	}

	/**
	 * 启动推送服务
	 */
	public void startPushMessageService()
	{
		Intent i = new Intent(this, PushMessageService.class);
		startService(i);
	}

	
	private void initGuide() {
		util = QyreaderPerferencesUtil.getInstance(this, "QYSW");
		dialog = new AppGuideDialog(this);
	
	}
	
	private void showGuide() {
		// The flag is cleared right after the dialog is shown, so the guide appears on only one
		// launch, even if the user leaves without choosing.
		showGuide = util.isFirstAppLogin();
		if(showGuide) {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			util.setFirstAppLogin(false);
		}
	}
	 public void nextTime() {
		 // Relies on initGuide having created dialog.
		 dialog.dismiss();
		 showGuide = false;
	 }
	 
	 public void goToChangePassword() {
		 dialog.dismiss();
		 showGuide = false;
		 Intent intent = new Intent(this, PersonalInfoActivity.class);
		 intent.putExtra("extra", "reset_pwd");
		 startActivity(intent);
	 }


	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The personal center may have been visible while another activity was on top; calling
		// enter() again on return matches the call made when that page is selected.
		if (currentTabIndex == 2 && personalCenterFragment != null) {
			personalCenterFragment.enter();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			Log.d(TAG, "index:" + index);
                    // ViewPager does not dispatch onPageSelected when the requested item is
                    // already current, so tapping the active tab changes no styling.
                    myviewPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// The tab recorded in currentTabIndex is reset first and the new position highlighted
			// after; for example, moving from 0 to 2 sets the home icon and text to default, then
			// the user-center ones to selected.
			if( currentTabIndex == TAB_HOMEPAGE ){
				mTab_iv1.setImageDrawable(getResources().getDrawable(R.drawable.ic_homepage_default));
				mTab_tv1.setTextColor(getResources().getColor(R.color.activity_base_bottom_tab_default));			
			}else if( currentTabIndex == TAB_ONLINE_SERVER ){
				mTab_iv2.setImageDrawable(getResources().getDrawable(R.drawable.ic_online_server_default));
				mTab_tv2.setTextColor(getResources().getColor(R.color.activity_base_bottom_tab_default));			
			}else if( currentTabIndex == TAB_PERSONAL_CENTER ){
				mTab_iv3.setImageDrawable(getResources().getDrawable(R.drawable.ic_user_center_default));
				mTab_tv3.setTextColor(getResources().getColor(R.color.activity_base_bottom_tab_default));			
			}
			
			switch (position)
			{
			case 0:
				setTitle2Dcode(false);
				setTitleBack(false);
				mTab_iv1.setImageDrawable(getResources().getDrawable(R.drawable.ic_homepage_selected));
				mTab_tv1.setTextColor(getResources().getColor(R.color.activity_base_bottom_tab_selected));
				
				setTitleText("首页");
				break;
			case 1:
				setTitle2Dcode(false);
				setTitleBack(false);
			   mTab_iv2.setImageDrawable(getResources().getDrawable(R.drawable.ic_online_server_selected));
			   mTab_tv2.setTextColor(getResources().getColor(R.color.activity_base_bottom_tab_selected));
			   setTitleText("在线客服");
				break;
			case 2:
				mTab_iv3.setImageDrawable(getResources().getDrawable(R.drawable.ic_user_center_selected));
				mTab_tv3.setTextColor(getResources().getColor(R.color.activity_base_bottom_tab_selected));
				
				// Only this tab takes its title from the user name instead of fixed text, and only
				// this tab shows the QR-code button.
				setTitleText(Const.user.getUserName());
				
				setTitleBack(false);
				// 显示二维码
				setTitle2Dcode(true);

				// instantiateItem returns the fragment the adapter already holds for position 2,
				// or creates it through getItem, so enter() runs on the instance the pager shows.
				if (personalCenterFragment == null) {
					personalCenterFragment = (PersonalCenterFragment) myviewPager.getAdapter()
							.instantiateItem(myviewPager, TAB_PERSONAL_CENTER);
				}
				personalCenterFragment.enter();
				break;
			}
			
			// Stored after the styling so that the next selection knows which tab to reset, and
			// onResume knows whether the personal center is visible.
			currentTabIndex = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	
	/**
	 * getItem reuses the activity's fragment fields, creating each one only once, so the activity
	 * and the pager share the same fragment instances.
	 */
	private class TabAdapter extends FragmentStatePagerAdapter {

		private int size;
		

		public TabAdapter(FragmentManager fragmentManager, int size) {
			super(fragmentManager);
			this.size = size;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			switch (position) {
			case 0:
				if (homeFragment == null) {
					homeFragment = new HomeFragment(MainActivity.this);
					
				}
				fragment = homeFragment;
				
				break;
			case 1:
				if (onlineServerFragment == null) {
					onlineServerFragment = new OnlineServerFragment(
							MainActivity.this);
				}
				fragment = onlineServerFragment;
			break;
			case 2:
				if (personalCenterFragment == null) {
					personalCenterFragment = new PersonalCenterFragment(
							MainActivity.this);
				}

				fragment = personalCenterFragment;
				break;
				
			default:
				break;
			}
			
			return fragment;
		}

		@Override
		public int getCount() {
			return size;
		}

	}
	
	/**
	 * 去书籍详情
	 * 
	 * @param list
	 */
	public void goBookDetailActivity(List<BookInfo> list) {
		// Only the first book of the list is opened; a null or empty list, or a null first
		// element, shows a "book removed" toast instead.
		if(list != null && !list.isEmpty() && list.get(0) != null){
			Intent bookDescriptionIntent=new Intent(this,NewBookDetailActivity.class);
			bookDescriptionIntent.putExtra("BookInfo", list.get(0));
			startActivity(bookDescriptionIntent);
		}
		else{
			Util.showToast(this, "书籍已下架");
		}
	}

	/**
	 * goWebViewActivity
	 * 
	 * @param banner
	 */
	public void goWebViewActivity(BannerInfo banner) {
		Intent lWeb = new Intent(this, WebViewActivity.class);
		lWeb.putExtra("share", "share");
		// bannerTitle,title,req_url,image_url
		lWeb.putExtra("banner", "banner");
		lWeb.putExtra("title", banner.getBannerName());
		lWeb.putExtra("req_url", banner.getContent());
		lWeb.putExtra("image_url", banner.getImgUrl());
		lWeb.putExtra("banner_content", banner.getBannerName());
		// CLEAR_TOP clears any activities stacked above an existing WebViewActivity instance in
		// the task before it is shown again.
		lWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(lWeb);
	}

	
	/**
	 * Callers may run off the UI thread, so both the popup dismissal and the toast are posted to
	 * the main-thread handler.
	 */
	void showToast(final String msg, final PopupWindow pop) {
		handler.post(new Runnable() {
			
			public void run() {
				pop.dismiss();
				Util.showToast(MainActivity.this, msg);
				
			}
		});
	}
	
	private Runnable checkForUpdateRunnable = new Runnable() {

		@Override
		public void run() {
			// With no network, only the network dialog is shown; no spinner popup is created and
			// no version query starts.
			if (!NetworkUtil.isNetAvailable(MainActivity.this))
			{
				new NetworkDialog(MainActivity.this).show();
				return;
			}
			
			View contentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.common_loading, null);
			img = (ImageView)contentView.findViewById(R.id.common_loading_img);
			img.setBackgroundResource(R.anim.round_progress);
			AnimationDrawable  spinner = ( AnimationDrawable ) img.getBackground();
			spinner.start();
			
			// -2 is WRAP_CONTENT for both width and height; a non-focusable popup leaves key input
			// with the activity.
			final PopupWindow moreAccountPup = new PopupWindow(contentView ,-2, -2);
			moreAccountPup.setFocusable(false); 
			if (curMyView == null) {
				Log.d(TAG, "view if null");
			}
			moreAccountPup.showAtLocation(curMyView, Gravity.CENTER, 0, 0);
			
			mDialog = new VersionDialog(MainActivity.this);
			// The query runs via start(), and its callbacks may arrive off the UI thread, which is
			// why OK posts to handler and the error paths use showToast.
			new QryNewVersionAction(MainActivity.this, AppConfig.getVersionCode(), new ActionListener() {

				@Override
				public void OK(final Object obj) {
					handler.post(new Runnable() {	
						@Override
						public void run() {
							AppInfo app = (AppInfo) obj;
							// Dismissed before the result is checked, so the spinner closes even
							// when the response is null or reports no update.
							moreAccountPup.dismiss();
							if (app != null) {
								Log.d(TAG,"current version:" + AppConfig.getVersionCode()+ ", server version:" + app.versionCode2);
								// The dialog needs a strictly higher server build plus both the
								// new-version and released flags; for example, local 5 against
								// server 6 with both flags true shows it, while server 5 does not.
								if (AppConfig.getVersionCode() < app.versionCode2 && app.isHasNewVersion() && app.isReleased())		
								{
									mDialog.setVersionInfo((AppInfo) obj);
									mDialog.show();
								}
							}
						}
					});
				}

				public void HTTPERROR(int code) {
				showToast("请检查网络", moreAccountPup);
				}

				@Override
				public void ERROR(int code, String msg) {
				showToast(msg, moreAccountPup);
				}
			}).start();
		}
		
	};
	}
