/*
 * Wraps the activity's highlight call as a reader action, forwarding the full parameter array
 * without inspecting it.
 */
package org.geometerplus.android.fbreader;

import com.calnotra.android.activity.ReadingBookActivity;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class SelectionHighLightAction extends FBAndroidAction {

	public SelectionHighLightAction(ReadingBookActivity baseActivity,
			FBReaderApp fbreader) {
		super(baseActivity, fbreader);
	}

	@Override
	protected void run(Object... params) {
		BaseActivity.doBookHighLight(params);
	}

}
