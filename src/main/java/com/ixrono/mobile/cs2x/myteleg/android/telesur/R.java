package com.ixrono.mobile.cs2x.myteleg.android.telesur;

/** Application-specific resources */
public final class R {

	/* **********************************************
	 * *****************  ATTRS  ********************
	 * **********************************************/
    public static final class attr {
    }

	/* **********************************************
	 * *****************  STRINGS  ********************
	 * **********************************************/
	public static final class string {
		public static final int hello=0x7f050000;
		public static final int lib_name=0x7f05001e;
		public static final int ga_trackingId=0x7f05001f;
		
		public static final int app_test_number=0x7f050020;
		public static final int app_test_imsi=0x7f050021;
		
		public static final int app_country_code_label=0x7f050022;
		public static final int app_country_code=0x7f05002d;
		public static final int app_procharge_id=0x7f05002e;
		public static final int app_sms_code_length=0x7f05002b;
		public static final int app_phone_number_length=0x7f05002a;
		
		public static final int app_name_icon=0x7f050024;
		public static final int app_name=0x7f050025;
		public static final int app_image_string=0x7f050026;
		public static final int app_padding=0x7f050027;
		public static final int app_currency_monetary_unit=0x7f050028;
		public static final int app_group_type_name=0x7f050029;
		public static final int app_timezone=0x7f050023;
		
		// GENERAL
		public static final int app_no_connection_error=0x7f05002c;
		// Buttons
		public static final int app_btn_text_ok=0x7f05002f;
		public static final int app_btn_text_go=0x7f050030;
		public static final int app_btn_text_cancel=0x7f050031;
		public static final int app_btn_text_submit=0x7f050032;
		
		public static final int app_btn_text_create_account=0x7f050033;
		public static final int app_btn_text_reset_password=0x7f050034;
		public static final int app_btn_text_login=0x7f050035;
		public static final int app_btn_text_back=0x7f050036;
		public static final int app_btn_text_next=0x7f050037;
		
		public static final int app_btn_text_no=0x7f050038;
		public static final int app_btn_text_yes=0x7f050039;
		
		// Progress Dialog for Code verification
		public static final int app_polling_time_out=0x7f05003a;
		public static final int app_login_check_progress_title=0x7f05003b;
		public static final int app_login_check_progress_msg=0x7f05003c;
		public static final int app_check_msisdn_progress_title=0x7f05003d;
		public static final int app_check_msisdn_progress_msg=0x7f05003e;
		public static final int app_check_sms_code_progress_title=0x7f05003f;
		public static final int app_check_sms_code_progress_msg=0x7f050040;
		
		public static final int app_service_error_title=0x7f050041;
		public static final int app_service_error=0x7f050042;
		public static final int app_service_error_w_args=0x7f050043;
		public static final int app_service_activated=0x7f050044;
		
		public static final int app_problem_title=0x7f050045;
		public static final int app_problem_retrieve_balances=0x7f050046;
		public static final int app_problem_retrieve_data_balances=0x7f050047;
		public static final int app_problem_retrieve_active_services=0x7f050048;
		public static final int app_problem_retrieve_active_services_balances=0x7f050049;
		public static final int app_problem_retrieve_nonactive_services=0x7f05004a;
		
		public static final int app_balance_type_currency=0x7f05004b;
		
		public static final int app_rest_post_services_ip=0x7f05004d;
		public static final int app_rest_get_services_ip=0x7f05004c;
		public static final int app_rest_put_services_ip=0x7f05004e;
		
		public static final int app_rest_protocol=0x7f05004f;
		public static final int app_rest_default_path=0x7f050050;
		public static final int app_rest_path_v2=0x7f050051;
		
		public static final int app_rest_connection_error_title=0x7f050052;
		public static final int app_rest_connection_error=0x7f050053;
		
		// Launch Screen
		public static final int launch_screen=0x7f050054;
		public static final int launch_screen_loading_services=0x7f050055;
		public static final int launch_screen_loading_balances=0x7f050056;
		
		// Sign In Screen
		public static final int login_title=0x7f050057;
		public static final int login_dialog_error_password=0x7f050058;
		
