/*
 * Builds the About screen: createView inflates the layout once and caches it in curMyView,
 * initView binds the rows and fills in the version text and a list of build details, and
 * setLinstener sends each row's click to onClick, which opens other pages, QR code dialogs or an
 * update check. Long-pressing the version text shows the build details in a centered popup list.
 * The update check shows a spinning indicator popup while QryNewVersionAction runs, and its
 * callbacks go back to the UI thread through the activity's handler to dismiss that popup and show
 * a dialog or toast. The save callback of the QR dialog writes the bitmap as a JPEG through
 * saveImgToSD.
 */
package com.calnotra.android.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.android.bean.AppInfo;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.ui.dialog.PiccQrcodeDialog;
import com.calnotra.android.ui.dialog.QRcodeDownloadDialog;
import com.calnotra.android.ui.dialog.SaveImgListener;
import com.calnotra.android.ui.dialog.VersionDialog;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryNewVersionAction;
import com.tgx.tina.android.ipc.framework.IUIPage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AboutPage extends AbstractUIPage<BaseBusinessActivity> implements View.OnClickListener {
	private TextView tvTitle;//标题
	private Button btnBack;//返回
	private TextView tvVersion;//设置当前版本
	private RelativeLayout rlayChechUpdate;//点击检查更新
	private RelativeLayout rlayfeedback;//点击问题反馈
	private RelativeLayout rlayService;//公众号二维码
	private RelativeLayout rlayCopyRight;//点击版权声明 
	private RelativeLayout rlayQRcode;//下载客户端 二维码
	private ListAdapter mAdapter;//版本信息列表
	private ImageView img;
	private VersionDialog mDialog;
	private PopupWindow choicePopupWindow;// 版本信息弹框
	/**
	 * Filled by initView with four label and value lines and handed to the adapter each time
	 * queryVersionCode builds the popup.
	 */
	private ArrayList<String> choiceItems = new ArrayList<String>();//版本信息列表
	private ListView listView;//版本信息列表
	/**
	 * Overwritten with a new page on every getInstance call.
	 */
	private static AboutPage instance;
	
	
	public AboutPage(BaseBusinessActivity t) {
		super(t);
	}

	/**
	 * Each call constructs a new page and stores it in instance, so the returned page never shares
	 * a cached view with an earlier one.
	 */
	public static AboutPage getInstance(BaseBusinessActivity t) {
		instance = new AboutPage(t);
		return instance;
	}

	@Override
	public <E extends Activity> View createView(E activity, int flags) {
		// Returning the cached view means the layout is inflated and listeners attached only once,
		// until dispose clears curMyView.
		if(curMyView != null){
			return curMyView;
		}
		curMyView = bActivity.getLayoutInflater().inflate(R.layout.user_info_setting_about, null);
		// initView must run before setLinstener, because the listeners are attached to the views
		// that initView looks up.
		initView();
		setLinstener();
		return curMyView;
	}
	
	private void setLinstener() {
		btnBack.setOnClickListener(this);
		rlayfeedback.setOnClickListener(this);
		rlayChechUpdate.setOnClickListener(this);
		rlayCopyRight.setOnClickListener(this);
		rlayQRcode.setOnClickListener(this);
		rlayService.setOnClickListener(this);
		tvVersion.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				queryVersionCode();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	private void initView() {
		tvTitle = (TextView)curMyView.findViewById(R.id.common_header_name);
		tvTitle.setText("关于");
		btnBack = (Button)curMyView.findViewById(R.id.common_header_back);
		btnBack.setVisibility(View.VISIBLE);
		tvVersion = (TextView)curMyView.findViewById(R.id.user_info_setting_about_version);
		rlayChechUpdate = (RelativeLayout)curMyView.findViewById(R.id.user_info_setting_about_check_update_rlay);
		rlayfeedback = (RelativeLayout)curMyView.findViewById(R.id.user_info_setting_about_feedback_rlay);
		rlayCopyRight = (RelativeLayout)curMyView.findViewById(R.id.user_info_setting_about_copyright_rlay);
		rlayQRcode = (RelativeLayout)curMyView.findViewById(R.id.user_info_setting_about_qrcode_chinarselife);
		rlayService = (RelativeLayout)curMyView.findViewById(R.id.user_info_setting_about_qrcode_chinarswx);
		// Lines are added in display order, from the values of the four AppConfig getters.
		choiceItems.add("内部版本号： "+AppConfig.getVersionCode());
		choiceItems.add("SVN版本号： "+AppConfig.getSvnVersion());
		choiceItems.add("版本  标识："+AppConfig.getEnterpriseId());
		choiceItems.add("服务器地址："+AppConfig.getServerPath());
		// For example, a version name of 2.1 is shown as v2.1.
		tvVersion.setText("v"+AppConfig.getVersionName());
		
	}
	private void queryVersionCode(){
		// A new list and popup are built on every long press.
		listView = new ListView(context);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setSelector(android.R.drawable.list_selector_background);
		// A cache color hint of 0 is transparent, so scrolling does not paint a solid color behind
		// the items.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(1);
		mAdapter = (ListAdapter) new ArrayAdapter<String>(context, R.layout.simple_list_item, choiceItems);
		listView.setAdapter((ArrayAdapter<String>) mAdapter);
		// The final true makes the popup focusable, so it takes key and touch input while it is
		// shown.
		choicePopupWindow = new PopupWindow(listView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		choicePopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.simple_popup_window_bg));
		choicePopupWindow.setOutsideTouchable(true);
		// With outside touches enabled, a touch beyond the popup arrives as ACTION_OUTSIDE. The
		// interceptor dismisses the popup and consumes only that event, and every other touch
		// passes on to the list.
		choicePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					choicePopupWindow.dismiss();
					result = true;
				}
				return result;
			}
		});
		choicePopupWindow.showAtLocation(curMyView,Gravity.CENTER, 0, 0);
		// 版本信息列表项的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping any item only closes the popup, because the items carry no action.
				choicePopupWindow.dismiss();
			}
		});
	}

	@Override
	public int enter(IUIPage<?> curPage) {
		// Entering and leaving both return 0, and the page does no transition work of its own.
		return 0;
	}

	@Override
	public int leave(IUIPage<?> newPage) {
		return 0;
	}

	@Override
	public void setStatus(int status) {
		
	}

	@Override
	public void notifyView(int which, Bundle bundle) {
		
	}

	@Override
	public View updateView(int which, ITaskResult result) {
		// Returns null because this page has no task results to render.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_header_back://返回方法
			bActivity.onBackPressed();
			break;
		case R.id.user_info_setting_about_feedback_rlay://点击反馈
			// A new feedback page is built on every click and handed to the activity with flag 0.
			FeedBackPage feedbackActivity = new FeedBackPage(bActivity);
			((BaseBusinessActivity) bActivity).changePage( feedbackActivity,0);
			break;
			
		case R.id.user_info_setting_about_check_update_rlay://点击版本更新
			clickCheckUpdate();
			break;
			
		case R.id.user_info_setting_about_copyright_rlay:
			CopyRightPage copyRightActivity = new CopyRightPage(bActivity);
			((BaseBusinessActivity) bActivity).changePage(copyRightActivity,0);
			break;
			
		case R.id.user_info_setting_about_qrcode_chinarselife://e生活客户端二维码
			QRcodeDownloadDialog qRcodeDownloadDialog = new QRcodeDownloadDialog(bActivity);// dialog用activity
			qRcodeDownloadDialog.show();
			break;

		case R.id.user_info_setting_about_qrcode_chinarswx://公众号二维码

			PiccQrcodeDialog piccQrcodeDialog = new PiccQrcodeDialog(bActivity, new SaveImgListener() {
				@Override
				public boolean saveImg(String filePath, String fileName, Bitmap bmp) {
					// Starts false, so an unmounted card and a failed write both end in the
					// failure toast and a false return to the dialog.
					boolean ifSuccess = false;
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// sd卡正常挂载
						ifSuccess = saveImgToSD(filePath, fileName, bmp);
					}
					if (ifSuccess) {
						showToast1("图片已保存至SD卡");
					} else {
						showToast1("SD卡无法访问，请确保SD卡已插入");
					}
					return ifSuccess;
				}
			});// dialog用activity
			piccQrcodeDialog.show();
			break;
		}
	}
	
	
	/**
	 * 检查更新
	 */
	void clickCheckUpdate() {
		// With no network, only the network dialog is shown and no request is sent.
		if (!NetworkUtil.isNetAvailable(bActivity)) {// 网络不通，弹出网络提示框
			NetworkDialog mDialog = new NetworkDialog(bActivity);
			mDialog.show();
		} else {
			View view = LayoutInflater.from(bActivity).inflate(R.layout.common_loading, null);
			img = (ImageView) view.findViewById(R.id.common_loading_img);
			img.setBackgroundResource(R.anim.round_progress);// 设置动画的效果
			// The background was set from an animation resource, which is why it can be cast to
			// AnimationDrawable and started to spin the indicator.
			final AnimationDrawable drawable = (AnimationDrawable) img.getBackground();
			drawable.start(); 
			// 实例化一个PopupWindow,并显示在setContentView所在的Activity中间
			final PopupWindow moreAccountPup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Not focusable, so the indicator does not take input from the page while the request
			// runs.
			moreAccountPup.setFocusable(false);
			moreAccountPup.showAtLocation(curMyView, Gravity.CENTER, 0, 0);

			// The dialog is created up front, so the OK callback only has to fill in the version
			// info and show it.
			mDialog = new VersionDialog(bActivity);
			new QryNewVersionAction(bActivity, AppConfig.getVersionCode(), new ActionListener() {
				@Override
				public void OK(final Object obj) {
					// The callback may run off the UI thread, so dismissing the popup and showing
					// the dialog or toast are posted to the activity's UI handler.
					bActivity.getUIHandler().post(new Runnable() {
						@Override
						public void run() {
							AppInfo appInfo = (AppInfo) obj;
							moreAccountPup.dismiss();
							if (appInfo != null) {
								Log.d("Main", "current version:" + AppConfig.getVersionCode() + ", server version:" + appInfo.versionCode2);
								Log.d("AboutPage", "current version:" + AppConfig.getVersionCode() + ", server version:" + appInfo.versionCode2);
								// An update is offered only when the server version code is higher
								// and the result reports a new version that is released. For
								// example, local 5 and server 7 with both flags true shows the
								// dialog, while server 5, or an unreleased 7, shows the
								// latest-version toast.
								if (AppConfig.getVersionCode() < appInfo.versionCode2&&appInfo.isHasNewVersion()&&appInfo.isReleased()) {
									mDialog.setVersionInfo((AppInfo) obj);
									mDialog.show();
								}else {
									Util.showToast(bActivity, "您使用的已是最新版本，谢谢使用");
								}
							}else{
								Util.showToast(bActivity, "您使用的已是最新版本，谢谢使用");
							}
						}
					});
				}
				@Override
				public void HTTPERROR(int http_error_code) {
					// Both error callbacks go through showToast, so the indicator popup is
					// dismissed on the UI thread together with the message.
					showToast("请检查网络",moreAccountPup);
				}
				@Override
				public void ERROR(int error_code, String msg) {
					showToast("您使用的已是最新版本，谢谢使用",moreAccountPup);
				}
			}).start();

		}

	}
	
	/**
	 * Posts to the UI thread, where it dismisses the given popup and then shows message. The
	 * failure paths of the update check use it.
	 */
	void showToast(final String message, final PopupWindow pop) {
		bActivity.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				pop.dismiss();
				Util.showToast(bActivity, message);
			}
		});
	}
	
	/**
	 * Works like showToast but has no popup to dismiss. The QR save callback uses it.
	 */
	private void showToast1(final String message) {
		bActivity.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				Util.showToast(bActivity, message);
			}
		});
	}
	
	/**
	 * 将二维码图片保存到sd卡中 filePath保存路径
	 */
	public boolean saveImgToSD(String filePath, String fileName, Bitmap bmp) {
		// Every failure path returns this while it is still false. It becomes true only after the
		// bitmap is written and the stream is closed.
		boolean flag = false;

		// 文件夹不存在则需要创建
		File path = new File(filePath);
		if (!path.exists()) {
			// The result of mkdir is not checked. If the directory still does not exist,
			// createNewFile below throws and the method returns false.
			path.mkdir();
		}

		// filePath and fileName are joined with no separator, so filePath must end in one. For
		// example, "/sdcard/qr/" and "code" give "/sdcard/qr/code.jpg".
		File file = new File(filePath + fileName + "." + "jpg");
		try {
			// createNewFile returns false, without throwing, when the file already exists, and the
			// stream below then overwrites it.
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return flag;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return flag;
		}
		// Records a failure in either the write and flush or the close, so an error on close also
		// fails the save.
		boolean ok = true;
		try {
			// Quality 100 is the highest JPEG quality setting.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
		} finally {
			try {
				// Closing in finally releases the stream even when flush throws.
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				ok = false;
			}
		}
		if (!ok) {
			return flag;
		}

		// The flag is set before the broadcast, so the result does not depend on the media scan.
		flag = true;

		// 最后通知图库更新
		context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
				Uri.fromFile(file)));
		return flag;
	}


}
