/*
 * Integer range for a wheel, with an optional format string applied to each item.
 */
package com.calnotra.android.ui.widget.datepicker;

/**
 * 数字滚轮的数据：第i项为 minValue + i
 */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		// Both ends are included: 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		int value = minValue + index;
		// e.g. the format "%02d" turns 5 into "05".
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
