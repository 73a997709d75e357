// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/** A row of buttons laid over the reading view, inside its RelativeLayout root. */
public class PopupWindow extends LinearLayout {
	public enum Location {
		Bottom, Floating
	}

	private final Activity myActivity;

	public PopupWindow(Activity activity, RelativeLayout root, Location location) {
		super(activity);
		myActivity = activity;
		setOrientation(HORIZONTAL);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(location == Location.Bottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
		root.addView(this, params);
		setVisibility(GONE);
	}

	public Activity getActivity() {
		return myActivity;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
