/*
 * Shows a three-row personal-information menu and opens a different screen for each row. The
 * adapter uses each row's string resource id both as its item id and as its label. onItemClick
 * maps the row position to a target: the settings screen, the level screen, or NewUserUI in its
 * edit mode.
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
import com.calroza.xy.platform.sdk.XYPlay;

/**
 * 个人信息主界面,
 * 包括：
 * 1.信息修改
 * 2.积分系统
 * 3.邮件重置
 *
 */
public class PersonalInformationUI extends XySdkUI implements AdapterView.OnItemClickListener {

    /**
     * onItemClick switches on these same positions, so any reordering here must be mirrored there.
     */
    private static final int[] MENU_LIST = new int[]{
            R.string.xy_item_information_chage,
            R.string.xy_item_my_lv,
            R.string.xy_item_edit_account_retrieval
    };

    private ListView list;
    private Adapter adapter;

    @Override
    public void initUIResource() {
        super.initUIResource();


        setContentView(R.layout.xy_activity_personal_information);

        list = (ListView) this.findViewById(R.id.personal_information_list);

    }

    @Override
    public void initUIData() {
        super.initUIData();


        adapter = new Adapter();
        list.setAdapter(adapter);
        list.setTextFilterEnabled(true);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (position) {
            case 0:// 信息修改
                // intent is the field from XySdkUI. Rows 0 and 1 go through
                // XYPlay.startNewActivity, while row 2 starts NewUserUI directly.
                intent = new Intent();
                XYPlay.startNewActivity(SnsMyUserSettingsUI.class, intent);
                break;
            case 1:
                intent = new Intent();
                XYPlay.startNewActivity(MyLvUI.class, intent);
                break;
            case 2:// 邮件重置
                intent = new Intent(this, NewUserUI.class);
                // Action 4 makes NewUserUI prefill the current email and nickname for editing.
                intent.putExtra("action", 4);
                startActivity(intent);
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
            // Returns the string resource id, which getView casts back to int to set the row
            // label.
            return MENU_LIST[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list supplies one and inflates a new row only otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(PersonalInformationUI.this).inflate(R.layout.xy_list_item_menu_style1, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.xy_text);
            tv.setText((int) getItemId(position));
            return convertView;
        }

    }


}
