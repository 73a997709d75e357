/*
 * Thread that downloads a URL with GET into a local file and reports progress through
 * IoTaskProgress. run chooses a direct or proxied connection from NetUtil. On status 200 it
 * creates progress with the content length, replaces any existing file, and copies the stream in 1
 * KB chunks while the SD card is mounted and the network is connected, sending an update at most
 * about once a second. Reaching end of stream reports complete. Leaving the loop any other way
 * deletes the file and reports cancel. A non-200 status or an exception reports error, and the
 * finally block closes the streams and disconnects.
 */
package com.calnotra.httpsdk.http.download;

import android.content.Context;

import base.tina.core.task.infc.ITaskProgress;

import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.httpsdk.http.callback.IoTaskProgress;
import com.calnotra.httpsdk.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class DownloadForProgressAction extends Thread {

	/**
	 * filesize comes from Content-Length and is -1 when the server omits it. downsize counts the
	 * bytes written so far.
	 */
	private int filesize, downsize;
	private File file;
	private HttpURLConnection httpConnection;
	private InputStream inStream;

	private FileOutputStream fileOutputStream;
	/**
	 * Set only when read returns -1; it decides between complete and cancel.
	 */
	private boolean over = false;

	final String url;
	final String localpath;

	final Context context;
	final IoTaskProgress progress;

	public DownloadForProgressAction(Context context, String url,
			String localpath, IoTaskProgress progress) {
		this.context = context;
		this.url = url;
		this.localpath = localpath;
		this.progress = progress;
	}

	public void run() {

		try {

			String proxyUrl;
			String getProxyUrl = NetUtil.getNetworkProxyUrl(context);
			// A non-empty proxy host means the proxy path. An explicit Proxy is used only when
			// isNeedSetProxyForNetRequest returns true.
			if (getProxyUrl != null && getProxyUrl.length() > 0) { //wap
				proxyUrl = getProxyUrl;
				if (NetUtil.isNeedSetProxyForNetRequest()) {

					httpConnection = (HttpURLConnection) new URL(url)
							.openConnection(new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress(proxyUrl, NetUtil
											.getNetworkProxyPort())));

				} else {
					httpConnection = (HttpURLConnection) new URL(url)
							.openConnection();
				}

			} else { //net
				URL infoUrl = new URL(url);
				httpConnection = (HttpURLConnection) infoUrl.openConnection();
				// 删除代理
				System.getProperties().remove("proxySet");
				System.getProperties().remove("http.proxyHost");
				System.getProperties().remove("http.proxyPort");

			}

			httpConnection.setRequestMethod("GET");
			// Timeouts are 20 s to connect and 30 s per read. A longer stall throws, and the catch
			// reports it as error.
			httpConnection.setConnectTimeout(20000);
			httpConnection.setReadTimeout(30000);
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(false);
			httpConnection.setUseCaches(false);
			httpConnection.setRequestProperty("Connection", "Keep-Alive");
			httpConnection.setRequestProperty("Charset", "UTF-8");

			int responseCode = httpConnection.getResponseCode();

			System.out.println("-------服务器响应--" + responseCode + "-----");
			if (responseCode == 200) {

				filesize = httpConnection.getContentLength();
				progress.createProgress(IoTaskProgress.HttpType.Download,
						ITaskProgress.TaskProgressType.horizontal, filesize);

				file = new File(localpath);
				// The existing file is deleted before creation so the download starts from an
				// empty file.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();

				fileOutputStream = new FileOutputStream(file);

				inStream = httpConnection.getInputStream();
				byte b[] = new byte[1024];
				long startTime = System.currentTimeMillis();
				long currTime = 0;
				int length = 0;

				// Both conditions are checked before every read. Losing the card or the network
				// ends the loop with over still false, which leads to cancel and deletion.
				while ((SDcardUtil.isSDCARDMounted())
						&& NetUtil.isNetworkConnected(context)) {

					length = inStream.read(b);
					if (length == -1) {
						over = true;
						break;
					}

					currTime = System.currentTimeMillis();
					// A file removed from outside during the download stops the loop. The chunk
					// just read is not written.
					if (!file.exists()) {

						break;
					}

					fileOutputStream.write(b, 0, length);
					downsize += length;

					// Updates go out only after more than 1000 ms. A download that finishes within
					// a second sends only createProgress and finishProgress.
					if (currTime - startTime > 1000) {

						startTime = currTime;
						progress.updateProgress(
								IoTaskProgress.HttpType.Download,
								ITaskProgress.TaskProgressType.percent, downsize, filesize);
					}

					Thread.yield();
				}

				if (over) {
					progress.finishProgress(IoTaskProgress.HttpType.Download,
							ITaskProgress.TaskProgressType.complete);
				} else {
					file.delete();
					progress.finishProgress(IoTaskProgress.HttpType.Download,
							ITaskProgress.TaskProgressType.cancel);
				}

			} else {

				progress.finishProgress(IoTaskProgress.HttpType.Download,
						ITaskProgress.TaskProgressType.error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			progress.finishProgress(IoTaskProgress.HttpType.Download,
					ITaskProgress.TaskProgressType.error);
		}

		finally {

			if (fileOutputStream != null) {
				try {
					// Flushing before close writes any buffered bytes. Errors here are swallowed
					// so the later cleanup steps still run.
					fileOutputStream.flush();
					fileOutputStream.close();
					fileOutputStream = null;
				} catch (Exception e2) {

				}
			}

			if (file != null) {
				file = null;
			}

			if (inStream != null) {
				try {
					inStream.close();
					inStream = null;
				} catch (Exception e2) {

				}
			}

			if (httpConnection != null) {
				httpConnection.disconnect();
				httpConnection = null;
			}

		}

	}
}
