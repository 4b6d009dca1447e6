package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.api.core.XyResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * What the social and account page tests add: other devices' users on the stand-in (they post
 * as the SDK does), a device location, HomeUI's social tab and tapping a list row.
 */
public abstract class SnsTestBase extends HomeUITestBase {

	@Before
	public void gpsOn() {
		// locate simulates fixes on the GPS provider, so that provider is switched on before each
		// test.
		shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** The contents of the messages sent to a user, newest first, as the stand-in gives them. */
	protected static List<String> inbox(String userId) {
		// found is final so the anonymous parser can add to it; it is returned right after
		// handlerResponse, so it holds only what parseXML added before that call returned.
		final List<String> found = new ArrayList<String>();
		ContentValues cv = new ContentValues();
		cv.put("userId", userId);
		new XyResponse() {
			@Override
			public XyResponse parseXML(Document document) {
				// Every content element in the reply, in document order; a reply with none gives
				// an empty list.
				NodeList nl = document.getElementsByTagName("content");
				for (int i = 0; i < nl.getLength(); i++) {
					found.add(nl.item(i).getTextContent());
				}
				return this;
			}
		}.handlerResponse("http://app.gamehub.example/xy/interface/msg/query", cv);
		return found;
	}

	/** One user follows another on the stand-in (the other then has a friend request). */
	protected static void follow(String userId, String toId) {
		ContentValues cv = new ContentValues();
		cv.put("userId", userId);
		cv.put("toId", toId);
		post("friend/follow", cv);
	}

	/** This device is at the given place (a fix from the location provider). */
	protected void locate(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Gives the fix the current time rather than zero.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Lets the SDK take the fix before the caller goes on.
		settle();
	}

	/** XYApi.startUI, then the social tab: gives HomeUI showing SnsBoardUI. */
	protected HomeUI social() {
		XYApi.startUI();
		HomeUI home = started();
		home.findViewById(com.calroza.xy.platform.sdk.R.id.xy_tab_myxy).performClick();
		settle();
		return home;
	}

	/** Builds the activity a page or screen started through the system (NewUserUI, DiscussionAddUI), and lets it load. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Class<T> expected) {
		// Read from the application, so activities started from any context are found; each call
		// takes one entry off the queue.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails at once if the next started activity is of another class.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume; settle then lets the screen finish loading.
		T started = Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return started;
	}

	/** Fills in a NewUserUI field. */
	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The list with this id on the page. */
	protected static ListView list(Activity page, int id) {
		return (ListView) page.findViewById(id);
	}
}
