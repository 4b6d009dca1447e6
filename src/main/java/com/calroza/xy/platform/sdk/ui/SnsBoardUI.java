/*
 * Social hub screen listing two entries, friends and neighbors, each with an icon, title and hint;
 * tapping one opens its screen. initUIResource creates a CacheManager and registers a receiver so
 * that either cache-load-complete broadcast calls onLoadedComplet, then sets the layout and calls
 * XYPlay's getMe. initUIData binds the list, its adapter and a click listener, and the adapter and
 * listener switch on the same row positions. The receiver is unregistered in onDestroy.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.manager.CacheManager;

public class SnsBoardUI extends XySdkUI implements View.OnClickListener {

    private ListView list;
    private Bundle bundle;
    /**
     * Registered in initUIResource and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver;
    private CacheManager mCacheManager ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void initUIResource() {
    	 // Created before the receiver, which calls it on every cache-complete broadcast.
    	 mCacheManager=new CacheManager();
    	
        IntentFilter filter = new IntentFilter("com.calroza.xy.platform.NET_CACHE_LOAD_COMPLET");
        filter.addAction("com.calroza.xy.platform.LOCAL_CACHE_LOAD_COMPLET");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Network and local completion are handled alike; both only call onLoadedComplet.
                if (action.equals("com.calroza.xy.platform.NET_CACHE_LOAD_COMPLET")
                        || action.equals("com.calroza.xy.platform.LOCAL_CACHE_LOAD_COMPLET")) {
                	mCacheManager.onLoadedComplet();
                }
            }
        };
        registerReceiver(mReceiver, filter);
        setContentView(R.layout.xy_activity_sns);
        XYPlay.getInstance().getMe();
    }

    @Override
    public void initUIData() {
        // mFrame is the field from XySdkUI, set here to the activity's content root.
        mFrame=(FrameLayout)findViewById(android.R.id.content);
        list = (ListView) this.findViewById(R.id.xy_list);
        list.setAdapter(new ListAdapter(this));
        // A zero cache color hint is transparent, so the list does not paint a solid color over
        // its background while scrolling.
        list.setCacheColorHint(0);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Positions match the cases in ListAdapter.getView, where getCount limits the list
                // to positions 0 and 1.
                switch (position) {
                    case 0://我的好友

                        intent = new Intent();
                        // The bundle is new and empty, so putExtras adds no values to the intent.
                        bundle = new Bundle();
                        intent.putExtras(bundle);
                        XYPlay.startNewActivity(SnsMyFriendsUI.class, intent);

                        break;
                    case 1://我的邻居

                        intent = new Intent();
                        bundle = new Bundle();
                        intent.putExtras(bundle);
                        XYPlay.startNewActivity(SnsMyNeighborsUI.class, intent);

                        break;
                    case 2://我的游戏

                        intent = new Intent();
                        XYPlay.startNewActivity(SnsMyGamesUI.class, intent);

                        break;
                    case 3://我的消息

                        intent = new Intent();
                        XYPlay.startNewActivity(SnsMyMessagesUI.class, intent);
                        break;
                    case 4://系统消息

                        intent = new Intent();
                        XYPlay.startNewActivity(SnsMyNoticesUI.class, intent);
                        break;
                    case 5://编辑个人信息

                        intent = new Intent();
                        XYPlay.startNewActivity(SnsMyUserSettingsUI.class, intent);
                        break;
                }
            }
        });
    }


    private class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Fixes the list at two rows, so getView and the click listener only ever see
            // positions 0 and 1.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            // The position serves as both the item and its id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            // Each call inflates a new row and tags it with a new holder, whatever convertView
            // holds.
            view = mInflater.inflate(R.layout.xy_list_adapter_snsboard, null);
            ViewHolder viewholder = new ViewHolder();
            viewholder.icon = (ImageView) view.findViewById(R.id.icon);
            viewholder.title = (TextView) view.findViewById(R.id.title);
            viewholder.desc = (TextView) view.findViewById(R.id.desc);
            view.setTag(viewholder);

            // Position picks the icon, title and hint. The same numbers select the target screen
            // in the click listener set in initUIData.
            switch (position) {
                case 0:
                    viewholder.icon.setImageResource(R.drawable.xy_icon_sns_my_friend);
                    viewholder.title.setText(R.string.xy_item_my_friends);
                    viewholder.desc.setText(R.string.xy_label_my_friends_hint);
                    break;
                case 1:
                    viewholder.icon.setImageResource(R.drawable.xy_icon_sns_my_nobouhood);
                    viewholder.title.setText(R.string.xy_item_my_neighbors);
                    viewholder.desc.setText(R.string.xy_label_my_neighbors_hint);
                    break;
                case 2:
                    viewholder.icon.setImageResource(R.drawable.xy_icon_sns_my_game);
                    viewholder.title.setText(R.string.xy_item_my_games);
                    viewholder.desc.setText(R.string.xy_label_my_games_hint);
                    break;
                case 3:
                    viewholder.icon.setImageResource(R.drawable.xy_icon_sns_my_message);
                    viewholder.title.setText(R.string.xy_item_my_messages);
                    viewholder.desc.setText(R.string.xy_label_my_message_hint);
                    break;
                case 4:
                    viewholder.icon.setImageResource(R.drawable.xy_icon_sns_system_info);
                    viewholder.title.setText(R.string.xy_item_system_notice);
                    viewholder.desc.setText(R.string.xy_label_system_notice_hint);
                    break;
                case 5:
                    viewholder.icon.setImageResource(R.drawable.xy_icon_sns_edit_account);
                    viewholder.title.setText(R.string.xy_item_edit_profile);
                    viewholder.desc.setText(R.string.xy_label_edit_profile_hint);
                    break;
            }

            return view;
        }

        /**
         * Holds the three child views found in getView and is stored as the row's tag.
         */
        class ViewHolder {
            ImageView icon;
            TextView title;
            TextView desc;
        }
    }

}
