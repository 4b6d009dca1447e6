/*
 * Supplies a list view with one row per Discussion, showing its time, author, star rating and
 * content text. The list is held by reference, and setItemList swaps in a new one that getCount
 * and getView then read by position, so the caller must have the list view refresh after a swap or
 * an edit. Each call to getView inflates a fresh row, looks up its views into a holder, tags the
 * row with it and fills it from the item at that position.
 */
package com.calroza.xy.platform.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.model.Discussion;
import com.calroza.xy.platform.sdk.ui.DiscussTextView;

import java.util.ArrayList;

/**
 * 讨论列表数据适配
 */
public class DiscussionAdapter extends BaseAdapter {

    /**
     * Built once from the context given to the constructor and used to create every row.
     */
    private LayoutInflater mInflater;
    private ArrayList<Discussion> itemList;

    public DiscussionAdapter(Context context, ArrayList<Discussion> itemList) {
        this.mInflater = LayoutInflater.from(context);
        this.itemList = itemList;
    }

    public void setItemList(ArrayList<Discussion> itemList) {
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

    	// With a null or empty list the row passed in is handed back unchanged, which may be null.
    	if (null == itemList || itemList.size() <= 0) {
            return convertView;
        }
        convertView = mInflater.inflate(R.layout.xy_list_adapter_discussion,
                null);
        final ViewHolder holder = new ViewHolder();
        holder.content = (DiscussTextView) convertView
                .findViewById(R.id.dtv_discuss_content);
        holder.time = (TextView) convertView
                .findViewById(R.id.tv_discuss_time);
        holder.author = (TextView) convertView
                .findViewById(R.id.tv_discuss_author);
        holder.rating = (RatingBar) convertView
                .findViewById(R.id.rb_discuss_rating);
        convertView.setTag(holder);

        holder.time.setText(itemList.get(position).getTime());
        holder.author.setText(itemList.get(position).getAuthor());
	    // The star value goes through Float.valueOf before setting the bar, so half stars show as
	    // partly filled.
	    holder.rating.setRating(Float.valueOf(itemList.get(position).getStar()));
        holder.content.setText(itemList.get(position).getContent());
        // Called after setText so the custom view works on the content just assigned.
        holder.content.initContent();

        return convertView;
    }

    /**
     * Keeps the looked-up views of one row; it is attached to the row as its tag.
     */
    class ViewHolder {
        RatingBar rating;
        TextView author;
        TextView time;
        DiscussTextView content;
    }


}
