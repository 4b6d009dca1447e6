/*
 * Worker thread that posts base64 data and its format, with the current user id and, when known,
 * the IMEI, to the URL given at construction; run it with start(), and the response is not
 * examined.
 */
package com.calroza.xy.platform.sdk.manager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.core.XyResponse;

public class UploadTask extends Thread{
	String mUpUrl;
	String mDataStr;
	String mFormatStr;
	public UploadTask(String url,String base64Data,String format){
		mUpUrl=url;
		mDataStr=base64Data;
		mFormatStr=format;
	}
	@Override
	public void run() {
		ContentValues values=new ContentValues();
		values.put("userId", XYPlay.getCurrentUserId());
		if(!TextUtils.isEmpty(XYPlay.getImei())){
			values.put("imei",XYPlay.getImei() );	
		}
		values.put("format", mFormatStr);
		values.put("data", mDataStr);
		XyResponse response=new XyResponse();
		response.handlerResponse(mUpUrl, values);
	}
}
