/*
 * Decodes cached bytes into a Bitmap and shows each loaded Bitmap in the ImageView supplied at
 * construction. A failed load returns null and leaves the view untouched.
 */
package com.calroza.xy.platform.sdk.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;


public class ImageCacheFileReciver implements ICacheFileReceiver {

	private ImageView mView;

	public ImageCacheFileReciver(ImageView view) {
		this.mView = view;
	}

	@Override
	public Object cacheLoadedHandler(Object obj) {
		Bitmap bmp = null;
		// Any other object, including null, skips the view and yields null.
		if (obj instanceof Bitmap) {
			bmp = (Bitmap) obj;
			mView.setImageBitmap(bmp);
		}
		return bmp;
	}

	@Override
	public Object cacheLoadedFailHandler() {
		return null;
	}

	@Override
	public Object cacheGetObject(byte[] image) {
		// BitmapFactory returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}
}
