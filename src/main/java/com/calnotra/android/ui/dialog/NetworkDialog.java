/*
 * Offline prompt built on CommonDialog. OK opens the system wireless settings. Cancel restores the
 * last logged-in user into Const, opens the main activity's bookshelf page and finishes the
 * current activity. The context must be an Activity, since it is cast at construction.
 */
package com.calnotra.android.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.calnotra.android.activity.MainActivity;
import com.calnotra.android.bean.UserBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.UserDao;

public class NetworkDialog extends CommonDialog{
	private Activity activity;
	public NetworkDialog(Context context) {
		super(context);
		activity = (Activity)context;
		tvOk.setText("设置网络");
		tvText.setText("网络未连接，请检查网络设置");
		((Button) vCancel).setText("离线看书");
	}
	
	@Override
	protected void clickOk(View v) {
		super.clickOk(v);
		startWirelessSettingsActivity(activity);
	}
	
	@Override
	protected void clickCancel(View v) {
		// The last user's account and key become the current values in Const before the bookshelf
		// opens.
		UserBean bean = UserDao.getInstance(activity).getLastLoginUser();
		Const.phone_number = bean.getAccount();
		Const.login_key = bean.getKey();
		Intent intent = new Intent(activity,MainActivity.class);
		intent.setAction("com.dracom.action.BookShelfPage");
		activity.startActivity(intent);
		activity.finish();
		super.clickCancel(v);
	}
	
	public static void startWirelessSettingsActivity(Activity context) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
            // A device without this settings screen raises ActivityNotFoundException, which is
            // ignored.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
           
        }
    }
}
