/*
 * Hosts page objects in one activity, starting on NewBoutiquePage, and offers helpers that open
 * the column, book detail and bookshelf screens. Messages posted to its UI handler go to whatever
 * page curPage holds at the time.
 */
package com.calnotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.ui.page.NewBoutiquePage;

public class ReadingPartyActivity extends BaseBusinessActivity {

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity; messages
	 * are dropped while no page is set.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (curPage != null){
				curPage.notifyView(msg.what, msg.getData());
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	changePage(NewBoutiquePage.getInstance(this), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public Handler getUIHandler() {
		return handler;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Lets a view's click close the screen the same way the back key does.
	 */
	public void onBackPressed(View v){
		onBackPressed();
	}
	
	public void goColumnDetailActivity(Bundle bundle){
		Intent intent = new Intent(this, ColumnDetailActivity.class);
		// The bundle travels nested under the "bundle" extra key, not merged into the intent's
		// extras.
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}


	public void goColumnDetailActivityNew(Bundle bundle) {
		Intent intent = new Intent(this, ColumnDetailActivityNew.class);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	public void goBookDetailActivity(BookInfo bean){
		Intent intent = new Intent(this, NewBookDetailActivity.class);
  	  	intent.putExtra("BookInfo", bean);
    	startActivity(intent);
	}
	
	public void goBookShelfActivity(){
		Intent intent = new Intent(this, BookShelfActivity.class);
    	startActivity(intent);
	}
}
