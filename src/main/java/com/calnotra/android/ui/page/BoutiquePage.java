/*
 * Shows a page of curated book columns loaded from the network, with a search bar whose results
 * replace the column list. createView inflates the layout once and wires both parts, and enter()
 * starts the column request and the one-time guide dialog. The column request reports to
 * BookActionListener, which posts the new column list and the loading-view state to the activity's
 * UI handler. A search sends page 1 through BookListener1, and scrolling to the end fetches later
 * pages through BookListener2. Both search listeners post to the local handler, whose message 100
 * or 101 switches between the result list, the no-books hint and the column list.
 */
package com.calnotra.android.ui.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.tina.core.task.infc.ITaskResult;

import com.calnotra.android.activity.ReadingPartyActivity;
import com.calnotra.android.bean.BookInfo;
import com.calnotra.android.bean.ColumnInfos;
import com.calnotra.android.bean.ResultColumninfos;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.LoadMoreListView;
import com.calnotra.android.ui.customview.MyListView;
import com.calnotra.android.ui.dialog.GuideDialog;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.ui.dialog.NoNetDialog;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.callback.BaseAction;
import com.calnotra.httpsdk.http.face.QryBooksByNameOrAuthurAction;
import com.calnotra.httpsdk.http.face.QryBooksListAction;
import com.calnotra.httpsdk.http.face.QrySpecialInfoListAction;
import com.tgx.tina.android.ipc.framework.IUIPage;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.util.QyreaderPerferencesUtil;

/**
 * Serves as the page body, as click listener for the header and clear buttons, and as item-click
 * listener for search results.
 */
public class BoutiquePage extends AbstractUIPage<ReadingPartyActivity> implements  View.OnClickListener,AdapterView.OnItemClickListener{
    private static final int BOOKLIST = 1;
    private static final int SEARCHLIST = 2;
    /**
     * getInstance overwrites this on every call, so it holds the most recently built page.
     */
    private static BoutiquePage instance = null; 
    private List<BookInfo> booksList;
    private BookAdapter bookAdapter;
    private RelativeLayout rlayBookSearchResult;
    private LoadMoreListView lvBooks;//搜索结果列表
    private TextView tvNoBooks;//没有搜索到结果提示
    private ImageView ivIcon;//搜索栏图标
    private Button btnClear;
    /**
     * Static, so one value is shared by every instance. It is true once the box holds text, and
     * false when the box is emptied or a search returns books. The search key only starts a
     * request while it is true.
     */
    private static boolean TextIsChange=false;//判断文本是否改变
    private AutoCompleteTextView autotvBookName;
    InputMethodManager mInputMethodManager;
    /**
     * Trimmed text of the last searchBook call. Load-more requests reuse it, so later pages query
     * the same text even if the box has been edited since.
     */
    public String condition;//用户输入的书名
    private ResultColumninfos resultInfo;    


    private BoutiquePage(ReadingPartyActivity t) {
        super(t);
    }

    /**
     * When true, enter() skips the loading animation, so returning to the page keeps the current
     * list on screen while it refreshes.
     */
    private boolean isLastSuccess = false;// 标志上一次请求是否成功
    /**
     * Builds a new page on every call rather than reusing the stored one.
     */
    public static BoutiquePage getInstance(ReadingPartyActivity t){
		instance = new BoutiquePage(t);
		return instance;
    }
    
    @SuppressWarnings("unchecked")
	public <E extends Activity> View createView(E activity, int type) {
			if (curMyView != null) {
				return curMyView;
			} else {
				curMyView = bActivity.getLayoutInflater().inflate(R.layout.boutique_lay,null);
				//概述
				initView();
		        setListener();//给控件添加监听（某些控件点击的状态放在这里）
		        initGuide();
		        //搜索替代标题
		        initDataSearch();
		        initViewSearch();
		        setLinstenerSearch();
		        return curMyView;
			}
		}
    
