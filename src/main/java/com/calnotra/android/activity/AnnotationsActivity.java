/*
 * Shows one book's table of contents, bookmarks and notes in three panes switched by a radio
 * group, and sends the reader to whichever entry is tapped. onCreate reads the book from the
 * intent extras, takes the catalog already held by the reading activity and binds the views. It
 * then loads the saved bookmarks on a worker thread, splits them into two lists and posts a
 * message so the main-thread handler can attach the list adapters. Tapping a chapter, bookmark or
 * note sends a reader action and closes this screen. Long-pressing a bookmark or note opens a
 * shared delete dialog whose callbacks update the database, the lists and the result returned on
 * back.
 */
package com.calnotra.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.android.bean.TOCItem;
import com.calnotra.android.beanenum.BookStatus_Enum;
import com.calnotra.android.constants.Const;
import com.calnotra.android.dao.BookDao;
import com.calnotra.android.dao.BookMarksDao;
import com.calnotra.android.dao.UserDao;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.dialog.NetworkDialog;
import com.calnotra.android.ui.widget.BookMarkDialog;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.android.xml.parser.NCXHandler;
import com.calnotra.httpsdk.http.face.QryChapterInfoAction;
import com.calnotra.httpsdk.util.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.util.QyreaderPerferencesUtil;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;
import org.xml.sax.SAXException;

/**
 * 目录、书签与笔记
 */
public class AnnotationsActivity extends BaseBusinessActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, BookMarkDialog.OnBookMarkMenuClickListener {

    /**
     * Message code the loader thread posts once both lists are filled; the handler attaches the
     * bookmark and note adapters when it receives it.
     */
    private static final int UPDATEUI_GETBOOKNOTE = 118;

    /**
     * Book status taken from the extras, 2 when none are passed. It is compared with literal 2 (a
     * network check before opening a chapter), literal 3 (chapter path under the download
     * directory) and BookStatus_Enum values (NCX path and neighbour prefetch).
     */
    private int bookstatus = 2;// 书的状态

    private ListView listViewChapter;// 章节
    private ListView listViewBookMark;// 书签
    private ListView listViewBookNote;// 笔记
    // 引用资源view
    private RelativeLayout chapterLayout;
    private RelativeLayout bookmarkLayout;
    private RelativeLayout bookmarkEmptyLayout;
    private RelativeLayout commentsLayout;
    private ImageView booknoteLine;
    private RelativeLayout commentsEmptyLayout;
    
	private View bookChapterEmptyLayout;
	private TextView tvBookName;
	private RadioGroup radioGroup;

    private Button backButton;

    private ChapterAdapter adapter;
    private BookMarkAdapter bookMarkAdapter;
    private BookNotesAdapter bookNotesAdapter;

    private Context context;

    /**
     * Formats a bookmark's creation time as year/month/day and 24-hour time for the bookmark rows.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm:ss");

    /** 当前阅读到章节 */
    private int chapterCurrent = -1;

    /**
     * Filled only by openbook's online branch, from the tapped catalog entry.
     */
    private String clickChapterId = "";// 点击章节ID
    private String chapterName = "";// 点击章节名称
    // book id
    private String bookId;

    private String bookName;
    /** 章节列表 */
    private List<TOCItem> catalogList;
    /** 书签 */
    private List<Bookmark> bookmarks = new ArrayList<Bookmark>();
    /** 笔记 */
    private List<Bookmark> bookNotes = new ArrayList<Bookmark>();
    /**
     * Loads this book's bookmarks and notes and deletes them when the dialog confirms.
     */
    BookMarksDao bmDao;
    // 当前图书
    public static Book myBook;
    /**
     * Reader that receives the "gotobookmark" and "changebookdirectory" actions and removes a
     * deleted note's marker.
     */
    public FBReaderApp myFBReaderApp;
    // 删除书签/笔记的dialog
    private BookMarkDialog bookMarkDialog;

