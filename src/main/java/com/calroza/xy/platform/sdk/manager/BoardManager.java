/*
 * Loads leaderboard definitions into Board holders from two sources. The no-argument constructor
 * reads the bundled LeaderBoard.xml asset into mList. getBoardList(String, String) instead posts
 * an XML request with user, app and device fields to the score list service and collects the
 * reply's boards into mList_xy. Both paths read only the first board-list element and turn each
 * board child into a Board from its id, name, description and icon attributes.
 * submitScoreAtFirstOnline then walks mList, so it only sends anything after the asset load has
 * filled that list.
 */
package com.calroza.xy.platform.sdk.manager;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.core.XyResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * getBoard returns a fresh, empty holder; Board is an inner class, so it needs an enclosing
 * BoardManager to be created.
 */
public class BoardManager{
	public Board getBoard(){
		return new Board();
	}
	public BoardManager(){
		mList=new ArrayList<Board>();
		// The asset parse runs before the constructor returns, so getBoardList() sees the loaded
		// boards at once; it needs XYPlay's context to be available at that point.
		loadLocalBoardData();
	}
	/**
	 * This constructor does not read the asset, so mList stays empty and submitScoreAtFirstOnline
	 * sends nothing for an instance built this way.
	 */
	public BoardManager(String appkey,String appver){
		AppKey=appkey;
		AppVer=appver;
		mList=new ArrayList<Board>();
		mList_xy=new ArrayList<BoardManager.Board>();
	}
	private String AppKey;
	private String AppVer;
	private ArrayList<Board> mList;
	private ArrayList<Board> mList_xy;
	public ArrayList<Board> getBoardList(){
		return mList;
	}
	/**
	 * The keys are stored on the instance because getXmlContent reads them while building the
	 * request body. A new mList_xy is created on each call, so earlier results are not returned
	 * again.
	 */
	public ArrayList<Board> getBoardList(String AppKey,String AppVer){
		this.AppKey=AppKey;
		this.AppVer=AppVer;
		mList_xy =new ArrayList<BoardManager.Board>();
		LeaderBoardTaskNothread lbt=new LeaderBoardTaskNothread();

		// Calling doInBackground directly runs the network request and parsing on the caller's
		// thread, so mList_xy is complete when the method returns. It is empty if the request or
		// the parsing fails.
		lbt.doInBackground("");
		return mList_xy;
	}
	private class LeaderBoardTaskNothread extends AsyncTask<Object, Integer, XyResponse>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected XyResponse doInBackground(Object... params) {

