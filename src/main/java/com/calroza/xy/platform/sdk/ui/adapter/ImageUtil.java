/*
 * Loads remote bitmaps with an optional static cache keyed by URL, and shows game icons without
 * blocking the UI thread. getRemoteImage checks the cache, downloads and decodes on a miss, and
 * caches only non-null results when asked. showIcon runs that fetch in an AsyncTask and picks this
 * class's cache or GridImageUtil's by its grid flag. It then applies the bitmap on the UI thread.
 */
package com.calroza.xy.platform.sdk.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.calroza.xy.platform.sdk.model.Game;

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

class ImageUtil {
    /**
     * Kept apart from GridImageUtil.cache, so the same URL can be downloaded and held once in
     * each.
     */
    public static Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();

    public static Bitmap getRemoteImage(String aURL, boolean cacheable) {
        Bitmap image;
        try {
            image   = cache.get(aURL);
            
            // Only a miss opens a connection; a hit returns the stored bitmap directly.
            if (image == null) {
                URL url = new URL(aURL);
                URLConnection conn = url.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                try {
                    // The finally block closes both streams even when decoding throws.
                    image = BitmapFactory.decodeStream(bis);
                } finally {
                    bis.close();
                    is.close();
                }
                if (cacheable && image != null) {
                    cache.put(aURL, image);
                }
            }
            
        }
        catch(Exception e) {
            // Any exception, such as a malformed URL or a network error, gives null with nothing
            // logged.
            image = null;
        }
        return image;
    }

    public final static Bitmap getRemoteImage(String aURL) {
        return getRemoteImage(aURL, false);
    }

    /**
     * Fetches the game's icon off the UI thread, with caching on (in GridImageUtil's cache for the
     * grid), then shows it in the view and also stores it, possibly null, on the Game so later
     * users can take it from there.
     */
    static void showIcon(final Game game, final ImageView view, final boolean grid) {
        new AsyncTask<Object, Object, Bitmap>() {
            // Runs on a worker thread, so the blocking download does not stall the UI.
            @Override
            protected Bitmap doInBackground(Object... params) {
                return grid ? GridImageUtil.getRemoteImage(game.getIcon(), true)
                        : getRemoteImage(game.getIcon(), true);
            }

            // Runs on the UI thread after the download, which is why the view can be touched here.
            @Override
            protected void onPostExecute(Bitmap bm) {
                view.setImageBitmap(bm);
                game.setBmIcon(bm);
            }
        }.execute();
    }

    /**
     * Fetches sequentially on the calling thread and caches each successful bitmap; failures are
     * silently skipped.
     */
    public final static void loadImages(String[] images) {
        for (int i = 0; i < images.length; i++) {
            getRemoteImage(images[i], true);
        }
    }

}
