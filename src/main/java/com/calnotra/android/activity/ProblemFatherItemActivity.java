/*
 * Lists the questions in one category. The "problem name" extra chooses one of three bundled XML
 * files, which are parsed into ProblemNode items and shown as numbered rows. Each row's view id is
 * its list index, so onClick can map a tap back to its node. For child type 0, the tap opens
 * ProblemItemActivity with that node's children.
 */
package com.calnotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.android.objects.ProblemNode;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.XMLParser;

import java.util.ArrayList;

public class ProblemFatherItemActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout contentLayout = null;
	private ArrayList<ProblemNode> itemList = null;
	private String fatherName ="";
	private String title = null;
	public static final String TITLE = "title";
	public static final String CONTENT = "content";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = getLayoutInflater().inflate(R.layout.activity_problem_item, null);
		int height = (int) getResources().getDimension(R.dimen.common_widget_item_height);
		contentLayout = (LinearLayout) layout.findViewById(R.id.activity_problem_item_layout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		Intent intent = getIntent();
		title = intent.getStringExtra("problem name");
		
	    Log.i("Main","fatherTitle:" + title);
	    XMLParser problemParser = new XMLParser();
		// These strings must match the incoming title exactly to choose the asset file parseL3
		// reads; any other title leaves itemList unset.
		if(title.equals("保全单证")){
			itemList = problemParser.parseL3(this, "file/problems_preservation.xml");
		} else if (title.equals("理赔单证")) {
			itemList = problemParser.parseL3(this, "file/problems_claim.xml");
		} else if (title.equals("利率")) {
			itemList = problemParser.parseL3(this, "file/problems_interest_rate.xml");
		}
		Log.i("Main","itemList.size()= "+String.valueOf(itemList.size()));
		for (int i = 0; i < itemList.size(); i++) {
			RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(R.layout.common_widget_item, null);
			TextView tv = (TextView)item.findViewById(R.id.common_widget_item_text);	
			item.setLayoutParams(params);
			// Numbering is 1-based while ids are 0-based; for example, the row with id 0 reads
			// "1、" followed by its value.
			String itemIndex = i+1 + "、";
			tv.setText(itemIndex + itemList.get(i).getValue());
			item.setOnClickListener(this);
			// 点击时按id取对应的问题
			item.setId(i);
			contentLayout.addView(item);		
		}
		this.setTitleText(title);
		setBottom(false);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		int index = v.getId();
		
		ProblemNode node = itemList.get(index);
		Intent intent = null;
		
		// Only child type 0 leads to another screen; for other types intent stays null and the tap
		// does nothing.
		switch (node.getChildType()) {
		case 0:
		    intent = new Intent(ProblemFatherItemActivity.this,ProblemItemActivity.class);
		    intent.putExtra("title", node.getValue());
		    Bundle bundle = new Bundle();
		    // The node's value becomes the next screen's title, and its children are passed as a
		    // parcelable list under "content".
		    bundle.putParcelableArrayList("content", node.getChildList());
		    intent.putExtras(bundle);
			break;
		}
		
		if (intent != null) {
			ProblemFatherItemActivity.this.startActivity(intent);
		}
	}
}
