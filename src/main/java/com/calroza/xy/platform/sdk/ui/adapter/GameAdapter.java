/*
 * Feeds a list view with one row per Game, showing its icon and name. Each getView call inflates a
 * new row and sets the name at once, while ImageUtil.showIcon fetches the icon in the background
 * through the non-grid cache. The icon therefore appears only after the name, once its download
 * finishes. setItemList swaps the backing list that getCount and getView read.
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
 * 选择游戏列表数据适配
 * 
 * 
 */
public class GameAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Read by position in getView and replaced as a whole by setItemList.
     */
    private ArrayList<Game> itemList;

    public GameAdapter(Context context, ArrayList<Game> itemList) {
        this.mInflater = LayoutInflater.from(context);
        this.itemList = itemList;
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
        return position;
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
        convertView = mInflater.inflate(R.layout.xy_list_adapter_game_list,
                null);
        final ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) convertView
                .findViewById(R.id.iv_game_icon);
        holder.name = (TextView) convertView
                .findViewById(R.id.tv_game_name);
        convertView.setTag(holder);

        // The icon is fetched off the UI thread and shown when the download ends; a failed fetch
        // yields null and an empty icon.
        ImageUtil.showIcon(itemList.get(position), holder.icon, false);
        // Set right away, while the icon may still be loading.
        holder.name.setText(itemList.get(position).getName());
        return convertView;
    }

    /**
     * Keeps the icon and name views of one row, attached to the row as its tag.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
    }

}
