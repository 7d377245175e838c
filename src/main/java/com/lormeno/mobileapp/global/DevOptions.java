/*
 * Declares no members, so its only constructor is the default one.
 */
package com.lormeno.mobileapp.global;

public class DevOptions {
	}
