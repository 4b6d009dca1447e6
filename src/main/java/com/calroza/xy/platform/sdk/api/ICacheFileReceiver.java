/*
 * Contract for decoding cached bytes into an object and for handling load success or failure.
 */
package com.calroza.xy.platform.sdk.api;

public interface ICacheFileReceiver {
	Object cacheLoadedHandler(Object obj);

	Object cacheLoadedFailHandler();

	Object cacheGetObject(byte[] cacheObject);
}