    void initView() {
        // Starts empty so Adapter.getCount returns 0 until the first column response replaces the
        // list.
        data = new ArrayList<ColumnInfos>();
        
        tvTitle = (TextView) curMyView.findViewById(R.id.common_header_name);
        tvTitle.setText(bActivity.getResources().getString(R.string.fragment_home_reading_party));
        
        ivPersion = (Button) curMyView.findViewById(R.id.common_header_persion);
        ivPersion.setVisibility(View.VISIBLE);
        ivPersion.setBackgroundResource(R.drawable.ic_book_shelf);
       
        lv = (ListView) curMyView.findViewById(R.id.boutique_listview);
        loadingView = curMyView.findViewById(R.id.common_loading_layout);
        loadingImg = (ImageView) curMyView.findViewById(R.id.common_loading_img);
    }

    void setListener() {
        ivPersion.setOnClickListener(this);
        adapter = new Adapter();
        lv.setAdapter(adapter);
    }

    /**
     * One row per column: the column's first book fills the large item, and the following books go
     * into a nested list through SubAdapter.
     */
    private class Adapter extends BaseAdapter {
        ViewHolder holder;
        
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final ColumnInfos columnInfos = (ColumnInfos) getItem(position);
            List<BookInfo> currData = columnInfos.getBookInfos();
            System.out.println("精品页面  -->  列名："+columnInfos.getColumnName()+",总书籍："+currData.size()+"本,"+currData.toString());
            // Null for a column with no books, and then all binding and listener setup below is
            // skipped.
            final BookInfo b = currData.isEmpty() ? null : currData.get(0);
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(bActivity).inflate(R.layout.boutique_item, null);
                holder.title = (TextView) view.findViewById(R.id.boutique_item_title);
                holder.name = (TextView) view.findViewById(R.id.common_book_item_name);
                holder.author = (TextView) view.findViewById(R.id.common_book_item_author);
                holder.intro = (TextView) view.findViewById(R.id.common_book_item_intro);
                holder.cover = (SmartImageView) view.findViewById(R.id.common_book_item_cover);
                holder.typeImg = (ImageView) view.findViewById(R.id.common_book_item_type_img);
                holder.subLv = (MyListView) view.findViewById(R.id.boutique_item_listview);
                holder.more = view.findViewById(R.id.boutique_item_more_layout);
                holder.bookView = (RelativeLayout) view.findViewById(R.id.common_book_item_layout);//整本书红色矩形框的点击。。。
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (b != null) {
                // Shows "more" only above four books: a column of 6 shows it, a column of 4 hides
                // it.
                holder.more.setVisibility(currData==null||currData.size() <= 4 ? View.GONE : View.VISIBLE);//大于4本书显示查看更多
                holder.cover.setImageUrl(b.getLogoUrl());
                holder.title.setText(columnInfos.getColumnName());
                holder.name.setText(b.getName());
                holder.author.setText("作者："+b.getAuthor());
                holder.intro.setText(b.getShortIntro());
                setBookTypeIcon(holder.typeImg, b.getContent_type());
                
                // Listeners are recreated on each bind, so a recycled row opens the column and
                // book of its current position.
                holder.more.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0) {
                    	// This local Bundle hides the outer BookInfo b inside this listener.
                    	Bundle b = new Bundle();
                    	b.putString("columnName", columnInfos.getColumnName());
                    	b.putInt("columnId", columnInfos.getColumnId());
                    	bActivity.goColumnDetailActivity(b);
                    }
                });
                
                holder.bookView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0) {
                        bActivity.goBookDetailActivity(b);
                    }
                });
                // A fresh SubAdapter per bind points the nested list at this column's books.
                SubAdapter subAdapter = new SubAdapter();
                subAdapter.setData(currData);
                holder.subLv.setAdapter(subAdapter);
                holder.subLv.setOnItemClickListener(new SubListViewItemClick());

            }
            return view;
        }
    }

    /**
     * Lists the books after a column's first one, at most three. Adapter only attaches it when the
     * list has at least one book, so the count is never negative.
     */
    private class SubAdapter extends BaseAdapter {
        SubViewHolder holder;
        private List<BookInfo> data;

        public void setData(List<BookInfo> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // Sizes of 3 or less drop the first book; anything larger caps at 3. For example, 1
            // book gives 0 rows, 3 books give 2, and 5 books give 3, showing books 1 to 3.
            return data.size()<=3?data.size()-1:3;
        }

        @Override
        public Object getItem(int position) {
            // Shifts by one because book 0 is already shown in the large item above the nested
            // list.
            return data.get(position + 1);//除了第一个item其它。
        }

        @Override
        public long getItemId(int position) {
            // The id equals the book's index in the column's full list.
            return position + 1;
        }

        

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            BookInfo b = (BookInfo) getItem(position);

            if (view == null) {
                holder = new SubViewHolder();
                view = LayoutInflater.from(bActivity).inflate(R.layout.boutique_sub_item, null);
                holder.tag = (TextView) view.findViewById(R.id.boutique_sub_item_tag);
                holder.name = (TextView) view.findViewById(R.id.boutique_sub_item_name);
                holder.intro = (TextView) view.findViewById(R.id.boutique_sub_item_intro);
                holder.musicImg = (ImageView) view.findViewById(R.id.boutique_sub_item_music_img);
                view.setTag(holder);
            } else {
                holder = (SubViewHolder) view.getTag();
            }

            holder.tag.setText(b.getContentTagName());
            // Prefers the recommendation text over the plain name, and below, the editor's
            // recommendation over the short intro.
            holder.name.setText(TextUtils.isEmpty(b.getRecommend()) ? b.getName() : b.getRecommend());
            holder.intro.setText(TextUtils.isEmpty(b.getEditorRecommend()) ? b.getShortIntro() : b.getEditorRecommend());
            setBookTypeIcon(holder.musicImg, b.getContent_type());

            return view;
        }
    }

    private class SubViewHolder {
        TextView tag;// 精品标签
        TextView name;// 精品书名
        TextView intro;// 精品简介
        ImageView musicImg;
    }

    private class ViewHolder {
        private SmartImageView cover;// 精品图片
        private TextView title;// 精品栏目标题
        TextView name;// 精品书名
        TextView author;// 精品作者
        TextView intro;// 精品简介
        private MyListView subLv;
        private View more;//查看更多
        private ImageView typeImg;
        private View bookView;//整本书红色矩形框的点击
    }
    
    /**
     * Opens the clicked book. getItem already applies the one-book offset, so the position maps to
     * the correct book.
     */
    private class SubListViewItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            
            BookInfo bean = (BookInfo) parent.getAdapter().getItem(position);
            bActivity.goBookDetailActivity(bean);
        }
        
    }

    /**
     * Handles the column-list request. Both paths clear booksAction, so the next enter() can start
     * a new request. All UI changes are posted to the activity's UI handler.
     */
    private class BookActionListener extends BaseAction {

        public void OK(Object obj) {
            if (obj != null) {
                // The result is taken to be a list of ColumnInfos. A null result only clears
                // booksAction and leaves the loading view and isLastSuccess as they were.
                final List<ColumnInfos> result = (List<ColumnInfos>) obj;
                isLastSuccess = true;
                bActivity.getUIHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        // Replaces the whole list rather than merging, so the page shows exactly
                        // the latest response.
                        data = result;
                        adapter.notifyDataSetChanged();
                        updateLoadingView(1);
                    }
                });

            }
            booksAction = null;
        }

        /**
         * Shows the failure image and clears isLastSuccess, so the next enter() shows the loading
         * animation again.
         */
        protected void onError() {
            super.onError();
            bActivity.getUIHandler().post(new Runnable() {

                @Override
                public void run() {

                    updateLoadingView(-1);
                }
            });
            booksAction = null;
            isLastSuccess = false;
        }
    }

    /**
     * -1 shows the failure image, 0 shows the running loading animation, and 1 hides the loading
     * area and shows the list. Any other value changes nothing.
     */
    private void updateLoadingView(int i) {
        switch (i) {
        case -1:
            loadingView.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            // Stops the animation started by case 0 before its background is replaced with the
            // failure image.
            if(animationDrawable !=null && animationDrawable.isRunning()){
                animationDrawable.stop();
            }
            loadingImg.setBackgroundResource(R.drawable.home_loading_fail);
            break;
        case 0:
            loadingView.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            loadingImg.setBackgroundResource(R.anim.home_progress);
            // The background set from R.anim.home_progress is cast to AnimationDrawable, so that
            // resource must be an animation list.
            animationDrawable = (AnimationDrawable) loadingImg.getBackground();
            animationDrawable.start();

            break;
        case 1:
            loadingView.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            break;
        }
    }

    private AnimationDrawable animationDrawable;
    private ListView lv;// 书籍列表
    private Adapter adapter;
    private View loadingView;
    private ImageView loadingImg;

    private QrySpecialInfoListAction bannerAction = null;
    /**
     * Non-null while a column request is in flight. enter() uses it to avoid starting a second
     * one.
     */
    private QryBooksListAction booksAction = null;
    private List<ColumnInfos> data;
    private TextView tvTitle;
    private Button ivPersion;

  private QyreaderPerferencesUtil util;
  private boolean showHelp;
  private GuideDialog dialog;

  /**
   * Loads the preference store named "QYSW" and builds the guide dialog once. showGuide relies on
   * both.
   */
  private void initGuide() {
      util = QyreaderPerferencesUtil.getInstance(bActivity, "QYSW");
      dialog = new GuideDialog(bActivity, R.layout.about_service_dialog);
  }

  /**
   * Shows the guide only while the first-visit flag is set, then clears the flag at once, so later
   * visits never show it again.
   */
  private void showGuide() {
      showHelp = util.isFirstBoutiqueLogin();
      Log.d("BoutiquePage", "showHelp:"+showHelp);
      if(showHelp){
          if(dialog!=null && !dialog.isShowing()){
              dialog.show();
          }
          util.setFirstBoutiqueLogin(false);
      }
  }

  @Override
  public int enter(IUIPage<?> fromPage) {
	  Log.d("BoutiquePage", "enter()....");
	  if(Const.phone_number == null){
		  Log.d("BoutiquePage", "phone number is null");
	  } else {
		  Log.d("BoutiquePage", Const.phone_number);
	  }
      if (NetworkUtil.isNetAvailable(bActivity)) {
          if (!isLastSuccess) {
              updateLoadingView(0);
          }

          if (booksAction == null) {
              booksAction = new QryBooksListAction(bActivity,new BookActionListener());
              booksAction.start();
          }
      } else {
            new NoNetDialog(bActivity).show();
      }
      showGuide();
      return 0;
  }

  @Override
  public int leave(IUIPage<?> toPage) {
      return 0;
  }

  @Override
  public void setStatus(int status) {
  }

  @Override
  public void notifyView(int commandId, Bundle data) {
  }

  @Override
  public View updateView(int pageName, ITaskResult result) {
      return null;
  }
  
  @Override
  public void onClick(View v) {
      // Ids other than these two, such as the search icon that is also registered here, fall
      // through with no action.
      int id = v.getId();
      switch(id){
      case R.id.common_header_persion:
          bActivity.goBookShelfActivity();
          break;
      case R.id.search_bar_searchbox_clear_btn://请求后又点击取消情况下隐藏搜索页面！
          // Emptying the text also fires the TextWatcher, which resets TextIsChange and hides the
          // clear button.
          autotvBookName.setText("");
          Util.hideInputMethodManager(bActivity, autotvBookName);
          hideSearchResult();
          break;
      }
      
  }

    @Override
    public void dispose() {
        isLastSuccess = false;
        if(data !=null){
           data.removeAll(data);
        }
        super.dispose();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100://搜索进度条隐藏
                        // Ends the list's loading state for both first-page and load-more results.
                        lvBooks.onLoadMoreComplete();
                        Log.d("BoutiquePage", "Search result list size: "+booksList.size());
                        if (booksList.size() > 0) {
                            showSearchResult();
                            lvBooks.setVisibility(View.VISIBLE);
                            tvNoBooks.setVisibility(View.GONE);
                            bookAdapter.notifyDataSetChanged();
                            // Reset only when books were found. After an empty result, pressing
                            // search again with the same text runs a new query. After a successful
                            // one, it only hides the results.
                            TextIsChange = false;
                        }else{
                            showSearchResult();
                            tvNoBooks.setVisibility(View.VISIBLE);
                            lvBooks.setVisibility(View.GONE);
                        }
                    break;
                case 101://搜索出错
                    showSearchResult();
                    tvNoBooks.setVisibility(View.VISIBLE);
                    lvBooks.setVisibility(View.GONE);
                     // msg.obj is the message string that BookListener1.ERROR puts in the message.
                     Util.showToast(bActivity, (String)msg.obj);

                    break;
                default:
                    break;
            }
        }

    };

    class SearchViewHolder {
        TextView tvBookName;// 书名
        TextView tvAuthor;// 作者
        TextView tvIntro;// 简介
        SmartImageView ivCover;// 封面
        ImageView ivMusic_flag;
    }

    /**
     * Reads booksList directly, so the search listeners must change that list and then notify this
     * adapter.
     */
    private class BookAdapter extends BaseAdapter {
        SearchViewHolder holder;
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
            if (convertView == null) {
                holder = new SearchViewHolder();
                convertView = bActivity.getLayoutInflater().inflate(R.layout.common_book_item, null);
                holder.ivCover = (SmartImageView) convertView.findViewById(R.id.common_book_item_cover);
                holder.tvBookName = (TextView) convertView.findViewById(R.id.common_book_item_name);
                holder.tvAuthor = (TextView) convertView.findViewById(R.id.common_book_item_author);
                holder.tvIntro = (TextView) convertView.findViewById(R.id.common_book_item_intro);
                holder.ivMusic_flag = (ImageView) convertView.findViewById(R.id.common_book_item_type_img);
                convertView.setTag(holder);
            } else {
                holder = (SearchViewHolder) convertView.getTag();
            }
            BookInfo info = booksList.get(position);
            holder.ivCover.setImageUrl(info.getLogoUrl());
            holder.tvBookName.setText(info.getName());
            holder.tvAuthor.setText("作者："+info.getAuthor());
            holder.tvIntro.setText(info.getShortIntro());
            setBookTypeIcon(holder.ivMusic_flag, info.getContent_type());

            return convertView;

        }
    }

    /**
     * Must run before initViewSearch, which attaches bookAdapter to lvBooks.
     */
    private void initDataSearch() {
        booksList = new ArrayList<BookInfo>();
        bookAdapter = new BookAdapter();
    }

    private void initViewSearch() {
        ivIcon = (ImageView) curMyView.findViewById(R.id.search_bar_searchbox_icon_iv);
        btnClear = (Button) curMyView.findViewById(R.id.search_bar_searchbox_clear_btn);
        autotvBookName = (AutoCompleteTextView) curMyView.findViewById(R.id.search_bar_searchbox_edit_autotv);
        tvNoBooks = (TextView) curMyView.findViewById(R.id.search_content_result_no_books_tv);
        lvBooks = (LoadMoreListView) curMyView.findViewById(R.id.search_content_result_books_lv);
        rlayBookSearchResult = (RelativeLayout) curMyView.findViewById(R.id.search_content_result_rlay);
        mInputMethodManager = (InputMethodManager) bActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        lvBooks.setAdapter(bookAdapter);
        lvBooks.setOnItemClickListener(this);
        
        lvBooks.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // totalPage comes from the first-page response. With totalPage 3, page 1 requests
                // page 2, then page 3. At page 3 it only ends the loading state. The page number
                // is raised before the request, and BookListener2 lowers it again on failure.
                if(totalPage>currentPage){
                    currentPage++;
                    // Requests 10 books per page, matching the first-page request in searchBook.
                    new QryBooksByNameOrAuthurAction(bActivity,condition, currentPage, 10,new BookListener2()).start();
                }else{
                    lvBooks.onLoadMoreComplete();
                }
            }
        });
    }

    private void setLinstenerSearch() {
        ivIcon.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        autotvBookName.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // An empty box resets the flag, hides the clear button and returns to the column
                // list.
                if(TextUtils.isEmpty(text)){
                    TextIsChange = false;
                    btnClear.setVisibility(View.GONE);
                    hideSearchResult();
                }
                
                else{
                    TextIsChange = true;
                    btnClear.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        // 编辑器回车
        autotvBookName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed. Any other editor action returns
                // false and keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("BoutiquePage", "TextIsChange: " + TextIsChange);
                    if (TextIsChange) {
                        Util.hideInputMethodManager(bActivity, autotvBookName);
                       searchBook();
                    }else{
                        hideSearchResult();
                        tvNoBooks.setVisibility(View.GONE);
                        lvBooks.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
            
        });
        // A ListView keeps one item listener, so this replaces the page's own onItemClick set in
        // initViewSearch. Both open the clicked book's detail.
        lvBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookInfo bean = (BookInfo) parent.getAdapter().getItem(position);
                bActivity.goBookDetailActivity(bean);
            }
        });
        
      
    }

    /**
     * Always restarts at page 1. Blank text after trimming only shows a toast, and no network
     * shows NetworkDialog instead of sending a request.
     */
    private void searchBook(){

        condition = autotvBookName.getText().toString()
                .trim();// 书名
        
        currentPage = 1;
        Log.d("BoutiquePage", "Search text: "+condition);
        if (Util.isEmpty(condition)) {
            Util.showToast(bActivity, "搜索内容不能为空哦");
            
        }else {
            
            if(NetworkUtil.isNetAvailable(bActivity))
                new QryBooksByNameOrAuthurAction(bActivity,condition, currentPage, 10,new BookListener1()).start();
            
            else{
                 new NetworkDialog(bActivity).show();

            }

        }
    }
    /**
     * Raised by load-more and lowered by BookListener2 when a page fails, so it names the last
     * page loaded.
     */
    public int currentPage = 1;//当前页，从1开始
    /**
     * Set from each first-page response. At its default of 1, load-more never requests another
     * page.
     */
    public int totalPage = 1;//总页数
    /**
     * Handles load-more pages: it appends books to the existing list instead of replacing it.
     */
    class BookListener2 implements ActionListener {
        @Override
        public void OK(Object obj) {
            resultInfo = (ResultColumninfos) obj;
            final List<BookInfo> books = resultInfo.getBooks();
            // Posted through the handler, so the list change, the adapter refresh and message 100
            // are all handled on the handler's thread, in that order.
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
            final String text = message;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreFailed();
                    Util.showToast(bActivity, text);
                }
            });
        }
    
        @Override
        public void HTTPERROR(int statusCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreFailed();
                }
            });
        }

        /**
         * Rolls back the page raised before the request, so the next scroll retries the same page.
         */
        private void loadMoreFailed() {
            currentPage--;
            lvBooks.onLoadMoreComplete();
        }
    }

    /**
     * Handles page 1 of a new search. It sets totalPage before posting, so load-more knows how
     * many pages exist.
     */
    class BookListener1 implements ActionListener {
        @Override
        public void OK(Object obj) {
            Log.d("BoutiquePage", "Search Finished OK");
            resultInfo = (ResultColumninfos) obj;

            totalPage=resultInfo.getTotalPage();
            final List<BookInfo> books = resultInfo.getBooks();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Empties the previous search's books, so a new search never mixes in old
                    // results.
                    if(booksList.size()>0)
                        booksList.removeAll(booksList);
                    
                    booksList.addAll(books);
                    bookAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessage(100);
                }
            });

        }

        @Override
        public void ERROR(int resultCode, String message) {
            // Message.obtain takes a pooled message. The error text travels in obj to handler case
            // 101.
            Message msg = Message.obtain();
            msg.what = 101;
            msg.obj = message;
            handler.sendMessage(msg);
        }

        @Override
        public void HTTPERROR(int statusCode) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookInfo bean = (BookInfo) parent.getAdapter().getItem(position);
        bActivity.goBookDetailActivity(bean);
    }

    /**
     * Swaps the column list for the search area. The loading view is left as it is.
     */
    private void showSearchResult() {
        rlayBookSearchResult.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);
    }

    /**
     * Brings back the column list and hides the whole search area, including the no-books hint
     * inside it.
     */
    private void hideSearchResult() {
        lv.setVisibility(View.VISIBLE);
        rlayBookSearchResult.setVisibility(View.GONE);

    }
}
