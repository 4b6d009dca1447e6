/*
 * Shows messages as rows with an avatar, the sender's nickname, the content and the creation date.
 * Each row first gets the default avatar. CacheManager is then asked for an image under one fixed
 * key, along with an ImageCacheFileReciver on the row's icon, and a bitmap returned at once
 * replaces the default. getItem returns the Message itself, and the list is shared by reference
 * through getItemList and setItemList.
 */
package com.calroza.xy.platform.sdk.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.api.ImageCacheFileReciver;
import com.calroza.xy.platform.sdk.manager.CacheManager;
import com.calroza.xy.platform.sdk.model.Message;

import java.util.ArrayList;

/**
 * 消息列表数据适配
 * 
 * 
 */
public class MyMessageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<Message> itemList;
    /**
     * Created by the field initializer and shared by every row of this adapter.
     */
    private CacheManager cacheManager=new CacheManager();

    public MyMessageAdapter(Context context, ArrayList<Message> itemList) {
        this.mInflater = LayoutInflater.from(context);
        this.itemList  = itemList;
    }

    public ArrayList<Message> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<Message> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {

        // A fresh row is inflated on every call, whatever convertView holds.
        convertView = mInflater.inflate(R.layout.xy_list_adapter_message, null);
        final ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) convertView
                                  .findViewById(R.id.xy_image_icon);
        holder.name = (TextView) convertView
                                 .findViewById(R.id.xy_tv_name);
        holder.content = (TextView) convertView
                                    .findViewById(R.id.xy_tv_content);
        holder.time = (TextView) convertView
                                 .findViewById(R.id.xy_tv_time);
        holder.count = (TextView) convertView
                                  .findViewById(R.id.xy_tv_count);
        convertView.setTag(holder);
        
        final Message msg = itemList.get(position);
        // Default set first so the row keeps an avatar when the cache gives back nothing at once.
        holder.icon.setImageResource(R.drawable.xy_default_avatar);
        ImageCacheFileReciver imgCache = new ImageCacheFileReciver(holder.icon);
	    Bitmap hBmp = null;
        // The key is the same constant for every message, so all rows request one shared image.
        hBmp = (Bitmap) cacheManager.getCache("TmW2uhFQ",imgCache); 
	    // Only a bitmap returned right away replaces the default here.
	    if ( hBmp!=null){
	    	holder.icon.setImageBitmap(hBmp);
	    }     
        // Sender nickname, content and creation date are copied from the message as they are.
        holder.name.setText(msg.getnickName());
        holder.content.setText(msg.getContent());
        holder.time.setText(msg.getCreateDate());

        return convertView;

    }

    /**
     * 消息列表ViewHolder
     *
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView content;
        TextView time;
        /**
         * Looked up into the holder, but getView sets no text on it, so it shows what the layout
         * gives.
         */
        TextView count;
    }
    
}
