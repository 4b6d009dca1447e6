/*
 * Shows toasts on the looper it is built with, using the message's bundle. State 0, which is also
 * what a missing state key reads as, toasts the text for the dura duration; other states do
 * nothing.
 */
package com.calroza.xy.platform.sdk.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.calroza.xy.platform.sdk.XYPlay;

/**
 * 回调信息处理Handler。
 *
 */
public class XyHandler extends Handler {

	public XyHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		int state = msg.getData().getInt("state");
		switch (state) {
		case 0:
			Toast.makeText(XYPlay.getInstance().getContext(),
					msg.getData().getCharSequence("text"), msg.getData().getInt("dura")).show();
			break;
		}
	}
    
	
	
}
