package com.tallatra.ucla.search;

public final class R {
	public static final class color {
		public static final int base = 0x7f08002a;
		public static final int black = 0x7f08000a;
		public static final int blue = 0x7f08000c;
		public static final int branding_blue = 0x7f08000d;
		public static final int branding_dark_blue = 0x7f080010;
		public static final int branding_dark_ucla_blue = 0x7f08000e;
		public static final int branding_green = 0x7f080012;
		public static final int branding_grey = 0x7f080013;
		public static final int branding_light_grey = 0x7f080014;
		public static final int branding_red = 0x7f08000f;
		public static final int branding_transparent_grey = 0x7f080015;
		public static final int branding_yellow = 0x7f080011;
		public static final int button_green_end_color = 0x7f080017;
		public static final int button_green_start_color = 0x7f080016;
		public static final int button_grey_end_color = 0x7f080019;
		public static final int button_grey_start_color = 0x7f080018;
		public static final int card = 0x7f08002b;
		public static final int cardframe = 0x7f08002c;
		public static final int detail_background = 0x7f080021;
		public static final int detail_button_divider_color = 0x7f080029;
		public static final int detail_pcp_text_color = 0x7f080026;
		public static final int detail_section_background = 0x7f080024;
		public static final int detail_share_care_color = 0x7f080027;
		public static final int detail_subsection_background = 0x7f080023;
		public static final int detail_text_color = 0x7f080025;
		public static final int detail_top_background = 0x7f080022;
		public static final int detail_video_color = 0x7f080028;
		public static final int field_background_color = 0x7f080020;
		public static final int header_background = 0x7f08001f;
		public static final int list_background = 0x7f08001a;
		public static final int list_item_main_text_color = 0x7f08001c;
		public static final int list_item_sub_text_color = 0x7f08001d;
		public static final int list_section_background = 0x7f08001b;
		public static final int list_selector_text_color = 0x7f08001e;
		public static final int white = 0x7f08000b;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f0c0000;
		public static final int activity_vertical_margin = 0x7f0c0001;
		public static final int detail_button_bar_divider_height = 0x7f0c002f;
		public static final int detail_button_bar_divider_width = 0x7f0c002e;
		public static final int detail_button_bar_rounded_corner = 0x7f0c0030;
		public static final int detail_button_bar_shadow_rounded_corner = 0x7f0c0031;
		public static final int detail_item_margin_top = 0x7f0c002d;
		public static final int detail_section_padding_left = 0x7f0c002c;
		public static final int detail_top_header_image_height = 0x7f0c0025;
		public static final int detail_top_header_image_margin_bottom = 0x7f0c0026;
		public static final int detail_top_header_image_margin_left = 0x7f0c0027;
		public static final int detail_top_header_padding = 0x7f0c0024;
		public static final int detail_top_header_text_margin_bottom = 0x7f0c0029;
		public static final int detail_top_header_text_margin_left = 0x7f0c002a;
		public static final int detail_top_header_text_margin_right = 0x7f0c002b;
		public static final int detail_top_header_text_margin_top = 0x7f0c0028;
		public static final int double_margin = 0x7f0c0003;
		public static final int header_height = 0x7f0c0005;
		public static final int header_logo_image_width = 0x7f0c0009;
		public static final int header_logo_margin_left = 0x7f0c0007;
		public static final int header_logo_margin_right = 0x7f0c0008;
		public static final int header_logo_padding = 0x7f0c0006;
		public static final int header_progress_bar_padding = 0x7f0c000a;
		public static final int left_margin = 0x7f0c0004;
		public static final int list_item_distance_text_margin_right = 0x7f0c0010;
		public static final int list_item_name_text_margin_left = 0x7f0c000f;
		public static final int list_item_name_text_padding = 0x7f0c000e;
		public static final int list_item_padding = 0x7f0c000d;
		public static final int list_padding = 0x7f0c000c;
		public static final int list_right_margin = 0x7f0c000b;
		public static final int list_row_padding_bottom = 0x7f0c0011;
		public static final int list_row_padding_left = 0x7f0c0012;
		public static final int list_row_padding_top = 0x7f0c0013;
		public static final int search_button_height = 0x7f0c001a;
		public static final int search_button_text_size = 0x7f0c0014;
		public static final int search_field_bottom_margin = 0x7f0c0016;
		public static final int search_field_item_height = 0x7f0c0019;
		public static final int search_field_item_side_margin = 0x7f0c0018;
		public static final int search_field_item_top_margin = 0x7f0c0017;
		public static final int search_field_top_margin = 0x7f0c0015;
		public static final int search_header_button_text = 0x7f0c0023;
		public static final int search_header_height = 0x7f0c001c;
		public static final int search_header_item_button_margin_left = 0x7f0c0021;
		public static final int search_header_item_button_margin_right = 0x7f0c0022;
		public static final int search_header_item_icon_margin = 0x7f0c001f;
		public static final int search_header_item_icon_padding = 0x7f0c0020;
		public static final int search_header_item_margin = 0x7f0c001d;
		public static final int search_header_item_margin_left = 0x7f0c001e;
		public static final int search_icon_margin = 0x7f0c001b;
		public static final int standard_top_margin = 0x7f0c0002;
	}

