package com.calroza.xy.platform.sdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.ICacheFileReceiver;
import com.calroza.xy.platform.sdk.api.XYDataBaseHelper;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.util.Base64;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Supplies objects built from byte blobs, looked up in three tiers: a soft-reference memory map,
 * then a local database table, then an HTTP download. getCache answers only from memory. On a miss
 * it queues the key for a local loader thread, which reads the database and passes misses on to a
 * download queue handled by at most one download thread. Finished requests collect in
 * mSucessArray; onLoadedComplet later drains them and hands each receiver its object. Each
 * receiver turns bytes into objects through cacheGetObject and receives them through
 * cacheLoadedHandler.
 */
public class CacheManager {

	/**
	 * addCache starts a new download thread only while the running count is below this, so
	 * downloads happen one at a time.
	 */
	private static final int MAX_CACHE_HTTP_TASK_NUM = 1;
	/**
	 * Soft references let the garbage collector drop entries under memory pressure; getCache
	 * treats a cleared reference as a miss.
	 */
	private Map<String, SoftReference<Object>> mMemMap = new HashMap<String, SoftReference<Object>>();
	/**
	 * getCache returns null without loading for keys listed here; this class never adds to the
	 * list.
	 */
	private List<String> mNoArray = new ArrayList<String>();
	private List<CacheAble> mWaitingArray = new ArrayList<CacheAble>();
	private List<CacheAble> mLocalWaitingArray = new ArrayList<CacheAble>();
	protected List<CacheAble> mSucessArray = new ArrayList<CacheAble>();

	private int runningThreadCount = 0;
	private boolean isLocalThreadRunning = false;

	/**
	 * Returns null while a load is pending; the object reaches the caller later through its
	 * receiver. For example, a first call for key "a" returns null and queues a load, and a call
	 * after the load finishes returns the object.
	 */
	public Object getCache(String cacheKey, ICacheFileReceiver cacheReceiver) {
		Object rtn = null;

		if (mNoArray.contains(cacheKey)) {
			rtn = null;
		} else if (mMemMap.containsKey(cacheKey) && mMemMap.get(cacheKey).get() != null) {
			rtn = mMemMap.get(cacheKey).get();
		} else {
			// Drops an entry whose referent was collected; otherwise the loader threads'
			// containsKey checks would treat the key as present and skip loading it.
			removeCacheFromMem(cacheKey);
			CacheAble nCache = new CacheAble(cacheKey, cacheReceiver);
			localLoadCache(nCache);
			rtn = null;
		}

		return rtn;
	}

	private void addToMem(String key, Object obj) {
		synchronized (mMemMap) {
			mMemMap.put(key, new SoftReference<Object>(obj));
		}
	}

	private void localLoadCache(CacheAble newCacheAble) {
		mLocalWaitingArray.add(newCacheAble);
		// A running loader keeps looping until its queue is empty, so it also picks up items added
		// while it runs; a second thread is started only when none is active.
		if (!isLocalThreadRunning) {
			isLocalThreadRunning = true;
			LocalLoadCacheTask dt = new LocalLoadCacheTask();
			dt.start();
		}
	}

	private void addCache(CacheAble newCacheAble) {
		synchronized (mWaitingArray) {
			mWaitingArray.add(newCacheAble);
		}
		if (runningThreadCount < MAX_CACHE_HTTP_TASK_NUM) {
			runningThreadCount++;
			DownloadCacheTask dt = new DownloadCacheTask();
			dt.start();
		}
	}

	/**
	 * Counters and the running flag are left as they are; active threads end once they find their
	 * queues empty.
	 */
	public void clearCache() {
		synchronized (mMemMap) {
			this.mMemMap.clear();
		}
		synchronized (mWaitingArray) {
			this.mWaitingArray.clear();
		}
		synchronized (mLocalWaitingArray) {
			this.mLocalWaitingArray.clear();
		}
		synchronized (mSucessArray) {
			this.mSucessArray.clear();
		}
	}

	public void removeCache(String key) {
		removeCacheFromMem(key);
	}

	private Object removeCacheFromMem(String key) {
		SoftReference<Object> tmp;
		synchronized (mMemMap) {
			tmp = mMemMap.remove(key);
			if (tmp != null) {
				return tmp.get();
			} else {
				return null;
			}
		}
	}

	/**
	 * Removes in first-in, first-out order; returns null when the queue is empty.
	 */
	private CacheAble removeCacheFromDown() {
		CacheAble tmp = null;
		synchronized (mWaitingArray) {
			if (!mWaitingArray.isEmpty()) {
				tmp = mWaitingArray.remove(0);
			}
		}
		return tmp;
	}

	private CacheAble removeCacheFromWait() {
		CacheAble tmp = null;
		synchronized (mLocalWaitingArray) {
			if (!mLocalWaitingArray.isEmpty()) {
				tmp = mLocalWaitingArray.remove(0);
			}
		}
		return tmp;
	}

