// Stand-in for the e-book engine (customised FBReader engine, not obtainable): only the members the project calls.
package org.geometerplus.android.fbreader;

import android.view.View;
import android.widget.Button;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

/** A panel of buttons, each running an action of the reader. */
public abstract class ButtonsPopupPanel extends PopupPanel {
	protected ButtonsPopupPanel(FBReaderApp reader) {
		super(reader);
	}

	protected void addButton(final String actionId, String label, final boolean closesPanel, int backgroundRes) {
		final Button button = new Button(myWindow.getActivity());
		button.setText(label);
		button.setBackgroundResource(backgroundRes);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (closesPanel) {
					Reader.hideActivePopup();
				}
				Reader.runAction(actionId);
			}
		});
		myWindow.addView(button);
	}
}
