/*
 * Opens a named file from the app's assets, parses it into a DOM document and passes it to
 * parseXML, which subclasses override to read their own elements. If the file cannot be opened or
 * parsed, it records a false result and a "can not open" notice instead, and parseXML is not
 * called.
 */
package com.calroza.xy.platform.sdk.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class LocalAssetResponse {
	public boolean isResult() {
		return this.result;
	}
	private void setResult(boolean result) {
		this.result = result;
	}

	/**
	 * setResult is only ever called with false, so isResult stays false in every case shown.
	 */
	boolean result;
	String notice;
	public String getNotice() {
		return notice;
	}
	private void setNotice(String notice) {
		this.notice = notice;
	}

	private Document getAssetXml(String strFilename, Context ctx){
		Document rtn=null;
		AssetManager assetManager = ctx.getAssets();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			rtn = db.parse(assetManager.open(strFilename));
			// Normalizing merges adjacent text nodes, so subclasses see each run of text as one
			// node.
			rtn.getDocumentElement().normalize();
		} catch (Exception e) {
			Log.e("xy", "err:" + e.toString());
			rtn=null;
		}
		return rtn;
	}
	public void handlerResponse(String strFilename, Context ctx) {
		Document doc=getAssetXml(strFilename, ctx);
		if(doc!=null){
			parseXML(doc);
		}else{
			setResult(false);
			setNotice("can not open "+strFilename);
		}
	}

	/**
	 * The default parseXML only calls the empty handlerDefaultNode, so a subclass must override it
	 * to read anything.
	 */
	protected void parseXML(Document doc) {
		try {
			handlerDefaultNode(doc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void handlerDefaultNode(Document document) {
	}
}
