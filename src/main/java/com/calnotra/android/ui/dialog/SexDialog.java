/*
 * Shows a bottom sheet for picking a sex, where 0 marks male and 1 marks female. The constructor
 * inflates the layout and sets the check marks from the given value. It then wires one click
 * listener to both rows. A tap updates the marks, reports the value to the SexListener, posts
 * message 1002 to the host activity's UI handler and closes the sheet.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.calnotra.android.activity.PersonalInfoActivity;
import com.calnotra.android.qysw10000038.R;

/**
 * 个人中心选择性别
 */
public class SexDialog extends Dialog {
	private Context context;
	
	// 层
	private View vMale;
	private View vFemale;
	private ImageView vMaleSelected;
	private ImageView vFemaleSelected;
	
	// 性别
	private int sex;
	/**
	 * Receives 0 or 1 when a row is tapped; it is called without a null check, so it must be
	 * non-null.
	 */
	private SexListener listener;
	
	public SexDialog(Context context, int sex, SexListener listener) {
		super(context, R.style.common_dialog);
		this.sex = sex;
		this.listener = listener;
		
		setCanceledOnTouchOutside(true);
		
		// Must be set before findViews, which inflates the layout from this context.
		this.context = context;
		
		findViews();
		setListeners();
		
		// The window is sized after setContentView runs in findViews: full width, pinned to the
		// bottom, with the input-method slide animation.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
	}
	
	private void findViews() {
		View v = LayoutInflater.from(context).inflate(R.layout.personal_info_sexy, null);
		vMale = v.findViewById(R.id.male_rl);
		vFemale = v.findViewById(R.id.female_rl);
		vMaleSelected = (ImageView) v.findViewById(R.id.male_selected);
		vFemaleSelected = (ImageView)v.findViewById(R.id.female_selected);

		// 显示性别选择状态
		vMaleSelected.setVisibility(sex == 0 ? View.VISIBLE : View.GONE);
		// A value other than 0 or 1 leaves both marks hidden.
		vFemaleSelected.setVisibility(sex == 1 ? View.VISIBLE : View.GONE);
		
		setContentView(v);
	}
	
	private void setListeners() {
		ClickListener l = new ClickListener();
		vMale.setOnClickListener(l);
		vFemale.setOnClickListener(l);
	}
	
	void clickMale() {
		vMaleSelected.setVisibility(View.VISIBLE);
		vFemaleSelected.setVisibility(View.GONE);
		// The listener hears of the choice before the message is posted and the dialog closes; the
		// host must be a PersonalInfoActivity, or the cast below throws ClassCastException.
		listener.onSelect(0);
		((PersonalInfoActivity) context).getUIHandler().sendEmptyMessage(1002);
		dismiss();
	}
	
	void clickFemale() {
		vFemaleSelected.setVisibility(View.VISIBLE);
		vMaleSelected.setVisibility(View.GONE);
		listener.onSelect(1);
		((PersonalInfoActivity) context).getUIHandler().sendEmptyMessage(1002);
		dismiss();
	}
	
	void clickCancel() {
		dismiss();
	}
	
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the two row ids are handled; a click on any other view does nothing.
			switch (v.getId()) {
			case R.id.male_rl:
				clickMale();
				break;
			case R.id.female_rl:
				clickFemale();
				break;
			}
		}
	}
	
	public interface onSelectSexListener {
		public void onSelect(int sex);
	}
	
}
