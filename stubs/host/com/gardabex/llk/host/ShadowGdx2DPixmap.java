package com.gardabex.llk.host;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

/**
 * Stand-in for the image decoder native of libGDX 0.9.9 (Gdx2DPixmap.load): decodes the file with
 * javax.imageio into RGBA8888 pixels and fills nativeData with {address, width, height, format}.
 */
@Implements(Gdx2DPixmap.class)
public class ShadowGdx2DPixmap {
	private static String failure = "";

	/**
	 * Unlike the libGDX native, this ignores requestedFormat and always returns RGBA8888 pixels,
	 * and it stores 0 in nativeData[0] where the native stores its pixmap's address.
	 */
	@Implementation
	protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
		} catch (IOException e) {
			image = null;
		}
		if (image == null) {
			failure = "not an image";
			return null;
		}
		int w = image.getWidth(), h = image.getHeight();
		ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int argb = image.getRGB(x, y);
				pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
			}
		}
		pixels.flip();
		nativeData[0] = 0;
		nativeData[1] = w;
		nativeData[2] = h;
		nativeData[3] = Gdx2DPixmap.GDX2D_FORMAT_RGBA8888;
		return pixels;
	}

	@Implementation
	protected static String getFailureReason() {
		return failure;
	}
}
