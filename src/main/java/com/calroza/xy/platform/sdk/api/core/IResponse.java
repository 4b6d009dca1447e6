/*
 * Posts a gzip-compressed XML request body to the server and parses the gzip-compressed XML reply
 * into a DOM Document, returning null on any failure. Subclasses build the request body from
 * ContentValues in initPostXML and turn the reply Document into an XyResponse in parseXML.
 * handlerDefaultNode and handlerNodeByTagName are shared helpers for reading the result and notice
 * elements.
 */
package com.calroza.xy.platform.sdk.api.core;

import android.content.ContentValues;
import android.util.Log;

import com.calroza.xy.platform.sdk.XYPlay;

import java.io.BufferedInputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public abstract class IResponse {

    public static Document sendPost(String strUrl, String outString) {
        XYPlay.getInstance();
        boolean isWifi = XYPlay.isWifi();
        HttpURLConnection conn = null;
        Document doc = null;
        try {

            // Every occurrence of /interface/ in the URL is rewritten to /interfaceG/ before
            // connecting.
            String gUrl = strUrl.replace("/interface/", "/interfaceG/");
            URL url = new URL(gUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setUseCaches(false);
            // Both the connect and read timeouts are 10 seconds on Wi-Fi and 30 seconds otherwise.
            conn.setConnectTimeout(isWifi ? 10000 : 30000);
            conn.setReadTimeout(isWifi ? 10000 : 30000);
            // The body is UTF-8 text inside a gzip stream. Closing the writer writes the gzip
            // trailer, which has to happen before the reply is read.
            OutputStreamWriter out = new OutputStreamWriter(new GZIPOutputStream(conn.getOutputStream()), "utf-8");
            out.write(outString);
            out.flush();
            out.close();

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not expand entity references from the server response
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // a DTD or external entity the response names is read as empty, never fetched
            db.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // The reply is always decoded as gzip whatever its Content-Encoding header says, so an
            // uncompressed reply throws here and the method returns null.
            GZIPInputStream zis = new GZIPInputStream(new BufferedInputStream(conn.getInputStream()));
            doc = db.parse(zis);
            doc.getDocumentElement().normalize();
        } catch (Exception e) {
            Log.e("xy", "err:" + e.toString());
            e.printStackTrace();
            // Any network, gzip or parse error is logged and turned into a null result, so callers
            // must check for null. The finally block still disconnects.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return doc;
    }

    protected abstract String initPostXML(ContentValues cv);

    public abstract XyResponse parseXML(Document document);

    public void handlerDefaultNode(Document document, XyResponse res) {
        NodeList nl = document.getElementsByTagName("result");
        // Requires at least one result element whose first child exists. Boolean.parseBoolean
        // turns anything other than "true" (in any letter case) into false.
        String result = nl.item(0).getChildNodes().item(0).getNodeValue();
        if (result != null) {
            res.setResult(Boolean.parseBoolean(result));
        }
        res.setNotice(handlerNodeByTagName(document, "notice"));
    }

    public String handlerNodeByTagName(Document document, String tagName) {
        NodeList nl = document.getElementsByTagName(tagName);
        // Returns the first child's value of the first element with this tag, or an empty string
        // when that element has no children. At least one such element must exist.
        return nl.item(0).getChildNodes().item(0) != null ? nl.item(0).getChildNodes().item(0).getNodeValue() : "";
    }
}