    /** 删除笔记后返回时需通知阅读器刷新 */
    private boolean isRefreshBookReader = false;

    /**
     * Account of the last logged-in user, used to resolve the book's local database id.
     */
    private String account="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adapters and the dialog are created before findViews binds them, and catalogList is set
        // before findViews decides whether to show the empty chapter view. The loader thread
        // starts last, so its message finds the list views already bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annotations_tabmain);
        context = this;
        account = UserDao.getInstance(this).getLastLoginUser().getAccount();
        Bundle extras = getIntent().getExtras();
        // With no extras, bookId stays null, so the loader posts nothing; bookstatus stays 2 and
        // chapterCurrent stays -1, which highlights no chapter row.
        if (extras != null) {
            bookId = extras.getString("book_id");//书ID
            bookstatus = extras.getInt("bookstatus");//书状态
            bookName = extras.getString("book_name");//书名
            chapterCurrent = extras.getInt("chapterIdCurrent");//当前阅读章节
        }
        
        // Reuses the running reader instance so actions reach the open book; a new one is built
        // only when none exists.
        myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();
        if (myFBReaderApp == null) {
            myFBReaderApp = new FBReaderApp(new BookCollectionShadow());
        }
		bmDao = BookMarksDao.getInstance(this);
		adapter = new ChapterAdapter();
		bookMarkAdapter = new BookMarkAdapter();
		bookNotesAdapter = new BookNotesAdapter();
		bookMarkDialog = new BookMarkDialog(this, this);
		// The catalog comes from the library's current activity, cast to ReadingBookActivity,
		// rather than being parsed again here.
		ReadingBookActivity readingActivity = ((ZLAndroidLibrary) ZLAndroidLibrary.Instance()).getActivity();
        catalogList = readingActivity.getCatalogList();
        
		findViews();
		
