/*
 * Shows pickers for a date, a time, a date plus time, one entry from a JSON option list, or an
 * image, and writes the user's choice back to the tapped component as text and metadata. Each
 * public show or prepare method acts only when the View also implements ComponentInterface. All
 * date and time reading goes through getCalendarFromString, which tries the format tables in order
 * and falls back to the current moment. Image requests are asynchronous: the target component is
 * kept in mComponent, this object is handed to the hosting SmartModuleActivity, and the result
 * arrives later through onImageRetrieved.
 */
package com.lormeno.mobileapp.ui.views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.components.ComponentInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;
import com.lormeno.mobileapp.utilities.imagemanager.ImageRetriever;
import com.lormeno.mobileapp.utilities.imagemanager.OnImageRetrieve;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Pickers prepares and shows pickers for the
 * different view components such as date, time, date/time, option list and image.
 */
public class Pickers implements OnImageRetrieve {

	/**
	 * Tried top to bottom after '/' and '-' become spaces. SimpleDateFormat.parse(String) accepts
	 * a match on a leading part of the text, so longer patterns (with seconds, zone or AM/PM) must
	 * come before shorter ones. Otherwise "yyyy MM dd" would accept "2012 12 04 10:30" and lose
	 * the time.
	 */
	public static final String[] DATE_FORMATS = new String[] {
							    "yyyy MM dd hh:mm:ss a",
							    "yyyy MM dd hh:mm a",
							    "yyyy MM dd HH:mm:ss Z",
							    "yyyy MM dd HH:mm:ss",
							    "yyyy MM dd HH:mm Z",
							    "yyyy MM dd HH:mm",
							    "EEE dd MMM yyyy HH:mm:ss Z",
							    "EEE d MMM yyyy HH:mm:ss Z",
							    "yyyy MM dd hh:mm:ss a",
							    "MM dd yyyy hh:mm:ss a",
							    "MM dd yyyy HH:mm:ss",
							    "M dd yyyy hh:mm:ss a",
							    "M dd yyyy HH:mm:ss",
							    "MMMM dd yyyy hh:mm a",
							    "MMMM dd yyyy HH:mm",
							    "MM dd yyyy hh:mm a",
							    "MM dd yyyy HH:mm",
							    "M dd yyyy hh:mm a",
							    "M dd yyyy HH:mm",
							    "M dd yy hh:mm a",
							    "M dd yy HH:mm",
							    "yyyy MM dd Z",
							    "yyyy MM dd",
							    "yyyy MM d",
							    "MM dd yyyy",
							    "MMMM dd yyyy"
	};

	/**
	 * Tried only after every date pattern has failed; a match carries no date fields, so its date
	 * part is 1 Jan 1970.
	 */
	public static final String[] TIME_FORMATS = new String[] {
		"hh:mm:ss a",
		"HH:mm:ss",
		"hh:mm a",
		"HH:mm",
		"HH:mm:ss Z",
		"HH:mm Z"
	};

	/**
	 * Used as the dialog context and also cast to SmartActivityBase or SmartModuleActivity, so it
	 * must be such an activity for those pickers.
	 */
	private Context mContext;
	/**
	 * Target of the latest image request; each new request overwrites it, so only the most recent
	 * requester receives the retrieved image.
	 */
	private ComponentInterface mComponent;

	/**
	 * Passed along with image requests; it is set only by the two-argument showClassOptionsOnView,
	 * so it stays null until that runs and keeps the last value afterwards.
	 */
	private String mMboid;

	public Pickers(Context context) {
		mContext = context;
	}