	public void addSucessCacheable(CacheAble nCache) {
		synchronized (mSucessArray) {
			mSucessArray.add(nCache);
		}
	}

	/**
	 * Each drained item's object is read from mMemMap, so the callback gets null if the soft
	 * reference was cleared after loading.
	 */
	public void onLoadedComplet() {
		while (!mSucessArray.isEmpty()) {
			CacheAble tmp = null;
			synchronized (mSucessArray) {
				tmp = mSucessArray.remove(0);
			}

			SoftReference<Object> rsf = mMemMap.get(tmp.mKey);
			Object obj = rsf.get();
			tmp.mReceiver.cacheLoadedHandler(obj);
		}
	}

	private class CacheAble {
		public String mKey;
		public ICacheFileReceiver mReceiver;

		CacheAble(String key, ICacheFileReceiver receiver) {
			mKey = key;
			mReceiver = receiver;
		}
	}

	private class LocalLoadCacheTask extends Thread {
		@Override
		public void run() {
			while (!mLocalWaitingArray.isEmpty()) {
				CacheAble tmpCache = removeCacheFromWait();
				// Covers the queue being emptied, for example by clearCache, between the isEmpty
				// check and the removal.
				if (tmpCache == null) {
					continue;
				}
				String sKey = tmpCache.mKey;
				// Already in memory, so the item is marked successful without touching the
				// database.
				if (mMemMap.containsKey(sKey)) {
					mSucessArray.add(tmpCache);
					continue;
				}


				Context ctx = XYPlay.getInstance().getContext();
				// A new helper is opened for each item and closed at the end of the iteration.
				XYDataBaseHelper db = new XYDataBaseHelper(ctx);

				Cursor cur = db.selectByConditions("cache",
						new String[] { "blob" }, "ikey=?",
						new String[] { sKey });
				// On a database hit the receiver converts the bytes, the object is put in memory,
				// and then the item is marked successful, in that order, because onLoadedComplet
				// reads the object back from memory.
				if (cur != null && cur.getCount() > 0) {
					byte[] body = cur.getBlob(0);
					Object obj = tmpCache.mReceiver.cacheGetObject(body);
					addToMem(sKey, obj);
					mSucessArray.add(tmpCache);
				} else {
					// On a database miss the item moves to the download queue.
					addCache(tmpCache);
				}
				if (cur != null) {
					cur.close();
				}
				db.close();
			}
			// The broadcast is sent once, after the whole queue is drained; clearing the flag
			// afterwards lets localLoadCache start a new loader.
			XYPlay.getBroadcastSender().broadcastLocalCacheLoaded();
			isLocalThreadRunning = false;
		}
	}


	private class DownloadCacheTask extends Thread {
		private static final String IMAGE_REQ_URL = "http://game-service.example/xy/interface/file/download";
		Object obj = null;

		@Override
		public void run() {
			while (!mWaitingArray.isEmpty()) {
				final CacheAble currentDown = removeCacheFromDown();
				if (currentDown == null) {
					continue;
				}
				final String sKey = currentDown.mKey;
				if (mMemMap.containsKey(sKey)) {
					mSucessArray.add(currentDown);
					XYPlay.getBroadcastSender().broadcastCacheLoaded(sKey);
					continue;
				}
				// The request carries the key and user id, and the IMEI only when it is non-empty.
				ContentValues cv = new ContentValues();
				cv.put("key", sKey);
				cv.put("userId", XYPlay.getCurrentUserId());
				if (!TextUtils.isEmpty(XYPlay.getImei())) {
					cv.put("imei", XYPlay.getImei());
				}

				XyResponse xyrs = new XyResponse() {
					@Override
					public XyResponse parseXML(Document document) {
						XyResponse rtn = new XyResponse();
						try {
							handlerDefaultNode(document, rtn);
							if (rtn.isResult()) {
								String bStr = handlerNodeByTagName(document,
										"data");
								// The payload is the Base64 text of the data element, decoded back
								// to the raw bytes.
								byte[] bArray = Base64.decode(bStr);
								Context ctx = XYPlay.getInstance().getContext();
								XYDataBaseHelper db = new XYDataBaseHelper(ctx);
								ContentValues cv = new ContentValues();
								cv.put("ikey", sKey);
								cv.put("blob", bArray);
								cv.put("time", System.currentTimeMillis());
								// Stored with the current time, so a later local load finds the
								// item without downloading it again.
								db.insert("cache", cv);
								db.close();

								DownloadCacheTask.this.obj = currentDown.mReceiver
										.cacheGetObject(bArray);
								addToMem(sKey, DownloadCacheTask.this.obj);
								mSucessArray.add(currentDown);
								XYPlay.getBroadcastSender().broadcastCacheLoaded(
										sKey);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return rtn;
					}
				};

				xyrs.handlerResponse(IMAGE_REQ_URL, cv);
			}

			// Lowers the count so the next addCache call can start another download thread.
			runningThreadCount--;
		}
	}
}
