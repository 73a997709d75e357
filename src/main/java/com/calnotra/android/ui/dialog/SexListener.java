/*
 * Callback that receives the sex picked in SexDialog, 0 or 1.
 */
package com.calnotra.android.ui.dialog;

public interface SexListener {
	public void onSelect(int sex);
}
