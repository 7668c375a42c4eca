package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.ixrono.mobile.cs2x.core.data.DataManager;
import com.ixrono.mobile.cs2x.core.entity.Balance;
import com.ixrono.mobile.cs2x.core.entity.Response;
import com.ixrono.mobile.cs2x.core.entity.Service;
import com.ixrono.mobile.cs2x.core.entity.ServiceGroup;
import com.ixrono.mobile.cs2x.core.entity.Subscription;
import com.ixrono.mobile.cs2x.core.utils.CS2XScrollView;
import com.ixrono.mobile.cs2x.core.utils.CS2XStorage;
import com.ixrono.mobile.cs2x.core.utils.ISO8601;
import com.ixrono.mobile.cs2x.core.utils.VersionRetriever;
import com.ixrono.mobile.cs2x.core.ws.CS2XResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.IAsyncFetchListener;
import com.ixrono.mobile.cs2x.core.ws.QueryService;
import com.ixrono.mobile.cs2x.core.ws.QueryServicesResultReceiver;
import com.ixrono.mobile.cs2x.core.ws.QuerySubscriberDataResultReceiver;
import com.ixrono.mobile.cs2x.myteleg.android.app.CS2XApp;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.R;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.CS2XDialog;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.SlideContentAction;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.SlidePageControl;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.SlideView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.text.WordUtils;

