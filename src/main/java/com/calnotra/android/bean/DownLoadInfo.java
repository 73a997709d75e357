/*
 * Read-only URL and size pair; fileSize is a String, so parse it before any arithmetic.
 */
package com.calnotra.android.bean;

import java.io.Serializable;

/**
 * 下载地址与文件大小(字节数)
 */
public class DownLoadInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String url;
	private String fileSize;

	public String getUrl() {
		return url;
	}
	public String getFileSize() {
		return fileSize;
	}
}
