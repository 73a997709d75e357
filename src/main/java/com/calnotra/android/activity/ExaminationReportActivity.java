/*
 * Lists a user's examination reports, and for users whose VIP code is "05" a second report list,
 * then opens a chosen report as a PDF. setData starts a type 1 query, and OK parses each reply's
 * health_files array. For "05" users OK also chains a type 2 query, and getDataState tracks which
 * reply is expected. Adapters are built in setDataRunnable, which is posted to the handler.
 * Tapping a row goes through goToReadPDFActivity, which opens a readable local file or downloads
 * it, and the download result returns to the handler as message 1 or 2.
 */
package com.calnotra.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdflib.MuPDFActivity;
import com.calnotra.android.bean.ExaminationReportBean;
import com.calnotra.android.constants.Const;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.customview.MyListView;
import com.calnotra.android.ui.dialog.LoadingDialog;
import com.calnotra.android.ui.dialog.NoNetDialog;
import com.calnotra.android.ui.dialog.ProtocolDialog;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.HttpDownloader;
import com.calnotra.android.utils.NetworkUtil;
import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.android.utils.Util;
import com.calnotra.httpsdk.http.callback.ActionListener;
import com.calnotra.httpsdk.http.face.QryExaminationReportAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ViewHolder", "HandlerLeak" })
public class ExaminationReportActivity extends BaseActivity implements View.OnClickListener, ActionListener {
	
