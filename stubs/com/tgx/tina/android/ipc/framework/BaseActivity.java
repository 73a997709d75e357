// Stand-in for com.tgx.tina.android.ipc.framework.BaseActivity of the tina framework (outside code that can't be had):
// an activity showing one page at a time, with a history of the pages left.
package com.tgx.tina.android.ipc.framework;

import java.util.LinkedList;

import android.app.Activity;

import com.tgx.tina.android.task.ATaskService;

public abstract class BaseActivity extends Activity {
	public IUIPage<Activity> curPage;
	protected LinkedList<IUIPage<Activity>> history = new LinkedList<IUIPage<Activity>>();
	public ATaskService mAService;

	/**
	 * Leaves the current page, creates the next page's view, sets it as content and enters it. The page left is
	 * kept in the history unless initializers is IUIPage.KEEP_LAST_STATUS (-1) or the page keeps no history.
	 */
	public final IUIPage<Activity> changePage(IUIPage<Activity> nextPage, int initializers) {
		if (nextPage == null || nextPage == curPage) return curPage;
		IUIPage<Activity> prePage = curPage;
		if (prePage != null) prePage.setStatus(prePage.leave(nextPage));
		nextPage.createView(this, initializers);
		setContentView(nextPage.getView());
		nextPage.setStatus(nextPage.enter(prePage));
		if (prePage != null && initializers != IUIPage.KEEP_LAST_STATUS && prePage.isHistoryInclude()) history.push(prePage);
		curPage = nextPage;
		return prePage;
	}

	/** Back: the page's own handler, else the previous page, else the activity finishes. */
	@Override
	public void onBackPressed() {
		if (curPage != null && curPage.handleBack()) return;
		onBackPressed0();
	}

	protected final void onBackPressed0() {
		if (!history.isEmpty()) changePage(history.pop(), IUIPage.KEEP_LAST_STATUS);
		else super.onBackPressed();
	}
}
