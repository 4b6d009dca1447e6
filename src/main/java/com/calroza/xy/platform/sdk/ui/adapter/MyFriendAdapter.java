/*
 * Builds one row per friend in a list, with avatar, name, online state and an achievement count.
 * Each row starts with the default avatar. If the user has a face picture key, CacheManager is
 * asked for it along with an ImageCacheFileReciver bound to the row's icon, and a bitmap returned
 * at once replaces the default. The list is shared by reference through getItemList and
 * setItemList, so changes made by callers show on the next refresh.
 */
package com.calroza.xy.platform.sdk.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.api.ImageCacheFileReciver;
import com.calroza.xy.platform.sdk.manager.CacheManager;
import com.calroza.xy.platform.sdk.model.User;

import java.util.ArrayList;

/**
 * 好友数据适配类
 * 
 * 
 */
public class MyFriendAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<User> itemList;
    /**
     * One instance per adapter, created in the constructor and used for every row's avatar lookup.
     */
    private CacheManager cacheManager;

    /**
     * 构造方法
     * 
     * @param context
     * 
     * @param itemList
     *            好友列表
     */
    public MyFriendAdapter(Context context, ArrayList<User> itemList) {
        this.mInflater = LayoutInflater.from(context);
        this.itemList  = itemList;
        cacheManager   = new CacheManager();
    }
    
    public ArrayList<User> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<User> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        // Every call inflates a new row; the passed-in convertView is replaced, not reused.
        convertView = mInflater.inflate(R.layout.xy_list_adapter_sns_friend,
                                        null);
        final ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) convertView
                                  .findViewById(R.id.img_icon);
        holder.userName = (TextView) convertView
                                     .findViewById(R.id.tv_name);
        holder.userStatus = (TextView) convertView
                                       .findViewById(R.id.tv_status);
        holder.isOnLine = (TextView) convertView
                                     .findViewById(R.id.tv_is_online);
        holder.achievement = (TextView) convertView
                                        .findViewById(R.id.tv_user_achievement);
        convertView.setTag(holder);
        
        final User user = itemList.get(position);
        // Set before the cache lookup so the row has an image even when no bitmap comes back right
        // away.
        holder.icon.setImageResource(R.drawable.xy_default_avatar);
        // Bound to this row's icon view and passed with the cache request for the avatar.
        ImageCacheFileReciver imgCache = new ImageCacheFileReciver(holder.icon);
        // Each row asks for its user's own avatar key; a user without one keeps the default avatar.
        if (!TextUtils.isEmpty(user.getFacePic())) {
            // A non-null result means the image was at hand at once and replaces the default
            // avatar.
            Bitmap hBmp = (Bitmap) cacheManager.getCache(user.getFacePic(), imgCache);
            if (hBmp != null) {
                holder.icon.setImageBitmap(hBmp);
            }
        }
        
        holder.userName.setText(user.getName());
        // The user's online flag picks one of two string resources for the status label.
        if ( user.isOnline() ) {
        	holder.isOnLine.setText(R.string.xy_label_online);
        } else {
        	holder.isOnLine.setText(R.string.xy_label_offline);
        }
     // TODO 添加成就
        holder.achievement.setText("0");

        return convertView;
    }

    /**
     * 好友列表ViewHolder
     *
     */
    class ViewHolder {
        ImageView icon;      
        TextView userName;
        TextView userStatus;
        TextView achievement;
        TextView isOnLine;
    }
    
}
