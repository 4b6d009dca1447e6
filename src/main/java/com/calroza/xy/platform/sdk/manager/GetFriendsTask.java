/*
 * Fetches the friend list for the user id given as the first execute argument by posting it to the
 * friend list service. A short toast is shown before the request starts, and the response is
 * returned as XyGetFriendsResponse.
 */
package com.calroza.xy.platform.sdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class GetFriendsTask extends AsyncTask<Integer, Integer, XyGetFriendsResponse>{
	Context context;
	public GetFriendsTask(Context c){
		this.context=c;
	}
	@Override
	protected XyGetFriendsResponse doInBackground(Integer... params) {
		// Calling execute() with no argument throws an index error here, and a null argument
		// throws during unboxing.
		int uid=params[0];
		final XyGetFriendsResponse xyrs=new XyGetFriendsResponse();
		final String reqUrl="http://game-service.example/xy/interface/friend/listReq";
		ContentValues cv=new ContentValues();
		cv.put("userId", uid);
		return (XyGetFriendsResponse) xyrs.handlerResponse(reqUrl, cv);
	}
	
	@Override
	protected void onPostExecute(XyGetFriendsResponse result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Toast.makeText(context, "\u675e\u85c9\u53c6\u6d93\ufffd...", Toast.LENGTH_SHORT).show();
	}
	
}
