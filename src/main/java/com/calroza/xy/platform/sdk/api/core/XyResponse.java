package com.calroza.xy.platform.sdk.api.core;

import android.content.ContentValues;
import android.util.Xml;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.Map;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlSerializer;

/**
 * A server reply: result and notice. handlerResponse posts a request and parses the reply;
 * subclasses override initPostXML to write their own request and parseXML to read more of the
 * reply.
 */
public class XyResponse extends IResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean result;

	private String notice;

	public XyResponse() {
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * Never returns null: a null document gives a fresh XyResponse with result false and a notice,
	 * otherwise whatever parseXML returns, which subclasses may widen.
	 */
	public XyResponse handlerResponse(String strUrl, ContentValues cv) {
		String outXml = initPostXML(cv);
		Document doc = sendPost(strUrl, outXml);
		if (doc != null) {
			return parseXML(doc);
		}
		XyResponse response = new XyResponse();
		response.setResult(false);
		response.setNotice("Exception:document is null");
		return response;
	}

	/**
	 * One element under root per value, its key as the tag; null values are written as "null".
	 */
	@Override
	protected String initPostXML(ContentValues cv) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "root");
			// A null cv still writes an empty root element, so the server always gets a document.
			if (cv != null) {
				for (Map.Entry<String, Object> value : cv.valueSet()) {
					serializer.startTag("", value.getKey());
					// The serializer escapes markup characters in the value, so a value holding <
					// or & stays text.
					serializer.text("" + value.getValue());
					serializer.endTag("", value.getKey());
				}
			}
			serializer.endTag("", "root");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Wrapped unchecked so callers need not declare the serializer's IOException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public XyResponse parseXML(Document document) {
		XyResponse response = new XyResponse();
		try {
			// On a parse error the trace is printed and the response keeps what was set before it;
			// result stays false if nothing was.
			handlerDefaultNode(document, response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