	public static final class drawable {
		public static final int check_box = 0x7f02003c;
		public static final int contact_image = 0x7f02005a;
		public static final int custom_button_card = 0x7f02005b;
		public static final int custom_button_drop_shadow = 0x7f02005c;
		public static final int custom_card = 0x7f02005d;
		public static final int custom_card_rounded = 0x7f02005e;
		public static final int detail_header_drop_shadow = 0x7f020061;
		public static final int green_button = 0x7f02006a;
		public static final int green_button_high_light = 0x7f02006b;
		public static final int green_button_selected = 0x7f02006c;
		public static final int green_button_unselected = 0x7f02006d;
		public static final int grey_button = 0x7f02006e;
		public static final int grey_button_high_light = 0x7f02006f;
		public static final int grey_button_selected = 0x7f020070;
		public static final int grey_button_unselected = 0x7f020071;
		public static final int health_logo = 0x7f020072;
		public static final int ic_alert = 0x7f02007d;
		public static final int ic_back = 0x7f02007e;
		public static final int ic_bookmark_selected = 0x7f02007f;
		public static final int ic_bookmark_unselected = 0x7f020080;
		public static final int ic_checked = 0x7f020081;
		public static final int ic_forward = 0x7f020082;
		public static final int ic_launcher = 0x7f020083;
		public static final int ic_location = 0x7f020084;
		public static final int ic_person = 0x7f020085;
		public static final int ic_refresh = 0x7f02008a;
		public static final int ic_share_care = 0x7f02008b;
		public static final int ic_specialty = 0x7f02008c;
		public static final int ic_task_call = 0x7f02008f;
		public static final int ic_task_contact = 0x7f020090;
		public static final int ic_task_share = 0x7f020091;
		public static final int ic_task_website = 0x7f020092;
		public static final int ic_unchecked = 0x7f020093;
		public static final int ic_video = 0x7f020094;
		public static final int list_arrow = 0x7f0200ca;
		public static final int search = 0x7f0200d4;
		public static final int ucla_health_logo = 0x7f0200f4;
		public static final int ucla_logo = 0x7f0200f5;
	}