			XyResponse rtn=new XyResponse() {
				@Override
				protected String initPostXML(ContentValues cv) {
					XmlSerializer serializer = Xml.newSerializer();
					StringWriter writer = new StringWriter();
					try {
						serializer.setOutput(writer);
						serializer.startDocument("UTF-8", true);
						serializer.startTag("", "root");
						BoardManager.this.getXmlContent(serializer);
						serializer.endTag("", "root");
						serializer.endDocument();
						return writer.toString();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
				@Override
				public XyResponse parseXML(Document document) {
					XyResponse rtn=new XyResponse();
					try {
						// handlerDefaultNode fills the result flag; boards are read only when it
						// reports success.
						handlerDefaultNode(document, rtn);
						if(rtn.isResult()){
							NodeList tNodeList = document.getElementsByTagName("board-list");
							if(tNodeList!=null&&tNodeList.getLength()>0){
								Node listNode=tNodeList.item(0);
								Node tNode=listNode.getAttributes().getNamedItem("size");
								if(tNode!=null){
									// The declared size is parsed but not used for the loop. A
									// non-numeric size throws, and the catch below then ends
									// parsing before any board is added.
									int len=Integer.parseInt(tNode.getNodeValue());
								}
								NodeList boardNodeList =listNode.getChildNodes();
								if(boardNodeList!=null){
									int listLength=boardNodeList.getLength();
									for(int i=0;i<listLength;i++){
										Node tNode1=boardNodeList.item(i);
										// Children with other names, such as whitespace text nodes
										// between elements, are skipped.
										if(tNode1.getNodeName().equals("board")){
											Board nBoard=handleBoard(tNode1);
											mList_xy.add(nBoard);
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return rtn;
				}
				// An absent attribute leaves the matching Board field null rather than empty.
				private Board handleBoard(Node boardNode){
					Board rtn=new Board();
					Node tNode=boardNode.getAttributes().getNamedItem("id");
					if(tNode!=null){
						rtn.boardId=tNode.getNodeValue();
					}
					tNode=boardNode.getAttributes().getNamedItem("name");
					if(tNode!=null){
						rtn.name=tNode.getNodeValue();
					}
					tNode=boardNode.getAttributes().getNamedItem("description");
					if(tNode!=null){
						rtn.description=tNode.getNodeValue();
					}
					tNode=boardNode.getAttributes().getNamedItem("icon");
					if(tNode!=null){
						rtn.iconName=tNode.getNodeValue();
					}
					return rtn;
				}
			};
			String AppUrl="http://game-service.example/xy/interface/score/reqlist";
			try {
				// No form values are passed. If the call throws, the exception is printed and the
				// request object itself is returned.
				rtn=rtn.handlerResponse(AppUrl, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rtn;
		}
	}
	/**
	 * Sends one score-0 submission per locally loaded board, using the id read from the asset.
	 */
	public void submitScoreAtFirstOnline(){
		for(Board aItem:mList){
			ScoreManager sm=new ScoreManager(null, aItem.boardId, 0, true);
			sm.submitScore();
		}
	}
	/**
	 * Runs the same request and parsing as the nested AsyncTask, but on a plain Thread. It passes
	 * an empty ContentValues, also logs parse errors, and discards the response.
	 */
	private class LeaderBoardTask extends Thread{

		@Override
		public void run() {
			ContentValues cv=new ContentValues();
			XyResponse xyrs=new XyResponse() {
				@Override
				protected String initPostXML(ContentValues cv) {
					XmlSerializer serializer = Xml.newSerializer();
					StringWriter writer = new StringWriter();
					try {
						serializer.setOutput(writer);
						serializer.startDocument("UTF-8", true);
						serializer.startTag("", "root");
						BoardManager.this.getXmlContent(serializer);
						serializer.endTag("", "root");
						serializer.endDocument();
						return writer.toString();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
				@Override
				public XyResponse parseXML(Document document) {
					XyResponse rtn=new XyResponse();
					try {
						handlerDefaultNode(document, rtn);
						if(rtn.isResult()){
							NodeList tNodeList = document.getElementsByTagName("board-list");
							if(tNodeList!=null&&tNodeList.getLength()>0){
								Node listNode=tNodeList.item(0);
								Node tNode=listNode.getAttributes().getNamedItem("size");
								if(tNode!=null){
									int len=Integer.parseInt(tNode.getNodeValue());
								}
								NodeList boardNodeList =listNode.getChildNodes();
								if(boardNodeList!=null){
									int listLength=boardNodeList.getLength();
									for(int i=0;i<listLength;i++){
										Node tNode1=boardNodeList.item(i);
										if(tNode1.getNodeName().equals("board")){
											Board nBoard=handleBoard(tNode1);
											mList_xy.add(nBoard);
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("\u5bee\u509a\u7236BoardManager", ""+e.toString());
					}
					return rtn;
				}
				private Board handleBoard(Node boardNode){
					Board rtn=new Board();
					Node tNode=boardNode.getAttributes().getNamedItem("id");
					if(tNode!=null){
						rtn.boardId=tNode.getNodeValue();
					}
					tNode=boardNode.getAttributes().getNamedItem("name");
					if(tNode!=null){
						rtn.name=tNode.getNodeValue();
					}
					tNode=boardNode.getAttributes().getNamedItem("description");
					if(tNode!=null){
						rtn.description=tNode.getNodeValue();
					}
					tNode=boardNode.getAttributes().getNamedItem("icon");
					if(tNode!=null){
						rtn.iconName=tNode.getNodeValue();
					}
					return rtn;
				}
			};
			String AppUrl="http://game-service.example/xy/interface/score/reqlist";
			// The returned response is ignored; results reach the caller only through mList_xy.
			xyrs.handlerResponse(AppUrl, cv);
		};
	}
	/**
	 * The anonymous subclass overrides parseXML so that each board element in the asset goes into
	 * mList instead of mList_xy.
	 */
	private void loadLocalBoardData() {
		LocalAssetResponse lar=new LocalAssetResponse(){
			@Override
			protected void parseXML(Document doc) {
				try {
					NodeList tNodeList = doc.getElementsByTagName("board-list");
					if(tNodeList!=null&&tNodeList.getLength()>0){
						Node listNode=tNodeList.item(0);
						Node tNode=listNode.getAttributes().getNamedItem("size");
						if(tNode!=null){
							int len=Integer.parseInt(tNode.getNodeValue());
						}
						NodeList boardNodeList =listNode.getChildNodes();
						if(boardNodeList!=null){
							int listLength=boardNodeList.getLength();
							for(int i=0;i<listLength;i++){
								Node tNode1=boardNodeList.item(i);
								if(tNode1.getNodeName().equals("board")){
									Board nBoard=handleBoard(tNode1);
									mList.add(nBoard);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			private Board handleBoard(Node boardNode){
				Board rtn=new Board();
				Node tNode=boardNode.getAttributes().getNamedItem("id");
				if(tNode!=null){
					rtn.boardId=tNode.getNodeValue();
				}
				tNode=boardNode.getAttributes().getNamedItem("name");
				if(tNode!=null){
					rtn.name=tNode.getNodeValue();
				}
				tNode=boardNode.getAttributes().getNamedItem("description");
				if(tNode!=null){
					rtn.description=tNode.getNodeValue();
				}
				tNode=boardNode.getAttributes().getNamedItem("icon");
				if(tNode!=null){
					rtn.iconName=tNode.getNodeValue();
				}
				return rtn;
			}
		};
		lar.handlerResponse("LeaderBoard.xml", XYPlay.getInstance().getContext());
	}


	/**
	 * A null or empty value writes no element at all, so the server sees the field as absent
	 * rather than blank.
	 */
	private void serializXml(XmlSerializer serializer,String key,String value) throws IllegalArgumentException, IllegalStateException, IOException{
		if(!TextUtils.isEmpty(value)){
			serializer.startTag("", key);
			serializer.text(value);
			serializer.endTag("", key);
		}
	}
	
	
	/**
	 * The elements are written in this order on every request. The channel is a fixed literal,
	 * while the user, device and client values come from XYPlay at call time.
	 */
	protected void getXmlContent(XmlSerializer serializer)  throws IllegalArgumentException, IllegalStateException, IOException{
		serializXml(serializer,"userId",XYPlay.getCurrentUserId());
		serializXml(serializer,"appKey",AppKey);
		serializXml(serializer,"appVer",AppVer);
		serializXml(serializer,"imei",XYPlay.getImei());
		serializXml(serializer,"client",XYPlay.getInstance().client);
		serializXml(serializer,"channel","AZSC");
	}
	

	public class Board{
		public String boardId;
		public String name;
		public String description;
		public String iconName;
	}
}
