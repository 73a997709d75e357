/*
 * Shows the answer to one problem. It reads a ProblemNode from the intent and puts its formatted
 * text into an inflated item view. When the node names a drawable, that image is also shown at a
 * size derived from the screen width. The title is the intent's title extra, cut at the first
 * full-width parenthesis.
 */
package com.calnotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnotra.android.objects.ProblemNode;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.SpannableStringBuilder;

public class ProblemContentActivity extends BaseActivity {

	private static final String TAG = "BranchActivity";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	private LinearLayout textLayout;
	private ProblemNode contentNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = getLayoutInflater().inflate(
				R.layout.activity_problem_content, null);
		textLayout = (LinearLayout) contentView.findViewById(R.id.activity_problem_content_layout);
		// The CONTENT extra must carry a ProblemNode, since its value is read right away.
		contentNode = getIntent().getParcelableExtra(this.CONTENT);
		SpannableStringBuilder ssm = new SpannableStringBuilder(contentNode.getValue());
		LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.common_widget_text_content, null);
		TextView tv = (TextView)item.findViewById(R.id.common_widget_text_content);	
		tv.setText(ssm.getValue());
		Log.d(TAG,"img:"+ contentNode.getImage());
		if (contentNode.getImage() != null) {			
			ImageView img = (ImageView)item.findViewById(R.id.common_widget_img_content);
			// The drawable is looked up by resource name in this package; getIdentifier returns 0
			// for a name that does not exist.
			img.setImageResource(getResources().getIdentifier(contentNode.getImage(), "drawable", getPackageName()));
			WindowManager wm = this.getWindowManager();
			int screenWidth = wm.getDefaultDisplay().getWidth();
			int width = (int) this.getResources().getDimension(R.dimen.common_widget_img_margin);
			int realWidth = screenWidth - width*2;
			// 按1080x1920比例计算图片高度
			int realHeight = (int) (realWidth * 1920 / 1080.0);
			
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(realWidth, realHeight);
			img.setLayoutParams(linearParams);
			img.setVisibility(View.VISIBLE);
		}
		textLayout.addView(item);
	
		Intent intent = this.getIntent();
		String titleName = intent.getStringExtra(TITLE);
		// Keeps the text before the first "（"; a title without that character is kept whole. The
		// title extra must be present.
		String title = titleName.split("（")[0];
		
		this.setTitleText(title);
		setBottom(false);
		setContentView(contentView);
	}
	
	
}