		// First Launch Dialog
		public static final int first_time_launch_title=0x7f050059;
		public static final int first_time_launch_phone_label=0x7f05005a;
		public static final int first_time_launch_phone_number_hint=0x7f05005b;
		
		public static final int first_time_launch_password_hint=0x7f05005c;
		public static final int first_time_launch_repeat_password_hint=0x7f05005d;
		
		public static final int first_time_launch_sms_title=0x7f05005e;
		public static final int first_time_launch_sms_label=0x7f05005f;
		public static final int first_time_launch_sms_code_hint=0x7f050060;
		public static final int first_time_launch_sms_code_retry_lbl=0x7f050061;
		public static final int first_time_launch_sms_code_retry_btn=0x7f050062;
		
		public static final int first_time_launch_welcome=0x7f050063;
		
		// Error Texts for First Launch
		public static final int first_time_launch_dialog_error=0x7f050064;
		public static final int first_time_launch_dialog_error_empty=0x7f050065;
		public static final int first_time_launch_dialog_error_length=0x7f050066;
		public static final int first_time_launch_dialog_error_number=0x7f050067;
		public static final int first_time_launch_dialog_error_msisdn=0x7f050068;
		
		public static final int register_title=0x7f050069;
		public static final int register_dialog_error_empty=0x7f05006a;
		public static final int register_dialog_error_length=0x7f05006b;
		public static final int register_dialog_error_numbers=0x7f05006c;
		public static final int register_dialog_error_paswords_match=0x7f05006d;
		
		// Password Reset Dialog
		public static final int password_reset_title=0x7f05006e;
		public static final int password_reset_phone_label=0x7f05006f;
		public static final int password_reset_forgot_password_label=0x7f050070;
		
		// Main Screen
		public static final int main_account=0x7f050071;
		public static final int main_btn_sign_out=0x7f050072;
		
		public static final int main_sign_out_dialog_title=0x7f050073;
		public static final int main_sign_out_dialog_text=0x7f050074;
		public static final int main_quit_dialog_title=0x7f050075;
		public static final int main_quit_dialog_text=0x7f050076;
		
		// Tooltips
		public static final int main_account_info_slidedown_title=0x7f050077;
		public static final int main_tooltip_title=0x7f050078;
		public static final int main_tooltip=0x7f050079;
		public static final int main_available=0x7f05007a;
		public static final int main_expires=0x7f05007b;
		public static final int main_balance_exp_date_format=0x7f05007c;
		
		// Data Usage Information
		public static final int main_data_used_title=0x7f05007d;
		public static final int main_data_bundle_title=0x7f05007e;
		public static final int main_data_available_bytes=0x7f05007f;
		public static final int main_data_available_KB=0x7f050080;
		public static final int main_data_available_MB=0x7f050081;
		public static final int main_data_available_GB=0x7f050082;
		
		// Active Services Dialog Part
		public static final int main_active_services=0x7f050083;
		public static final int main_active_services_no_results=0x7f050084;
		public static final int main_btn_add_service=0x7f050085;
		public static final int main_service_dialog_title=0x7f050086;
		public static final int main_remove_service_dialog_title=0x7f050087;
		public static final int main_remove_service_dialog_text=0x7f050088;
		
		public static final int main_slide_threshold=0x7f050089;
		
		// Balances Message cases
		public static final int main_no_balance_title=0x7f05008a;
		public static final int main_no_balance_message=0x7f05008b;
		
		public static final int main_no_data_balance_title=0x7f05008c;
		public static final int main_no_data_balance_message=0x7f05008d;
		
		// Resources for Maximize Active Services function
		public static final int main_maximize_active_services=0x7f05008e;
		
		// Resources for loading services
		public static final int main_get_services_progress_title=0x7f05008f;
		public static final int main_get_services_loading_services=0x7f050090;
		
		// Resources for Updating requests
		public static final int main_updating_progress_title=0x7f050091; 
		public static final int main_updating=0x7f050092;
		
		// Sizes Constants
		public static final int service_text_size=0x7f050093;
		public static final int command_text_size=0x7f050094;
		public static final int service_text_size_alt=0x7f050095;
		public static final int command_text_size_alt=0x7f050096;
		
		public static final int info_layout=0x7f050097;
		public static final int info_done=0x7f050098;
		public static final int info_exp_date_label=0x7f050099;
		public static final int info_account_type_label=0x7f05009a;
		public static final int info_imsi_label=0x7f05009b;
		
