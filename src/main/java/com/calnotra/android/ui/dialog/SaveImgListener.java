/*
 * Callback that saves a bitmap under a directory and file name and returns a boolean.
 */
package com.calnotra.android.ui.dialog;

import android.graphics.Bitmap;

public interface SaveImgListener {

	public boolean saveImg(String path, String name, Bitmap bmp);
}
