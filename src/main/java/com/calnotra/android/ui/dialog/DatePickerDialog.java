/*
 * Bottom-anchored date picker opened from the personal info screen, with three cyclic wheels for
 * year, month and day. onCreate builds the views, and initData then sets the wheels to today and
 * adds change listeners that resize the day wheel. On OK, getValue turns the wheel indices into a
 * zero-padded year-month-day string. That string goes to the DatePickerListener before the
 * activity's UI handler is signalled and the dialog closes.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnotra.android.activity.PersonalInfoActivity;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.widget.datepicker.NumericWheelAdapter;
import com.calnotra.android.ui.widget.datepicker.OnWheelChangedListener;
import com.calnotra.android.ui.widget.datepicker.WheelView;
import com.calnotra.android.utils.DateUtil;

public class DatePickerDialog extends Dialog {

	private TextView ok;
	private TextView cancel;
	private WheelView yearPicker;
	private WheelView monthPicker;
	private WheelView dayPicker;
	/**
	 * First selectable year. Index 0 of the year wheel stands for this year, so every year index
	 * is offset by it.
	 */
	private int minValue = 1900;
	private PersonalInfoActivity activity;
	private DatePickerListener listener;

	public DatePickerDialog(PersonalInfoActivity activity,DatePickerListener lis) {
		super(activity, R.style.common_dialog);
		this.activity=activity;
		// lis must not be null, since clickOk calls it without a check.
		listener=lis;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(true);
		initView();
		initData();
		getWindow().setLayout(-1,-2);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	private void initView() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.datetime_dialog, null);
		yearPicker = (WheelView) view.findViewById(R.id.datetime_picker_year);
		monthPicker = (WheelView) view.findViewById(R.id.datetime_picker_month);
		dayPicker = (WheelView) view.findViewById(R.id.datetime_picker_day);
		cancel = (TextView) view.findViewById(R.id.datetime_cancel);
		ok = (TextView) view.findViewById(R.id.datetime_ok);
		setContentView(view);
		ClickListener l = new ClickListener();
		ok.setOnClickListener(l);
		cancel.setOnClickListener(l);
	}

	private void clickCancel() {
		dismiss();
	}

	private void clickOk() {
		// The listener runs synchronously before message 1003 is queued on the activity's handler.
		listener.onSelect(getValue());
		activity.getUIHandler().sendEmptyMessage(1003);
		dismiss();
	}

	private String getValue() {
		StringBuffer sb = new StringBuffer();
		// Example: wheel items 90, 4 and 8 give 1900 + 90, then 05 and 09, joined by hyphens.
		// Month and day indices start at zero, hence the + 1.
		sb.append(yearPicker.getCurrentItem() + minValue);
		sb.append("-");
		sb.append(this.format(monthPicker.getCurrentItem() + 1));
		sb.append("-");
		sb.append(this.format(dayPicker.getCurrentItem() + 1));
		System.out.println("DatePickerDialog --> " + sb.toString());
		return sb.toString();
	}

	private String format(int value) {
		return String.format("%02d", value);
	}

	private void initData() {
		int curYear = DateUtil.getYear();
		int curMonth = DateUtil.getMonth();
		int curDay = DateUtil.getDay();
		System.out.println("curYear:" + curYear);
		System.out.println("curMonth:" + curMonth);
		System.out.println("curDay:" + curDay);
		// The range runs from minValue to the current year, so no later year can be picked. The
		// index curYear - minValue selects the current year.
		yearPicker.setAdapter(new NumericWheelAdapter(minValue, curYear));
		yearPicker.setLabel("年");
		yearPicker.setCyclic(true);
		yearPicker.setCurrentItem(curYear - minValue);
		monthPicker.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		monthPicker.setLabel("月");
		monthPicker.setCyclic(true);
		// curMonth is used directly as the month wheel's index. The listeners below pass the same
		// index to getMaxDayByMonth through monthPicker.getCurrentItem().
		monthPicker.setCurrentItem(curMonth);
		dayPicker.setAdapter(new NumericWheelAdapter(1, DateUtil
				.getMaxDayByMonth(curYear, curMonth), "%02d"));
		dayPicker.setLabel("日");
		dayPicker.setCyclic(true);
		// Day indices start at zero, so day 1 is index 0.
		dayPicker.setCurrentItem(curDay - 1);

		// A month change rebuilds the day wheel with that month's length and resets it to the first
		// day. A year change only rebuilds it, and the wheel keeps the day where it still exists.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 年份滚轮的下标需加上起始年份才是实际年份
				int v = DateUtil.getMaxDayByMonth(yearPicker.getCurrentItem() + minValue,
						monthPicker.getCurrentItem());
				DatePickerDialog.this.dayPicker.setAdapter(new NumericWheelAdapter(1, v, "%02d"));
				DatePickerDialog.this.dayPicker.setLabel("日");
				DatePickerDialog.this.dayPicker.setCurrentItem(0);
			}
		};
		monthPicker.addChangingListener(listener);
		yearPicker.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int v = DateUtil.getMaxDayByMonth(yearPicker.getCurrentItem() + minValue,
						monthPicker.getCurrentItem());
				DatePickerDialog.this.dayPicker.setAdapter(new NumericWheelAdapter(1, v, "%02d"));
			}
		});
	}

	private class ClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.datetime_cancel:
				clickCancel();
				break;
			case R.id.datetime_ok:
				clickOk();
				break;
			}

		}
	}
}
