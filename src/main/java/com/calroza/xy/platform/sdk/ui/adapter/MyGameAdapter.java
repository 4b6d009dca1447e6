/*
 * Lists games by name, one row per Game, in rows inflated fresh on each getView call. The row's
 * icon view is looked up and kept in the holder, while only the name is filled in. getItem returns
 * the Game at the position, and the backing list is shared by reference through getItemList and
 * setItemList.
 */
package com.calroza.xy.platform.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.model.Game;

import java.util.ArrayList;

/**
 * 游戏列表数据适配
 * 
 * 
 */
public class MyGameAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Read by position in getCount, getItem and getView; swapped as a whole by setItemList.
     */
    private ArrayList<Game> itemList;

    public MyGameAdapter(Context context, ArrayList<Game> itemList) {
        this.mInflater = LayoutInflater.from(context);
        this.itemList  = itemList;
    }

    public ArrayList<Game> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<Game> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the model object itself, so callers such as click handlers get the Game
        // directly.
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        // A null or empty list returns the passed-in row unchanged.
        if (null == itemList || itemList.size() <= 0) {
            return convertView;
        }
        convertView = mInflater.inflate(R.layout.xy_list_adapter_sns_game,
                                        null);
        final ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) convertView
                                  .findViewById(R.id.xy_img_icon);
        holder.name = (TextView) convertView
                                 .findViewById(R.id.xy_tv_name);
        convertView.setTag(holder);

        // The name is read from the Game at this position.
        holder.name.setText(itemList.get(position).getName());

        return convertView;
    }

    /**
     * 游戏列表ViewHolder
     *
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
