/*
 * Bottom sheet that confirms a book download. Callers store the name, size and cover URL through
 * setMessage, and onCreate, which runs on the first show, copies them into the views. Button
 * clicks are forwarded to the DownLoadDialogClickListener given to setPageListener, so setMessage
 * must be called before the dialog is shown and setPageListener before it is clicked.
 */
package com.calnotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.ui.widget.asyncimageview.SmartImageView;
import com.calnotra.android.utils.Util;

/**
 * @Description: 下载弹出对话框
 */
public class DownloadDialog extends Dialog {
	private TextView tvBookName;
	private TextView tvBookSize;
	SmartImageView ivBookImg;
	private TextView tvCancle;
	private TextView tvConfirm;
	private LayoutInflater mInflater;
	Context context;
	String name;
	String size;
	String url;
	int resId;
	long contentId;
	private DownLoadDialogClickListener dialogListener;
	private Context mContext;

	public DownloadDialog(Context context) {
		super(context, R.style.common_dialog);
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setMessage(String name, String size, int resId) {
		this.name = name;
		this.size = size;
		this.resId = resId;
	}
	
	public void setMessage(String name, String size, String logoUrl, long contentId) {
		this.name = name;
		this.size = size;
		this.url = logoUrl;
		this.contentId = contentId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = mInflater.inflate(R.layout.book_download_lay,null);
		setContentView(view);
		tvBookName = (TextView) view.findViewById(R.id.book_name);
		tvBookSize = (TextView)view.findViewById(R.id.book_size);
		ivBookImg = (SmartImageView)view.findViewById(R.id.book_img);
		tvCancle = (TextView)view.findViewById(R.id.cancle);
		tvConfirm = (TextView)view.findViewById(R.id.confirm);
		tvConfirm.setOnClickListener(okListener);
		tvCancle.setOnClickListener(cancelListener);
		tvBookName.setText(name);
		// size is parsed with Long.valueOf, so it must be a decimal byte count; null or
		// non-numeric text throws NumberFormatException on the first show.
		tvBookSize.setText("书籍大小："+Util.formetFileSize(Long.valueOf(size)));
		ivBookImg.setImageUrl(url);
		// The sheet is full width, as tall as its content, anchored to the bottom and slides in
		// with the input-method animation.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
	}
	
	/**
	 * 设置监听
	 * 
	 * @param dialogListener
	 */
	public void setPageListener(DownLoadDialogClickListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	/**
	 * 按钮点击监听接口
	 * 
	 */
	public interface DownLoadDialogClickListener {
		void okListener(View v);

		void cancelListener(View v);
	}

	/**
	 * Both forwarders call dialogListener without a null check, so a click before setPageListener
	 * throws NullPointerException.
	 */
	private View.OnClickListener okListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogListener.okListener(v);
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialogListener.cancelListener(v);
		}
	};

}
