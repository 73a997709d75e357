/*
 * Searches books by title or author and shows the results in a list that loads more pages as it
 * scrolls. A press of the search button runs searchBook, which asks for page 1 through
 * BookListener1; scrolling to the end asks for later pages through BookListener2, and currentPage
 * and totalPage track how far paging has gone. Both listeners hand their results to the handler,
 * which changes booksList, refreshes BookAdapter and then switches between the placeholder
 * background, the result list and the no-books text. The static TextIsChange flag is set by the
 * text watcher and cleared once results arrive; it decides whether the search button searches or
 * cancels.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.ResultColumninfos;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.LoadMoreListView;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryBooksByNameOrAuthurAction;
import com.tgx.tina.android.task.ATaskService;

import java.util.ArrayList;
import java.util.List;

/**
 * 按书名或作者搜索书籍
 */
public class BookSearchActivity extends BaseBusinessActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Backing list for BookAdapter; it is only changed inside runnables posted to the handler, so
	 * the list and the adapter's view of it change together on the handler's thread.
	 */
	private List<BookInfo> booksList;

	private Context mContext;
	private ImageView ivIcon;
	private Button btnSearch, btnClear;
	private AutoCompleteTextView autotvBookName;
	private LoadMoreListView lvBooks;
	private BookAdapter bookAdapter;
	/**
	 * Trimmed query of the last search; load-more requests reuse it, so editing the box without
	 * searching again does not change which query later pages follow.
	 */
	public String condition;
	private TextView tvNoBooks;
	private RelativeLayout rlayBookSearchBlackBg, rlayBookSearchResult;
	/**
	 * Static, so every instance of this activity shares it. True while the box holds text that has
	 * not yet produced results; it picks the search or cancel branch in onClick.
	 */
	private static boolean TextIsChange = false;
	/**
	 * Last parsed response from either listener.
	 */
	private ResultColumninfos resultInfo;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both listeners post here, so visibility changes happen on the handler's thread.
			switch (msg.what) {
			// By now the posted runnable has already updated booksList. After a non-empty result
			// the button reads cancel and TextIsChange is cleared, so the next press takes the
			// cancel branch until the user types again; an empty result shows the no-books text
			// instead.
			case 100:
				lvBooks.onLoadMoreComplete();
				if (booksList.size() > 0) {
					rlayBookSearchBlackBg.setVisibility(View.GONE);
					rlayBookSearchResult.setVisibility(View.VISIBLE);
					lvBooks.setVisibility(View.VISIBLE);
					tvNoBooks.setVisibility(View.GONE);
					bookAdapter.notifyDataSetChanged();
					TextIsChange = false;
					btnSearch.setText("取消");
				} else {
					rlayBookSearchBlackBg.setVisibility(View.GONE);
					rlayBookSearchResult.setVisibility(View.VISIBLE);
					tvNoBooks.setVisibility(View.VISIBLE);
					lvBooks.setVisibility(View.GONE);
				}
				break;
			case 101:
				lvBooks.onLoadMoreComplete();
				// arg1 is 1 when a later page failed, so the results already shown stay visible.
				if (msg.arg1 == 0) {
					rlayBookSearchBlackBg.setVisibility(View.GONE);
					rlayBookSearchResult.setVisibility(View.VISIBLE);
					tvNoBooks.setVisibility(View.VISIBLE);
					lvBooks.setVisibility(View.GONE);
				}
				Util.showToast(mContext, (String) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book_search);
		mContext = this;
		// The task service is started here and stopped in onDestroy.
		mAService = new ATaskService();
		mAService.startAService(this);
		// initData must run before initView, because initView hands bookAdapter to the list;
		// setLinstener needs the views that initView finds.
		initData();
		initView();
		setLinstener();
	}

	private void setLinstener() {
		ivIcon.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		// Keeps the clear button and the search button label in step with the box: empty text
		// hides clear and turns search into cancel.
		autotvBookName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					TextIsChange = false;
					btnClear.setVisibility(View.GONE);
					btnSearch.setText("取消");
				} else {
					TextIsChange = true;
					btnClear.setVisibility(View.VISIBLE);
					btnSearch.setText("搜索");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// This listener is set after initView's, so it replaces the activity's own onItemClick;
		// both open the detail screen with the tapped BookInfo.
		lvBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BookInfo bean = (BookInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(BookSearchActivity.this,
						NewBookDetailActivity.class);
				intent.putExtra("BookInfo", bean);
				startActivity(intent);
			}
		});
	}

	/**
	 * 1-based page counters; totalPage comes from the first-page response and currentPage is the
	 * last page requested.
	 */
	public int currentPage = 1, totalPage = 1;

	private void initView() {
		ivIcon = (ImageView) findViewById(R.id.book_read_search_searchbox_icon_iv);
		btnClear = (Button) findViewById(R.id.book_read_search_searchbox_clear_btn);
		btnSearch = (Button) findViewById(R.id.book_read_search_search_btn);
		autotvBookName = (AutoCompleteTextView) findViewById(R.id.book_read_search_searchbox_edit_autotv);
		tvNoBooks = (TextView) findViewById(R.id.book_search_result_no_books_tv);
		lvBooks = (LoadMoreListView) findViewById(R.id.book_search_result_books_lv);
		rlayBookSearchBlackBg = (RelativeLayout) findViewById(R.id.book_search_black_rlay);
		rlayBookSearchResult = (RelativeLayout) findViewById(R.id.book_search_result_rlay);
		// The screen starts with the placeholder background shown and the keyboard open for
		// typing.
		rlayBookSearchBlackBg.setVisibility(View.VISIBLE);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Util.showInputMethodManager(this);
		lvBooks.setAdapter(bookAdapter);
		lvBooks.setOnItemClickListener(this);
		lvBooks.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Fetches the next page of 10 while currentPage is below totalPage.
				// Otherwise it only ends the load-more state. The network check is not repeated
				// here.
				if (totalPage > currentPage) {
					// For example, with totalPage 3 the list asks for page 2, then page 3, and on
					// the next scroll it only completes.
					currentPage++;
					new QryBooksByNameOrAuthurAction(mContext, condition,
							currentPage, 10,
							new BookListener2()).start();
				} else {
					lvBooks.onLoadMoreComplete();
				}
			}
		});
	}

	InputMethodManager mInputMethodManager;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Emptying the box also hides clear and flips the button to cancel through the text
		// watcher; the placeholder is then shown again.
		case R.id.book_read_search_searchbox_clear_btn:
			autotvBookName.setText("");
			rlayBookSearchBlackBg.setVisibility(View.VISIBLE);
			rlayBookSearchResult.setVisibility(View.GONE);
			break;
		case R.id.book_read_search_search_btn:
			// The same button searches when TextIsChange is set; otherwise it acts as cancel,
			// calling onBackPressed and then resetting the panels.
			if (TextIsChange) {
				Util.hideInputMethodManager(this, autotvBookName);
				searchBook();
			} else {
				onBackPressed();
				Util.hideInputMethodManager(this, autotvBookName);
				rlayBookSearchBlackBg.setVisibility(View.VISIBLE);
				rlayBookSearchResult.setVisibility(View.GONE);
				tvNoBooks.setVisibility(View.GONE);
				lvBooks.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * 按输入的书名或作者搜索书籍（第一页）
	 */
	private void searchBook() {
		// Resetting to page 1 makes a new search restart paging; the list itself is replaced only
		// when BookListener1 succeeds.
		condition = autotvBookName.getText().toString().trim();
		currentPage = 1;
		if (Util.isEmpty(condition)) {
			Util.showToast(mContext, "搜索内容不能为空哦");
		} else {
			// Without a network a dialog is shown and no request starts, so the previous results
			// stay on screen.
			if (NetworkUtil.isNetAvailable(mContext)) {
				new QryBooksByNameOrAuthurAction(mContext, condition,
						currentPage, 10, new BookListener1())
						.start();
			} else {
				new NetworkDialog(mContext).show();
			}

		}
	}

	private void initData() {
		booksList = new ArrayList<BookInfo>();
		bookAdapter = new BookAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mAService != null) {
			mAService.stopAService();
		}
		super.onDestroy();
	}

	@Override
	public Handler getUIHandler() {
		return handler;
	}

	class ViewHolder {
		SmartImageView ivCover;
		TextView tvBookName, tvIntro, tvAuthor;
		ImageView ivMusic_flag;
	}

	/**
	 * Reads booksList directly and recycles rows through a ViewHolder stored in each row's tag;
	 * getItemId is just the position.
	 */
	private class BookAdapter extends BaseAdapter {

		ViewHolder holder;

		@Override
		public int getCount() {
			return booksList.size();
		}

		@Override
		public Object getItem(int position) {
			return booksList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Only a freshly inflated row looks up its child views; recycled rows reuse the holder
			// from the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.common_book_item, null);
				holder.ivCover = (SmartImageView) convertView
						.findViewById(R.id.common_book_item_cover);
				holder.tvBookName = (TextView) convertView
						.findViewById(R.id.common_book_item_name);
				holder.tvAuthor = (TextView) convertView
						.findViewById(R.id.common_book_item_author);
				holder.tvIntro = (TextView) convertView
						.findViewById(R.id.common_book_item_intro);
				holder.ivMusic_flag = (ImageView) convertView
						.findViewById(R.id.common_book_item_type_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BookInfo info = booksList.get(position);
			holder.ivCover.setImageUrl(info.getLogoUrl());
			holder.tvBookName.setText(info.getName());
			holder.tvAuthor.setText("作者：" + info.getAuthor());
			holder.tvIntro.setText(info.getShortIntro());
			setBookTypeIcon(holder.ivMusic_flag, info.getContent_type());
			return convertView;
		}
	}

	/**
	 * Handles the first page: it sets totalPage and replaces the list contents.
	 */
	class BookListener1 implements ActionListener {
		@Override
		public void OK(Object obj) {
			resultInfo = (ResultColumninfos) obj;
			totalPage = resultInfo.getTotalPage();
			final List<BookInfo> books = resultInfo.getBooks();
			// The list is replaced inside a posted runnable so the change and notifyDataSetChanged
			// happen on the handler's thread. Message 100 is sent afterwards so that the layout
			// switch sees the new size. addAll throws if getBooks returned null.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (booksList.size() > 0) {
						booksList.removeAll(booksList);
					}
					booksList.addAll(books);
					bookAdapter.notifyDataSetChanged();
					handler.sendEmptyMessage(100);
				}
			});
		}

		@Override
		public void ERROR(int resultCode, String message) {
			// arg1 stays 0, so the handler treats this as a first-page failure and shows the
			// no-books text.
			Message msg = Message.obtain();
			msg.what = 101;
			msg.obj = message;
			handler.sendMessage(msg);
		}

		@Override
		public void HTTPERROR(int statusCode) {
			Message msg = Message.obtain();
			msg.what = 101;
			msg.obj = "网络请求失败，请稍后重试";
			handler.sendMessage(msg);
		}

	}

	/**
	 * Handles later pages: it appends to the list and leaves totalPage unchanged.
	 */
	class BookListener2 implements ActionListener {
		@Override
		public void OK(Object obj) {
			resultInfo = (ResultColumninfos) obj;
			final List<BookInfo> books = resultInfo.getBooks();
			handler.post(new Runnable() {
				@Override
				public void run() {
					booksList.addAll(books);
					bookAdapter.notifyDataSetChanged();
					handler.sendEmptyMessage(100);
				}
			});
		}

		@Override
		public void ERROR(int resultCode, String message) {
			// Stepping back lets the next load-more retry the same page: a failed page 3 sets
			// currentPage back to 2, and the next scroll asks for page 3 again.
			currentPage--;
			Message msg = Message.obtain();
			msg.what = 101;
			msg.arg1 = 1;
			msg.obj = message;
			handler.sendMessage(msg);
		}

		@Override
		public void HTTPERROR(int statusCode) {
			currentPage--;
			Message msg = Message.obtain();
			msg.what = 101;
			msg.arg1 = 1;
			msg.obj = "网络请求失败，请稍后重试";
			handler.sendMessage(msg);
		}

	}

	/**
	 * Opens the book detail screen, passing the tapped BookInfo under the BookInfo extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BookInfo bean = (BookInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(BookSearchActivity.this,
				NewBookDetailActivity.class);
		intent.putExtra("BookInfo", bean);
		startActivity(intent);
	}

}
