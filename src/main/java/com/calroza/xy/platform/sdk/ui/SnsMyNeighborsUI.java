/*
 * Lists the current user's neighbours and opens a user board for the tapped one. initUIResource
 * wires the list click. initUIData stores the user's own id as targetId, attaches a
 * MyFriendAdapter over itemList and starts ListFriendsTask with the neighbours friend type. The
 * task posts userId, imei, targetId and that type to the friend list endpoint, and its parseXML
 * override rebuilds itemList from the user elements. A successful result makes mHandler pass the
 * new list to the adapter and refresh it.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.XyConstants;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.model.User;
import com.calroza.xy.platform.sdk.ui.adapter.MyFriendAdapter;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SnsMyNeighborsUI extends XySdkUI {

	private String targetId;
	private MyFriendAdapter adapter;
	private ListView list;

	private ArrayList<User> itemList = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.xy_activity_sns_myneighbors);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Passes the whole parsed User, as a Serializable, under "item"; position indexes
				// itemList because the adapter is given this same list.
				bundle.putSerializable("item", itemList.get(position));
				intent.putExtras(bundle);
				XYPlay.startNewActivity(UserBoardUI.class, intent);
			}
		});
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// Must be set before the task starts, since doInBackground puts targetId into the request.
		targetId = currentUser.getId();
		adapter = new MyFriendAdapter(this, itemList);
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
		new ListFriendsTask().execute(XyConstants.FRIEND_TYPE_NEIGHBORS);
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			adapter.setItemList(itemList);
			adapter.notifyDataSetChanged();
		}
	};

	private class ListFriendsTask extends AsyncTask<Object, Integer, XyResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			LoadingScreenManager.addFrameLayout(mFrame);
		}

		@Override
		protected XyResponse doInBackground(Object... params) {
			// Unboxes the first execute argument; calling execute with no argument or a
			// non-Integer fails here, outside any try.
			int friendType = (Integer) params[0];
			XyResponse response = new XyResponse() {
				@Override
				public XyResponse parseXML(final Document document) {
					XyResponse response = new XyResponse();
					try {
						handlerDefaultNode(document, response);
						if (response.isResult()) {
							NodeList nl = document.getElementsByTagName("user");
							// Rebuilt on the background thread and shown only after mHandler runs.
							// A parse error keeps the users added before it.
							itemList = new ArrayList<User>();
							for (int i = 0; i < nl.getLength(); i++) {
								User user = new User();
								NodeList p = nl.item(i).getChildNodes();
								for (int j = 0; j < p.getLength(); j++) {
									Node n = p.item(j);
									String nodeName = n.getNodeName();
									// Whitespace text nodes and empty tags have no first child and
									// are skipped; names match case-insensitively.
									if (n.getFirstChild() != null) {
										if (nodeName.equalsIgnoreCase("id")) {
											user.setId(n.getFirstChild()
													.getNodeValue());
										} else if (nodeName
												.equalsIgnoreCase("name")) {
											user.setName(n.getFirstChild()
													.getNodeValue());
										} else if (nodeName
												.equalsIgnoreCase("isOnline")) {
											// parseBoolean gives true only for "true" in any
											// letter case; any other text, such as "1", gives
											// false.
											user.setOnline(Boolean
													.parseBoolean(n
															.getFirstChild()
															.getNodeValue()));
										} else if (nodeName
												.equalsIgnoreCase("lat")) {
											// parseDouble throws on text that is not a number; the
											// outer catch then ends the parse, so the current user
											// and every user after it are left out.
											user.setLatitude(Double
													.parseDouble(n
															.getFirstChild()
															.getNodeValue()));
										} else if (nodeName
												.equalsIgnoreCase("lon")) {
											user.setLongitude(Double
													.parseDouble(n
															.getFirstChild()
															.getNodeValue()));
										}
									}
								}
								itemList.add(user);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return response;
				}
			};
			ContentValues cv = new ContentValues();
			cv.put("userId", "" + currentUser.getId());
			cv.put("imei", "" + currentUser.getImei());
			// The user's own id, as copied in initUIData.
			cv.put("targetId", targetId);
			cv.put("type", friendType);
			try {
				response = response.handlerResponse(
						"http://app.demo-service.example:80/xy/interface/friend/list", cv);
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

	public void onClick(View v) {
		int id = v.getId();
	}

}
