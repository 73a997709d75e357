/*
 * Network warning built on CommonDialog: OK opens the system wireless settings screen and cancel
 * only dismisses. The context must be an Activity because it is cast at construction.
 */
package com.calnotra.android.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

public class NoNetDialog extends CommonDialog {

	private Activity activity;
	
	public NoNetDialog(Context context) {
		super(context);
		activity = (Activity)context;
		tvText.setText("网络未连接，请检查网络设置");
		((Button) vCancel).setText("取消");
	}
	
	@Override
	protected void clickOk(View v) {
		super.clickOk(v);
		startWirelessSettingsActivity(activity);
	}
	
	@Override
	protected void clickCancel(View v) {
		// Dismisses directly rather than going through CommonDialog's clickCancel.
		dismiss();
	}
	
	public static void startWirelessSettingsActivity(Activity context) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            // Settings opens without history, and a missing settings activity is silently ignored.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            
        }
    }
}
