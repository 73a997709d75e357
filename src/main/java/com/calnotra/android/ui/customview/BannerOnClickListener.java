/*
 * Callback that receives the BannerInfo of a clicked banner item.
 */
package com.calnotra.android.ui.customview;

import com.calnotra.android.bean.BannerInfo;

/**
 * 类    名:BannerOnClickListener
 * 功能描述:banner点击事件
 */
public interface BannerOnClickListener {
    void click(BannerInfo bannerInfo);
}