	/**
	 * Prepares DatePicker view on view/component with text.
	 */
	public void prepareDatePickerOnView(View v) {
		if (v instanceof ComponentInterface) {
			final ComponentInterface component = (ComponentInterface) v;
			// Empty text is left alone; otherwise unparseable text becomes today's date, because
			// getCalendarFromString falls back to now.
			if (!TextUtils.isEmpty(component.getText())) {
				Calendar c = getCalendarFromString(component.getText());
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					// The date is rebuilt from Calendar fields and reparsed to zero-pad it, e.g.
					// "2012-12-04" normalizes to "2012 12 04", matches "yyyy MM dd", builds
					// "12/4/2012", and is shown as "12/04/2012".
					Date d = sdf.parse((c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR));
					sdf = new SimpleDateFormat("MM/dd/yyyy");
					String finalDate = sdf.format(d);
					component.setText(finalDate);
				} catch (ParseException e) {
					DebugLog.ex(e);
				}
			}
		}
	}

	/**
	 * Shows DatePicker view component.
	 */
	public void showDatePickerOnView(View v) {
		if (v instanceof ComponentInterface) {
			final ComponentInterface component = (ComponentInterface) v;
			// Empty or unparseable text opens the dialog on the current date.
			Calendar c = getCalendarFromString(component.getText());
			DatePickerDialog.OnDateSetListener dateListener =new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
						// monthOfYear is zero-based, hence +1; e.g. (2012, 11, 4) becomes
						// "12/4/2012", shown as "12/04/2012", while the metadata keeps the
						// unpadded "12/4/2012".
						Date d = sdf.parse((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
						sdf =new SimpleDateFormat("MM/dd/yyyy");
						String finalDate = sdf.format(d);
						component.setText(finalDate);
						component.setMetaData(ViewConstants.META_SELECTED_DATE, (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
					} catch (ParseException e) {
						DebugLog.ex(e);
						// Stores the unpadded text when reparsing fails.
						component.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
						component.setMetaData(ViewConstants.META_SELECTED_DATE, (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
					}
				}
			};
			DatePickerDialog mDatePicker = new DatePickerDialog(mContext, dateListener,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			mDatePicker.show();
		}
	}

	/**
	 * Prepares TimePicker view on view/component with text.
	 */
	public void prepareTimePickerOnView(View v) {
		if (v instanceof ComponentInterface) {
			final ComponentInterface component = (ComponentInterface) v;
			String originalText = component.getText();
			if (!TextUtils.isEmpty(originalText)) {
				// Example: "14:05" fails every date pattern and matches "HH:mm" in TIME_FORMATS;
				// the rebuilt "14:5" is then shown as "02:05 PM". Date-only text has midnight, so
				// it becomes "12:00 AM".
				Calendar c = getCalendarFromString(originalText);
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					Date d = sdf.parse(c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
					sdf = new SimpleDateFormat("hh:mm a");
					String finalTime = sdf.format(d);
					component.setText(finalTime);
				} catch (ParseException e) {
					DebugLog.ex(e);
				}
			}
		}
	}

	/**
	 * Shows TimePicker view component
	 */
	public void showTimePickerOnView(View v) {
		if (v instanceof ComponentInterface) {
			final ComponentInterface component = (ComponentInterface) v;
			Calendar c = getCalendarFromString(component.getText());
			TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						Date d = sdf.parse(hourOfDay + ":" + minute);
						// "h" drops the leading zero, so (9, 5) shows "9:05 AM", unlike the "hh"
						// used when preparing. The time is stored under the same metadata key the
						// date picker uses.
						sdf = new SimpleDateFormat("h:mm a");
						String finalTime = sdf.format(d);
						component.setText(finalTime);
						component.setMetaData(ViewConstants.META_SELECTED_DATE, finalTime);
					} catch (ParseException e) {
						DebugLog.ex(e);
						component.setText(hourOfDay + ":" + minute);
						component.setMetaData(ViewConstants.META_SELECTED_DATE, hourOfDay + ":" + minute);
					}
				}
			};
			TimePickerDialog mTimePicker = new TimePickerDialog(mContext, timeListener,
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
			mTimePicker.show();
		}
	}

	/**
	 * Prepares date+time view on view/component with text of data.
	 */
	public void prepareDateTimePickerOnView(View v) {
		if (v instanceof ComponentInterface) {
			final ComponentInterface component = (ComponentInterface) v;
			String text = component.getText();
			// When the visible text is empty, the stored data is used as the source instead.
			if (TextUtils.isEmpty(text)) {
				text = component.getData();
			}
			if (!TextUtils.isEmpty(text)) {
				Calendar c = getCalendarFromString(text);
				// A mask in the format metadata takes precedence, and its result is written to
				// both the text and the data; without a mask only the text is set.
				if (AppUtility.isValidString(component.getMetaData(ViewConstants.META_DATA_DTFORMAT))) {
					String finalDateTime = applyMCDDateMask(component.getMetaData(ViewConstants.META_DATA_DTFORMAT), c);
					component.setText(finalDateTime);
					component.setData(finalDateTime);
				} else {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy h:mm a");
						Date d = sdf.parse((c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/"
								+ c.get(Calendar.YEAR) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
						sdf = new SimpleDateFormat("MM/dd/yyy hh:mm a");
						String finalDateTime = sdf.format(d);
						component.setText(finalDateTime);
					} catch (ParseException e) {
						DebugLog.ex(e);
					}
				}
			}
		}
	}

	/**
	 * Applies format mask for the MCD android version dateTime field,
	 * replacing bracketed pattern tokens such as [MM] or [dd] with values from the calendar.
	 */
	public static String applyMCDDateMask(String text, Calendar c) {
		// Each token is replaced literally and everywhere it occurs; a token such as "[MM]" cannot
		// match inside "[MMM]", so replacement order does not matter. Unlisted tokens and text
		// outside brackets stay as written. Example: "[MM]/[dd]/[y] [h]:[mm] [a]" for 4 Dec 2012
		// 14:05 gives "12/04/2012 2:05 PM".
		String finalDateTime = new String(text);
		//[y]
		String replacement = stringFromCalendar("y", c);
		finalDateTime = finalDateTime.replace("[y]", replacement);
		//[MM]
		replacement = stringFromCalendar("MM", c);
		finalDateTime = finalDateTime.replace("[MM]", replacement);
		//[MMM]
		replacement = stringFromCalendar("MMM", c);
		finalDateTime = finalDateTime.replace("[MMM]", replacement);
		//[MMMM]
		replacement = stringFromCalendar("MMMM", c);
		finalDateTime = finalDateTime.replace("[MMMM]", replacement);
		//[dd]
		replacement = stringFromCalendar("dd", c);
		finalDateTime = finalDateTime.replace("[dd]", replacement);
		//[EEE]
		replacement = stringFromCalendar("EEE", c);
		finalDateTime = finalDateTime.replace("[EEE]", replacement);
		//[EEEE]
		replacement = stringFromCalendar("EEEE", c);
		finalDateTime = finalDateTime.replace("[EEEE]", replacement);
		//[h]
		replacement = stringFromCalendar("h", c);
		finalDateTime = finalDateTime.replace("[h]", replacement);
		//[hh]
		replacement = stringFromCalendar("hh", c);
		finalDateTime = finalDateTime.replace("[hh]", replacement);
		//[mm]
		replacement = stringFromCalendar("mm", c);
		finalDateTime = finalDateTime.replace("[mm]", replacement);
		//[ss]
		replacement = stringFromCalendar("ss", c);
		finalDateTime = finalDateTime.replace("[ss]", replacement);
		//[a]
		replacement = stringFromCalendar("a", c);
		finalDateTime = finalDateTime.replace("[a]", replacement);
		return finalDateTime;
	}

	public static String stringFromCalendar(String format, Calendar c) {
		// A new formatter per call, in the default locale, so month and weekday names are
		// localized.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(c.getTime());
	}

	/**
	 * Shows date+time view component.
	 */
	public void showDateTimePickerOnView(View v) {
		if (v instanceof ComponentInterface) {
			final ComponentInterface component = (ComponentInterface) v;
			Calendar c = getCalendarFromString(component.getText());
			// Throws ClassCastException unless mContext is a SmartActivityBase.
			final View dateTimeView = ((SmartActivityBase) mContext).getLayoutInflater().inflate(
					R.layout.datetimedialoglayout, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			builder.setTitle("Select Date and Time");
			builder.setView(dateTimeView);

			final DatePicker datePicker = (DatePicker) dateTimeView.findViewById(R.id.dtPickerDate);
			final TimePicker timePicker = (TimePicker) dateTimeView.findViewById(R.id.dtPickerTime);
			datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
			timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(c.get(Calendar.MINUTE));

			// Only a Done button is set, so dismissing the dialog another way leaves the component
			// unchanged.
			builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String friendlyDate = datePicker.getMonth() + 1 + "/" + datePicker.getDayOfMonth() + "/"
							+ datePicker.getYear();
					String friendlyTime = timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
					try {
						// The hour comes from the picker as 0–23, hence "H". E.g. 4 Dec 2012 at
						// 14:05 builds "12/4/2012 14:5" and is displayed as "12/04/2012 02:05 PM";
						// "yyy" prints the full year.
						SimpleDateFormat sdfInputFormat = new SimpleDateFormat("MM/dd/yyyy H:mm");
						Date output = sdfInputFormat.parse(friendlyDate + " " + friendlyTime);
						SimpleDateFormat sdfDisplayFormat = new SimpleDateFormat("MM/dd/yyy hh:mm a");
						String displayFormat = sdfDisplayFormat.format(output);
						component.setText(displayFormat);
						component.setMetaData(ViewConstants.META_SELECTED_DATE, displayFormat);
					} catch (ParseException e) {
						DebugLog.ex(e);
					}
				}

			});

			builder.show();

		}
	}

	/**
	 * Parses a date and/or time string in any of the known formats;
	 * falls back to the current date and time.
	 */
	public static Calendar getCalendarFromString(String myDate) {
		Calendar myCalendar;
		DebugLog.d("getCalendarFromString: date=" + myDate);
		// Null or blank input yields the current date and time.
		if (myDate == null || myDate.trim().equals("")) {
			myCalendar = Calendar.getInstance();
			return myCalendar;
		}
		// Epoch seconds (e.g. "1354723200")
		if (myDate.length() == 10 && myDate.matches("[0-9]+") ) {
		    return dateToCalendar(new Date(Long.parseLong(myDate) * AppConstants.MILLISECONDS_IN_A_SECOND));
		}

		// Normalize separators so that e.g. 12/04/2012 and 12-04-2012 become "12 04 2012".
		myDate = myDate.replace("/", " ");
		myDate = myDate.replace("-", " ");
		// One pass halves runs of spaces, so "12 - 04" (now "12   04") still keeps two spaces.
		myDate = myDate.replace("  ", " ");

		for (String format : DATE_FORMATS) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				Date d = sdf.parse(myDate);
				if (d != null) {
					myCalendar = dateToCalendar(d);
					// Skip matches that yield an implausible year (e.g. from partial dates).
					if (myCalendar.get(Calendar.YEAR) > 1600) {
						return myCalendar;
					}
				}
			} catch (ParseException e) {
				// Each failing pattern logs its own exception, so one unmatched string logs many.
				DebugLog.ex(e);
			}
		}

		// Time matches are returned without the year check, since their year is always 1970.
		for (String format : TIME_FORMATS) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				Date d = sdf.parse(myDate);
				if (d != null) {
					return dateToCalendar(d);
				}
			} catch (ParseException e) {
				DebugLog.ex(e);
			}
		}

		// Reached when no pattern matches; callers then see the current moment.
		myCalendar = Calendar.getInstance();
		return myCalendar;
	}

	public static Calendar dateToCalendar(Date date) {
		// Uses the default time zone and locale.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/**
	 * Stores the mboid and shows the list of selectable items.
	 */
	public void showClassOptionsOnView(View v, String mboid) {
		// The stored value is also used by later image requests from this object.
		mMboid = mboid;
		showClassOptionsOnView(v);
	}

	/**
	 * Show list of selectable items on top of any other components.
	 */
	public void showClassOptionsOnView(View v) {
		if (v instanceof ComponentInterface) {
			final ComponentInterface component = (ComponentInterface) v;
			String classOptionsJSONArray;
			try {
				classOptionsJSONArray = component.getMetaData(ViewConstants.META_CLASSOPTIONS);
				// The metadata must be a JSON array of objects, each with "name" and "id"; bad
				// JSON or a missing key is caught below, and then no dialog is shown.
				final JSONArray classOptions = new JSONArray(classOptionsJSONArray);
				DebugLog.d("Class options as string: " + classOptions.toString());
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(component.getPlaceholderText());
				String[] names = new String[classOptions.length()];
				for (int i = 0; i < classOptions.length(); i++) {
					// names keeps the array order, so the clicked index maps straight back to its
					// JSON object.
					names[i] = classOptions.getJSONObject(i).getString("name");
				}
				builder.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						try {
							JSONObject selectedItem = classOptions.getJSONObject(item);
							component.setMetaData(ViewConstants.META_SELECTED_OPTION_ID, selectedItem.getString("id"));
							component.setText(selectedItem.getString("name"));
						} catch (JSONException e) {
							DebugLog.ex(e);
						}
						// Closes the list even when reading the selection failed.
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialogPopup = builder.create();
				dialogPopup.show();
			} catch (JSONException e) {
				DebugLog.ex(e);
			}
		}
	}

	/**
	 * Show image picker on component.
	 */
	public void showImagePickerOnView(View v) {
		if (v instanceof ComponentInterface) {
			mComponent = (ComponentInterface) v;
			((SmartModuleActivity) mContext).retrieveImage(ImageRetriever.SOURCE_IMAGE_PICKER, this, mMboid);
		}
    }

	/**
	 * Show camera on component.
	 */
	public void showSmartCamera(View v) {
		if (v instanceof ComponentInterface) {
			mComponent = (ComponentInterface) v;
			((SmartModuleActivity) mContext).retrieveImage(ImageRetriever.SOURCE_SMART_CAMERA, this, mMboid);
		}
	}

    /**
	 * Sets ImageView (thumbnail) with image.
	 *
	 * @param data the retrieved image data
	 */
    private void setImageOnView(Intent data) {
		DebugLog.d("imageData=" + data);
		Uri selectedImageUri = null;
		// With neither an intent nor a camera output URI, the user is asked to pick a local image.
		if (data == null && ImageManager.sOutputFileUri == null) {
			Toast.makeText(mContext, R.string.Select_local_image, Toast.LENGTH_SHORT).show();
		} else {
			// A pending camera output URI takes precedence over the intent and is cleared after
			// use, so a later picker result is not mistaken for it.
			if (ImageManager.sOutputFileUri != null) {
				selectedImageUri = ImageManager.sOutputFileUri;
				ImageManager.sOutputFileUri = null;
			} else {
				selectedImageUri = data.getData();
			}
			String imageUri = selectedImageUri != null ? selectedImageUri.toString() : null;
			DebugLog.d("imageUri=" + imageUri);
			// A result that arrives before any image request has set mComponent is only logged.
			if (imageUri != null && mComponent != null) {
				mComponent.setText(" ");
				mComponent.setImageUri(imageUri);
				mComponent.setMetaData(ViewConstants.META_SELECTED_IMAGE_URI, imageUri);
			} else {
				DebugLog.w("No valid image data found.");
			}
		}
	}

	@Override
	public void onImageRetrieved(Intent data) {
		setImageOnView(data);
	}
}
