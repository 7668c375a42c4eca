/*
 * Walks the add-service flow from MainActivity to AddNewServiceActivity. There a group and then a
 * command are picked by focusing their buttons, and Next leads to SummaryNewServiceActivity, whose
 * Submit orders the service. The activation is then followed through the "auth_service_id" and
 * "auth_services" preferences, the repeating alarm read from Robolectric's AlarmManager shadow,
 * the polling broadcast and the resulting toast or error dialog. The helpers chain: choose calls
 * addService when given the main screen, focuses the group and command, presses Next and follows
 * to the summary. Logging in comes from MainTest.logIn, and some tests stop the server to force
 * connection errors.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui;

import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.advance;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.click;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.find;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.follow;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.host;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.runServices;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.screen;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixrono.mobile.cs2x.core.entity.Response;
import com.ixrono.mobile.cs2x.core.entity.Service;
import com.ixrono.mobile.cs2x.core.utils.CS2XStorage;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.CS2XServerRule;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.R;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.ErrorView;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.SlidePageControl;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.SlideView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

/** Choose a new service, order it, follow its activation; against the CS2X stand-in */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Rule
	public CS2XServerRule cs2x = new CS2XServerRule();

	private SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cs2x", Context.MODE_PRIVATE);

	@Test
	public void choosingShowsTheGroupsAndTheirActivateCommands() {
		ActivityController<MainActivity> main = MainTest.logIn("5978123456", "secret123");
		// Set to CHANGED before opening the add screen, which must fetch the services and set the
		// state back to UNCHANGED.
		prefs.edit().putString("services_state", "CHANGED").commit();
		ActivityController<AddNewServiceActivity> controller = addService(main);
		AddNewServiceActivity add = controller.get();
		assertEquals("UNCHANGED", prefs.getString("services_state", ""));

		SlideView groups = (SlideView) add.findViewById(R.id.services_slide_view);
		// buttons walks depth-first, so the list is in layout order. Four groups fill two pages.
		assertEquals("[Internet, Voice, Messaging, Roaming]", buttons(groups).toString());
		assertEquals(2, groups.getPageCount());
		MainTest.swipe(groups, 300, 100);
		SlidePageControl dots = (SlidePageControl) add.findViewById(R.id.services_page_control);
		assertEquals(dots.getActiveDrawable(), ((ImageView) dots.getChildAt(1)).getDrawable());

		// Focusing a group fills the command slider with its commands, and Next stays disabled
		// until a command is focused.
		focus(add, "Internet");
		ViewGroup commands = (ViewGroup) add.findViewById(R.id.commands_slide_components);
		assertEquals("[Buy night bundle, Buy for one day, Buy for one week]", buttons(commands.getChildAt(0)).toString());
		assertTrue(!add.findViewById(R.id.btn_add_new_service_next).isEnabled());
		focus(add, "Buy for one day");
		// The summary joins the service description and the command label.
		assertEquals("service daily internet 1gb command Buy for one day", text(add, R.id.summary_command_descr));
		assertTrue(add.findViewById(R.id.btn_add_new_service_next).isEnabled());

		// This command shows the availability notice and keeps Next disabled.
		focus(add, "Messaging");
		focus(add, "Buy 100 SMS");
		assertEquals(View.VISIBLE, add.findViewById(R.id.service_availability).getVisibility());
		assertTrue(!add.findViewById(R.id.btn_add_new_service_next).isEnabled());

		focus(add, "Roaming");
		// A group without commands puts an ErrorView first in the command slider, and Next stays
		// disabled.
		assertEquals("No commands available.", ((ErrorView) commands.getChildAt(0)).getText().toString());
		assertTrue(!add.findViewById(R.id.btn_add_new_service_next).isEnabled());

		click(add, "Back");
		follow(controller, MainActivity.class);
	}

	@Test
	public void choiceGoesBackShowsAboutAndSaysWhenThereAreNoServices() {
		ActivityController<AddNewServiceActivity> controller = addService(MainTest.logIn("5978123456", "secret123"));
		AddNewServiceActivity add = controller.get();
		add.findViewById(R.id.btn_info).performClick();
		assertEquals(View.GONE, add.findViewById(R.id.main_activity_content).getVisibility());
		add.findViewById(R.id.btn_back).performClick();
		assertEquals(View.VISIBLE, add.findViewById(R.id.main_activity_content).getVisibility());
		add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		follow(controller, MainActivity.class);

		// Replacing the stored services with an empty list before the screen is built makes the
		// groups slider end with the no-services ErrorView.
		CS2XStorage.getInstance().services = new Gson().fromJson("{\"code\":0,\"services\":[]}", Response.class);
		add = Robolectric.buildActivity(AddNewServiceActivity.class).setup().get();
		ViewGroup groups = (ViewGroup) add.findViewById(R.id.services_slide_components);
		assertEquals("No services available.", ((ErrorView) groups.getChildAt(groups.getChildCount() - 1)).getText().toString());
	}

	@Test
	public void orderingPaysAndActivatesTheService() {
		ActivityController<SummaryNewServiceActivity> controller = choose(MainTest.logIn("5978123456", "secret123"), "Internet", "Buy for one day");
		SummaryNewServiceActivity summary = controller.get();
		// The summary lists the group, the description twice, the price and the command label.
		assertTrue(screen(summary), screen(summary).contains("  Internet\n  daily internet 1gb\n  daily internet 1gb\n  SRD 12.50\n  Buy for one day\n"));

		find(summary, "Submit").performClick();
		// Once the started services run, the result panel shows and id 101 is saved. The saved
		// services list 101 as ACTIVATING, and a repeating alarm with a 15000 ms interval is set
		// for polling.
		runServices();
		assertEquals(View.VISIBLE, summary.findViewById(R.id.ll_summary_result).getVisibility());
		assertEquals("Your order has been sent.", text(summary, R.id.btn_summary_result_message));
		assertEquals("101", prefs.getString("auth_service_id", ""));
		assertTrue(prefs.getString("auth_services", "").contains("\"id\":101,\"description\":\"daily internet 1gb\",\"available\":true,\"subscription\":{\"id\":0,\"msisdn\":5978123456,\"status\":\"ACTIVATING\""));
		assertEquals(15000, alarms().peekNextScheduledAlarm().interval);

		// the alarm comes due: PollingService finds the service ACTIVE
		host();
		// On activation the toast names the service, both states turn CHANGED and the alarm is
		// removed.
		assertEquals("daily internet 1gb has been activated.", toast());
		assertEquals("CHANGED", prefs.getString("services_state", ""));
		assertEquals("CHANGED", prefs.getString("balances_state", ""));
		assertNull(alarms().peekNextScheduledAlarm());

		click(summary, "Home");
		MainActivity main = follow(controller, MainActivity.class).get();
		String screen = screen(main);
		// The main balance of 25.50 less the 12.50 price gives 13 and 00, and the daily plan
		// appears and is added last to the active services.
		assertTrue(screen, screen.contains("  Main balance\n  SRD\n  13\n  00\n"));
		assertTrue(screen, screen.contains("  Daily internet\n  MB\n  1024\n  0.00 B\n  1024.00 MB\n"));
		assertEquals("[monthly internet 2gb, night internet, daily internet 1gb]", activeServices(main));
	}

	@Test
	public void orderRefusedOrWithoutNetworkAndTheWayBack() {
		ActivityController<SummaryNewServiceActivity> controller = choose(MainTest.logIn("5978123456", "secret123"), "Internet", "Buy for one week");
		SummaryNewServiceActivity summary = controller.get();
		// SplashTest.setConnected sets the network state the app sees. While offline, Submit shows
		// the no-network toast.
		SplashTest.setConnected(false);
		click(summary, "Submit");
		assertEquals("No network connection. Please connect and try again.", toast());

		SplashTest.setConnected(true);
		// Back online, the server refuses the weekly plan. That gives a connection error dialog
		// and no polling alarm.
		click(summary, "Submit");
		assertTrue(screen(summary), screen(summary).endsWith("[Connection error]\n  weekly internet 5gb could not be activated.\n  OK\n"));
		assertNull(alarms().peekNextScheduledAlarm());

		click(summary, "OK");
		// The back menu item returns to AddNewServiceActivity, from which choose goes straight on.
		// The summary's Back button leads there too.
		assertTrue(summary.onOptionsItemSelected(new RoboMenuItem(R.id.menu_back)));
		controller = choose(follow(controller, AddNewServiceActivity.class), "Voice", "Buy 60 minutes");
		click(controller.get(), "Back");
		follow(controller, AddNewServiceActivity.class);
	}

	@Test
	public void aTerminatedActivationIsSavedAsTerminated() {
		ActivityController<SummaryNewServiceActivity> controller = choose(MainTest.logIn("5978123456", "secret123"), "Internet", "Buy for one day");
		find(controller.get(), "Submit").performClick();
		runServices();
		// what PollingService broadcasts when the server terminated the service
		Bundle result = new Bundle();
		// Results JSON sits under service_results in a Bundle, which goes under polling_result on
		// the polling_receive_result action. Idling the looper delivers it to the summary screen.
		result.putString("service_results", "{\"code\":0,\"services\":[{\"id\":101,\"description\":\"daily internet 1gb\",\"subscription\":{\"status\":\"TERMINATED\"}}]}");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("polling_receive_result").putExtra("polling_result", result));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(controller.get()), screen(controller.get()).endsWith("[Service error]\n  daily internet 1gb could not be activated.\n  OK\n"));
		// The stored copy of service 101 becomes TERMINATED.
		assertTrue(prefs.getString("auth_services", "").contains("\"id\":101,\"description\":\"daily internet 1gb\",\"available\":true,\"subscription\":{\"id\":0,\"msisdn\":5978123456,\"status\":\"TERMINATED\""));
	}

	@Test
	public void pollingEvery15sStopsAfterTheTimeOut() {
		ActivityController<SummaryNewServiceActivity> controller = choose(MainTest.logIn("5978123456", "secret123"), "Internet", "Buy night bundle");
		find(controller.get(), "Submit").performClick();
		runServices();
		// With the server stopped, the poll fails. The error dialog appears, but the alarm stays.
		cs2x.server.stop();
		host();
		assertTrue(screen(controller.get()), screen(controller.get()).endsWith("[Connection error]\n  The service could not be activated.\n  OK\n"));
		long next = alarms().peekNextScheduledAlarm().triggerAtTime;
		advance(Duration.ofSeconds(15));
		long later = alarms().peekNextScheduledAlarm().triggerAtTime;
		// Advancing 15 s moves the next trigger forward by whole multiples of 15000 ms, for
		// example from t to t + 15000. Five minutes later no alarm remains, so polling stops
		// within that time.
		assertTrue(later > next && (later - next) % 15000 == 0);
		advance(Duration.ofMinutes(5));
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void mainScreenFollowsThePendingActivation() {
		ActivityController<SummaryNewServiceActivity> summary = choose(MainTest.logIn("5978123456", "secret123"), "Internet", "Buy for one day");
		find(summary.get(), "Submit").performClick();
		runServices();
		// Leaving for Home before activation ends hands the pending activation to MainActivity. It
		// shows the toast and lists the new service first this time.
		find(summary.get(), "Home").performClick();
		ActivityController<MainActivity> main = follow(summary, MainActivity.class);
		assertEquals("daily internet 1gb has been activated.", toast());
		assertTrue(screen(main.get()), screen(main.get()).contains("  Daily internet\n  MB\n  1024\n  0.00 B\n  1024.00 MB\n"));
		assertEquals("[daily internet 1gb, monthly internet 2gb, night internet]", activeServices(main.get()));

		// a pending activation that the server terminated, then one without subscription
		String[][] cases = { { "104", "[Service error]\n  The service could not be activated.\n  OK\n" },
				{ "105", "[Service error]\n  sms bundle 100 could not be activated.\n  OK\n" } };
		for (String[] c : cases) {
			// Saves the current services with a pending id, then goes to the add screen and back
			// so MainActivity resumes with that id. Neither case leaves an alarm.
			prefs.edit().putString("auth_services", CS2XStorage.getInstance().servicesResultString).putString("auth_service_id", c[0]).commit();
			ActivityController<AddNewServiceActivity> add = addService(main);
			add.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			main = follow(add, MainActivity.class);
			assertTrue(screen(main.get()), screen(main.get()).contains(c[1]));
			assertNull(alarms().peekNextScheduledAlarm());
		}
	}

	/**
	 * Presses the add button, lets the looper run and follows the started AddNewServiceActivity.
	 */
	private static ActivityController<AddNewServiceActivity> addService(ActivityController<MainActivity> main) {
		main.get().findViewById(R.id.btn_add_service).performClick();
		host();
		return follow(main, AddNewServiceActivity.class);
	}

	/**
	 * An AddNewServiceActivity controller is used as it is. Any other controller is cast to a
	 * MainActivity one, and a different activity then fails with ClassCastException inside
	 * addService.
	 */
	private static ActivityController<SummaryNewServiceActivity> choose(ActivityController<?> from, String group, String command) {
		ActivityController<AddNewServiceActivity> add = from.get() instanceof AddNewServiceActivity
				? (ActivityController<AddNewServiceActivity>) from : addService((ActivityController<MainActivity>) from);
		focus(add.get(), group);
		focus(add.get(), command);
		click(add.get(), "Next");
		return follow(add, SummaryNewServiceActivity.class);
	}

	/**
	 * Focus is what selects a group or command here. requestFocus must succeed, with the label as
	 * the failure message, and host() runs before the result is read.
	 */
	private static void focus(Activity activity, String label) {
		assertTrue(label, find(activity, label).requestFocus());
		host();
	}

	/**
	 * Recurses through view groups and collects the text of each Button in child order. Other
	 * views add nothing, so an empty group gives an empty list.
	 */
	private static List<String> buttons(View view) {
		List<String> labels = new ArrayList<String>();
		if (view instanceof Button) {
			labels.add(((Button) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				labels.addAll(buttons(((ViewGroup) view).getChildAt(i)));
			}
		}
		return labels;
	}

	/**
	 * Descriptions in adapter order, printed as a list string such as [a, b].
	 */
	private static String activeServices(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.lst_active_services);
		List<String> services = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			services.add(((Service) list.getAdapter().getItem(i)).getDescription());
		}
		return services.toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * peekNextScheduledAlarm on this shadow returns null when no alarm is set, which the
	 * assertNull checks rely on.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}
}