	public final static String EXAMINATIONREPORT = "examinationreport";
	private final static String TAG = "ExaminationReportActivity";
	private MyListView myListView1 = null;
	private MyListView myListView2 = null;
	private ExaminationReportAdapter adapter1 = null;
	private HealthReportAdapter adapter2 = null;
	// Track whether each collapsible section is open; showListView keeps them in step with the
	// layout visibility and arrow icons, and onClick reads them to toggle.
	private boolean showListView1 = false;
	private boolean showListView2 = false;
	private ImageView arrowIcon1 = null;
	private ImageView arrowIcon2 = null;
	private LinearLayout listViewLayout1 = null;
	private LinearLayout listViewLayout2 = null;
	private List<ExaminationReportBean> beanList1 = null;
	private List<ExaminationReportBean> beanList2 = null;
	// Is 0 while the type 1 reply is awaited and 1 once the type 2 query has been started; OK uses
	// it to decide which list a reply fills.
	private int getDataState = 0;
	// Loaded in setData and shown as the fixed first row of the second list.
	private String rightsExplanation = null;
	private String toastMessage = null;
	private int resultCode = -1;
	private int result = -1;
	private LoadingDialog loadingDialog;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				// 下载完成，打开文件
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// uri is the path last written by goToReadPDFActivity; another download started
				// before this message arrives would replace it.
				File file = new File(uri);
				displayPDFFile(file);
				break;
			case 2:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Util.showToast(ExaminationReportActivity.this, "数据同步失败...");
				break;
			default:
				break;
			}
		};
	};
	
	private Runnable setToast = new Runnable() {
		
		@Override
		public void run() {
			ProtocolDialog protocolDialog = new ProtocolDialog(ExaminationReportActivity.this, toastMessage);
			protocolDialog.show();
		}
	};
	
	// Rebuilds adapters from whichever lists are present; a list that is still null leaves its
	// view untouched, and the second list is set only for VIP code "05".
	private Runnable setDataRunnable = new Runnable() {
		@Override
		public void run() {
			if (beanList1 != null) {
				adapter1 = new ExaminationReportAdapter(beanList1);
				myListView1.setAdapter(adapter1);
			}
			if ("05".equals(Const.user.getVipCode())) {
				if (beanList2 != null) {
					adapter2 = new HealthReportAdapter(beanList2);
					myListView2.setAdapter(adapter2);
				}
			}
		}
	};		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_examination_report);
		setTitleBack(true);
		setTitleText(getResources().getString(R.string.activity_examination_report_title));
		setBottom(false);
		
		// initViews must run before setData, because the reply path ends in setDataRunnable, which
		// uses the list views.
		initViews();
		setData();
		
		// The first section starts open and the second starts closed.
		showListView(1, true);
	}
	private void setData() {
		rightsExplanation = getResources().getString(R.string.health_report_rights_explanation);
		
		// The trailing 1 asks for the first report list, and its reply arrives in OK.
		new QryExaminationReportAction(this, this, 1).start();
	}

	private void initViews() {
		myListView1 = (MyListView) findViewById(R.id.activity_examination_report_listview_1);
		myListView2 = (MyListView) findViewById(R.id.activity_examination_report_listview_2);
		arrowIcon1 = (ImageView) findViewById(R.id.activity_examination_report_arrow_1);
		arrowIcon2 = (ImageView) findViewById(R.id.activity_examination_report_arrow_2);
		listViewLayout1 = (LinearLayout) findViewById(R.id.activity_examination_report_listview_layout_1);
		listViewLayout2 = (LinearLayout) findViewById(R.id.activity_examination_report_listview_layout_2);
		
		findViewById(R.id.activity_examination_report_ll_1).setOnClickListener(this);
		findViewById(R.id.activity_examination_report_ll_2).setOnClickListener(this);
		// Hides the second section's header unless the VIP code is "05"; the null test comes
		// first, so a null code never reaches equals.
		if (Const.user.getVipCode() == null ||!Const.user.getVipCode().equals("05")) {
			findViewById(R.id.activity_examination_report_ll_2).setVisibility(View.GONE);
		}
	}


	// Local path of the PDF being fetched, written by goToReadPDFActivity and read when message 1
	// arrives.
	private String uri;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_examination_report_ll_1:
			if (showListView1)
				showListView(1, false);
			else
				showListView(1, true);
			break;
		case R.id.activity_examination_report_ll_2:
			if (showListView2)
				showListView(2, false);
			else
				showListView(2, true);
			break;
		}
	}
	/**
	 * @param index 1 : Examination Report; 2 : HealthReport.
	 * @param show if true, this listView will show; while other items will be down
	 */
	private void showListView(int index, boolean show) {
		// Works like an accordion: showing one section hides the other and flips both arrows,
		// while hiding changes only the named section. An index other than 1 or 2 changes nothing.
		if (show) {
			if (index == 1) {
				listViewLayout1.setVisibility(View.VISIBLE);
				listViewLayout2.setVisibility(View.GONE);
				showListView1 = true;
				showListView2 = false;
				arrowIcon1.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow));
				arrowIcon2.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow));
			}
			else if (index == 2) {
				listViewLayout2.setVisibility(View.VISIBLE);
				listViewLayout1.setVisibility(View.GONE);
				showListView2 = true;
				showListView1 = false;
				arrowIcon2.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow));
				arrowIcon1.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow));
			}
		} else {
			if (index == 1) {
				listViewLayout1.setVisibility(View.GONE);
				showListView1 = false;
				arrowIcon1.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow));
			}
			else if (index == 2) {
				listViewLayout2.setVisibility(View.GONE);
				showListView2 = false;
				arrowIcon2.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow));
			}
		}
	}	
	
	// Shows one row per bean with its report time; clicks do not go through getItem or getItemId,
	// because each row handles its own click.
	public class ExaminationReportAdapter extends BaseAdapter {

		private List<ExaminationReportBean> recordList;
		private LayoutInflater inflater;
		
		public ExaminationReportAdapter(List<ExaminationReportBean> arrayList) {
			recordList = arrayList;
			inflater = LayoutInflater.from(ExaminationReportActivity.this);
		}
		
		@Override
		public int getCount() {
			return recordList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = inflater.inflate(R.layout.listview_item_examination_report, null);
			// 如果是列表第一项，设置上分割线
			if (position == 0) {
				view.findViewById(R.id.divider_top).setVisibility(View.VISIBLE);
			}
			TextView time = (TextView) view.findViewById(R.id.listview_item_time);
			time.setText(recordList.get(position).getReportTime());
			// The position is stored in the view id offset by 1000, and the listener subtracts it
			// back: row 2 gets id 1002 and opens recordList.get(2).
			view.setId(position + 1000);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId() - 1000;
					goToReadPDFActivity(recordList.get(id).getReportUrl(), "我的体检报告");
				}
			});
			return view;
		}
	}
	
	// Puts a text-only row holding rightsExplanation before the reports, so getCount is the bean
	// count plus one; three reports give four rows.
	public class HealthReportAdapter extends BaseAdapter {

		private List<ExaminationReportBean> recordList;
		private LayoutInflater inflater;
		
		public HealthReportAdapter(List<ExaminationReportBean> arrayList) {
			recordList = arrayList;
			inflater = LayoutInflater.from(ExaminationReportActivity.this);
		}
		
		@Override
		public int getCount() {
			return recordList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.listview_item_examination_report, null);
			// Row 0 swaps the standard layout for the text-only one, and every other row p shows
			// record p - 1.
			if (position == 0) {
				view = inflater.inflate(R.layout.listview_item_examination_report_text_only, null);
				TextView tv = (TextView) view.findViewById(R.id.listview_item_time);
				tv.setText(rightsExplanation);
			} else {
				if (position == 1) {
					// The top divider belongs to the first report row, which is position 1 in this
					// list.
					view.findViewById(R.id.divider_top).setVisibility(View.VISIBLE);
				}
				final int id = position - 1;
				TextView time = (TextView) view.findViewById(R.id.listview_item_time);
				time.setText(recordList.get(id).getReportTime());
				// Ids are the record index plus 2000: position 1 maps to record 0 and id 2000,
				// which the listener turns back into index 0.
				view.setId(id + 2000);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId() - 2000;
						goToReadPDFActivity(recordList.get(id).getReportUrl(), "我的健康促进计划书");
					}
				});
			}
			return view;
		}
	}


	@Override
	public void OK(Object obj) {
		// obj must be a String, since it is cast after the emptiness check. A JSON error is
		// printed and leaves the lists as they were.
		if (!Util.isEmpty(obj.toString())) {
			try {
				JSONObject jsonObject = new JSONObject((String) obj);
				if (getDataState == 0) {
					beanList1 = toBeans(jsonObject.getJSONArray("health_files"));
					if (!"05".equals(Const.user.getVipCode())) {
						handler.post(setDataRunnable);
					} else {
						// For "05" users list 1 is shown at once and the type 2 query is chained.
						// setDataRunnable runs again when the list 2 reply arrives.
						handler.post(setDataRunnable);
						new QryExaminationReportAction(this, this, 2).start();
						// getDataState changes only after the second query starts, so every reply
						// that arrives later is parsed into the second list.
						getDataState = 1;
					}
				} else if (getDataState == 1) {
					beanList2 = toBeans(jsonObject.getJSONArray("health_files"));
					handler.post(setDataRunnable);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// health_files 为报告的JSON数组
	private List<ExaminationReportBean> toBeans(JSONArray files) throws JSONException {
		// Each element needs type, reportUrl and reportTime, or getInt or getString throws
		// JSONException; OK catches it, and the whole reply is dropped.
		List<ExaminationReportBean> list = new ArrayList<ExaminationReportBean>();
		for (int i = 0; i < files.length(); i++) {
			JSONObject o = files.getJSONObject(i);
			list.add(new ExaminationReportBean(o.getInt("type"), o.getString("reportUrl"), o.getString("reportTime")));
		}
		return list;
	}

	@Override
	public void ERROR(int resultCode, String resultMessage) {
	}

	@Override
	public void HTTPERROR(int statusCode) {

	}
	/*
	 * 跳转到阅读PDF界面
	 */
	private String displayPDFTitle = null;
	private void goToReadPDFActivity(String url,String title) {
		// Saved first so that both the immediate display and the display after a download use this
		// title.
		displayPDFTitle = title;
		// Only URLs ending in .pdf go on; any other URL gets a toast and no download.
		if (!url.endsWith(".pdf")) {
			Util.showToast(ExaminationReportActivity.this, "仅支持pdf文件");
			return;
		}
		String [] temp =  url.split("/");
        // The local name joins the last two path segments, so .../a/b/r.pdf is stored as b_r.pdf;
        // the URL needs at least one slash.
        String name = temp[temp.length-2]+"_"+temp[temp.length-1];
		String path = SDcardUtil.getPdfPath().getPath() + "/";
		File file = new File(path + name);
         uri = path + name;
		// A missing file also fails canRead, so it takes the download path.
		if (file != null && file.canRead()) {
				// 文件可读，直接显示
			displayPDFFile(file);
		} else {
			 // With no network a dialog is shown and no download is tried.
			 if (!NetworkUtil.isNetAvailable(this)) {
						new NoNetDialog(this).show();
			  } else {
					// 如果之前的文件存在，但是不可读，删除不可读的文件
					if (file != null && !file.canRead()) {
						// Removes an unreadable file at the target path first; a failed delete is
						// printed and the download still goes ahead.
						try {

							FileUtil.deleteFolderFile(path + name, false);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// 文件不存在或不可读，从网络下载
					Log.d(TAG, "Downloading file from internet ... ");
					Log.d(TAG, "File url : " + url);
					Log.d(TAG, "Storing path : " + path + name);
					HttpDownloader loader = new HttpDownloader(url, path, name) {

						@Override
						public void onDownloadComplete(int resultCode) {
							Log.d(TAG, "Download Result Code = " + resultCode);
							// Result code 0 counts as success and any other value as failure; both
							// reach the UI through the handler.
							if (resultCode == 0) {
								handler.sendEmptyMessage( 1);
							} else {
								handler.sendEmptyMessage( 2);
							}
						}

					};
					// 开始加载PDF文件
					 loadingDialog = new LoadingDialog(
								ExaminationReportActivity.this);
					// Shown before the download starts, so it is already up when either handler
					// message dismisses it.
					loadingDialog.show();
					loader.start();
				}
		}
	}
	
		private void displayPDFFile(File file) {
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// commit writes the language preference synchronously, so it is stored before the
			// viewer activity starts.
			sharedPrefs.edit().putString("prefKeyLanguage","en").commit();
			// The data is the raw absolute path parsed as a Uri, without a file scheme.
			Uri uri = Uri.parse(file.getAbsolutePath());
			Intent intent = new Intent(ExaminationReportActivity.this,MuPDFActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			intent.putExtra("password", "encrypted PDF password");
			intent.putExtra("linkhighlight", true);
			intent.putExtra("idleenabled", false);
			intent.putExtra("horizontalscrolling", true);
			intent.putExtra("docname", "PDF document name");
			// The title comes from displayPDFTitle, set by the goToReadPDFActivity call that led
			// here.
			intent.putExtra("title", displayPDFTitle);
			ExaminationReportActivity.this.startActivity(intent);
		}
		
	
	
	//打开PDF文件
	public Intent getPdfFileIntent( String param )
	{
		// Builds a view intent for the file at param with the PDF MIME type; NEW_TASK allows it to
		// be started from a context that is not an activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param));
		intent.setDataAndType(uri, "application/pdf");
		return intent;
		
	}
}
