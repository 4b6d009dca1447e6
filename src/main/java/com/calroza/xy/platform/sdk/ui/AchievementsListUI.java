/*
 * Shows the achievements of the game passed in the item extra, one row each with earned time,
 * name, description, points and icon. When that game is the running app itself, the locally kept
 * achievement list is shown. Otherwise AchievementTaskNothread posts the user, game key and
 * version, IMEI and client to the achievement service. It parses each gameAchievement element into
 * an unearned row, appends the rows on the UI thread, and broadcasts a done or failed action. The
 * game's key and version sit in static fields so the request body can read them.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.XyBroadcastSender;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.manager.AchievementManager;
import com.calroza.xy.platform.sdk.model.Game;
import com.calroza.xy.platform.sdk.util.DateFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class AchievementsListUI extends XySdkUI implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private ArrayList<AchievementManager.Achievement> mList;
	private BaseAdapter mAdapter;

	private Game gameItem;
	/**
	 * Any message just redraws the list. initUIData registers it for the refresh-done action,
	 * which onPostExecute broadcasts after a successful fetch.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mAdapter.notifyDataSetChanged();
		}
	};

	private void setAppKey(String appkey)
	{
		Appkey = appkey;
	}

	private void setAppVer(String appver) {
		Appver = appver;
	}

	/**
	 * Static, so the key and version of the most recently opened game are shared by every instance
	 * and exposed through the static getters.
	 */
	private static String Appkey;
	private static String Appver;

	public static String getAppKey() {
		return Appkey;
	}

	public static String getAppVer() {
		return Appver;
	}

	@Override
	public void initUIData() {
		gameItem = (Game) getIntent().getExtras().getSerializable("item");

		setAppKey(gameItem.getAppKey());
		setAppVer(gameItem.getAppVer());
		// A game whose key and version name match the running app uses XYPlay's achievement list
		// as is; any other game starts empty and is filled from the server.
		if (getAppKey().equals(XYPlay.getAppKey()) && getAppVer().equals(XYPlay.getInstance().appVerName)) {
			mList = XYPlay.getAchievementList();
		} else {
			mList = new ArrayList<AchievementManager.Achievement>();
			// Starting the task before the adapter exists works because onPostExecute is posted to
			// the main thread. It cannot run until this method returns and mAdapter is set.
			new AchievementTaskNothread().execute("");
			    
			IntentFilter filter = new IntentFilter("com.calroza.xy.platform.REFRESH_FRIENDS_DONE");
			registerUIReceiver(mHandler, filter);
		}

		mAdapter = new AchievementListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setTextFilterEnabled(true);
	}

	@Override
	public void initUIResource() {
		setContentView(R.layout.xy_activity_achievement_list);

		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		mListView.setAdapter(null);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		XYPlay.isOnline();
	}

	private final class AchievementListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup group) {
			// Each row is inflated once and its child views are cached in an
			// AchievementListItemView tag, so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(AchievementsListUI.this).inflate(
						R.layout.xy_list_item_achievement, null);

				AchievementListItemView itemView = new AchievementListItemView();
				itemView.mAchiveTime = ((TextView) convertView
						.findViewById(R.id.xy_text_achived_at));
				itemView.mName = ((TextView) convertView
						.findViewById(R.id.xy_text_name));
				itemView.mDescription = ((TextView) convertView
						.findViewById(R.id.xy_text_desc));
				itemView.mPoint = ((TextView) convertView
						.findViewById(R.id.xy_text_point));
				itemView.mIcon = ((ImageView) convertView
						.findViewById(R.id.xy_image_icon));
				itemView.mIndicator = ((ImageView) convertView
						.findViewById(R.id.xy_image_indicator));
				convertView.setTag(itemView);

			}

			AchievementListItemView itemView = (AchievementListItemView) convertView
					.getTag();
			AchievementManager.Achievement item = mList.get(position);
			// update views.
			if (item.accomplishTime < 0) {
				// A negative accomplishTime marks an achievement not yet earned, so its time line
				// is hidden. Rows fetched from the server always carry -1 here.
				itemView.mAchiveTime.setVisibility(View.GONE);
			} else {
				itemView.mAchiveTime.setVisibility(View.VISIBLE);
				final CharSequence fmtTimeStr = DateFormatter.getDateString(
						item.accomplishTime, 0);
				String achStr = String.format(getResources().getString(
						R.string.xy_label_achieved_at_time), fmtTimeStr);
				itemView.mAchiveTime.setText(achStr);
			}
			itemView.mName.setText(item.name);
			if (!TextUtils.isEmpty(item.description)) {
				itemView.mDescription.setVisibility(View.VISIBLE);
				itemView.mDescription.setText(item.description);
			} else {
				itemView.mDescription.setVisibility(View.GONE);
			}
			// Concatenating with an empty string turns the int into text, so setText takes the
			// CharSequence overload instead of treating the number as a resource id.
			itemView.mPoint.setText(item.awardPoint + "");

			// set icon.
			if (!TextUtils.isEmpty(item.iconName)) {
				// accomplished ones use the asset icon, others the locked icon.
				if (item.accomplishTime >= 0) {
					final Bitmap bmp;
					try {
						final AssetManager assetManager = getAssets();
						// iconName is a path inside the app's assets. If it cannot be opened, the
						// error is logged and the icon view keeps whatever it showed before.
						final InputStream icon = assetManager.open(item.iconName);
						bmp = BitmapFactory.decodeStream(icon);
						icon.close();
						itemView.mIcon.setImageBitmap(bmp);
					} catch (IOException e) {
						Log.e("\u5bee\u509a\u7236", "item.iconName:" + item.iconName);
						e.printStackTrace();
					}
				} else {
					itemView.mIcon.setImageResource(R.drawable.xy_icon_locked);

				}
			}

			if (!XYPlay.isOnline()) {
				itemView.mIndicator.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	private static final class AchievementListItemView {

		TextView mAchiveTime;
		TextView mName;
		TextView mDescription;
		TextView mPoint;
		ImageView mIcon;
		ImageView mIndicator;
	}

	/**
	 * Writes key as an element holding content, but writes nothing at all for null or empty
	 * content; for example, an empty imei leaves no imei element in the request.
	 */
	private void serializXml(XmlSerializer serializer, String key,
			String content) throws IllegalArgumentException,
			IllegalStateException, IOException {
		if (!TextUtils.isEmpty(content)) {
			serializer.startTag("", key);
			serializer.text(content);
			serializer.endTag("", key);
		}
	}

	/**
	 * Fills the root element of the achievement request and is protected so a subclass can change
	 * what is sent. appKey and appVer come from the static fields set in initUIData.
	 */
	protected void getXmlContent(XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		serializXml(serializer, "userId", XYPlay.getCurrentUserId());
		serializXml(serializer, "appKey", getAppKey());
		serializXml(serializer, "appVer", getAppVer());
		serializXml(serializer, "imei", XYPlay.getImei());
		serializXml(serializer, "client", XYPlay.getInstance().client);
	}

	private class AchievementTaskNothread extends
			AsyncTask<Object, Integer, XyResponse> {
		// Parsed off the UI thread; added to the adapter's list in onPostExecute.
		private final ArrayList<AchievementManager.Achievement> rows = new ArrayList<AchievementManager.Achievement>();

		public AchievementTaskNothread() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected XyResponse doInBackground(Object... params) {
			// An anonymous XyResponse supplies both halves of the exchange: initPostXML builds the
			// request body and parseXML reads the reply. The inherited handlerResponse is what
			// doInBackground calls.
			XyResponse response = new XyResponse() {
				@Override
				protected String initPostXML(ContentValues cv) {
					// Ignores cv, which is null here, and builds a root element from getXmlContent
					// as a UTF-8 standalone document. A serializer failure is rethrown unchecked.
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

				@Override
				public XyResponse parseXML(Document document) {
					XyResponse response = new XyResponse();
					try {
						// Rows are read only when the default handling marks the response
						// successful; otherwise rows stay empty.
						handlerDefaultNode(document, response);

						if (response.isResult()) {
							// 解析achivement
							NodeList tNodeList = document.getElementsByTagName("gameAchievement-list");
							if (tNodeList != null && tNodeList.getLength() > 0) {
								Node listNode = tNodeList.item(0);
								Node tNode = listNode.getAttributes().getNamedItem("size");
								if (tNode != null) {
									// The size value is parsed but not kept. A non-numeric size
									// throws, and the catch below ends parsing with rows still
									// empty.
									Integer.parseInt(tNode.getNodeValue());
								}
								
								NodeList aNodeList = listNode.getChildNodes();
								if(aNodeList != null){
									int listLength = aNodeList.getLength();
									// Child nodes include whitespace text nodes, so only the ones
									// named gameAchievement become rows.
									for(int i=0; i< listLength; i++){
										Node tNode1 = aNodeList.item(i);
										// parse achievement
										if (tNode1.getNodeName().equals("gameAchievement")) {
											AchievementManager.Achievement nAchievement = handleAchievement(tNode1);
											// rows is filled on the background thread and merged
											// into mList only in onPostExecute, so the adapter's
											// list changes on the UI thread alone.
											rows.add(nAchievement);
										}
									}
								}
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return response;
				}

				/**
				 * 未获得的成就。
				 */
				private AchievementManager.Achievement handleAchievement(Node achievementNode) {
					final String TAG_ACHIEVEMENT_ATTR_ID = "id";
					final String TAG_ACHIEVEMENT_ATTR_NAME = "name";
					final String TAG_ACHIEVEMENT_ATTR_DESC = "description";
					final String TAG_ACHIEVEMENT_ATTR_ICON = "icon";
					final String TAG_ACHIEVEMENT_ATTR_AWARD = "award";
					final String TAG_ACHIEVEMENT_ATTR_SECRET = "secret";

					AchievementManager.Achievement result = new AchievementManager()
							.getAchievement();
					Node tNode;
					// achievement id
					tNode = achievementNode.getAttributes().getNamedItem(
							TAG_ACHIEVEMENT_ATTR_ID);
					if (tNode != null) {
						result.achievementId = tNode.getNodeValue();
					}
					// name
					tNode = achievementNode.getAttributes().getNamedItem(
							TAG_ACHIEVEMENT_ATTR_NAME);
					if (tNode != null) {
						result.name = tNode.getNodeValue();
					}
					// description
					tNode = achievementNode.getAttributes().getNamedItem(
							TAG_ACHIEVEMENT_ATTR_DESC);
					if (tNode != null) {
						result.description = tNode.getNodeValue();
					}
					// icon
					tNode = achievementNode.getAttributes().getNamedItem(
							TAG_ACHIEVEMENT_ATTR_ICON);
					if (tNode != null) {
						result.iconName = tNode.getNodeValue();
					}
					// award
					tNode = achievementNode.getAttributes().getNamedItem(
							TAG_ACHIEVEMENT_ATTR_AWARD);
					if (tNode != null) {
						// A non-numeric award throws out of this method, and parseXML's catch
						// stops the loop while keeping the rows already added.
						result.awardPoint = Integer.parseInt(tNode
								.getNodeValue());
					}
					// secret
					tNode = achievementNode.getAttributes().getNamedItem(
							TAG_ACHIEVEMENT_ATTR_SECRET);
					result.isSecret = false;
					if (tNode != null) {
						// Only Y, in either case, marks the achievement secret; any other value or
						// a missing attribute leaves it false.
						if (tNode.getNodeValue().equalsIgnoreCase("Y")) {
							result.isSecret = true;
						}
					}

					// -1 marks the achievement as not earned, so getView hides its time and shows
					// the locked icon.
					result.accomplishTime = -1;

					return result;
				}
			};

			try {
				// Called with null values because initPostXML above does not read them. An
				// exception is printed, and the anonymous response itself is returned.
				response = response.handlerResponse(
						"http://app.gameportal.example/xy/interface/achievement/reqlist",
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(XyResponse result) {
			mList.addAll(rows);
			mAdapter.notifyDataSetChanged();
			if (result.isResult()) {
				// An empty list after a successful request gets a toast rather than a blank page.
				if(mList.size()==0){
					Context ctx = XYPlay.getInstance().getContext();
					XYPlay.getInstance().showToast(ctx.getString(R.string.xy_text_no_achievements),Toast.LENGTH_SHORT);
				}
				// mHandler was registered for this action in initUIData.
				new XyBroadcastSender(getApplicationContext()).broadcastRefreshFriendsDone();
			} else {
				AchievementsListUI.this.toast(result.getNotice());
				new XyBroadcastSender(getApplicationContext()).broadcastRefreshFriendsFailed();
			}
			
			// The overlay on mFrame is removed on both the success and the failure path.
			LoadingScreenManager.removeFrameLayout(mFrame);
		}
	}

}
