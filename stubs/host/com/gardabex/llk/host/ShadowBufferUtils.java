package com.gardabex.llk.host;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.utils.BufferUtils;

/**
 * Stand-in for the buffer natives of libGDX 0.9.9 that its SpriteBatch reaches: direct buffers
 * from the Java heap, and the float copy, which writes from the start of the buffer whatever its
 * position, as the native does.
 */
@Implements(BufferUtils.class)
public class ShadowBufferUtils {

	@Implementation
	protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
		return ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder());
	}

	@Implementation
	protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
		Buffer whole = dst instanceof ByteBuffer ? ((ByteBuffer) dst).duplicate() : ((FloatBuffer) dst).duplicate();
		whole.clear();
		FloatBuffer to = whole instanceof ByteBuffer ? ((ByteBuffer) whole).order(ByteOrder.nativeOrder()).asFloatBuffer() : (FloatBuffer) whole;
		to.put(src, offset, numFloats);
	}
}
