/*
 * Shows the current user's name, salutation and header image from Const.user, and opens
 * PersonalInfoActivity when the header or the enter view is tapped. Outside code can call enter to
 * refresh the display; onCreateView calls it once the views exist.
 */
package com.calnotra.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnotra.android.activity.PersonalInfoActivity;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.widget.asyncimageview.CircleImageView;

/**
 * 个人中心Tab：显示当前用户，点击进入个人中心
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

	private Context context;
	private CircleImageView ivHeader;
	private TextView tvName;
	private TextView tvSex;

	public PersonalCenterFragment(Context context) {
		this.context = context;
	}

	/**
	 * Public no-arg constructor, which the framework uses when it re-creates a fragment.
	 */
	public PersonalCenterFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
		ivHeader = (CircleImageView) view.findViewById(R.id.personal_center_header_img);
		tvName = (TextView) view.findViewById(R.id.personal_center_name);
		tvSex = (TextView) view.findViewById(R.id.personal_center_sex);
		view.findViewById(R.id.personal_center_enter).setOnClickListener(this);
		ivHeader.setOnClickListener(this);
		enter();
		return view;
	}

	/**
	 * 刷新显示的用户信息
	 */
	public void enter() {
		// Returns early before onCreateView has run or while no user is set.
		if (tvName == null || Const.user == null) {
			return;
		}
		// Only "0" counts as male; any other sex value, null included, shows 女士 and the female
		// default logo.
		boolean male = "0".equals(Const.user.getSex());
		tvName.setText(Const.user.getUserName());
		tvSex.setText(male ? "先生" : "女士");
		int logo = male ? R.drawable.ic_user_logo_default_male : R.drawable.ic_user_logo_default_female;
		ivHeader.setImageUrl(Const.user.getHeadImage(), logo, logo);
	}

	@Override
	public void onClick(View v) {
		// Both clickable views lead here, so the clicked view is not checked.
		startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
	}
}
