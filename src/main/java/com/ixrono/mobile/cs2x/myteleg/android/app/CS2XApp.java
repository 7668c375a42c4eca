package com.ixrono.mobile.cs2x.myteleg.android.app;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrono.mobile.cs2x.core.entity.Response;
import com.ixrono.mobile.cs2x.core.entity.Service;
import com.ixrono.mobile.cs2x.core.entity.Subscription;
import com.ixrono.mobile.cs2x.core.utils.CS2XConstants;
import com.ixrono.mobile.cs2x.core.utils.ISO8601;
import com.ixrono.mobile.cs2x.core.utils.VersionRetriever;
import com.ixrono.mobile.cs2x.core.ws.PollingService;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.R;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.CS2XDialog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Application class.
 * 
 * Gives shared access to AlarmManager, TelephonyManager, SharedPreferences,
 * fonts and common UI helpers
 */
public class CS2XApp extends Application {

	private static final String TAG = "CS2XApp";

	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;
	private ConnectivityManager cManager;
	private WifiManager wifiManager;
	private TelephonyManager telephonyManager;
	private SharedPreferences prefs;
	private View customDialog;
	private DisplayMetrics dm;

	private Typeface proximaNovaReg;
	private Typeface proximaNovaRegItalic;
	private Typeface proximaNovaBold;
	private Typeface proximaNovaBoldItalic;
	private Typeface droidSans;
	private Typeface droidSansBold;
	private Typeface verdana;
	private Typeface verdanaBold;

	/**
	 * onCreate()
	 * 
	 * Initialize SharedPreferences, system services and fonts
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		this.prefs = getSharedPreferences("cs2x", Context.MODE_PRIVATE);
		this.cManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
		this.telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		this.wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		this.dm = new DisplayMetrics();

		// Creating the different Typeface objects
		this.proximaNovaReg = Typeface.createFromAsset(getAssets(), "ProximaNova-Regular.otf");
		this.proximaNovaRegItalic = Typeface.createFromAsset(getAssets(), "ProximaNova-RegularItalic.otf");
		this.proximaNovaBold = Typeface.createFromAsset(getAssets(), "ProximaNova-Bold.otf");
		this.proximaNovaBoldItalic = Typeface.createFromAsset(getAssets(), "ProximaNova-BoldIt.otf");
		this.droidSans = Typeface.createFromAsset(getAssets(), "DroidSans.ttf");
		this.droidSansBold = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf");
		this.verdana = Typeface.createFromAsset(getAssets(), "Verdana.ttf");
		this.verdanaBold = Typeface.createFromAsset(getAssets(), "Verdana-Bold.ttf");
	}

	/**
	 * Get url of the users resource for the given msisdn
	 * 
	 * @param msisdn
	 *            The user msisdn
	 * @return urlString
	 */
	public String getUrlSaveMSISDN(String msisdn) {
		String urlString = getString(R.string.app_rest_protocol) + "://" + getString(R.string.app_rest_post_services_ip) + getString(R.string.app_rest_default_path) + "/users/"
				+ msisdn;
		return urlString;
	}

	/**
	 * Get url for checking the verification code
	 * 
	 * @return urlString, or null if no msisdn is saved
	 */
	public String getUrlCheckVerificationCode() {
		String savedMSISDN = getPrefs().getString("msisdn", "");

		String urlString = null;

		// An empty saved msisdn yields null rather than a URL, so callers must handle null.
		if (!"".equals(savedMSISDN)) {
			urlString = getString(R.string.app_rest_protocol) + "://" + getString(R.string.app_rest_put_services_ip) + getString(R.string.app_rest_default_path) + "/users/" + savedMSISDN;
		}

		return urlString;
	}

	/**
	 * Get url for retrieving the services of the current user
	 * 
	 * @return urlString
	 */
	public String getUrlServicesRetrieval() {
		// Uses the v2 path, unlike the other URL builders here. With no saved msisdn the path
		// becomes /subscribers//services.
		String urlString = getString(R.string.app_rest_protocol) + "://" + getString(R.string.app_rest_get_services_ip) + getString(R.string.app_rest_path_v2) + "/subscribers/"
				+ getUserMSISDN() + "/services";
		return urlString;
	}

