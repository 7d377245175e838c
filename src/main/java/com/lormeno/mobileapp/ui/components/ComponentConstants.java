/*
 * Shared names and defaults for the components: type names, string prefixes and keys, alpha levels
 * for normal and touched states, default text color and sizes, and enums for component kinds and
 * horizontal text alignment. The ComponentType names reuse the btn_, url_, text_ and img_ prefixes
 * and several of the type names declared here. Enum.valueOf would match them only by exact case.
 */
package com.lormeno.mobileapp.ui.components;

import android.graphics.Color;

public final class ComponentConstants {

	/**
	 * Private constructor, so the class serves only as a holder for static members.
	 */
	private ComponentConstants() {
	}

	public static final String BUTTON = "Button";
	public static final String IMAGE = "Image";
	
	public static final String TEXTLABEL = "TextLabel";

	public static final String INPUT_CHECK_BOX = "CheckBox";
	public static final String INPUT_TEXT_AREA = "TextArea";
	public static final String INPUT_TEXT_BOX = "TextBox";
	public static final String INPUT_TEXT_LABEL_HTML = "TextLabelHTML";
	public static final String INPUT_SLIDER_BAR = "SliderBar";
	public static final String INPUT_IMAGE_PICKER = "ImagePicker";
	public static final String INPUT_PICKER = "Picker";
	public static final String INPUT_DROP_DOWN = "DropDown";
	public static final String INPUT_DATE_PICKER = "DatePicker";
	public static final String INPUT_TIME_PICKER = "TimePicker";
	public static final String INPUT_DATE_TIME_PICKER = "DateTimePicker";
	
	public static final float ALPHA_LEVEL = 1.0f;
	/**
	 * Half opacity for the touched state, against full opacity for ALPHA_LEVEL.
	 */
	public static final float TOUCH_ALPHA_LEVEL = 0.5f;
	public static final String TEXT_PREFIX = "text_";
	public static final String URL_PREFIX = "url_";
	public static final String BUTTON_PREFIX = "btn_";
	public static final String IMAGE_PREFIX = "img_";
	public static final String DISPLAY_CHECK_BOX = "check_box";
	public static final String CHECKBOX = "checkbox";
	public static final String BUTTON_MARK = "btn_mark";
	public static final String LABEL = "label";
	public static final String DATE = "date";
	public static final String TIME = "time";
	public static final String BOOKMARK = "bookmark";
	public static final String ALERT = "alert";
	public static final String HTML = "html";
	public static final String TEXT_EMAIL = "text_email";
	public static final String TEXT_ADDRESS = "text_address";
	public static final String TEXT_PHONE = "text_phone";
	public static final String HTML_MIME_TYPE = "text/html; charset=UTF-8";
	public static final String LC_IMAGE = "image";
	public static final String TRUE = "true";
	public static final String TOOL_HTML_DISPLAY = "ToolHTMLDisplay";
	public static final String CAROUSEL_FRAGMENT_TAG =  "Carousel";
	
	/**
	 * Not final, unlike its neighbours, so it can be reassigned. Component reads it only in a
	 * field initializer, so a change affects only components created afterwards.
	 */
	public static int DEFAULT_TEXT_COLOR = Color.BLACK;
	/**
	 * Component's starting text size, and its fallback when the XML size attribute is absent;
	 * there it is taken as pixels.
	 */
	public static final int DEFAULT_TEXT_SIZE = 14;
	public static final int DEFAULT_BUTTON_TEXT_SIZE = 18;

	public static final int DEFAULT_SELECTED_COLOR = 0x33949494;
	
	/**
	 * unknown is the last constant and the only one that names no type.
	 */
	public enum ComponentType {
		 	btn_add, btn_add_camera_ar, btn_add_to_calendar, btn_bookmark, btn_bookmark_filter, btn_cancel, btn_customalert, btn_delete, btn_directions, 
			btn_edit, btn_map, btn_mark, btn_more, btn_multidevice, btn_refine, btn_refresh, btn_reset, btn_save, btn_search, btn_select, btn_share, 
			btn_udfsubmit, ButtonText, ButtonImage, ButtonIcon, url_web, url_audio, url_video, ButtonTextIcon, ButtonTextImage, 
			check_box, TextLabel, text_memo, text_datetime, text_label, text_date, text_time, text_email, text_address, text_phone, 
			ToolHTMLDisplay, ToolCarousel, img_full, img_icon, img_thumbnail, Image, CheckBox, DatePicker, DateTimePicker, TimePicker, ImagePicker, SliderBar, DropDown, TextArea, TextBox, TextLabelHTML, TabComponent, unknown
	}
	
	/**
	 * Component starts at center; ComponentUtilities.parseTextAlignment maps an attribute integer
	 * or a theme value to one of these.
	 */
	public enum TextAlignment {
		left, center, right
	}
}
