/*
 * Shows a message list and sends a new message to the user whose id arrives as the "userId" extra,
 * which SnsMyMessagesUI sets. initUIData reads that id into toId, attaches a MyMessageAdapter and
 * starts ListMessagesTask, which queries messages and rebuilds itemList before mHandler refreshes
 * the adapter. The send button starts SendMessageTask, which posts the edit text's content to
 * toId. On success it toasts and steps back through the activity manager; otherwise it toasts the
 * server notice. Both tasks show a loading frame while they run.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.model.Message;
import com.calroza.xy.platform.sdk.ui.adapter.MyMessageAdapter;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SnsSendMessageUI extends XySdkUI {

	private String toId;

	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.xy_activity_sns_message_list);
		list = (ListView) findViewById(R.id.list);
		etMsg = (EditText) findViewById(R.id.xy_edit_msg);
		// This activity is the listener, and onClick dispatches on the view id.
		findViewById(R.id.xy_btn_send).setOnClickListener(this);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// Null when the extra is missing; the send request then carries a null toId.
		toId = getIntent().getStringExtra("userId");

		adapter = new MyMessageAdapter(this, itemList);
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
		new ListMessagesTask().execute();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.xy_btn_send:
			new SendMessageTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Set in initUIResource and initUIData; itemList is later replaced by ListMessagesTask's
	 * parser.
	 */
	private MyMessageAdapter adapter;
	private ListView list;
	private EditText etMsg;

	private ArrayList<Message> itemList = new ArrayList<Message>();

	/**
	 * Runs on the thread that built the activity and reads itemList at delivery, picking up the
	 * list the parser assigned.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adapter.setItemList(itemList);
			adapter.notifyDataSetChanged();
		}
	};

	private class ListMessagesTask extends
			AsyncTask<Object, Integer, XyResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			LoadingScreenManager.addFrameLayout(mFrame);
		}

		@Override
		protected XyResponse doInBackground(Object... params) {
			XyResponse response = new XyResponse() {
				@Override
				public XyResponse parseXML(final Document document) {
					XyResponse response = new XyResponse();
					try {
						// Messages are parsed only when handlerDefaultNode marks the fresh
						// response as a success.
						handlerDefaultNode(document, response);
						if (response.isResult()) {
							NodeList nl = document
									.getElementsByTagName("message");
							itemList = new ArrayList<Message>();
							for (int i = 0; i < nl.getLength(); i++) {
								Message msg = new Message();
								NodeList p = nl.item(i).getChildNodes();
								for (int j = 0; j < p.getLength(); j++) {
									Node n = p.item(j);
									String nodeName = n.getNodeName();
									// Empty tags and whitespace text are skipped. Unlike the inbox
									// parser, nickName is not read here, so it is never set on
									// these messages.
									if (n.getFirstChild() != null) {
										if (nodeName.equalsIgnoreCase("id")) {
											msg.setMsgId(n.getFirstChild()
													.getNodeValue());
										} else if (nodeName
												.equalsIgnoreCase("fromId")) {
											msg.setFromId(n.getFirstChild()
													.getNodeValue());
										} else if (nodeName
												.equalsIgnoreCase("content")) {
											msg.setContent(n.getFirstChild()
													.getNodeValue());
										} else if (nodeName
												.equalsIgnoreCase("createDate")) {
											msg.setCreateDate(n.getFirstChild()
													.getNodeValue());
										}
									}
								}
								itemList.add(msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return response;
				}
			};
			// The query carries only the current user's id and imei with type and read 0; toId is
			// not part of it.
			ContentValues cv = new ContentValues();
			cv.put("userId", "" + currentUser.getId());
			cv.put("imei", "" + currentUser.getImei());
			cv.put("type", 0);
			cv.put("read", 0);
			try {
				response = response.handlerResponse(
						"http://app.demo-service.example:80/xy/interface/msg/query", cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(XyResponse result) {
			if (result.isResult()) {
				mHandler.sendMessage(mHandler.obtainMessage());
			} else {
				toast(result.getNotice());
			}

			LoadingScreenManager.removeFrameLayout(mFrame);
		}
	}

	private class SendMessageTask extends AsyncTask<Object, Integer, XyResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			LoadingScreenManager.addFrameLayout(mFrame);
		}

		@Override
		protected XyResponse doInBackground(Object... params) {
			XyResponse response = new XyResponse();

			ContentValues cv = new ContentValues();
			cv.put("userId", "" + currentUser.getId());
			cv.put("imei", "" + currentUser.getImei());
			cv.put("toId", toId);
			// The content is whatever the edit text holds when doInBackground runs.
			cv.put("content", etMsg.getText().toString());
			cv.put("type", 0);

			try {
				// If the post throws, the blank XyResponse created above is returned.
				response = response.handlerResponse(
						"http://app.demo-service.example:80/xy/interface/msg/send", cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(XyResponse result) {
			if (result.isResult()) {
				toast(getString(R.string.xy_toast_send_massage_sucess));
				// Returns to the previous screen through XYPlay's activity manager after a
				// successful send; the edit text is not cleared.
				XYPlay.getInstance().getAManager().back();
			} else {
				toast(result.getNotice());
			}
			LoadingScreenManager.removeFrameLayout(mFrame);
		}
	}
}
