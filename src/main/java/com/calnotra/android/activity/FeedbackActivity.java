/*
 * Shows a feedback text box; submit reads its text and wraps it in a JSON object under the message
 * key.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.EditText;

import com.calnotra.android.common.Tool;
import com.calnotra.android.qysw10000038.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity{
	private EditText edit_feedback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitleBack(true);
		setTitle("意见反馈");
		edit_feedback=(EditText) findViewById(R.id.edit_feedback);
		setBottom(false);
	}
	@SuppressLint("NewApi")
	public void submit(){
		String content=edit_feedback.getText().toString();
		// Empty input shows a prompt and returns before any JSON is built; text made only of
		// spaces passes this check.
		if(content.isEmpty()){
			Tool.ShowMessage(this, "对不起，请输入内容再提交");
			return;
		}
		JSONObject param=new JSONObject();
		try {
			param.put("message", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
}
