package com.tallatra.library.ui;

/**
 * @brief	constants to use for managing the plugin data among activities and fragments
 *   
*/
public final class UiConstants
{	
	/**
	 * Bundle keys written by getBundle() and read by setDataFromBundle(); both sides must use
	 * these same constants.
	 */
	public static final String CONTAINER_VIEW_ID =  "container_view_id";
	public static final String JSON_CONFIG = "json_config";
	
	/**
	 * @brief	constructor is private to avoid instantiation of the class.
	 */
	private UiConstants()
	{
	}
}