		public static final int dialog_margin=0x7f05009c; 
		
		// Menu Resources
		public static final int menu_quit=0x7f05009f;
		public static final int menu_back=0x7f05009e;
		public static final int menu_about=0x7f05009d;
		
		public static final int about_activity_text=0x7f0500a0;
		
		// ADD SERVICE Activity -- Resources for Add New Services functions and steps
		public static final int addnewservice_no_services=0x7f050001;
		public static final int addnewservice_service_unavailable=0x7f050002;
		public static final int addnewservice_no_commands=0x7f050003;
		public static final int addnewservice_title=0x7f050004;
		public static final int addnewservice_command=0x7f050006;
		public static final int addnewservice_service=0x7f050005;
		public static final int addnewservice_arrow=0x7f050008;
		public static final int addnewservice_summary=0x7f050007;
		public static final int addnewservice_summary_service_prefix=0x7f050009;
		public static final int addnewservice_summary_command_prefix=0x7f05000a;
		public static final int addnewservice_slide_threshold=0x7f05000b;
		public static final int addnewservice_command_descr_na=0x7f05000c;
		public static final int addnewservice_filter_group_type=0x7f05000d;
		public static final int addnewservice_filter_group_name=0x7f05000e;
		
		// Popup Dialog for Add Service Implementation
		public static final int addnewservice_dialog_name=0x7f05000f;
		public static final int addnewservice_dialog_description=0x7f050010;
		public static final int addnewservice_dialog_cost=0x7f050011;
		public static final int addnewservice_dialog_expiration_date=0x7f050012;
		public static final int addnewservice_dialog_status=0x7f050013;
		
		// SUMMARY Activity -- Resources for Summary of New Services Summary
		public static final int summary_title=0x7f050014;
		public static final int summary_newservice_title=0x7f050015;
		public static final int summary_newcommand_title=0x7f050016;
		public static final int summary_newcommand_price=0x7f050017;
		public static final int summary_request_sent_success=0x7f050018;
		public static final int summary_error_text=0x7f050019;
		public static final int summary_btn_home=0x7f05001a;
		public static final int summary_btn_service=0x7f05001b;
		
		// SUMMARY Progress Dialog
		public static final int summary_progress_dialog_title=0x7f05001c;
		public static final int summary_progress_dialog_message=0x7f05001d;
	}

	/* **********************************************
	 * *****************  MENU  *********************
	 * **********************************************/
    public static final class menu {
    	public static final int app_menu=0x7f090000;
        public static final int app_menu_service=0x7f090001;
    }

	/* **********************************************
	 * *****************  LAYOUT  *******************
	 * **********************************************/
	public static final class layout {
		public static final int activity_add_new_service=0x7f030000;
		public static final int activity_main=0x7f030001;
        public static final int activity_splash=0x7f030002;
        public static final int activity_summary_new_service=0x7f030003;
        
        public static final int layout_header=0x7f030010;
        public static final int layout_about=0x7f030009;
        public static final int layout_footer_square=0x7f03000f;
        public static final int layout_footer=0x7f03000e;
        public static final int layout_custom_toast=0x7f03000c;
        public static final int layout_test=0x7f030011;
        
        public static final int layout_data_balances=0x7f03000d;
        public static final int layout_balances=0x7f03000a;
        public static final int layout_balances_none=0x7f03000b;
        
        public static final int dialog_progress=0x7f030008;
        public static final int dialog_first_launch=0x7f030006;
        public static final int dialog_login=0x7f030007;
        public static final int dialog_custom=0x7f030005;
        public static final int dialog_active_service_info=0x7f030004;
        public static final int list_row_active_services=0x7f030012;
	}
	
	/* **********************************************
	 * *****************  ID  ***********************
	 * **********************************************/
	public static final class id {
		/** NAVIGATION BAR ITEMS  & INFORMATION **/
		public static final int header=0x7f0a008c;
		public static final int row_text_view=0x7f0a008f;
		public static final int row_image_view=0x7f0a0090;
		
		public static final int menu_quit=0x7f0a0091;
		public static final int menu_back=0x7f0a0092;
		public static final int menu_about=0x7f0a0093;
		
