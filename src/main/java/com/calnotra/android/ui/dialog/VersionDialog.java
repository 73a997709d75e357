/*
 * Offers an app update. setVersionInfo fills in the version, size and notes from an AppInfo and
 * decides which buttons show. The local package path is the storage folder plus the channel name,
 * versionCode2 and ".apk". When OK is tapped on a forced update, unless setManualUpdate was
 * called, the path goes to the ForceUpdateClickListener. Otherwise the AppInfo and path go to
 * UpdateApkService, which is then started. setVersionInfo must run before OK is tapped, because
 * clickOk reads appInfo.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotra.android.UpdateApkService;
import com.calnotra.android.bean.AppInfo;
import com.calnotra.android.constants.AppConfig;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.android.utils.Util;

import java.io.File;

public class VersionDialog extends Dialog {

	private Context context;
	
	// 层
	private TextView tvVersion;
	private TextView tvSize;
	private TextView tvDate;
	private TextView tvContent;
	private Button vOk;
	private View vDivider;
	private View vCancel;
	// 本地文件路径
	private String localPath = Environment.getExternalStorageDirectory().getPath() + "/shwreader10000038/";
	private String filePath = "";
	//是否手动更新
	private Boolean manualUpdate = false;

	// 版本
	private AppInfo appInfo;
	
	// 是否存在
	private boolean is_existed;
	
	private ForceUpdateClickListener listener;

	public VersionDialog(Context context) {
		super(context, R.style.common_dialog);
		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		this.context = context;
		findViews();
		setListeners();
	}
	
	public static long downloadId;
	public void setVersionInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
		tvVersion.setText(appInfo.versionCode);
		tvSize.setText(appInfo.sizeInfo + "M");
		tvContent.setText(appInfo.descInfo);
		
		// With a channel name C and versionCode2 57, the path is localPath followed by C57.apk.
		filePath = localPath + getApkName(String.valueOf(appInfo.versionCode2));
		is_existed = checkFileIsExisted(filePath);

		// A package already at that path is deleted and the flag cleared, so the branches below
		// run with is_existed false and the button offers the upgrade.
		if (is_existed) {
			File file = new File(filePath);
			file.delete();
			is_existed = false;//刪除到指定目录下的文件
		}
		
		if(is_existed) {
			vOk.setText("立即安装");
		}
		// A forced update hides Cancel and its divider and ignores outside taps, leaving OK as the
		// only way out.
		if (appInfo.isForce()) {// 强制更新
			setCanceledOnTouchOutside(false);
			vDivider.setVisibility(View.GONE);
			vCancel.setVisibility(View.GONE);
			if(is_existed) {
				vOk.setText("立即安装");
			}else {
				vOk.setText("立即升级");				
			}
			
		} else {// 非强制更新
			if(is_existed) {
				vOk.setText("立即安装");
				vDivider.setVisibility(View.GONE);
				vCancel.setVisibility(View.GONE);
			} else {
				// Only a non-forced dialog without a local package closes on an outside tap.
				setCanceledOnTouchOutside(true);
				vDivider.setVisibility(View.VISIBLE);
				vCancel.setVisibility(View.VISIBLE);
			}
		}

	}
	
	private void findViews() {
		View v = LayoutInflater.from(context).inflate(R.layout.version_dialog, null);
		tvVersion = (TextView) v.findViewById(R.id.version_dialog_version);
		tvSize = (TextView) v.findViewById(R.id.version_dialog_size);
		tvDate = (TextView) v.findViewById(R.id.version_dialog_date);
		tvContent = (TextView) v.findViewById(R.id.version_dialog_content);
		vOk = (Button) v.findViewById(R.id.version_dialog_ok);
		vDivider = v.findViewById(R.id.version_dialog_divider);
		vCancel = v.findViewById(R.id.version_dialog_cancel);
		setContentView(v);
	}

	private void setListeners() {
		ClickListener l = new ClickListener();
		vOk.setOnClickListener(l);
		vCancel.setOnClickListener(l);
	}
	public void setManualUpdate(){
		manualUpdate = true; 
	}
	public void clickOk() {
		// The dialog closes first, whatever branch follows.
		dismiss();
		if(appInfo.isForce() && !manualUpdate){//强制更新
			android.util.Log.d("VersionDialog", "yes");
			ForceUpdate();
		}else{//非强制更新
			android.util.Log.d("VersionDialog", "no");
			if(is_existed) {
				android.util.Log.d("VersionDialog", "yes");
				setupApp(getContext(), filePath);
			}else {
				android.util.Log.d("VersionDialog", "no");
				// With no fileUrl, no service is started and the dialog simply stays closed.
				if (appInfo.fileUrl != null) {
					android.util.Log.d("VersionDialog", "yes");
					android.util.Log.d("VersionDialog", "save url:" + filePath);
    				// The AppInfo and target path are handed to the service through a static
    				// setter, so this call must come before the service starts.
    				UpdateApkService.setURL(appInfo, filePath);//调用更新
    			    Intent intent = new Intent(context, UpdateApkService.class);
    			    context.startService(intent);
    			}
			}
		}
	}

	/**
	 * When called with the filePath built from the same getApkName value, a file found there
	 * always passes the name check; a file under any other name is deleted and reported as absent.
	 */
	boolean checkFileIsExisted(String filePath){
		boolean flag = false;
		File localFileDir = new File(localPath);
		if (!localFileDir.exists()){
			localFileDir.mkdir();
		}
		File localFile = new File(filePath);
		if (localFile.exists()){
			if(localFile.getName().equals(getApkName("" + appInfo.versionCode2))) {
				flag = true;
			}else {
				localFile.delete();
				flag = false;
			}
		}
		return flag;
	}

	void clickCancel() {
		dismiss();
	}

	@Override
	public void cancel() {
		super.cancel();
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	// 强制更新,如已下载则直接安装
	private void ForceUpdate() {
		if (is_existed) {
			setupApp(getContext(), filePath);
		} else {
			if (appInfo.fileUrl != null) {
				dismiss();
				if(listener != null) {
					listener.ForceUpdateClick(filePath);
				}else {
					// Without a listener, a short toast is shown instead (0 is
					// Toast.LENGTH_SHORT).
					Toast.makeText(getContext(), "没有点击事件", 0).show();
				}
			}
		}
	}
	
	// 取外部下载apk存储名称
	private String getApkName(String version) {
		return AppConfig.getChannelName() + version + ".apk";
	}
	
	// 查询本地是否存在安装包
	private boolean checkLockInstallFile(String fileName){
		boolean flag = false;
		File file = new File(SDcardUtil.getHomePath() + fileName);
		if (file != null && file.exists()) {
			flag = true;
			setupApp(context, SDcardUtil.getHomePath() + fileName);
		}
		return flag;
	}
	
	public void SetForceUpdateClick(ForceUpdateClickListener listener) {
		this.listener = listener;
	}
	public interface ForceUpdateClickListener {
		void ForceUpdateClick(String filepath);
	}

	// 安装应用
	void setupApp(Context context, String path) {
		// check the argument
        if (context == null || Util.isNotEmpty(path) == false) {
            return;
        }
        // start install
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows the start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package MIME type on a file Uri asks the system to open its package installer for
        // that file.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the OK and Cancel ids are handled; a click on any other view does nothing.
			switch (v.getId()) {
			case R.id.version_dialog_ok:
				clickOk();
				break;
			case R.id.version_dialog_cancel:
				clickCancel();
				break;
			}
		}
	}

}
