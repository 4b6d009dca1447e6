/*
 * Shows a three-row settings menu and acts on the tapped row. The inner Adapter draws each row
 * from MENU_LIST, using the string resource id as both the item id and the label. onItemClick maps
 * row positions to actions: rows 0 and 2 open NewUserUI with actions 3 and 5, and row 1 shows a
 * photo-pick dialog from an AvatarManager.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.manager.AvatarManager;

public class SnsMyUserSettingsUI extends XySdkUI implements
		AdapterView.OnItemClickListener {
	/**
	 * The order of entries fixes the positions onItemClick switches on; reordering them changes
	 * which action a row triggers.
	 */
	private static final int[] MENU_LIST = { R.string.xy_item_my_id,
			R.string.xy_item_my_avatar, R.string.xy_item_my_gender };

	private ListView list;
	private Adapter adapter;

	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.xy_activity_sns_user_settings);
		list = (ListView) findViewById(android.R.id.list);
	}

	public void initUIData() {
		super.initUIData();
		adapter = new Adapter();
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		list.setCacheColorHint(0);
		switch (position) {
		case 0:
			Intent intent = new Intent(this, NewUserUI.class);
			intent.putExtra("action", 3);
			startActivity(intent);
			break;
		case 1:
			AvatarManager aManager = new AvatarManager(this, 36, 36);
			aManager.createPickPhotoDialog().show();
			break;
		case 2:
			Intent intent1 = new Intent(this, NewUserUI.class);
			intent1.putExtra("action", 5);
			startActivity(intent1);
			break;
		case 4:
			Intent intent2 = new Intent();
			break;
		}
	}

	private final class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return MENU_LIST.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Returns the string resource id itself, which getView casts back to int to set the
			// label; for example, row 1 yields R.string.xy_item_my_avatar.
			return MENU_LIST[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused rows skip inflation, and the label is set again on every call, so a recycled
			// row shows the text for its new position.
			if (convertView == null) {
				convertView = LayoutInflater.from(SnsMyUserSettingsUI.this)
						.inflate(R.layout.xy_list_item_menu_style1, null);
			}

			TextView tv = (TextView) convertView.findViewById(R.id.xy_text);
			tv.setText((int) getItemId(position));
			return convertView;
		}

	}
}
