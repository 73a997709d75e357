/*
 * Builds a white ListView of the given users' account names, with gray one-pixel dividers and the
 * caller's click listener. getView hands it back for the caller to host.
 */
package com.calnotra.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnotra.android.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已保存帐号的下拉列表
 */
public class PopupWindowUtil {

	private final ListView listView;

	public PopupWindowUtil(Context context, List<UserBean> users, AdapterView.OnItemClickListener listener) {
		List<String> accounts = new ArrayList<String>();
		// A null user list gives an empty list. Click positions follow the order of the users
		// list.
		if (users != null) {
			for (UserBean user : users) {
				accounts.add(user.getAccount());
			}
		}
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);
		// A transparent cache hint stops the list from painting a solid colour behind rows while
		// it scrolls.
		listView.setCacheColorHint(0);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, accounts));
		listView.setOnItemClickListener(listener);
	}

	public View getView() {
		return listView;
	}
}
