/*
 * Shows a paged list of the users who accomplished one achievement, under "all" and "friends"
 * tabs. The achievement and its title come from the launching Intent. GetAccomplisherTask runs on
 * its own thread. It posts an XML body built from the current tab and the count of rows held,
 * parses the returned user list and appends it on the UI thread. The list always ends in one
 * footer row that offers the next page or reports nothing left. A tab change or a login broadcast
 * clears the rows and installs a new adapter; other broadcasts finish cache loads and remove the
 * loading overlay.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.XyConstants;
import com.calroza.xy.platform.sdk.api.ImageCacheFileReciver;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.manager.CacheManager;
import com.calroza.xy.platform.sdk.model.AchievementAccomplisher;
import com.calroza.xy.platform.sdk.util.DateFormatter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class AchievementsUI extends XySdkUI implements AdapterView.OnItemClickListener {
	/**
	 * Registered in initUIData and unregistered in onDestroy; the two calls must stay paired.
	 */
	private BroadcastReceiver mReceiver;
	/**
	 * Rows fetched so far; its size doubles as the "start" offset of the next request, so a
	 * refreshed list asks from 0 and a footer tap continues after the last row.
	 */
	private ArrayList<AchievementAccomplisher> mList;
	private String mAchievementId;
	private FrameLayout mFrame;
	/**
	 * Also indexes mBtnPos, so on this screen it only ever holds 0 or 1.
	 */
	private int mAreaFliterSet;
	/**
	 * Index matches the filter value: 0 is the all tab, 1 the friends tab.
	 */
	private Button[] mBtnPos;
	private CacheManager mCacheManager;
	private String appkey;
	private String appver;
	/**
	 * Replaced on every refresh, so its identity tells a finishing task whether its rows still
	 * belong to the shown list.
	 */
	private BaseAdapter mAdapter;
	/**
	 * Total row count the server reports in the user-list "full" attribute; compared with
	 * mList.size() to decide whether the footer offers more.
	 */
	private int mListFullCount;
	private ListView mListView;
	
	@Override
	public void initUIResource() {
		setContentView(R.layout.xy_activity_achievement_accomplishers);
		
		// Frame handed to LoadingScreenManager when the loading state is shown and removed.
		mFrame = (FrameLayout) findViewById(android.R.id.content);
		
		mBtnPos = new Button[2];
		mBtnPos[1] = (Button) findViewById(R.id.xy_tab_friend);
		mBtnPos[1].setOnClickListener(this);
		mBtnPos[0] = (Button) findViewById(R.id.xy_tab_all);
		mBtnPos[0].setOnClickListener(this);
		
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initUIData() {
		mCacheManager = new CacheManager();
		
		// area filter: 0 = all, 1 = friends, 2 = nearby
		mAreaFliterSet = 0;
		mBtnPos[1].setSelected(false);
		mBtnPos[0].setSelected(true);
		
		mList = new ArrayList<AchievementAccomplisher>();
		
		Intent intent = getIntent();
		
		mAchievementId = intent.getStringExtra("achievement_id");
		this.appkey = intent.getStringExtra("appKey");
		this.appver = intent.getStringExtra("appVer");
		setTitle(intent.getStringExtra("achievement_name"));

		IntentFilter filter = new IntentFilter("com.calroza.xy.platform.NET_CACHE_LOAD_COMPLET");
		filter.addAction("com.calroza.xy.platform.LOCAL_CACHE_LOAD_COMPLET");
		filter.addAction("com.calroza.xy.platform.LOGGED_IN");
		filter.addAction("com.calroza.xy.platform.LOGIN_FAILED");
		filter.addAction("com.calroza.xy.platform.AFTER_REQUEST_ACCOMPLISHER");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("com.calroza.xy.platform.NET_CACHE_LOAD_COMPLET")
						|| action.equals("com.calroza.xy.platform.LOCAL_CACHE_LOAD_COMPLET")) {
					mCacheManager.onLoadedComplet();
				} else if (action.equals("com.calroza.xy.platform.AFTER_REQUEST_ACCOMPLISHER")) {
					
					if(mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					// Ends the loading state begun by onPostCreate, a tab change or a footer tap.
					LoadingScreenManager.removeFrameLayout(mFrame);
					
				} else if (action.equals("com.calroza.xy.platform.LOGGED_IN")) {
					
					// Starts over from row 0 with a new adapter, so a reply still in flight for
					// the old list is dropped.
					requestAccomplisherList();
					
				} else if (action.equals("com.calroza.xy.platform.LOGIN_FAILED")) {
				}
			}
		};
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// Stays until the AFTER_REQUEST_ACCOMPLISHER broadcast arrives.
		LoadingScreenManager.addFrameLayout(mFrame);
		
		requestAccomplisherList();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		
		LoadingScreenManager.removeFrameLayout(mFrame);
		
		super.onDestroy();
	}

	private void requestAccomplisherList() {
		// Clearing resets the start offset sent with the request to 0.
		if(mList != null) {
			mList.clear();
		} else {
			mList = new ArrayList<AchievementAccomplisher>();
		}
		// A new adapter object, rather than notifying the old one, is what marks tasks started for
		// the previous list as stale.
		mAdapter = new AccomplisherListAdapter();
		mListView.setAdapter(mAdapter);
		new GetAccomplisherTask().start();
	}

	/**
	 * Carries the same fields as getXmlContent as ContentValues: start is the number of rows held,
	 * and longitude and latitude are added only for filter 2.
	 */
	protected ContentValues getAsyncTaskContentValues() {
		ContentValues result = new ContentValues();

		result.put("userId", XYPlay.getCurrentUserId());
		if (!TextUtils.isEmpty(XYPlay.getImei())) {
			result.put("imei", XYPlay.getImei());
		}
		result.put("achievementId", mAchievementId);
		result.put("near", mAreaFliterSet);
		result.put("start", mList.size());
		if(mAreaFliterSet == 2) {
			result.put("longitude", XYPlay.getCurrentUserLongitude());
			result.put("latitude", XYPlay.getCurrentUserLatitude());
		}
		result.put("version", 0);
		return result;
	}

	// view types: 4 = accomplisher row, 5 = more to load, 6 = list end
	protected int getListViewType(int position) {
		// With 20 rows held and a total of 35, positions 0 to 19 give 4 and position 20 gives 5;
		// with 35 of 35 it gives 6; with no rows and a total of 0, position 0 gives 6.
		return position < mList.size() ? 4 : mList
				.size() >= mListFullCount ? 6
				: 5;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// The "load the next" footer fetches the next page from the rows already held.
		if (getListViewType(position) == 5) {
			LoadingScreenManager.addFrameLayout(mFrame);
			new GetAccomplisherTask().start();
		}
	}

	public void onClick(View v) {
		// Tabs do nothing until a user is logged in.
		if(!XYPlay.isLogged()) {
			return;
		}
		
		int id = v.getId();
		boolean isNeedRefresh = false;
		switch (id) {
		case R.id.xy_tab_friend:
			isNeedRefresh = setAreaClickState(1);
			break;
		case R.id.xy_tab_all:
			isNeedRefresh = setAreaClickState(0);
			break;
		}
		// Tapping the already selected tab returns false and triggers no reload.
		if(isNeedRefresh) {
			LoadingScreenManager.addFrameLayout(mFrame);
			
			requestAccomplisherList();
		}
	}
	
	/**
	 * Returns true only when the filter changes; area must be 0 or 1 because both it and the old
	 * value index mBtnPos.
	 */
	private boolean setAreaClickState(int area) {
		boolean changed = false;
		if(mAreaFliterSet != area) {
			mBtnPos[mAreaFliterSet].setSelected(false);
			mAreaFliterSet = area;
			mBtnPos[mAreaFliterSet].setSelected(true);
			changed = true;
		}
		return changed;
	}

	private final class AccomplisherListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra row always follows the data, so even an empty list shows the footer.
			return mList.size() + 1; // the end view
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private View getAccomplisherView(View convertView,
				AchievementAccomplisher accomplisher) {
			// A recycled view is reused only if its holder marks it as a data row; a footer view
			// is replaced by a freshly inflated row.
			if (convertView == null
					|| ((AccomplisherView) convertView.getTag()).mViewType != 4) {
				convertView = LayoutInflater.from(AchievementsUI.this).inflate(
						R.layout.xy_list_item_accomplisher, null);
				AccomplisherView itemView = new AccomplisherView();
				itemView.mViewType = 4;
				itemView.mTextName = (TextView) convertView
						.findViewById(R.id.xy_text_name);
				itemView.mTextAchived = (TextView) convertView
						.findViewById(R.id.xy_text_achvied);
				itemView.mTextPoint = (TextView) convertView
						.findViewById(R.id.xy_text_point);
				itemView.mTextOnline = (TextView) convertView
						.findViewById(R.id.xy_text_online);
				itemView.mAvatar = (ImageView) convertView
						.findViewById(R.id.xy_image_avatar);
				convertView.setTag(itemView);
			}
			AccomplisherView itemView = (AccomplisherView) convertView
					.getTag();
			// Shows the "me" label for the current user and the raw user id for everyone else.
			if (accomplisher.getUserId().equals(XYPlay.getCurrentUserId())) {
				itemView.mTextName.setText(R.string.xy_label_me);
			} else {
				itemView.mTextName.setText(accomplisher.getUserId());
			}
			
			CharSequence fmtTimeStr = com.calroza.xy.platform.sdk.util.DateFormatter.getDateString(
					accomplisher.getAccomplishTime(),
					0);
			String achStr = String.format(getResources().getString(R.string.xy_label_achieved_at_time), fmtTimeStr);
			
			itemView.mTextAchived
			.setText(achStr);
			// Every field is reset on each bind so a recycled row never keeps a previous user's
			// values.
			itemView.mTextOnline.setVisibility(View.GONE);
			itemView.mTextPoint.setText("");
			// The default avatar goes in first; the cache lookup gets a receiver bound to this
			// row's ImageView, and a bitmap it returns at once replaces the default.
			itemView.mAvatar.setImageResource(R.drawable.xy_default_avatar);
			if (!TextUtils.isEmpty(accomplisher.getHeadImg())) {
				ImageCacheFileReciver imgCache = new ImageCacheFileReciver(itemView.mAvatar);
				Bitmap hBmp = (Bitmap) mCacheManager.getCache(accomplisher.getHeadImg(),
						imgCache);
				if (hBmp != null) {
					itemView.mAvatar.setImageBitmap(hBmp);
				}
			}
			return convertView;
		}

		private View getEndView(View convertView) {
			// Both footer kinds (5 and 6) use holder type 6, so one recycled footer serves either.
			if (convertView == null
					|| ((AccomplisherView) convertView.getTag()).mViewType != 6) {
				convertView = LayoutInflater.from(AchievementsUI.this).inflate(
						R.layout.xy_list_item_load_hint, null);
				AccomplisherView itemView = new AccomplisherView();
				itemView.mViewType = 6;
				itemView.mTextName = (TextView) convertView
						.findViewById(R.id.xy_hint_text);
				itemView.mTextAchived = (TextView) convertView
						.findViewById(R.id.xy_count_text);
				convertView.setTag(itemView);
			}
			AccomplisherView itemView = (AccomplisherView) convertView.getTag();
			String textHint;
			// With 20 of 35 rows held, 15 remain and the hint offers 15, or XY_LIST_MAX_LENGTH if
			// that is smaller.
			if (mList.size() < mListFullCount) {
				int next = mListFullCount - mList.size();
				if (next > XyConstants.XY_LIST_MAX_LENGTH) {
					next = XyConstants.XY_LIST_MAX_LENGTH;
				}
				textHint = String
						.format(getString(R.string.xy_label_load_next_x_more),
								next);
			} else {
				textHint = getString(R.string.xy_label_no_more_to_load);
			}
			itemView.mTextName.setText(textHint);
			// The second line always shows held rows against the total, for example 20 of 35.
			textHint = String.format(
					getString(R.string.xy_label_showing_x_of_y), mList.size(),
					mListFullCount);
			itemView.mTextAchived.setText(textHint);

			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			switch (getListViewType(position)) {
			case 4:
				v = getAccomplisherView(convertView, mList.get(position));
				break;
			case 5:
			case 6:
				v = getEndView(convertView);
				break;
			// getListViewType only returns 4, 5 or 6, so this branch is reached only if that
			// changes.
			default:
				throw new IllegalArgumentException(
						"score list unknown tag");
			}
			return v;
		}

		/**
		 * View holder kept in each row's tag; footers reuse mTextName for the hint and
		 * mTextAchived for the count and leave the other fields null.
		 */
		private class AccomplisherView {
			int mViewType;
			TextView mTextName;
			TextView mTextAchived;
			TextView mTextPoint;
			TextView mTextOnline;
			ImageView mAvatar;
		}
	}

	public class GetAccomplisherTask extends Thread {
		// The rows and total are parsed here and put into the list on the UI thread, only if the
		// list this request was made for is still shown (a tab tap or login starts a new one).
		private final BaseAdapter adapter = mAdapter;
		private final ArrayList<AchievementAccomplisher> rows = new ArrayList<AchievementAccomplisher>();
		/**
		 * Starts from the current total, so a reply without a "full" attribute leaves the total
		 * unchanged.
		 */
		private int full = mListFullCount;

		@Override
		public void run() {
			new XyResponse() {

				// reqValue is not read; the body comes from getXmlContent, which reads the
				// activity's fields from this worker thread.
				protected String initPostXML(ContentValues reqValue) {
					XmlSerializer serializer = Xml.newSerializer();
					StringWriter writer = new StringWriter();
					try {
						serializer.setOutput(writer);
						serializer.startDocument("UTF-8", true);
						serializer.startTag("", "root");
						getXmlContent(serializer);
						serializer.endTag("", "root");
						serializer.endDocument();
						return writer.toString();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}

				public XyResponse parseXML(Document document) {
					XyResponse response = new XyResponse();
					try {
						handlerDefaultNode(document, response);
						// Rows are read only when handlerDefaultNode marks the response as
						// successful, and only from the first user-list element.
						if (response.isResult()) {
							NodeList tNodeList = document.getElementsByTagName("user-list");
							if (tNodeList != null && tNodeList.getLength() > 0) {
								Node listNode = tNodeList.item(0);
								
								Node tNode;
								// full
								tNode = listNode.getAttributes().getNamedItem("full");
								listNode.getAttributes().getNamedItem("size");
								if (tNode != null) {
									// A non-numeric value throws NumberFormatException, which the
									// outer catch logs, leaving full at its previous value and
									// rows empty.
									full = Integer.parseInt(tNode.getNodeValue());
								}
								
								NodeList aNodeList = listNode.getChildNodes();
								if (aNodeList != null) {
									for (int i = 0, count = aNodeList.getLength(); i < count; i++) {
										tNode = aNodeList.item(i);
										// Only children named "user" are parsed; text and other
										// nodes between them are skipped.
										if (tNode.getNodeName().equals(
												"user")) {
											AchievementAccomplisher nAccomplisher = handleAccomplisher(tNode);
											rows.add(nAccomplisher);
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// The response is still returned after logging; users parsed before the
						// failure stay in rows and are still appended.
						e.printStackTrace();
						Log.e("e.printStackTrace", "e.printStackTrace():"
								+ e.toString());
					}
					return response;
				}

				// Missing attributes leave the model's defaults; a malformed time, longitude or
				// latitude throws to parseXML's catch, which ends the loop with earlier users
				// kept.
				private AchievementAccomplisher handleAccomplisher(Node aNode) {
					AchievementAccomplisher result = new AchievementAccomplisher();

					Node tNode;
					// username
					tNode = aNode.getAttributes().getNamedItem("name");
					if (tNode != null) {
						result.setUserName(tNode.getNodeValue());
					}

					// useid
					tNode = aNode.getAttributes().getNamedItem("id");
					if (tNode != null) {
						result.setUserId(tNode.getNodeValue());
					}

					// acctime
					tNode = aNode.getAttributes().getNamedItem("time");
					if (tNode != null) {
						long time = Long.parseLong(tNode.getNodeValue());
						result.setAccomplishTime(time);
					}

					// headimage url
					tNode = aNode.getAttributes().getNamedItem("face");
					if (tNode != null) {
						result.setHeadImg(tNode.getNodeValue());
					}

					// longitude
					tNode = aNode.getAttributes().getNamedItem("longitude");
					if (tNode != null) {
						double longitude = Double.parseDouble(tNode
								.getNodeValue());
						result.setLongitude(longitude);
					}

					// latitude
					tNode = aNode.getAttributes().getNamedItem("latitude");
					if (tNode != null) {
						double latitude = Double.parseDouble(tNode
								.getNodeValue());
						result.setLatitude(latitude);
					}

					return result;
				}

			}.handlerResponse(
					"https://app.gameservice.example/xy/interface/achievement/requser", null);
			// mList and the adapter are changed only on the UI thread, never from this worker.
			runOnUiThread(new Runnable() {
				public void run() {
					if (adapter == mAdapter) {
						mListFullCount = full;
						mList.addAll(rows);
						mAdapter.notifyDataSetChanged();
					}
				}
			});

			// Sent whether the request succeeded or its rows end up discarded.
			sendOverMessage();
		}
		
		private void sendOverMessage() {
			XYPlay.getBroadcastSender().broadcastRequstAccomplisherOver();
		}
	}

	private void serializXml(XmlSerializer serializer, 
			String key, String content) throws IllegalArgumentException, IllegalStateException, IOException {
		// Empty or null content omits the element entirely instead of writing an empty tag, so an
		// absent appKey or appVer is simply left out.
		if(!TextUtils.isEmpty(content)) {
			serializer.startTag("", key);
			serializer.text(content);
			serializer.endTag("", key);
		}
	}

	protected void getXmlContent(XmlSerializer serializer) 
			throws IllegalArgumentException, IllegalStateException, IOException {
		serializXml(serializer, "userId", XYPlay.getCurrentUserId());
		serializXml(serializer, "appKey", appkey);
		serializXml(serializer, "appVer", appver);
		if (!TextUtils.isEmpty(XYPlay.getImei())) {
			serializXml(serializer, "imei", XYPlay.getImei());
		}
		serializXml(serializer, "achievementId", mAchievementId);
		serializXml(serializer, "near", mAreaFliterSet+"");
		// Read when the body is built: 0 right after a refresh, the held row count after a footer
		// tap.
		serializXml(serializer, "start", mList.size()+"");
		if(mAreaFliterSet == 2) {
			serializXml(serializer, "longitude", XYPlay.getCurrentUserLongitude() + "");
			serializXml(serializer, "latitude", XYPlay.getCurrentUserLatitude() + "");
		}
		serializXml(serializer, "version", 0+"");
		serializXml(serializer, "client", XYPlay.getInstance().client);
	}
}
