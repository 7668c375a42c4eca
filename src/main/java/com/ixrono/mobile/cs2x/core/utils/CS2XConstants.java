package com.ixrono.mobile.cs2x.core.utils;

import java.util.Calendar;

/**
 * This class contains constants that are going to be used commonly on various
 * classes
 * 
 */

public class CS2XConstants {
	
	/**
	 * Alarm time
	 */
	public static final long ALARM_START_TIME = Calendar.getInstance()
			.getTimeInMillis();
	
	/**
	 * Alarm interval
	 */
	
	public static final long ALARM_INTERVAL = 15000l;
	
	/**
	 * Status of the <i>On the fly</i> transaction
	 */
	
	/**
	 * Current transaction is still running
	 */
	public static final int STATUS_RUNNING = 1;
	
	/**
	 * Current transaction has finished
	 */
	public static final int STATUS_FINISHED = 0;
	
	/**
	 * Current transaction has error
	 */
	public static final int STATUS_ERROR = -1;
	
	public static final String PREFS_NAME = "cs2x";
	public static final String PREFS_AUTH = "authenticated";
	public static final String PREFS_POPUP = "welcome";
	public static final String PREFS_PASSWORD = "password";
	public static final String PREFS_MSISDN = "msisdn";
	public static final String PREFS_ACTIVATING_SERVICE_ID = "auth_service_id";
	public static final String PREFS_ACTIVATING_SERVICES = "auth_services";
	public static final String PREFS_PREFIX_POS = "prefix_pos";
	
	public static final String CHECK_KEY = "service_result";
	public static final String RECEIVER_KEY = "service_receiver";

	public static final String USERNAME_KEY = "username";
	public static final String PASSWORD_KEY = "password";

	public static final String POLLING_RESULT = "polling_result";
	public static final String RECEIVE_POLLING_RESULT = "polling_receive_result";

	public static final String CTSTRING = "application/json;charset=UTF-8";
	public static final String USER_AGENT = "User-Agent";

	/**
	 * Keys used for provisioning
	 */
	public static final String COMMAND_KEY = "service_command";
	public static final String SERVICE_RESULTS_KEY = "service_results";
	
	/**
	 * Target {@link Activity} if Login is success
	 */
	public static final String AFTER_LOGIN = "after_login";

	/**
	 * Parameters for the authentication check
	 */
	public static final String AUTH_PARAMS = "authentication_check";

	/**
	 * Cache keys for services and balances
	 */
	public static final String SERVICES_CACHE = "services_cache";
	public static final String BALANCES_CACHE = "balances_cache";

	/**
	 * Parameters for the query service
	 */
	public static final String PERFORM_QUERY_SERVICE = "service_query";

	/**
	 * Parameters for the voucher redeem service
	 */
	public static final String PERFORM_VOUCHER_REDEEM_SERVICE = "service_voucher";
	public static final String VOUCHER_REDEEM_PARAMS = "voucher_redeem_request_body";

	/**
	 * Parameters for the region service
	 */
	public static final String PERFORM_REGION_SERVICE = "service_region";

	/**
	 * Parameters for the provision service
	 */
	public static final String PERFORM_PROVISION_SERVICE = "service_provision";

	/**
	 * Socket Timeout
	 */
	public static final int TIME_OUT = 15000;

	/**
	 * First time launch - Flag check
	 */
	public static final String FIRST_TIME_LAUNCH = "first_time_launch";
	
	/**
	 * First time launch after the <i>Security fix</i> - Flag check
	 */
	public static final String FIRST_TIME_LAUNCH_SEC_FIX_VERSION = "first_time_launch_sec_fix";

	/**
	 * Service & Command Selection - Flag state
	 */
	public static final String SELECTED_SERVICE_GROUP = "com.ixrono.mobile.cs2x.core.entity.SERVICEGROUP";

	public static final String SELECTED_SERVICE_COMMAND = "com.ixrono.mobile.cs2x.core.entity.SERVICECOMMAND";
	
	/**
	 * Other Constants
	 */
	public static final String PERFORM_CHECK_SERVICE = "service_check";
	public static final String VERSION_KEY = "cs2x_version";

	/**
	 * Services state caching for parsed services response from server
	 */
	public static final String SERVICES_STATE = "services_state";
	public static final String SERVICES_STATE_CHANGED = "CHANGED";
	public static final String SERVICES_STATE_UNCHANGED = "UNCHANGED";

	/**
	 * Balances state caching for parsed balances response from server
	 */
	public static final String BALANCES_STATE = "balances_state";
	public static final String BALANCES_STATE_CHANGED = "CHANGED";
	public static final String BALANCES_STATE_UNCHANGED = "UNCHANGED";
	
	/*
	 * Commands Constants
	 */
	public static final String COMMAND_TYPE_ACTIVATE = "ACTIVATE";
	public static final String COMMAND_TYPE_DEACTIVATE = "DEACTIVATE";
	
	/*
	 * Service Status Constants
	 */
	public static final String SERVICE_STATUS_ACTIVATING = "ACTIVATING";
	public static final String SERVICE_STATUS_PROLONGING = "PROLONGING";
	public static final String SERVICE_STATUS_TERMINATING = "TERMINATING";
	public static final String SERVICE_STATUS_ERROR_TERM = "ERROR_TERM";
	public static final String SERVICE_STATUS_PROC_TERM = "PROC_TERM";
	public static final String SERVICE_STATUS_NOT_PROCESSED = "NOT_PROCESSED";
	public static final String SERVICE_STATUS_ACTIVE = "ACTIVE";
	public static final String SERVICE_STATUS_TERMINATED = "TERMINATED";
}
