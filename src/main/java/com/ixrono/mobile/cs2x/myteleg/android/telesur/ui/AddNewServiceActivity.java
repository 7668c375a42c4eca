/*
 * Lets the user pick a service group and then one of its commands, and passes the pair to the
 * summary screen. onCreate first wires the fixed views in setComponentProperties and then calls
 * loadServicesSlider. That method reads the groups from DataManager and lays them out two per page
 * in a SlideView. While doing so it builds a commands view for every group and caches it in
 * serviceCommandsMap. When a service button gains focus, its cached commands view is swapped in
 * and the commands and summary panels are revealed. When a command button gains focus, the pair is
 * recorded in serviceCommandButtonCombination, and Next is enabled only when the command's service
 * is available. Button ids come from one shared counter and key saService, saCommand and the
 * combination map.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.ixrono.mobile.cs2x.core.data.DataManager;
import com.ixrono.mobile.cs2x.core.viewobject.ServiceCommandVO;
import com.ixrono.mobile.cs2x.core.viewobject.ServiceGroupVO;
import com.ixrono.mobile.cs2x.myteleg.android.app.CS2XApp;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.R;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.ErrorView;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.SlideContentAction;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.SlidePageControl;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils.SlideView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Selection state lives in the fields below and is changed only from focus listeners and click
 * handlers, all on the UI thread.
 */
public class AddNewServiceActivity extends Activity {
	
	private LinearLayout mainLayout;
	private LinearLayout mainContent;
	private Button btnBack;
	private LinearLayout customDialog;
	private LinearLayout servicesContentSection;
	
	private static final String TAG = "AddNewServiceActivity";
	
	private CS2XApp app;
	private DataManager dataManager;
	
	/**
	 * Maps a service button's view id to its group; filled in fillServiceSlider and read back by
	 * the service focus listener.
	 */
	private SparseArray<ServiceGroupVO> saService;
	
	/**
	 * Most buttons one slider page holds. It sets both the page count in the fill methods and the
	 * page width in the add*SliderContent methods.
	 */
	private final int SERVICE_NUM_BUTTONS = 2;
	private final int COMMAND_NUM_BUTTONS = 2;
	
	/**
	 * These margins and paddings are dip values and are always passed through
	 * app.convertDipToPixels before use.
	 */
	private final int ROUNDEDRECT_MARGIN = 10;
	private final int LEFT_MARGIN = 12;
	private final int LEFTRIGHT_PADDING_SERVICE = 13;
	private final int LEFTRIGHT_PADDING_COMMAND = 14;
	
	private LinearLayout llServices;
	private SlideView servicesSection;
	private SlidePageControl servicesPageControl;
	private TextView txtServiceTitle;
	
	private LinearLayout llCommands;
	private LinearLayout	commandsSlideComponents;
	/**
	 * Maps a command button's view id to its command; filled in fillCommandSlider for every group
	 * at load time.
	 */
	private SparseArray<ServiceCommandVO> saCommand;
	private ErrorView	errorView;
	/**
	 * Group to its prebuilt commands view, either a SlideView of command buttons or errorView. It
	 * is built once per group at load, so a focus change only swaps views and never reloads data.
	 */
	private ConcurrentHashMap<ServiceGroupVO, View> serviceCommandsMap;
	private TextView txtCommandTitle;
	/**
	 * Service button id to the id of the command button last focused under it. SparseIntArray.get
	 * returns 0 for a missing key, and ids start at 1, so 0 means no command chosen yet.
	 */
	private SparseIntArray serviceCommandButtonCombination;
	
    private RelativeLayout llSummary;
    private TextView txtSummaryTitle;
	private Button btnAddNewServiceBack;	
	private Button btnAddNewServiceNext;
	
	private ImageView imgServiceAvail;
	private TextView txtServiceAvail;
	
	private ImageView imgServiceDescr;
	private TextView txtServiceDescr;
	private ImageView imgCommandDescr;
	private TextView txtCommandDescr;
	
	private int areaBackground;
	private int areaSelectedBackgr;
	private int areaBasicTextColor;
	private int areaCommandBackground;
	private int areaSelectedCommandBackgr;
	private int areaCommandBasicTextColor;
	
	private Button	selectedServiceButton;
	/**
	 * Incremented before each setId, so the first button gets id 1. This keeps 0 free to mean
	 * "none" in serviceCommandButtonCombination.
	 */
	private int buttonId = 0;
	private Button btnService;
	private Button btnCommand;
	
	/**
	 * Set by the focus listeners and sent as intent extras by showSummaryActivity.
	 */
	private ServiceGroupVO selectedServiceGroup;
	private ServiceCommandVO selectedServiceCommand;
	
	private LinearLayout infoView;
	private ToggleButton infoButton;
	
