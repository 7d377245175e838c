/*
 * Holds the Bundle argument keys that the fragment factories write and onCreate reads, so both
 * sides use the same strings.
 */
package com.lormeno.mobileapp.fragments;

public class SmartFragmentConstants
{
    /////////////////////////////////////////////////////////////////////////////////////
    // public constants
    public static final String KEY_CLASSIFICATION_ID = "key_classificationId";
    public static final String KEY_MBOID = "key_mboId";
    public static final String KEY_GUID = "key_guid";
    public static final String KEY_CONTENT_URL = "key_contentUrl";
}