		public static final int layout_footer_square=0x7f0a008b;
		public static final int footer_image=0x7f0a008a;
		
		public static final int layout_footer=0x7f0a0088;
		public static final int btn_back=0x7f0a008d;
		public static final int btn_info=0x7f0a008e;
		
		public static final int ad_bar=0x7f0a0089;
		
		/** LAUNCH SCREEN ITEMS **/
		public static final int lbl_account_label=0x7f0a0020;
		public static final int btn_account_number=0x7f0a0021;
		public static final int btn_sign_out=0x7f0a0022;
		public static final int account_info_section=0x7f0a001f;
		
		public static final int lbl_service_info_service_name=0x7f0a0045;
		public static final int service_info_service_name=0x7f0a0046;
		
		public static final int lbl_service_info_service_expiration_date=0x7f0a0049;
		public static final int service_info_service_expiration_date=0x7f0a004a;
		
		public static final int lbl_service_info_service_status=0x7f0a004b;
		public static final int service_info_service_status=0x7f0a004c;
		
		public static final int lbl_service_info_service_description=0x7f0a0047;
		public static final int service_info_service_description=0x7f0a0048;
		
		public static final int main_activity_scrollview=0x7f0a001d;
		public static final int main_activity_scrollview_child=0x7f0a001e;
		public static final int main_layout=0x7f0a001c;
		
		public static final int account_info_slidedown_section=0x7f0a0023;
		public static final int btn_account_info=0x7f0a0024;
		public static final int account_info_text_section=0x7f0a0025;
		public static final int lbl_account_type_title=0x7f0a0026;
		public static final int lbl_account_type_value=0x7f0a0027;
		
		public static final int balances_slide_components=0x7f0a0028;
		
		public static final int data_balances_slide_components=0x7f0a0029;
		public static final int btn_maximize_active_services=0x7f0a002a;
		
		public static final int services_section_content=0x7f0a002b;
		public static final int btn_add_service=0x7f0a002d;
		public static final int lbl_active_services=0x7f0a002c;
		public static final int lst_active_services=0x7f0a002e;
		public static final int pgb_launch_screen_progressbar=0x7f0a002f;
		public static final int txt_loading=0x7f0a0030;
		
		public static final int main_layout_summary=0x7f0a0031; // summary activity layout
		public static final int lbl_summary_title=0x7f0a0033;
		
		public static final int lbl_summary_new_service_title=0x7f0a0034;
		public static final int new_service_command=0x7f0a0035;
		public static final int new_service_command_name=0x7f0a0036;
		public static final int new_service_description=0x7f0a0037;
		public static final int new_service_description_value=0x7f0a0038;
		
		public static final int lbl_summary_new_package_title=0x7f0a0039;
		public static final int new_package_command_name=0x7f0a003a;
		public static final int new_package_description_value=0x7f0a003b;
		public static final int lbl_summary_new_package_price=0x7f0a003c;
		public static final int new_package_price_value=0x7f0a003d;

		public static final int summary_activity_scrollview=0x7f0a0032;
		public static final int ln_summary2=0x7f0a003e;
		public static final int rl_summary_buttons=0x7f0a003f;
		public static final int btn_summary_go_back=0x7f0a0040;
		public static final int btn_summary_submit=0x7f0a0041;
		public static final int ll_summary_result=0x7f0a0042;
		public static final int btn_summary_result_message=0x7f0a0043;
		public static final int btn_summary_result_back=0x7f0a0044;
		
		public static final int add_service_activity_scrollview=0x7f0a0001;
		public static final int add_service_activity_scrollview_child=0x7f0a0002;
		public static final int main_activity_content=0x7f0a0003;
		
		public static final int services_section=0x7f0a0004;
		public static final int lbl_add_new_service_service_title=0x7f0a0005;
		public static final int services_slide_components=0x7f0a0006;
		public static final int services_slide_view=0x7f0a0007;
		public static final int services_page_control=0x7f0a0008;
		
		public static final int commands_section=0x7f0a0009;
		public static final int commands_section_header=0x7f0a000a;
		public static final int lbl_add_new_service_command_title=0x7f0a000b;
		public static final int commands_slide_components=0x7f0a000c;
		
