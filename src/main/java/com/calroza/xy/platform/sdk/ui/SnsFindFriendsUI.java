/*
 * Searches users by keyword one page at a time and lists the hits; tapping a row opens that user's
 * board. The search button resets to page 1 and starts FindFriendsTask, and selecting the first or
 * last row moves the page back or forward and searches again. The task sends the key, the page,
 * and the current user's id and imei, then reads the user elements and the total page count from
 * the reply into found. On success it stores found in foundList and sends the refresh-done
 * broadcast. mHandler is registered for that broadcast and moves foundList into itemList and the
 * adapter.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.XyBroadcastSender;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.model.CurrentUser;
import com.calroza.xy.platform.sdk.model.User;
import com.calroza.xy.platform.sdk.ui.adapter.MyFriendAdapter;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SnsFindFriendsUI extends XySdkUI {

	/**
	 * The adapter and the row click both read this list; mHandler replaces it with each new result
	 * instead of filling it.
	 */
	private ArrayList<User> itemList = new ArrayList<User>();
	private ArrayList<User> foundList = itemList; // the last search's users, shown by mHandler
	private MyFriendAdapter adapter;
	private ListView list;
	private EditText etSearch; // 查找关键字
	private Button btnSearch;

	private CurrentUser user; // 当前登陆用户

	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.xy_activity_sns_search_user);
		etSearch = (EditText) findViewById(R.id.xy_edit_search);
		btnSearch = (Button) findViewById(R.id.xy_btn_search);
		btnSearch.setOnClickListener(this);

		list = (ListView) findViewById(android.R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The row position indexes itemList directly, so it relies on itemList being the
				// list that mHandler last gave the adapter.
				bundle.putSerializable("item", itemList.get(position));
				intent.putExtras(bundle);
				XYPlay.startNewActivity(UserBoardUI.class, intent);
			}
		});
		list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the first and last rows change the page. With pageNo 2 and pages 3, the
				// last row gives 3, and selecting it again still gives 3 because 4 exceeds pages.
				// The first row from 2 gives 1, and the floor keeps it at 1.
				int pagenumber = GetpageNo();
				if (position == parent.getCount() - 1) {

					if ((pagenumber + 1) > Getpages()) {
						pagenumber = Getpages();
					} else {
						pagenumber = pagenumber + 1;
					}
					SetpageNo(pagenumber);

				} else if (position == 0) {

					if ((pagenumber - 1) <= 1) {

						pagenumber = 1;

					} else {

						pagenumber = pagenumber - 1;
					}

					SetpageNo(pagenumber);
				}
				// The search runs again for any selected row, even when the page did not change.
				new FindFriendsTask().execute("");

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	public void SetpageNo(int pagenumber) {
		pageNo = pagenumber;
	}

	public int GetpageNo() {

		return pageNo;

	}

	public void Setpages(int pages) {
		this.pages = pages;
	}

	public int Getpages() {

		return pages;

	}

	/**
	 * pageNo starts at 1 and goes out as the pageNo parameter. pages is set only from totalPageNo
	 * in a successful reply and caps forward paging.
	 */
	private int pageNo = 1;
	private int pages = 0;

	@Override
	public void initUIData() {
		super.initUIData();
		user = XYPlay.getInstance().getMe();
		IntentFilter filter = new IntentFilter(
				"com.calroza.xy.platform.REFRESH_FRIENDS_DONE");
		// This registration ties mHandler to the refresh-done broadcast, which is what puts a
		// finished search on screen.
		registerUIReceiver(mHandler, filter);
		adapter = new MyFriendAdapter(this, itemList);
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xy_btn_search:
			// Each new search starts from page 1, so the page reached under an earlier key is not
			// reused.
			SetpageNo(1);
			new FindFriendsTask().execute("");
			break;
		}
	}

	/**
	 * 查找用户
	 * 
	 */
	private class FindFriendsTask extends
			AsyncTask<Object, Integer, XyResponse> {
		/**
		 * found starts as the current itemList, so if parsing never replaces it, a successful
		 * reply shows the old rows again.
		 */
		private ArrayList<User> found = itemList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingScreenManager.addFrameLayout(mFrame);
		}

		@Override
		protected XyResponse doInBackground(Object... params) {
			XyResponse response = new XyResponse() {
				@Override
				public XyResponse parseXML(Document document) {
					XyResponse response = new XyResponse();
					try {
						handlerDefaultNode(document, response);

						if (response.isResult()) {
							NodeList nl = document
									.getElementsByTagName("user");

							// Reads the text of the first totalPageNo element. If the element is
							// missing or its text is not numeric, an exception is thrown and the
							// catch below only prints it. In that case found keeps its old value,
							// because Setpages and the new list come after this read.
							String resultStr = document
									.getElementsByTagName("totalPageNo").item(0)
									.getChildNodes().item(0).getNodeValue();
							int pagescount = Integer.parseInt(resultStr);
							Setpages(pagescount);
							// A fresh list per reply keeps the new page's users from being
							// appended to the rows already shown.
							found = new ArrayList<User>();

							for (int i = 0; i < nl.getLength(); i++) {

								User user = new User();

								NodeList properties = nl.item(i)
										.getChildNodes();

								for (int j = 0; j < properties.getLength(); j++) {

									Node property = properties.item(j);
									String propertyName = property
											.getNodeName();

									// Properties without a child text node are skipped, and other
									// tag names are ignored, so a user can keep its default id,
									// name or online flag.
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
			// Appending "" turns each value into text, so a null id or imei is sent as the string
			// null.
			cv.put("userId", user.getId() + "");
			cv.put("imei", user.getImei() + "");
			cv.put("key", etSearch.getText().toString());
			cv.put("pageNo", GetpageNo() + "");
			// response is created before the try, so if handlerResponse throws, that first
			// instance is still returned and onPostExecute never receives null.
			try {
				response = response
						.handlerResponse("http://app.sdk-host.example:80/xy/interface/friend/query", cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(XyResponse result) {
			if (result.isResult()) {
				// foundList is set before the broadcast goes out, so mHandler has the new rows
				// ready when the broadcast reaches it.
				foundList = found;
				new XyBroadcastSender(getApplicationContext())
						.broadcastRefreshFriendsDone();
			} else {
				toast(result.getNotice());
				new XyBroadcastSender(getApplicationContext())
						.broadcastRefreshFriendsFailed();
			}
			// Removes the loading frame added in onPreExecute, on success and on failure alike.
			LoadingScreenManager.removeFrameLayout(mFrame);
		}
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The list is shared, not copied, so the row click and the adapter always index the
			// same list.
			itemList = foundList;
			adapter.setItemList(itemList);
			adapter.notifyDataSetChanged();
		}
	};
}