	/**
	 * Get url for retrieving the subscriber data of the given msisdn
	 * 
	 * @return urlString
	 */
	public String getUrlSubscriberDataRetrieval(String msisdn) {
		String urlString = getString(R.string.app_rest_protocol) + "://" + getString(R.string.app_rest_get_services_ip) + getString(R.string.app_rest_default_path) + "/subscribers?msisdn=" + msisdn;
		return urlString;
	}

	/**
	 * Get url for retrieving the subscriber data of the current user
	 * 
	 * @return urlString
	 */
	public String getUrlSubscriberDataRetrieval() {
		String urlString = getString(R.string.app_rest_protocol) + "://" + getString(R.string.app_rest_get_services_ip) + getString(R.string.app_rest_default_path) + "/subscribers?msisdn="
				+ getUserMSISDN();
		return urlString;
	}

	/**
	 * Get SharedPreferences object
	 * 
	 * @return prefs
	 */
	public SharedPreferences getPrefs() {
		return prefs;
	}

	/**
	 * Save string value to SharedPreferences
	 * 
	 * @param a_preferenceName
	 *            Name of the preference
	 * @param a_valueString
	 *            value to be saved as String
	 */
	public void saveValueToPrefs(String a_preferenceName, String a_valueString) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(a_preferenceName, a_valueString);
		// commit writes to disk synchronously on the calling thread. Its boolean result is not
		// checked.
		editor.commit(); // Save
	}

	/**
	 * Save boolean value to SharedPrefences
	 * 
	 * @param a_preferenceName
	 *            Name of the preference
	 * @param a_valueBoolean
	 *            value to be saved as boolean
	 */
	public void saveValueToPrefs(String a_preferenceName, boolean a_valueBoolean) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(a_preferenceName, a_valueBoolean);
		editor.commit(); // Save
	}

	/**
	 * Remove preference from SharedPreferences
	 * 
	 * @param a_preferenceName
	 *            Name of the preference to be removed
	 */
	public void removeValueFromPrefs(String a_preferenceName) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.remove(a_preferenceName);
		editor.commit(); // Apply changes
	}

	/**
	 * Get the user msisdn as string
	 * 
	 * @return msisdn
	 */
	public String getUserMSISDN() {
		return getPrefs().getString("msisdn", "");
	}

	/**
	 * Get user password
	 * 
	 * @return password
	 */
	public String getUserPassword() {
		return getPrefs().getString("password", "");
	}

	/**
	 * Get the user imsi number
	 * 
	 * @return imsi, can be null
	 */
	public String getUserIMSI() {
		// getSubscriberId needs the phone-state permission and may return null when no SIM is
		// present.
		return this.telephonyManager.getSubscriberId();
	}

	/**
	 * Get the user country code
	 * 
	 * @return The country code
	 */
	public String getUserCountryCode() {
		return getString(R.string.app_country_code);
	}

	/**
	 * Returns the a MSISDN number without the country code
	 * 
	 * @param a_msisdn
	 *            The msisdn whose country code we want to remove
	 * @return The msisdn number without the country code
	 */
	public String removeUserCountryCode(String a_msisdn) {
		String countryCode = getString(R.string.app_country_code);
		String phoneNumber = a_msisdn.replaceFirst(countryCode, "");
		return phoneNumber;
	}

	/**
	 * Check whether a WiFi or mobile network connection is available
	 * 
	 * @return connected
	 */
	public boolean isNetworkConnected() {
		NetworkInfo[] netInfoArray = this.cManager.getAllNetworkInfo();
		boolean isConnected = false;
		// Any connected WiFi or mobile network makes the result true. Other network types are
		// ignored, and the loop does not stop early.
		for (NetworkInfo netInfo : netInfoArray) {
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
				if (netInfo.isConnected()) {
					isConnected = true;
				}

			if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				if (netInfo.isConnected()) {
					isConnected = true;
				}
		}

		return isConnected;
	}

	/**
	 * Getting the MAC address of the current device from the WiFi connection
	 * info
	 * 
	 * @return The MAC address as a String
	 */
	public String getMacAddress() {
		return this.wifiManager.getConnectionInfo().getMacAddress();
	}

	/**
	 * Getting the current device screen width, based on the DisplayMetrics
	 * reference
	 * 
	 * @param a_activityReference
	 *            A reference to the current activity so we can get the
	 *            WindowManager. 
	 * 
	 * @return The device screen width 
	 */
	public int getScreenWidth(Activity a_activityReference) {
		// Fills the shared dm field, so each call overwrites the metrics of the previous one. The
		// width is in raw pixels.
		a_activityReference.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Converts dp units to equivalent pixels, depending on the device density
	 * 
	 * @param dipValue
	 *            A value in dp (density independent pixels) unit. Which we need
	 *            to convert into pixels
	 * @return An int value to represent px equivalent to dp depending on
	 *         device density
	 */
	public int convertDipToPixels(int dipValue) {
		// The result is truncated toward zero: at density 2.0, 10 dp gives 20 px, and at density
		// 1.5, 3 dp gives 4.5, which becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
	}

	/**
	 * Return the current screen density based on the DisplayMetrics
	 * 
	 * @return A float representing the logical density of the display
	 */
	public float getAppDensity() {
		return getResources().getDisplayMetrics().density;
	}

	/**
	 * Create a default dialog for the app
	 * 
	 * @param a_title
	 *            Dialog title
	 * @param a_message
	 *            Dialog message
	 * @param a_quitApp
	 *            Finishes the activity if true
	 * @return A CS2X Dialog
	 */
	public CS2XDialog createDialog(final Activity a_activity, String a_title, String a_message, final boolean a_quitApp) {
		final CS2XDialog dialog = new CS2XDialog(a_activity);

		LinearLayout llayout = (LinearLayout) a_activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
		this.customDialog = llayout;
		// The 30 here is raw pixels, not dp, so the visual gap varies with screen density.
		this.customDialog.setMinimumWidth(getScreenWidth(a_activity) - 30);

		TextView dialogMessage = new TextView(this.customDialog.getContext());
		dialogMessage.setMaxWidth(getScreenWidth(a_activity) - 30);
		dialogMessage.setTextSize(15f);
		dialogMessage.setTextColor(Color.GRAY);
		dialogMessage.setText(a_message);

		Button btnOK = dialog.createDialogButton(this);
		btnOK.setText(getString(R.string.app_btn_text_ok));
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the activity is finished.
				dialog.dismiss();

				if (a_quitApp) {
					a_activity.finish();
				}

			}

		});

		// dialog_margin must hold an integer string, otherwise parseInt throws. For example, a 720
		// px screen with margin 40 gives a window 680 px wide.
		dialog.getWindow().setLayout(getScreenWidth(a_activity) - Integer.parseInt(getString(R.string.dialog_margin)), LayoutParams.WRAP_CONTENT);
		dialog.setDialogTitle(a_title);
		dialog.addDialogContent(dialogMessage);
		dialog.addDialogButton(btnOK);

		return dialog;
	}

	/**
	 * Create and show a default dialog for the app
	 * 
	 * @param a_title
	 *            Dialog title
	 * @param a_message
	 *            Dialog message
	 * @param a_quitApp
	 *            Finishes the activity if true
	 */
	public void showDialog(final Activity a_activity, String a_title, String a_message, boolean a_quitApp) {
		CS2XDialog dialog = createDialog(a_activity, a_title, a_message, a_quitApp);
		dialog.show();
	}

	/**
	 * Create a progress dialog for the app
	 * 
	 * @param a_title
	 *            Dialog title
	 * @param a_message
	 *            Dialog message
	 * @return A progress dialog
	 */
	public CS2XDialog createProgressDialog(Activity a_activity, String a_title, String a_message) {
		CS2XDialog dialog = new CS2XDialog(a_activity);

		LinearLayout llayout = (LinearLayout) a_activity.getLayoutInflater().inflate(R.layout.dialog_progress, null);
		TextView dialogMessage = (TextView) llayout.findViewById(R.id.progress_dialog_text);
		// The progress text is capped 130 raw pixels narrower than the screen.
		dialogMessage.setMaxWidth(getScreenWidth(a_activity) - 130);
		dialogMessage.setText(a_message);

		dialog.getWindow().setLayout(getScreenWidth(a_activity) - Integer.parseInt(getString(R.string.dialog_margin)), LayoutParams.WRAP_CONTENT);
		dialog.setDialogTitle(a_title);
		dialog.addDialogContent(llayout);
		dialog.setCancelable(false); // Can only be dismissed programatically

		return dialog;
	}

	/**
	 * Create and show a progress dialog for the app
	 * 
	 * @param a_title
	 *            Dialog title
	 * @param a_message
	 *            Dialog message
	 */
	public void showProgressDialog(Activity a_activity, String a_title, String a_message) {
		CS2XDialog dialog = createProgressDialog(a_activity, a_title, a_message);
		dialog.show();
	}

	/**
	 * Starts the AlarmManager that starts the PollingService at certain
	 * intervals for the saved auth service id
	 */
	public void startPollingService() {

		String uri = getString(R.string.app_rest_protocol) + "://" + getString(R.string.app_rest_post_services_ip) + getString(R.string.app_rest_default_path) + "/subscribers/"
				+ getUserMSISDN() + "/services/" + getPrefs().getString("auth_service_id", null);

		Intent pollingServiceIntent = new Intent("android.intent.action.VIEW", null, this, PollingService.class);
		pollingServiceIntent.setData(Uri.parse(uri));
		// The saved credentials travel to PollingService as intent extras.
		pollingServiceIntent.putExtra("username", getUserMSISDN());
		pollingServiceIntent.putExtra("password", getUserPassword());
		pollingServiceIntent.putExtra("cs2x_version", VersionRetriever.getVersionName(getApplicationContext()));

		// Request code 0 with flags 0 means a later call with an equal intent (same action, data
		// and component) gets back the existing PendingIntent, with the extras it was first
		// created with.
		this.pendingIntent = PendingIntent.getService(this, 0, pollingServiceIntent, 0);

		this.alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP wakes the device when the alarm fires. The start time is wall-clock
		// milliseconds, and since the alarm is inexact the system may shift each firing to batch
		// it with others.
		this.alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, CS2XConstants.ALARM_START_TIME, CS2XConstants.ALARM_INTERVAL, pendingIntent);

		// Stop polling after the configured time out, given in minutes
		setTimeOut(60000 * Integer.parseInt(getString(R.string.app_polling_time_out)));

	}

	/**
	 * Stops the AlarmManager that alerts the PollingService at certain
	 * intervals. Stopping is done by cancelling the specified PendingIntent
	 */
	public void stopAlarm() {
		Log.i(TAG, "------Polling service stopped------");
		// Relies on startPollingService having set both alarmManager and pendingIntent.
		this.alarmManager.cancel(pendingIntent);
	}

	/**
	 * Stops the repeating polling alarm after the given delay
	 * 
	 * @param a_delayInMillis
	 *            A long representing the milliseconds until the runnable will
	 *            be run
	 */
	public void setTimeOut(long a_delayInMillis) {
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one, normally the main thread. Each call posts its own runnable, and earlier ones are
		// not cancelled, so every pending timeout still calls stopAlarm.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// When time out is reached - stopping the alarm
				stopAlarm();

			}
		}, a_delayInMillis);
	}

	/**
	 * Replace the subscription of the given service with a temporary one
	 * holding the new status
	 * 
	 * @param a_resp
	 *            The response holding the services stored locally
	 * @param a_serviceId
	 *            The serviceId where to apply the changes
	 * @param a_statusId
	 *            The new status
	 * 
	 * @return The updated response
	 */
	public Response updateServicesStorage(Response a_resp, int a_serviceId, String a_statusId) {
		Response tempResp = a_resp; // TODO: deep copy
		List<Service> servicesList = tempResp.getServices();
		for (int i = 0; i < servicesList.size(); i++) {
			Service currentService = servicesList.get(i);
			if (currentService.getId() == a_serviceId) {
				servicesList.remove(currentService);

				String statusDate = String.valueOf(ISO8601.nowInMillis());
				String endDate = statusDate;

				currentService.setSubscription(new Subscription(0, Long.parseLong(getUserMSISDN()), a_statusId, statusDate, endDate, "Temporary subscription"));
				servicesList.add(currentService);
				tempResp.setServices(servicesList);
			}
		}
		return a_resp;
	}

	/**
	 * A styled Toast.
	 * 
	 * @param a_activity
	 *            The activity where to show the Toast.
	 * @param a_toastMessage
	 *            The body of the message that will be displayed.
	 * @param a_type
	 *            The Toast duration.
	 * @param a_positionGravity
	 *            The Gravity, example Gravity.CENTER_HORIZONTAL, or 0 to keep
	 *            the default position
	 * @param a_positionYOffset
	 *            Y position of the Toast
	 * @param a_forceDismiss
	 *            Keeps showing the Toast again for five more seconds
	 */
	public void showToast(Activity a_activity, String a_toastMessage, int a_type, int a_positionGravity, int a_positionYOffset, boolean a_forceDismiss) {

		LayoutInflater inflater = a_activity.getLayoutInflater();
		// When the activity has no view with that id, the root is null and the inflated layout
		// itself is returned. Otherwise inflate attaches the layout to that root and returns the
		// root.
		View layout = inflater.inflate(R.layout.layout_custom_toast, (ViewGroup) a_activity.findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(a_toastMessage);

		final Toast toast = new Toast(getApplicationContext());

		// Zero leaves the system's default toast position, and in that case the Y offset is
		// ignored.
		if (a_positionGravity != 0) {
			toast.setGravity(a_positionGravity, 0, a_positionYOffset);
		}

		toast.setDuration(a_type);
		toast.setView(layout);
		toast.show();

		if (a_forceDismiss) {
			// Calls show on every one-second tick and once more at finish, keeping the toast
			// visible for about five more seconds.
			new CountDownTimer(5000, 1000) {

				public void onTick(long millisUntilFinished) {
					toast.show();
				}

				public void onFinish() {
					toast.show();
				}

			}.start();
		}

	}

	/**
	 * Fading in animations for Android >= 3.0
	 * 
	 * @param v
	 *            The view that is going to be animated
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void fadeIn(View v) {
		// AnimatorInflater exists only from Android 3.0. TargetApi only silences the lint check,
		// so callers must check the platform version themselves. The cast needs the resource root
		// to be a set.
		AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(), R.anim.fade_in);
		set.setTarget(v);
		set.start();
	}

	/**
	 * Fading out animations for Android >= 3.0
	 * 
	 * @param v
	 *            The view that is going to be animated
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void fadeOut(View v) {
		AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(v.getContext(), R.anim.fade_out);
		set.setTarget(v);
		set.start();
	}

	/**
	 * Slide in from left to right and vice-versa
	 * 
	 * @param v
	 *            The view that is going to be animated
	 */
	public void animateSection(View v, boolean a_slideFromLeft, long a_duration) {
		// Made visible first so the slide can be seen on a view that was hidden.
		v.setVisibility(View.VISIBLE);
		// With a_slideFromLeft true the view enters from the left edge.
		Animation slide = AnimationUtils.makeInAnimation(v.getContext(), a_slideFromLeft);
		slide.setDuration(a_duration);
		v.startAnimation(slide);
	}

	/**
	 * Slide down (expand) or slide up (collapse) view animation
	 * 
	 * @param v
	 *            The view that is going to be animated
	 */
	public Animation expand(final View v, final boolean a_expand, long a_duration) {

		// Measure the view through its protected onMeasure to get its full height
		try {
			// getDeclaredMethod only finds methods declared on the view's own class, not inherited
			// ones. When that class does not override onMeasure, the exception is caught and
			// getMeasuredHeight below keeps the value from the last layout pass.
			Method m = v.getClass().getDeclaredMethod("onMeasure", int.class, int.class);
			m.setAccessible(true);
			// Width is capped at the parent's measured width and height is UNSPECIFIED, so the
			// result is the view's full content height. The parent must be a View for this cast to
			// succeed.
			m.invoke(v, MeasureSpec.makeMeasureSpec(((View) v.getParent()).getMeasuredWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		} catch (Exception e) {
			e.printStackTrace();
		}

		final int initialHeight = v.getMeasuredHeight();

		if (a_expand) {
			// Expanding starts from zero height and collapsing from the full height, so the first
			// animation frame does not jump.
			v.getLayoutParams().height = 0;
		} else {
			v.getLayoutParams().height = initialHeight;
		}

		v.setVisibility(View.VISIBLE);

		Animation a = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				int newHeight;

				if (a_expand) {
					// Linear in the interpolated time: with initialHeight 200 and interpolatedTime
					// 0.25, expanding gives 50 and collapsing gives 150.
					newHeight = (int) (initialHeight * interpolatedTime);
				} else {
					newHeight = (int) (initialHeight * (1 - interpolatedTime));
				}

				v.getLayoutParams().height = newHeight;

				v.requestLayout();

				// A collapsed view ends as GONE so it no longer takes layout space. An expanded
				// view keeps the last computed height.
				if (interpolatedTime == 1 && !a_expand)
					v.setVisibility(View.GONE);
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		a.setDuration(a_duration);
		// The animation is returned unstarted. The caller must pass it to startAnimation on the
		// view.
		return a;
	}

	/**
	 * Checks that the input string can be parsed as an int
	 * 
	 * @param a_input
	 *            The string to be checked
	 * @return True if string is a valid int, otherwise false
	 */
	public boolean checkIsNumber(String a_input) {
		boolean isNumber = false;

		try {
			// Null, empty, blank-padded and out-of-range input such as "3000000000" all throw here
			// and yield false. A leading sign, as in "-5", counts as a number.
			Integer.parseInt(a_input);
			isNumber = true;
		} catch (NumberFormatException e) {
		}

		return isNumber;
	}

	/**
	 * Get the Proxima Nova Regular Typeface
	 */
	public Typeface getFontProximaNovaReg() {
		return this.proximaNovaReg;
	}

	/**
	 * Get the Proxima Nova Regular Italic Typeface
	 */
	public Typeface getFontProximaNovaRegItalic() {
		return this.proximaNovaRegItalic;
	}

	/**
	 * Get the Proxima Nova Bold Typeface
	 */
	public Typeface getFontProximaNovaBold() {
		return this.proximaNovaBold;
	}

	/**
	 * Get the Proxima Nova Bold Italic Typeface
	 */
	public Typeface getFontProximaNovaBoldItalic() {
		return this.proximaNovaBoldItalic;
	}

	/**
	 * Get the Droid Sans Regular Typeface
	 */
	public Typeface getFontDroidSans() {
		return this.droidSans;
	}

	/**
	 * Get the Droid Sans Bold Typeface
	 */
	public Typeface getFontDroidSansBold() {
		return this.droidSansBold;
	}

	/**
	 * Get the Verdana Regular Typeface
	 */
	public Typeface getFontVerdana() {
		return this.verdana;
	}

	/**
	 * Get the Verdana Bold Typeface
	 */
	public Typeface getFontVerdanaBold() {
		return this.verdanaBold;
	}

}
