/*
 * Shows a profile board for one target user: a header with face picture, name and last game id,
 * and a fixed three-row list for friends, games and location. The target comes from the launching
 * intent's extras in initUIData, which the base class calls after initUIResource has found the
 * views. Row clicks and the two buttons start other screens or a follow request, each passing the
 * target's id. IsTouch is shared between the adapter, which sets it, and the row click listener,
 * which reads it.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.calroza.xy.platform.sdk.model.Message;
import com.calroza.xy.platform.sdk.model.User;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UserBoardUI extends XySdkUI
{
	private ListView list;
	private TextView tvUserName, tvUserStatus;
	private ImageView ivHead;
	private User targetUser;
	private String userId;
	private Message message;
	/**
	 * Set to true by the adapter when it binds the location row with usable coordinates; until
	 * then a click on that row does nothing.
	 */
	private boolean IsTouch=false;
	private CacheManager cacheManager = new CacheManager();
	/**
	 * Built with the no-argument Handler constructor during field setup, so it runs on the thread
	 * that creates the activity; each cache-load broadcast caught by the base class's UIReceiver
	 * arrives here as one empty message.
	 */
	private Handler cacheHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			cacheManager.onLoadedComplet();
		}
	};

	@Override
	public void initUIResource()
	{
		// Sets mFrame in the base class, which FollowUserTask later covers with its loading
		// overlay.
		super.initUIResource();
		setContentView(R.layout.xy_activity_user_dashboard);
		this.list = (ListView) this.findViewById(android.R.id.list);

		this.ivHead = (ImageView) this.findViewById(R.id.xy_image);

		this.tvUserName = (TextView) this.findViewById(R.id.xy_user_name);
		this.tvUserStatus = (TextView) this.findViewById(R.id.xy_user_status);

		this.findViewById(R.id.xy_send_msg).setOnClickListener(this);
		this.findViewById(R.id.xy_follow).setOnClickListener(this);
	}

	@Override
	public void initUIData()
	{
		super.initUIData();
		Bundle mydata = getIntent().getExtras();
		userId = mydata.getString("userId");

		// without a user id, the target user comes from the 'item' extra
		if(userId == null || "".equals(userId))
		{
		    try{
		        if(mydata.getSerializable("item") instanceof User )
		        {
		            targetUser = (User) mydata.getSerializable("item");
		        }
		        else if(mydata.getSerializable("item") instanceof Message)
		        {
		            targetUser = new User();
		            message = (Message) mydata.getSerializable("item");
		            targetUser.setId(message.getFromId());
		        }
		    }catch(Exception e)
		    {
		        e.printStackTrace();
		        Log.e("\u5bee\u509a\u7236UserBoardUI",e.toString());
		    }
		}
		else
		{
		    // A user id alone gives a target with only that id set, as a Message does.
		    targetUser = new User();
		    targetUser.setId(userId);
		}
		// The adapter and listener read targetUser, so it must be set before the list binds rows.
		list.setAdapter(new Adapter());
		list.setTextFilterEnabled(true);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Reuses the inherited intent field; the key here is targetId, while onClick uses
				// userId for the same id.
				intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("targetId", targetUser.getId());
				intent.putExtras(bundle);
				
				// 获取当前选中的 item
				switch (position)
				{
				//friends
				case 0:
					XYPlay.startNewActivity(SnsMyFriendsUI.class,intent);
					break;
				case 1: //games
					XYPlay.startNewActivity(SnsMyGamesUI.class,intent);
					break;
				case 2:
				    // The map query holds latitude, comma, longitude, then the name in
				    // parentheses, e.g. 31.2,121.5(name).
				    if(IsTouch)
				    {
                        StringBuilder strBuff = new StringBuilder();
                        strBuff.append("http://maps.google.com/maps?q=");
                        strBuff.append(targetUser.getLatitude());
                        strBuff.append(",");
                        strBuff.append(targetUser.getLongitude());
                        strBuff.append("(").append(targetUser.getName())
                                .append(")");
                        // Replaces the intent holding targetId, so the map view gets only the
                        // query URI.
                        intent = new Intent(
                                android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(strBuff.toString()));
                        startActivity(intent);
				    }
					break;
				}
			}
		});
		ImageCacheFileReciver reciver = new ImageCacheFileReciver(ivHead);
		// With no face picture no receiver is registered, and unregisterUIReceiver skips the null
		// receiver on destroy.
		if (!TextUtils.isEmpty(targetUser.getFacePic())) {
			IntentFilter filter = new IntentFilter("com.calroza.xy.platform.NET_CACHE_LOAD_COMPLET");
			filter.addAction("com.calroza.xy.platform.LOCAL_CACHE_LOAD_COMPLET");
			registerUIReceiver(cacheHandler, filter);
			// A non-null bitmap is shown at once; a null one leaves the view unchanged here, and
			// later load broadcasts reach cacheManager.onLoadedComplet() through cacheHandler.
			Bitmap avatar = (Bitmap) cacheManager.getCache(targetUser.getFacePic(), reciver);
			if (avatar != null) {
				ivHead.setImageBitmap(avatar);
			}
		}
		// Besides the face, only the name and last game id are shown, so a target built from a
		// Message or a user id shows the defaults of a new User here.
		tvUserName.setText(targetUser.getName());
		String gameIdStr = XYPlay.getInstance().getContext().getString(R.string.xy_item_payed_gameid);
		tvUserStatus.setText(new StringBuilder(gameIdStr).append(" ").append(targetUser.getLastGameId()).toString());
	}

	/**
	 * Three fixed rows with no backing data: getItem returns null and each row's id is its
	 * position, so positions 0, 1 and 2 must match the cases in the click listener.
	 */
	private final class Adapter extends BaseAdapter
	{
		public int getCount()
		{
			return 3;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates and builds a holder only for a fresh view; recycled views carry their
			// holder in the tag.
			if (convertView == null)
			{
			    convertView = LayoutInflater.from(UserBoardUI.this).inflate(R.layout.xy_list_item_user_dashboard, null);
			    
			    ViewHolder  holder = new ViewHolder();
			    holder.title = (TextView)convertView.findViewById(R.id.xy_text_title);
			    holder.desc = (TextView)convertView.findViewById(R.id.xy_text_desc);
			    holder.icon = (ImageView)convertView.findViewById(R.id.xy_image_icon);
			    convertView.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder)convertView.getTag();
			
			switch (position)
			{
			case 0:
			    holder.title.setText(R.string.xy_item_friends);
			    holder.desc.setText(R.string.xy_label_i_have_no_friends);
                holder.icon.setImageResource(R.drawable.xy_icon_friends);
				break;
			case 1:
			    holder.title.setText(R.string.xy_item_games);
			    holder.desc.setText(R.string.xy_label_i_have_no_played_games);
                holder.icon.setImageResource(R.drawable.xy_icon_games);
				break;
			case 2:	
				// never set, so the last known location is always shown
				boolean online = false;
				// A zero in either coordinate counts as no location, so the row shows the
				// no-location title with an empty description and IsTouch is left as it was.
				if (targetUser.getLatitude() == 0.0d
						|| targetUser.getLongitude() == 0.0d)
				{
					holder.title.setText(R.string.xy_item_no_locate);
					holder.desc.setText("");
				}
				else
				{
				    IsTouch = true;
					XYPlay.getInstance();
					String toLat = String.valueOf(XYPlay.getCurrentUserLatitude());
					XYPlay.getInstance();
					Log.d("xy", "\u93b4\u6220\u6b91\u9367\u612d\u7223\u951b\ufffd" + toLat + "|" + XYPlay.getCurrentUserLongitude());

					holder.title.setText(online ? R.string.xy_item_locate : R.string.xy_item_last_known_location);

					// Distance runs from the coordinates of XYPlay's getMe() user to the target's.
					double distance = getDistanceBetweenPoint(
							XYPlay.getInstance().getMe().getLatitude(),
							XYPlay.getInstance().getMe().getLongitude(),
							targetUser.getLatitude(), targetUser.getLongitude());

					holder.desc.setText(String.format(
							getString(online
									? R.string.xy_label_now_from_me_x_kilometers
									: R.string.xy_label_recently_from_me_x_kilometers),
							distance));
				}
				
				holder.icon.setImageResource(R.drawable.xy_icon_locate);
				break;
			}
			
			if(position==1){
			    convertView.setEnabled(false);
			}
			
			return convertView;
		}

	}
    
	/**
	 * Keeps the row's three views so getView can skip findViewById on recycled rows.
	 */
	private static final class ViewHolder{
	    ImageView icon;
        TextView title;
        TextView desc;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.xy_send_msg:
			intent = new Intent();
			Bundle bundle = new Bundle();
			// Passes the target id under userId, the key this class itself reads in initUIData.
			bundle.putString("userId", targetUser.getId());
			intent.putExtras(bundle);

			XYPlay.startNewActivity(SnsSendMessageUI.class, intent);
			break;

		case R.id.xy_follow:
			// Each click starts a new task, so repeated clicks send repeated follow requests.
			new FollowUserTask().execute();

			break;
		}
	}

	/**
	 * Posts a follow request for the target off the main thread, with a loading overlay on mFrame
	 * from pre-execute to post-execute.
	 */
	private class FollowUserTask extends AsyncTask<Object, Integer, XyResponse>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			LoadingScreenManager.addFrameLayout(mFrame);
		}

		@Override
		protected XyResponse doInBackground(Object... arg0)
		{

			XyResponse mResponse = new XyResponse();

			ContentValues cValues = new ContentValues();
			// Appending an empty string turns each value into text, so a null becomes the text
			// null.
			cValues.put("userId", XYPlay.getInstance().getMe().getId() + "");
			cValues.put("imei", XYPlay.getInstance().getMe().getImei() + "");
			cValues.put("toId", targetUser.getId() + "");

			try
			{
				// On an exception the fresh XyResponse created above is returned, so onPostExecute
				// reads whatever that object holds by default.
				mResponse = mResponse.handlerResponse(
						"http://app.platform.example:80/sdk/interface/friend/follow", cValues);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return mResponse;
		}

		@Override
		protected void onPostExecute(XyResponse result)
		{
			if (result.isResult())
			{
				toast("\u93bf\u5d84\u7d94\u93b4\u612c\u59db");
			} else
			{
				toast(result.getNotice());
			}
			LoadingScreenManager.removeFrameLayout(mFrame);
		}
	}

	/**
	 * Location.distanceBetween writes metres into results[0] and dividing by 1000 gives
	 * kilometres; the US symbols keep the decimal point a dot so parseDouble reads the text in any
	 * default locale, e.g. 12345 m gives 12.345, formatted 12.3.
	 */
	private double getDistanceBetweenPoint(double lat1, double lng1,
			double lat2, double lng2)
	{
		float[] results = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);

		// distance in kilometers, rounded to one decimal
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(df.format(results[0] / 1000));

	}

}
