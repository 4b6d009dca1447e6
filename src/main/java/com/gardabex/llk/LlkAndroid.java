/*
 * Android activity that starts the game: it hands the libgdx backend a new Llk holding this
 * activity, then registers for push messages.
 */
package com.gardabex.llk;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.ralrorix.ad.PushAdsManager;

public class LlkAndroid extends AndroidApplication {
	@Override
    public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(new Llk(this),false);
		 //广告
		PushAdsManager.getInstance().receivePushMessage(this, false);
	}
}
