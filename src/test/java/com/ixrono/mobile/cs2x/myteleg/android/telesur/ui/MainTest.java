/*
 * Tests MainActivity after a real log-in through the splash, against a CS2XServerRule server. The
 * static helpers logIn, swipe and idle are reused by OrderTest. Tests read the whole screen as
 * text, look views up by id and move the paused main looper forward by set amounts so animations
 * and delayed posts complete. They cover balances, data plans and active services, slider page
 * dots, the account info panel, the about pages and the sign-out and quit confirmations. They also
 * cover the "services_state" and "balances_state" preferences read back after logging in again.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui;

import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.click;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.follow;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.host;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.launch;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.screen;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.toast;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixrono.mobile.cs2x.myteleg.android.telesur.CS2XServerRule;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.R;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.CS2XDialog;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.SlidePageControl;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.SlideView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, sign out and quit */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Rule
	public CS2XServerRule cs2x = new CS2XServerRule();

	private SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cs2x", Context.MODE_PRIVATE);

	/** Logs in from the splash as a user does */
	static ActivityController<MainActivity> logIn(String msisdn, String password) {
		// Static, so it reaches the preferences through the application rather than the field,
		// which lets OrderTest call it. The number plus the flag make the splash open on the
		// log-in dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences("cs2x", Context.MODE_PRIVATE).edit()
				.putString("msisdn", msisdn).putString("authenticated", "authenticated").commit();
		ActivityController<SplashActivity> splash = launch();
		type(R.id.txt_password, password);
		click(splash.get(), "Log in");
		// Callers keep the returned MainActivity controller to sign out, quit or follow on to
		// later activities.
		return follow(splash, MainActivity.class);
	}

	@Test
	public void showsBalancesDataPlansAndActiveServices() {
		MainActivity main = logIn("5978123456", "secret123").get();
		String screen = screen(main);
		// Each balance reads name, unit, the amount split into whole and cents parts (25 and 50),
		// then an expiry or N/A. Each data plan reads name, unit, amount and two formatted sizes.
		assertTrue(screen, screen.contains("  +5978123456\n  Main balance\n  SRD\n  25\n  50\n  31 Dec 2026\n"
				+ "  Bonus minutes\n  min\n  120\n  N/A\n"
				+ "  Night internet\n  MB\n  200\n  300.00 MB\n  500.00 MB\n"
				+ "  Monthly internet\n  GB\n  1\n  512.00 MB\n  2.00 GB\n"));
		assertTrue(screen, screen.contains("  monthly internet 2gb\n  night internet\n"));
		assertTrue(!screen.contains("Loyalty points"));
		// Each slider is child 0 of its components group, with the dots as child 1. Its pages sit
		// in a child container, and index 1 there is the second data plan.
		ViewGroup secondDataPlan = (ViewGroup) ((SlideView) ((ViewGroup) main.findViewById(R.id.data_balances_slide_components)).getChildAt(0)).getChildContainer().getChildAt(1);
		assertEquals(75, ((ProgressBar) secondDataPlan.findViewById(R.id.pgb_available_data)).getProgress());
		assertTrue(main.findViewById(R.id.btn_maximize_active_services).isEnabled());
		assertEquals("Welcome to myTeleG!", toast());
		// the first data plan is animated on arrival from the splash, from its own available value
		assertEquals(View.VISIBLE, main.findViewById(R.id.pgb_available_data_background).getVisibility());
		assertEquals("200", ((TextView) main.findViewById(R.id.available_data_value)).getText().toString());
	}

	@Test
	public void withoutBalancesShowsTheEmptyPanels() {
		// This account has no balances, data plans or active services, so each panel shows its
		// empty text and OFF.
		MainActivity main = logIn("5978000002", "hello2you").get();
		assertTrue(screen(main), screen(main).contains("  +5978000002\n  No balances\n  You have no balances.\n"
				+ "  No data\n  You have no data plans.\n  OFF\n  You have no active services.\n"));
	}

	@Test
	public void slidersMoveOnePageASwipeAndTheirDotsFollow() {
		MainActivity main = logIn("5978123456", "secret123").get();
		// Both sliders have two pages. A 200-pixel drag left from 300 to 100 moves forward one
		// page, and a second one stays on the last page. A 40-pixel drag from 100 to 140 is too
		// short to move back, while 100 to 300 returns to page 0.
		for (int sliders : new int[] { R.id.balances_slide_components, R.id.data_balances_slide_components }) {
			ViewGroup components = (ViewGroup) main.findViewById(sliders);
			SlideView slider = (SlideView) components.getChildAt(0);
			SlidePageControl dots = (SlidePageControl) components.getChildAt(1);
			assertEquals(2, slider.getPageCount());
			assertEquals(2, dots.getChildCount());
			assertActiveDot(dots, 0);
			swipe(slider, 300, 100);
			assertActiveDot(dots, 1);
			swipe(slider, 300, 100);
			assertActiveDot(dots, 1);
			swipe(slider, 100, 140);
			assertActiveDot(dots, 1);
			swipe(slider, 100, 300);
			assertActiveDot(dots, 0);
		}
	}

	@Test
	public void activeServiceRowOpensItsInfo() {
		MainActivity main = logIn("5978123456", "secret123").get();
		ListView list = (ListView) main.findViewById(R.id.lst_active_services);
		// A null view is enough for performItemClick. Position 0 opens the info dialog of the
		// monthly plan.
		list.performItemClick(null, 0, 0);
		String screen = screen(main);
		assertTrue(screen, screen.startsWith("[Service]\n  Monthly Internet 2gb\n  2 GB for a month\n  31 Jan 2027"));
		assertTrue(screen, screen.endsWith("\n  ACTIVE\n  OK\n"));
		// OK closes the first dialog so the second is read alone. The night plan has no date line.
		click(main, "OK");
		list.performItemClick(null, 1, 1);
		assertEquals("[Service]\n  Night Internet\n  500 MB from midnight to six\n  ACTIVE\n  OK\n", screen(main));
	}

	@Test
	public void maximizeAccountInfoAndAbout() throws InterruptedException {
		MainActivity main = logIn("5978123456", "secret123").get();
		View dataPlans = main.findViewById(R.id.data_balances_slide_components);
		// Maximizing the active services hides the data plans, and a second press shows them
		// again.
		main.findViewById(R.id.btn_maximize_active_services).performClick();
		assertEquals(View.GONE, dataPlans.getVisibility());
		main.findViewById(R.id.btn_maximize_active_services).performClick();
		assertEquals(View.VISIBLE, dataPlans.getVisibility());

		View accountInfo = main.findViewById(R.id.account_info_slidedown_section);
		ToggleButton accountNumber = (ToggleButton) main.findViewById(R.id.btn_account_number);
		accountNumber.performClick();
		// 400 ms of looper time lets the expand run before visibility is read.
		idle(400);
		assertEquals(View.VISIBLE, accountInfo.getVisibility());
		assertEquals("Prepaid", ((TextView) main.findViewById(R.id.lbl_account_type_value)).getText().toString());
		// collapses by itself after 6 s
		Thread.sleep(6200);
		idle(400);
		assertEquals(View.GONE, accountInfo.getVisibility());
		assertTrue(!accountNumber.isChecked());

		View content = main.findViewById(R.id.main_activity_content);
		// The info button and the about menu item both hide the main content, and back restores
		// it.
		main.findViewById(R.id.btn_info).performClick();
		assertEquals(View.GONE, content.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_back).getVisibility());
		main.findViewById(R.id.btn_back).performClick();
		assertEquals(View.VISIBLE, content.getVisibility());
		assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about)));
		assertEquals(View.GONE, content.getVisibility());
	}

	@Test
	public void changedServicesAndBalancesAreFetchedAgain() {
		ActivityController<MainActivity> main = logIn("5978123456", "secret123");
		// logIn shows exactly one toast, the welcome, which is the baseline for the later check
		// that a second log-in adds none.
		assertEquals(1, ShadowToast.shownToastCount());
		// After a second log-in with nothing changed, both states read UNCHANGED. An Updating
		// dialog must be among all dialogs shown so far.
		main = follow(signOutAndLogInAgain(main), MainActivity.class);
		assertEquals("UNCHANGED", prefs.getString("services_state", ""));
		assertEquals("UNCHANGED", prefs.getString("balances_state", ""));
		boolean updating = false;
		// Every shown dialog is cast to CS2XDialog, so a dialog of another class would end the
		// test with ClassCastException.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			updating |= "Updating".contentEquals(((CS2XDialog) dialog).getDialogTitleTextView().getText());
		}
		assertTrue(updating);
		assertTrue(screen(main.get()), screen(main.get()).contains("  monthly internet 2gb\n  night internet\n"));
		assertEquals("no second welcome", 1, ShadowToast.shownToastCount());

		ActivityController<SplashActivity> splash = signOutAndLogInAgain(main);
		// The server stops after Log in is pressed but before MainActivity is followed, so the
		// main screen cannot load and shows one connection error for balances and one for
		// services.
		cs2x.server.stop();
		main = follow(splash, MainActivity.class);
		String screen = screen(main.get());
		assertTrue(screen, screen.contains("[Connection error]\n  Could not retrieve your balances.\n  OK\n"));
		assertTrue(screen, screen.contains("[Connection error]\n  Could not retrieve your active services.\n  OK\n"));
	}

	@Test
	public void changedBalancesAloneEndTheUpdate() {
		logIn("5978123456", "secret123");
		// Marks only the balances as CHANGED. A freshly built MainActivity must set them back to
		// UNCHANGED and leave no Updating dialog on screen.
		prefs.edit().putString("balances_state", "CHANGED").putString("services_state", "UNCHANGED").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		host();
		assertEquals("UNCHANGED", prefs.getString("balances_state", ""));
		assertTrue(screen(main), !screen(main).contains("[Updating]"));
	}

	/**
	 * Signs out with Yes, follows to the splash and logs in again. It stops before following to
	 * MainActivity, so callers can stop the server in between.
	 */
	private ActivityController<SplashActivity> signOutAndLogInAgain(ActivityController<MainActivity> main) {
		main.get().findViewById(R.id.btn_sign_out).performClick();
		click(main.get(), "Yes");
		ActivityController<SplashActivity> splash = follow(main, SplashActivity.class);
		type(R.id.txt_password, "secret123");
		click(splash.get(), "Log in");
		return splash;
	}

	@Test
	public void signOutAndQuitAskFirst() {
		ActivityController<MainActivity> controller = logIn("5978123456", "secret123");
		MainActivity main = controller.get();
		main.findViewById(R.id.btn_sign_out).performClick();
		assertTrue(screen(main).endsWith("[Sign out]\n  Do you want to sign out?\n  Yes\n  No\n"));
		click(main, "No");
		// The quit menu item asks first too, and Yes finishes MainActivity and starts the splash.
		assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_quit)));
		click(main, "Yes");
		assertTrue(main.isFinishing());
		follow(controller, SplashActivity.class);

		main = logIn("5978123456", "secret123").get();
		// The back key asks the quit question. No keeps the activity and Yes finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen(main).endsWith("[Quit]\n  Do you want to quit myTeleG?\n  Yes\n  No\n"));
		click(main, "No");
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(main, "Yes");
		assertTrue(main.isFinishing());
	}

	/**
	 * Exactly the dot at page must hold the active drawable. The check is by identity, so
	 * getActiveDrawable must return the very object set on that dot.
	 */
	private static void assertActiveDot(SlidePageControl dots, int page) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			assertEquals(i == page, ((ImageView) dots.getChildAt(i)).getDrawable() == dots.getActiveDrawable());
		}
	}

	/**
	 * Sends down, move and up at y 10, at 0, 10 and 20 ms, with the move at the midpoint. For 300
	 * to 100 that gives x 300, 200 and 100. The 400 ms idle lets the page settle before the dots
	 * are read.
	 */
	static void swipe(View view, float fromX, float toX) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 10, 0));
		idle(400);
	}

	/**
	 * Advances the paused main looper by the given time, running whatever is posted within it.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
