/*
 * Fetches and decodes bitmaps by URL, with an optional process-wide cache keyed by the URL string.
 */
package com.calroza.xy.platform.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

class ImageUtil {

	  public static Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();

	/**
	 * A cached bitmap is returned even when cacheable is false. Any failure yields null, and only
	 * non-null bitmaps are cached.
	 */
	public static Bitmap getRemoteImage(final String aURL, boolean cacheable) {

		Bitmap bm = null;
		try {
			bm = cache.get(aURL);
			if (bm == null) {
				final URL url = new URL(aURL);
				final URLConnection conn = url.openConnection();
				conn.connect();
				final InputStream is = conn.getInputStream();
				final BufferedInputStream bis = new BufferedInputStream(is);
				try {
					bm = BitmapFactory.decodeStream(bis);
				} finally {
					bis.close();
					is.close();
				}
				if (cacheable && bm != null) {
					cache.put(aURL, bm);
				}
			}

		} catch (Exception e) {
			bm = null;
		}

		return bm;
	}


	  public final static Bitmap getRemoteImage(String aURL) {
		    return getRemoteImage(aURL, false);
		  }

		  /**
		   * Warms the cache by fetching every URL with caching on; the returned bitmaps are
		   * discarded.
		   */
		  public final static void loadImages(String[] images) {
		  
		    for (int i = 0; i < images.length; i++)
		      getRemoteImage(images[i], true);
		  }
}
