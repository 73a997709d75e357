/*
 * Single callback with no arguments and no result, invoked as ok().
 */
package com.calnotra.android.ui.dialog;

public interface SimpleListener {
	public void ok();
}