	public static final class id {
		public static final int action_reset = 0x7f0901a3;
		public static final int addToContactImageView = 0x7f090150;
		public static final int addressArrowImage = 0x7f090154;
		public static final int addressTextView = 0x7f090155;
		public static final int arrowTextView = 0x7f090164;
		public static final int callImageView = 0x7f09014f;
		public static final int clinicView = 0x7f090153;
		public static final int clinicalInterestsView = 0x7f090161;
		public static final int clinicalTextView = 0x7f090162;
		public static final int contactImageContainer = 0x7f090149;
		public static final int contactImageView = 0x7f09014a;
		public static final int contactTextView = 0x7f090156;
		public static final int distanceTextView = 0x7f09016c;
		public static final int educationTextView = 0x7f090160;
		public static final int favoritesButton = 0x7f090176;
		public static final int fullNameTextView = 0x7f09014b;
		public static final int genderTextView = 0x7f09014c;
		public static final int header = 0x7f0900ac;
		public static final int headerTable = 0x7f090157;
		public static final int imageView = 0x7f090105;
		public static final int imageView1 = 0x7f090106;
		public static final int imageView2 = 0x7f09016e;
		public static final int imageView3 = 0x7f090170;
		public static final int imageView4 = 0x7f090172;
		public static final int internshipTextView = 0x7f09015f;
		public static final int languageTextView = 0x7f09015d;
		public static final int languagesView = 0x7f09015c;
		public static final int lastNameEditText = 0x7f09016f;
		public static final int listNameTextView = 0x7f09016a;
		public static final int locationSpinner = 0x7f090171;
		public static final int nameEditText = 0x7f09016d;
		public static final int newPatientsRadioButton = 0x7f09015b;
		public static final int newPatientsRow = 0x7f09015a;
		public static final int notesTextView = 0x7f090163;
		public static final int pcpRadioButton = 0x7f090159;
		public static final int pcpRow = 0x7f090158;
		public static final int progressBar = 0x7f090107;
		public static final int progress_wheel = 0x7f09003b;
		public static final int residencyTextView = 0x7f09015e;
		public static final int search = 0x7f090146;
		public static final int searchButton = 0x7f090174;
		public static final int searchEditText = 0x7f09017f;
		public static final int searchNearButton = 0x7f090175;
		public static final int shareCareImageView = 0x7f090167;
		public static final int shareImageView = 0x7f090152;
		public static final int sideIndex = 0x7f090147;
		public static final int socialIcons = 0x7f090165;
		public static final int socialView = 0x7f090166;
		public static final int specialtySpinner = 0x7f090173;
		public static final int specialtySubTextView = 0x7f09016b;
		public static final int specialtyTextView = 0x7f09014d;
		public static final int tableLayout = 0x7f09014e;
		public static final int textView1 = 0x7f090177;
		public static final int videoImageView = 0x7f090169;
		public static final int videoView = 0x7f090168;
		public static final int view_content = 0x7f09003c;
		public static final int webView = 0x7f090197;
		public static final int websiteImageView = 0x7f090151;
	}

	public static final class layout {
		public static final int actionbar_progress_layout = 0x7f030000;
		public static final int activity_main = 0x7f030001;
		public static final int header_layout = 0x7f030021;
		public static final int list_layout = 0x7f030038;
		public static final int physician_detail_layout = 0x7f03003c;
		public static final int physician_list_item = 0x7f03003d;
		public static final int physician_search_layout = 0x7f03003e;
		public static final int row_section = 0x7f03003f;
		public static final int search_header_layout = 0x7f030043;
		public static final int web_layout = 0x7f03004c;
	}

	public static final class menu {
		public static final int main = 0x7f100007;
	}

	public static final class raw {
		public static final int cities = 0x7f070001;
		public static final int specialties = 0x7f070004;
	}