/**
 * The deprecated APIs used here include Resources.getColor/getDrawable,
 * removeGlobalOnLayoutListener and AsyncTask. The screen shows balances, data plan balances and
 * active services. Polling results reach it through IncomingBroadcastReceiver.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity {

	public static final String NONACTIVE_SERVICE_LIST="com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.NONACTIVE_SERVICE_LIST";
	
	//----- Activity Name for Logging
	private static final String TAG = "MainActivity";

	//----- Private Members-----
	private Button btnBack;    // Back Button
	private Button btnSignout; // Sign out button
	private TextView accountTitle;  // "Your Account" title label
	private Button btnAccountInfoTitle;		// "Account Information" title bar
	private ToggleButton btnAccountNumber;  // Account number header
	private LinearLayout accountInfoSlideDown;	// Account Information slide down view
	private ToggleButton btnInfoButton; // Info button for additional information section
	private LinearLayout llBalances;	// Account Balance Section
	private LinearLayout llDataPlanBalances; 	// DataPlan Balance Section
	private LinearLayout llActiveServices;		//Active Services
	private LinearLayout llActiveServicesContent; //Active Services Content Layout
	private LinearLayout infoView;		// The about info view (additional information)
	private LinearLayout customDialog;	// Custom Dialog Layout (on-clicks) 
	private ListView servicesListView; 	// List of active services
	private TextView accountTypeTitle; 	// Account Type title/value
	private TextView activeServices;	// Active Services Title
	private Button btnAddService; 		// Add Service button
	private ToggleButton btnMaximizeActiveServices; //Maximize Active Services Button
	private TextView dataPlanTitle; 	// DataPlan title within dataplan section
	private TextView dataBundleValue;	// dataBundlevalue 
	private TextView dataUsedValue;		// How much data used
	private TextView balanceAvailableTitle; // "Balance available label"
	private TextView balanceValueUnit; 		// The available balance unit
	private TextView balanceAvailableValue; // The available balance value (BIG)
	private TextView balanceAvailableValueDec; // The available balance value (SMALL)
	private TextView balanceAccountTitle; 	// Balance account title;
	private TextView balanceExpireTitle;	// "Expires" label;
	private TextView balanceExpDate;		// Balance expiration date;
	private TextView dataPlanAvailableTitle; // "You have available label"
	private TextView dataPlanUnit; 		// The available dataplan unit
	private TextView dataPlanAvailableValue; // The available dataplan value (BIG)
	private TextView dataPlanAvailableValueDec; // The available dataplan value (SMALL)
	private TextView accountImsiTitle;		//	IMSI Value title;
	private TextView accountExpDateTitle;	// 	Exp. date title;
	private TextView toolTipTitle; // Tool Tip Title (service selection section)
	private TextView toolTip; // Tool Tip (service selection section)
	private RelativeLayout toolTipSection; //Tool Tip Section (service selection section)
	private IncomingBroadcastReceiver iReceiver; // Broadcast Receiver for balances/services UI update
	private ArrayList<Balance> balancesList = new ArrayList<Balance>(); // ArrayList of balances (balance slider)
	private SparseArray<Balance> dataPlanBalancesList; // ArrayList of dataplan balances (dataplan slider)
	private List<Service> servicesList; // Services list (Master)
	private ArrayList<Service> servicesListActive; // ArrayList of services (Active)
	private LinearLayout balancesSlideComponents;		// View inside slider that carries balances/pagination components; 
	private LinearLayout dataPlanBalancesSlideComponents; // View inside slider that carries dataplan balances/pagination components; 
	private ArrayList<LinearLayout> dataPlanBalanceLayouts; // The external layout for dataplan balance slider
	private LinearLayout noBalances;	// No balances section
	private LinearLayout noDataPlanBalances; // No dataplan balances section
	private LinearLayout mainLayout;	// Main Layout
	private LinearLayout mainContent;	// Main Content (ABOVE Bottom Nav bar)
	private int maxActiveServicesViewHeight;  // set max height for scrollview
	private int maxActiveServicesListViewHeight;  // set max height for scrollview
	private CS2XApp app; // Application context
	private CS2XDialog activeServiceInfoDialog; // service info dialog
	private DataManager dataManager; // Data manager
	private Timer accountInfoTimer; // Timer for collapsing the account info section
	private boolean animateProgressbar; // progressbar animation
	private int appPadding; // App padding
	private ProgressBar pgbAvailableData; // Available data for PGB
	private TextView noActiveServicesMessage; // text shown when no active services present
	private CS2XDialog getServicesProgressDialog; // progress dialog
	private CS2XDialog updatingProgressDialog; // progress dialog

	//----- onCreate();-----
	// Override method called upon activity creation
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Initialization parameters / components 

		// Application Context.
		app = (CS2XApp)getApplication();

		// Set by the launching intent; defaults to no animation.
		animateProgressbar = getIntent().getBooleanExtra("animate_pgb", false);
		
		// Custom Dialog (on-click - popups)
		customDialog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_custom, null);
		// At least the screen width minus 20 dp.
		customDialog.setMinimumWidth(app.getScreenWidth(this) - (app.convertDipToPixels(20)));

		// app_padding is a dip count stored as a string. A non-numeric value throws
		// NumberFormatException here.
		appPadding=app.convertDipToPixels(Integer.parseInt(getString(R.string.app_padding)));
		
		dataManager = new DataManager();

		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		mainContent = (LinearLayout) findViewById(R.id.main_activity_content);

		// Slide pages are sized to the screen width minus twice this padding to fit inside it.
		mainContent.setPadding(appPadding, 0, appPadding, 0);

		// Broadcast Receiver
		iReceiver = new IncomingBroadcastReceiver();

		// Put cached balances/services in memory right after login
		if (app.getPrefs().getBoolean("after_login", false)){

			// Try to reload authenticating user state
			CS2XStorage.getInstance().services = getCachedServices();
			// The cache is loaded into the shared storage only once after login. The flag is
			// cleared so later launches keep whatever the storage already holds.
			CS2XStorage.getInstance().balances =getCachedBalances();
			app.saveValueToPrefs("after_login", false);
		}

		// Component properties
		setComponentProperties();

		// Populate the balances and  component property
		loadSliderProperties();

		// If the app detects that the balances changed,
		// then, we refresh them upon launch.		
		if(app.getPrefs().getString("balances_state", "").equals("CHANGED")) {
			// Balances are requested first. It passes lastInChain = false when a services fetch
			// follows, so only the services callback hides the shared splash. When services are
			// unchanged this is the only fetch and it hides the splash itself.
			fetchBalancesAndUpdateUI(true, !app.getPrefs().getString("services_state", "").equals("CHANGED"));
		}

		// If the app detects that the services changed,
		// then, we refresh them upon launch.
		if(app.getPrefs().getString("services_state", "").equals("CHANGED")) {
			// Always the last in the chain, so its callbacks always hide the splash.
			fetchServicesAndUpdateUI(true, true);
		}

		// Density above 1.5 (hdpi) gets larger text and tighter spacing.
		if (app.getAppDensity() > 1.5f) {
			adaptExtraHighDensityLayout();
		}		
		Log.i(TAG, "Density: " + getResources().getDisplayMetrics().density);		
		Log.i(TAG, "**** MainActivity created ****");
	}

	private Response getCachedBalances() {
		Gson gs = new Gson();
		String results = app.getPrefs().getString("balances_cache","");
		// Gson returns null for an empty string, so with no cached JSON this returns null.
		Response cachedResponse = gs.fromJson(results, Response.class);
		return cachedResponse;
	}

	private Response getCachedServices() {
		Gson gs = new Gson();
		String results = app.getPrefs().getString("services_cache","");
		Response cachedResponse = gs.fromJson(results, Response.class);
		return cachedResponse;
	}

	@Override
	public void onStart(){
		super.onStart();

		// Broadcast receiver
		IntentFilter filter = new IntentFilter();
		// Registered in onStart and unregistered in onStop, so polling results are handled only
		// while the screen is visible.
		filter.addAction("polling_receive_result");
		// RECEIVER_NOT_EXPORTED exists only from API 33. It keeps other apps from sending this
		// action to the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(iReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(iReceiver, filter);
		}
		
		/**
		 * Start GA
	     * Get easyTracker*/ 
		EasyTracker.getInstance().activityStart(this);
		
		// Adjust footer section position
		final LinearLayout iv = (LinearLayout) findViewById(R.id.main_layout);
		ViewTreeObserver vto = iv.getViewTreeObserver(); 
		// Measured heights are valid only after layout. The listener removes itself on its first
		// call, so the footer check runs once per onStart.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@SuppressLint("NewApi")
			public void onGlobalLayout() { 
				// Ensure you call it only once :
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					// removeGlobalOnLayoutListener is the name before API 16.
					iv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					iv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				CS2XScrollView mainScrollView = (CS2XScrollView) findViewById(R.id.main_activity_scrollview);
				
				int scrollViewHeight = mainScrollView.getChildAt(0).getMeasuredHeight();

				//Get footer layout
				FrameLayout footerLayout = (FrameLayout) findViewById(R.id.layout_footer);
				FrameLayout footerLayoutSquare = (FrameLayout) findViewById(R.id.layout_footer_square);
				
				footerLayout.setVisibility(View.GONE);
				footerLayoutSquare.setVisibility(View.GONE);
				
				//Get header layout
				RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header);

				//Calculate device height
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int totalHeight = metrics.heightPixels;

				int headerHeight = headerLayout.getMeasuredHeight();
				
				// Content taller than the screen minus the header gets the square footer;
				// otherwise the regular footer is shown.
				if (scrollViewHeight > totalHeight-headerHeight){
					footerLayoutSquare.setVisibility(View.VISIBLE);
				}else{
					footerLayout.setVisibility(View.VISIBLE);	
				}


			} 
		});
	}

	@Override
	public void onResume(){
		super.onResume();

		// An empty value means the app was never launched, so the welcome toast shows only once.
		if("".equals(app.getPrefs().getString("first_time_launch", ""))) {
			showWelcomePopup();
			app.saveValueToPrefs("first_time_launch", "launched");
		}

		// The flag is cleared before animating so a later onResume does not replay it.
		if(dataPlanBalancesList != null && dataPlanBalancesList.size() > 0 && animateProgressbar) {
			// Animate the first progressbar upon app launch
			animateProgressbar = false;
			animateProgressbar();			
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		unregisterReceiver(iReceiver);		
		
		/**
		 * GA: Stop easyTracker
		 * Call in activity onStop()
		 */
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancel the pending auto-collapse timer
		if (accountInfoTimer != null) {
			// The timer task would otherwise post a collapse to a destroyed activity.
			accountInfoTimer.cancel();
		}
	}

	// Override android hardware back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back is consumed and asks for confirmation instead of closing directly.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			showQuitPopUp();
			EasyTracker.getTracker().trackEvent("Sign out","Click", "Back button clicked to quit app", 0L);
			return true;
		}else {
			return super.onKeyDown(keyCode, event);  
		}
	}

	//----- setComponentProperties();-----
	private void setComponentProperties(){		
		//set to white "back" button style (all white screens)
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideInfoLayout(v);
				/**
				 * GA: Tracker*/
				EasyTracker.getTracker().trackEvent("Top white back button","Click", "Top white back button clicked", 0L);
			}
		});
		// Hidden by default
		btnBack.setVisibility(View.GONE);

		accountTitle = (TextView) findViewById(R.id.lbl_account_label);
		accountTitle.setTypeface(app.getFontProximaNovaReg());

		btnAccountNumber = ((ToggleButton) findViewById(R.id.btn_account_number));
		btnAccountNumber.setTypeface(app.getFontVerdanaBold());
		btnAccountNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The section collapses automatically after 6000 ms (6 s).
				toggleAccountInfo(v, 6000L);
				/**
				 * GA: Tracker*/
				EasyTracker.getTracker().trackEvent("Account info maximize","Click", "Account number clicked for info", 0L);
			}
		});
		// Dynamically set the account number
		String accountNum = "+" + app.getUserMSISDN();
		// The same text is used for checked, unchecked and plain states, so toggling never changes
		// the label.
		btnAccountNumber.setText(accountNum);
		btnAccountNumber.setTextOn(accountNum);
		btnAccountNumber.setTextOff(accountNum);


		//----- Sign Out button properties-----
		btnSignout = (Button) findViewById(R.id.btn_sign_out);
		btnSignout.setTypeface(app.getFontProximaNovaReg());
		btnSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Show pop-up asking for Sign-Out Confirmation
				showSignOutPopUp();
				/**
				 * GA: Tracker*/
				EasyTracker.getTracker().trackEvent("Sign out","Click", "Blue sign out button clicked", 0L);
			}
		});

		// Layout of "Account Information" (obscured by default)
		accountInfoSlideDown = (LinearLayout) findViewById(R.id.account_info_slidedown_section);
		// Account information title bar
		btnAccountInfoTitle = (Button) findViewById(R.id.btn_account_info);
		btnAccountInfoTitle.setTypeface(app.getFontProximaNovaBold());
		btnAccountInfoTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapse the account information section
				slideUpAccountInfo();
				// Deactivate the account info button
				btnAccountNumber.setChecked(false);
				/**
				 * GA: Tracker*/
				EasyTracker.getTracker().trackEvent("Account info minimize","Click", "Account info title bar clicked to hide info", 0L);
			}
		});
		// Account Type title bar
		accountTypeTitle = (TextView) findViewById(R.id.lbl_account_type_title);
		accountTypeTitle.setTypeface(app.getFontProximaNovaReg());

		// SERVICE LIST
		servicesList = new ArrayList<Service>();

		//Active Services (button to toggle window maximize)
		btnMaximizeActiveServices = (ToggleButton) findViewById(R.id.btn_maximize_active_services);
		btnMaximizeActiveServices.setTypeface(app.getFontProximaNovaBold());

		// The services section is 112 dp, doubled to 224 dp when maximized. The list inside it is
		// 60 dp.
		maxActiveServicesViewHeight = app.convertDipToPixels(112);
		llActiveServices = (LinearLayout)findViewById(R.id.services_section);
		llActiveServices.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,maxActiveServicesViewHeight));

		llActiveServicesContent = (LinearLayout)findViewById(R.id.services_section_content);

		//Add service button (as part of active services section)
		btnAddService = (Button) findViewById(R.id.btn_add_service);
		btnAddService.setTypeface(app.getFontProximaNovaReg());
		btnAddService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Check in the first place if services have changed
				if(app.getPrefs().getString("services_state", "").equals("CHANGED")) {
					// Fetch services
					fetchServicesAndStartAddNewServiceActivity();
				}  else {
					// Start AddNewService Activity
					showAddNewServiceActivity();
				}
				/**
				 * GA: Tracker*/
				EasyTracker.getTracker().trackEvent("Add new service","Clicke", "Add new service green link clicked", 0L);
			}
		});

		//Active Services (label and list of active services)		
		activeServices = (TextView) findViewById(R.id.lbl_active_services);
		activeServices.setTypeface(app.getFontProximaNovaReg());

		maxActiveServicesListViewHeight = app.convertDipToPixels(60);

		servicesListView = (ListView) findViewById(R.id.lst_active_services);
		servicesListView.setClickable(true);
		servicesListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,maxActiveServicesListViewHeight));

		servicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long id) {
				showActiveServiceInfoDialog(position);
				/**
				 * GA: Tracker*/
				EasyTracker.getTracker().trackEvent("Active services list","Click", "Active service clicked", (long) position);
			}
		});

		activeServiceInfoDialog = new CS2XDialog(this);

		//ABOUT/INFO SECTION                       
		infoView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_about, null);
		btnInfoButton = (ToggleButton) findViewById(R.id.btn_info);		
		btnInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleInfoLayout(v);
				/**
				 * GA: Tracker*/
				EasyTracker.getTracker().trackEvent("TeleG info","Click", "TeleG info button clicked", 0L);
			}
		});

		// Decode the header bitmap and release it right away
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cs2x_app_header);
		bitmap.recycle();
	}		

	/**
	 * chainedUpdate / lastInChain decide who hides the shared splash. A lone fetch (chainedUpdate
	 * false) always hides it, while in a chain only the last fetch does. A response code of 0 is
	 * success.
	 */
	private void fetchBalancesAndUpdateUI(final boolean chainedUpdate, final boolean lastInChain) {
		fetchBalances(new IAsyncFetchListener() {
			@Override
			public void onRunning() {
				showUpdatingSplash();
			}

			@Override
			public void onFinished(int responseCode) {				
				if (!chainedUpdate || lastInChain) {
					hideUpdatingSplash();
				}
				if (responseCode == 0) {					
					// Update/Fill balances
					app.saveValueToPrefs("balances_state", "UNCHANGED");
					// Stored as UNCHANGED with a fresh cache so the next launch skips the refetch.
					app.saveValueToPrefs("balances_cache", CS2XStorage.getInstance().balancesResultString);
					loadSliderProperties();
				} else {
					Log.e(TAG,"Problem retrieving balances");
					showGetBalancesErrorDialog();
				}
			}

			@Override
			public void onError(int responseCode) {
				if (!chainedUpdate || lastInChain) {
					hideUpdatingSplash();
				}
				// Show an error dialog
				showGetBalancesErrorDialog();
			}

			@Override
			public void onException(Throwable error) {
				// Log
				Log.e(TAG,"Could not retrieve data.", error);
				if (!chainedUpdate || lastInChain) {
					hideUpdatingSplash();
				}
				// Show an error dialog
				showGetBalancesErrorDialog();
			}
		});
	}

	private void fetchServicesAndUpdateUI(final boolean chainedUpdate, final boolean lastInChain) {
		fetchServices(new IAsyncFetchListener() {

			@Override
			public void onRunning() {
				showUpdatingSplash();
			}

			@Override
			public void onFinished(int responseCode) {								
				if (!chainedUpdate || lastInChain) {
					hideUpdatingSplash();
				}
				if (responseCode == 0) {					
					// Save the services state and cache in the Preferences
					app.saveValueToPrefs("services_state", "UNCHANGED");
					app.saveValueToPrefs("services_cache", CS2XStorage.getInstance().servicesResultString);
					// Update/refill services/dataplan-balances...
					loadSliderProperties();
				} else {
					Log.e(TAG,"Problem retrieving services with response code: " + responseCode);
					// Show an error dialog
					showGetServicesErrorDialog();
				}
			}

			@Override
			public void onError(int responseCode) {
				if (!chainedUpdate || lastInChain) {
					hideUpdatingSplash();
				}
				// Show an error dialog
				showGetServicesErrorDialog();
			}

			@Override
			public void onException(Throwable error) {
				// Log
				Log.e(TAG,"Could not retrieve data.", error);
				if (!chainedUpdate || lastInChain) {
					hideUpdatingSplash();
				}
				// Show an error dialog
				showGetServicesErrorDialog();
			}
		});		
	}

	protected void hideUpdatingSplash() {
		// Expects showUpdatingSplash to have created the dialog first. The fetch listeners call
		// onRunning before the finishing callbacks.
		if (this.updatingProgressDialog.isShowing()) {
			this.updatingProgressDialog.dismiss();
		}
	}

	protected void showUpdatingSplash() {
		// If a splash is already showing, chained fetches reuse it instead of stacking a second
		// one.
		if (this.updatingProgressDialog == null || !this.updatingProgressDialog.isShowing()) {
			this.updatingProgressDialog = app.createProgressDialog(this,
					getString(R.string.main_updating_progress_title),
					getString(R.string.main_updating));
			this.updatingProgressDialog.show();
		}
	}

	/**
	 * Used when cached services are stale. The add-service screen opens only after a successful
	 * refresh.
	 */
	private void fetchServicesAndStartAddNewServiceActivity() {
		// Fetch services
		fetchServices(new IAsyncFetchListener() {

			@Override
			public void onRunning() {
				// Setup a progress dialog
				getServicesProgressDialog = app.createProgressDialog(MainActivity.this,
						getString(R.string.main_get_services_progress_title),
						getString(R.string.main_get_services_loading_services));
				getServicesProgressDialog.show();
			}

			@Override
			public void onFinished(int responseCode) {								
				// getServicesProgressDialog is created in onRunning, which these callbacks rely on
				// having run.
				if (getServicesProgressDialog.isShowing()) {
					getServicesProgressDialog.dismiss();
				}
				if (responseCode == 0) {					
					// Save the services state and cache in the Preferences
					app.saveValueToPrefs("services_state", "UNCHANGED");
					app.saveValueToPrefs("services_cache", CS2XStorage.getInstance().servicesResultString);
					// Start "Add New Service" activity
					showAddNewServiceActivity();
				} else {
					Log.e(TAG,"Problem retrieving services with response code: " + responseCode);
					// Show an error dialog
					showGetServicesErrorDialog();
				}
			}

			@Override
			public void onError(int responseCode) {
				if (getServicesProgressDialog.isShowing()) {
					getServicesProgressDialog.dismiss();
				}
				// Show an error dialog
				showGetServicesErrorDialog();
			}

			@Override
			public void onException(Throwable error) {
				// Log
				Log.e(TAG,"Could not retrieve data.", error);
				if (getServicesProgressDialog.isShowing()) {
					getServicesProgressDialog.dismiss();
				}
				// Show an error dialog
				showGetServicesErrorDialog();
			}
		});
	}

	private void adaptExtraHighDensityLayout() {
		// Account Title / Button
		accountTitle.setTextSize(14);
		btnAccountNumber.setTextSize(19);
		btnSignout.setPadding(app.convertDipToPixels(10), app.convertDipToPixels(8), app.convertDipToPixels(10), app.convertDipToPixels(8));

	}

	/**
	 * Order matters. updateActiveServicesLists rebuilds dataPlanBalancesList before
	 * loadDataPlanSliderContent reads it. Both load methods assign the slide component views that
	 * alignLayouts then resizes.
	 */
	private void loadSliderProperties(){
		// Populate the balances and  component property
		updateBalances();

		// Align components depending on the size of the screen
		// and the number of elements it contains

		updateActiveServicesLists();

		loadBalanceSliderContent();

		loadDataPlanSliderContent();

		alignLayouts(app.getAppDensity());
	}

	private void showWelcomePopup() {
		app.showToast(this, getString(R.string.first_time_launch_welcome), Toast.LENGTH_LONG, 0, 0, false);
	}	


	/**
	 * Precondition: at least one data plan layout. onResume checks the list size before calling
	 * this. The balance is found by layout id, which loadDataPlanSliderContent sets to the balance
	 * id.
	 */
	private void animateProgressbar () {
		// Assuming the first layout is the one to be animated.
		LinearLayout animatedLayout = dataPlanBalanceLayouts.get(0);
		Balance b = dataPlanBalancesList.get(animatedLayout.getId());
		double initialBalance = humanReadableDataBundleValue(b.getInitialBalance());
		// Available value shown during the animation
		double availableBalance = humanReadableDataBundleValue(b.getBalance());
		// progress below is the percentage remaining: 100 minus the truncated used percentage.
		// Used 75.6 of 100 gives 100 - 75 = 25. If the initial value is 0 the ratio is NaN, which
		// casts to int 0, so progress becomes 100.
		double usedValue= initialBalance - availableBalance;

		String availableData = formatDoubleValue(availableBalance);

		final TextView dataPlanAvailableValue = (TextView) animatedLayout.findViewById(R.id.available_data_value);

		// "%.2f" always ends in a one-character separator and two decimals, so dropping the last
		// three characters leaves the integer part: 1536.0 -> "1536.00" -> "1536".
		dataPlanAvailableValue.setText(availableData.substring(0, availableData.length() - 3));

		// The background bar fills from 0 to 100 first. The foreground bar starts hidden at 100
		// and, once shown, counts down to the remaining percentage.
		final ProgressBar pgbDataBackground = (ProgressBar) animatedLayout.findViewById(R.id.pgb_available_data_background);
		pgbDataBackground.setVisibility(View.VISIBLE);
		pgbDataBackground.setProgress(0);
		final ProgressBar pgbData = (ProgressBar) animatedLayout.findViewById(R.id.pgb_available_data);
		pgbData.setProgress(100);
		pgbData.setVisibility(View.GONE);

		// Calculate used data in percentage
		final int progress = 100 - (int) ((usedValue/initialBalance) * 100);

		final TextView dataBundleValue = (TextView) animatedLayout.findViewById(R.id.data_bundle_value);

		final TextView dataUsedValue=  (TextView) animatedLayout.findViewById(R.id.data_used_value);
		// Units are chosen from the raw values, while the numbers above are already scaled.
		final String bundleUnit=getDataBundleUnit(b.getInitialBalance());
		final String usedUnit=getDataBundleUnit((b.getInitialBalance()-b.getBalance()));

		Handler handler=new Handler();
		// Delayed 400 ms; the two bar tasks then run one after the other.
		handler.postDelayed(new Runnable () {
			public void run () {

				ProgressBarUpdatePos task=
						new ProgressBarUpdatePos(
								pgbDataBackground, 
								pgbData, 
								100, 
								progress, 
								dataBundleValue, 
								dataUsedValue, 
								initialBalance, 
								usedValue,
								bundleUnit,
								usedUnit);
				task.execute();

			}
		} , 400);		
	}

	private void toggleAccountInfo(View view, long timerDelay) {
		boolean on = ((ToggleButton) view).isChecked();		
		if (on) {			
			// Update button icon
			btnAccountNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cs2x_account_info_orange, 0);
			// Show account info
			showAccountInfo();
			// Show slidedown account information
			Animation animation = app.expand(accountInfoSlideDown, true, 200);		
			accountInfoSlideDown.startAnimation(animation);
			// Set the timer after which the information section will automatically collapse
			if (accountInfoTimer != null) {
				// Only one collapse may be pending; the older one is dropped.
				accountInfoTimer.cancel();
			}
			// The timer fires on its own thread. timerMethod hands the UI work to the main thread.
			accountInfoTimer = new Timer();
			accountInfoTimer.schedule(new TimerTask() {
				public void run() {
					timerMethod();
				}
			}, timerDelay);

		} else {						
			slideUpAccountInfo();
		}
	}

	//----- Method to slide up the Account Information section-----
	// Shared by toggleAccountInfo() and the account info title bar;
	// Completion behaviour:
	// It will update the account button icon
	private void slideUpAccountInfo() {						
		// Update button icon
		btnAccountNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cs2x_account_info_green, 0);
		// Cancel the pending auto-collapse timer
		if (accountInfoTimer != null) {
			// Cleared so the next expand starts a fresh timer.
			accountInfoTimer.cancel();
			accountInfoTimer.purge();
			accountInfoTimer = null;
		}
		Animation animation = app.expand(accountInfoSlideDown, false, 300);		
		accountInfoSlideDown.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation fadeIn = new AlphaAnimation(0, 1);
				fadeIn.setInterpolator(new DecelerateInterpolator()); 
				fadeIn.setDuration(900);
			}			
		});		
	}

	private void showAccountInfo() {
		TextView accountTypeValue = (TextView) findViewById(R.id.lbl_account_type_value);				
		accountTypeValue.setTypeface(app.getFontProximaNovaReg());
		accountTypeValue.setText("Prepaid");
	}

	//----- timerMethod();-----
	private void timerMethod()
	{
		//This method is called directly by the timer
		//and runs in the same thread as the timer.

		//We call the method that will work with the UI
		//through the runOnUiThread method.
		this.runOnUiThread(timerCollapseAccountInfo);
	}

	private Runnable timerCollapseAccountInfo = new Runnable()
	{
		public void run() 
		{
			//This method runs in the same thread as the UI.

			// Collapse the account information section            
			Animation animation = app.expand(accountInfoSlideDown, false, 300);
			accountInfoSlideDown.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Animation fadeIn = new AlphaAnimation(0, 1);
					fadeIn.setInterpolator(new DecelerateInterpolator()); 
					fadeIn.setDuration(900);

					// Active services are faded back in after the collapse.
					llActiveServices.startAnimation(fadeIn);
					llActiveServices.setVisibility(View.VISIBLE);		
				}			
			});		
			// Unchecked only if still checked, so a manual collapse in between leaves the state
			// alone.
			if (btnAccountNumber.isChecked()) {
				// Update toggle button status
				btnAccountNumber.setChecked(false);
				// Set account info button icon
				btnAccountNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cs2x_account_info_green, 0);
			}	        	
		}
	};	

	//----- updateBalances();-----
	// Call to populate the main balances
	private void updateBalances() {

		// On failure balancesList keeps its previous contents.
		try {
			// Retrieve balances
			balancesList = dataManager.getBalances();			
		} catch (Exception e) {
			Log.e(TAG, "Problem retrieving balances",e);
			app.showDialog(MainActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_problem_retrieve_balances), false);
		}
	} 

	//----- loadBalanceSliderContent();-----
	// This method is responsible for paging effects
	// and also, displays balances and service information.
	private void loadBalanceSliderContent() {

		try{

			balancesSlideComponents = (LinearLayout) findViewById(R.id.balances_slide_components);

			// Cleared first so reloading does not stack sliders.
			balancesSlideComponents.removeAllViews();

			// 1. Create a new view slide.
			final SlideView balancesSlider = new SlideView(this);
			balancesSlider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// 2. Create a new view slide page control.
			final SlidePageControl balancesPageControl = new SlidePageControl(this);
			balancesPageControl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			balancesPageControl.setOrientation(LinearLayout.HORIZONTAL);
			balancesPageControl.setGravity(Gravity.CENTER_HORIZONTAL);

			// 3. Create array of layouts 
			ArrayList<LinearLayout> balanceLayouts = new ArrayList<LinearLayout>();

			// 4. Create sliding drawables
			balancesPageControl.setActiveColor(Color.LTGRAY);
			balancesPageControl.setInactiveColor(getResources().getColor(R.color.cs2x_blue));

			ShapeDrawable sdBalanceInactive = balancesPageControl.getInactiveDrawable();
			sdBalanceInactive.getShape().resize(app.convertDipToPixels(3), app.convertDipToPixels(3));
			sdBalanceInactive.getPaint().setColor(getResources().getColor(R.color.cs2x_blue));

			// 5. Put data in balance slide layout
			if (balancesList != null && balancesList.size() > 0) {

				// For each balance object in the Balances List that is returned by callin getBalances()
				for (Balance b : balancesList) {

					// 5.1 Inflate- create a new layout for every balance found. 
					llBalances = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_balances, null); // inflate the layout
					// Layout id equals balance id.
					llBalances.setId(b.getId());

					// 5.2 Get the balance object layout parameters and define position on current screen.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					params.width = app.getScreenWidth(this)-(appPadding*2);
					llBalances.setLayoutParams(params);

					// 5.3 Fill the view - Retrieve the balance title component and assign to corresponding balance name
					balanceAccountTitle = ((TextView) llBalances.findViewById(R.id.lbl_balance_account));					
					balanceAccountTitle.setTypeface(app.getFontDroidSansBold());
					balanceAccountTitle.setText(b.getName());

					// 5.4 Fill the view - Available balance labels and values
					balanceAvailableTitle = ((TextView) llBalances.findViewById(R.id.lbl_balance_available));							
					balanceAvailableTitle.setTypeface(app.getFontDroidSans());

					balanceValueUnit = ((TextView) llBalances.findViewById(R.id.balance_available_amount_unit));
					balanceValueUnit.setTypeface(app.getFontDroidSans());

					balanceAvailableValue = ((TextView) llBalances.findViewById(R.id.balance_available_amount_big));
					balanceAvailableValue.setTypeface(app.getFontDroidSans());

					balanceAvailableValueDec = ((TextView) llBalances.findViewById(R.id.balance_available_amount_small));
					balanceAvailableValueDec.setTypeface(app.getFontDroidSans());

					// default
					balanceAvailableValueDec.setVisibility(View.GONE);

					// 5.5 Fill the view - Balance unit
					balanceValueUnit.setText(b.getUnit());

					// -- put currentamount
					if (b.getType().equals(getString(R.string.app_balance_type_currency))) {
						// Format to have two decimals
						String saldo = formatDoubleValue(b.getBalance());

						// Splits the two-decimal string into whole part and cents: 12.5 -> "12.50"
						// -> "12" and underlined "50". This relies on formatDoubleValue always
						// producing exactly two decimals.
						balanceAvailableValue.setText(saldo.substring(0, saldo.length() - 3));
						balanceAvailableValueDec.setText(Html.fromHtml("<u>" + saldo.substring(saldo.length() - 2, saldo.length()) + "</u>"));
						balanceAvailableValueDec.setVisibility(View.VISIBLE);
						((LayoutParams)balanceAvailableValueDec.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					} else {
						// Show whole units
						balanceAvailableValue.setText(String.valueOf((int) b.getBalance()));
						((LayoutParams)balanceAvailableValue.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						balanceAvailableValueDec.setVisibility(View.GONE);
					}					

					// 5.6 Fill the view - Set to "Expires"
					balanceExpireTitle = ((TextView) llBalances.findViewById(R.id.lbl_balance_expires));							
					balanceExpireTitle.setTypeface(app.getFontDroidSans());

					balanceExpDate = ((TextView) llBalances.findViewById(R.id.balance_expiration_date));
					balanceExpDate.setTypeface(app.getFontDroidSans());

					if(b.getExpirationDate() != null){
						// The expiration date is epoch milliseconds as a string, shown in the
						// configured timezone. A non-numeric value throws and ends in the catch
						// below.
						SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.main_balance_exp_date_format));
						sdf.setTimeZone(TimeZone.getTimeZone(getString(R.string.app_timezone)));
						balanceExpDate.setText(sdf.format(new Date(Long.parseLong(b.getExpirationDate()))));
					} else {
						balanceExpDate.setText("N/A");
					}

					// 5.7 Add current balance into 'balance layout' array.
					balanceLayouts.add(llBalances);

					if (app.getAppDensity() > 1.5) {
						balanceValueUnit.setTextSize(15);
						balanceAvailableValue.setTextSize(42);
						((LayoutParams)balanceAvailableValue.getLayoutParams()).topMargin=-app.convertDipToPixels(7);
						balanceAvailableValueDec.setTextSize(20);
					}
				}

				// 6. Fill the slider with the balance layouts
				fillSlider(balanceLayouts, balancesSlideComponents, balancesSlider, balancesPageControl);

			} else {
				// No balances: the slider is hidden and a placeholder is shown instead.
				balancesSlider.removeAllViews();
				balancesSlider.setVisibility(View.GONE);
				//No balances

				noBalances=(LinearLayout) getLayoutInflater().inflate(R.layout.layout_balances_none, null); 

				TextView noBalancesTitle = (TextView) noBalances.findViewById(R.id.title);
				noBalancesTitle.setText(getString(R.string.main_no_balance_title));					
				TextView noBalancesMessage = (TextView) noBalances.findViewById(R.id.text);
				noBalancesMessage.setText(getString(R.string.main_no_balance_message));

				balancesSlideComponents.addView(noBalances);
			}
		} catch (Exception ex) {
			Log.e(TAG, "Problem retrieving balances",ex);
			app.showDialog(MainActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_problem_retrieve_balances), false);
		}	

	}	

	//----- loadDataPlanSliderContent();-----
	// This method is responsible for paging effects
	// and also, displays dataplan balances and service information.
	private void loadDataPlanSliderContent() {

		Log.i(TAG,"loadDataPlanSliderContent");

		dataPlanBalancesSlideComponents = (LinearLayout) findViewById(R.id.data_balances_slide_components);

		// Cleared first so reloading does not stack sliders.
		dataPlanBalancesSlideComponents.removeAllViews();

		// 1. Create a new view slide.
		final SlideView dataPlanBalancesSlider = new SlideView(this);
		dataPlanBalancesSlider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// 2. Create a new view slide page control.
		final SlidePageControl dataPlanBalancesPageControl= new SlidePageControl(this);
		dataPlanBalancesPageControl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		dataPlanBalancesPageControl.setOrientation(LinearLayout.HORIZONTAL);
		dataPlanBalancesPageControl.setGravity(Gravity.CENTER_HORIZONTAL);

		// 3. Create array of layouts 
		dataPlanBalanceLayouts = new ArrayList<LinearLayout>();

		// 4. Create sliding drawables
		dataPlanBalancesPageControl.setActiveColor(Color.LTGRAY);
		dataPlanBalancesPageControl.setInactiveColor(getResources().getColor(R.color.cs2x_blue));

		ShapeDrawable sdDataPlanBalanceInactive = dataPlanBalancesPageControl.getInactiveDrawable();
		// Sized in raw pixels here, unlike the dip-converted balance dots.
		sdDataPlanBalanceInactive.getShape().resize(4,4);
		sdDataPlanBalanceInactive.getPaint().setColor(getResources().getColor(R.color.cs2x_blue));


		if (dataPlanBalancesList != null && dataPlanBalancesList.size() > 0) {
			dataPlanBalancesSlider.setVisibility(View.VISIBLE);
			// For each dataplan balance collected from the active services
			for (int i=0; i < dataPlanBalancesList.size(); i++) {
				Balance b = dataPlanBalancesList.valueAt(i);

				// 5.1 Inflate- create a new layout for every balance found. 
				llDataPlanBalances= (LinearLayout) getLayoutInflater().inflate(R.layout.layout_data_balances, null); // inflate the layout
				// The id links this layout back to its balance for animateProgressbar.
				llDataPlanBalances.setId(b.getId());

				// 5.2 Get the balance object layout parameters and define position on current screen.
				LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				params.width = app.getScreenWidth(this)-(appPadding*2);
				llDataPlanBalances.setLayoutParams(params);

				// 5.3 Fill the view - Set the balance name as title.
				dataPlanTitle = ((TextView) llDataPlanBalances.findViewById(R.id.lbl_data_plan));							
				dataPlanTitle.setTypeface(app.getFontProximaNovaBold());
				dataPlanTitle.setText(b.getName());

				// 5.4 Fill the view - "You have available" label, unit and value
				dataPlanAvailableTitle = ((TextView) llDataPlanBalances.findViewById(R.id.lbl_available_data_plan));							
				dataPlanAvailableTitle.setTypeface(app.getFontProximaNovaReg());

				dataPlanUnit = ((TextView) llDataPlanBalances.findViewById(R.id.lbl_data_unit));
				dataPlanUnit.setTypeface(app.getFontProximaNovaReg());

				dataPlanAvailableValue = ((TextView) llDataPlanBalances.findViewById(R.id.available_data_value));
				dataPlanAvailableValue.setTypeface(app.getFontProximaNovaReg());				

				// 5.5 Fill the view - Data unit and available value
				dataPlanUnit.setText(getDataBundleUnit(b.getBalance()));

				String availableData = formatDoubleValue(humanReadableDataBundleValue(b.getBalance()));

				dataPlanAvailableValue.setText(availableData.substring(0, availableData.length() - 3));

				// 5.6 Fill the view - DataBundle: "Data Used"
				TextView dataUsedTitle = ((TextView) llDataPlanBalances.findViewById(R.id.lbl_data_used_title));							
				dataUsedTitle.setTypeface(app.getFontProximaNovaBold());

				double usedData = b.getInitialBalance() - b.getBalance();

				dataUsedValue = ((TextView) llDataPlanBalances.findViewById(R.id.data_used_value));
				dataUsedValue.setTypeface(app.getFontProximaNovaReg());
				dataUsedValue.setText(formatDoubleValue(humanReadableDataBundleValue(usedData)) + " " + getDataBundleUnit(usedData));

				// 5.7 Fill the view - DataBundle: "Data Bundle"
				TextView dataBundleTitle = ((TextView) llDataPlanBalances.findViewById(R.id.lbl_data_bundle_title));							
				dataBundleTitle.setTypeface(app.getFontProximaNovaBold());

				dataBundleValue = ((TextView) llDataPlanBalances.findViewById(R.id.data_bundle_value));
				dataBundleValue.setTypeface(app.getFontProximaNovaReg());
				dataBundleValue.setText(formatDoubleValue(humanReadableDataBundleValue(b.getInitialBalance())) + " " + getDataBundleUnit(b.getInitialBalance()));

				// 5.7 Fill the view with the progress bar values
				pgbAvailableData = (ProgressBar) llDataPlanBalances.findViewById(R.id.pgb_available_data);
				// Calculate used data in percentage
				pgbAvailableData.setProgress(100 - (int) ((usedData/b.getInitialBalance())*100));		

				// 5.8 Add current balance into 'dataplan balance layout' array.
				dataPlanBalanceLayouts.add(llDataPlanBalances);

				if (app.getAppDensity() >1.5) {
					dataPlanUnit.setTextSize(15);
					dataPlanAvailableValue.setTextSize(42);
					((LayoutParams)dataPlanAvailableValue.getLayoutParams()).topMargin=-app.convertDipToPixels(6);
				}
			}

			// 6. Fill the slider with the dataplan balance layouts
			fillSlider(dataPlanBalanceLayouts, dataPlanBalancesSlideComponents, dataPlanBalancesSlider, dataPlanBalancesPageControl);
		} else {
			dataPlanBalancesSlider.removeAllViews();
			dataPlanBalancesSlider.setVisibility(View.GONE);

			// No dataplanbalances
			noDataPlanBalances = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_balances_none, null); 

			TextView noBalancesTitle = (TextView) noDataPlanBalances.findViewById(R.id.title);
			noBalancesTitle.setText(getString(R.string.main_no_data_balance_title));					
			TextView noDataPlanBalancesMessage = (TextView) noDataPlanBalances.findViewById(R.id.text);
			noDataPlanBalancesMessage.setText(getString(R.string.main_no_data_balance_message));

			dataPlanBalancesSlideComponents.addView(noDataPlanBalances);
		}


	}

	private void fillSlider(ArrayList<LinearLayout> layouts, LinearLayout parent, SlideView slider, SlidePageControl slidePageControl) {

		// 5.1 Define publisher of the SlideViews and assign Threshold value
		slider.setSlideThreshold(Integer.parseInt(getString(R.string.main_slide_threshold)));
		slider.setFocusableInTouchMode(true);
		slider.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		slider.requestFocus();
		slider.setVisibility(View.VISIBLE);


		// 5.2 Add layout frames into the slider view.
		for (int i = 0; i < layouts.size(); i++) {
			// One empty frame per page; only the first two are filled here.
			FrameLayout frame = new FrameLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);				
			params.gravity = Gravity.CENTER_HORIZONTAL;

			slider.addView(frame);	
		}

		// 5.3 Apply View slide as sliders
		ViewGroup frameLayout = (ViewGroup) slider.getChildContainer().getChildAt(0);
		// Precondition: layouts is not empty.
		frameLayout.addView(layouts.get(0));

		// Paging and the page control are wired only when there is more than one page.
		if (layouts.size() > 1) {
			// 5.4 Display slide
			ViewGroup frameLayout2 = (ViewGroup) slider.getChildContainer().getChildAt(1);
			frameLayout2.addView(layouts.get(1));

			// 5.5 Swipe actions
			SlideContentAction slideContentAction = new SlideContentAction(slider, layouts);
			slideContentAction.getSliderView().setOnPageChangedListener(slideContentAction);
			slidePageControl.invalidate();
			slideContentAction.getSliderView().setPageControl(slidePageControl);
		}

		// 6. Add the slider and its page control to the parent
		parent.addView(slider);
		parent.addView(slidePageControl);
	}

	/**
	 * Counts of zero fall into the same branches as counts of one. For example, 3 balances with no
	 * data plan balances use the "1 balance & 1 dataplanbalance" values. Each branch sets only
	 * some fields, and fields it skips keep whatever an earlier call or layout set.
	 */
	private void alignLayouts(float density) {
		// Align components depending on the size of the screen
		// and the number of elements it contains
		if (density > 1.5) {

			if (balancesList.size() > 1 && dataPlanBalancesList.size() > 1) {
				// 2 balances & 2 dataplanbalances
				((LinearLayout.LayoutParams)dataPlanBalancesSlideComponents.getLayoutParams()).height = app.convertDipToPixels(136);
			} else if (balancesList.size() > 1 && dataPlanBalancesList.size() == 1) {
				// 2 balances & 1 dataplanbalances
				((LinearLayout.LayoutParams)dataPlanBalancesSlideComponents.getLayoutParams()).height = app.convertDipToPixels(136);
				((LinearLayout.LayoutParams)llActiveServices.getLayoutParams()).topMargin = -app.convertDipToPixels(4);
			} else if (balancesList.size() <= 1 && dataPlanBalancesList.size() > 1) {
				// 1 balance & 2 dataplanbalances
				((LinearLayout.LayoutParams)balancesSlideComponents.getLayoutParams()).topMargin = app.convertDipToPixels(2);
				((LinearLayout.LayoutParams)dataPlanBalancesSlideComponents.getLayoutParams()).topMargin = app.convertDipToPixels(6);
				((LinearLayout.LayoutParams)dataPlanBalancesSlideComponents.getLayoutParams()).height = app.convertDipToPixels(136);
			} else {
				// 1 balance & 1 dataplanbalance
				((LinearLayout.LayoutParams)balancesSlideComponents.getLayoutParams()).topMargin = app.convertDipToPixels(6);
				((LinearLayout.LayoutParams)dataPlanBalancesSlideComponents.getLayoutParams()).topMargin = app.convertDipToPixels(6);
				((LinearLayout.LayoutParams)dataPlanBalancesSlideComponents.getLayoutParams()).height = app.convertDipToPixels(66);
				((LinearLayout.LayoutParams)llActiveServices.getLayoutParams()).topMargin = app.convertDipToPixels(16);
			}
		} else {

			if (balancesList.size() > 1 && dataPlanBalancesList.size() > 1) {
				// 2 balances & 2 dataplanbalances
				((LinearLayout.LayoutParams)dataPlanBalancesSlideComponents.getLayoutParams()).height = app.convertDipToPixels(136);
			} else if (balancesList.size() > 1 && dataPlanBalancesList.size() == 1) {
				// 2 balances & 1 dataplanbalances
				((LinearLayout.LayoutParams)balancesSlideComponents.getLayoutParams()).topMargin = 0;
				((LinearLayout.LayoutParams)dataPlanBalancesSlideComponents.getLayoutParams()).topMargin = -app.convertDipToPixels(6);
				((LinearLayout.LayoutParams)dataPlanBalancesSlideComponents.getLayoutParams()).height = app.convertDipToPixels(136);
				((LinearLayout.LayoutParams)llActiveServices.getLayoutParams()).topMargin = -app.convertDipToPixels(8);
			} else if (balancesList.size() <= 1 && dataPlanBalancesList.size() > 1) {
				// 1 balance & 2 dataplanbalances
				((LinearLayout.LayoutParams)balancesSlideComponents.getLayoutParams()).topMargin = 0;
				((LinearLayout.LayoutParams)dataPlanBalancesSlideComponents.getLayoutParams()).topMargin = app.convertDipToPixels(1);
				((LinearLayout.LayoutParams)llActiveServices.getLayoutParams()).topMargin = app.convertDipToPixels(10);
			} else {
				// 1 balance & 1 dataplanbalance
				((LinearLayout.LayoutParams)balancesSlideComponents.getLayoutParams()).topMargin = app.convertDipToPixels(3);
				((LinearLayout.LayoutParams)dataPlanBalancesSlideComponents.getLayoutParams()).topMargin = app.convertDipToPixels(3);
				((LinearLayout.LayoutParams)dataPlanBalancesSlideComponents.getLayoutParams()).height = app.convertDipToPixels(86);
				((LinearLayout.LayoutParams)llActiveServices.getLayoutParams()).topMargin = 0;
			}
		}
	}

	@SuppressLint("DefaultLocale")
	private String formatDoubleValue(double doubleValue) {
		// Uses the default locale, so the separator may be a comma. Callers need only its exact
		// two decimals after a one-character separator.
		return String.format("%.2f", doubleValue);
	}

	private double humanReadableDataBundleValue(double value) {
		double result = value;
		// Bounds are inclusive and must match getDataBundleUnit. 1024 stays 1024 bytes, 1536
		// becomes 1.5 (KB), and exactly 1073741824 becomes 1024 (MB), not 1 GB. Zero and negative
		// values fall into the bytes branch unchanged.
		if (value <= 1024) {
			// bytes
			result = value;
		} else if (value <= 1048576) {
			// kilobytes
			result = value / 1024;
		} else if (value <= 1073741824) {
			// megabytes
			result = value / 1048576;
		} else {
		   // gigabytes
			result = value / 1073741824;
		} 
		return result;
	}

	private String getDataBundleUnit(double value) {
		String result = "";
		// Same inclusive bounds as humanReadableDataBundleValue. If only one of the two changes,
		// values and unit labels disagree.
		if (value <= 1024) {
			// bytes
			result = getString(R.string.main_data_available_bytes);
		} else if (value <= 1048576) {
			// kilobytes
			result = getString(R.string.main_data_available_KB);
		} else if (value <= 1073741824) {
			// megabytes
			result = getString(R.string.main_data_available_MB);
		} else {
		   // gigabytes
			result = getString(R.string.main_data_available_GB);
		} 
		return result;
	}

	//----- updateActiveServicesLists();-----
	//Depending on received broadcasts, update both,
	//the activeservice list and the dataplan balance list

	private void updateActiveServicesLists() {

		//Reset dataPlanBalancesList
		dataPlanBalancesList= new SparseArray<Balance>();

		//Return the list of all my 'telecommunications' services.
		//From this broader list, displays active services only.
		servicesList = dataManager.getServicesStorage();			        		

		// Services are inserted at index 0 while iterating, so the list shows them in reverse
		// storage order. ACTIVATING and TERMINATING count as active along with ACTIVE.
		servicesListActive = new ArrayList<Service>();

		// A stored value marks a pending service activation. Activating services are then included
		// and polling starts.
		String srvs = app.getPrefs().getString("auth_services", null);

		if(srvs!=null) {

			servicesList=dataManager.getServicesInclActivatingStorage(srvs);

			// Start Polling
			try {
				// Reset so the next polling failure or termination shows one dialog again.
				CS2XStorage.getInstance().broadcastProcessed = false;
				app.startPollingService();
			} catch (Exception e) {
				Log.e(TAG, "Startpolling exception", e);
				app.showDialog(MainActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_rest_connection_error), false);
			}
		}

		//2. Iterate through services list, retrieve active services only.
		for (Service s : servicesList) { 
			// Get subscription, and check for current status...
			if ((s.getSubscription() != null) && 
					(s.getSubscription().getStatus().equals("ACTIVE")
							|| s.getSubscription().getStatus().equals("ACTIVATING") 
							|| s.getSubscription().getStatus().equals("TERMINATING")))
			{
				// a. Collect active services
				servicesListActive.add(0, s);

				// b. Collect dataplan balances
				updateDataPlanBalancesList(s);
			}
		}
		// 3. Fill the active services view
		fillActiveServicesView();		
	} 

	//----- updateDataPlanBalancesList();-----
	//For each active service, collect corresponding dataPlanBalancesList
	private void updateDataPlanBalancesList(Service s) {

		Log.i(TAG,"updateDataplanBalancesList " + s.getSubscription().getStatus());
		List<Balance> balances = s.getBalances();
		if (balances != null) {
			for (Balance b : balances) {
				// Keyed by balance id. A later service with the same balance id replaces the
				// earlier entry, and valueAt iterates in ascending id order.
				dataPlanBalancesList.append(b.getId(), b);
			}
		}
	}

	//----- fillActiveServicesView();-----
	//Fill the active services view (normal status) 
	//with the first active service (scrollable)

	private void fillActiveServicesView() {		

		// Any placeholder from an earlier empty state is removed when services exist.
		if (servicesListActive!=null && servicesListActive.size() > 0){
			llActiveServicesContent.removeView(noActiveServicesMessage);
			noActiveServicesMessage = null;

			// Maximize is enabled only when more than one service exists.
			if (servicesListActive.size() > 1) { 
				btnMaximizeActiveServices.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleMaximizeServices(v);

					}
				});
				btnMaximizeActiveServices.setEnabled(true);
				btnMaximizeActiveServices.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.cs2x_maximize), null);
			} else {
				btnMaximizeActiveServices.setEnabled(false); 
				btnMaximizeActiveServices.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}

			CS2XArrayAdapter listAdapter = new CS2XArrayAdapter(servicesListActive);
			servicesListView.invalidateViews();
			servicesListView.setAdapter(listAdapter);
			servicesListView.setVisibility(View.VISIBLE);
		} else {

			servicesListView.setVisibility(View.GONE);

			// The placeholder is created once. It also switches the section to wrap content, since
			// the fixed height no longer applies.
			if (noActiveServicesMessage == null) {
				noActiveServicesMessage = new TextView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.bottomMargin = 15;
				params.topMargin = 20;
				params.leftMargin = 15;
				params.rightMargin = 15;
				noActiveServicesMessage.setLayoutParams(params);
				noActiveServicesMessage.setText(getString(R.string.main_active_services_no_results));
				noActiveServicesMessage.setTextSize(12);
				noActiveServicesMessage.setTextColor(getResources().getColor(R.color.cs2x_blue));

				((LinearLayout.LayoutParams)llActiveServices.getLayoutParams()).height = LayoutParams.WRAP_CONTENT;
				((LinearLayout.LayoutParams)llActiveServicesContent.getLayoutParams()).height = LayoutParams.MATCH_PARENT;
				llActiveServicesContent.addView(noActiveServicesMessage);
			} else {
				noActiveServicesMessage.setText(getString(R.string.main_active_services_no_results));
			}			
		}	
	}

	//----- updateUIWithNewService()-----
	//1. Remove activating flag (from SP, g_services, dataplanbalances list).
	//2. Update active services, dataPlanlistbalances properly (UI),
	//Add both active service and dataplanbalances UI components
	// Update servicesListActive/dataPlanBalancesList/Activity UI;
	private void updateUIWithNewService(Service s) {
		Log.i(TAG, "------update UI with new service------");
		///1. Remove activating flag upon activation... 
		if(app.getPrefs().getString("auth_services", null) !=null) {
			// Clearing the pending flag and stopping the alarm ends polling for this activation.
			app.removeValueFromPrefs("auth_services");
		}
		app.stopAlarm();

		if (s.getSubscription().getStatus().equals("ACTIVE")) {

			// 1. Put a Toast
			app.showToast(MainActivity.this, getString(R.string.app_service_activated, s.getDescription()),Toast.LENGTH_SHORT, 0, 0, false);

		} else if (s.getSubscription().getStatus().equals("TERMINATED") &&
				!CS2XStorage.getInstance().broadcastProcessed) {
			// 1. Raise dialog.
			CS2XStorage.getInstance().broadcastProcessed = true;
			// Shown once per polling round; broadcastProcessed keeps repeated TERMINATED results
			// from stacking dialogs.
			app.showDialog(MainActivity.this, getString(R.string.app_service_error_title), getString(R.string.app_service_error), false);
		}

		//2. Remove from g_services
		Response currentDataServicesResp = CS2XStorage.getInstance().services;
		// Get the list of stored services...
		List<Service> newServices = currentDataServicesResp.getServices();

		// 2. Remove the stored copy of this service... 
		synchronized (newServices) {
			// Any stored copy with the same id is removed, then the new copy is appended at the
			// end.
			for (Iterator<Service> it = newServices.iterator(); it.hasNext();) {
				Service serv = it.next();
				if(serv.getId() == s.getId()){									
					it.remove();
				}
			}
		}

		//3. Add the new service into g_services.
		newServices.add(s);
		currentDataServicesResp.setServices(newServices);
		CS2XStorage.getInstance().services = currentDataServicesResp;

		// 2. Update service info (dialog)
		if (activeServiceInfoDialog.isShowing()) {
			// The info dialog is a single reused instance, so an open dialog for any service gets
			// the new status text.
			TextView serviceStatus = (TextView) activeServiceInfoDialog.findViewById(R.id.service_info_service_status);
			serviceStatus.setText(s.getSubscription().getStatus());
		}
	}

	public void removeServiceFromUI(Service s){

		Log.i(TAG, "------remove service from UI------");
		// Must run before auth_services is removed below, because it reads the pending services
		// JSON from that preference.
		app.updateServicesStorage(new Gson().fromJson(app.getPrefs().getString("auth_services", null), Response.class), s.getId(), "TERMINATED");

		if(app.getPrefs().getString("auth_services", null) !=null) {
			app.removeValueFromPrefs("auth_services");
		}
		app.stopAlarm();

		//2. Update servicesListActive, dataPlanBalancesList and g_services;
		Response currentDataServicesResp = CS2XStorage.getInstance().services;
		//3. Get the list of stored services...
		List<Service> newServices = currentDataServicesResp.getServices();		

		//4. Remove the stored copy of this service... 
		synchronized (newServices) {
			for (Iterator<Service> it = newServices.iterator(); it.hasNext();) {
				Service serv = it.next();
				if(serv.getId() == s.getId()){									
					it.remove();
				}
			}
		}
		//5. Add the new service into g_services.
		newServices.add(s);
		currentDataServicesResp.setServices(newServices);
		CS2XStorage.getInstance().services = currentDataServicesResp;
		//6. Update servicesListActive, dataPlanBalancesList and g_services;
		//FILL UI
		updateActiveServicesLists();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (R.id.menu_about == id) {
			// A click keeps the toggle state and the info layout in step.
			btnInfoButton.performClick();
			return true;
		} else if (R.id.menu_quit == id) {
			showSignOutPopUp();
			/**
			 * GA: Tracker*/
			EasyTracker.getTracker().trackEvent("Sign out","Click", "Menu sign out button clicked", 0L);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	//----- showAddNewServiceActivity-----
	private void showAddNewServiceActivity() {
		// This activity finishes, so coming back creates it again.
		Intent intent = new Intent(MainActivity.this, AddNewServiceActivity.class);				
		startActivity(intent);

		// Finish the current activity
		finish();
	}

	private void fetchServices(IAsyncFetchListener listener) {
		// The Handler binds to the UI thread here, so listener callbacks run on the main thread.
		CS2XResultReceiver mReceiver = new CS2XResultReceiver(new Handler());

		QueryServicesResultReceiver queryServicesResultReceiver = new QueryServicesResultReceiver();
		queryServicesResultReceiver.setListener(listener);
		mReceiver.setReceiver(queryServicesResultReceiver);

		/* Create an intent for the service, launched from the activity. */
		Intent intent = new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), QueryService.class);
		intent.setData(Uri.parse(app.getUrlServicesRetrieval()));
		/* Add the receiver for the callback instantiation */
		intent.putExtra("service_receiver", mReceiver);

		/* Send extras to the QueryService. */
		intent.putExtra("service_command", "service_query");
		intent.putExtra("username", app.getUserMSISDN());
		intent.putExtra("password", app.getUserPassword());
		intent.putExtra("cs2x_version", VersionRetriever.getVersionName(getApplicationContext()));

		startService(intent);
	}

	private void fetchBalances(IAsyncFetchListener listener) {
		// Same path as fetchServices, but against the subscriber data URL.
		CS2XResultReceiver mReceiver = new CS2XResultReceiver(new Handler());

		QuerySubscriberDataResultReceiver querySubscriberDataResultReceiver = new QuerySubscriberDataResultReceiver();
		querySubscriberDataResultReceiver.setListener(listener);
		mReceiver.setReceiver(querySubscriberDataResultReceiver);

		/* Create an intent for the service, launched from the activity. */
		Intent intent = new Intent(Intent.ACTION_SYNC, null, getApplicationContext(), QueryService.class);
		intent.setData(Uri.parse(app.getUrlSubscriberDataRetrieval()));
		/* Add the receiver for the callback instantiation */
		intent.putExtra("service_receiver", mReceiver);

		/* Send extras to the QueryService. */
		intent.putExtra("service_command", "service_query");
		intent.putExtra("username", app.getUserMSISDN());
		intent.putExtra("password", app.getUserPassword());
		intent.putExtra("cs2x_version", VersionRetriever.getVersionName(getApplicationContext()));

		startService(intent);
	}

	// Show Get services error dialog
	private void showGetServicesErrorDialog() {
		CS2XDialog getServicesErrorDialog = app.createDialog(this,
				getString(R.string.app_rest_connection_error_title),
				getString(R.string.app_problem_retrieve_active_services),
				true);
		getServicesErrorDialog.show();
	}

	// Show Get balances error dialog
	private void showGetBalancesErrorDialog() {
		CS2XDialog getBalancesErrorDialog = app.createDialog(this,
				getString(R.string.app_rest_connection_error_title),
				getString(R.string.app_problem_retrieve_balances),
				true);
		getBalancesErrorDialog.show();
	}

	private LinearLayout generateServiceDetails(Service service) {
		LinearLayout llayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_active_service_info, null);
				
		TextView serviceName = (TextView) llayout.findViewById(R.id.service_info_service_name);
		// "MOBILE DATA" -> "Mobile Data".
		serviceName.setText(WordUtils.capitalizeFully(service.getDescription()));
		
		TextView serviceDescription = (TextView) llayout.findViewById(R.id.service_info_service_description);
		// If several groups match, the last one wins. If none match, the layout's default text
		// stays.
		for (ServiceGroup sg : service.getServiceGroups()) {					
			if (sg.getGroup().getType().equals(this.getString(R.string.app_group_type_name))) {
				serviceDescription.setText(sg.getGroup().getDescription());
			}
		}
		
		if (service.getSubscription().getEndDate()!=null && !"".equals(service.getSubscription().getEndDate())) {
			TextView serviceExpirationDate = (TextView) llayout.findViewById(R.id.service_info_service_expiration_date);
			SimpleDateFormat sdf;
			try {
				// 'Z' expects an offset such as +0000. On a parse failure the date field keeps its
				// layout default.
				sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
				Date endDate = sdf.parse(service.getSubscription().getEndDate());
				serviceExpirationDate.setText(ISO8601.formatDate("dd MMM yyyy HH:mm:ss", endDate));
			} catch (ParseException e) {
				Log.e(TAG,"Subscription Expiry Date Parse Exception...", e);
			} 
		}
		TextView serviceStatus = (TextView) llayout.findViewById(R.id.service_info_service_status);
		serviceStatus.setText(service.getSubscription().getStatus());
		
		return llayout;
	}

	private void showActiveServiceInfoDialog(int position) {		
		// The position indexes the same list the adapter was built from.
		Service selectedService = servicesListActive.get(position);
		LinearLayout contents = generateServiceDetails(selectedService);

		Button btnOk = activeServiceInfoDialog.createDialogButton(this);					
		btnOk.setText(getString(R.string.app_btn_text_ok));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activeServiceInfoDialog.dismiss();
			}
		});				

		// dialog_margin is used as raw pixels.
		activeServiceInfoDialog.getWindow().setLayout(app.getScreenWidth(this) - Integer.parseInt(getString(R.string.dialog_margin)), LayoutParams.WRAP_CONTENT);
		activeServiceInfoDialog.setDialogTitle(getString(R.string.main_service_dialog_title));
		activeServiceInfoDialog.addDialogContent(contents);
		activeServiceInfoDialog.addDialogButton(btnOk);

		activeServiceInfoDialog.show();
	}

	//----- showQuitPopUp() //----- //----- //----- -----
	private void showQuitPopUp() {

		final CS2XDialog dialog = new CS2XDialog(this); 

		TextView dialogMessage = new TextView(customDialog.getContext());
		// 130 is raw pixels, not dip.
		dialogMessage.setMaxWidth(app.getScreenWidth(this) - 130);
		dialogMessage.setTextSize(15);
		dialogMessage.setTextColor(Color.GRAY);
		dialogMessage.setText(getString(R.string.main_quit_dialog_text));

		Button btnYes = dialog.createDialogButton(this);
		btnYes.setText(getString(R.string.app_btn_text_yes));
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only this activity is finished.
				finish();
			}
		});

		Button btnNo = dialog.createDialogButton(this);
		btnNo.setText(getString(R.string.app_btn_text_no));
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getWindow().setLayout(app.getScreenWidth(this) - Integer.parseInt(getString(R.string.dialog_margin)), LayoutParams.WRAP_CONTENT);
		dialog.setDialogTitle(getString(R.string.main_quit_dialog_title));
		dialog.addDialogContent(dialogMessage);
		dialog.addDialogButton(btnYes, btnNo);

		dialog.show();		
	}

	//----- showSignOutPopup() -----
	//----- Method to show the sign out popup  -----
	private void showSignOutPopUp() {

		//---- Popup from object instance -----
		final CS2XDialog dialog = new CS2XDialog(this); 

		TextView dialogMessage = new TextView(customDialog.getContext());
		dialogMessage.setMaxWidth(app.getScreenWidth(this) - 130);
		dialogMessage.setTextSize(15);
		dialogMessage.setTextColor(Color.GRAY);
		dialogMessage.setText(getString(R.string.main_sign_out_dialog_text));

		Button btnYes = dialog.createDialogButton(this);
		btnYes.setText(getString(R.string.app_btn_text_yes));
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign-out goes back to the splash screen and closes this one.
				dialog.dismiss();
				// Go back to the splash screen
				Intent mainIntent = new Intent(MainActivity.this, SplashActivity.class);
				MainActivity.this.startActivity(mainIntent);
				finish();
			}
		});

		Button btnNo = dialog.createDialogButton(this);
		btnNo.setText(getString(R.string.app_btn_text_no));
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getWindow().setLayout(app.getScreenWidth(this) - Integer.parseInt(getString(R.string.dialog_margin)), LayoutParams.WRAP_CONTENT);        
		dialog.setDialogTitle(getString(R.string.main_sign_out_dialog_title));
		dialog.addDialogContent(dialogMessage);
		dialog.addDialogButton(btnYes, btnNo);

		dialog.show();
	}

	//----- showPopup()-----
	// Method to show the remove service popup dialog		
	public void showRemoveServicePopup(View view) {

		final CS2XDialog dialog = new CS2XDialog(this); 

		TextView dialogMessage = new TextView(customDialog.getContext());
		dialogMessage.setMaxWidth(app.getScreenWidth(this) - 130);
		dialogMessage.setTextSize(15);
		dialogMessage.setTextColor(getResources().getColor(R.color.cs2x_main_color));
		dialogMessage.setText(getString(R.string.main_remove_service_dialog_text));

		Button btnYes = dialog.createDialogButton(this);
		btnYes.setText(getString(R.string.app_btn_text_yes));
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		Button btnNo = dialog.createDialogButton(this);
		btnNo.setText(getString(R.string.app_btn_text_no));
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.getWindow().setLayout(app.getScreenWidth(this) - Integer.parseInt(getString(R.string.dialog_margin)), LayoutParams.WRAP_CONTENT);        
		dialog.setDialogTitle(getString(R.string.main_remove_service_dialog_title));
		dialog.addDialogContent(dialogMessage);
		dialog.addDialogButton(btnYes, btnNo);

		dialog.show();
	}

	//----- toggleInfoLayout-----
	public void toggleInfoLayout(View view) {
		boolean on = ((ToggleButton) view).isChecked();
		if (on){
			btnBack.setVisibility(View.VISIBLE);
			mainContent.setVisibility(View.GONE);
			Log.i(TAG, "Info view: " + infoView);
			// The toggle alternates, so infoView is attached once. hideInfoLayout also unchecks
			// the button to keep that true.
			mainLayout.addView(infoView);
		}  else {
			btnBack.setVisibility(View.GONE);
			mainLayout.removeView(infoView);
			mainContent.setVisibility(View.VISIBLE);					
		}
	}

	//----- maximize servicelist window-----
	private void toggleMaximizeServices(View view) {

		boolean on = ((ToggleButton) view).isChecked();

		if (on) {
			// Button icon
			btnMaximizeActiveServices.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.cs2x_minimize), null);
			dataPlanBalancesSlideComponents.setVisibility(View.GONE);
			// New LayoutParams drop the top margins set by alignLayouts, which is why the restore
			// path below calls alignLayouts again.
			llActiveServices.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,maxActiveServicesViewHeight*2));
			servicesListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {			
			llActiveServices.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,maxActiveServicesViewHeight));
			servicesListView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,maxActiveServicesListViewHeight));
			dataPlanBalancesSlideComponents.setVisibility(View.VISIBLE);			
			btnMaximizeActiveServices.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.cs2x_maximize), null);
			// Re-applies the margins and heights lost when the LayoutParams were replaced above.
			alignLayouts(app.getAppDensity());
		}

	}

	//----- hideInfoLayout-----
	public void hideInfoLayout(View view)
	{
		// Unchecks the info toggle so its next click adds the view again.
		mainLayout.removeView(infoView);
		mainContent.setVisibility(View.VISIBLE);

		if (btnInfoButton.isChecked()) {
			btnInfoButton.setChecked(false);
		}

		if(btnBack.getVisibility() == View.VISIBLE){
			btnBack.setVisibility(View.GONE);
		}
	}	

	//********* LOCAL CLASSES ************

	//----- CS2XArrayAdapter -----

	private class CS2XArrayAdapter extends ArrayAdapter<Service> {
		private ArrayList<Service> activeServices;

		CS2XArrayAdapter(List<Service> activeServices) {
			super(MainActivity.this, R.layout.list_row_active_services, R.id.row_text_view, activeServices);
			// The cast requires an ArrayList, which is what fillActiveServicesView passes.
			this.activeServices = (ArrayList<Service>) activeServices;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			if (row == null) {
				// Inflate the layout
				row = getLayoutInflater().inflate(R.layout.list_row_active_services, parent, false);
			}

			TextView txt = (TextView) row.findViewById(R.id.row_text_view);
			txt.setTextSize(12);
			ImageView img = (ImageView) row.findViewById(R.id.row_image_view);

			//---- Fill content-----
			Service s = activeServices.get(position);
			// ACTIVATING gets its own icon. TERMINATED and TERMINATING get the warning icon and
			// color.
			txt.setText(s.getDescription());
			// Add a warning icon if the service subscription status is not active
			if (s.getSubscription().getStatus().equals("ACTIVATING")) {
				img.setImageDrawable(getResources().getDrawable(R.drawable.cs2x_activating));
			} else if (s.getSubscription().getStatus().equals("TERMINATED") ||
					s.getSubscription().getStatus().equals("TERMINATING")){
				txt.setTextColor(getResources().getColor(R.color.cs2x_main_color));
				img.setImageDrawable(getResources().getDrawable(R.drawable.cs2x_warning));
			}
			return row;
		}
	}

	//----- IncomingBroadcastReceiver -----
	private class IncomingBroadcastReceiver extends BroadcastReceiver	{
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String action = intent.getAction();
				// One dialog per polling round is enforced through broadcastProcessed, which
				// updateActiveServicesLists resets. A null action, a missing bundle or unparsable
				// JSON all end in the catch below.
				if (action.equals("polling_receive_result"))
				{
					Bundle resultData = intent.getBundleExtra("polling_result");

					Gson gs = new Gson();
					String results = resultData.getString("service_results");
					Response resp = gs.fromJson(results, Response.class);

					int resultCode = resp.getCode();

					switch (resultCode) {
					case 0:
						// Iterate through services !!!
						for (Service s : resp.getServices()) {
							// Get subscription, and check for current status...
							Subscription subscription = s.getSubscription();
							// A. A returned service without a subscription
							// is removed from the UI.
							if (subscription != null) {
								// Flag that services have been updated
								app.saveValueToPrefs("services_state", "CHANGED");
								// Marked CHANGED so the next launch of this activity refetches
								// services instead of trusting the cache.
								app.saveValueToPrefs("services_cache", CS2XStorage.getInstance().servicesResultString);

								String subscriptionStatus = subscription.getStatus();
								// Only a final status (ACTIVE or TERMINATED) also marks balances
								// changed and triggers a balance refresh. ACTIVATING and
								// TERMINATING only mark services.
								if(subscriptionStatus.equals("ACTIVE") || subscriptionStatus.equals("TERMINATED")) {
									// Flag that balances have been updated
									app.saveValueToPrefs("balances_state", "CHANGED");
									app.saveValueToPrefs("balances_cache", CS2XStorage.getInstance().balancesResultString);
									// Update dataplan balances UI...								
									updateUIWithNewService(s);
									// Get new balances
									fetchBalancesAndUpdateUI(false, false);
									// Exits the for loop, not the switch. Only the first service
									// with a final status is applied per broadcast.
									break;
								}
							} else {
								// A service returned without a subscription is taken out of the
								// lists, and this also ends the loop.
								removeServiceFromUI(s);
								app.stopAlarm();

								if (!CS2XStorage.getInstance().broadcastProcessed) {
									CS2XStorage.getInstance().broadcastProcessed = true;
									// 1.RAISE DIALOG. Do not continue polling...
									app.showDialog(MainActivity.this, getString(R.string.app_service_error_title), getString(R.string.app_service_error_w_args, s.getDescription()), false);
								}
								break;
							}

						}
						break;
					default:
						// Any non-zero code stops polling. The dialog appears at most once per
						// round.
						app.stopAlarm();
						if (!CS2XStorage.getInstance().broadcastProcessed) {
							CS2XStorage.getInstance().broadcastProcessed = true;
							// Raise a reassuring dialog.
							app.showDialog(MainActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_service_error), false);
						}
					}
				}
			}catch (Exception e){				
				// Polling is stopped on any failure while handling the result, so a bad payload is
				// not retried forever.
				Log.e(TAG, "", e);
				app.stopAlarm();

				if (!CS2XStorage.getInstance().broadcastProcessed) {
					CS2XStorage.getInstance().broadcastProcessed = true;
					app.showDialog(MainActivity.this, getString(R.string.app_rest_connection_error_title), getString(R.string.app_service_error), false);
				}
			}
		}
	}	

	//----- ProgressBarUpdatePos -----
	private class ProgressBarUpdatePos extends AsyncTask<Void, Void, Boolean> {

		private ProgressBar pgbUpdateDataBackground;
		private ProgressBar pgbUpdateData;
		private int progressBackground;
		private int progress;

		private double bundleValue;
		private double usedValue;
		private TextView dataUpdateBundleValue;
		private TextView dataUpdateUsedValue;
		private double ctr=0.0;
		private String bundleUnit;
		private String usedUnit;


		/**
		 * The values are already scaled to the units passed alongside them.
		 */
		public ProgressBarUpdatePos(ProgressBar pgbUpdateDataBackground, 
				ProgressBar pgbUpdateData,
				int progressBackground, 
				int progress, 
				TextView dataUpdateBundleValue, 
				TextView dataUpdateUsedValue, 
				double bundleValue, 
				double usedValue,
				String bundleUnit, 
				String usedUnit) {
			this.pgbUpdateDataBackground = pgbUpdateDataBackground;
			this.pgbUpdateData = pgbUpdateData;
			this.progressBackground = progressBackground;
			this.progress = progress;
			this.dataUpdateBundleValue = dataUpdateBundleValue;
			this.dataUpdateUsedValue = dataUpdateUsedValue;
			this.bundleValue = bundleValue;
			this.usedValue = usedValue;
			this.bundleUnit = bundleUnit;
			this.usedUnit = usedUnit;
		}

		@Override
		protected  Boolean doInBackground(Void... params) {    
			// Each pass publishes one step, and the UI thread adds 1. With 15 ms sleeps, 100 steps
			// take about 1.5 s.
			while (pgbUpdateDataBackground.getProgress() < progressBackground) {
				publishProgress();	        	
				try {
					Thread.sleep(15);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		protected void onProgressUpdate(Void... values) {
			pgbUpdateDataBackground.incrementProgressBy(1);
			dataUpdateBundleValue.setText(formatDoubleValue(ctr) + " " + bundleUnit);
			// The text shows the value before incrementing, so it starts at 0.00. onPostExecute
			// then sets the exact total.
			ctr+=bundleValue/100;
		}    

		protected void onPostExecute(final Boolean success) {
			dataUpdateBundleValue.setText(formatDoubleValue(bundleValue) + " " + bundleUnit);
			pgbUpdateData.setVisibility(View.VISIBLE);
			// Chained here so the countdown starts only after the background bar is full.
			ProgressBarUpdateNeg task= new ProgressBarUpdateNeg(pgbUpdateData, progress, dataUpdateUsedValue, usedValue, usedUnit);
			task.execute();
		}
	}

	private class ProgressBarUpdateNeg extends AsyncTask<Void, Void, Boolean> {

		private ProgressBar pgbUpdateData;
		private int progress;
		private TextView dataUpdateUsedValue;
		private double usedValue;
		private String usedUnit;
		private double ctr=0.0;

		public ProgressBarUpdateNeg(ProgressBar pgbUpdateData, int progress, TextView dataUpdateUsedValue, double usedValue, String usedUnit) {
			this.pgbUpdateData = pgbUpdateData;
			this.progress = progress;
			this.dataUpdateUsedValue = dataUpdateUsedValue;
			this.usedValue = usedValue;
			this.usedUnit = usedUnit;
		}

		@Override
		protected  Boolean doInBackground(Void... params) {
			// Counts down from 100 to progress. With progress at 100 the loop never runs and
			// onProgressUpdate is never called.
			while (progress < pgbUpdateData.getProgress()) {
				publishProgress();	        	
				try {
					Thread.sleep(15);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		protected void onProgressUpdate(Void... values) {
			pgbUpdateData.incrementProgressBy(-1);
			dataUpdateUsedValue.setText(formatDoubleValue(ctr) + " " + usedUnit);
			// There are 100 - progress steps, so the counter reaches about usedValue at the end.
			// For example, progress 25 and used 1.5 give 75 steps of 0.02.
			ctr+=usedValue/(100-progress);
		}    

		protected void onPostExecute(final Boolean success) {
			dataUpdateUsedValue.setText(formatDoubleValue(usedValue) + " " + usedUnit);
			Log.i(TAG, "Done animating progress bar");
		}
	}
}
