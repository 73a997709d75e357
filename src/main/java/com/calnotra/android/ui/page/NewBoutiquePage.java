/*
 * Builds a reading-party screen with two switchable lists (featured columns and categories) and a
 * search bar whose paged results can cover both. `createView` inflates the layout once, wires the
 * views, and caches them in `curMyView`. `enter` then starts loading only if the last load failed.
 * A successful featured response fills `data` and then starts the category request, whose success
 * fills `columns` and swaps the full-screen loader for the content. `isLastSuccess`, the two
 * lists, the search paging counters and `isSearch` are shared between the click handlers, the HTTP
 * callbacks and `searchHandler`, so `createView` must run before `enter` or any callback.
 */
package com.calnotra.android.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.google.gson.reflect.TypeToken;
import com.calnotra.android.activity.BookShelfActivity;
import com.calnotra.android.activity.ReadingPartyActivity;
import com.calnotra.android.bean.BookColumnInfos;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.ColumnInfosNew;
import com.calnotra.android.bean.ResultColumninfos;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.LoadMoreListView;
import com.calnotra.android.ui.customview.MyListView;
import com.calnotra.android.ui.dialog.GuideDialog;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.ui.dialog.NoNetDialog;
import com.calnotra.android.ui.widget.BookCoverView;
import com.calnotra.android.ui.widget.TeamInfoGridView;
import com.calnotra.android.utils.ImageLoaderUtil;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.http.ActionHelp;
import com.calnotra.http.base.Log;
import com.calnotra.http.base.ObjectHttpResponseHandler;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryBooksByNameOrAuthurAction;
import com.tgx.tina.android.ipc.framework.IUIPage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.util.QyreaderPerferencesUtil;

/**
 * 精品主页面
 */