		public static final int summary_section=0x7f0a000d;
		public static final int summary_section_header=0x7f0a000e;
		
		public static final int lbl_add_new_service_summary_title=0x7f0a000f;
		public static final int summary_commands=0x7f0a0010;
		public static final int summary_service_descr=0x7f0a0013;
		public static final int summary_service_image=0x7f0a0012;
		public static final int rel_service_descr=0x7f0a0011;
		
		public static final int summary_command_descr=0x7f0a0016;
		public static final int summary_command_image=0x7f0a0015;
		public static final int rel_command_descr=0x7f0a0014;
		
		public static final int service_availability=0x7f0a0019;
		public static final int service_availability_icon=0x7f0a0018;
		public static final int rel_service_availability=0x7f0a0017;
		
		public static final int btn_add_new_service_back=0x7f0a001a;
		public static final int btn_add_new_service_next=0x7f0a001b;
		
		public static final int main_layout_add_service=0x7f0a0000;
		
		public static final int pgb_balances_progressbar=0x7f0a0073;
		public static final int lbl_balance_available=0x7f0a0072;
		public static final int lbl_balance_expires=0x7f0a0077;
		public static final int lbl_data_used_title=0x7f0a0084;
		public static final int pgb_available_data_background=0x7f0a0082;
		public static final int pgb_available_data=0x7f0a0083;
		public static final int lbl_available_data_plan=0x7f0a007f;
		public static final int lbl_data_unit=0x7f0a0081;
		
		public static final int btn_info_done=0x7f0a006f;
		public static final int account_type_section=0x7f0a0070;
		public static final int lbl_balance_account=0x7f0a0071;
		public static final int balance_available_amount_unit=0x7f0a0074;
		public static final int balance_available_amount_big=0x7f0a0075;
		public static final int balance_available_amount_small=0x7f0a0076;
		public static final int balance_expiration_date=0x7f0a0078;
		
		public static final int available_data_value=0x7f0a0080;
		public static final int data_bundle_value=0x7f0a0087;
		public static final int data_used_value=0x7f0a0085;
		public static final int lbl_data_bundle_title=0x7f0a0086;
		
		public static final int dialog_main_layout=0x7f0a004d;
		public static final int dialog_title_layout=0x7f0a004e;
		public static final int dialog_title=0x7f0a004f;
		public static final int vertical_divider=0x7f0a0050;
		public static final int login_signup_button=0x7f0a0051;
		public static final int dialog_contents=0x7f0a0052;
		public static final int ftl_dialog_contents=0x7f0a0054;
		
		public static final int ll_btn_dialog=0x7f0a0053;
		public static final int lbl_phone_number=0x7f0a0056;
		public static final int phone_number_layout=0x7f0a0055;
		public static final int lbl_phone_number_prefix=0x7f0a0058;
		public static final int phone_number_input_layout=0x7f0a0057;
		public static final int txt_phone_number=0x7f0a0059;
		public static final int password_layout=0x7f0a005a;
		public static final int password_strenght_indicator=0x7f0a005b;
		public static final int txt_password=0x7f0a005c;
		public static final int repeat_password_layout=0x7f0a005d;
		public static final int txt_repeat_password=0x7f0a005e;
		
		public static final int sms_code_layout=0x7f0a005f;
		public static final int lbl_sms_code=0x7f0a0060;
		public static final int sms_code_input_layout=0x7f0a0061;
		public static final int txt_sms_code=0x7f0a0062;
		public static final int sms_code_retry_layout=0x7f0a0063;
		public static final int lbl_retry_sms_code=0x7f0a0064;
		public static final int btn_retry_sms_code=0x7f0a0065;
		
		public static final int pgb_dialog_progressbar=0x7f0a0069;
		public static final int progress_dialog_text=0x7f0a006a;
		public static final int link_forgot_password=0x7f0a0068;
		public static final int reset_password=0x7f0a0067;
		public static final int login_dialog_contents=0x7f0a0066;
		
		public static final int info_section=0x7f0a006b;
		public static final int info_content=0x7f0a006d;
		public static final int lbl_about=0x7f0a006c;
		public static final int info_text_section=0x7f0a006e;
		
		public static final int data_plan_section=0x7f0a007d; // Data Plan section 
		public static final int lbl_data_plan=0x7f0a007e;
		
