/*
 * Groups fixed string values into nested holder classes by kind: source types, a data type and a
 * classification name.
 */
package com.lormeno.mobileapp.config_json;

public final class MCDConfigJsonValues {

	public static final class SourceTypeValues
	{
		public static final String rssfeed = "rssfeed";
		public static final String twitter = "twitter";
		public static final String twitterhashtag = "twitterhashtag";
		public static final String youtube = "youtube";
	}
	
	public static final class DataTypeValues
	{
		public static final String text_label = "text_label";
	}
	
	public static final class ClassificationNameValues
	{
		/**
		 * The value contains a space and capitals, so it must match the text exactly.
		 */
		public static final String Classes_Menu = "Classes Menu";
	}
}
