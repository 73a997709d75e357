/*
 * Loads images for a Handler through three tiers: the shared PhotoMemoryCache, then a file on the
 * SD card named after the key, then an HTTP download queued on a ThreadPool. A hit on a lower tier
 * is copied upward, so a disk hit enters memory and a download is written to memory and, when the
 * card is mounted, to disk. Results reach the caller only as a message with what 1 and the Bitmap
 * as obj. The singleton, its context and the pool are static, and clear tears them down so the
 * next getInstance starts fresh.
 */
package com.calnotra.android.cacche;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calnotra.android.cacche.thread.ThreadPool;
import com.calnotra.android.cacche.thread.ThreadTask;
import com.calnotra.android.cacche.thread.WorkTask;
import com.calnotra.android.utils.FileUtil;
import com.calnotra.android.utils.NetUtil;
import com.calnotra.android.utils.SDcardUtil;
import com.calnotra.android.utils.Util;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * <p> 此类描述是:图片缓存类(内存、磁盘、网络) </p>
 * 
 */

public class Cache {

	/** 内存缓存 */
	protected static PhotoMemoryCache imageMemoryCache = PhotoMemoryCache.getInstance();
	/** 下载线程池 */
	private static ThreadPool threadPool = null;

	/**
	 * Context
	 */
	private static Context context;

	/**
	 * 单例模式
	 */
	private static Cache instance;

	/**
	 * The pool is fetched once per Cache instance; after clear nulls it, only a new instance
	 * brings downloads back.
	 */
	private Cache() {
		threadPool = ThreadPool.getInstance();
	}

	/**
	 * 使用单例模式进行获取的类的实例
	 * 
	 * @return 返回Cache的实例
	 */
	public static Cache getInstance(Context mcontext) {

		// The context is stored only when the singleton is first built; later calls keep the first
		// context and ignore mcontext.
		if (instance == null) {
			instance = new Cache();
			context = mcontext;
		}

		return instance;
	}

	/**
	 * 
	 * <b> function:获取图片 </b>
	 * 
	 * @param key
	 *            :如果是null，则有URL生成一个key
	 * @param httpPath
	 *            :http图片路径
	 * @param handler
	 *            :传递handler
	 */
	public void getImage(String key,String httpPath, Handler handler) {

		// A null handler means nothing can receive the image, so no lookup or download happens.
		if(handler==null){
			return;
		}

		// 从内存缓存中获取
		Bitmap mBitmap = imageMemoryCache.getBitmap(key);
		if (mBitmap != null) {
			log("key:" + key + "------从缓存中获取图像----");
			DoImageView(handler, mBitmap);
		} else {
			// 从磁盘中获取静态图片
			if (SDcardUtil.isSDCARDMounted()) {
				// The disk file is the image directory joined with the key, the same path
				// downloads are written to.
				mBitmap = FileUtil.getBitmap(LocakPath(key));
			}

			if (mBitmap != null) {
				log("key:" + key + "------从磁盘获取图像----");
				// Promotes the disk hit into memory so the next request skips file I/O.
				imageMemoryCache.putBitmap(key, mBitmap);
				DoImageView(handler, mBitmap);

			} else {
				// 从网络上获取
				if (threadPool != null) {

					// A missing URL, including the literal text null, ends the request with no
					// callback.
					if(!Util.isNotEmpty(httpPath)||httpPath.equals("null")){
						return;
					}					
					
					// 以URL中的文件名为id
					String ss;
					// Without a key, the text after the last slash becomes the key, e.g. a URL
					// ending /photos/cat.jpg yields cat.jpg; with no slash, lastIndexOf gives -1
					// and the whole string is used.
					if (Util.isEmpty(key)) {
						ss = httpPath.substring(httpPath.lastIndexOf("/") + 1);
					} else {
						ss = key;
					}

					// The download runs on a pool worker, so the handler is reached later from
					// that thread.
					DoImageThread mThreadTask = new DoImageThread(ss, httpPath,
							handler);
					threadPool.addTask(mThreadTask);
				}
			}

		}
	}

	/**
	 * 
	 * <b> function:删除缓存 </b>
	 * 
	 * @param key
	 */
	public void delImage(String key) {
		// Empty keys are ignored; otherwise memory is cleared first, then the disk file is deleted
		// when the card is mounted.
		if(Util.isNotEmpty(key)){
			imageMemoryCache.removeBitmap(key);
			if (SDcardUtil.isSDCARDMounted()) {
				FileUtil.delFile(LocakPath(key));
			}
		}		
	}

