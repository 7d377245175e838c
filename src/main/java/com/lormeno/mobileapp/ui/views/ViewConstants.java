/*
 * Holds constants shared by the views: metadata keys under which pickers store and read component
 * values, API-level flags, screen reference sizes, and enum lists of view, theme, field and
 * sharable types.
 */
package com.lormeno.mobileapp.ui.views;

import android.os.Build;

public final class ViewConstants {

	/**
	 * Evaluated once at class load from the SDK level of the running device.
	 */
	public final static boolean USE_NEW_SHIFT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public final static int JELLY_BEAN = Build.VERSION_CODES.JELLY_BEAN;
	public final static int KIT_KAT = Build.VERSION_CODES.KITKAT;
	/**
	 * Read by prepareDateTimePickerOnView; its value is a bracket-token mask for applyMCDDateMask.
	 */
	public static final String META_DATA_DTFORMAT = "formatDateTime";
	public static final int DEFAULT_SCREEN_HEIGHT = 720;
	public static final int SCREEN_REFERENCE_HEIGHT = 420;
	public static final int TEXT_SCREEN_REFERENCE_WIDTH = 320;
	/**
	 * Pickers use this key for date, time and date-time choices alike.
	 */
	public static final String META_SELECTED_DATE = "selectedDate";
	public static final String META_TARGET_ID = "targetId";
	/**
	 * Holds a JSON array string of objects with "name" and "id", which showClassOptionsOnView
	 * reads.
	 */
	public static final String META_CLASSOPTIONS = "classOptions";
	/**
	 * Receives the "id" of the entry chosen from the option list.
	 */
	public static final String META_SELECTED_OPTION_ID = "selectedOptionId";
	/**
	 * Receives the URI string of the picked or captured image.
	 */
	public static final String META_SELECTED_IMAGE_URI = "selectedImageUri";
	protected static final String HTMLTOOL_PREFIX = "htmltool_";
	protected static final String WEBVIEW_PREFIX = "webview_";

	public static enum ViewType {
		classesMenu,
		detailView,
		detailViewFooter,
		detailViewHeader,
		emptyListView,
		emptyListViewFooter,
		emptyListViewHeader,
		foldersView,
		inputView,
		itemSelectView,
		itemSelectViewHeader,
		itemSelectViewFooter,
		listView,
		listViewFooter,
		listViewHeader,
		menuListView,
		menuListViewFooter,
		menuListViewHeader,
		photoGalleryDetailView,
		photoGalleryDetailViewFooter,
		photoGalleryDetailViewHeader,
		photoGalleryListView,
		photoGalleryListViewFooter,
		photoGalleryListViewHeader
	}

	/**
	 * Theme property keys.
	 */
	public static enum ThemeProperty {
		colorBg,
		colorText,
		colorPlaceholderText,
		cornerRadius,
		textSize,
		textAlignH,
		positionX,
		positionY,
		paddingX,
		paddingY,
		height,
		width,
		rowHeight,
		listRowEvenColorBg,
		listRowOddColorBg,
		scaleFactorY,
		imgPlaceholder,
		imageBg,
		widthInner,
		heightInner,
		colorBgSelected,
		colorTextSelected,
		textColor,
		imageBgButton,
		imageBgSelected,
		imageBgSegment
	}

	/**
	 * Field types.
	 */
	public static enum FieldType {
		TextLabel,
		TextLabelHTML,
		Image,
		text_label,
		text_memo,
		text_html,
		img_icon,
		img_thumbnail,
		img_full,
		img_background,
		img_foreground,
		url_web,
		url_audio,
		url_video,
		text_datetime,
		text_address,
		text_phone,
		text_email,
		text_time,
		text_date,
		check_box,
		btn_reply,
		btn_retweet,
		btn_multidevice,
		btn_directions,
		btn_add_to_calendar,
		btn_bookmark,
		img,
		TextBox,
		DropDown,
		ImagePicker,
		DateTimePicker,
		DatePicker,
		TimePicker,
		TextArea,
		CheckBox,
		SliderBar,
		ignore,
		unknown,
		ButtonImage,
		ButtonText,
		ToolHTMLDisplay,
		btn_customalert
	}

	public static enum SharableType {
		name,
		moduleName,
		description,
		caption,
		link,
		picture,
		source,
		none,
		datestart,
		timestart,
		dateend,
		timeend
	}

	/**
	 * A private constructor, so the class only serves its static members.
	 */
	private ViewConstants() {
	}
}
