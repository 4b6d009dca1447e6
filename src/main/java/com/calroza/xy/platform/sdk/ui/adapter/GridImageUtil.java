/*
 * Downloads a bitmap from a URL and can keep it in a static table keyed by that URL, shared across
 * the process. getRemoteImage checks the table first, and only on a miss connects, reads and
 * decodes the stream. It stores the result only when caching is asked for and decoding gave a
 * bitmap. loadImages fills the table for a batch of URLs.
 */
package com.calroza.xy.platform.sdk.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

/**
 * 远程图片加载工具
 * 
 * 
 */

class GridImageUtil {
    /**
     * Hashtable makes each get and put synchronized, but two threads that miss at the same time
     * may both download the same URL.
     */
    public static Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();

    public static Bitmap getRemoteImage(String aURL, boolean cacheable) {
        Bitmap image;
        try {
            image   = cache.get(aURL);
            
            if (image == null) {
                URL url = new URL(aURL);
                URLConnection conn = url.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                try {
                    image = BitmapFactory.decodeStream(bis);
                } finally {
                    bis.close();
                    is.close();
                }
                // A null decode is never stored, so a later call tries the network again.
                if (cacheable && image != null) {
                    cache.put(aURL, image);
                }
            }
            
        }
        catch(Exception e) {
        	// Any failure, from a malformed URL to a read error, is logged with the exception text
        	// and turns into a null result.
        	Log.e("GridGameAdapter_Exception",
        	        "\u93c8\ue047\u0412\u93cb\u6136\u7d12\u951b\u4f8a\u7d12\u951b\u4f8a\u7d12\u951b\u4f8a\u7d12\u951b\ufffd"
        	        + e.toString());
            image = null;
        }
        return image;
    }

    /**
     * Stores nothing new, but still returns a bitmap already in the table.
     */
    public static final Bitmap getRemoteImage(String aURL) {
        return getRemoteImage(aURL, false);
    }

    /**
     * Fetches each URL in turn on the calling thread and blocks until all are done; a failed URL
     * only yields null, so the loop goes on.
     */
    public static final void loadImages(String[] images) {
        for (int i = 0; i < images.length; i++) {
            getRemoteImage(images[i], true);
        }
    }
}
