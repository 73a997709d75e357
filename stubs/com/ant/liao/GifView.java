// Stand-in for com.ant.liao.GifView, a GIF view library (outside code that can't be had):
// shows the GIF resource's first frame.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	public enum GifImageType {
		WAIT_FINISH, SYNC_DECODER, COVER
	}

	private GifImageType type = GifImageType.SYNC_DECODER;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	public void setGifImageType(GifImageType type) {
		this.type = type;
	}
}
