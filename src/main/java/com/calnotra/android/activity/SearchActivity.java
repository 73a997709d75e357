/*
 * Lets the reader search the open book's text for a typed phrase and jump to a chosen hit. A
 * search starts from the start button or from the keyboard's search action. startSearch hands a
 * runnable to UIUtil.wait, and that runnable calls search on the text view of the FBReaderApp that
 * onCreate obtained or created. A non-zero hit count posts message 1 to handler, which builds a
 * SearchResultAdapter from the text model's result list and shows the count; a zero count shows a
 * toast instead. Tapping a row moves BookTextView to that result's fixed position, repaints and
 * finishes.
 */
package com.calnotra.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotra.android.bean.SearchResultInfo;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.widget.TextSearchPopup;
import com.calnotra.android.utils.Util;

import java.util.ArrayList;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.util.UIUtil;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.text.model.ZLTextPlainModel;

/**
 * 搜索结果界面
 *
 */
public class SearchActivity extends BaseSimpleActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private EditText evSearchPattern;
    private Button btnSearchStart;
    private TextView tvSearchResult;
    private ListView lvSearchResult;
	public FBReaderApp myFBReaderApp;
    private SearchResultAdapter searchResultAdapter;
    private static boolean bool = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        initView();
        addListener();
    	// Reuses the app-wide FBReaderApp returned by Instance(), so the search runs on the same
    	// text view the reader uses; only when that is null is a new one built around a fresh
    	// BookCollectionShadow.
    	myFBReaderApp = (FBReaderApp)org.geometerplus.fbreader.fbreader.FBReaderApp.Instance();
		if (myFBReaderApp == null) {
			myFBReaderApp = new org.geometerplus.fbreader.fbreader.FBReaderApp(new BookCollectionShadow());
		}
    }

    private void initView() {
        evSearchPattern = (EditText) findViewById(R.id.search_pattern_et);
        btnSearchStart = (Button) findViewById(R.id.search_start_btn);
        tvSearchResult = (TextView) findViewById(R.id.search_result_tv);
        lvSearchResult = (ListView) findViewById(R.id.search_result_lv);
        Button back = (Button) findViewById(R.id.read_search_page_turning_btn);
        back.setOnClickListener(this);
    }

    private void addListener() {
        btnSearchStart.setOnClickListener(this);
        evSearchPattern.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // 进行数据请求
                        startSearch(evSearchPattern.getText().toString());
                        break;
                    default:
                        break;
                }
                // Returning false leaves the editor action unconsumed, so the system's default
                // handling for it still runs after the search is started.
                return false;
            }
        });
        lvSearchResult.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_start_btn:
            	startSearch(evSearchPattern.getText().toString());
                break;
            case R.id.read_search_page_turning_btn :
            	onBackPressed();
            	break;

            default:
                break;
        }
    }

    /**
     * Only text that Util.isNotEmpty accepts starts a search; anything else gets the "search
     * content cannot be empty" toast. The runnable resets the search popup with initPosition and
     * stores the pattern in TextSearchPatternOption before calling search with the flags exactly
     * as shown.
     */
    private void startSearch(final String text) {
        if (Util.isNotEmpty(text)) {
        	Runnable runnable =new Runnable() {
				
				@Override
				public void run() {
					final TextSearchPopup popup = (TextSearchPopup)
						    myFBReaderApp.getPopupById("TextSearchPopup");
					popup.initPosition();
					myFBReaderApp.TextSearchPatternOption.setValue(text);
					// A non-zero return counts as found. The handler then reads the hits from the
					// model's getSearchResultInfos(), so that list has to be filled by the time
					// message 1 is handled.
					if (myFBReaderApp.getTextView().search(text, true, false, false, false) != 0) {
						handler.sendEmptyMessage(1);
					} else {
						// The no-result toast and the clearing of the popup's StartPosition are
						// posted to the UI thread through runOnUiThread instead of running inside
						// the search runnable.
						runOnUiThread(new Runnable() {
							public void run() {
								Util.showToast(SearchActivity.this, "抱歉，未搜索到结果！");
								popup.StartPosition = null;
							}
						});
					}
				
				}
			};
			UIUtil.wait("search", runnable, this);
        }else{
        	Util.showToast(this, "搜索内容不能为空！");
        }
    }

    /**
     * Only message 1 is acted on and every other what value is ignored. On 1 a new adapter is
     * built each time, and the label shows the list size; for example, three stored results give
     * "已经找到3个结果". The input method is then hidden for the search box.
     */
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				searchResultAdapter =  new SearchResultAdapter();
		        // Replaces the adapter's default empty list with the list the text model returns
		        // for the last search.
		        searchResultAdapter.searchResultInfos = ((ZLTextPlainModel)myFBReaderApp.getTextView().getModel()).getSearchResultInfos();
				lvSearchResult.setAdapter(searchResultAdapter);
		        tvSearchResult.setVisibility(View.VISIBLE);
		        tvSearchResult.setText("已经找到" + searchResultAdapter.searchResultInfos.size() + "个结果");
		        Util.hideInputMethodManager(SearchActivity.this, evSearchPattern);
				break;
				

			default:
				break;
			}
    	}
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转
        SearchResultInfo searchResultInfo = searchResultAdapter.searchResultInfos.get(position);
        // Moves BookTextView to the stored fixed position and repaints the view widget before
        // finishing, so the reader shows the chosen match once this screen closes.
        myFBReaderApp.BookTextView.gotoPosition(searchResultInfo.getFixedPosition());
        myFBReaderApp.getViewWidget().repaint();
        finish();
    }

    /**
     * Backs the result list with searchResultInfos. getView highlights the current search-box text
     * inside each result's text.
     */
    class SearchResultAdapter extends BaseAdapter {
		ArrayList<SearchResultInfo> searchResultInfos = new ArrayList<SearchResultInfo>();

        @Override
        public int getCount() {
            return searchResultInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResultInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView passes no recycled view, and otherwise reuses
            // the given one.
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchActivity.this).inflate(
                        R.layout.search_result_item, null);
            }
            TextView tvContent = (TextView) convertView
                    .findViewById(R.id.search_result_item_content);
            TextView view = (TextView) convertView.
            		findViewById(R.id.search_result_item_process);
            SearchResultInfo resultInfo = searchResultInfos.get(position);
            String textStr = resultInfo.getText();
            SpannableStringBuilder style = new SpannableStringBuilder(textStr);
            String searchStr = evSearchPattern.getText().toString();
            // The span covers the first occurrence only. For example, result text "the old man"
            // with box text "old" gives start 4 and a span from 4 to 7.
            int start = textStr.indexOf(searchStr);
            // 输入框内容可能已变化或大小写不同，找不到时不做高亮
            if (start >= 0) {
                style.setSpan(new BackgroundColorSpan(getResources().getColor(
                        R.color.common_press_font_bg)), start, searchStr.length() + start,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvContent.setText(style);
            return convertView;
        }
    }

}