	/**
	 * 
	 * <b> function:通过DoImageView 处理图像显示 </b>
	 * 
	 * @param handler
	 *            :传递handler
	 * @param mBitmap
	 *            :图片
	 */
	private void DoImageView(Handler handler, Bitmap mBitmap) {
		if (mBitmap != null) {
			Message msg = handler.obtainMessage(1, mBitmap);
			// On the main thread the handler runs synchronously; from a worker the message is
			// queued to the handler's looper instead.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				handler.handleMessage(msg);
			} else {
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * DoImageThread <b>ClassName:从网络上下载的任务处理程序</b>
	 */

	private class DoImageThread extends ThreadTask {
		private String key;
		private String HttpPath;
		private Handler handler;

		/**
		 * The task id is the cache key, the same name used for the disk file and the memory entry.
		 */
		public DoImageThread(String key, String HttpPath, Handler handler) {
			this.key = key;
			this.HttpPath = HttpPath;
			this.handler = handler;
			setTaskId(key);

		}

		/**
		 * Runs on a pool worker: does nothing when offline, otherwise downloads, decodes, saves to
		 * disk if mounted, caches in memory and notifies the handler. Any exception is printed and
		 * swallowed, so the caller then gets no message; it returns an empty array.
		 */
		@Override
		public ThreadTask[] TaskCore() {
			ArrayList<WorkTask> tasks = new ArrayList<WorkTask>();
			try {

				if (NetUtil.isNetworkConnected(context)) {

					// 网络上加载的图片
					byte[] photo;
					photo = DownPhoto(HttpPath);

					if (photo != null) {
						Cache.log("key:" + key + "------从网络获取图像----");
						// The raw downloaded bytes, not a re-encoded bitmap, are what gets written
						// to disk.
						Bitmap mBitmap = FileUtil.ByteToBitmap(photo);

						if (SDcardUtil.isSDCARDMounted()) {
							FileUtil.writeSDFile(LocakPath(key), photo);
						}

						// 放入缓存
						imageMemoryCache.putBitmap(key, mBitmap);

						// 通过handler显示图片
						DoImageView(handler, mBitmap);
					}
				}

			} catch (Exception e1) {

				e1.printStackTrace();
			}
			return tasks.toArray(new WorkTask[] {});
		}

		protected boolean needExecuteImmediate() {
			return false;
		}

		/**
		 * Elapsed time is finish time minus begin time for this task; which is only echoed in the
		 * log.
		 */
		public void log(int which) {
			Cache.log("Thread:[" + which + "] TaskID:[" + getTaskId() + "] "
					+ "用时：" + (getFinishTime() - getBeginExceuteTime()));
		}
	}

	/**
	 * 
	 * <b> function:本地图片的缓存路径 </b>
	 * 
	 * @param key
	 * @return
	 */
	private String LocakPath(String key) {
		// The key is used as-is as a file name, so a key containing separators points into a
		// subdirectory.
		return SDcardUtil.getImagePath() + File.separator + key;
	}

	/**
	 * 
	 * <b> function:通过网络下载图片 </b>
	 * 
	 * @param HttpPath
	 * @return
	 */
	private byte[] DownPhoto(String HttpPath) {
		// Returns null on any non-200 status or exception; a successful body is read fully into
		// memory.
		byte[] photo = null;
		HttpGet httpRequest = null;
		HttpClient httpclient = null;
		try {
			httpRequest = new HttpGet(HttpPath);

			httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				photo = EntityUtils.toByteArray(httpResponse.getEntity());
			}
		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			// Each download builds its own client, so the request is aborted and its connection
			// manager shut down whether or not the call succeeded.
			if (httpRequest != null) {
				httpRequest.abort();
			}
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		
		return photo;
	}

	/**
	 * 
	 * <b> function:输出调试日志 </b>
	 * 
	 * @param params
	 */
	public static void log(String params) {
		Log.d("CACHE", params);
	}

	/**
	 * 
	 * <b> function:清除数据 </b>
	 */
	public static void clear() {
		// Drops the soft memory tier, destroys the pool and nulls the singleton and context, so
		// the next getInstance builds a new Cache with a fresh pool.
		log("--------清除数据---------");
		imageMemoryCache.clear();
		if (threadPool != null) {
			threadPool.destroy();
			threadPool = null;
		}
		context = null;
		instance = null;
	}
}
