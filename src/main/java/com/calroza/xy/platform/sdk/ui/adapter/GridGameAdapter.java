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
public class GridGameAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<Game> itemList;

    /**
     * These fields hold only the views of the row built last; each getView call overwrites them.
     */
    private ImageView GameIcon;           //游戏图标
    private TextView  GameName;           //游戏名称

    public GridGameAdapter(Context context, ArrayList<Game> itemList) {
        this.mInflater = LayoutInflater.from(context);
        this.itemList  = itemList;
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

        // Null or empty list returns the passed-in view as is.
        if (null == itemList || itemList.size() <= 0) {
            return convertView;
        }
        convertView = mInflater.inflate(R.layout.xy_gird_adapter_game_girdview, null);
        GameIcon    = (ImageView)convertView.findViewById(R.id.xy_game_icon);           
        GameName    = (TextView) convertView.findViewById(R.id.xy_game_name);

        // Uses GridImageUtil, whose cache is separate from ImageUtil's, so one URL may be
        // downloaded once for each; the icon is fetched off the UI thread and saved on the Game
        // too, null when loading fails.
        ImageUtil.showIcon(itemList.get(position), GameIcon, true);
        GameName.setText(itemList.get(position).getName());
        return convertView;
    }

}