		public static final int toast_layout_root=0x7f0a007c;
		public static final int content=0x7f0a0079;
		public static final int title=0x7f0a007a;
		public static final int text=0x7f0a007b;
	}

	/* **********************************************
	 * *****************  DRAWABLE  *****************
	 * **********************************************/
	public static final class drawable {
		/**  COMMANDS SLIDING VIEW ELEMENTS ARRAY **/
		public static final int cs2x_square_service=0x7f02002e;
		public static final int cs2x_square_command=0x7f02002a;
		public static final int cs2x_square_selected=0x7f02002d;
		public static final int cs2x_service_arrow=0x7f020029;
		public static final int cs2x_square_mini_command=0x7f02002b;
		public static final int cs2x_square_mini_service=0x7f02002c;
		public static final int cs2x_app_header=0x7f020013;
		public static final int cs2x_app_logo=0x7f020015;
		public static final int cs2x_account_info_green=0x7f02000d;
		public static final int cs2x_account_info_orange=0x7f02000e;
		public static final int cs2x_exit=0x7f02001f;
		public static final int cs2x_exit_blue=0x7f020020;
		
		// Custom Toast Dialog Design
		public static final int custom_toast_dialog=0x7f020032;
		public static final int cs2x_activated=0x7f02000f;
		public static final int cs2x_error=0x7f02001d;
		public static final int cs2x_error_view_icon=0x7f02001e;
		public static final int cs2x_warning=0x7f020031;
		public static final int cs2x_success=0x7f020030;
		
		public static final int cs2x_add_service=0x7f020011;
		public static final int cs2x_add_service_orange=0x7f020012;
		public static final int cs2x_background=0x7f020018;
		public static final int cs2x_background_footer=0x7f020019;
		public static final int cs2x_background_middle=0x7f02001a;
		public static final int cs2x_app_icon=0x7f020014;
		public static final int cs2x_btn_register=0x7f02001c;
		public static final int cs2x_btn_login=0x7f02001b;
		public static final int cs2x_submit=0x7f02002f;
		public static final int cs2x_arrow_down=0x7f020016;
		public static final int cs2x_back=0x7f020017;
		public static final int cs2x_header_back_button=0x7f020021;
		
		public static final int dialog_custom=0x7f020033;
		public static final int button_blue=0x7f020007;
		public static final int button_grey=0x7f020008;
		public static final int button_yellow=0x7f02000c;
		
		public static final int list_item_selector=0x7f020039;
		public static final int line_gradient_grey=0x7f020036;
		public static final int line_gradient_blue=0x7f020035;
		public static final int line_grey=0x7f020037;
		public static final int cs2x_activating=0x7f020010;
		
		public static final int cs2x_info_button=0x7f020024;
		public static final int cs2x_info_button_orange=0x7f020025;
		public static final int info_button_selector=0x7f020034;
		
		public static final int cs2x_maximize=0x7f020027;
		public static final int cs2x_minimize=0x7f020028;
		
		public static final int button_response_green=0x7f02000a;
		public static final int button_response_red=0x7f02000b;
		public static final int button_response_blue=0x7f020009;
		
		public static final int panel_top=0x7f020040;
		public static final int panel_mid=0x7f02003f;
		public static final int panel_bottom=0x7f02003c;
		
		public static final int cs2x_header_back_button_orange=0x7f020022;
		public static final int cs2x_header_back_button_yellow=0x7f020023;
		
		public static final int progressbar_background_custom=0x7f020046;
		public static final int progressbar_custom=0x7f020047;
		
		public static final int background=0x7f020005;
		
		public static final int progress=0x7f020045;
		public static final int panel=0x7f02003b;
		
		public static final int cs2x_launch_screen=0x7f020026;
		public static final int panel_info_green=0x7f02003e;
		
		public static final int back_button_selector=0x7f020004;
		public static final int blue_button_selector=0x7f020006;
		public static final int add_service_account_icon_selector=0x7f020000;
		public static final int add_service_icon_selector=0x7f020002;
		
		public static final int list_background_selector=0x7f020038;
		public static final int list_text_selector=0x7f02003a;
		public static final int add_service_text_color_selector=0x7f020003;
		public static final int add_service_account_text_color_selector=0x7f020001;
		
