// Stand-in for the MuPDF Android viewer's com.artifex.mupdflib.MuPDFActivity (outside library, not on Maven Central).
// A plain screen: it shows the title and the path of the PDF file it was handed (intent data), and no rendering.
package com.artifex.mupdflib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		String path = getIntent().getData() == null ? "" : getIntent().getData().getPath();
		TextView view = new TextView(this);
		view.setPadding(24, 24, 24, 24);
		view.setText((title == null ? "" : title + "\n") + path);
		setContentView(view);
	}
}
