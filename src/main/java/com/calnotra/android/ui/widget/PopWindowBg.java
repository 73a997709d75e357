/*
 * A reading-menu popup that shows four background patterns from the app's assets in a grid, each
 * labelled from a string array. Tapping an item switches the reader to day mode, runs the
 * background-switch action, and hands the chosen asset path to the activity. One shared instance
 * is kept and replaced whenever a different context asks for it.
 */
package com.calnotra.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotra.android.activity.ReadingBookActivity;
import com.calnotra.android.qysw10000038.R;

import java.io.IOException;
import java.io.InputStream;

import org.geometerplus.android.fbreader.SetSwitchBackGrounAction;

/**
 * Single shared instance; it is recreated when the context changes, so it stays tied to the
 * current activity.
 */
public class PopWindowBg extends ReadingPopWindow implements
		AdapterView.OnItemClickListener {
	private static ReadingPopWindow instance;
	private GridView gridView;
	private String[] txtRes;
	private String[] imageRes;
	private Context context;
	/**
	 * This is a folder inside assets, and each imageRes entry is a relative path under it.
	 */
	private String path = "wallpapers/";

	public static ReadingPopWindow getInstance(Context context) {
		if (instance == null || ((PopWindowBg) instance).context != context) {
			instance = new PopWindowBg(context);
		}
		return instance;
	}

	private PopWindowBg(Context context) {
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.menu_pop_bg, null);
		init(context, contentView);
	}

	@Override
	protected void initView(View parentView) {
		gridView = (GridView) parentView
				.findViewById(R.id.menu_pop_gl);
		// The adapter is attached before imageRes and txtRes are filled, and it reads those arrays
		// only inside getView, when rows are drawn.
		BgAdapter adapter = new BgAdapter();
		gridView.setAdapter(adapter);
		// Grid position i uses imageRes[i], so position 2 shows pattern7 and position 3 shows
		// pattern5, and the labels come from txtRes at the same position.
		imageRes = new String[4];
		// 背景图片, 位于 assets 目录
		imageRes[0] = path + "reading__shared__theme_shading_pattern0.png";
		imageRes[1] = path + "reading__shared__theme_shading_pattern1.png";
		imageRes[2] = path + "reading__shared__theme_shading_pattern7.png";
		imageRes[3] = path + "reading__shared__theme_shading_pattern5.png";
		txtRes = context.getResources().getStringArray(
				R.array.menu_bg_type_array);
	}

	@Override
	protected void addListener() {
		gridView.setOnItemClickListener(this);
	}

	/**
	 * This runs the day action first, then the switch action built with this activity and its
	 * reader app. It then passes the asset path at the tapped position to setBackGroud.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((ReadingBookActivity) context).myFBReaderApp.runAction("day", null);
		((ReadingBookActivity) context).myFBReaderApp.runAction("switch", new SetSwitchBackGrounAction(((ReadingBookActivity) context), ((ReadingBookActivity) context).myFBReaderApp));
		((ReadingBookActivity) context).setBackGroud(imageRes[position]);
	}

	private class BgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is fixed at 4 to match the four imageRes entries, and txtRes is indexed by
			// the same position.
			return 4;
		}

		@Override
		public Object getItem(int position) {
			// No item object is offered here, because clicks are handled by position in
			// onItemClick.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse their ViewHolder from the tag, so the finds run only once per
			// inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.menu_bg_type_item, null);
				holder = new ViewHolder();

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.menu_bg_item_iv);
				holder.textView = (TextView) convertView
						.findViewById(R.id.menu_bg_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(txtRes[position]);
			
			Bitmap bm;
			try {
				// The bitmap is decoded from assets on every getView call, and finally closes the
				// stream even if decoding fails. An IOException only prints its stack trace, which
				// leaves the row with its label and whatever image it already held.
				InputStream in = context.getAssets().open(imageRes[position]);
				try {
					bm = BitmapFactory.decodeStream(in);
					holder.imageView.setImageBitmap(bm);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView;
		}
	}

}
