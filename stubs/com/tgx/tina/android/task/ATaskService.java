// Stand-in for com.tgx.tina.android.task.ATaskService of the tina framework (outside code that can't be had).
// The project's requests run on their own threads, so the service only records that it was started and stopped.
package com.tgx.tina.android.task;

import android.content.Context;

public class ATaskService {
	private Context context;

	public void startAService(Context context) {
		this.context = context;
	}

	public void stopAService() {
		context = null;
	}
}