		public static final int panel_yellow_gradient_alt=0x7f020044;
		public static final int panel_yellow_gradient=0x7f020043;
		public static final int panel_wstroke=0x7f020041;
		public static final int panel_wstroke_summary=0x7f020042;
		public static final int panel_command_summary=0x7f02003d;
		
	}

	/* **********************************************
	 * *****************  COLOR  ********************
	 * **********************************************/
	public static final class color {
		// Theme - General colors 
		public static final int cs2x_blue=0x7f070000; 
		public static final int cs2x_blue_light=0x7f070001;
		public static final int cs2x_blue_dark=0x7f070002;
		
		public static final int cs2x_yellow_light=0x7f070003;
		public static final int cs2x_orange=0x7f070004;
		public static final int cs2x_green=0x7f070005;
		public static final int cs2x_grey=0x7f070006;
		public static final int cs2x_tooltip_green=0x7f070007;
		
		public static final int cs2x_main_color=0x7f070008;
		
		// Panel Section Layout Colors gradient
		public static final int cs2x_panel_start_color=0x7f07000a;
		public static final int cs2x_panel_center_color=0x7f07000b;
		public static final int cs2x_panel_end_color=0x7f07000c;
		public static final int tooltip_text_color=0x7f070009; 
		
		public static final int cs2x_tooltip_blue_pastel=0x7f07000d;
		
		public static final int cs2x_yellow_panel_start_color_alt=0x7f070012;
		public static final int cs2x_yellow_panel_center_color_alt=0x7f070013;
		public static final int cs2x_yellow_panel_end_color_alt=0x7f070014;
		
		public static final int cs2x_yellow_panel_start_color=0x7f07000e;
		public static final int cs2x_yellow_panel_center_color=0x7f07000f;
		public static final int cs2x_yellow_panel_end_color=0x7f070010;
		
		public static final int cs2x_yellow_panel_stroke_color=0x7f070011;
		
		// Progress bar colors
		public static final int cs2x_progressbar_background_start_color=0x7f070015;
		public static final int cs2x_progressbar_background_center_color=0x7f070016;
		public static final int cs2x_progressbar_background_end_color=0x7f070017;
		
		public static final int cs2x_progressbar_progress_start_color=0x7f070018;
		public static final int cs2x_progressbar_progress_center_color=0x7f070019;
		public static final int cs2x_progressbar_progress_end_color=0x7f07001a;

		public static final int cs2x_background_progressbar_progress_start_color=0x7f07001b;
		public static final int cs2x_background_progressbar_progress_center_color=0x7f07001c;
		public static final int cs2x_background_progressbar_progress_end_color=0x7f07001d;
		
		// Password strength indicator
		public static final int cs2x_password_strength_indicator_weak_color=0x7f07001e;
		public static final int cs2x_password_strength_indicator_medium_color=0x7f07001f;
		public static final int cs2x_password_strength_indicator_strong_color=0x7f070020;

		// Commands 
		public static final int service_text_color=0x7f070021;
		public static final int command_text_color=0x7f070022;
		public static final int cs2x_line_grey=0x7f070023;
		public static final int transparent_white=0x7f070024;
	}

	/* **********************************************
	 * *****************  BOOLEAN  ******************
	 * **********************************************/
	public static final class bool {
	    public static final int ga_autoActivityTracking=0x7f060000;

	    public static final int ga_reportUncaughtExceptions=0x7f060001;
	    
	}

	/* **********************************************
	 * *****************  STYLE  ********************
	 * **********************************************/
	public static final class style {
        public static final int AppTheme=0x7f080000;
        public static final int CustomProgressBarBackground=0x7f080001;
        public static final int CustomProgressBar=0x7f080002;
        
        public static final int GreyLineGradient = 0x7f080004;
        public static final int BlueLine = 0x7f080003;
        public static final int GreyLine = 0x7f080005;
        public static final int GreyLine_vertical = 0x7f080006;
        public static final int FullHeightDialog = 0x7f080007;
	}

	/* **********************************************
	 * *****************  ANIM  *********************
	 * **********************************************/
	public static final class anim {
		public static final int fade_in=0x7f040000;
		public static final int fade_out=0x7f040001;
	}
	
}
