/*
 * Callback that receives the picked date as a year-month-day string.
 */
package com.calnotra.android.ui.dialog;

public interface DatePickerListener {

	void onSelect(String date);
}