	public static final class string {
		public static final int action_back = 0x7f0a002a;
		public static final int action_favorite = 0x7f0a0028;
		public static final int action_forward = 0x7f0a002c;
		public static final int action_ok = 0x7f0a0029;
		public static final int action_refresh = 0x7f0a002b;
		public static final int action_reset = 0x7f0a0027;
		public static final int added_to_favorites = 0x7f0a0061;
		public static final int app_name_text = 0x7f0a0026;
		public static final int button_add_contact = 0x7f0a0057;
		public static final int button_call = 0x7f0a0058;
		public static final int button_cancel = 0x7f0a0056;
		public static final int button_directions = 0x7f0a0059;
		public static final int button_favorites = 0x7f0a005b;
		public static final int button_search = 0x7f0a0054;
		public static final int button_search_near = 0x7f0a0055;
		public static final int button_website = 0x7f0a005a;
		public static final int click_to_add_notes = 0x7f0a0063;
		public static final int constant_base_url = 0x7f0a001d;
		public static final int constant_city_url = 0x7f0a001e;
		public static final int constant_detail_url = 0x7f0a0020;
		public static final int constant_first_name_param_key = 0x7f0a0022;
		public static final int constant_google_maps_url = 0x7f0a001b;
		public static final int constant_last_name_param_key = 0x7f0a0023;
		public static final int constant_location_param_key = 0x7f0a0025;
		public static final int constant_search_url = 0x7f0a0021;
		public static final int constant_specialties_url = 0x7f0a001f;
		public static final int constant_specialty_id_param_key = 0x7f0a0024;
		public static final int constant_tel_uri = 0x7f0a001c;
		public static final int deleted_from_favorites = 0x7f0a0062;
		public static final int error_msg_fill_in_fields = 0x7f0a0031;
		public static final int error_msg_loading_physician = 0x7f0a0032;
		public static final int error_msg_loading_physician_list = 0x7f0a0033;
		public static final int error_msg_no_address = 0x7f0a0034;
		public static final int error_msg_no_phone = 0x7f0a0035;
		public static final int error_msg_no_website = 0x7f0a0036;
		public static final int favorites_title = 0x7f0a002f;
		public static final int hint_first_name = 0x7f0a0051;
		public static final int hint_last_name = 0x7f0a0052;
		public static final int hint_refine_search = 0x7f0a0053;
		public static final int icon_image = 0x7f0a0030;
		public static final int label_address = 0x7f0a0042;
		public static final int label_browse_specialty = 0x7f0a0041;
		public static final int label_clinical_interests = 0x7f0a004a;
		public static final int label_contact = 0x7f0a0049;
		public static final int label_degree = 0x7f0a0045;
		public static final int label_education = 0x7f0a0044;
		public static final int label_gender = 0x7f0a003d;
		public static final int label_hospital_affiliation = 0x7f0a0040;
		public static final int label_internship = 0x7f0a0047;
		public static final int label_language = 0x7f0a003f;
		public static final int label_location = 0x7f0a003b;
		public static final int label_medical_board_certification = 0x7f0a0043;
		public static final int label_new_patients = 0x7f0a004c;
		public static final int label_notes = 0x7f0a004d;
		public static final int label_office_location = 0x7f0a003c;
		public static final int label_pcp = 0x7f0a004b;
		public static final int label_physician_first_name = 0x7f0a0039;
		public static final int label_physician_last_name = 0x7f0a003a;
		public static final int label_residency = 0x7f0a0046;
		public static final int label_share_care = 0x7f0a004f;
		public static final int label_specialty = 0x7f0a003e;
		public static final int label_watch_video = 0x7f0a0050;
		public static final int label_website = 0x7f0a0048;
		public static final int label_yes = 0x7f0a004e;
		public static final int network_error_message = 0x7f0a0038;
		public static final int network_error_title = 0x7f0a0037;
		public static final int notes = 0x7f0a0066;
		public static final int search_results_title = 0x7f0a002d;
		public static final int search_title = 0x7f0a002e;
		public static final int temp_distance = 0x7f0a0060;
		public static final int temp_firstname_lastname_position = 0x7f0a005d;
		public static final int temp_lastname_firstname = 0x7f0a005c;
		public static final int temp_lorem = 0x7f0a005f;
		public static final int temp_specialty_sub_text = 0x7f0a005e;
		public static final int text_arrow = 0x7f0a0064;
		public static final int update_notes = 0x7f0a0065;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0d0000;

		public static final int AppTheme = 0x7f0d0001;
	}
}
