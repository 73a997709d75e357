/*
 * Edits the note of a bookmark that the caller puts in the static myBookmark and saves it through
 * a BookCollectionShadow service binding. onCreate shows the existing note, both once the service
 * is bound and directly in initDate. Submitting non-empty text sets the note with style and type
 * id 3, saves it once bound and closes. Message 110 on the handler saves the bookmark with a new
 * highlighting style's id and closes.
 */
package com.calnotra.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.Util;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.HighlightingStyle;
import org.geometerplus.zlibrary.core.util.ZLColor;

public class RemarkActivity extends BaseSimpleActivity implements View.OnClickListener{

	private EditText mRemarkText;
	private Button mSubmit, mBackBtn;
	private TextView mTitleTv;
	public static final String EXISTING_BOOKMARK_KEY = "existing.bookmark";
	/**
	 * The bookmark is static, so the caller must set it before starting this activity; it is read
	 * both in the binding callback and in initDate.
	 */
	public static Bookmark myBookmark;
	private final BookCollectionShadow myCollection = new BookCollectionShadow();
	private boolean myExistingBookmark;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		//没有标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_notes_edit);
		// Once the collection service is bound, reads the existing-bookmark flag, closes when no
		// bookmark was handed over, and otherwise shows its note; the literal string "null" is
		// treated as no note.
		myCollection.bindToService(this, new Runnable() {
			public void run() {
				myExistingBookmark = getIntent().getBooleanExtra(EXISTING_BOOKMARK_KEY, false);
				if(myBookmark == null){
					finish();
				}else {
					if(myBookmark.getBookNote()!=null && !"null".equals(myBookmark.getBookNote())){
						mRemarkText.setText(myBookmark.getBookNote());
					}
				}
			}
		});
		
		initView();
		initDate();
		addListener();
		initConst();
		
		Util.showInputMethodManager(RemarkActivity.this);
	}
	
	void initView(){
		mBackBtn = (Button) findViewById(R.id.common_header_back);
		mTitleTv = (TextView) findViewById(R.id.common_header_name);
		mSubmit = (Button) findViewById(R.id.common_header_commit);
		mRemarkText = (EditText) findViewById(R.id.book_notes_edit_notes_et);
	}
	
	void initDate(){
		mBackBtn.setVisibility(View.VISIBLE);
		mTitleTv.setText("笔记");
		mSubmit.setText("提交");
		mSubmit.setVisibility(View.VISIBLE);
		
		mRemarkText.setHint("添加您的阅读笔记吧（最多1000字）");
		// The cursor is placed at the end of the existing note so typing continues it.
		if (myBookmark != null && !Util.isEmpty(myBookmark.getBookNote()) && !"null".equals(myBookmark.getBookNote())) {
			mRemarkText.setText(myBookmark.getBookNote());
			mRemarkText.setSelection(myBookmark.getBookNote().length());
		}
	}
	
	void addListener(){
		mBackBtn.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}
	
	void initConst(){
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
		
	public Handler getUIHandler() {
		return receivedHandler;
	}
	
	private Handler receivedHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 110:
				// The style's Id is copied into the bookmark inside the binding callback before
				// the bookmark is saved.
				final  HighlightingStyle highStyle = new HighlightingStyle(3,"",new ZLColor(0x729fcf));
				myCollection.bindToService(RemarkActivity.this, new Runnable() {
					public void run() {
						myBookmark.setStyleId(highStyle.Id);
						myCollection.saveBookmark(myBookmark);
					}
				});
				
				finish();
				
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		Util.hideInputMethodManager(this, mRemarkText);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the collection service binding made in onCreate and when saving.
		myCollection.unbind();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back://返回
			Util.hideInputMethodManager(this, mRemarkText);
			finish();
			break;
		case R.id.common_header_commit://提交
			saveBookRemark();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Empty text is rejected with a prompt and the screen stays open; otherwise the note, style id
	 * 3 and type id 3 are set on the bookmark before it is saved once bound.
	 */
	void saveBookRemark(){
		String remarkText = mRemarkText.getText().toString();
		if (Util.isNotEmpty(remarkText)) {
			myBookmark.setBookNote(remarkText);
			myBookmark.setStyleId(3);
			myBookmark.setMyTypeID(3);
			
			myCollection.bindToService(this, new Runnable() {
				public void run() {
					
					myCollection.saveBookmark(myBookmark);
				}
			});
			Util.hideInputMethodManager(this, mRemarkText);
			Util.showToast(this, "笔记已保存");
			finish();
		}else {
			Util.showToast(this, "请输入笔记");
		}
	}

}
