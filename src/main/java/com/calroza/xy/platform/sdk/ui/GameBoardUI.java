/*
 * Shows a fixed menu of six game categories, each row an icon and a title. Tapping a row opens
 * GameListUI, passing the row index as the "gamelistType" extra. ListAdapter maps each position
 * from 0 to 5 to its own icon and string resource.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class GameBoardUI extends XySdkUI {

	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUIResource() {
		setContentView(R.layout.xy_activity_game);
		list = (ListView) findViewById(R.id.lv_game);
		list.setAdapter(new ListAdapter(this));
		// A cache color hint of 0 is transparent, so the list keeps its real background while
		// scrolling.
		list.setCacheColorHint(0);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				Bundle b = new Bundle();
				// The row index, 0 to 5, is the category code. GameListUI only sends a "classic"
				// type for 0, so the other five rows all run the same untyped query.
				b.putInt("gamelistType", position);
				// This assigns the intent field inherited from XySdkUI, not a local variable.
				intent = new Intent();
				intent.putExtras(b);
				XYPlay.startNewActivity(GameListUI.class, intent);
			}

		});
	}

	@Override
	public void initUIData() {

	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count must match the switch cases in getView. A larger count would produce rows
			// that keep the layout's default icon and title.
			return 6;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row with no parent. A holder is attached to it as a tag.
			View view = mInflater.inflate(R.layout.xy_list_adapter_gameboard,
					null);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.title = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);
			// For example, position 2 gets the friend icon and the friend-game title. Any position
			// outside 0 to 5 is left as inflated.
			switch (position) {
			case 0:
				holder.icon.setImageResource(R.drawable.xy_icon_game_classic);
				holder.title.setText(R.string.xy_item_excellent_game);
				break;
			case 1:
				holder.icon.setImageResource(R.drawable.xy_icon_game_new);
				holder.title.setText(R.string.xy_item_new_game);
				break;
			case 2:
				holder.icon.setImageResource(R.drawable.xy_icon_game_friend);
				holder.title.setText(R.string.xy_item_friend_game);
				break;
			case 3:
				holder.icon.setImageResource(R.drawable.xy_icon_game_favorites);
				holder.title.setText(R.string.xy_item_favorite_of_players);
				break;
			case 4:
				holder.icon.setImageResource(R.drawable.xy_icon_game_other);
				holder.title.setText(R.string.xy_item_developer_other_games);
				break;
			case 5:
				holder.icon.setImageResource(R.drawable.xy_icon_game_random);
				holder.title.setText(R.string.xy_item_random_games);
				break;
			}
			return view;
		}

		class ViewHolder {
			ImageView icon;
			TextView title;
		}

	}

}