@SuppressLint("NewApi")
public class NewBoutiquePage extends AbstractUIPage<ReadingPartyActivity>
		implements View.OnClickListener {

	/**
	 * Private, so pages are only made through getInstance.
	 */
	private NewBoutiquePage(ReadingPartyActivity t) {
		super(t);
	}

	private static NewBoutiquePage instance;

	/**
	 * Builds a fresh page on every call and overwrites the static reference, so each caller gets a
	 * page with no cached view yet.
	 */
	public static NewBoutiquePage getInstance(ReadingPartyActivity t) {
		instance = new NewBoutiquePage(t);
		return instance;
	}

	/**
	 * Featured columns read by Adapter on every call; BookListHandler replaces the whole list
	 * reference, and dispose empties it.
	 */
	private List<ColumnInfosNew> data;
	private TextView tvTitle; // 标题
	private Button btnBack; // 返回
	private Button btnBookshelf; // 书架
	private ListView lv; // 精选的listview
	private ListView lvFL;// 分类的listview
	private BookListHandler handler; // 精选 handler
	/**
	 * Set to true only when the bookshelf button opens BookShelfActivity; nothing in this class
	 * sets it back to false.
	 */
	public static boolean fromBoutique = false;

	/**
	 * Full-screen loader holding loadingImg, shown while the featured request runs or after it
	 * fails.
	 */
	private View loadingView; // 满屏loading
	/**
	 * Container of both tab lists; it is hidden while loading or while search results are shown,
	 * and scrolled to the top after each data change.
	 */
	private View freshView; // 这个View在刷新完数据后再显示

	private AnimationDrawable animationDrawable;
	private ImageView loadingImg; // 进度条
	private View headView; // Listview的head
	private TextView tvJX;// head中的精选
	private TextView tvFL;// head中的分类

	/**
	 * Returns the cached view when one exists, so the init steps run once per page object.
	 * initView must precede setListener, which attaches listeners and adapters to the views it
	 * finds.
	 */
	@Override
	public <E extends Activity> View createView(E activity, int flag) {
		if (curMyView != null) {
			return curMyView;
		}
		curMyView = bActivity.getLayoutInflater().inflate(
				R.layout.new_boutique_lay, null);
		initView();
		setListener();

		initGuide();
		// 搜索的初始化
		initDataSearch();
		// initDataSearch on the line above must already have run, because this step hands
		// bookAdapter to lvBooks.
		initViewSearch();
		setLinstenerSearch();

		return curMyView;
	}

	/**
	 * Looks up every header, list and loader view, then ends by selecting the featured tab so the
	 * first frame shows lv with its tab styled as chosen.
	 */
	void initView() {
		data = new ArrayList<ColumnInfosNew>();
		tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
		tvTitle.setText(bActivity.getResources().getString(
				R.string.fragment_home_reading_party));
		btnBack = (Button) curMyView.findViewById(R.id.common_header_back);
		btnBookshelf = (Button) curMyView
				.findViewById(R.id.common_header_persion);
		btnBookshelf.setBackgroundResource(R.drawable.ic_book_shelf);
		btnBookshelf.setVisibility(View.VISIBLE);
		lv = (ListView) curMyView.findViewById(R.id.boutique_listview);
		lvFL = (ListView) curMyView.findViewById(R.id.boutique_fl_listview);

		loadingView = curMyView.findViewById(R.id.common_loading_layout);
		loadingImg = (ImageView) curMyView
				.findViewById(R.id.common_loading_img);

		freshView = curMyView.findViewById(R.id.boutipue_view);

		// Stays hidden until the category request succeeds.
		headView = bActivity.getLayoutInflater().inflate(
				R.layout.new_boutique_head, null);
		headView.setVisibility(View.GONE);

		tvJX = (TextView) curMyView.findViewById(R.id.boutique_head_jx);
		tvFL = (TextView) curMyView.findViewById(R.id.boutique_head_fl);

		// Needs tvJX, tvFL, lv, lvFL and freshView, so it must stay after all the lookups above.
		clickJX();

	}

	/**
	 * Creates both list adapters here. The HTTP success handlers call notifyDataSetChanged on
	 * these fields, so this must run before any request is sent.
	 */
	void setListener() {
		btnBookshelf.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		tvJX.setOnClickListener(this);
		tvFL.setOnClickListener(this);

		adapter = new Adapter();
		lv.setAdapter(adapter);

		flAdapter = new FLAdapter();
		lvFL.setAdapter(flAdapter);
	}

	/**
	 * Requests data only while isLastSuccess is false, so returning to a page that loaded keeps
	 * its lists without a new request. The guide check runs on every entry.
	 */
	@Override
	public int enter(IUIPage<?> page) {
		freshView.scrollTo(0, 0);
		if (!isLastSuccess) {
			if (NetworkUtil.isNetAvailable(bActivity)) {
				// Shows the spinning loader before the request, so a later failure or success can
				// replace it.
				updateLoadingView(0);
				// 请求精选
				ActionHelp
						.qryBooksList(bActivity, 3, new BookListHandler());
			} else {
				// Without a network only a dialog is shown, and isLastSuccess stays false, so the
				// next entry tries again.
				NoNetDialog no = new NoNetDialog(bActivity);
				no.show();
			}

		}
		showGuide();
		return 0;
	}

	@Override
	public int leave(IUIPage<?> page) {
		return 0;
	}

	@Override
	public void notifyView(int cmd, Bundle bundle) {
	}

	/**
	 * Set true by each onSuccess of the two handlers, and false by each onFailure and by dispose.
	 */
	private boolean isLastSuccess = false; // 如果是第一次进来的话，请求数据没成功是需要重新请求的。
											// 记录上次请求是否成功的

	@Override
	public void setStatus(int status) {
	}

	@Override
	public View updateView(int id, ITaskResult result) {
		return null;
	}

	/**
	 * Clears the success flag so the next enter reloads, and empties the featured list before the
	 * base class disposes.
	 */
	@Override
	public void dispose() {
		isLastSuccess = false;
		if (data != null) {
			data.removeAll(data);
		}
		super.dispose();
	}

	/**
	 * Dispatches on view id for the header buttons, both tabs and the two search-bar controls. All
	 * of them are registered with this page as listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_back:
			goBack();
			break;

		case R.id.common_header_persion:
			// Marks that the bookshelf was opened from this page before the activity starts.
			fromBoutique = true;
			bActivity.startActivity(new Intent(bActivity,
					BookShelfActivity.class));
			break;
		// 精选
		case R.id.boutique_head_jx: {
			clickJX();
		}
			break;
		// 分类
		case R.id.boutique_head_fl: {
			clickFL();
		}
			break;
		// 搜索
		case R.id.search_bar_searchbox_icon_iv:// 搜索
			// isSearch is set after searchBook returns, whatever the outcome of the request, so
			// the back button clears the search next.
			searchBook();
			isSearch = true;
			break;
		case R.id.search_bar_searchbox_clear_btn:// 清除
			// Emptying the text also fires the text watcher, which hides the clear button; hiding
			// the keyboard and the result panel completes the reset.
			autotvBookName.setText("");
			Util.hideInputMethodManager(bActivity, autotvBookName);
			hideSearchResult();
			break;
		default:
			break;
		}
	}

	/**
	 * While isSearch is true, back clears the query and returns to the tab content instead of
	 * leaving; a second back then reaches the activity.
	 */
	private void goBack() {
		if (isSearch) {
			autotvBookName.setText("");
			hideSearchResult();
			isSearch = false;
		} else {
			isSearch = false;
			bActivity.onBackPressed();
		}
	}

	/**
	 * The chosen tab gets a 1-pixel outline and underlined text in its own color (blue 0xFF71B9E2
	 * for featured). The other tab is filled in its color with white text (orange 0xFFFF9037 for
	 * categories).
	 */
	void clickJX() {
		ShapeDrawable bg = getModuleItemBgDrawable(0xFFFF9037, 1);
		tvFL.setBackground(bg);
		tvFL.setTextColor(Color.WHITE);
		tvFL.setText("分类");

		bg = getModuleItemBgDrawable(0xFF71B9E2, 2);
		tvJX.setBackground(bg);
		tvJX.setTextColor(0xFF71B9E2);
		tvJX.setText(Html.fromHtml("<u>" + "精选" + "</u>"));

		lv.setVisibility(View.VISIBLE);
		lvFL.setVisibility(View.GONE);
		lv.setFocusable(false);

		// Moves back to the top so switching tabs never opens the other list part-way down.
		freshView.scrollTo(0, 0);
	}

	/**
	 * Mirror of clickJX: categories get the outline and underline, featured gets the blue fill,
	 * and only lvFL is visible.
	 */
	void clickFL() {
		ShapeDrawable bg = getModuleItemBgDrawable(0xFF71B9E2, 1);
		tvJX.setBackground(bg);
		tvJX.setTextColor(Color.WHITE);
		tvJX.setText("精选");

		bg = getModuleItemBgDrawable(0xFFFF9037, 2);
		tvFL.setBackground(bg);
		tvFL.setTextColor(0xFFFF9037);
		tvFL.setText(Html.fromHtml("<u>" + "分类" + "</u>"));

		lv.setVisibility(View.GONE);
		lvFL.setVisibility(View.VISIBLE);
		lvFL.setFocusable(false);

		freshView.scrollTo(0, 0);
	}

	/**
	 * 
	 * @param adjust
	 *            物体颜色
	 * @param flag
	 *            1 为填充，其他为描边
	 */
	private ShapeDrawable getModuleItemBgDrawable(int adjust, int flag) {
		// RoundRectShape takes x and y radii for each of the four corners, hence eight values of
		// 8. No inset rectangle is passed, so no inner cutout is drawn.
		int radius = 8;
		float[] outerR = new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius };

		RoundRectShape roundRectShape = new RoundRectShape(outerR, null, outerR);
		ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);

		shapeDrawable.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		shapeDrawable.getPaint().setColor(adjust);
		// Any flag other than 1, such as the 2 used by the tab handlers, gives a 1-pixel outline
		// instead of a fill.
		if (flag == 1) {
			shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
		} else {
			shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
			shapeDrawable.getPaint().setStrokeWidth(1);
		}
		return shapeDrawable;
	}

	// 精选的adapter
	private Adapter adapter;
	private FLAdapter flAdapter;// 分类的adapter
	/**
	 * FLAdapter reads this list directly, so GetSortListHandler clears and refills it in place
	 * rather than replacing it.
	 */
	private List<BookColumnInfos> columns = new ArrayList<BookColumnInfos>();// 存储分类的数组

	// 精选的ViewHolder
	private class ViewHolder {
		TextView title;
		MyListView subLv;
		View more;
		View bookView;
		BookCoverView cover;
		TextView name;
		TextView author;
		TextView intro;
		ImageView typeImg;
	}

	// 精选模块的adapter
	private class Adapter extends BaseAdapter {
		/**
		 * Holder of the row being bound, reassigned on every getView call.
		 */
		ViewHolder holder;

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each bind builds a new SubAdapter from the column's layout code, show count and books,
		 * so a recycled row never keeps the previous column's books.
		 */
		public View getView(int position, View view, ViewGroup parent) {

			final ColumnInfosNew columnInfos = data.get(position);
			final List<BookInfo> currData = columnInfos.getBookInfos();

			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(bActivity).inflate(
						R.layout.new_boutique_item, null);
				holder.title = (TextView) view
						.findViewById(R.id.boutique_item_title);
				holder.subLv = (MyListView) view
						.findViewById(R.id.boutique_item_listview);
				holder.more = view
						.findViewById(R.id.boutique_item_more_layout);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.title.setText(columnInfos.getColumnName());

			// The listener is attached again on every bind so a recycled row opens the column it
			// now shows. Mark 1 tells the detail screen this is a column, while category clicks
			// send mark 2.
			holder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("columnName", columnInfos.getColumnName());
					b.putInt("columnId", columnInfos.getColumnId());
					b.putInt("mark", 1);
					bActivity.goColumnDetailActivityNew(b);
				}
			});

			SubAdapter subAdapter = new SubAdapter();

			subAdapter.setData(columnInfos.getLayout(),
					columnInfos.getPhoneIndexShowNum(), currData);

			holder.subLv.setAdapter(subAdapter);

			// Keeps the nested list from taking focus away from the outer row.
			holder.subLv.setFocusable(false);
			holder.subLv.setFocusableInTouchMode(false);

			return view;
		}

	}

	// 精选的ListView的adapter
	private class SubAdapter extends BaseAdapter implements View.OnClickListener {
		SubViewHolder0 holder0;
		SubViewHolder1 holder1;
		private int layout; // 用于区分模块
		/**
		 * Upper limit from the column's phone display count; fewer books are shown when the column
		 * has fewer.
		 */
		private int maxlength; // 设置显示的多少个数据

		/**
		 * Written by getCount and read by getView. ListView asks for the count before binding
		 * rows, so the value is current when the cells are filled.
		 */
		private int showlength = 0; // 真实显示多少个
		private List<BookInfo> data;

		/**
		 * Must be called before the adapter is set on a list, since getCount reads the book list's
		 * size.
		 */
		public void setData(int layoutCode, int maxCount, List<BookInfo> books) {
			data = books;
			layout = layoutCode;
			maxlength = maxCount;
		}

		/**
		 * Shows at most maxlength books. Layout 1 rounds up to whole rows of three: 7 books with a
		 * limit of 10 gives showlength 7 and 3 rows, with the last row holding one book. 7 books
		 * with a limit of 6 gives exactly 2 rows. Other layouts give one row per book.
		 */
		public int getCount() {
			showlength = maxlength > data.size() ? data.size() : maxlength;
			int count = 0;
			switch (layout) {
			// 一行三列
			case 1: {
				if (showlength % 3 != 0) {
					count = showlength / 3 + 1;
				} else {
					count = showlength / 3;
				}
				break;
			}
			// 一行一列
			default:
				count = showlength;
				break;
			}
			return count;
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		// 主要显示的样式就这两种
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		private int pos;

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// 需要区分的就是convertView
				switch (layout) {
				// 一行三列
				case 1: {
					holder0 = new SubViewHolder0();
					convertView = LayoutInflater.from(bActivity).inflate(
							R.layout.new_boutique_sub_itemthree, null);
					holder0.author1 = (TextView) convertView
							.findViewById(R.id.boutique_book_author1);
					holder0.author2 = (TextView) convertView
							.findViewById(R.id.boutique_book_author2);
					holder0.author3 = (TextView) convertView
							.findViewById(R.id.boutique_book_author3);
					holder0.intro1 = (TextView) convertView
							.findViewById(R.id.boutique_book_description1);
					holder0.intro2 = (TextView) convertView
							.findViewById(R.id.boutique_book_description2);
					holder0.intro3 = (TextView) convertView
							.findViewById(R.id.boutique_book_description3);
					holder0.musicImg1 = (ImageView) convertView
							.findViewById(R.id.common_book_item_type_img1);
					holder0.musicImg2 = (ImageView) convertView
							.findViewById(R.id.common_book_item_type_img2);
					holder0.musicImg3 = (ImageView) convertView
							.findViewById(R.id.common_book_item_type_img3);
					holder0.bookCoverView1 = (BookCoverView) convertView
							.findViewById(R.id.common_book_item_cover1);
					holder0.bookCoverView2 = (BookCoverView) convertView
							.findViewById(R.id.common_book_item_cover2);
					holder0.bookCoverView3 = (BookCoverView) convertView
							.findViewById(R.id.common_book_item_cover3);

					holder0.boutique_item_one_layout = (LinearLayout) convertView
							.findViewById(R.id.boutique_item_one_layout);
					// Tags hold the row position that onClick turns into a book index. They are
					// set again at bind time below, because a recycled row moves to other
					// positions.
					holder0.boutique_item_one_layout.setTag(position);
					holder0.boutique_item_one_layout.setOnClickListener(this);
					holder0.boutique_item_two_layout = (LinearLayout) convertView
							.findViewById(R.id.boutique_item_two_layout);
					holder0.boutique_item_two_layout.setOnClickListener(this);
					holder0.boutique_item_two_layout.setTag(position);
					holder0.boutique_item_three_layout = (LinearLayout) convertView
							.findViewById(R.id.boutique_item_three_layout);
					holder0.boutique_item_three_layout.setOnClickListener(this);
					holder0.boutique_item_three_layout.setTag(position);
					convertView.setTag(holder0);

				}
					break;
				// 一行一列
				case 2: {
					holder1 = new SubViewHolder1();
					convertView = LayoutInflater.from(bActivity).inflate(
							R.layout.new_boutique_sub_itemo, null);
					holder1.tv_boutique_tag = (TextView) convertView.findViewById(R.id.tv_boutique_tag);
					
					holder1.new_boutique_book_item_layout = (RelativeLayout) convertView
							.findViewById(R.id.new_boutique_book_item_layout_chird);
					holder1.new_boutique_book_item_layout
							.setOnClickListener(this);
					holder1.new_boutique_book_item_layout.setTag(position);

					holder1.author = (TextView) convertView
							.findViewById(R.id.common_book_item_author);
					holder1.name = (TextView) convertView
							.findViewById(R.id.common_book_item_name);
					holder1.intro = (TextView) convertView
							.findViewById(R.id.common_book_item_intro);
					holder1.musicImg = (ImageView) convertView
							.findViewById(R.id.common_book_item_type_img);

					holder1.bookCoverView = (BookCoverView) convertView
							.findViewById(R.id.common_book_item_cover0);
					convertView.setTag(holder1);

				}
					break;
				}
			} else {
				switch (layout) {
				case 1:
					holder0 = (SubViewHolder0) convertView.getTag();
					break;
				case 2:
					holder1 = (SubViewHolder1) convertView.getTag();
					break;
				}
			}

			switch (layout) {
			// 一行三列
			case 1: {
				// Refreshes the cell tags for the position this recycled row now shows.
				holder0.boutique_item_one_layout.setTag(position);
				holder0.boutique_item_two_layout.setTag(position);
				holder0.boutique_item_three_layout.setTag(position);
				BookInfo b = null;
				// Row p shows books 3p, 3p+1 and 3p+2, and cells at or past showlength are hidden.
				// With showlength 7, row 2 shows book 6 and hides its second and third cells.
				if ((position * 3) < showlength) {
					b = (BookInfo) getItem((position * 3));
				}
				if (b != null) {

					holder0.boutique_item_one_layout.setVisibility(View.VISIBLE);
					holder0.bookCoverView1.setImageUrl(b.getLogoUrl(), b.getCoverTagPicUrl());
					holder0.intro1.setText(b.getName());
					holder0.author1.setText(b.getAuthor());
					setBookTypeIcon(holder0.musicImg1, b.getContent_type());
				} else {
					holder0.boutique_item_one_layout.setVisibility(View.GONE);
				}

				b = null;
				if ((position * 3 + 1) < showlength) {
					b = (BookInfo) getItem(position * 3 + 1);
				}
				if (b != null) {

					holder0.boutique_item_two_layout.setVisibility(View.VISIBLE);
					holder0.bookCoverView2.setImageUrl(b.getLogoUrl(), b.getCoverTagPicUrl());
					holder0.intro2.setText(b.getName());
					holder0.author2.setText(b.getAuthor());
					setBookTypeIcon(holder0.musicImg2, b.getContent_type());
				} else {
					holder0.boutique_item_two_layout.setVisibility(View.GONE);
				}

				b = null;
				if ((position * 3 + 2) < showlength) {
					b = (BookInfo) getItem(position * 3 + 2);
				}
				if (b != null) {

					holder0.boutique_item_three_layout
							.setVisibility(View.VISIBLE);
					holder0.bookCoverView3.setImageUrl(b.getLogoUrl(), b.getCoverTagPicUrl());
					holder0.intro3.setText(b.getName());
					holder0.author3.setText(b.getAuthor());
					setBookTypeIcon(holder0.musicImg3, b.getContent_type());
				} else {
					holder0.boutique_item_three_layout.setVisibility(View.GONE);
				}

			}
			break;
			// 一行一列
			case 2: {
				// In the one-per-row layout the row position is also the book index.
				holder1.new_boutique_book_item_layout.setTag(position);
				BookInfo b = (BookInfo) getItem(position);

				holder1.bookCoverView.setImageUrl(b.getLogoUrl(), b.getCoverTagPicUrl());
				holder1.name.setText(b.getName());
				holder1.author.setText("作者：" + b.getAuthor());
				holder1.intro.setText(b.getShortIntro());
				setBookTypeIcon(holder1.musicImg, b.getContent_type());
			}
				break;
			}
			return convertView;
		}

		/**
		 * Maps a clicked cell back to its book the same way getView bound it. In the three-column
		 * layout, the third cell of row 1 opens book 1*3+2 = 5.
		 */
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();

			switch (v.getId()) {
			// 一行一列
			case R.id.new_boutique_book_item_layout_chird: {
				BookInfo b4 = (BookInfo) getItem(pos);
				bActivity.goBookDetailActivity(b4);
			}
				break;
			// 一行三列
			case R.id.boutique_item_one_layout: {
				BookInfo b1 = (BookInfo) getItem(pos * 3);
				bActivity.goBookDetailActivity(b1);
			}
				break;
			case R.id.boutique_item_two_layout: {
				BookInfo b2 = (BookInfo) getItem(pos * 3 + 1);
				bActivity.goBookDetailActivity(b2);
			}
				break;
			case R.id.boutique_item_three_layout: {
				BookInfo b3 = (BookInfo) getItem(pos * 3 + 2);
				bActivity.goBookDetailActivity(b3);
			}
				break;

			}
		}

	}

	/**
	 * Views of the one-book-per-row layout, cached in the row's tag.
	 */
	private class SubViewHolder1 {
		TextView tv_boutique_tag;
		TextView name;
		TextView author;
		TextView intro;
		ImageView musicImg;
		BookCoverView bookCoverView;
		RelativeLayout new_boutique_book_item_layout;
	}

	/**
	 * Views of the three-books-per-row layout, one set per cell, cached in the row's tag.
	 */
	private class SubViewHolder0 {
		TextView author1;
		TextView intro1;
		TextView author2;
		TextView intro2;
		TextView author3;
		TextView intro3;
		ImageView musicImg1;
		ImageView musicImg2;
		ImageView musicImg3;

		BookCoverView bookCoverView1;
		BookCoverView bookCoverView2;
		BookCoverView bookCoverView3;
		LinearLayout boutique_item_one_layout;
		LinearLayout boutique_item_two_layout;
		LinearLayout boutique_item_three_layout;
	}

	// 精选的ListView的点击事件
	private class SubListViewItemClick implements AdapterView.OnItemClickListener {
		private int position;

		public SubListViewItemClick(int pos) {
			position = pos;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if (position % 2 == 1) {
				BookInfo bean = (BookInfo) parent.getAdapter().getItem(pos);
				bActivity.goBookDetailActivity(bean);
			}
		}
	}

	// 精选数据的获取
	public class BookListHandler extends
			ObjectHttpResponseHandler<List<ColumnInfosNew>> {
		@Override
		public Type getType() {
			// The TypeToken subclass keeps the generic List element type, which plain class
			// literals lose to erasure, so the parser can build ColumnInfosNew items.
			return new TypeToken<List<ColumnInfosNew>>() {
			}.getType();
		}

		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				String responseString, Throwable throwable) {
			// View changes go through the activity's UI handler rather than being made inside the
			// callback.
			bActivity.getUIHandler().post(new Runnable() {

				@Override
				public void run() {
					updateLoadingView(-1);
				}
			});
			isLastSuccess = false;
		}

		/**
		 * A null result keeps the previous columns but still chains the category request. A
		 * non-null result replaces data, which Adapter reads on every call.
		 */
		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
				List<ColumnInfosNew> object, String responseString) {
			Log.i(responseString);
			if (null != object) {
				data = object;
				isLastSuccess = true;
				bActivity.getUIHandler().post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
						// Posting through lv queues the scroll behind the current runnable, so it
						// runs after the change notification has been handled.
						lv.post(new Runnable() {
							@Override
							public void run() {
								freshView.scrollTo(0, 0);
							}
						});
					}
				});
			}

			// 请求分类的数据
			ActionHelp.qryBookSortList(bActivity,
					new GetSortListHandler());
		}
	}

	// 请求分类数据的Handler
	public class GetSortListHandler extends
			ObjectHttpResponseHandler<List<BookColumnInfos>> {

		/**
		 * Parses the category response into BookColumnInfos items, keeping the generic list type
		 * the same way BookListHandler does.
		 */
		@Override
		public Type getType() {
			return new TypeToken<List<BookColumnInfos>>() {
			}.getType();
		}

		/**
		 * Shows the failure image and clears the success flag, so the next enter repeats both
		 * requests.
		 */
		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				String responseString, Throwable throwable) {
			Log.i(responseString);
			isLastSuccess = false;
			bActivity.getUIHandler().post(new Runnable() {
				@Override
				public void run() {
					updateLoadingView(-1);
				}
			});
		}

		/**
		 * Marks the load as successful even when the result is null. Only a non-null result
		 * replaces the category list, and in either case the loader is hidden and the content
		 * shown.
		 */
		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
				List<BookColumnInfos> object, String responseString) {
			Log.i(responseString);
			isLastSuccess = true;
			if (object != null) {
				columns.clear();
				columns.addAll(object);
				bActivity.getUIHandler().post(new Runnable() {
					@Override
					public void run() {
						flAdapter.notifyDataSetChanged();
						lvFL.post(new Runnable() {
							@Override
							public void run() {
								freshView.scrollTo(0, 0);
							}
						});
					}
				});
			}

			headView.setVisibility(View.VISIBLE);
			updateLoadingView(1);
		}

	}

	// 分类的ViewHolder
	class FLViewHolder {
		TeamInfoGridView gv;
		ImageView ivImg;
		TextView tv;
		private RelativeLayout rlFlHead;
	}

	// 分类里的model adapter
	private class FLAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return columns.size();
		}

		@Override
		public Object getItem(int position) {
			return columns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final BookColumnInfos c = (BookColumnInfos) getItem(position);
			FLViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(bActivity).inflate(
						R.layout.new_boutique_fl_item, null);
				holder = new FLViewHolder();
				holder.rlFlHead = (RelativeLayout) convertView
						.findViewById(R.id.boutique_fl_head);
				holder.ivImg = (ImageView) convertView
						.findViewById(R.id.boutique_fl_item_img);
				holder.tv = (TextView) convertView
						.findViewById(R.id.boutique_fl_item_title);
				holder.gv = (TeamInfoGridView) convertView
						.findViewById(R.id.boutique_fl_item_gv);
				convertView.setTag(holder);
			} else {
				holder = (FLViewHolder) convertView.getTag();
			}

			// The header color is only set when the category has a non-empty color string;
			// otherwise a recycled row keeps its earlier background.
			if (Util.isNotEmpty(c.getBackColor())) {
				holder.rlFlHead
						.setBackgroundColor(Color.parseColor(c.getBackColor()));
			}
			ImageLoaderUtil.loadWebUrl(c.getPicUrl(), holder.ivImg,
					ImageLoaderUtil.getLowOptions(R.drawable.boutique_fl_img));

			holder.tv.setText(c.getName());

			// 分类的GridView
			FLGridAdapter gvAdapter = new FLGridAdapter();
			gvAdapter.setData(c.getSubSortList());
			holder.gv.setAdapter(gvAdapter);
			holder.gv.setFocusable(false);
			holder.gv.setFocusableInTouchMode(false);

			return convertView;
		}

	}

	// 分类里面的GridView的Adapter
	class FLGridAdapter extends BaseAdapter {

		List<BookColumnInfos> items = new ArrayList<BookColumnInfos>();

		public void setData(List<BookColumnInfos> l) {
			items = l;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final BookColumnInfos column = (BookColumnInfos) getItem(position);
			// Inflates a fresh cell on every call and does not reuse convertView.
			View view = LayoutInflater.from(bActivity).inflate(
					R.layout.new_boutique_fl_grid_item, null);
			TextView tvName = (TextView) view
					.findViewById(R.id.boutique_fl_grid_item_tv);
			tvName.setText(column.getName());
			// Mark 2 tells the detail screen this is a subcategory, sent with its parent id as
			// first sort and its own id as second sort.
			tvName.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putInt("firstSortId", column.getParentId());
					b.putInt("secondSortId", column.getSortId());
					b.putString("columnName", column.getName());
					b.putInt("mark", 2);
					bActivity.goColumnDetailActivityNew(b);
				}
			});
			return view;
		}

	}

	/** 控制满屏、显示与隐藏 */
	private void updateLoadingView(int way) {
		switch (way) {
		// 加载中
		case 0:
			loadingView.setVisibility(View.VISIBLE);
			freshView.setVisibility(View.GONE);
			// The background is read back as an AnimationDrawable, so this resource must be an
			// animation list or the cast fails.
			loadingImg.setBackgroundResource(R.anim.home_progress);
			animationDrawable = (AnimationDrawable) loadingImg.getBackground();
			animationDrawable.start();
			break;
		// 这是加载失败
		case -1:
			loadingView.setVisibility(View.VISIBLE);
			freshView.setVisibility(View.GONE);
			// Only a started animation is stopped before the static failure image replaces it.
			if (animationDrawable != null) {
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
			}
			loadingImg.setBackgroundResource(R.drawable.home_loading_fail);
			break;
		// 加载成功
		case 1:
			loadingView.setVisibility(View.GONE);
			freshView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Built once in initGuide and shown by showGuide while the first-visit preference is set.
	 */
	private GuideDialog dialog; // 引导对话框
	private boolean showHelp; // 是否要显示引导逻辑
	private QyreaderPerferencesUtil util; // 轻阅读配置文件工具类

	/**
	 * Opens the named preference store and builds the guide dialog once per created view.
	 */
	private void initGuide() {
		// 引导部分
		util = QyreaderPerferencesUtil.getInstance(bActivity, "QYSW");
		dialog = new GuideDialog(bActivity, R.layout.about_service_dialog);
	}

	/**
	 * Shows the guide only while the preference reports a first visit, then clears it, so later
	 * entries skip it. The flag is cleared even when show throws.
	 */
	private void showGuide() {
		showHelp = util.isFirstBoutiqueLogin();// 是否首次登陆
		if (showHelp) {// 如果是第一次登录，就显示
			if (dialog != null && !dialog.isShowing()) {
				try {
					dialog.show();
				} catch (Exception e) {
					System.out.println(e.toString());
				}
			}
			util.setFirstBoutiqueLogin(false);
		}
	}

	// 搜索

	private List<BookInfo> booksList; // 书籍列表
	private AutoCompleteTextView autotvBookName; // 书籍名
	private ImageView ivIcon; // 搜索按钮的icon
	private Button btnClear; // 清空按钮
	private RelativeLayout rlayBookSearchResult; // 搜索界面的布局
	private LoadMoreListView lvBooks;// 搜索界面的listview
	private BookAdapter bookAdapter; // 搜索界面的adapter
	private TextView tvNoBooks; // “没有数据”

	/**
	 * totalPage comes from the first-page response; currentPage is 1-based and moves by one per
	 * load-more.
	 */
	private int totalPage, currentPage;// 总页数，当前页
	private final int TYPE_ONE = 1;// 搜索界面的listview布局类型一
	private final int TYPE_TWO = 2;// 搜索界面的listview布局类型二
	private final int TYPE_COUNT = TYPE_TWO;// Listview的布局类型数

	private ResultColumninfos resultInfo; // 搜索结果

	/**
	 * Fetched in initViewSearch from the activity's input method service.
	 */
	InputMethodManager mInputMethodManager;// 控制键盘

	// 在请求书籍搜索数据时构造
	class BookListener1 implements ActionListener {
		@Override
		public void OK(Object obj) {
			Log.d("BoutiquePage", "Search Finished OK");
			resultInfo = (ResultColumninfos) obj;
			// The page total is taken only from the first page, and onLoadMore compares against
			// it.
			totalPage = resultInfo.getTotalPage();
			if (booksList.size() > 0) {
				booksList.removeAll(booksList);
			}
			booksList.addAll(resultInfo.getBooks());
			searchHandler.sendEmptyMessage(100);
		}

		/**
		 * Server errors and HTTP errors both become message 101, with a toast text; an HTTP error
		 * gets a fixed text.
		 */
		@Override
		public void ERROR(int resultCode, String message) {
			Message msg = Message.obtain();
			msg.what = 101;
			msg.obj = message;
			searchHandler.sendMessage(msg);
		}

		@Override
		public void HTTPERROR(int statusCode) {
			Message msg = Message.obtain();
			msg.what = 101;
			msg.obj = "网络请求失败";
			searchHandler.sendMessage(msg);
		}
	}

	/**
	 * 加载更多搜索结果的回调
	 */
	class BookListener2 implements ActionListener {
		@Override
		public void OK(Object obj) {
			resultInfo = (ResultColumninfos) obj;
			booksList.addAll(resultInfo.getBooks());
			searchHandler.sendEmptyMessage(100);
		}

		@Override
		public void ERROR(int resultCode, String message) {
			Message msg = Message.obtain();
			msg.what = 102;
			msg.obj = message;
			searchHandler.sendMessage(msg);
		}

		@Override
		public void HTTPERROR(int statusCode) {
			Message msg = Message.obtain();
			msg.what = 102;
			msg.obj = "网络请求失败";
			searchHandler.sendMessage(msg);
		}
	}

	public String condition;// 用户输入信息
	/**
	 * Static, so all pages share it. It is true while the box holds text not yet answered by a
	 * non-empty result; searchHandler sets it false after such a result. A second IME search
	 * without editing then hides the results instead of searching again.
	 */
	private static boolean TextIsChange = false;
	class SearchViewHolder {
		TextView tvBookName; // 书籍名称
		TextView tvAuthor; // 书籍作者
		TextView tvIntro; // 书籍介绍
		ImageView ivMusic_flag;// 书籍标记，是否为有声书
		BookCoverView ivCover;// 封面

		public SearchViewHolder() {
			super();
		}

	}

	/**
	 * Binds booksList into the search result list, reusing rows through SearchViewHolder.
	 */
	private class BookAdapter extends BaseAdapter {
		SearchViewHolder sholder;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				sholder = new SearchViewHolder();
				convertView = LayoutInflater.from(bActivity).inflate(
						R.layout.new_common_book_item, null);
				sholder.ivCover = (BookCoverView) convertView
						.findViewById(R.id.common_book_item_cover);
				sholder.tvBookName = (TextView) convertView
						.findViewById(R.id.common_book_item_name);
				sholder.tvAuthor = (TextView) convertView
						.findViewById(R.id.common_book_item_author);
				sholder.tvIntro = (TextView) convertView
						.findViewById(R.id.common_book_item_intro);
				sholder.ivMusic_flag = (ImageView) convertView
						.findViewById(R.id.common_book_item_type_img);
				convertView.setTag(sholder);

			} else {
				sholder = (SearchViewHolder) convertView.getTag();
			}

			BookInfo info = booksList.get(position);
			sholder.ivCover.setImageUrl(info.getLogoUrl(),info.getCoverTagPicUrl());
			sholder.tvBookName.setText(info.getName());
			sholder.tvAuthor.setText("作者：" + info.getAuthor());
			sholder.tvIntro.setText(info.getShortIntro());
			setBookTypeIcon(sholder.ivMusic_flag, info.getContent_type());

			return convertView;
		}
	}

	/**
	 * Builds the result list and its adapter before initViewSearch hands the adapter to lvBooks.
	 */
	private void initDataSearch() {
		booksList = new ArrayList<BookInfo>();
		bookAdapter = new BookAdapter();
	}

	// 搜索view的初始化
	private void initViewSearch() {
		ivIcon = (ImageView) curMyView
				.findViewById(R.id.search_bar_searchbox_icon_iv);
		btnClear = (Button) curMyView
				.findViewById(R.id.search_bar_searchbox_clear_btn);
		autotvBookName = (AutoCompleteTextView) curMyView
				.findViewById(R.id.search_bar_searchbox_edit_autotv);
		tvNoBooks = (TextView) curMyView
				.findViewById(R.id.search_content_result_no_books_tv);
		lvBooks = (LoadMoreListView) curMyView
				.findViewById(R.id.search_content_result_books_lv);
		rlayBookSearchResult = (RelativeLayout) curMyView
				.findViewById(R.id.search_content_result_rlay);

		mInputMethodManager = (InputMethodManager) bActivity
				.getSystemService(bActivity.INPUT_METHOD_SERVICE);

		lvBooks.setAdapter(bookAdapter);
	}

	/** 监听 */
	private void setLinstenerSearch() {
		ivIcon.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		lvBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BookInfo bean = (BookInfo) parent.getAdapter().getItem(position);
				bActivity.goBookDetailActivity(bean);

			}
		});
		// Requests the next page of 10 while pages remain, and otherwise just ends the load-more
		// state. With totalPage 3 and currentPage 3, nothing is requested.
		lvBooks.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (totalPage > currentPage) {
					currentPage++;
					new QryBooksByNameOrAuthurAction(bActivity, condition,
							currentPage, 10, new BookListener2()).start();
				} else {
					lvBooks.onLoadMoreComplete();
				}
			}
		});

		// An empty box hides the clear button and the results and turns TextIsChange off; any text
		// shows the clear button and turns it on.
		autotvBookName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					TextIsChange = false;
					btnClear.setVisibility(View.GONE);
					hideSearchResult();
				} else {
					TextIsChange = true;
					btnClear.setVisibility(View.VISIBLE);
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

		// Only the keyboard search action is consumed (returns true); other editor actions are
		// left to the default handling.
		autotvBookName
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							Log.d("BoutiquePage",
									"TextIsChange: " + TextIsChange);
							if (TextIsChange) {
								// 防止虚拟软键盘被弹出菜单遮住了
								Util.hideInputMethodManager(bActivity,
										autotvBookName);
								searchBook();
								isSearch = true;
							} else {
								hideSearchResult();
								tvNoBooks.setVisibility(View.GONE);
								lvBooks.setVisibility(View.GONE);
								isSearch = false;
							}
							handled = true;
						}
						return handled;
					}
				});
	}

	/** 搜索的方法 */
	private void searchBook() {
		condition = autotvBookName.getText().toString().trim();
		currentPage = 1;
		Log.d("BoutiquePage", "Search text: " + condition);
		if (Util.isEmpty(condition)) {
			Util.showToast(bActivity, "搜索内容不能为空哦");
		} else {
			if (NetworkUtil.isNetAvailable(bActivity)) {
				new QryBooksByNameOrAuthurAction(bActivity, condition,
						currentPage, 10, new BookListener1()).start();
			} else {
				NetworkDialog dialog = new NetworkDialog(bActivity);
				dialog.show();
			}
		}
	}

	/** 显示书籍列表 */
	private void showSearchResult() {
		rlayBookSearchResult.setVisibility(View.VISIBLE);
		freshView.setVisibility(View.GONE);
	}

	/** 隐藏书籍列表 */
	private void hideSearchResult() {
		rlayBookSearchResult.setVisibility(View.GONE);
		freshView.setVisibility(View.VISIBLE);
	}

	private boolean isSearch = false;// 是否再搜索界面
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the page. The search
	 * listeners reach the views only through its messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Ends any load-more spinner, then shows either the list or the "no books" text
			// depending on whether booksList is empty.
			case 100:
				lvBooks.onLoadMoreComplete();
				Log.d("BoutiquePage",
						"Search result list size: " + booksList.size());
				if (booksList.size() > 0) {
					showSearchResult();
					lvBooks.setVisibility(View.VISIBLE);
					tvNoBooks.setVisibility(View.GONE);
					bookAdapter.notifyDataSetChanged();
					TextIsChange = false;
				} else {
					showSearchResult();
					tvNoBooks.setVisibility(View.VISIBLE);
					lvBooks.setVisibility(View.GONE);
				}
				break;

			// A failed first page shows the empty-result state and the error text as a toast.
			case 101:
				lvBooks.onLoadMoreComplete();
				showSearchResult();
				tvNoBooks.setVisibility(View.VISIBLE);
				lvBooks.setVisibility(View.GONE);
				Util.showToast(bActivity, (String) msg.obj);
				break;

			// A failed later page keeps the results shown, and the next load-more asks for it again.
			case 102:
				currentPage--;
				lvBooks.onLoadMoreComplete();
				Util.showToast(bActivity, (String) msg.obj);
				break;
			}
		}
	};

}
