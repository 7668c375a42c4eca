/*
 * Runs the app's first screen, which decides from saved preferences whether to show a register
 * dialog, an SMS-code step or a login dialog, and then talks to background services to check the
 * user. When the stored "msisdn" is empty the user registers: a valid phone number and password go
 * to DeviceCheckService, and success saves the msisdn and clears "authenticated". That state
 * reopens the register dialog at the SMS step, whose code goes to SMSCodeCheckService. Login goes
 * to LoginCheckService. After either check succeeds, the activity either opens MainActivity at
 * once or first fetches services and subscriber data in parallel, opening MainActivity only when
 * both have finished.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.ixrono.mobile.cs2x.core.utils.CS2XStorage;
import com.ixrono.mobile.cs2x.core.utils.HashGenerator;
import com.ixrono.mobile.cs2x.core.utils.VersionRetriever;
import com.ixrono.mobile.cs2x.core.ws.CS2XResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.DeviceCheckResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.DeviceCheckService;
import com.ixrono.mobile.cs2x.core.ws.IAsyncFetchListener;
import com.ixrono.mobile.cs2x.core.ws.LoginCheckResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.LoginCheckService;
import com.ixrono.mobile.cs2x.core.ws.QueryService;
import com.ixrono.mobile.cs2x.core.ws.QueryServicesResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.QuerySubscriberDataResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.SMSCodeCheckResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.SMSCodeCheckService;
import com.ixrono.mobile.cs2x.myteleg.android.app.CS2XApp;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.R;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.CS2XDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity representing the first screen the user get's to see.
 * 
 */
