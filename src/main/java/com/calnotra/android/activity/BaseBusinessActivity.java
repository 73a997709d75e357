package com.calnotra.android.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * 带页面的业务Activity的基类
 */
public abstract class BaseBusinessActivity extends BaseSimpleActivity {

	/** 主线程的Handler */
	public static Handler uiHandler = new Handler(Looper.getMainLooper());

	/** 当前页面的Handler，消息转给当前页面 */
	public abstract Handler getUIHandler();
}
