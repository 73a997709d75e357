/*
 * Puts the two-column StaggeredGridView inside the pull-to-refresh container. It decides from the
 * positions of the first and last visible cells whether a pull at the top or at the bottom may
 * begin.
 */
package com.calnotra.android.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calnotra.android.ui.widget.refresh.base.PullToRefreshBase;
import com.calnotra.android.ui.widget.staggeredgrid.StaggeredGridView;

/**
 * 可下拉刷新、上拉加载的瀑布流
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context) {
		super(context);
	}

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new StaggeredGridView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		StaggeredGridView grid = getRefreshableView();
		View first = grid.getChildAt(0);
		// An empty grid is ready. Otherwise item 0 must be showing and its top must not sit above
		// the top padding, so a partly scrolled first row blocks the pull.
		return first == null || grid.getFirstVisiblePosition() == 0 && first.getTop() >= grid.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		StaggeredGridView grid = getRefreshableView();
		int count = grid.getChildCount();
		if (count == 0) {
			return true;
		}
		View last = grid.getChildAt(count - 1);
		// The last adapter item must be laid out, and its bottom must fit inside the height minus
		// the bottom padding. For example, with height 800 and padding 10, a bottom of 790 is
		// ready.
		return grid.getLastVisiblePosition() == grid.getCount() - 1
				&& last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}
}
