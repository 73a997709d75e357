// Stand-in for the IM demo app's one-to-one chat screen
// (com.netease.nim.demo.session.activity.P2PMessageActivity): a plain screen showing the title and the
// peer account it is started with; no messaging (the IM server is not rebuilt).
package com.netease.nim.demo.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;

public class P2PMessageActivity extends Activity {
	private static final String EXTRA_ACCOUNT = "account";
	private static final String EXTRA_TITLE = "title";

	public static void start(Context context, String account, String title) {
		Intent intent = new Intent(context, P2PMessageActivity.class);
		intent.putExtra(EXTRA_ACCOUNT, account);
		intent.putExtra(EXTRA_TITLE, title);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nim_p2p_message_activity);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		setTitle(title);
		((TextView) findViewById(R.id.nim_p2p_title)).setText(title);
		((TextView) findViewById(R.id.nim_p2p_account)).setText(getIntent().getStringExtra(EXTRA_ACCOUNT));
	}
}
