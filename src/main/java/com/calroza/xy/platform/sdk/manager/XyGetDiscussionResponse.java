/*
 * Response type for discussion lists. handlerResponse builds and posts the body and parses the
 * reply. Each discuss element becomes one Discussion, built from its author, time, star and
 * content attributes; a missing attribute reads as an empty string. A null document yields a
 * failed response with a notice instead of a list.
 */
package com.calroza.xy.platform.sdk.manager;

import android.content.ContentValues;
import android.util.Log;

import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.model.Discussion;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XyGetDiscussionResponse extends XyResponse {
	private static final long serialVersionUID = 3504031459612238989L;
	private ArrayList<Discussion> discussionList = new ArrayList<Discussion>();

	
	public ArrayList<Discussion> getDiscussionList() {
		return discussionList;
	}

	public void setDiscussionList(ArrayList<Discussion> discussionList) {
		this.discussionList = discussionList;
	}
	
	/**
	 * Returns a new response object rather than filling this one; this instance only builds and
	 * sends the request.
	 */
	public XyGetDiscussionResponse handlerResponse(String strUrl,ContentValues postValues){
		XyGetDiscussionResponse xyResponse=new XyGetDiscussionResponse();
		Document document;
		String outXml=this.initPostXML(postValues);
		Log.d("xy", outXml);
		document = sendPost(strUrl, outXml);
		if(document!=null){
			xyResponse=parseXML(document);
		}else{
			xyResponse.setResult(false);
			xyResponse.setNotice("Exception:document is null");
		}
		return xyResponse;
	}
	
	@Override
	public XyGetDiscussionResponse parseXML(Document document){
              XyGetDiscussionResponse discussionResponse=new XyGetDiscussionResponse();
		try {
			handlerResultNode(document,discussionResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return discussionResponse;
	}

	/**
	 * Entries are appended to this object's own list, which is then given to response, so both
	 * share one list; parsing again on the same instance appends to the earlier entries.
	 */
	public void handlerResultNode(Document document,XyGetDiscussionResponse response){
		super.handlerDefaultNode(document, response);
		NodeList nodeList = document.getElementsByTagName("discuss");
		if(nodeList!=null){
			for (int i = 0; i < nodeList.getLength(); i++) {
				Discussion discuss = new Discussion();
				Element element = (Element) nodeList.item(i);
				String author = element.getAttribute("author");
				String time = element.getAttribute("time");
				String star = element.getAttribute("star");
				String content = element.getAttribute("content");
				discuss.setAuthor(author);
				discuss.setTime(time);
				discuss.setStar(star);
				discuss.setContent(content);
				discussionList.add(discuss);
			}
			response.setDiscussionList(discussionList);
		}
		
	}
	
}