public class SplashActivity extends Activity {
	private static final String TAG = "SplashActivity";
	/**
	 * Application object used for preferences, URLs, fonts, toasts and dialogs; set in onCreate
	 * before anything else reads it.
	 */
	private CS2XApp app;
	/**
	 * Rebuilt each time the login dialog is shown, so the field always refers to the most recent
	 * instance.
	 */
	private CS2XDialog loginDialog;
	/**
	 * Rebuilt by every showRegisterDialog call; updateRegisterDialog and
	 * updateRegisterDialogForPasswordReset change whichever instance was built last.
	 */
	private CS2XDialog registerDialog;
	/**
	 * Each progress dialog is created in its listener's onRunning, so the later callbacks that
	 * check isShowing rely on onRunning having run first.
	 */
	private CS2XDialog loginCheckProgressDialog;
	private CS2XDialog msisdnCheckProgressDialog;
	private CS2XDialog smsCodeCheckProgressDialog;
	/**
	 * Kept in fields so each error dialog can check whether the other is on screen and avoid
	 * stacking a second one.
	 */
	private CS2XDialog getServicesErrorDialog;
	private CS2XDialog getSubscriberDataErrorDialog;
	/**
	 * These view fields are shared by the login and register dialogs: whichever dialog was built
	 * last reassigns them, so they point into that dialog's layout.
	 */
	private TextView passwStrenghtIndicator;
	private EditText inputPhoneNumber;
	private EditText inputPassword;
	private EditText inputRepeatPassword;
	private EditText inputSMSCode;
	private LinearLayout phoneNumberLayout;
	private LinearLayout smsCodeLayout;
	private LinearLayout smsCodeRetryLayout;
	private Button btnRetrySMSCode;
	private Button btnSubmit;
	private Button btnLogin;
	private ImageView loginSignupImageButton;
	/**
	 * Set by the two parallel data fetches; whichever fetch finishes second sees the other flag
	 * true and opens MainActivity.
	 */
	private boolean servicesRetrievalDone = false;
	private boolean balancesRetrievalDone = false;
	private ProgressBar pgbLoading;
	private TextView txtLoading;
	private LinearLayout customDialog;
	/**
	 * Set by the forgot-password link and cleared when switching to login or after the phone
	 * number is accepted.
	 */
	private boolean resetPassword = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		app = (CS2XApp) getApplication();
		pgbLoading = (ProgressBar) findViewById(R.id.pgb_launch_screen_progressbar);
		txtLoading = (TextView) findViewById(R.id.txt_loading);
		txtLoading.setTypeface(app.getFontProximaNovaReg());
		// Inflated and given a minimum width 30 pixels below the screen width.
		customDialog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_custom, null);
		customDialog.setMinimumWidth(app.getScreenWidth(this) - 30);
		if (app.isNetworkConnected()) {
			// No saved msisdn means the user is new. A saved msisdn with "authenticated" set means
			// the user can log in. A saved msisdn without it means the number was accepted but the
			// SMS code is still pending, so the register dialog opens at the SMS step.
			if ("".equals(app.getPrefs().getString("msisdn", ""))) {
				openRegisterDialog();
			} else if (!"".equals(app.getPrefs().getString("authenticated", ""))) {
				showLoginDialog();
			} else {
				openRegisterDialog();
				// Must follow openRegisterDialog, because it changes the register dialog and view
				// fields that showRegisterDialog has just created.
				updateRegisterDialog();
			}
		} else {
			// Without a network, neither dialog is built; the loading indicators are hidden and
			// only the connection error dialog is shown.
			pgbLoading.setVisibility(View.GONE);
			txtLoading.setVisibility(View.GONE);
			app.showDialog(this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_no_connection_error), true);
		}
		// Screens with density above 1.5 call a layout hook that currently makes no changes.
		if (app.getAppDensity() > 1.5) {
			adaptExtraHighDensityLayout();
		}
		Log.i(TAG, "**** SplashActivity created ****");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// EasyTracker start and stop are paired with onStart and onStop so analytics tracks the
		// activity while it is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop(); 
		EasyTracker.getInstance().activityStop(this);
	}
	
	private void adaptExtraHighDensityLayout() {
		// no adjustments for extra high density screens yet
	}
	
	private void showLoginDialog() {
		// Loading indicators are hidden, not removed, so the SMS-code success path can make them
		// visible again.
		pgbLoading.setVisibility(View.INVISIBLE);
		txtLoading.setVisibility(View.INVISIBLE);
		loginDialog = new CS2XDialog(this);
		loginDialog.setDialogTitleImageButtonSignupSrc();
		loginDialog.showDialogTitleDivider();
		loginDialog.getDialogTitleTextView().setTextSize(14.0f);
		final LinearLayout dialogContents = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_login, null);
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogContents.setLayoutParams(lp);
		phoneNumberLayout = (LinearLayout) dialogContents.findViewById(R.id.phone_number_layout);
		TextView lblPhoneNumber = (TextView) dialogContents.findViewById(R.id.lbl_phone_number);
		TextView lblPhoneNumberPrefix = (TextView) dialogContents.findViewById(R.id.lbl_phone_number_prefix);
		lblPhoneNumberPrefix.setText("+" + getString(R.string.app_country_code_label));
		inputPhoneNumber = (EditText) dialogContents.findViewById(R.id.txt_phone_number);
		// The stored msisdn includes the country code; it is stripped for display, and
		// processLogin adds it back before sending.
		inputPhoneNumber.setText(app.removeUserCountryCode(app.getPrefs().getString("msisdn", "")), EditText.BufferType.EDITABLE);
		// Densities above 1.5 get larger title, label and input text than the 14sp default title.
		if (app.getAppDensity() > 1.5) {
			loginDialog.getDialogTitleTextView().setTextSize(16.0f);
			lblPhoneNumber.setTextSize(15.0f);
			inputPhoneNumber.setTextSize(18.0f);
			inputPhoneNumber.setMinimumWidth(20);
		}
		inputPassword = (EditText) dialogContents.findViewById(R.id.txt_password);
		inputPassword.requestFocus();
		Button btnCancel = loginDialog.createDialogButton(this);
		btnCancel.setText(getString(R.string.app_btn_text_cancel));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
				finish();
			}
		});
		btnLogin = loginDialog.createDialogButton(this);
		btnLogin.setText(getString(R.string.app_btn_text_login));
		btnLogin.setEnabled(true);
		btnLogin.setBackgroundResource(R.drawable.blue_button_selector);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The phone number is sent without its country code and the password only as a
				// SHA-1 hash of the trimmed input; processLogin stores that hash on success.
				processLogin(inputPhoneNumber.getText().toString().trim(), HashGenerator.sha1Hash(inputPassword.getText().toString().trim()));
			}
		});
		// The title image button switches to registration; the new dialog is shown before the
		// login dialog is dismissed.
		loginSignupImageButton = loginDialog.getDialogTitleImageButton();
		loginSignupImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showRegisterDialog();
				registerDialog.setDialogTitle(getString(R.string.register_title));
				loginDialog.dismiss();
			}
		});
		TextView linkForgotPassword = (TextView) dialogContents.findViewById(R.id.link_forgot_password);
		linkForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// A reset needs a valid number first; on failure isPhoneNumberValid has already
				// shown its own toast and the login dialog stays open.
				boolean isInputPhoneValid = isPhoneNumberValid(inputPhoneNumber.getText().toString().trim());
				if (isInputPhoneValid) {
					resetPassword = true;
					// The register dialog is reused for the reset, pre-filled with the typed
					// number and then relabelled by updateRegisterDialogForPasswordReset.
					showRegisterDialog(inputPhoneNumber.getText().toString().trim());
					updateRegisterDialogForPasswordReset();
					loginDialog.dismiss();
				}
			}
		});
		// Width is the screen width minus the dialog_margin string parsed as an integer, for
		// example 720 - 40 = 680 pixels; a non-numeric resource would throw NumberFormatException
		// here.
		loginDialog.getWindow().setLayout(app.getScreenWidth(this) - Integer.parseInt(getString(R.string.dialog_margin)), LayoutParams.WRAP_CONTENT);
		loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Not cancelable, so the dialog only closes through its Cancel button, which also finishes
		// the activity, or through the login and switch actions.
		loginDialog.setCancelable(false);
		loginDialog.setDialogTitle(getString(R.string.login_title));
		loginDialog.addDialogContent(dialogContents);
		loginDialog.addDialogButton(btnCancel, btnLogin);
		loginDialog.show();
	}
	
	/**
	 * Starts both data fetches, which run in parallel. The catch only covers failures while
	 * starting the services; later failures arrive through each listener's callbacks.
	 */
	private void loadSplashContent() {
		try {
			initServiceGetServices();
			initServiceGetSubscriberData();
		} catch (Exception e) {
			Log.e(TAG,"Problem retrieving services or balances", e);
			pgbLoading.setVisibility(View.GONE);
			txtLoading.setVisibility(View.GONE);
			app.showDialog(SplashActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_problem_retrieve_active_services_balances), true);
		}
	}
	
	private void openRegisterDialog() {
		pgbLoading.setVisibility(View.INVISIBLE);
		txtLoading.setVisibility(View.INVISIBLE);
		showRegisterDialog();
	}

	private void showRegisterDialog() {
		// An empty number tells the overload to leave the phone field blank.
		showRegisterDialog("");
	}
	
	/**
	 * Builds a new register dialog and reassigns every shared view field to its layout.
	 */
	private void showRegisterDialog(String phoneNumber) {
		Log.i(TAG, "****** IN showRegisterDialog *********** ");
		registerDialog = new CS2XDialog(this);
		registerDialog.showDialogTitleDivider();
		registerDialog.getDialogTitleTextView().setTextSize(14.0f);
		registerDialog.setDialogTitleImageButtonLoginSrc();
		final LinearLayout dialogContents = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_first_launch, null);
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogContents.setLayoutParams(lp);
		phoneNumberLayout = (LinearLayout) dialogContents.findViewById(R.id.phone_number_layout);
		TextView lblPhoneNumber = (TextView) dialogContents.findViewById(R.id.lbl_phone_number);
		TextView lblPhoneNumberPrefix = (TextView) dialogContents.findViewById(R.id.lbl_phone_number_prefix);
		lblPhoneNumberPrefix.setText("+" + getString(R.string.app_country_code_label));
		inputPhoneNumber = (EditText) dialogContents.findViewById(R.id.txt_phone_number);
		if (!"".equals(phoneNumber)) {
			inputPhoneNumber.setText(phoneNumber);
		}
		if (app.getAppDensity() > 1.5) {
			registerDialog.getDialogTitleTextView().setTextSize(16.0f);
			lblPhoneNumber.setTextSize(15.0f);
			inputPhoneNumber.setTextSize(18.0f);
			inputPhoneNumber.setMinimumWidth(20);
		}
		passwStrenghtIndicator = (TextView) dialogContents.findViewById(R.id.password_strenght_indicator);
		inputPassword = (EditText) dialogContents.findViewById(R.id.txt_password);
		// Rates the password on every edit; an empty field clears the indicator instead of rating
		// it.
		inputPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				if (!isEmpty(input)) {
					float passwordStrength = getRating(input);
					updatePasswordStrenghtIndicator(passwordStrength);
				} else {
					passwStrenghtIndicator.setText("");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		inputRepeatPassword = (EditText) dialogContents.findViewById(R.id.txt_repeat_password);
		smsCodeLayout = (LinearLayout) dialogContents.findViewById(R.id.sms_code_layout);
		inputSMSCode = (EditText) dialogContents.findViewById(R.id.txt_sms_code);
		smsCodeRetryLayout = (LinearLayout) dialogContents.findViewById(R.id.sms_code_retry_layout);
		btnRetrySMSCode = (Button) dialogContents.findViewById(R.id.btn_retry_sms_code);
		Button btnCancel = registerDialog.createDialogButton(this);
		btnCancel.setText(getString(R.string.app_btn_text_cancel));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerDialog.dismiss();
				finish();
			}
		});
		btnSubmit = registerDialog.createDialogButton(this);
		btnSubmit.setText(getString(R.string.app_btn_text_create_account));
		btnSubmit.setEnabled(true);
		btnSubmit.setBackgroundResource(R.drawable.blue_button_selector);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The step is chosen from preferences: once processMSISDNInput has saved the
				// msisdn and cleared "authenticated", Submit sends the SMS code; otherwise it
				// validates the number and password.
				if ("".equals(app.getPrefs().getString("authenticated", "")) && !"".equals(app.getPrefs().getString("msisdn", ""))) {
					createAccountSMSSubmit(inputSMSCode.getText().toString().trim());
				} else {
					createAccountSubmit();
				}
			}
		});
		loginSignupImageButton = registerDialog.getDialogTitleImageButton();
		loginSignupImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showLoginDialog();
				registerDialog.dismiss();
				// Going back to login cancels any pending password reset.
				resetPassword = false;
			}
		});
		// Sized and made non-cancelable the same way as the login dialog.
		registerDialog.getWindow().setLayout(app.getScreenWidth(this) - Integer.parseInt(getString(R.string.dialog_margin)), LayoutParams.WRAP_CONTENT);
		registerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		registerDialog.setCancelable(false);
		registerDialog.setDialogTitle(getString(R.string.first_time_launch_title));
		registerDialog.addDialogContent(dialogContents);
		registerDialog.addDialogButton(btnCancel, btnSubmit);
		registerDialog.show();
	}
	
	/**
	 * getRating returns whole numbers from 0 to 4, so 0 and 1 show weak, 2 and 3 show medium, and
	 * 4 shows strong; the overlapping bounds never matter, because the first branch already takes
	 * 1.
	 */
	private void updatePasswordStrenghtIndicator(float rating) {
		if (rating >= 0.0f && rating < 2.0f) {
			passwStrenghtIndicator.setText("weak");
			passwStrenghtIndicator.setTextColor(getResources().getColor(R.color.cs2x_password_strength_indicator_weak_color));
		} else if (rating > 1.0f && rating < 4.0f) {
			passwStrenghtIndicator.setText("medium");
			passwStrenghtIndicator.setTextColor(getResources().getColor(R.color.cs2x_password_strength_indicator_medium_color));
		} else if (rating > 3.0f) {
			passwStrenghtIndicator.setText("strong");
			passwStrenghtIndicator.setTextColor(getResources().getColor(R.color.cs2x_password_strength_indicator_strong_color));
		}
	}

	/**
	 * Must run after showRegisterDialog. Disabling the phone field fixes the number checked
	 * earlier, and the submit button keeps its create-account handler.
	 */
	private void updateRegisterDialogForPasswordReset() {
		registerDialog.setDialogTitle(getString(R.string.password_reset_title));
		TextView lblPhoneNumber = (TextView) registerDialog.getDialogContents().findViewById(R.id.lbl_phone_number);
		lblPhoneNumber.setText(getString(R.string.password_reset_phone_label));
		inputPhoneNumber.setEnabled(false);
		inputPassword.requestFocus();
		btnSubmit.setText(getString(R.string.app_btn_text_reset_password));
	}
	
	/**
	 * Switches the register dialog to the SMS code step: the phone number
	 * input is hidden and the SMS code input and retry button are shown.
	 */
	private void updateRegisterDialog() {
		registerDialog.removeDialogTitleImageButtonSrc();
		registerDialog.hideDialogTitleDivider();
		registerDialog.setDialogTitle(getString(R.string.first_time_launch_sms_title));
		phoneNumberLayout.setVisibility(View.GONE);
		smsCodeLayout.setVisibility(View.VISIBLE);
		smsCodeRetryLayout.setVisibility(View.VISIBLE);
		inputSMSCode.setEnabled(true);
		inputSMSCode.requestFocus();
		btnSubmit.setEnabled(true);
		btnSubmit.setText(getString(R.string.app_btn_text_submit));
		btnSubmit.setBackgroundResource(R.drawable.blue_button_selector);
		// Retry resends the saved msisdn, which already includes the country code; on success
		// processMSISDNInput calls updateRegisterDialog again.
		btnRetrySMSCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				String msisdn = app.getPrefs().getString("msisdn", "");
				processMSISDNInput(msisdn);
			}
		});
	}
	
	/**
	 * Process the login information and check if the login is correct.
	 * @param username
	 * @param password
	 */
	private void processLogin(final String username, final String password) {
		Log.i(TAG, "****** IN LOGIN *********** ");
		// The country code is added here, so the username sent and the msisdn saved on success are
		// both the full number.
		String uri = app.getUrlSubscriberDataRetrieval(app.getUserCountryCode() + username);
		// The Handler is created on the calling (UI) thread, so results come back where views can
		// be updated.
		CS2XResultReceiver mReceiver = new CS2XResultReceiver(new Handler());
		LoginCheckResultReceiver loginCheckResultReceiver = new LoginCheckResultReceiver();
		loginCheckResultReceiver.setListener(new IAsyncFetchListener() {
			@Override
			public void onRunning() {
				// Hidden rather than dismissed, so the error callbacks can show the same dialog
				// again with the user's input intact.
				loginDialog.hide();
				loginCheckProgressDialog = app.createProgressDialog(SplashActivity.this, 
						getString(R.string.app_login_check_progress_title), 
						getString(R.string.app_login_check_progress_msg));
				loginCheckProgressDialog.show();
			}
			@Override
			public void onFinished(int responseCode) {
				if (loginCheckProgressDialog.isShowing()) {
					loginCheckProgressDialog.dismiss();
				}
				// In onFinished a response code of 0 is success; any other code only shows the
				// wrong-password toast.
				if (responseCode == 0) {
					loginDialog.dismiss();
					app.saveValueToPrefs("msisdn", app.getUserCountryCode() + username);
					app.saveValueToPrefs("password", password);
					app.saveValueToPrefs("authenticated", "authenticated");
					app.saveValueToPrefs("after_login", true);
					// A non-empty "first_time_launch" preference skips the fetch: both caches are
					// marked CHANGED and MainActivity opens at once. Otherwise loadSplashContent
					// fetches the data first.
					if (!"".equals(app.getPrefs().getString("first_time_launch", ""))) {
						app.saveValueToPrefs("services_state", "CHANGED");
						app.saveValueToPrefs("balances_state", "CHANGED");
						showMainActivity();
					} else {
						loadSplashContent();
					}
				} else {
					Log.i(TAG, "****** IN responseCode != 0 *********** ");
					app.showToast(SplashActivity.this, getString(R.string.login_dialog_error_password), Toast.LENGTH_SHORT, Gravity.TOP, 20, true);
				}
			}
			@Override
			public void onError(int responseCode) {
				Log.i(TAG, "****** IN onError *********** ");
				if (loginCheckProgressDialog.isShowing()) {
					loginCheckProgressDialog.dismiss();
				}
				// An unauthorized status means bad credentials; any other error code is reported
				// as a connection problem.
				if (responseCode == LoginCheckService.STATUS_ERROR_UNAUTHORIZED) {
					loginDialog.show();
					app.showToast(SplashActivity.this, getString(R.string.login_dialog_error_password), Toast.LENGTH_SHORT, Gravity.TOP, 20, true);
				} else {
					loginDialog.show();
					app.showToast(SplashActivity.this, getString(R.string.app_rest_connection_error), Toast.LENGTH_SHORT, Gravity.TOP, 20, true);
				}
			}
			@Override
			public void onException(Throwable error) {
				if (loginCheckProgressDialog.isShowing()) {
					loginCheckProgressDialog.dismiss();
				}
				Log.e(TAG, "Could not login", error);
				pgbLoading.setVisibility(View.GONE);
				txtLoading.setVisibility(View.GONE);
				app.showDialog(SplashActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_rest_connection_error), false);
				loginDialog.show();
			}
		});
		mReceiver.setReceiver(loginCheckResultReceiver);
		// The service gets the check URL as data, the receiver for callbacks, and the full
		// username and hashed password as extras.
		Intent intent = new Intent(Intent.ACTION_VIEW, null, this, LoginCheckService.class);
		intent.setData(Uri.parse(uri));
		intent.putExtra("service_receiver", mReceiver);
		intent.putExtra("service_command", "service_check");
		intent.putExtra("username", app.getUserCountryCode() + username);
		intent.putExtra("password", password);
		intent.putExtra("cs2x_version", VersionRetriever.getVersionName(getApplicationContext()));
		startService(intent);
	}
	
	/**
	 * The msisdn must already carry the country code, because it is saved exactly as given on
	 * success.
	 */
	private void processMSISDNInput(final String msisdn) {
		String uri = app.getUrlSaveMSISDN(msisdn);
		CS2XResultReceiver mReceiver = new CS2XResultReceiver(new Handler());
		DeviceCheckResultReceiver deviceCheckResultReceiver = new DeviceCheckResultReceiver();
		deviceCheckResultReceiver.setListener(new IAsyncFetchListener() {
			@Override
			public void onRunning() {
				// Hidden during the check and shown again in each callback, so the typed input
				// stays in place.
				registerDialog.hide();
				msisdnCheckProgressDialog = app.createProgressDialog(SplashActivity.this, 
						getString(R.string.app_check_msisdn_progress_title), 
						getString(R.string.app_check_msisdn_progress_msg));
				msisdnCheckProgressDialog.show();
			}
			@Override
			public void onFinished(int responseCode) {
				registerDialog.show();
				if (msisdnCheckProgressDialog.isShowing()) {
					msisdnCheckProgressDialog.dismiss();
				}
				// Saving the msisdn and clearing "authenticated" is the state that onCreate and
				// the submit handler treat as "SMS code pending".
				if (responseCode == 0) {
					app.saveValueToPrefs("msisdn", msisdn);
					app.saveValueToPrefs("authenticated", "");
					resetPassword = false;
					updateRegisterDialog();
				} else {
					app.showToast(SplashActivity.this, getString(R.string.first_time_launch_dialog_error_msisdn), Toast.LENGTH_SHORT, Gravity.TOP, 20, true);
				}
			}
			@Override
			public void onError(int responseCode) {
				if (msisdnCheckProgressDialog.isShowing()) {
					msisdnCheckProgressDialog.dismiss();
				}
				app.showDialog(SplashActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_rest_connection_error), false);
				registerDialog.show();
			}
			@Override
			public void onException(Throwable error) {
				if (msisdnCheckProgressDialog.isShowing()) {
					msisdnCheckProgressDialog.dismiss();
				}
				Log.e(TAG, "Could not check device msisdn", error);
				pgbLoading.setVisibility(View.GONE);
				txtLoading.setVisibility(View.GONE);
				app.showDialog(SplashActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_rest_connection_error), false);
				registerDialog.show();
			}
		});
		mReceiver.setReceiver(deviceCheckResultReceiver);
		Intent intent = new Intent(Intent.ACTION_VIEW, null, this, DeviceCheckService.class);
		intent.setData(Uri.parse(uri));
		intent.putExtra("service_receiver", mReceiver);
		intent.putExtra("service_command", "service_check");
		intent.putExtra("cs2x_version", VersionRetriever.getVersionName(getApplicationContext()));
		startService(intent);
	}

	/**
	 * The hash is saved before the number is checked remotely; checkVerificationCode later reads
	 * the user's password through app.getUserPassword and sends it with the code.
	 */
	private void createAccountSubmit() {
		String inputPhoneNumberStr = inputPhoneNumber.getText().toString().trim();
		String inputPasswordStr = inputPassword.getText().toString().trim();
		String inputRepeatPasswordStr = inputRepeatPassword.getText().toString().trim();
		if (isPhoneNumberValid(inputPhoneNumberStr) && isPasswordValid(inputPasswordStr, inputRepeatPasswordStr)) {
			String hashedPassword = HashGenerator.sha1Hash(inputPasswordStr);
			app.saveValueToPrefs("password", hashedPassword);
			processMSISDNInput(app.getUserCountryCode() + inputPhoneNumberStr);
		}
	}
	
	
	/**
	 * Checks run in order and only the first failure is reported, for example "12345" fails the
	 * length check; the non-numeric case shows a toast without the error icon.
	 */
	private boolean isPhoneNumberValid(String inputPhoneNumberStr) {
		boolean validated = false;
		if(inputPhoneNumberStr.length() == 0) {
			showCustomErrorIcon(inputPhoneNumber);
			app.showToast(this, getString(R.string.first_time_launch_dialog_error_empty), Toast.LENGTH_LONG, Gravity.TOP, 20, false);
		} else if (inputPhoneNumberStr.length() < 7) {
			showCustomErrorIcon(inputPhoneNumber);
			app.showToast(this, getString(R.string.first_time_launch_dialog_error_length), Toast.LENGTH_LONG, Gravity.TOP, 20, false);
		} else if (!app.checkIsNumber(inputPhoneNumberStr)) {
			app.showToast(this, getString(R.string.first_time_launch_dialog_error_number), Toast.LENGTH_LONG, Gravity.TOP, 20, false);
		} else {
			validated = true;
		}
		return validated;
	}
	
	/**
	 * Rules in order: non-empty, at least 8 characters, at least one digit, and equal to the
	 * repeat field; for example "abcdefgh" fails the digit rule.
	 */
	private boolean isPasswordValid(String inputPasswordStr, String inputRepeatPasswordStr) {
		boolean validated = false;
		if (inputPasswordStr.length() == 0) {
			showCustomErrorIcon(inputPassword);
			app.showToast(this, getString(R.string.register_dialog_error_empty), Toast.LENGTH_LONG, Gravity.TOP, 20, false);
		} else if (inputPasswordStr.length() < 8) {
			showCustomErrorIcon(inputPassword);
			app.showToast(this, getString(R.string.register_dialog_error_length), Toast.LENGTH_LONG, Gravity.TOP, 20, false);
		} else if (getNumberOfDigitsInString(inputPasswordStr) <= 0) {
			showCustomErrorIcon(inputPassword);
			app.showToast(this, getString(R.string.register_dialog_error_numbers), Toast.LENGTH_LONG, Gravity.TOP, 20, false);
		} else if (!inputPasswordStr.equals(inputRepeatPasswordStr)) {
			showCustomErrorIcon(inputPassword);
			showCustomErrorIcon(inputRepeatPassword);
			app.showToast(this, getString(R.string.register_dialog_error_paswords_match), Toast.LENGTH_LONG, Gravity.TOP, 20, false);
		} else {
			validated = true;
		}
		return validated;
	}
	
	/**
	 * Rates the password strength from 0 to 4, one point each for a length
	 * above 5, upper case letters, a length above 8 and a mix of digits and
	 * other characters.
	 * @param password
	 * @return passwordStrength
	 * @throws IllegalArgumentException
	 */
	private float getRating(String password) throws IllegalArgumentException {
		// The TextWatcher never passes null or an empty string, so this throw is only reached by
		// other callers.
		if (password == null) {
			throw new IllegalArgumentException();
		}
		int passwordStrength = 0;
        if (password.length() > 5) ++passwordStrength;
        if (password.toLowerCase() != password) ++passwordStrength;
        if (password.length() > 8) ++passwordStrength;
        int numDigits = getNumberOfDigitsInString(password);
        // Digits score only when mixed with other characters: "abc123" has 3 digits of 6 and
        // scores, but "123456" scores nothing here.
        if (numDigits > 0 && numDigits != password.length()) ++passwordStrength;
        return passwordStrength;
	}

    /**
     * Counts characters for which Character.isDigit is true, which includes non-ASCII digits; a
     * null or empty string gives 0.
     */
    public static int getNumberOfDigitsInString(String inString) {
    	int numDigits = 0;
    	if (isEmpty(inString)) {
            return numDigits;
    	}
    	for (int i = 0, strLen = inString.length(); i < strLen; i++) {
            char c = inString.charAt(i);
            if (Character.isDigit(c)) {
                numDigits++;
            }
    	}
    	return numDigits;
    }

	public static boolean isEmpty(String inString) {
	    return inString == null || inString.length() == 0;
	}

	private void createAccountSMSSubmit(String verificationCode) {
		// Only the length is checked here: exactly 6 characters after trimming; letters are passed
		// on and left for the server to reject.
		if (verificationCode != null && verificationCode.length() == 6) {
			checkVerificationCode(verificationCode.trim());
		} else {
			showCustomErrorIcon(inputSMSCode);
			Log.i(TAG, "handleFirstLaunchSMSSubmit");
			app.showToast(this, getString(R.string.first_time_launch_dialog_error), Toast.LENGTH_LONG, Gravity.TOP, 20, false);
		}
	}
	
	private void checkVerificationCode(final String code) {
		String uri = app.getUrlCheckVerificationCode();
		// With no verification URL, the check is dropped after an error dialog and no service is
		// started.
		if (uri == null) {
			Log.i(TAG, "checkVerificationCode");
			app.showDialog(this, getString(R.string.first_time_launch_title), getString(R.string.first_time_launch_dialog_error), true);
			return;
		}
		// Builds
		// {"parameter":[{"name":"authorization-code","value":code},{"name":"password","value":password}]}.
		// If a JSONException occurs, it is only logged and the request is still sent with whatever
		// was built.
		JSONObject parameter = new JSONObject();
		JSONArray parameters = new JSONArray();
		try {
			JSONObject authCodeElement = new JSONObject();
			authCodeElement.put("name", "authorization-code");
			authCodeElement.put("value", code);
			JSONObject passwordElement = new JSONObject();
			passwordElement.put("name", "password");
			passwordElement.put("value", app.getUserPassword());
			parameters.put(authCodeElement);
			parameters.put(passwordElement);
			parameter.put("parameter", parameters);
		} catch (JSONException e) {
			Log.e(TAG, "JSONException creating the authenication json object.", e);
		}
		CS2XResultReceiver mReceiver = new CS2XResultReceiver(new Handler());
		SMSCodeCheckResultReceiver smsCodeCheckResultReceiver = new SMSCodeCheckResultReceiver();
		smsCodeCheckResultReceiver.setListener(new IAsyncFetchListener() {
			@Override
			public void onRunning() {
				registerDialog.hide();
				smsCodeCheckProgressDialog = app.createProgressDialog(SplashActivity.this, 
						getString(R.string.app_check_sms_code_progress_title), 
						getString(R.string.app_check_sms_code_progress_msg));
				smsCodeCheckProgressDialog.show();
			}
			@Override
			public void onFinished(int responseCode) {
				registerDialog.show();
				if (smsCodeCheckProgressDialog.isShowing()) {
					smsCodeCheckProgressDialog.dismiss();
				}
				// On success the user is marked authenticated, and then follows the same branch as
				// login. The loading indicators reappear while the data fetch runs, and the
				// register dialog is dismissed.
				if (responseCode == 0) {
					app.saveValueToPrefs("authenticated", "authenticated");
					if (!"".equals(app.getPrefs().getString("first_time_launch", ""))) {
						app.saveValueToPrefs("services_state", "CHANGED");
						app.saveValueToPrefs("balances_state", "CHANGED");
						showMainActivity();
					} else {
						loadSplashContent();
					}
					pgbLoading.setVisibility(View.VISIBLE);
					txtLoading.setVisibility(View.VISIBLE);
					registerDialog.dismiss();
				} else {
					// Any non-zero code closes registration and shows a service error dialog
					// instead of letting the user retry.
					registerDialog.dismiss();
					app.showDialog(SplashActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_service_error), true);
				}
			}
			@Override
			public void onError(int responseCode) {
				// An error code is treated as a wrong code: the field is flagged and the dialog is
				// shown again for another try.
				showCustomErrorIcon(inputSMSCode);
				Log.i(TAG, "checkVerificationCode onError code[ " + responseCode + " ]");
				app.showToast(SplashActivity.this, getString(R.string.first_time_launch_dialog_error), Toast.LENGTH_LONG, Gravity.TOP, 20, false);
				if (smsCodeCheckProgressDialog.isShowing()) {
					smsCodeCheckProgressDialog.dismiss();
				}
				registerDialog.show();
			}
			@Override
			public void onException(Throwable error) {
				if (smsCodeCheckProgressDialog.isShowing()) {
					smsCodeCheckProgressDialog.dismiss();
				}
				Log.e(TAG, "Could not check the sms code.", error);
				pgbLoading.setVisibility(View.GONE);
				txtLoading.setVisibility(View.GONE);
				app.showDialog(SplashActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_rest_connection_error), false);
				registerDialog.show();
			}
		});
		mReceiver.setReceiver(smsCodeCheckResultReceiver);
		Intent intent = new Intent(Intent.ACTION_VIEW, null, this, SMSCodeCheckService.class);
		intent.setData(Uri.parse(uri));
		intent.putExtra("service_receiver", mReceiver);
		intent.putExtra("service_command", "service_check");
		intent.putExtra("username", app.getUserMSISDN());
		intent.putExtra("password", app.getUserPassword());
		intent.putExtra("authentication_check", parameter.toString());
		intent.putExtra("cs2x_version", VersionRetriever.getVersionName(getApplicationContext()));
		startService(intent);
	}		
	
	private void showCustomErrorIcon(EditText input) {
	    // Bounds set to the drawable's intrinsic size are needed for setError to draw it; the null
	    // message shows the icon alone.
	    Drawable errorIcon = getResources().getDrawable(R.drawable.cs2x_warning);
	    errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
	    input.setError(null, errorIcon);
	    // The icon is cleared on the next edit; each call adds another watcher to the same field.
	    input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				input.setError(null, null);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				input.setError(null, null);
			}
		});
	}
		
	/**
	 * On success this sets its flag, marks services UNCHANGED and caches the response string held
	 * by CS2XStorage; any failure hides the loading views and shows the services error dialog.
	 */
	private void initServiceGetServices() {
		CS2XResultReceiver mReceiver = new CS2XResultReceiver(new Handler());
		QueryServicesResultReceiver queryServicesResultReceiver = new QueryServicesResultReceiver();
		queryServicesResultReceiver.setListener(new IAsyncFetchListener() {
			@Override
			public void onRunning() {
				txtLoading.setVisibility(View.VISIBLE);
				txtLoading.setText(getString(R.string.launch_screen_loading_services));
			}
			@Override
			public void onFinished(int responseCode) {
				if (responseCode == 0) {
					servicesRetrievalDone = true;
					app.saveValueToPrefs("services_state", "UNCHANGED");					
					app.saveValueToPrefs("services_cache", CS2XStorage.getInstance().servicesResultString);
					if (balancesRetrievalDone) {
						showMainActivity();
					}
				} else {
					Log.e(TAG, "Problem retrieving services with response code: " + responseCode);
					pgbLoading.setVisibility(View.GONE);
					txtLoading.setVisibility(View.GONE);
					showGetServicesErrorDialog();
				}
			}
			@Override
			public void onError(int responseCode) {
				pgbLoading.setVisibility(View.GONE);
				txtLoading.setVisibility(View.GONE);
				showGetServicesErrorDialog();
			}
			@Override
			public void onException(Throwable error) {
				Log.e(TAG, "Could not retrieve data.", error);
				pgbLoading.setVisibility(View.GONE);
				txtLoading.setVisibility(View.GONE);
				showGetServicesErrorDialog();
			}
		});
		mReceiver.setReceiver(queryServicesResultReceiver);
		// ACTION_SYNC with the application context; credentials come from the values stored after
		// login or SMS verification.
		final Intent intent = new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), QueryService.class);
		intent.setData(Uri.parse(app.getUrlServicesRetrieval()));
		intent.putExtra("service_receiver", mReceiver);
		intent.putExtra("service_command", "service_query");
		intent.putExtra("username", app.getUserMSISDN());
		intent.putExtra("password", app.getUserPassword());
		intent.putExtra("cs2x_version", VersionRetriever.getVersionName(getApplicationContext()));
		startService(intent);
	}

	/**
	 * Mirror of initServiceGetServices for subscriber data, using its own flag, "balances_state"
	 * and "balances_cache".
	 */
	private void initServiceGetSubscriberData() {
		CS2XResultReceiver mReceiver = new CS2XResultReceiver(new Handler());
		QuerySubscriberDataResultReceiver querySubscriberDataResultReceiver = new QuerySubscriberDataResultReceiver();
		querySubscriberDataResultReceiver.setListener(new IAsyncFetchListener() {
			@Override
			public void onRunning() {
				txtLoading.setVisibility(View.VISIBLE);
				txtLoading.setText(getString(R.string.launch_screen_loading_balances));
			}
			@Override
			public void onFinished(int responseCode) {
				if (responseCode == 0) {
					balancesRetrievalDone = true;
					app.saveValueToPrefs("balances_state", "UNCHANGED");
					app.saveValueToPrefs("balances_cache", CS2XStorage.getInstance().balancesResultString);
					// Opens MainActivity only if the services fetch has already finished;
					// otherwise that fetch's callback will open it.
					if (servicesRetrievalDone) {
						showMainActivity();
					}
				} else {
					Log.e(TAG, "Problem retrieving balances");
					pgbLoading.setVisibility(View.GONE);
					txtLoading.setVisibility(View.GONE);
					showGetSubscriberDataErrorDialog();
				}
			}
			@Override
			public void onError(int responseCode) {
				pgbLoading.setVisibility(View.GONE);
				txtLoading.setVisibility(View.GONE);
				showGetSubscriberDataErrorDialog();
			}
			@Override
			public void onException(Throwable error) {
				Log.e(TAG, "Could not retrieve data.", error);
				pgbLoading.setVisibility(View.GONE);
				txtLoading.setVisibility(View.GONE);
				showGetSubscriberDataErrorDialog();
			}
		});
		mReceiver.setReceiver(querySubscriberDataResultReceiver);
		final Intent intent = new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), QueryService.class);
		intent.setData(Uri.parse(app.getUrlSubscriberDataRetrieval()));
		intent.putExtra("service_receiver", mReceiver);
		intent.putExtra("service_command", "service_query");
		intent.putExtra("username", app.getUserMSISDN());
		intent.putExtra("password", app.getUserPassword());
		intent.putExtra("cs2x_version", VersionRetriever.getVersionName(getApplicationContext()));
		startService(intent);
	}
	
    /**
     * Finishing the splash screen takes it off the back stack, so Back from MainActivity does not
     * return here.
     */
    private void showMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("animate_pgb", true);
        startActivity(mainIntent);
        finish();
    }

    private void showGetServicesErrorDialog() {
		// Shows the services error only when the subscriber-data error is not on screen, so a
		// double failure shows one dialog.
		if (getSubscriberDataErrorDialog == null || !getSubscriberDataErrorDialog.isShowing()) {
			getServicesErrorDialog = app.createDialog(SplashActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_problem_retrieve_active_services), true);
			getServicesErrorDialog.show();
		}
    }
    
    private void showGetSubscriberDataErrorDialog() {
		// Skipped while the services error dialog is showing, for the same reason.
		if (getServicesErrorDialog == null || !getServicesErrorDialog.isShowing()) {
			getSubscriberDataErrorDialog = app.createDialog(SplashActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_problem_retrieve_data_balances), true);
			getSubscriberDataErrorDialog.show();
		}
    }
    
}
