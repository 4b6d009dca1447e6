/*
 * Shows the entry screen whose buttons all open NewUserUI: register passes action 1, login passes
 * action 2, and each social-login button passes action 2 plus a weibo_id from 0 to 3. Three of
 * those social buttons are hidden at setup but keep their listeners.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.calroza.xy.platform.sdk.R;

public class WelcomeUI extends XySdkUI
{
	@Override
	public void initUIData()
	{
	}

	@Override
	public void initUIResource()
	{
		// Android requires window features to be requested before setContentView; this override
		// does not call the base initUIResource, so mFrame is set here once the layout is in
		// place.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// no title bar
		setContentView(R.layout.xy_activity_welcome);
		mFrame = (FrameLayout) findViewById(android.R.id.content);

		Button mButton = (Button) findViewById(R.id.xy_button_login);
		mButton.setOnClickListener(this);
		
		mButton = (Button) findViewById(R.id.xy_button_regist);
		mButton.setOnClickListener(this);
		
		mButton = (Button) findViewById(R.id.xy_button_sina);
		mButton.setOnClickListener(this);
		
		mButton = (Button) findViewById(R.id.xy_button_qq);
		mButton.setOnClickListener(this);
		// GONE takes the button out of the layout so it cannot be clicked, yet onClick still has a
		// branch for it.
		mButton.setVisibility(View.GONE);

		mButton = (Button) findViewById(R.id.xy_button_renren);
		mButton.setOnClickListener(this);
		mButton.setVisibility(View.GONE);

		mButton = (Button) findViewById(R.id.xy_button_kaixin);
		mButton.setOnClickListener(this);
		mButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		// Each branch builds its own local Intent rather than using the inherited intent field.
		int id = v.getId();
		if(id == R.id.xy_button_regist)
		{
			Intent intent = new Intent(WelcomeUI.this, NewUserUI.class);
			intent.putExtra("action", 1);
			startActivity(intent);
		}
		else if (id == R.id.xy_button_login)
		{
			Intent intent = new Intent(WelcomeUI.this, NewUserUI.class);
			intent.putExtra("action", 2);
			startActivity(intent);
		}
		else if (id == R.id.xy_button_sina)
		{
			Intent intent = new Intent(WelcomeUI.this, NewUserUI.class);
			intent.putExtra("action", 2);
			intent.putExtra("weibo_id", 0);
			startActivity(intent);
		}
		else if (id == R.id.xy_button_qq)
		{
			Intent intent = new Intent(WelcomeUI.this, NewUserUI.class);
			intent.putExtra("action", 2);
			intent.putExtra("weibo_id", 1);
			startActivity(intent);
		}
		else if (id == R.id.xy_button_renren)
		{
			Intent intent = new Intent(WelcomeUI.this, NewUserUI.class);
			intent.putExtra("action", 2);
			intent.putExtra("weibo_id", 2);
			startActivity(intent);
		}
		else if (id == R.id.xy_button_kaixin)
		{
			Intent intent = new Intent(WelcomeUI.this, NewUserUI.class);
			intent.putExtra("action", 2);
			intent.putExtra("weibo_id", 3);
			startActivity(intent);
		}
	}

}