		// Runs the database query off the main thread; results reach the UI only through the
		// handler message.
		new Thread() {
			public void run() {
				getBookNotes();	
			}
		}.start();
    }
    
    //查询书签与笔记
  	void getBookNotes() {
  		// A null bookId skips the query and the message, leaving both lists empty and their
  		// adapters unattached.
  		if(bookId!=null){
  			
			// Converts the content id into the local database id for this account; both ids go to
			// the loader, with an empty third argument.
			String bookDb_id = BookDao.getInstance(this)
					.getDbIdByContentId(bookId, account);

  			List<Bookmark> thisBookBookmarks = bmDao.loadOneBookNotes(
  					bookDb_id,bookId, "");
  			for (Bookmark bookmark : thisBookBookmarks) {
  				// Type 1 goes to bookmarks and any other type goes to notes; the notes adapter
  				// shows note text only for type 3.
  				if (bookmark.getMyTypeID() == 1) {// 1纯书签类型
  					bookmarks.add(bookmark);
  				} else {
  					bookNotes.add(bookmark);
  				}
  			}
            //发消息给主ui线程请求更新ui
  			this.getUIHandler().sendEmptyMessage(UPDATEUI_GETBOOKNOTE);
  		}
  	}
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化页面
     */
    private void findViews() {
        chapterLayout = (RelativeLayout) findViewById(R.id.chapter_layout);
        bookmarkLayout = (RelativeLayout) findViewById(R.id.bookmark_layout);
        commentsLayout = (RelativeLayout) findViewById(R.id.remark_layout);

        // bookmarks and no books emptyLayout
        bookmarkEmptyLayout = (RelativeLayout) findViewById(R.id.bookmark_list_empty);
        commentsEmptyLayout = (RelativeLayout) findViewById(R.id.remark_list_empty);
        booknoteLine=(ImageView) findViewById(R.id.note_noteinfo_vertical_line);
        bookChapterEmptyLayout = findViewById(R.id.catalog_list_empty);

        backButton = (Button) findViewById(R.id.read_directory_page_turning_btn);

        // The divider starts visible and is hidden only when the notes pane is shown or left with
        // no items.
        booknoteLine.setVisibility(View.VISIBLE);
        
        listViewChapter = (ListView) findViewById(R.id.chapter_list);
        listViewBookMark = (ListView) findViewById(R.id.bookmark_list);
        listViewBookNote = (ListView) findViewById(R.id.remark_list);
        radioGroup = (RadioGroup) findViewById(R.id.button_layout);
        tvBookName = (TextView) findViewById(R.id.annotations_book_name_tv);

        // 章节
        listViewChapter.setAdapter(adapter);
        // chapterCurrent is the position passed in the extras, or -1 when none was passed.
        listViewChapter.setSelection(chapterCurrent);
        adapter.notifyDataSetInvalidated();
        
        radioGroup.setOnCheckedChangeListener(this);//切换
        backButton.setOnClickListener(this);

		// 章节list监听
		listViewChapter.setOnItemClickListener(new ListViewItemClick());
		// 书签list监听
		listViewBookMark.setOnItemClickListener(bookMarkClickListener);
		listViewBookMark.setOnItemLongClickListener(bookMarkLongClickLsitener);
		// 笔记list监听
		listViewBookNote.setOnItemClickListener(bookNoteClickListener);
		listViewBookNote.setOnItemLongClickListener(bookNoteLongClickLsitener);
        
        tvBookName.setText(bookName);
        
        //没章节列表显示空view
        if (catalogList == null) {
        	// With no catalog the chapter adapter counts 0, so the empty view is shown at once
        	// instead of a blank list.
        	bookChapterEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化章节列表
     */
    private void initDirctory() {
        // Picks the NCX file by status: META-INF/book.ncx under the download directory for
        // BookStatus_Enum.DOWNLOAD, otherwise toc.ncx in the online path. It parses the file with
        // NCXHandler and replaces catalogList. On any exception it prints the trace and leaves
        // catalogList as it was. It is called only from the handler's message 100.
        String dirctory;
        if (bookstatus == BookStatus_Enum.DOWNLOAD.getValue()) {
            dirctory = FileUtil.DownloadPath() + bookId + "/META-INF/book.ncx";
        } else {
            dirctory = FileUtil.OnlinePath(bookId) + "toc.ncx";
        }
        // 创建一个解析xml的工厂对象
        SAXParserFactory factory = SAXParserFactory.newInstance();
        InputStream is = null;
        try {
            SAXParser parser = factory.newSAXParser();
            // 解析
            is = new FileInputStream(new File(dirctory));
            NCXHandler handle = new NCXHandler();
            parser.parse(is, handle);
            catalogList = handle.getNavPointList();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回
        case R.id.read_directory_page_turning_btn:
            onBackPressed();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
    	// RESULT_OK is set only after a note was deleted, so the caller can tell when the reader
    	// must refresh; otherwise the result is left unchanged.
    	if (isRefreshBookReader) {
    		this.setResult(RESULT_OK);
    	}
    	super.onBackPressed();
    }

    @Override
    public Handler getUIHandler() {
        return handler;
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views posted from the
     * loader thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
                // 初始化章节列表
                initDirctory();
                // Message 100 parses the NCX again and redraws the chapter list with the new
                // catalog.
                adapter.notifyDataSetChanged();
                break;
            case UPDATEUI_GETBOOKNOTE://加载书签与笔记
            	listViewBookMark.setAdapter(bookMarkAdapter);
          		listViewBookNote.setAdapter(bookNotesAdapter);
          		// Empty layouts are only hidden here; tab switches and deletions show them again
          		// when a count drops to zero.
          		if (bookMarkAdapter.getCount() > 0) {
          			bookmarkEmptyLayout.setVisibility(View.GONE);
          		}
          		if (bookNotesAdapter.getCount() > 0) {
          			commentsEmptyLayout.setVisibility(View.GONE);
          			booknoteLine.setVisibility(View.VISIBLE);
          		}
            	break;
            default:
                break;
            }
        };
    };

    /**
     * 目录与书签笔记切换 
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Hides all three panes and the chapter empty view first, so only the selected pane and
        // its own empty view end up visible.
        chapterLayout.setVisibility(View.GONE);
        bookmarkLayout.setVisibility(View.GONE);
        commentsLayout.setVisibility(View.GONE);
        bookChapterEmptyLayout.setVisibility(View.GONE);

        switch (checkedId) {
        // 选中章节
        case R.id.chapter_tab:
            chapterLayout.setVisibility(View.VISIBLE);
            // getCount returns 0 when catalogList is null, so a book without a catalog shows the
            // empty view here.
            if (adapter.getCount() <= 0) {
            	bookChapterEmptyLayout.setVisibility(View.VISIBLE);
            }
            break;
            // 选中书签
        case R.id.bookmark_tab:
            bookmarkLayout.setVisibility(View.VISIBLE);
            if (bookMarkAdapter.getCount() <= 0) {
                bookmarkEmptyLayout.setVisibility(View.VISIBLE);
            }
            break;
            // 选中笔记
        case R.id.remark_tab:
            commentsLayout.setVisibility(View.VISIBLE);
            if (bookNotesAdapter.getCount() <= 0) {
            	booknoteLine.setVisibility(View.GONE);
                commentsEmptyLayout.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 弹出的Dialog 点击删除按钮
     */
    @Override
    public void deleteBookMark(Bookmark bookmark) {
        // Deletes from the database first, then from the in-memory list the adapter reads, then
        // redraws, so the list and the stored data stay in step.
        bmDao.deleteBookmark(bookmark);

        bookmarks.remove(bookmark);
        ((BaseAdapter) listViewBookMark.getAdapter()).notifyDataSetChanged();// 刷新列表

        // Shows the empty bookmark view when this removed the last bookmark.
        showBookMarkEmptyView();
    }

    /**
     * 删除笔记
     */
    @Override
    public void deleteBookNote(Bookmark bookmark) {
        bmDao.deleteBookmark(bookmark);
        // Also removes the note's marker from the reader before the list is updated.
        myFBReaderApp.deleteRemarkIcon(bookmark);

        bookNotes.remove(bookmark);
        ((BaseAdapter) listViewBookNote.getAdapter()).notifyDataSetChanged();// 刷新列表
        // Makes onBackPressed return RESULT_OK so the reader refreshes after a note is gone.
        isRefreshBookReader = true;
        showBookNoteEmptyView();
    }

    /**
     * 书签为空显示空页面
     */
    void showBookMarkEmptyView() {
        // A count of 0 reveals the empty layout; a positive count leaves visibility as it is.
        if (bookMarkAdapter.getCount() <= 0) {
            bookmarkEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 笔记为空显示空页面
     */
    void showBookNoteEmptyView() {
        if (bookNotesAdapter.getCount() <= 0) {
        	booknoteLine.setVisibility(View.GONE);
            commentsEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /** 点击书签跳转到书签位置 */
    private AdapterView.OnItemClickListener bookMarkClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> intent, View view,
                                int position, long id) {
            // The position indexes bookmarks directly because BookMarkAdapter reads the same list
            // in the same order.
            Bookmark bookmark = bookmarks.get(position);

            gotoBookmark(bookmark);
        }
    };

    /**
     * 删除书签对话框
     */
    private AdapterView.OnItemLongClickListener bookMarkLongClickLsitener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> intent, View view,
                                       int position, long id) {
            Bookmark bookmark = bookmarks.get(position);
            // One dialog serves both lists: the entry and its delete label are set before each
            // show, and deletion comes back through this activity's listener methods.
            bookMarkDialog.setBookMark(bookmark);
            bookMarkDialog.setDeleteContent("\u79fb\u9664\u4e66\u7b7e");
            bookMarkDialog.show();
            // Returning true consumes the long press, so the short-click listener does not also
            // jump to the bookmark.
            return true;
        }
    };

    /** 点击笔记跳转到笔记位置 */
    private AdapterView.OnItemClickListener bookNoteClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> intent, View view,
                                int position, long id) {
            Bookmark bookmark = bookNotes.get(position);
            gotoBookmark(bookmark);
        }
    };

    /**
     * 删除笔记对话框
     */
    private AdapterView.OnItemLongClickListener bookNoteLongClickLsitener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> intent, View view,
                                       int position, long id) {
            Bookmark bookmark = bookNotes.get(position);
            bookMarkDialog.setBookMark(bookmark);
            bookMarkDialog.setDeleteContent("\u79fb\u9664\u7b14\u8bb0");
            bookMarkDialog.show();
            return true;
        }
    };
    
    /**
     * 跳转到指定书签位置
     */
    private void gotoBookmark(Bookmark bookmark) {
            // Marks the entry as accessed, then passes its chapter id and paragraph, element and
            // character indexes to the reader. finish closes this screen so the reader shows the
            // new position.
            bookmark.markAsAccessed();
            myFBReaderApp.runAction("gotobookmark", bookmark.getChapterID(),
                    bookmark.getParagraphIndex(), bookmark.getElementIndex(),
                    bookmark.getCharIndex());
        finish();
    }
    
    /**
     * 切换阅读器章节，在线阅读时预取相邻章节
     */
    void toReadingBookActivity(String path, int position, String chapterId) {
    	// The reader switches chapters first; neighbour prefetch runs only for online books. For
    	// example, with 10 chapters, position 0 checks only index 1 and position 9 checks only
    	// index 8.
    	myFBReaderApp.runAction("changebookdirectory", path,chapterId);
        if (bookstatus == BookStatus_Enum.ONLINE.getValue()) {// 在线阅读时要预取章节,以便读取下一章时不需要联网
            if ((position + 1) < catalogList.size()) {
                // 判断下一章文件是否存在，不存在则预取
            if (!FileUtil.FileExist(bookId, catalogList.get(position + 1)
                    .getId() + ".html")) {
                // Fetches the neighbour chapter only when its "<id>.html" file is not yet present
                // for this book.
                QryChapterInfoAction action = new QryChapterInfoAction(context,
                        bookId, catalogList.get(position + 1).getId(), null);
                action.start();
            }
        }
        if ((position - 1) >= 0) {
        	// 判断上一章文件是否存在，不存在则预取
        	if (!FileUtil.FileExist(bookId, catalogList.get(position - 1)
        			.getId() + ".html")) {
                QryChapterInfoAction action = new QryChapterInfoAction(context,
                        bookId, catalogList.get(position - 1).getId(), null);
                action.start();
            }
        }
        }
        // Runs for every status, so the screen closes whether or not any prefetch started.
        finish();
    }

    /**
     * 章节列表点击监听
     */
    private class ListViewItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Chapter opening needs mounted external storage; without it a toast is shown and
            // nothing opens.
            if (!SDcardUtil.isSDCARDMounted()) {
                Util.showToast(context, context.getResources().getString(
                        R.string.image_save_sdcard_deny));
                return;
            }
            // Status 2 with no network shows NetworkDialog instead of opening. Any other status,
            // or a connected network, opens the chapter.
            if (bookstatus == 2
                    && !NetUtil.isNetworkConnected(context)) {
                new NetworkDialog(context).show();
            } else {
                openbook(position);
            }
        }
    }

    void openbook(int position) {
        // Status 3 builds the chapter path from the download directory, "/oebps" and the entry's
        // content source, switches, then saves the local index. The save still runs because finish
        // does not stop this method. Any other status uses "<chapterId>.html" in the online path
        // and saves the chapter index before switching.
        if (bookstatus == 3) {
        	String chapterId = catalogList
        	.get(position).getId();
        	String path = FileUtil.DownloadPath() + bookId
                    + "/oebps" + catalogList.get(position).getContentSrc();
            System.out.println("localath=====:" + path);
            toReadingBookActivity(path, position, chapterId);
            QyreaderPerferencesUtil.getInstance(context, Const.phone_number).setLocalIndex(bookId, position);
        } else {// 在线阅读
            clickChapterId = catalogList.get(position).getId();
            chapterName = catalogList.get(position).getNavLabel();
            Log.d("bookdectory", "clickChapterId=====:" + clickChapterId);
            String path = FileUtil.OnlinePath(bookId) + clickChapterId + ".html";
            QyreaderPerferencesUtil.getInstance(context, Const.phone_number).setChapterIndex(bookId, position);
            toReadingBookActivity(path, position, clickChapterId);
        }
    }

	/**
	 * Reads the bookmarks field directly, so changes to that list show after notifyDataSetChanged;
	 * item ids are positions.
	 */
	class BookMarkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bookmarks.size();
		}

		@Override
		public Object getItem(int position) {
			return bookmarks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Only the row layout is reused; both text views are looked up again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(AnnotationsActivity.this)
						.inflate(R.layout.bookmark_item, null);
			}
			TextView textViewDate = (TextView) convertView
					.findViewById(R.id.bookmark_item_date);
			TextView textViewContent = (TextView) convertView
					.findViewById(R.id.bookmark_item_content);

			Bookmark bookmark = bookmarks.get(position);

			// Shows the bookmark's creation date in the shared sdf format and its text.
			textViewDate.setText(sdf.format(bookmark
					.getDate(Bookmark.DateType.Creation)));
			textViewContent.setText(bookmark.getText());

			return convertView;
		}
	}

	/**
	 * 笔记adapter
	 */
	class BookNotesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bookNotes.size();
		}

		@Override
		public Object getItem(int position) {
			return bookNotes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates the row and caches its three text views in a ViewHolder stored as the tag, so
		 * recycled rows skip findViewById.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						AnnotationsActivity.this).inflate(
						R.layout.note_noteinfo_item, null);
				holder.highlightTV = (TextView) convertView
						.findViewById(R.id.noteinfo_highline);
				holder.noteTV = (TextView) convertView
						.findViewById(R.id.noteinfo_note);
				holder.timeTV = (TextView) convertView
						.findViewById(R.id.noteinfo_content_percentTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Bookmark bookmark = (Bookmark) getItem(position);

			holder.highlightTV
					.setText(context.getResources().getString(
							R.string.note_item_highlight, bookmark.getText()));

			holder.timeTV.setText(Util.getFormatDate(bookmark.getDate(
					Bookmark.DateType.Creation).getTime()));

			// Note text is shown only for type 3 with a non-null note. The else branch must hide
			// it because a recycled row may still show an earlier note.
			if (bookmark.getMyTypeID() == 3 && bookmark.getBookNote() != null) {
				holder.noteTV.setVisibility(View.VISIBLE);
				holder.noteTV.setText(context.getResources().getString(
						R.string.note_item_note, bookmark.getBookNote()));
			} else {
				holder.noteTV.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView highlightTV;
			private TextView noteTV;
			private TextView timeTV;
		}
	}

	/**
	 * 章节目录适配器
	 */
	private class ChapterAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Null-safe count. getItem is not null-safe, but the list asks only for positions
			// below this count.
			return catalogList == null ? 0 : catalogList.size();
		}

		@Override
		public Object getItem(int position) {
			return catalogList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tempView = convertView;
			if (tempView == null) {
				tempView = getLayoutInflater().inflate(
						R.layout.catalog_list_item, null);
			}
			TextView chapterName = (TextView) tempView
					.findViewById(R.id.catalog_listview_item_tv);
			TOCItem item = (TOCItem) getItem(position);
			chapterName.setText(item.getNavLabel());
			// Both branches set a colour because a recycled row keeps the colour of whatever
			// position it showed before.
			if (position == chapterCurrent) {
				chapterName.setTextColor(Color.parseColor("#f3a723"));
			} else {
				chapterName.setTextColor(Color.parseColor("#333333"));
			}
			return tempView;
		}

	}

}
