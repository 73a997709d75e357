/*
 * Shows a short toast for known network failure codes. The work is posted to the handler held by
 * BaseBusinessActivity, so it runs on that handler's thread.
 */
package com.calnotra.httpsdk.http.base.ui;

import android.content.Context;
import android.widget.Toast;

import com.calnotra.android.activity.BaseBusinessActivity;
import com.calnotra.httpsdk.util.Util;

public class AbstractHttpUiUtil {
    public static void showToast(final Context context,final int statusCode) {
        BaseBusinessActivity.uiHandler.post(new Runnable() {

            @Override
            public void run() {
                String error = "";
                // -1 shows the not-connected message and 0 the timeout message. Any other code,
                // such as 404, leaves error empty and shows nothing.
                switch (statusCode) {
                    case -1:
                        error = "网络未连接，请检查网络设置！";
                        break;
                    case 0:
                        error = "网络连接超时，请稍后再试！";
                        break;
                }
                if (Util.isNotEmpty(error)) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
