/*
 * A GridView fixed at two columns, with equal horizontal and vertical gaps between cells.
 */
package com.calnotra.android.ui.widget.staggeredgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 图集的两列网格，每格高度由其中的图片决定
 */
public class StaggeredGridView extends GridView {

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(2);
		// 4dp times the density, truncated. Density 3.0 gives a 12px gap.
		int space = (int) (4 * context.getResources().getDisplayMetrics().density);
		setHorizontalSpacing(space);
		setVerticalSpacing(space);
	}
}
