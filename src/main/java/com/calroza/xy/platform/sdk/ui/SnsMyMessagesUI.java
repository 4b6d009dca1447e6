/*
 * Shows the current user's received messages in a list and opens a reply screen for the tapped
 * sender. initUIResource binds the list and its click handler, and initUIData then attaches a
 * MyMessageAdapter over itemList and starts ListMessageTask, so the list must exist before
 * initUIData runs. The task shows a loading frame and posts the user's id and imei to the message
 * query endpoint on a background thread. Its parseXML override replaces itemList with the parsed
 * message elements. On success onPostExecute posts to mHandler, which hands the new list to the
 * adapter and refreshes it; on failure it toasts the server notice.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.ImageCacheFileReciver;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.manager.CacheManager;
import com.calroza.xy.platform.sdk.model.MessageThread;
import com.calroza.xy.platform.sdk.ui.adapter.MyMessageAdapter;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SnsMyMessagesUI extends XySdkUI {

	private MyMessageAdapter adapter;
	private ListView list;

	/**
	 * Replaced wholesale by the parser rather than cleared, so the adapter keeps showing the old
	 * list until mHandler hands it the new one.
	 */
	private ArrayList<com.calroza.xy.platform.sdk.model.Message> itemList = new ArrayList<com.calroza.xy.platform.sdk.model.Message>();

	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.xy_activity_sns_mymessages);
		list = (ListView) findViewById(android.R.id.list);
		// The tapped position indexes itemList directly; this lines up with the rows because
		// mHandler gives the adapter this same list object.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				intent = new Intent();
				Bundle bundle = new Bundle();
				// The sender's id, not the message id, goes under "userId"; SnsSendMessageUI reads
				// it back as the recipient toId.
				bundle.putString("userId", itemList.get(position).getFromId());
				intent.putExtras(bundle);
				XYPlay.startNewActivity(SnsSendMessageUI.class, intent);
			}
		});
	}

	@Override
	public void initUIData() {
		super.initUIData();
		adapter = new MyMessageAdapter(this, itemList);
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
		// The list stays empty until this task's success posts to mHandler.
		new ListMessageTask().execute();
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread's looper. It
	 * reads itemList when the message is delivered, which picks up the list the parser assigned.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			adapter.setItemList(itemList);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Adapter for MessageThread rows with its own list and CacheManager; the list view uses
	 * MyMessageAdapter, set in initUIData, not this class.
	 */
	private class MessageThreadAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<MessageThread> itemList;
		private CacheManager cacheManager = new CacheManager();

		public MessageThreadAdapter(Context context,
				ArrayList<MessageThread> itemList) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.itemList = itemList;
		}

		public ArrayList<MessageThread> getItemList() {
			return itemList;
		}

		public void setItemList(ArrayList<MessageThread> itemList) {
			this.itemList = itemList;
		}

		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return itemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on each call and fills a ViewHolder for it. The icon starts as the
		 * default avatar and is replaced only when the cache lookup returns a bitmap.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(
					R.layout.xy_list_adapter_message_thread, null);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.xy_image_icon);
			holder.name = (TextView) view.findViewById(R.id.xy_tv_name);
			holder.content = (TextView) view.findViewById(R.id.xy_tv_content);
			holder.time = (TextView) view.findViewById(R.id.xy_tv_time);
			holder.count = (TextView) view.findViewById(R.id.xy_tv_count);
			view.setTag(holder);

			MessageThread msgThread = itemList.get(position);

			holder.icon.setImageResource(R.drawable.xy_default_avatar);
			Bitmap hBmp = null;
			// The receiver is bound to this row's ImageView and handed to getCache together with
			// the fixed key.
			ImageCacheFileReciver imgCache = new ImageCacheFileReciver(
					holder.icon);
			hBmp = (Bitmap) cacheManager.getCache("TmW2uhFQ", imgCache);
			if (hBmp != null) {
				holder.icon.setImageBitmap(hBmp);
			}

			holder.name.setText(msgThread.getToUserName());
			holder.content.setText(msgThread.getLastContent());
			// Appending "" makes the count a String, so it is shown as text; setText with a bare
			// int would look it up as a string resource.
			holder.count.setText(msgThread.getCount() + "");
			holder.time.setText(msgThread.getLastTime());

			return view;
		}

		class ViewHolder {
			ImageView icon;
			TextView name;
			TextView content;
			TextView time;
			TextView count;
		}
	}

	private class ListMessageTask extends
			AsyncTask<Object, Integer, XyResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Added here and removed in onPostExecute on both the success and the failure path.
			LoadingScreenManager.addFrameLayout(mFrame);
		}

		@Override
		protected XyResponse doInBackground(Object... params) {
			XyResponse response = new XyResponse() {
				@Override
				public XyResponse parseXML(final Document document) {
					XyResponse response = new XyResponse();
					try {
						handlerDefaultNode(document, response);
						if (response.isResult()) {
							NodeList nl = document
									.getElementsByTagName("message");
							// Assigned on the background thread; the UI sees it only once mHandler
							// runs. If parsing throws midway, itemList keeps the messages added so
							// far.
							itemList = new ArrayList<com.calroza.xy.platform.sdk.model.Message>();
							for (int i = 0; i < nl.getLength(); i++) {
								com.calroza.xy.platform.sdk.model.Message msg = new com.calroza.xy.platform.sdk.model.Message();
								NodeList p = nl.item(i).getChildNodes();
								for (int j = 0; j < p.getLength(); j++) {
									Node n = p.item(j);
									String nodeName = n.getNodeName();
									// Children with no first child, such as whitespace text
									// between elements or empty tags, are skipped. Tag names match
									// case-insensitively, so <FromId> sets fromId, and other tags
									// are ignored.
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
										} else if (nodeName
												.equalsIgnoreCase("nickName")) {
											msg.setnickName(n.getFirstChild()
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
			// The "" + prefix sends the id and imei as strings, so a null id goes out as the text
			// "null"; type and read are sent as the number 0.
			ContentValues cv = new ContentValues();
			cv.put("userId", "" + currentUser.getId());
			cv.put("imei", "" + currentUser.getImei());
			cv.put("type", 0);
			cv.put("read", 0);
			try {
				// If this throws, the anonymous response built above is returned to onPostExecute
				// unchanged.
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

}
