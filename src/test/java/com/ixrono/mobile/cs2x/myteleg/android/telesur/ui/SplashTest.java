/*
 * Robolectric tests of how the splash activity starts. One test takes every network down and
 * expects a connection-error dialog whose OK button finishes the activity. The other launches
 * three times, changing the stored preferences between launches, and checks which dialog opens for
 * each saved state.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui;

import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.click;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.launch;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.screen;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The launch */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void withoutNetworkTheErrorDialogFinishes() {
		// The networks go down before the launch so that the activity already sees no connection
		// when it starts.
		setConnected(false);
		SplashActivity splash = launch().get();

		assertTrue(screen(splash), screen(splash).startsWith("[Connection error]\n  No network connection."));
		click(splash, "OK");
		assertTrue(splash.isFinishing());
	}

	@Test
	public void opensTheDialogOfTheSavedState() {
		assertTrue(screen(launch().get()).startsWith("[Create account]\n  Phone number\n  +597\n"));

		// The msisdn is stored with its 597 prefix; the log-in dialog below shows it split into
		// +597 and 8123456.
		prefs().putString("msisdn", "5978123456").putString("authenticated", "authenticated").commit();
		assertTrue(screen(launch().get()).endsWith("[Log in]\n  Phone number\n  +597\n  8123456\n  Forgot password?\n  Cancel\n  Log in\n"));

		// Only the authenticated flag is cleared and the msisdn from the step before stays, so the
		// saved state is a known number without a finished log-in.
		prefs().putString("authenticated", "").commit();
		assertTrue(screen(launch().get()).endsWith("[Enter the SMS code]\n  Send again\n  Cancel\n  Submit\n"));
	}

	/** Takes the mobile and the WiFi network down or up */
	static void setConnected(boolean connected) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			// Both network types get the same state, with subtype 0 and available set to true.
			// Only the connected flag differs between up and down.
			cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
					type, 0, true, connected ? State.CONNECTED : State.DISCONNECTED));
		}
	}

	static android.content.SharedPreferences.Editor prefs() {
		// Each call returns a new editor of the private cs2x preferences, so every chain of
		// changes needs its own commit.
		return RuntimeEnvironment.getApplication().getSharedPreferences("cs2x", Context.MODE_PRIVATE).edit();
	}
}
