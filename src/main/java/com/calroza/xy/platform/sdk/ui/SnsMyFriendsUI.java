/*
 * Shows one user's friend list in two tabs: the FRIEND_TYPE_GZ list and the FRIEND_TYPE_FANS list.
 * A third button opens the user search screen. Whose lists are shown comes from the targetId
 * extra, or from the signed-in user when no extra is given. Each tab click runs ListFriendsTask
 * with its type. The task posts the type to the friend list endpoint and parses the user elements
 * into a new list. On success it hands that list to mHandler in a message, and mHandler makes it
 * the adapter's list; tapping a row opens that user's board.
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
import android.widget.Button;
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

public class SnsMyFriendsUI extends XySdkUI {

	private Button btnMyFriends;
	private Button btnFriendRequst;
	private Button btnFindFrind;
	private ListView list;

	/**
	 * Replaced by each loaded list in mHandler; row clicks index into whichever list was last
	 * shown.
	 */
	private ArrayList<User> itemList = new ArrayList<User>();
	private MyFriendAdapter adapter;

	private String targetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.xy_activity_sns_myfriends);

		btnMyFriends = (Button) findViewById(R.id.btn_my_friend);
		btnMyFriends.setOnClickListener(this);

		btnFriendRequst = (Button) findViewById(R.id.btn_friend_request);
		btnFriendRequst.setOnClickListener(this);

		btnFindFrind = (Button) findViewById(R.id.btn_find_friend);
		btnFindFrind.setOnClickListener(this);

		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// position maps straight into itemList, which matches the adapter because both are
				// set together in mHandler.
				bundle.putSerializable("item", itemList.get(position));
				intent.putExtras(bundle);
				XYPlay.startNewActivity(UserBoardUI.class, intent);
			}
		});
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent i = getIntent();
		// An extra that is present but has no targetId falls back to the signed-in user, the same
		// as having no extras at all.
		if (i.getExtras() != null && i.getExtras().getString("targetId") != null) {
			targetId = i.getExtras().getString("targetId");
		} else {
			targetId = currentUser.getId();
		}
		adapter = new MyFriendAdapter(this, itemList);
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
		btnMyFriends.setSelected(true);
		// The first tab is marked selected and its list is loaded as soon as the screen has its
		// data.
		new ListFriendsTask().execute(XyConstants.FRIEND_TYPE_GZ);
	}

	@Override
	public void onClick(View v) {
		// The selection moves only between the two list tabs and only when the clicked one is not
		// already selected; the find button never changes it.
		if ((v.getId() == R.id.btn_my_friend || v.getId() == R.id.btn_friend_request)
				&& !v.isSelected()) {
			btnMyFriends.setSelected(false);
			btnFriendRequst.setSelected(false);
			v.setSelected(true);
		}

		// The switch runs even when the clicked tab was already selected, so clicking it again
		// reloads that list.
		switch (v.getId()) {
		case R.id.btn_my_friend:
			new ListFriendsTask().execute(XyConstants.FRIEND_TYPE_GZ);
			break;
		case R.id.btn_friend_request:
			new ListFriendsTask().execute(XyConstants.FRIEND_TYPE_FANS);
			break;
		case R.id.btn_find_friend:
			// Assigns the base class's intent field; nothing is put in it, so the search screen
			// opens without extras.
			intent = new Intent();
			XYPlay.startNewActivity(SnsFindFriendsUI.class, intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取已申请和好友列表
	 * 
	 */
	private class ListFriendsTask extends
			AsyncTask<Object, Integer, XyResponse> {
		/**
		 * Replaced by a fresh list when a reply is parsed; otherwise a success shows the current
		 * list again.
		 */
		private ArrayList<User> found = itemList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingScreenManager.addFrameLayout(mFrame);
		}

		@Override
		protected XyResponse doInBackground(Object... params) {
			// Casting to Integer means execute must receive a boxed int, as the FRIEND_TYPE_GZ and
			// FRIEND_TYPE_FANS calls do.
			final int friendType = (Integer) params[0];
			XyResponse response = new XyResponse() {
				@Override
				public XyResponse parseXML(Document document) {
					XyResponse response = new XyResponse();
					try {
						handlerDefaultNode(document, response);
						if (response.isResult()) {
							NodeList nl = document
									.getElementsByTagName("user");
							// A new list per reply keeps switching tabs from mixing the two lists.
							found = new ArrayList<User>();
							for (int i = 0; i < nl.getLength(); i++) {
								User user = new User();
								NodeList properties = nl.item(i)
										.getChildNodes();
								for (int j = 0; j < properties.getLength(); j++) {
									Node property = properties.item(j);
									String propertyName = property
											.getNodeName();

									// lat and lon go through Double.parseDouble, so non-numeric
									// text throws. The catch only prints it, and found keeps the
									// users added before the failure.
									if (property.getFirstChild() != null) {
										if (propertyName
												.equalsIgnoreCase("id"))
											user.setId(property.getFirstChild()
													.getNodeValue());
										else if (propertyName
												.equalsIgnoreCase("name"))
											user.setName(property
													.getFirstChild()
													.getNodeValue());
										else if (propertyName
												.equalsIgnoreCase("isOnline"))
											user.setOnline(Boolean
													.parseBoolean(property
															.getFirstChild()
															.getNodeValue()));
										else if (propertyName
												.equalsIgnoreCase("lat"))
											user.setLatitude(Double
													.parseDouble(property
															.getFirstChild()
															.getNodeValue()));
										else if (propertyName
												.equalsIgnoreCase("lon"))
											user.setLongitude(Double
													.parseDouble(property
															.getFirstChild()
															.getNodeValue()));
									}
								}
								found.add(user);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return response;
				}
			};
			ContentValues cv = new ContentValues();
			cv.put("userId", currentUser.getId() + "");
			cv.put("imei", currentUser.getImei() + "");
			cv.put("targetId", targetId);
			// The type is stored as an integer value, unlike the other parameters, which are sent
			// as strings.
			cv.put("type", friendType);

			// response exists before the try, so a failed request still returns an object and
			// onPostExecute never gets null.
			try {
				response = response.handlerResponse(
						"http://app.sdk-host.example:80/xy/interface/friend/list", cv);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(XyResponse result) {
			if (result.isResult()) {
				// The parsed list travels as the message object, and mHandler casts it back to the
				// list of users.
				mHandler.sendMessage(mHandler.obtainMessage(0, found));
			} else {
				toast(result.getNotice());
			}
			// Removes the loading frame on both outcomes, pairing with onPreExecute.
			LoadingScreenManager.removeFrameLayout(mFrame);
		}
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cast matches the ArrayList of users passed by obtainMessage in onPostExecute.
			itemList = (ArrayList<User>) msg.obj;
			adapter.setItemList(itemList);
			adapter.notifyDataSetChanged();
		}
	};
}
