/*
 * Offers an update: OK opens the URL from the "urltext" extra with a VIEW intent and closes the
 * screen, and Cancel only closes it.
 */
package com.calroza.xy.platform.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.calroza.xy.platform.sdk.R;

public class UpdateUI extends Activity implements View.OnClickListener {

	private String mUrlText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xy_activity_update);
		Button btn = (Button) this.findViewById(R.id.xy_button_ok);
		btn.setOnClickListener(this);
		Button btn1 = (Button) this.findViewById(R.id.xy_button_cancel);
		btn1.setOnClickListener(this);
		Intent intent = getIntent();
		// Read once here and used only when OK is pressed.
		mUrlText = intent.getStringExtra("urltext");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xy_button_ok:

			Intent downloadIntent = new Intent("android.intent.action.VIEW",
					Uri.parse(mUrlText));
			startActivity(downloadIntent);
			// Finishing right after startActivity removes this prompt from the back stack, so Back
			// does not return to it.
			finish();
			break;
		case R.id.xy_button_cancel:
			finish();
			break;
		}
	}
}
