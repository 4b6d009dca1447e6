/*
 * Base activity for the SDK screens: onCreate reads the screen size and the user from XYPlay's
 * getMe(), then calls initUIResource before initUIData, so subclasses find their views before
 * filling them. A subclass can register one broadcast receiver that forwards each matching
 * broadcast to a Handler, and onDestroy unregisters it and removes any loading overlay from
 * mFrame.
 */
package com.calroza.xy.platform.sdk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.model.CurrentUser;

public abstract class XySdkUI extends Activity implements AndroidDrawableUI,View.OnClickListener
{
	protected final static String TAG = "xy";
	/**
	 * Holds the last receiver registered so onDestroy can unregister it; null means none was
	 * registered.
	 */
	private UIReceiver uiReceiver = null;
	FrameLayout mFrame;
	int screenHeight,screenWidth;
	protected CurrentUser currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WindowManager wManager = getWindowManager();
		Display display = wManager.getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();
		this.currentUser = XYPlay.getInstance().getMe();
		initUIResource();
		initUIData();
	}
	public void initUIResource()
	{
		// Subclasses that call this get the content frame used for loading overlays.
		mFrame = (FrameLayout)findViewById(android.R.id.content);
	}
	public void initUIData()
	{
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterUIReceiver();
		LoadingScreenManager.removeFrameLayout(mFrame);
	}

	protected void registerUIReceiver(Handler handler, IntentFilter filter)
	{
		uiReceiver = new UIReceiver(handler);
		registerReceiver(uiReceiver, filter);
	}

	protected void unregisterUIReceiver()
	{
		if (uiReceiver != null)
		{
			unregisterReceiver(uiReceiver);
		}
	}

	/**
	 * @see Toast#LENGTH_SHORT
	 * @param message
	 */
	public void toast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * log the message
	 * @param msg
	 */
	public void log(String msg){
	    Log.d(XySdkUI.TAG,msg);
	}

    
	public class UIReceiver extends BroadcastReceiver
	{
		private Handler handler;

		public UIReceiver(Handler private_handler)
		{
			super();
			handler = private_handler;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Sends an empty message, so the handler learns only that a matching broadcast
			// arrived, not its action or extras, and runs on the handler's own thread.
			handler.sendMessage(handler.obtainMessage());
		}
	}
    // the activity manager handles the back key first
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent e)
    {
        if (keyCode== KeyEvent.KEYCODE_BACK)
        {
            // A true result consumes the key; otherwise the default back handling runs.
            if(XYPlay.getInstance().getAManager().back())
                return true;
        }
        return  super.onKeyDown(keyCode, e);
        
    }
    /**
     * Shared with subclasses, which replace it with a new Intent before each launch.
     */
    Intent intent = new Intent();
	@Override
	public void onClick(View v) {
	}
}
