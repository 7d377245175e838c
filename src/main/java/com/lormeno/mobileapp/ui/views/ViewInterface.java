package com.lormeno.mobileapp.ui.views;

import android.content.ContentValues;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonSharableFieldData;

/**
 *  Common interface for the views.
 *
 */
public interface ViewInterface {

	/**
	 *  Gets the content value for the given column name.
	 */
	public String getContentValueByColumn(String columnName);

	/**
	 * Sets tag, which should be a unique name.
	 */
	public void setTag(Object tag);

	/**
	 * Gets all field values found on the view.
	 */
	public ContentValues getContentValues();

	/**
	 * Clears all field values found on the view.
	 */
	public void clearContentValues();

	/**
	 * Resets default values to fields and clears for new entry.
	 */
	public void resetContentValues();

	/**
	 * Sets values found in values object if field exists.
	 */
	public void setContentValues(ContentValues values, boolean flagToSetValues);

	/**
	 * Sets field defaults as fields are initialized.
	 */
	public void setDefaultValues(String mbo);

	/**
	 * Checks if required fields are filled out.
	 */
	public boolean requiredFieldsReady();

	/**
	 * Sets data on view using {@link ConfigJsonChildData}.
	 */
	public void setData(ConfigJsonChildData data);

	/**
	 * Gets the current view.
	 */
	public View getView();

	/**
	 * Gets the child container of the view.
	 */
	public RelativeLayout getChildContainer();

	/**
	 * Sets button listeners of the buttons contained with the view.
	 */
	public void setButtonListeners(View.OnClickListener listener);

	/**
	 * Returns true if the view contains all of the fields listed by the sharable field data.
	 */
	public boolean containsShareableFields(ConfigJsonSharableFieldData shareDataObj);
}