	/**
	 * setComponentProperties must run before loadServicesSlider, because loading uses dataManager,
	 * the maps, errorView and the page control created there.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_service);

		app = ((CS2XApp) getApplication());
		
		customDialog = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_custom, null);
		// The dialog is kept as wide as the screen minus 20dip.
		customDialog.setMinimumWidth(app.getScreenWidth(this) - app.convertDipToPixels(20));
		
		setComponentProperties();
		
		loadServicesSlider();
		
		Log.i(TAG, "**** AddNewServiceActivity created ****");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		//  Google Analytics
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		//  Google Analytics
		EasyTracker.getInstance().activityStop(this);
	}
	
	/**
	 * The hardware back key is consumed and routed through goBack, so it opens MainActivity
	 * instead of only closing this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}	
	
	/**
	 * Looks up and styles the fixed views and creates the shared maps. The commands and summary
	 * panels start hidden and Next starts disabled until a service and then a command get focus.
	 */
	private void setComponentProperties() {

		mainLayout = (LinearLayout) findViewById(R.id.main_layout_add_service);
		mainContent = (LinearLayout) findViewById(R.id.main_activity_content);
		
		btnBack = (Button)findViewById(R.id.btn_back);	
		btnBack.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v) {
						goBack();
					}
				});
		
		//services part -----------------------------------------------
		dataManager = new DataManager();	
		saService = new SparseArray<ServiceGroupVO>();
		
		llServices = (LinearLayout)findViewById(R.id.services_section);
		// The margins are set on the existing LayoutParams object, so no setLayoutParams call is
		// needed before the first layout pass.
		LinearLayout.LayoutParams paramsServicesSectionLayout = (LinearLayout.LayoutParams) llServices.getLayoutParams();
		paramsServicesSectionLayout.leftMargin = app.convertDipToPixels(ROUNDEDRECT_MARGIN);
		paramsServicesSectionLayout.rightMargin = app.convertDipToPixels(ROUNDEDRECT_MARGIN);

		txtServiceTitle = (TextView)findViewById(R.id.lbl_add_new_service_service_title);
		txtServiceTitle.setTypeface(app.getFontProximaNovaReg());

		//Services section 
		servicesSection = (SlideView) findViewById(R.id.services_slide_view);
		servicesPageControl = (SlidePageControl) findViewById(R.id.services_page_control);
		servicesPageControl.setActiveColor(getResources().getColor(R.color.cs2x_blue));
		servicesPageControl.setInactiveColor(getResources().getColor(R.color.cs2x_blue_dark));

		servicesContentSection	= (LinearLayout) findViewById(R.id.services_slide_components);

		//commands part -----------------------------------------------

		saCommand = new SparseArray<ServiceCommandVO>();
		
		llCommands = (LinearLayout)findViewById(R.id.commands_section);
		LinearLayout.LayoutParams paramsCommandsSectionLayout = (LinearLayout.LayoutParams) llCommands.getLayoutParams();
		paramsCommandsSectionLayout.leftMargin = app.convertDipToPixels(ROUNDEDRECT_MARGIN);
		paramsCommandsSectionLayout.rightMargin = app.convertDipToPixels(ROUNDEDRECT_MARGIN);
		// Hidden until the first service button gets focus; the focus listener then shows it with
		// app.animateSection.
		llCommands.setVisibility(View.GONE);
		
		errorView = new ErrorView(this);
		commandsSlideComponents = (LinearLayout) findViewById(R.id.commands_slide_components);
		serviceCommandsMap = new ConcurrentHashMap<ServiceGroupVO, View>();

		txtCommandTitle = (TextView) findViewById(R.id.lbl_add_new_service_command_title);
		txtCommandTitle.setTypeface(app.getFontProximaNovaReg());

		serviceCommandButtonCombination = new SparseIntArray();

		//summary section part 
		llSummary = (RelativeLayout)findViewById(R.id.summary_section);
		LinearLayout.LayoutParams paramsSummarySectionLayout = (LinearLayout.LayoutParams) llSummary.getLayoutParams();
		paramsSummarySectionLayout.leftMargin = app.convertDipToPixels(ROUNDEDRECT_MARGIN);
		paramsSummarySectionLayout.rightMargin = app.convertDipToPixels(ROUNDEDRECT_MARGIN);
		llSummary.setVisibility(View.GONE);
		
		txtSummaryTitle = (TextView)findViewById(R.id.lbl_add_new_service_summary_title);
		txtSummaryTitle.setTypeface(app.getFontProximaNovaReg());

		btnAddNewServiceBack = (Button)findViewById(R.id.btn_add_new_service_back);	
		btnAddNewServiceBack.setTypeface(app.getFontProximaNovaReg());
		btnAddNewServiceBack.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v) {
						goBack();
					}
				});
		
		btnAddNewServiceNext = (Button)findViewById(R.id.btn_add_new_service_next);	
		btnAddNewServiceNext.setTypeface(app.getFontProximaNovaReg());
		btnAddNewServiceNext.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v) {
						showSummaryActivity();
					}
				});
		// Stays disabled until a command of an available service has focus.
		enableNextButton(false);

		imgServiceDescr = (ImageView) findViewById(R.id.summary_service_image);
		txtServiceDescr = (TextView) findViewById(R.id.summary_service_descr);
		imgCommandDescr = (ImageView)findViewById(R.id.summary_command_image);
		txtCommandDescr = (TextView)findViewById(R.id.summary_command_descr);
		
		imgServiceAvail = (ImageView) findViewById(R.id.service_availability_icon);
		txtServiceAvail = (TextView)findViewById(R.id.service_availability);
		
		// Inflated once and not attached; toggleInfoLayout and hideInfoLayout add it to and remove
		// it from mainLayout.
		infoView = (LinearLayout) this.getLayoutInflater().inflate( R.layout.layout_about, null);
		
		infoButton = (ToggleButton) findViewById(R.id.btn_info);
		infoButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
               toggleInfoLayout(v);
            }             
        });
		
	    // Only densities above 1.5, for example 2.0, get the extra top margins.
	    if ( app.getAppDensity() > 1.5f) {
	    	adaptExtraHighDensityLayout();
	    }
	}
	
	/**
	 * Adds top margins on the existing layout params of the page control, the two titles and the
	 * command description block. It relies on setComponentProperties having found those views
	 * first.
	 */
	private void adaptExtraHighDensityLayout() {
		
		LinearLayout.LayoutParams paramsServicesPageControlLayout = (LinearLayout.LayoutParams) servicesPageControl.getLayoutParams();
		paramsServicesPageControlLayout.topMargin = app.convertDipToPixels(10);		
		
		RelativeLayout.LayoutParams paramsCommandTitleLayout = (RelativeLayout.LayoutParams) txtCommandTitle.getLayoutParams();
		paramsCommandTitleLayout.topMargin = app.convertDipToPixels(10);

		RelativeLayout.LayoutParams paramsSummaryTitleLayout = (RelativeLayout.LayoutParams) txtSummaryTitle.getLayoutParams();
		paramsSummaryTitleLayout.topMargin = app.convertDipToPixels(10);

		RelativeLayout commandDescriptionLayout = (RelativeLayout) findViewById(R.id.rel_command_descr);
		LinearLayout.LayoutParams paramsCommandDescriptionLayout = (LinearLayout.LayoutParams) commandDescriptionLayout.getLayoutParams();
		paramsCommandDescriptionLayout.topMargin = app.convertDipToPixels(8);
	}

	/**
	 * Fills the services slider. A null or empty result shows errorView in place of the slider.
	 * Any exception, including one thrown while building buttons in fillServiceSlider, shows
	 * errorView and also a problem dialog.
	 */
	private void loadServicesSlider() {

		try	{
			//Retrieve all service groups from storage
			SparseArray<ServiceGroupVO> serviceGroups = dataManager.getAllCS2XServiceGroups(this);
			ArrayList<LinearLayout> servicesLayouts = new ArrayList<LinearLayout>();
			
			// The page control's dot drawables are painted directly here: the active dot light
			// grey and the inactive dot dark blue.
			ShapeDrawable sdServiceInactive = servicesPageControl.getInactiveDrawable();
			sdServiceInactive.getPaint().setColor(getResources().getColor(R.color.cs2x_blue_dark));
			ShapeDrawable sdServiceActive = servicesPageControl.getActiveDrawable();
			sdServiceActive.getPaint().setColor(Color.LTGRAY);

			if (serviceGroups != null && serviceGroups.size() > 0) {

				fillServiceSlider(serviceGroups, servicesLayouts);

			}	else {
				
				// The slider is emptied and the message goes into the surrounding container, not
				// into the SlideView.
				servicesSection.removeAllViews();
				errorView.setText(getString(R.string.addnewservice_no_services));
				servicesContentSection.addView(errorView);
			
			}

		} catch (Exception e){
			
			Log.e(TAG, "Problem while retrieving services from storage", e);

			servicesSection.removeAllViews();
			errorView.setText(getString(R.string.addnewservice_no_services));
			servicesContentSection.addView(errorView);

			app.showDialog(this, this.getString(R.string.app_problem_title), this.getString(R.string.app_problem_retrieve_nonactive_services), false);
		}

	}

	
	/**
	 * Builds one LinearLayout page per pair of groups. The page count is size / 2, plus one for a
	 * remainder. Trace with 5 groups: layoutNumber 2 plus 1 makes 3 pages, and count is min(5, 2)
	 * = 2. The counter serviceNumber runs 5,4 on page 0 (indexes 0,1), 3,2 on page 1 (2,3) and 1
	 * on page 2 (index 4). It then reaches 0, so page 2 gets one button. For each group it also
	 * builds and caches its commands view.
	 */
	private void fillServiceSlider(SparseArray<ServiceGroupVO> serviceGroups, ArrayList<LinearLayout> servicesLayouts) {

		servicesSection.setVisibility(View.VISIBLE);

		// The threshold comes from a string resource; a non-numeric value throws
		// NumberFormatException, which loadServicesSlider catches.
		servicesSection.setSlideThreshold(Integer.parseInt(getString(R.string.addnewservice_slide_threshold)));

		// --- set first focus
		servicesSection.setFocusableInTouchMode(true);
		// With FOCUS_BEFORE_DESCENDANTS and requestFocus, the slider itself takes first focus
		// rather than one of its buttons.
		servicesSection.setDescendantFocusability(SlideView.FOCUS_BEFORE_DESCENDANTS);
		servicesSection.requestFocus();

		LinearLayout ll ;
		int k;
		int serviceNumber = serviceGroups.size();
		int count = Math.min(serviceNumber, SERVICE_NUM_BUTTONS);
		int layoutNumber = serviceNumber / SERVICE_NUM_BUTTONS; // numero di layout con 2 button
		int buttonsMod = serviceNumber % SERVICE_NUM_BUTTONS;
		ServiceGroupVO sg;

		if (buttonsMod > 0){
			//se serviceNumber e' dispari aggiungo un altro layout
			layoutNumber++;
		}			

		for (int i = 0; i < layoutNumber; i++) {

			ll = new LinearLayout(this); //Nuova pagina
			ll.setBaselineAligned(false);

			k = (i * count);
			for (int m = 0; m < count; m++){
				if (serviceNumber > 0){
					int n = k+m;
					// valueAt takes entries by position, so buttons follow the SparseArray's
					// ascending key order.
					sg = serviceGroups.valueAt(n);

					//crea un bottone
					btnService = createServiceButton(n, sg);
					ll.addView(btnService);
					
					// Registers the button id so the focus listener can map the focused view back
					// to its group.
					saService.put(btnService.getId(), sg);
					
					//Recupero e aggiungo i commands
					View serviceCommands = loadCommandsSlider(sg);
					serviceCommandsMap.put(sg, serviceCommands);	

				}
				serviceNumber--;
			}

			servicesLayouts.add(ll);
		}

		addServiceSliderContent(servicesLayouts);

	}
	
	/**
	 * Sizes the slider pages and wraps each page in a FrameLayout. A first page with one button is
	 * one button wide. Otherwise a page is two buttons plus two LEFT_MARGIN gaps wide. The value
	 * returned by setPageWidth is reduced by ROUNDEDRECT_MARGIN and, for two-button pages, raised
	 * by half a LEFT_MARGIN. At density 1 a returned 100 becomes 100 - 10 + 6 = 96. That value
	 * becomes the first frame's left margin and the last frame's right margin.
	 */
	private void addServiceSliderContent(ArrayList<LinearLayout> layouts) {
		
		int margin ;

		// layouts.get(0) needs at least one page; the only caller runs after a non-empty size
		// check.
		if (layouts.get(0).getChildCount() == 1) {
			margin = servicesSection.setPageWidth(getButtonWidth());
			margin = margin - app.convertDipToPixels(ROUNDEDRECT_MARGIN);

		} else {
			margin = servicesSection.setPageWidth((getButtonWidth() * SERVICE_NUM_BUTTONS) + (app.convertDipToPixels(LEFT_MARGIN) * SERVICE_NUM_BUTTONS));
			margin = margin - app.convertDipToPixels(ROUNDEDRECT_MARGIN) + (app.convertDipToPixels(LEFT_MARGIN)/2); 
		}

		for (int i = 0; i < layouts.size(); i++) {
			FrameLayout frame = new FrameLayout(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;

			// With a single page only the left margin is applied, because the i == 0 branch wins.
			if (i == 0)
				params.leftMargin = margin;
			else if (i == layouts.size() - 1)
				params.rightMargin = margin;

			frame.setLayoutParams(params);
			servicesSection.addView(frame);
		}

		((ViewGroup) servicesSection.getChildContainer().getChildAt(0)).addView(layouts.get(0));

		if (layouts.size() > 1) {
			((ViewGroup) servicesSection.getChildContainer().getChildAt(1)).addView(layouts.get(1));

			SlideContentAction slideContentAction = new SlideContentAction(servicesSection, layouts);

			slideContentAction.getSliderView().setOnPageChangedListener(slideContentAction);
			// The page control is attached only when there is more than one page.
			slideContentAction.getSliderView().setPageControl(servicesPageControl);
		}
	}

	/**
	 * Creates one square service button with a new id and gives it a focus listener. The listener
	 * selects the group, swaps in that group's commands view, restores any command chosen earlier
	 * for it, and reveals the lower panels.
	 */
	private Button createServiceButton(int index, ServiceGroupVO sg) {

		LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// index counts across the whole list and pages hold two, so an odd index is the second
		// button on its page and gets the gap. Index 3, for example, is the second button on page
		// 1.
		if (index%2 == 1) {
			layoutP.leftMargin = app.convertDipToPixels(LEFT_MARGIN);
		}
		if (index == 0) {
			layoutP.leftMargin = 0;
		}

		final String areaText = sg.getGroup().getName().trim();
		
		float areaTextSize = Float.parseFloat(getString(R.string.service_text_size));
		float areaTextSizeAlt = Float.parseFloat(getString(R.string.service_text_size_alt));
		
		// These fields are reassigned on every call with the same values; the focus listeners read
		// them later.
		areaBackground = R.drawable.cs2x_square_service;
		areaSelectedBackgr = R.drawable.cs2x_square_selected;
		areaBasicTextColor = getResources().getColor(R.color.service_text_color);
			
		final Button btnService = new Button(this);
		// The id is incremented before it is assigned, so ids start at 1.
		buttonId++;
		btnService.setId(buttonId);
		btnService.setTypeface(app.getFontProximaNovaReg());
		btnService.setLayoutParams(layoutP);
		btnService.setBackgroundResource(areaBackground);
		btnService.setPadding(app.convertDipToPixels(LEFTRIGHT_PADDING_SERVICE), 0, app.convertDipToPixels(LEFTRIGHT_PADDING_SERVICE), 0);
		
		// The background drawable's intrinsic width caps the button width, so text wraps inside
		// the square, up to two lines.
		ImageView img = new ImageView(this);
		img.setImageDrawable(getResources().getDrawable(areaBackground));
		btnService.setMaxWidth(img.getDrawable().getIntrinsicWidth());
		btnService.setMaxLines(2);

		if (btnService.getLineCount() > 2)
	  		btnService.setTextSize(areaTextSizeAlt);
	  	btnService.setTextSize(areaTextSize);
	  	
		btnService.setTextColor(areaBasicTextColor);
		btnService.setText(areaText);

	  	btnService.setFocusableInTouchMode(true);
		
		// Focus, not click, drives selection. setFocusableInTouchMode lets a tap focus the button,
		// and that runs this listener.
		btnService.setOnFocusChangeListener(new Button.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					btnService.setBackgroundResource(areaSelectedBackgr);
					btnService.setTextColor(Color.WHITE);
					
					selectedServiceButton = (Button)v;

					ServiceGroupVO selSg = saService.get(selectedServiceButton.getId());
					selectedServiceGroup = selSg;
					
					// A cached view is used; a group missing from the map leaves the current
					// commands content in place.
					View commandsView = serviceCommandsMap.get(selSg);
					if (commandsView != null) {
						

						// The previous group's commands view is removed first, because only one
						// group's commands are shown at a time.
						if (commandsSlideComponents.getChildCount() > 0){
							commandsSlideComponents.removeAllViews();
						}
						commandsSlideComponents.addView(commandsView);

						// A multi-page commands slider's page control is added as a sibling right
						// after it; single-page sliders have none.
						if (commandsView instanceof SlideView) {

							SlideView slider = (SlideView)commandsView;
							if (slider.getPageControl() != null){
								commandsSlideComponents.addView(slider.getPageControl());
							}
						}

						// A group without commands clears any command description and keeps Next
						// disabled.
						if (commandsView instanceof ErrorView) {
							showCommandUnavailableNotification(false);
							showCommandDescription(false);
							enableNextButton(false);
						}
					}

					// A value above 0 means a command of this group was focused earlier. That
					// command is selected again and its description and availability are shown
					// without refocusing it.
					int scButtonId = serviceCommandButtonCombination.get(selectedServiceButton.getId());
					if (scButtonId > 0 ) {
						selectedServiceCommand = saCommand.get(scButtonId);

						showCommandDescription(true);
						txtCommandDescr.setText(createProductDescription(selectedServiceCommand));
						
						if (selectedServiceCommand.getService().isAvailable()) {
							enableNextButton(true);
						} else {
							showCommandUnavailableNotification(true);
							enableNextButton(false);
						}

					} else {
						
						showCommandUnavailableNotification(false);
						showCommandDescription(false);
								
						enableNextButton(false);
					}
					 
				
					// The services panel switches to the top-panel background because the commands
					// panel now sits below it.
					llServices.setBackgroundResource(R.drawable.panel_top);
					// The visibility checks make the two panels animate in only on the first
					// service focus.
					if (llCommands.getVisibility() == View.GONE) {
						app.animateSection(llCommands, true, 600);
					}
					if (llSummary.getVisibility() == View.GONE) {
						app.animateSection(llSummary, false, 600);
					}
					
					String descr = selSg.getGroup().getDescription();
					// A null or empty group description falls back to a string resource.
					if (descr == null || descr.equals("")) {
						descr = AddNewServiceActivity.this.getString(R.string.addnewservice_command_descr_na);
					} 
					imgServiceDescr.setVisibility(View.VISIBLE);
					
					txtServiceDescr.setVisibility(View.VISIBLE);
					txtServiceDescr.setText(descr);
					
				} else {
					// Losing focus only restores the normal look; selectedServiceGroup and
					// selectedServiceButton keep their values.
					btnService.setBackgroundResource(areaBackground);
					btnService.setTextColor(areaBasicTextColor);
				}
			}
		});

	  	// Returning false leaves the touch to normal handling, which includes the focus change
	  	// that selects the button.
	  	btnService.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});	
		
		return btnService;
	}
	
	/**
	 * Returns errorView with the "no commands" text when DataManager gives null or an empty list;
	 * otherwise returns a new SlideView built by fillCommandSlider.
	 */
	private View loadCommandsSlider(ServiceGroupVO sg) {
		
		ArrayList<ServiceCommandVO> commands = dataManager.getActivateCommandsFromServiceGroup(sg);
		ArrayList<LinearLayout> commandsLayouts = new ArrayList<LinearLayout>();
		
		if (commands == null || commands.isEmpty()) {
			
			errorView.setText(getString(R.string.addnewservice_no_commands));
			return errorView;
		} 
		
		return fillCommandSlider(commands, commandsLayouts);

	}
		
	
	/**
	 * Builds a new SlideView for one group and fills it with command pages using the same pairing
	 * and countdown as fillServiceSlider. For example, 3 commands give 2 pages holding indexes 0,1
	 * and 2.
	 */
	private View fillCommandSlider(ArrayList<ServiceCommandVO> commands, ArrayList<LinearLayout> commandsLayouts) {

		SlideView commandsSection = new SlideView(this); 
		LinearLayout.LayoutParams commandsSectionParams = new LinearLayout.LayoutParams(
	    		   LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		commandsSection.setLayoutParams(commandsSectionParams);
		
		commandsSection.setSlideThreshold(Integer.parseInt(getString(R.string.addnewservice_slide_threshold)));
		
		// --- set first focus
		commandsSection.setFocusableInTouchMode(true);
		commandsSection.setDescendantFocusability(SlideView.FOCUS_BEFORE_DESCENDANTS);
		// The new slider requests focus while it is not yet attached to any window.
		commandsSection.requestFocus();
		
		commandsSection.setVisibility(View.VISIBLE);
		
		LinearLayout ll ;
		int k;
		int commandNumber = commands.size();
		int count = Math.min(commandNumber, COMMAND_NUM_BUTTONS); 
		int layoutNumber = commandNumber / COMMAND_NUM_BUTTONS; 
		int buttonsMod = commandNumber % COMMAND_NUM_BUTTONS;
		ServiceCommandVO sc;

		if (buttonsMod > 0){
			layoutNumber++;
		}			

		for (int i = 0; i < layoutNumber; i++) {
			
			ll = new LinearLayout(this);
			ll.setBaselineAligned(false);

			k = (i * count);
			for (int m = 0; m < count; m++) {
				if (commandNumber > 0) {
					int n = k+m;

					// Sorting with the joined-rank comparator before taking index n makes button
					// order follow that ranking, not the order DataManager returned.
					Collections.sort(commands, ServiceCommandVO.ServiceCommandJoinedRankComparator);
					sc = commands.get(n);
					
					btnCommand = createCommandButton(n, sc);
					ll.addView(btnCommand);
					// Keys are view ids from the shared counter; saCommand gathers the commands of
					// every group in one map.
					saCommand.put(btnCommand.getId(), sc);
				
				}
				commandNumber--;
			}
			
			commandsLayouts.add(ll);
		}
		
		// The call may return a different SlideView, the one held by SlideContentAction, so the
		// result is reassigned before returning.
		commandsSection = addCommandSliderContent(commandsSection, commandsLayouts);
	
		return commandsSection;
	}
	
	/**
	 * Applies the same page sizing and frame wrapping as addServiceSliderContent to a commands
	 * slider. For more than one page it also creates a page control and stores it on the slider.
	 */
	private SlideView addCommandSliderContent(SlideView commandsSection, ArrayList<LinearLayout> layouts) {

		// Any existing frames are cleared so page frames are not added twice to the same slider.
		if (commandsSection.getChildCount() > 0)
			commandsSection.getChildContainer().removeAllViews();

		int margin ;
		int bottomMargin = 0;
		
		if (layouts.get(0).getChildCount() == 1) {
			margin = commandsSection.setPageWidth(getButtonWidth());
			margin = margin - app.convertDipToPixels(ROUNDEDRECT_MARGIN);
						
			bottomMargin = app.convertDipToPixels(14);
			
		} else {
			margin = commandsSection.setPageWidth((getButtonWidth() * COMMAND_NUM_BUTTONS) + (app.convertDipToPixels(LEFT_MARGIN) * COMMAND_NUM_BUTTONS));
			margin = margin - app.convertDipToPixels(ROUNDEDRECT_MARGIN) + (app.convertDipToPixels(LEFT_MARGIN)/2); 
		}
		
		for (int i = 0; i < layouts.size(); i++) {
			FrameLayout frame = new FrameLayout(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;

			if (i == 0)
				params.leftMargin = margin;
			else if (i == layouts.size() - 1)
				params.rightMargin = margin;

			frame.setLayoutParams(params);
			commandsSection.addView(frame);
		}

		((ViewGroup) commandsSection.getChildContainer().getChildAt(0)).addView(layouts.get(0));

		if (layouts.size() > 1) {
			((ViewGroup) commandsSection.getChildContainer().getChildAt(1)).addView(layouts.get(1));

			SlideContentAction slideContentAction = new SlideContentAction(commandsSection, layouts);

			// From here on the slider held by SlideContentAction is configured and returned.
			commandsSection = slideContentAction.getSliderView();
			commandsSection.setOnPageChangedListener(slideContentAction);
				
			// The page control is created only when the slider has none. It is not placed in a
			// layout here; the service focus listener adds it next to the slider.
			if (commandsSection.getPageControl() == null) {
				SlidePageControl commandsPageControl = new SlidePageControl(this);
				commandsPageControl.setOrientation(LinearLayout.HORIZONTAL);
				commandsPageControl.setGravity(Gravity.CENTER_HORIZONTAL);
						
				LinearLayout.LayoutParams commandsPageControlParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				commandsPageControlParams.topMargin = app.convertDipToPixels(5);
				if (app.getAppDensity() > 1.5f) {
					commandsPageControlParams.topMargin = app.convertDipToPixels(5);
				}
				commandsPageControlParams.bottomMargin = 0;
				commandsPageControl.setLayoutParams(commandsPageControlParams);
						
				commandsPageControl.setActiveColor(Color.LTGRAY);
				commandsPageControl.setInactiveColor(getResources().getColor(R.color.cs2x_blue));
						
				commandsSection.setPageControl(commandsPageControl);
			}

		}
		
		return commandsSection;
		
	}	
	
	/**
	 * Creates one command button, laid out like a service button. Its focus listener ties the
	 * command to the currently selected service button.
	 */
	private Button createCommandButton(int index, ServiceCommandVO sc) {

		LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		if (index%2 == 1) {
			layoutP.leftMargin = app.convertDipToPixels(LEFT_MARGIN);
		}
		if (index == 0) {
			layoutP.leftMargin = 0;
		}

		// The button shows the command's description, trimmed.
		final String areaText = sc.getCommand().getDescription().trim();
		
		float areaTextSize = Float.parseFloat(getString(R.string.command_text_size));
		float areaTextSizeAlt = Float.parseFloat(getString(R.string.command_text_size_alt));
		
		areaCommandBackground = R.drawable.cs2x_square_command;
		areaSelectedCommandBackgr = R.drawable.cs2x_square_selected;
		areaCommandBasicTextColor = getResources().getColor(R.color.command_text_color);
			
		final Button btnCommand = new Button(this);
		buttonId++;
		btnCommand.setId(buttonId);
		btnCommand.setTypeface(app.getFontProximaNovaReg());
		btnCommand.setLayoutParams(layoutP);
		btnCommand.setBackgroundResource(areaCommandBackground);
		btnCommand.setPadding(app.convertDipToPixels(LEFTRIGHT_PADDING_COMMAND), 0, app.convertDipToPixels(LEFTRIGHT_PADDING_COMMAND), 0);

		ImageView img = new ImageView(this);
		img.setImageDrawable(getResources().getDrawable(areaCommandBackground));
		btnCommand.setMaxWidth(img.getDrawable().getIntrinsicWidth());
		btnCommand.setMaxLines(2);

		if (btnCommand.getLineCount() > 2)
	  		btnCommand.setTextSize(areaTextSizeAlt);
	  	btnCommand.setTextSize(areaTextSize);
	  	
	  	btnCommand.setTextColor(areaCommandBasicTextColor);
	  	btnCommand.setText(areaText);
	  		
	  	btnCommand.setFocusableInTouchMode(true);
	  		
		btnCommand.setOnFocusChangeListener(new Button.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					btnCommand.setBackgroundResource(areaSelectedCommandBackgr);
					btnCommand.setTextColor(Color.WHITE);
					// When focus moves to a command, the service button loses focus, and its own
					// listener restores the plain look. This line puts the selected look back. It
					// needs selectedServiceButton to be set, which a service focus does before its
					// commands are shown.
					selectedServiceButton.setBackgroundResource(areaSelectedBackgr);
					selectedServiceButton.setTextColor(Color.WHITE);
					
					Button btn = (Button)v;

					ServiceCommandVO selSc = saCommand.get(btn.getId());
					selectedServiceCommand = selSc;
					// Remembers the pairing, so focusing this service again restores this command.
					serviceCommandButtonCombination.put(selectedServiceButton.getId(), btn.getId());
						
					String descr = createProductDescription(selSc);
					if (descr == null || descr.equals("")) {
						descr = "N/A";
					}

					
					// Next is enabled only when the command's service reports it is available;
					// otherwise the unavailable notice is shown.
					if (selSc.getService().isAvailable()) {
						enableNextButton(true);
					} else {
						showCommandUnavailableNotification(true);
						enableNextButton(false);
					}
					
					imgCommandDescr.setVisibility(View.VISIBLE);
					txtCommandDescr.setVisibility(View.VISIBLE);
					txtCommandDescr.setText(descr);
					
				} else {
					// Losing focus hides the command description and the notice and disables Next;
					// the newly focused command's listener sets them again.
					btnCommand.setBackgroundResource(areaCommandBackground);
					btnCommand.setTextColor(areaCommandBasicTextColor);
					
					showCommandUnavailableNotification(false);
					
					enableNextButton(false);
					
					imgCommandDescr.setVisibility(View.GONE);
					txtCommandDescr.setVisibility(View.GONE);
				}
			}
		});
		
		btnCommand.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}
		});
			
		return btnCommand;
	}
	
	/**
	 * Joins the service prefix, service description, a space, the command prefix and the command
	 * description. With prefixes "S: " and "C: ", service "Data" and command "On", the result is
	 * "S: Data C: On".
	 */
	private String createProductDescription(ServiceCommandVO selSc) {
		
		return dataManager.getServiceDescriptionPrefix(this) + selSc.getService().getDescription() + " " +
				dataManager.getCommandDescriptionPrefix(this) + selSc.getCommand().getDescription();
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so the hidden notice takes no space in the layout.
	 */
	private void showCommandUnavailableNotification(boolean show) {
		int visibility = View.VISIBLE;
		if (!show)
			visibility = View.GONE;

		imgServiceAvail.setVisibility(visibility);
		txtServiceAvail.setVisibility(visibility);
	}
	
	private void showCommandDescription(boolean show) {
		int visibility = View.VISIBLE;
		if (!show)
			visibility = View.GONE;

		imgCommandDescr.setVisibility(visibility);
		txtCommandDescr.setVisibility(visibility);
	}
	
	/**
	 * Starts MainActivity and then finishes, so this screen does not stay on the back stack.
	 */
	private void goBack() {
		Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
		
		finish();
	}
	

	/**
	 * Reached only through the Next button, which is enabled only after an available command is
	 * focused. Both objects go in as extras, so their types are Serializable or Parcelable.
	 */
	private void showSummaryActivity() {
		Intent intent = new Intent(this, SummaryNewServiceActivity.class);

		intent.putExtra("com.ixrono.mobile.cs2x.core.entity.SERVICEGROUP", selectedServiceGroup);
		intent.putExtra("com.ixrono.mobile.cs2x.core.entity.SERVICECOMMAND", selectedServiceCommand);
		startActivity(intent);

		finish();
	}

	
	/**
	 * Decodes the service background bitmap on every call and scales its width to the display
	 * density. The bitmap is recycled right after, since only the number is kept.
	 */
	private int getButtonWidth() {
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cs2x_square_service);
		int width = bitmap.getScaledWidth(getResources().getDisplayMetrics());
		bitmap.recycle();
		return width;
	}
	
	/**
	 * Keeps the enabled state and the background in step: blue selector when enabled, grey when
	 * disabled.
	 */
	private void enableNextButton(boolean enable) {
		btnAddNewServiceNext.setEnabled(enable);
		if (enable)
			btnAddNewServiceNext.setBackgroundResource(R.drawable.blue_button_selector);
		else
			btnAddNewServiceNext.setBackgroundResource(R.drawable.button_grey);
	}
	
	/**
	 * When checked, hides the main content, appends infoView to mainLayout, and rebinds the top
	 * back button to close the info view. When unchecked, it restores the back button to goBack
	 * and the main content.
	 */
	public void toggleInfoLayout(final View view) {
	    // Perform action on clicks, depending on whether it's now checked
	    boolean on = ((ToggleButton) view).isChecked();
	    
	    if (on) {	   
	       
	       btnBack.setOnClickListener(
	    		   new View.OnClickListener(){
	    			   public void onClick(View v) {
	    				   hideInfoLayout(view);
	    			   }
	    		   });  
	       mainContent.setVisibility(View.GONE);
	       
	       mainLayout.addView(infoView);

	    	
	    } else {
	       // Revert your changes
	    	btnBack.setOnClickListener(
					new View.OnClickListener(){
						public void onClick(View v) {
							goBack();
						}
					});
	    	mainLayout.removeView(infoView);
	    	mainContent.setVisibility(View.VISIBLE);
	    }
	}
	
	/**
	 * Does the same as the unchecked branch of toggleInfoLayout and also clears the toggle.
	 * setChecked does not fire the button's OnClickListener, so toggleInfoLayout is not run a
	 * second time.
	 */
	public void hideInfoLayout(View view) {
		
        btnBack.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View v) {
						goBack();
					}
				});
    	mainLayout.removeView(infoView);
    	mainContent.setVisibility(View.VISIBLE);
    	
    	// The check keeps the toggle in step when the info view was closed with the top back
    	// button instead of the toggle.
    	if (infoButton.isChecked()) 
    	 	infoButton.setChecked(false);
	}
	
}
