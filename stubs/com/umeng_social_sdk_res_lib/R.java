// Stand-in for the share SDK's resource class com.umeng_social_sdk_res_lib.R.
// In an Android build a library's R ids take the values of the app's merged resources,
// so each id here is the app's id of the same name.
package com.umeng_social_sdk_res_lib;

public final class R {
	public static final class id {
		public static final int webView = com.calnotra.android.qysw10000038.R.id.webView;
	}
}
