/*
 * Two-tier in-memory bitmap store. Bitmaps go into an LruCache capped at 8 MiB of pixel bytes;
 * whatever leaves it moves into an access-ordered map of soft references capped at 200 entries,
 * which the garbage collector may empty. getBitmap checks the hard tier then the soft tier, and
 * soft hits are returned without being moved back. Each tier is locked on its own object; the soft
 * map is static while the LRU belongs to the singleton.
 */
package com.calnotra.android.cacche;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p> 此类描述是:图片硬/软 缓存总类 </p>
 * 
 */
public class PhotoMemoryCache {

	/*---软引用缓存 ---*/
	public final static int SOFT_CACHE_CAPACITY =200;

	/**
	 * Access order (true) moves an entry to the end on each get, so removeEldestEntry drops the
	 * least recently used once a put pushes the size past 200, e.g. the 201st entry evicts the
	 * oldest.
	 */
	private final static LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
			SOFT_CACHE_CAPACITY, 0.75f, true) {

		private static final long serialVersionUID = -861871891767010L;

		@Override
		public SoftReference<Bitmap> put(String key,
				                         SoftReference<Bitmap> value) {
			return super.put(key, value);
		}

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, SoftReference<Bitmap>> eldest) {
			return size() > SOFT_CACHE_CAPACITY;

		}

	};

	/*---硬引用缓存 ---*/
	private final int hardCachedSize = 8*1024*1024;
	private final LruCache<String, Bitmap> sHardBitmapCache = new LruCache<String, Bitmap>(
			hardCachedSize) {
		@Override
		protected int sizeOf(String key, Bitmap value) {	
			// The weight is the bitmap's byte count, e.g. 100 rows of 400 bytes count 40000
			// against the 8388608-byte limit.
			int size = value.getRowBytes() * value.getHeight();
			Cache.log("sizeOf="+size);
			return size;
		}

		// LruCache calls this on eviction and also on remove or on a put that replaces a key, so
		// every bitmap leaving the hard tier, even one being deleted, lands in the soft map.
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oleValue, Bitmap newValue) {
			Cache.log("entryRemoved="+key);
			/*
			 * 需要将key存入软缓存中
			 */
			synchronized (sSoftBitmapCache) {
				sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oleValue));
			}
			Cache.log("memorySize entryRemoved:"+size()+" length:"+putCount());
		}
	};
	
	private static PhotoMemoryCache instance;

	private PhotoMemoryCache() {
	}

	/**
	 * 使用单例模式进行获取的类的实例
	 * 
	 * @return 返回PhotoMemoryCache的实例
	 */
	public static PhotoMemoryCache getInstance() {
		if (instance == null) {
			instance = new PhotoMemoryCache();
		}

		return instance;
	}
	/**
	 * 将图片加入缓存
	 * 
	 * @param key
	 * @param bitmap
	 * @return
	 */
	public boolean putBitmap(String key, Bitmap bitmap) {
		boolean result = false;
		// A null key or bitmap is refused with false; an existing key is replaced, which sends the
		// old bitmap to the soft tier.
		if (key != null && bitmap != null) {					
				synchronized (sHardBitmapCache) {
					Cache.log("putBitmap="+key);
					sHardBitmapCache.put(key, bitmap);
					Cache.log("memorySize putBitmap:" +sHardBitmapCache.size());
					result = true;		
				}
			
			
		}		
		return result;
	}

	
	/**
	 * 获取缓存,非常吃内存.有则立即返回.若不存在,则尝试在软缓存中获取
	 * 
	 * @param key
	 * @return
	 */
	public Bitmap getBitmap(String key) {
		if (key == null) {
			return null;
		} else {
			
			Bitmap bitmap = null;
			synchronized (sHardBitmapCache) {
				bitmap = sHardBitmapCache.get(key);
				if (bitmap != null) {
					Cache.log("from hard cache:" + key);
					return bitmap;
				}
			}	
		
				synchronized (sSoftBitmapCache) {
					Cache.log("try load from soft cache:" + key);
					SoftReference<Bitmap> bitmapRef = sSoftBitmapCache
							.get(key);
					// A cleared reference means the bitmap was reclaimed, so the stale entry is
					// dropped and the lookup reports a miss.
					if (bitmapRef != null) {
						bitmap = bitmapRef.get();
						if (bitmap != null) {
							Cache.log("from soft cache:" + key);
							return bitmap;
						} else {
							// 软图片被回收了
							Cache.log("回收:" + key);
							sSoftBitmapCache.remove(key);
						}
					}
				}
			

			return null;
		}
	}

	/**
	 * 删除指定图片
	 * 
	 * @param key
	 * @return
	 */
	public boolean removeBitmap(String key) {
		boolean result = false;
		// Null or empty keys return false; any other key returns true even if nothing was cached.
		if (TextUtils.isEmpty(key)) {
			result = false;
		} else {

			{
				Bitmap bitmap = null;
				synchronized (sHardBitmapCache) {
					// Removing from the LRU fires entryRemoved, which puts this same bitmap into
					// the soft map; the next block removes and clears that entry, and the
					// isRecycled checks keep it from being recycled twice.
					bitmap = sHardBitmapCache.remove(key);
				}
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}

			}
			{
				Bitmap bitmap = null;
				synchronized (sSoftBitmapCache) {
					SoftReference<Bitmap> bitmapRef = sSoftBitmapCache
							.remove(key);
					if (bitmapRef != null) {
						bitmap = bitmapRef.get();
						bitmapRef.clear();
					}
				}
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

			result = true;
		}
		return result;
	}

	/**
	 * 清除软缓存数据
	 */
	public void clear() {
		{
			synchronized (sHardBitmapCache) {

			}
		}
			// Only the soft map is emptied here; hard entries remain until evicted or removed.
			synchronized (sSoftBitmapCache) {
				Cache.log("回收!");
				sSoftBitmapCache.clear();
			}
		

	}

}
