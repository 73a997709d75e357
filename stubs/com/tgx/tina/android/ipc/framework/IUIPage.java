// Stand-in for com.tgx.tina.android.ipc.framework.IUIPage of the tina framework (outside code that can't be had):
// a page of a BaseActivity, shown by BaseActivity.changePage.
package com.tgx.tina.android.ipc.framework;

import android.os.Bundle;
import android.view.View;

import base.tina.core.task.infc.IDisposable;
import base.tina.core.task.infc.ITaskResult;

public interface IUIPage<A> extends IDisposable {
	/** changePage's flag: show the page without keeping the current one in the history. */
	int KEEP_LAST_STATUS = -1;
	int DEFAULT_STATUS = 0;

	<T extends A> View createView(T t, int initializers);

	View updateView(int toStatus, ITaskResult data);

	void notifyView(int cmd, Bundle bundle);

	View getView();

	int enter(IUIPage<?> prePage);

	int leave(IUIPage<?> nextPage);

	boolean handleBack();

	void setStatus(int status);

	boolean isHistoryInclude();
}
