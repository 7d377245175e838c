package com.lormeno.mobileapp.modules.lists;

/**
 * Maps a list field's configured data type to the SQLite column type of the list data table.
 * The rows themselves are read from the content XML by ListXmlParser (through ContentDataWrapper),
 * which stores each node's text, and the views read every column back as a string and parse dates
 * and numbers from that text. A numeric column affinity would change that text (a REAL column gives
 * "1" back as "1.0"), so each field type is kept as TEXT.
 */
public class ListContentParser
{
	public enum SQLiteDataType
	{
		TEXT
	}

	/**
	 * Never null: a missing or unknown data type is TEXT as well.
	 */
	public static SQLiteDataType getSQLiteDataType(String dataType)
	{
		return SQLiteDataType.TEXT;
	}
}
