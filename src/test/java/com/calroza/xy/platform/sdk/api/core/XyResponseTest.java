package com.calroza.xy.platform.sdk.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The reply every request gets: result and notice, as the default parse reads them.
 */
public class XyResponseTest {

	private static XyResponse parse(String root) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(("<root>" + root + "</root>").getBytes(StandardCharsets.UTF_8)));
		return new XyResponse().parseXML(doc);
	}

	@Test
	public void readsResultAndNotice() throws Exception {
		XyResponse ok = parse("<result>true</result><notice>saved</notice>");
		assertTrue(ok.isResult());
		assertEquals("saved", ok.getNotice());
		XyResponse refused = parse("<result>false</result><notice/>");
		assertFalse(refused.isResult());
		assertEquals("", refused.getNotice());
		assertFalse(parse("<result>yes</result><notice/>").isResult());
	}

	@Test
	public void aReplyWithoutNoticeKeepsItsResult() throws Exception {
		XyResponse r = parse("<result>true</result>");
		assertTrue(r.isResult());
		assertNull(r.getNotice());
	}
}
