/*
 * Requests a game list from the server and turns the reply into Game objects. handlerResponse
 * builds the post body from the given values, sends it, and passes the returned document to
 * parseXML. parseXML runs handlerResultNode, which reads the default result fields and then each
 * game element's attributes, previews and download link. A null document yields a failed response
 * with a notice instead of being parsed.
 */
package com.calroza.xy.platform.sdk.manager;

import android.content.ContentValues;

import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.model.Game;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Game List 的响应消息
 * 
 */
public class XyGetGameResponse extends XyResponse {

	private static final long serialVersionUID = 5392578316090131732L;

	/**
	 * Starts empty in the constructor. handlerResultNode appends to this instance's list and then
	 * hands that same list object to the response it fills.
	 */
	private ArrayList<Game> gameList;
	
	public XyGetGameResponse(){
		gameList = new ArrayList<Game>();
	}
	

	public ArrayList<Game> getGameList() {
		return gameList;
	}


	public void setGameList(ArrayList<Game> gameList) {
		this.gameList = gameList;
	}


	@Override
	public XyGetGameResponse handlerResponse(String strUrl, ContentValues cv) {
		XyGetGameResponse response = new XyGetGameResponse();
		String outXml = initPostXML(cv);
		Document doc = sendPost(strUrl, outXml);
		if (doc != null) {
			response = parseXML(doc);
		} else {
			response.setResult(false);
			response.setNotice("Exception:document is null");
		}
		return response;
	}
	
	@Override
	public XyGetGameResponse parseXML(Document document) {
		XyGetGameResponse response = new XyGetGameResponse();
		// A parse error is only printed, and the response is returned as far as it was filled.
		try {
			handlerResultNode(document, response);
		} catch (Exception e){
			e.printStackTrace();
		}
		return response;
	}

	// 处理文档数据。
	public void handlerResultNode(Document document, XyGetGameResponse response) {
		
		super.handlerDefaultNode(document, response);
		Game game;
		NodeList nodeList = document.getElementsByTagName("game");
		if (nodeList != null) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				game = new Game();
				Element e = (Element) nodeList.item(i);// 获取game节点
				String name = e.getAttribute("name");
				String icon = e.getAttribute("icon");
				String time = e.getAttribute("time");
				String size = e.getAttribute("size");
				String author = e.getAttribute("author");
				String fee = e.getAttribute("fee");
				String desc = e.getAttribute("desc");
				String appkey = e.getAttribute("appKey");
				String appver = e.getAttribute("appVer");
				// getAttribute returns an empty string for a missing attribute, so every field
				// gets set even when the server omits it.
				String download_num = e.getAttribute("downloads"); 
				
				game.setName(name);
				game.setIcon(icon);				
				game.setTime(time);
				game.setSize(size);
				game.setAuthor(author);
				game.setFee(fee);
				game.setDesciption(desc);
				game.setAppKey(appkey);
				game.setAppVer(appver);
				game.setDownloads(download_num);
		
				// getElementsByTagName searches all descendants, so preview elements at any depth
				// under this game are collected in document order.
				NodeList pres = e.getElementsByTagName("preview");
				if(pres!= null && pres.getLength() > 0){
					String[] preview_url = new String[pres.getLength()];
					for (int m = 0; m < pres.getLength(); m++) {
						Element pre = (Element) pres.item(m);
						preview_url[m] = pre.getAttribute("url");
					}
					game.setPreview_url(preview_url);
				}
				
				NodeList downloads = e.getElementsByTagName("download");
				if(downloads!= null && downloads.getLength() > 0){
					String download_url = "", download_name = "";
					// Each pass overwrites the pair, so when there are several download elements
					// only the last one's name and url are kept.
					for (int n = 0; n < downloads.getLength(); n++) {
						Element download = (Element) downloads.item(n);
						download_name = download.getAttribute("name");
						download_url = download.getAttribute("url");					
					}
					game.setDownload_name(download_name);
					game.setDownload_url(download_url); 
				}
				
				gameList.add(game);
			}

			response.setGameList(gameList);
		}
	}

}
