/*
 * Callback pair reporting an upload's success notice, or its failure code and message.
 */
package com.calroza.xy.platform.sdk.manager;

public interface IUploadTaskHandler{
	public void onSucess(String notice);
	
	public void onFail(int returnCode,String result);
}
