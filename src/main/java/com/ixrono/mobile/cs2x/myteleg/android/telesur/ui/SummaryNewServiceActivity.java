/*
 * Shows a confirmation summary for the service group and command passed in the launching intent,
 * submits a provisioning request to the background ProvisionService, and reacts to polling results
 * that come back as broadcasts. onCreate binds the views and fills the summary. The submit button
 * builds a REST URI and starts the service with a CS2XResultReceiver, whose listener drives a
 * progress dialog and then processResult. On success, processResult marks the service ACTIVATING
 * in the stored preferences and starts polling. The receiver, registered from onStart to onStop,
 * handles "polling_receive_result" broadcasts, guarded by a broadcastProcessed flag held in the
 * CS2XStorage singleton.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.ixrono.mobile.cs2x.core.entity.Response;
import com.ixrono.mobile.cs2x.core.entity.Service;
import com.ixrono.mobile.cs2x.core.entity.Subscription;
import com.ixrono.mobile.cs2x.core.utils.CS2XStorage;
import com.ixrono.mobile.cs2x.core.utils.VersionRetriever;
import com.ixrono.mobile.cs2x.core.viewobject.ServiceCommandVO;
import com.ixrono.mobile.cs2x.core.viewobject.ServiceGroupVO;
import com.ixrono.mobile.cs2x.core.ws.CS2XResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.IAsyncFetchListener;
import com.ixrono.mobile.cs2x.core.ws.ProvisionService;
import com.ixrono.mobile.cs2x.core.ws.ProvisionServiceResultReceiver;
import com.ixrono.mobile.cs2x.myteleg.android.app.CS2XApp;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.R;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.CS2XDialog;

import java.text.DecimalFormat;
import java.util.List;

public class SummaryNewServiceActivity extends Activity {
	
	private final static String TAG = "SummaryNewServiceActivity";
	
	private CS2XApp app;
	/**
	 * dialog is replaced by a fresh progress dialog on each request; errorResultDialog keeps the
	 * latest dialog opened from a polling broadcast so that goHome can dismiss it.
	 */
	private CS2XDialog dialog, errorResultDialog;
	private TextView summaryTitle;
	private Button btnBack, btnSummaryBack, btnSummarySubmit, btnSummaryResultMessage, btnSummaryResultBack;
	private View customDialog, infoView, lnSummary2;
	private LinearLayout llSummaryResultSection, mainLayout, mainContent;
	private RelativeLayout rlSummaryButtons;
	private ToggleButton infoButton;
	private ServiceGroupVO selectedServiceGroup;
	private ServiceCommandVO selectedServiceCommand;
	/**
	 * Created once in onCreate, then registered in every onStart and unregistered in every onStop,
	 * so broadcasts are handled only while the activity is visible.
	 */
	private IncomingBroadcastReceiver iReceiver;
	
	/**
	 * Replaced on every submit, so each request gets its own receiver and listener.
	 */
	private CS2XResultReceiver mReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_summary_new_service);
		
		this.app = ((CS2XApp) getApplication());
		this.dialog = new CS2XDialog(SummaryNewServiceActivity.this);
		this.customDialog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_custom, null);
		// Keeps the custom dialog 30 pixels narrower than the screen width reported by the app.
		this.customDialog.setMinimumWidth(app.getScreenWidth(SummaryNewServiceActivity.this)-30);
		this.iReceiver = new IncomingBroadcastReceiver();
		
		// updateUI must run first: it reads the intent extras into selectedServiceGroup and
		// selectedServiceCommand, which addSummaryContent dereferences.
		updateUI();
		addSummaryContent();
		
		Log.i(TAG, "**** SummaryNewServiceActivity created ****");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("polling_receive_result");
		// From API 33 (TIRAMISU) the receiver is registered as not exported, so other apps cannot
		// deliver broadcasts to it; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			SummaryNewServiceActivity.this.registerReceiver(iReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			SummaryNewServiceActivity.this.registerReceiver(iReceiver, filter);
		}
		
		EasyTracker.getInstance().activityStart(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		
		// Must stay paired with the registration in onStart, because unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		SummaryNewServiceActivity.this.unregisterReceiver(iReceiver);
		
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		// The back key is consumed and routed to goBack, which reopens AddNewServiceActivity
		// instead of popping the task stack; all other keys fall through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
			
			return result;
		}
		
		return result;
	}
	
	private void updateUI() {
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		mainContent = (LinearLayout) findViewById(R.id.main_activity_content);
		
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		btnSummaryBack = (Button) findViewById(R.id.btn_summary_go_back);
		btnSummaryBack.setTypeface(app.getFontProximaNovaReg());
		btnSummaryBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		btnSummarySubmit = (Button) findViewById(R.id.btn_summary_submit);
		btnSummarySubmit.setTypeface(app.getFontProximaNovaReg());
		btnSummarySubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked before any request is built; when offline, only a long
				// toast is shown and nothing is sent.
				if(app.isNetworkConnected())
					provisionService();
				else
					app.showToast(SummaryNewServiceActivity.this, getString(R.string.app_no_connection_error), Toast.LENGTH_LONG, 0, 0, true);
			}
		});
		
		Intent i = getIntent();
		// The launching intent must carry both parcelables under these keys, since the summary and
		// the provisioning URI read from them without null checks.
		selectedServiceGroup = i.getParcelableExtra("com.ixrono.mobile.cs2x.core.entity.SERVICEGROUP");
		selectedServiceCommand = i.getParcelableExtra("com.ixrono.mobile.cs2x.core.entity.SERVICECOMMAND");
		
		summaryTitle = (TextView) findViewById(R.id.lbl_summary_title);
		summaryTitle.setTypeface(app.getFontProximaNovaReg());
		
		lnSummary2 = findViewById(R.id.ln_summary2);
		
		rlSummaryButtons = (RelativeLayout) findViewById(R.id.rl_summary_buttons);
		
		llSummaryResultSection = (LinearLayout) findViewById(R.id.ll_summary_result);
		btnSummaryResultMessage = (Button) findViewById(R.id.btn_summary_result_message);
		btnSummaryResultBack = (Button) findViewById(R.id.btn_summary_result_back);
		
		// Inflated once and reused, so toggleInfoLayout and hideInfoLayout add and remove the same
		// view instance.
		this.infoView = getLayoutInflater().inflate(R.layout.layout_about, null);
		this.infoButton = (ToggleButton) findViewById(R.id.btn_info);
		this.infoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleInfoLayout(v);
			}
		});
	}
	
	private void addSummaryContent() {
		TextView txtService = (TextView) findViewById(R.id.new_service_command_name);
		txtService.setTypeface(app.getFontProximaNovaBold());
		txtService.setText(selectedServiceGroup.getGroup().getName());
		
		TextView txtServiceDescr = (TextView) findViewById(R.id.new_service_description_value);
		txtServiceDescr.setTypeface(app.getFontProximaNovaReg());
		txtServiceDescr.setText(selectedServiceCommand.getService().getDescription());
		
		TextView txtCommand = (TextView) findViewById(R.id.new_package_command_name);
		txtCommand.setTypeface(app.getFontProximaNovaBold());
		txtCommand.setText(selectedServiceCommand.getService().getDescription());
		
		TextView price = (TextView) findViewById(R.id.new_package_price_value);
		price.setTypeface(app.getFontProximaNovaReg());
		// The prepaid cost is in hundredths of the currency unit; for example, 1250 becomes
		// 1250/100.0 = 12.5, which the "0.00" pattern formats as "12.50" after the currency label.
		Integer cost = selectedServiceCommand.getCommand().getPrepaidCost();
		DecimalFormat df = new DecimalFormat("0.00");
		price.setText(getString(R.string.app_currency_monetary_unit) + " " + df.format(cost/100.0));
		
		TextView txtPackageDescr = (TextView) findViewById(R.id.new_package_description_value);
		txtPackageDescr.setTypeface(app.getFontProximaNovaReg());
		txtPackageDescr.setText(selectedServiceCommand.getCommand().getDescription());
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_menu_service, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = false;
	    
		switch (item.getItemId()) {
	    	case R.id.menu_back:
	    		goBack();
	    		result = true;
	    		break;
	    	default:
	    		result = super.onOptionsItemSelected(item);
	    }

	    return result;
	}
	
	private void provisionService() {
		final String uri_root = this.getString(R.string.app_rest_protocol) + "://"
				+ this.getString(R.string.app_rest_post_services_ip)
				+ this.getString(R.string.app_rest_default_path) 
				+ "/subscribers/" + this.app.getUserMSISDN() + "/services/"
				+ this.getString(R.string.app_procharge_id) + "." + this.selectedServiceCommand.getService().getId()
				+ "/command/" + this.selectedServiceCommand.getCommand().getId();

		// The Handler is created on the main thread, so the listener callbacks below can touch
		// views directly.
		mReceiver = new CS2XResultReceiver(new Handler());
		ProvisionServiceResultReceiver submitResultReceiver = new ProvisionServiceResultReceiver();
		submitResultReceiver.setListener(new IAsyncFetchListener() {
			@Override
			public void onRunning() {
				// The summary and its buttons are hidden once the request is running and never
				// shown again, so after this only the result section or a dialog is visible.
				lnSummary2.setVisibility(View.GONE);
				rlSummaryButtons.setVisibility(View.GONE);
				
				dialog = app.createProgressDialog(SummaryNewServiceActivity.this, getString(R.string.summary_progress_dialog_title), getString(R.string.summary_progress_dialog_message));
				dialog.show();
			}
			@Override
			public void onFinished(int responseCode) {
				dialog.dismiss();
				
				if(responseCode == 0)
					processResult(responseCode);
				else
					app.showDialog(SummaryNewServiceActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_service_error_w_args, selectedServiceCommand.getService().getDescription()), false);
			}
			@Override
			public void onError(int responseCode) {
				dialog.dismiss();
				processResult(responseCode);
			}
			@Override
			public void onException(Throwable error) {
				Log.e(TAG, "Could not provision service.", error);
				dialog.dismiss();
				
				app.showDialog(SummaryNewServiceActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_rest_connection_error), false);
			}
		});
		mReceiver.setReceiver(submitResultReceiver);

		// The request travels to ProvisionService as the intent data, together with the result
		// receiver and the user's credentials, so its outcome can reach the listener above.
		Intent intent = new Intent(Intent.ACTION_VIEW, null, SummaryNewServiceActivity.this, ProvisionService.class);
		intent.setData(Uri.parse(uri_root));
		intent.putExtra("service_receiver", mReceiver);
		intent.putExtra("service_command", "service_provision");
		intent.putExtra("username", this.app.getUserMSISDN());
		intent.putExtra("password", this.app.getUserPassword());
		intent.putExtra("cs2x_version", VersionRetriever.getVersionName(getApplicationContext()));
		startService(intent);
	}
	
	private void processResult(int result) {
		// The defaults describe failure (red background, error icon, a button that goes back);
		// only a result of 0 switches them to the success set.
		int resultBackground = R.drawable.button_response_red;
		int resultIcon = R.drawable.cs2x_error_view_icon;
		int resultText = R.string.summary_error_text;
		int resultButtonText = R.string.summary_btn_service;
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		};
		
		// The top back button is shown by default and hidden again on success.
		btnBack.setVisibility(View.VISIBLE);
		
		if(result == 0)
		{
			// The selected service id is saved before updateActivatingService, so the preferences
			// record which service is pending activation.
			this.app.saveValueToPrefs("auth_service_id", String.valueOf(this.selectedServiceCommand.getService().getId()));
			updateActivatingService();
			
			resultBackground = R.drawable.button_response_blue;
			resultIcon = R.drawable.cs2x_success;
			resultText = R.string.summary_request_sent_success;
			resultButtonText = R.string.summary_btn_home;
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					goHome();
				}
			};
			
			// After success only the Home action remains, so the user cannot go back and submit
			// the same command again from this screen.
			btnBack.setVisibility(View.GONE);
			
			// If polling cannot start, an error dialog is shown, but the success state set above
			// is still displayed.
			try {
				this.app.startPollingService();
			} catch(Exception e) {
				Log.e(TAG, "Startpolling exception", e);
				this.app.showDialog(this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_rest_connection_error), false);
			}
		}
		
		btnSummaryResultMessage.setBackgroundResource(resultBackground);
		btnSummaryResultMessage.setCompoundDrawablesWithIntrinsicBounds(resultIcon, 0, 0, 0);
		btnSummaryResultMessage.setText(getString(resultText));
		
		btnSummaryResultBack.setText(getString(resultButtonText));
		btnSummaryResultBack.setOnClickListener(listener);
		
		llSummaryResultSection.setVisibility(View.VISIBLE);
	}
	
	private void updateActivatingService() {
		// The first pending activation starts from the in-memory CS2XStorage services. Later ones
		// reload the JSON stored under "auth_services". In both cases the selected service is
		// marked ACTIVATING, and the result is written back as JSON.
		if(this.app.getPrefs().getString("auth_services", null) == null) {
			this.app.saveValueToPrefs("auth_services", updateServicesStorageToString(CS2XStorage.getInstance().services));
		} else {
			Gson gson = new Gson();
			Response resp = gson.fromJson(this.app.getPrefs().getString("auth_services", null), Response.class);
			
			this.app.saveValueToPrefs("auth_services", updateServicesStorageToString(resp));
		}
	}
	
	private String updateServicesStorageToString(Response resp) {
		// Delegates the status change to the app for the selected service id, then serializes the
		// returned Response with Gson.
		Response response = this.app.updateServicesStorage(resp, selectedServiceCommand.getService().getId(), "ACTIVATING");
		String resultStr = new Gson().toJson(response);
		return resultStr;
	}
	
	public void toggleInfoLayout(final View view) {
		// When checked, the content is swapped for infoView and the top back button closes the
		// info view. When unchecked, the content is restored and the back button goes back to
		// AddNewServiceActivity again.
		boolean on = ((ToggleButton) view).isChecked();
		
        if (on) {
        	btnBack.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				hideInfoLayout(view);
    			}
    		});
        	
        	mainContent.setVisibility(View.GONE);
        	mainLayout.addView(infoView);
        	
        } else {
        	btnBack.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				goBack();
    			}
    		});
        	
        	mainLayout.removeView(infoView);
        	mainContent.setVisibility(View.VISIBLE);
        }
    }
	
	public void hideInfoLayout(View view) {
		// Restores the content and the back behaviour, then unchecks the toggle so that the next
		// tap on it opens the info view again.
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mainLayout.removeView(infoView);
		mainContent.setVisibility(View.VISIBLE);
		
		if(this.infoButton.isChecked())
			this.infoButton.setChecked(false);
	}
	
	private void goBack() {
		// Starts a fresh AddNewServiceActivity and finishes this one, so the summary is not left
		// on the back stack.
		Intent intent = new Intent(SummaryNewServiceActivity.this, AddNewServiceActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void goHome() {
		// A polling error dialog still on screen is dismissed first, so it does not stay attached
		// to the finishing activity.
		if(errorResultDialog != null && errorResultDialog.isShowing())
			errorResultDialog.dismiss();
		
		Intent intent = new Intent(SummaryNewServiceActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	// BROADCAST receiver class
	private class IncomingBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag lives in the shared CS2XStorage singleton and is set before processing.
			// Once it is set, further broadcasts are ignored here until other code clears it.
			if(!CS2XStorage.getInstance().broadcastProcessed) {
				CS2XStorage.getInstance().broadcastProcessed = true;
				
				try {
					if(intent.getAction().equals("polling_receive_result")) {
						Log.i(TAG, "**** Received broadcast ****");
						// The polling result arrives as a bundle whose "service_results" string is
						// the JSON form of a Response.
						Bundle b = intent.getBundleExtra("polling_result");
						Gson gs = new Gson();
						String results = b.getString("service_results");
						Response resp = gs.fromJson(results, Response.class);
						
						int resultCode = resp.getCode();
						Log.v(TAG, "RESULT CODE: " + resultCode);
						
						// Code 0 walks the returned services; any other code shows a generic
						// service error dialog.
						switch(resultCode) {
							case 0:
								// Marks the services as changed and caches the raw result string
								// kept in CS2XStorage.
								app.saveValueToPrefs("services_state", "CHANGED");
								app.saveValueToPrefs("services_cache", CS2XStorage.getInstance().servicesResultString);
								List<Service> services = resp.getServices();
								
								// Each service is checked in order. ACTIVE clears the pending
								// list, refreshes the balances cache, stops the alarm, shows a
								// toast and ends the loop. TERMINATING or TERMINATED marks the
								// service TERMINATED, stops the alarm, shows an error dialog and
								// ends the loop. Any other status leaves the service unchanged and
								// the loop continues.
								for(Service s : services) {
									//check if the returned service is active
									Subscription subscription = s.getSubscription();
									if(subscription != null) {
										if(subscription.getStatus().equals("ACTIVE")) {
											if(app.getPrefs().getString("auth_services", null) != null) {
												app.removeValueFromPrefs("auth_services");
											}
											
											app.saveValueToPrefs("balances_state", "CHANGED");
											app.saveValueToPrefs("balances_cache", CS2XStorage.getInstance().balancesResultString);
											
											app.stopAlarm();

											app.showToast(SummaryNewServiceActivity.this, getString(R.string.app_service_activated, s.getDescription()), Toast.LENGTH_LONG, 0, 0, true);
											break;
										}
										else if(s.getSubscription().getStatus().equals("TERMINATING") || s.getSubscription().getStatus().equals("TERMINATED")) {
											// Rewrites the stored pending list with this service
											// marked TERMINATED.
											app.saveValueToPrefs("auth_services", new Gson().toJson(app.updateServicesStorage(new Gson().fromJson(app.getPrefs().getString("auth_services", null), Response.class), s.getId(), "TERMINATED")));
											
											app.stopAlarm();
											
											errorResultDialog = app.createDialog(SummaryNewServiceActivity.this, getString(R.string.app_service_error_title), getString(R.string.app_service_error_w_args, s.getDescription()), false);
											errorResultDialog.show();
											break;
										}
									} else {
										// A service without a subscription is treated like a
										// terminated one. There is no break here, so the loop
										// continues with the next service.
										app.saveValueToPrefs("auth_services", new Gson().toJson(app.updateServicesStorage(new Gson().fromJson(app.getPrefs().getString("auth_services", null), Response.class), s.getId(), "TERMINATED")));
										
										app.stopAlarm();
										
										errorResultDialog = app.createDialog(SummaryNewServiceActivity.this, getString(R.string.app_service_error_title), getString(R.string.app_service_error_w_args, s.getDescription()), false);
										errorResultDialog.show();
									}
								}
								break;
							default:
								errorResultDialog = app.createDialog(SummaryNewServiceActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_service_error), false);
								errorResultDialog.show();
								break;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "", e);
					errorResultDialog = app.createDialog(SummaryNewServiceActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_service_error), false);
					errorResultDialog.show();
				}
			}
		}
	}
}
