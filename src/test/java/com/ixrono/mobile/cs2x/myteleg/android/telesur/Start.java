package com.ixrono.mobile.cs2x.myteleg.android.telesur;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.SplashActivity;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.CS2XDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the app in Robolectric, its host, and prints what the
 * screen shows. The host's part is here too, and the tests reuse it: Robolectric
 * records the services that the app starts and the alarms that it sets, and runs
 * neither; {@link #host()} runs them, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/** Time let pass since the launch, beyond the wall clock's */
	private static long elapsed;

	@Test
	public void start() {
		ActivityController<SplashActivity> splash = launch();
		System.out.println(screen(splash.get()));
	}

	/** Builds the launcher activity and runs what it starts */
	public static ActivityController<SplashActivity> launch() {
		// Reset so that time let pass after an earlier launch does not make alarms due.
		elapsed = 0;
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		host();
		return splash;
	}

	/**
	 * Runs each service that the app started and each alarm that came due, until
	 * none is left, idling the main looper in between
	 */
	public static void host() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		boolean ran = true;
		while (ran) {
			ran = runServices();
			// Only the next scheduled alarm is checked in each round; later alarms are reached in
			// later rounds.
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			// An alarm is due once its trigger time is no later than the wall clock plus the time
			// let pass.
			if (alarm != null && alarm.triggerAtTime <= System.currentTimeMillis() + elapsed) {
				alarms.fireAlarm(alarm);
				// Firing an alarm may start services or set alarms, so the loop ends only after a
				// round in which nothing ran.
				ran = true;
			}
		}
	}

	/** Runs each service that the app started, idling the main looper in between; true if any ran */
	public static boolean runServices() {
		boolean ran = false;
		// Idling first runs work posted before this call, such as a startService from a click
		// handler.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			runService(intent);
			// Idling here delivers the service's results. Any services the receivers start are
			// picked up by the same loop.
			shadowOf(Looper.getMainLooper()).idle();
			ran = true;
		}
		return ran;
	}

	/** Lets the time pass: the main looper's delayed work and the alarms come due */
	public static void advance(Duration duration) {
		elapsed += duration.toMillis();
		// idleFor moves only the looper's clock. The alarms are compared against elapsed.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		host();
	}

	private static void runService(Intent intent) {
		try {
			// The component must name an IntentService subclass; otherwise asSubclass throws.
			Class<? extends IntentService> service = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
			// Each intent gets its own service, which handles that one intent and is then
			// destroyed.
			Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the activity that the app asked for, as Android would: the one that
	 * asked goes to the background, or away if it finished
	 */
	public static <T extends Activity> ActivityController<T> follow(ActivityController<? extends Activity> from, Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only the next started activity is checked. An intent for any other class fails the test.
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		// Like Android, the covered activity is paused and stopped before the new one starts.
		from.pause().stop();
		if (from.get().isFinishing()) {
			from.destroy();
		}
		ActivityController<T> to = Robolectric.buildActivity(expected, intent).setup();
		host();
		return to;
	}

	/** What the screen shows: the showing dialogs' titles and fields, the top one last, or else the activity's */
	public static String screen(Activity activity) {
		StringBuilder text = new StringBuilder();
		for (Dialog dialog : showing()) {
			// Every showing dialog must be a CS2XDialog, or the cast throws.
			text.append("[").append(((CS2XDialog) dialog).getDialogTitleTextView().getText()).append("]\n");
			texts(((CS2XDialog) dialog).getDialogContents(), text);
			texts(((CS2XDialog) dialog).getButtonsLayout(), text);
		}
		// The text is empty only when no dialog shows, because each dialog adds at least its
		// brackets.
		if (text.length() == 0) {
			text.append("[").append(activity.getClass().getSimpleName()).append("]\n");
			texts(activity.getWindow().getDecorView(), text);
		}
		return text.toString();
	}

	/** The showing dialogs, in the order they were last shown */
	public static List<Dialog> showing() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Removing and then adding moves a dialog that was shown again to the end, where the
			// top dialog belongs.
			showing.remove(dialog);
			if (dialog.isShowing()) {
				showing.add(dialog);
			}
		}
		return showing;
	}

	/** Types the text into the field of the top dialog */
	public static void type(int id, String text) {
		List<Dialog> showing = showing();
		((EditText) showing.get(showing.size() - 1).findViewById(id)).setText(text);
	}

	/** Clicks the showing button or link with the given text, in the top dialog or else in the activity */
	public static void click(Activity activity, String label) {
		find(activity, label).performClick();
		host();
	}

	/** The showing button or link with the given text, in the top dialog or else in the activity */
	public static View find(Activity activity, String label) {
		List<Dialog> showing = showing();
		// When a dialog shows, only the top dialog is searched, not the activity below it.
		View root = showing.isEmpty() ? activity.getWindow().getDecorView() : showing.get(showing.size() - 1).getWindow().getDecorView();
		View view = find(root, label);
		if (view == null) {
			throw new AssertionError("no \"" + label + "\" on\n" + screen(activity));
		}
		return view;
	}

	/** The text of the latest toast */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}

	private static View find(View view, String label) {
		// Views that are not visible are skipped, together with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// A text counts only on a Button or a view with a click listener, so a plain label with
		// the same text is passed over. The search is depth first and returns the first match.
		if (view instanceof TextView && (view instanceof Button || view.hasOnClickListeners()) && label.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void texts(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out of the screen text.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("  ").append(((TextView) view).getText()).append("\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
