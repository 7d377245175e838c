/*
 * Holds a keyword string paired with a flag telling whether that keyword or rule is active.
 */
package com.lormeno.mobileapp.components;

public class KeywordProperty {

	public String mKeyword      = null;
	public boolean mActive      = false;  // if keyword/rule is active

	public KeywordProperty(String keyword, boolean isActive) {
		this.mKeyword = keyword;
		this.mActive = isActive;
	}
}
