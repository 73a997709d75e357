/*
 * A thread that streams an HTTP response body into dirPath/fileName, then calls onDownloadComplete
 * on that same thread with 0 for success or -1 for failure. Subclasses supply the callback and
 * start the thread.
 */
package com.calnotra.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载url到dirPath+fileName，完成后回调结果码：0成功，-1失败
 */
public abstract class HttpDownloader extends Thread {

	private final String url;
	private final String dirPath;
	private final String fileName;

	public HttpDownloader(String url, String dirPath, String fileName) {
		this.url = url;
		this.dirPath = dirPath;
		this.fileName = fileName;
	}

	public abstract void onDownloadComplete(int resultCode);

	@Override
	public void run() {
		int result = -1;
		HttpURLConnection conn = null;
		File file = new File(dirPath, fileName);
		try {
			new File(dirPath).mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 leaves the result at -1.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				result = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// A failed or partial download deletes the file, so no truncated file remains.
			if (result != 0) {
				file.delete();
			}
		}
		// Runs after cleanup, outside the try, so it is called once for both outcomes. Exceptions
		// from the callback are not caught here.
		onDownloadComplete(result);
	}
}
