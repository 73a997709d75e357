/*
 * Callback contract for transfer progress: create with the total size, update with bytes done and
 * total, then finish with a result type.
 */
package com.calnotra.httpsdk.http.callback;

import base.tina.core.task.infc.ITaskProgress;

public interface IoTaskProgress {
	 //刷新进度
	 public void updateProgress(HttpType http,ITaskProgress.TaskProgressType type,long downsize,long filesize);
	 //进度完成
	 public void finishProgress(HttpType http,ITaskProgress.TaskProgressType type);
	 //创建进度
	 public void createProgress(HttpType http,ITaskProgress.TaskProgressType type,long size);
	 
	 /**
	  * Direction of the transfer; getValue returns its lower-case label.
	  */
	 public static enum HttpType{
			Upload("upload"),
			Download("download");
			HttpType(String value) {
				this.value=value;
			}
			private String value;
			public String getValue() {
				return value;
			}
	 }
}
