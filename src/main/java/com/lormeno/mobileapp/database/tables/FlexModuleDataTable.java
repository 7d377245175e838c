/*
 * Keeps one SQLite table per module. The table name is built from the module id. Every table has
 * fixed bookkeeping columns plus columns taken from a JSON field configuration.
 * createTableIfNotExists either creates that table or adds any configured columns it lacks, and it
 * caches the non-static column list in mFieldsColInfoAL. The store, delete and update methods set
 * the MAF flag columns that drive sync: getNeedToSyncRows returns rows flagged to send and not yet
 * sent, and the processSync methods clear those flags. A static builder composes the SELECT used
 * for list screens, with optional classification and bookmark joins, keyword and refine filters, a
 * publish window, ordering and a limit.
 */
package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.components.KeywordProperty;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldsData;
import com.lormeno.mobileapp.config_json.ServerResponseJsonData;
import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class FlexModuleDataTable extends ListDataTable
{
	/**
	 * ID is not part of staticCols. doCreateTable passes it separately as the key column,
	 * getAllStaticColumns appends it last, and isStaticColumn counts it as static.
	 */
	public static final String COL_ID = "ID";
	public static final String COL_MAF_CreatedDate = "MAF_CreatedDate";
	public static final String COL_MAF_ModifiedDate = "MAF_ModifiedDate";
	public static final String COL_MAF_CreatedBy = "MAF_CreatedBy";
	public static final String COL_MAF_ModifiedBy = "MAF_ModifiedBy";
	public static final String COL_MAF_IsActive = "MAF_IsActive";
	public static final String COL_MAF_IsVisible = "MAF_IsVisible";
	public static final String COL_MAF_IsCreatedOnDevice = "MAF_IsCreatedOnDevice";
	public static final String COL_MAF_IsUpdatedOnDevice = "MAF_IsUpdatedOnDevice";
	public static final String COL_MAF_IsDeletedOnDevice = "MAF_IsDeletedOnDevice";
	public static final String COL_MAF_SendToServer = "MAF_SendToServer";
	public static final String COL_MAF_SentToServer = "MAF_SentToServer";
	public static final String COL_GUID = "GUID";
	public static final String COL_KEYWORD = "keyword";
	public static final String COL_CLASSIFICATION = "classification";
	/**
	 * None of these four names is in staticCols, so they exist only if the field configuration
	 * creates them. The list query refers to PublishDate and ExpirationDate by literal name
	 * through the d alias.
	 */
	public static final String COL_EXPIRE = "ExpirationDate";
	public static final String COL_PASSWORD = "Password";
	public static final String COL_PUBLISH = "PublishDate";
	public static final String COL_USERNAME = "Username";

	/**
	 * For example, mboId "42" gives the table name flex_module_42.
	 */
	private static final String FLEX_MODULE_TABLE_FORMAT = "flex_module_%s";
	private String mMboId;

	/**
	 * Bookkeeping columns added to every table ahead of the configured field columns. Their order
	 * is the order in which they are created and in which getAllStaticColumns returns them.
	 */
	private final ColumnInfo[] staticCols = 
		{
				new ColumnInfo( COL_MAF_CreatedDate, "NUMERIC" ),
				new ColumnInfo( COL_MAF_ModifiedDate, "NUMERIC" ),
				new ColumnInfo( COL_MAF_CreatedBy, "TEXT" ),
				new ColumnInfo( COL_MAF_ModifiedBy, "TEXT" ),
				new ColumnInfo( COL_MAF_IsActive, "INTEGER" ),
				new ColumnInfo( COL_MAF_IsVisible, "INTEGER" ),
				new ColumnInfo( COL_MAF_IsCreatedOnDevice, "INTEGER" ),
				new ColumnInfo( COL_MAF_IsUpdatedOnDevice, "INTEGER" ),
				new ColumnInfo( COL_MAF_IsDeletedOnDevice, "INTEGER" ),
				new ColumnInfo( COL_MAF_SendToServer, "INTEGER" ),
				new ColumnInfo( COL_MAF_SentToServer, "INTEGER" ),
				new ColumnInfo( COL_GUID, "TEXT" ),
				new ColumnInfo( COL_KEYWORD, "TEXT" ),
				new ColumnInfo( COL_CLASSIFICATION, "TEXT" )
		};
	/**
	 * Field columns known for the current table, excluding static ones. It is null until
	 * createTableIfNotExists runs. After a schema read every entry is typed TEXT, whatever type
	 * the column was declared with.
	 */
	private ArrayList<ColumnInfo> mFieldsColInfoAL = null;


	public static String getFlexModuleDataTableName( String mboId )
	{
		return String.format( FlexModuleDataTable.FLEX_MODULE_TABLE_FORMAT, mboId );
	}


	public FlexModuleDataTable( Context context, String mboId )
	{
		super( context, mboId );

		mMboId = mboId;
		// This replaces whatever table name the superclass constructor may have set, so later
		// queries target flex_module_<mboId>.
		mTableName = getFlexModuleDataTableName( mboId );
	}


	/**
	 * The result is one longer than staticCols. With the 14 static columns it returns 15 names,
	 * with ID last.
	 */
	public String[] getAllStaticColumns()
	{
		String[]	allStaticCols = new String[ staticCols.length + 1 ];

		for ( int i = 0; i < staticCols.length; i++ )
			allStaticCols[ i ] = staticCols[ i ].mColName;

		allStaticCols[ staticCols.length ] = COL_ID;

		return allStaticCols;
	}


	/**
	 * Returns true whenever the field array is non-empty, whether the table was created, extended
	 * or left as it was. A null or empty array touches nothing and returns false.
	 */
	@Override
	public boolean createTableIfNotExists( JSONArray fieldsJArr )
	{
		boolean		doesCreateDataTable = false;

		if ( fieldsJArr != null && fieldsJArr.length() > 0 )
		{
			boolean existTable = mDatabaseManager.tableExists( mTableName );
			DebugLog.d( "mTableName=" + mTableName + ", exist=" + existTable );

			// For an existing table the cache is first loaded from the live schema, so
			// fixFieldsColumns compares the configuration against real columns rather than against
			// an earlier configuration.
			if ( existTable )
			{
				recoverFieldsColInfoAL();
				fixFieldsColumns( fieldsJArr );
			}
			else
				doCreateTable( fieldsJArr );

			doesCreateDataTable = true;
		}

		return doesCreateDataTable;
	}


	/**
	 * Column names are read from the cursor of a first-row query and the cursor is closed before
	 * the database is. ID and static columns are filtered out. If no cursor comes back, the cache
	 * is left unchanged.
	 */
	private void recoverFieldsColInfoAL()
	{
		String[]	existColumnArr = null;

		Cursor c = mDatabaseManager.queryTableFirstRow( mTableName );
		if ( c != null )
		{
			existColumnArr = c.getColumnNames();
			c.close();
		}
		closeDatabase();

		if ( existColumnArr != null )
		{
			mFieldsColInfoAL = new ArrayList<ColumnInfo>();
			for ( String col : existColumnArr )
			{
				if ( !isStaticColumn( col ) )
				{
					DebugLog.d( "col=" + col );
					mFieldsColInfoAL.add( new ColumnInfo( col, "TEXT" ) );
				}
			}
		}
	}


	/**
	 * The new table holds the static columns followed by the configured field columns, with ID as
	 * the key column. The cache is set only when the configuration yields at least one column.
	 */
	private void doCreateTable( JSONArray fieldsJArr )
	{
		ConfigJsonFieldsData fieldsData = new ConfigJsonFieldsData( fieldsJArr );
		ColumnInfo[]	fieldsCols = fieldsData.getColumnInfoArr();
		if ( fieldsCols != null && fieldsCols.length > 0 )
			mFieldsColInfoAL = new ArrayList<ColumnInfo>( Arrays.asList( fieldsCols ) );

		ColumnInfo[]	cols = AppUtility.concatColumnInfoArr( staticCols, fieldsCols );
		String sql = formSqlForCreateTableIfNotExists( COL_ID, cols );
		DebugLog.d( "sql=" + sql );
		mDatabaseManager.execSQLCommand( sql, true );
	}


	/**
	 * Returns true whenever the configuration has a column missing from the cache, even if
	 * addColumns reports no change. After a change the schema is re-read, so the cache matches the
	 * table.
	 */
	private boolean fixFieldsColumns( JSONArray fieldsJArr )
	{
		boolean			foundStatus = false;
		ArrayList<ColumnInfo>	newFieldsCols = getNewColumnsFromFields( fieldsJArr );

		if ( newFieldsCols != null )
		{
			boolean changed = addColumns( newFieldsCols );
			if ( changed )
				recoverFieldsColInfoAL();

			foundStatus = true;
		}

		return foundStatus;
	}


	/**
	 * Returns null rather than an empty list when nothing is new; fixFieldsColumns relies on this
	 * to skip addColumns.
	 */
	private ArrayList<ColumnInfo> getNewColumnsFromFields( JSONArray fieldsJArr )
	{
		ArrayList<ColumnInfo>	newCols = null;
		ConfigJsonFieldsData fieldsData = new ConfigJsonFieldsData( fieldsJArr );
		ColumnInfo[]	fieldsCols = fieldsData.getColumnInfoArr();
		DebugLog.d( "fieldsCols=" + fieldsCols.length );

		if ( fieldsCols != null )
		{
			for ( ColumnInfo colInfo : fieldsCols )
			{
				if ( isNewFieldsColumn( colInfo.mColName ) )
				{
					if ( newCols == null )
						newCols = new ArrayList<ColumnInfo>();

					newCols.add( colInfo );

					DebugLog.d( "colInfo name=" + colInfo.mColName );
				}
			}
		}

		return newCols;
	}


	/**
	 * Names are compared exactly and case-sensitively. A null cache makes every column count as
	 * new.
	 */
	private boolean isNewFieldsColumn( String col )
	{
		boolean isNew = true;
		if ( mFieldsColInfoAL != null )
		{
			for ( ColumnInfo colInfo : mFieldsColInfoAL )
			{
				if ( col.equals( colInfo.mColName ) )
				{
					isNew = false;
					break;
				}
			}
		}

		return isNew;
	}


	/**
	 * ID is treated as static even though staticCols does not list it.
	 */
	private boolean isStaticColumn( String col )
	{
		boolean isStaticCol = true;

		if ( !COL_ID.equals( col ) )
		{
			isStaticCol = false;

			for ( ColumnInfo colInfo : staticCols )
			{
				if ( colInfo.mColName.equals( col ) )
				{
					isStaticCol = true;
					break;
				}
			}
		}

		return isStaticCol;
	}


	/**
	 * True when at least one row has this GUID.
	 */
	@Override
	public boolean containsItem( String itemGuid )
	{
		String[]	selectionArgs = { itemGuid };
		ArrayList<ContentValues>	al = getContentValuesByColumn( COL_GUID, selectionArgs, null );

		return ( al != null && al.size() > 0 );
	}


	/**
	 * Performs a full refresh. Every row is first marked inactive, then each incoming row is
	 * replaced and comes back active. Rows missing from the payload stay inactive, and the list
	 * query excludes them because it requires MAF_IsActive = '1'. Returns false only for a null
	 * list.
	 */
	public boolean storeDCMContentsToDataTable( ArrayList<ContentValues> valuesAL )
	{
		boolean		subscribeSuccess = false;

		if ( valuesAL != null )
		{
			boolean	reset = resetIntegerColumn( COL_MAF_IsActive, 0 );
			DebugLog.d( "mTableName=" + mTableName + ", reset=" + reset );
			if ( deleteAndInsertDCMRows( valuesAL ) )
				subscribeSuccess = true;
		}

		return subscribeSuccess;
	}


	private boolean deleteAndInsertDCMRows( ArrayList<ContentValues> valuesAL )
	{
		ArrayList<ContentValues>	insertValues = new ArrayList<ContentValues>();
		long pos = -1;

		for ( ContentValues v : valuesAL )
		{
			// Incoming rows carry their id under the lowercase key guid. addStaticColsForInsert
			// copies it into the GUID column.
			String		guid = v.getAsString( "guid" );

			// Any existing row with this GUID is removed first, so re-storing an item replaces it
			// instead of duplicating it.
			deleteDCMRowFromTable( guid );

			// The arguments are sendToSvr 0, isCreated 0 and isActive 1, so server rows are
			// active, not created on the device and not pending sync.
			ContentValues	valuesToAdd = addStaticColsForInsert( v, 0, 0, 1, guid );

			insertValues.add( valuesToAdd );
		}

		if ( insertValues.size() > 0 )
			pos = insertRows( insertValues );
		DebugLog.d( "pos=" + pos );

		// The result of insertRows is only logged; the method returns true once the loop finishes.
		return true;
	}


	private long deleteDCMRowFromTable( String guid )
	{
		String[]					selectArgs = { guid };
		String						selection = formQuerySelection( COL_GUID, selectArgs );
		ArrayList<ContentValues>	tmpValuesAL = getContentValues( null, selection, selectArgs, null );

		if ( tmpValuesAL != null && tmpValuesAL.size() > 0 )
		{
			ContentValues	tmpValues = tmpValuesAL.get( 0 );
		}
		

		// Physically removes every row with this GUID and returns the result of deleteSelection.
		return mDatabaseManager.deleteSelection( mTableName, COL_GUID, selectArgs );

	}


	/**
	 * Soft delete: the row stays but is hidden, inactive and flagged as deleted on the device. For
	 * example, a call with sendToSvr 1 on a row whose MAF_IsCreatedOnDevice is 1 stores
	 * SendToServer 0, so getNeedToSyncRows will not return it.
	 */
	public long deleteDCMRow( int sendToSvr, String guid )
	{
		long		now = System.currentTimeMillis();
		String[]	cols = { COL_MAF_IsCreatedOnDevice };

		String[]	selectArgs = { guid };
		String		selection = formQuerySelection( COL_GUID, selectArgs );
		ArrayList<ContentValues>	tmpValuesAL = getContentValues( null, selection, selectArgs, null );

		if ( tmpValuesAL != null && tmpValuesAL.size() > 0 )
		{
			ContentValues	tmpValues = tmpValuesAL.get( 0 );
			int isCreated = tmpValues.getAsInteger( COL_MAF_IsCreatedOnDevice );

			// rows created on the device never reached the server, so nothing to send
			if ( isCreated == 1 )
				sendToSvr = 0;
		}


		ContentValues		values = new ContentValues();
		DebugLog.d( "sendToSvr=" + sendToSvr );

		values.put( COL_MAF_ModifiedDate, now );
		values.put( COL_MAF_IsActive, 0 );
		values.put( COL_MAF_IsVisible, 0 );
		values.put( COL_MAF_IsDeletedOnDevice, 1 );
		values.put( COL_MAF_SendToServer, sendToSvr );
		values.put( COL_MAF_SentToServer, 0 );

		return updateRow( values, COL_GUID, guid );
	}


	/**
	 * Modifies and returns the ContentValues it is given. Created and modified dates share one
	 * timestamp. Visibility starts at 0, so queries built with hasMark leave the row out until it
	 * is made visible.
	 */
	public ContentValues addStaticColsForInsert( ContentValues values, int sendToSvr, int isCreated, int isActive, String guid )
	{
		long now = System.currentTimeMillis();

		values.put( COL_MAF_CreatedDate, now );
		values.put( COL_MAF_ModifiedDate, now );
		values.put( COL_MAF_CreatedBy, "" );
		values.put( COL_MAF_ModifiedBy, "" );
		values.put( COL_MAF_IsActive, isActive );
		values.put( COL_MAF_IsVisible, 0 );
		values.put( COL_MAF_IsCreatedOnDevice, isCreated );
		values.put( COL_MAF_IsUpdatedOnDevice, 0 );
		values.put( COL_MAF_IsDeletedOnDevice, 0 );
		values.put( COL_MAF_SendToServer, sendToSvr );
		values.put( COL_MAF_SentToServer, 0 );
		values.put( COL_GUID, guid );
		DebugLog.d( "values=" + values.toString() );

		return values;
	}


	/**
	 * Only visibility is optional. With isVisible false, MAF_IsVisible is not put, so an update
	 * keeps the stored value. The created-date and created-by columns are never touched.
	 */
	public ContentValues addStaticColsForUpdate( ContentValues values, boolean isVisible, int visible, int updated, int isActive, int sendToSvr, int sentToSvr, String guid )
	{
		
		// Logging only; nothing here changes the values.
		if ( DebugLog.isInDebugMode() )
		{
			DebugLog.v(	"+++", "addStaticColsForUpdate()", values,
						"isVisible = " + isVisible,
						"visible = " + visible,
						"updated = " + updated,
						"isActive = " + isActive,
						sendToSvr,
						sentToSvr,
						guid,
						"---" );
		}

		long now = System.currentTimeMillis();

		values.put( COL_MAF_ModifiedDate, now );
		if ( isVisible )
			values.put( COL_MAF_IsVisible, visible );
		values.put( COL_MAF_IsActive, isActive );
		values.put( COL_MAF_IsUpdatedOnDevice, updated );
		values.put( COL_MAF_SendToServer, sendToSvr );
		values.put( COL_MAF_SentToServer, sentToSvr );
		values.put( COL_GUID, guid );

		return values;
	}


	/**
	 * Clears every device-change flag and marks the row sent. Because SendToServer becomes 0, the
	 * row drops out of getNeedToSyncRows.
	 */
	public long processSyncSuccess( ServerResponseJsonData responseData )
	{
		ContentValues		values = new ContentValues();

		values.put( COL_GUID, responseData.mGuid );
		values.put( COL_MAF_IsCreatedOnDevice, 0 );
		values.put( COL_MAF_IsUpdatedOnDevice, 0 );
		values.put( COL_MAF_IsDeletedOnDevice, 0 );
		values.put( COL_MAF_SendToServer, 0 );
		values.put( COL_MAF_SentToServer, 1 );

		return updateRow( values, COL_GUID, responseData.mGuid );
	}


	/**
	 * Same flag changes as the response-based overload, keyed by a plain GUID.
	 */
	public long processSyncSuccess( String guid )
	{
		ContentValues		values = new ContentValues();

		values.put( COL_GUID, guid );
		values.put( COL_MAF_IsCreatedOnDevice, 0 );
		values.put( COL_MAF_IsUpdatedOnDevice, 0 );
		values.put( COL_MAF_IsDeletedOnDevice, 0 );
		values.put( COL_MAF_SendToServer, 0 );
		values.put( COL_MAF_SentToServer, 1 );

		return updateRow( values, COL_GUID, guid );
	}


	/**
	 * Unlike processSyncSuccess, this changes only the send flags and keeps the created, updated
	 * and deleted flags as they were.
	 */
	public long processSyncResponse( ServerResponseJsonData responseData )
	{
		ContentValues		values = new ContentValues();

		values.put( COL_GUID, responseData.mGuid );
		values.put( COL_MAF_SendToServer, 0 );
		values.put( COL_MAF_SentToServer, 1 );

		return updateRow( values, COL_GUID, responseData.mGuid );
	}


	/**
	 * A hard delete of every row with this GUID, not the soft delete done by deleteDCMRow.
	 */
	public long processRemoteAuthSyncFailure( String guid )
	{
		return deleteDCMRowFromTable( guid );
	}


	public ArrayList<ContentValues> getNeedToSyncRows()
	{
		// The flags are compared with quoted literals. SQLite applies the INTEGER column affinity
		// to them, so '1' and '0' match stored 1 and 0. For example, a row with SendToServer 1 and
		// SentToServer 0 qualifies.
		String sql = String.format( "SELECT * FROM %s WHERE %s = '%d' AND %s = '%d'", mTableName, COL_MAF_SendToServer, 1, COL_MAF_SentToServer, 0 );

		ArrayList<ContentValues> al = mDatabaseManager.rawQueryTable( sql );
		return al;
	}


	/**
	 * Always selects GUID, plus each of the two named columns that is a valid string. The rows are
	 * filtered by GUID only when guid is valid. For example, guid null, colEventName "x" and
	 * colDataTime empty read the GUID and x columns of every row.
	 */
	@Override
	public ArrayList<ContentValues> getCustomAlertValuesAL( String guid, String colDataTime, String colEventName )
	{
		ArrayList<ContentValues>	customValuesAL = null;

		if ( AppUtility.isValidString( guid ) )
		{
			String[]	selectArgs = { guid };
			String		selection = SmartDbTableBase.formQuerySelection( COL_GUID, selectArgs );

			if ( AppUtility.isValidString( colEventName ) && AppUtility.isValidString( colDataTime ) )
			{
				String[]	cols = { COL_GUID, colDataTime, colEventName };
				customValuesAL = getContentValues( cols, selection, selectArgs, null );
			}
			else if ( AppUtility.isValidString( colEventName ) )
			{
				String[]	cols = { COL_GUID, colEventName };
				customValuesAL = getContentValues( cols, selection, selectArgs, null );
			}
			else if ( AppUtility.isValidString( colDataTime ) )
			{
				String[]	cols = { COL_GUID, colDataTime };
				customValuesAL = getContentValues( cols, selection, selectArgs, null );
			}
			else
			{
				String[]	cols = { COL_GUID };
				customValuesAL = getContentValues( cols, selection, selectArgs, null );
			}
		}
		else
		{
			if ( AppUtility.isValidString( colEventName ) && AppUtility.isValidString( colDataTime ) )
			{
				String[]	cols = { COL_GUID, colDataTime, colEventName };
				customValuesAL = getContentValues( cols, null, null, null );
			}
			else if ( AppUtility.isValidString( colEventName ) )
			{
				String[]	cols = { COL_GUID, colEventName };
				customValuesAL = getContentValues( cols, null, null, null );
			}
			else if ( AppUtility.isValidString( colDataTime ) )
			{
				String[]	cols = { COL_GUID, colDataTime };
				customValuesAL = getContentValues( cols, null, null, null );
			}
			else
			{
				String[]	cols = { COL_GUID };
				customValuesAL = getContentValues( cols, null, null, null );
			}
		}

		return customValuesAL;
	}


	/**
	 * The shorter overloads default publishingEnabled to false, limit to -1 (no LIMIT clause) and
	 * isLocations to false.
	 */
	public static String dcmFullQueryListDataTable( SmartActivityBase activity, String orderBy, String dcmDataTable, String classificationsTable, String classificationId, String mboId, String guid, boolean hasMark )
	{
		return dcmFullQueryListDataTable( activity, orderBy, dcmDataTable, classificationsTable, classificationId, mboId, guid, hasMark, false, -1, false );
	}


	public static String dcmFullQueryListDataTable( SmartActivityBase activity, String orderBy, String dcmDataTable, String classificationsTable, String classificationId, String mboId, String guid, boolean hasMark, boolean publishingEnabled )
	{
		return dcmFullQueryListDataTable( activity, orderBy, dcmDataTable, classificationsTable, classificationId, mboId, guid, hasMark, publishingEnabled, -1, false );
	}


	public static String dcmFullQueryListDataTable( SmartActivityBase activity, String orderBy, String dcmDataTable, String classificationsTable, String classificationId, String mboId, String guid, boolean hasMark, boolean publishingEnabled, int limit )
	{
		return dcmFullQueryListDataTable( activity, orderBy, dcmDataTable, classificationsTable, classificationId, mboId, guid, hasMark, publishingEnabled, limit, false );
	}


	public static String dcmFullQueryListDataTable(	SmartActivityBase activity,
													String orderBy,
													String dcmDataTable,
													String classificationsTable,
													String classificationId,
													String mboId,
													String guid,
													boolean hasMark,
													boolean publishingEnabled,
													int limit,
													boolean isLocations )
	{
		// Search and refine keywords come from the activity's current module state. Only entries
		// with mActive set are used below.
		KeywordProperty[]	savedKeywordPropArr = activity.getCurModuleSearchKeywords();
		KeywordProperty[]	savedRefinePropArr = activity.getCurModuleRefineKeywords();

		// With publishing on, a missing or empty PublishDate counts as yesterday and a missing or
		// empty ExpirationDate as tomorrow, so such rows fall inside today's window. SQLite lets
		// the WHERE clause use these result aliases.
		String pubDateCase = "";
		if( publishingEnabled )
		{	
			pubDateCase += ", CASE " 
						 + "WHEN d.PublishDate NOT NULL AND d.PublishDate <> '' THEN d.PublishDate "
						 + "ELSE date('now','localtime', '-1 day') "
						 + "END AS checkPubDate, "
						 + "CASE "
						 + "WHEN d.ExpirationDate NOT NULL AND d.ExpirationDate <> '' THEN d.ExpirationDate "
						 + "ELSE date('now','localtime', '+1 day') "
						 + "END AS checkExpDate";
		}
		
		String locationsCase = "";
		if (isLocations)
		{
			// Multiplying by 1.0 makes the sort numeric, so "10" sorts after "9" instead of before
			// it.
			locationsCase += ", d.Proximity* 1.0 AS SortProximityByValue";
		}
		
		String		query;
		String		fullQuery;
		// The FROM list is a plain cross join. The WHERE clause supplies the joining conditions:
		// b.item_guid = d.GUID for bookmarks and the replace test for classifications.
		if ( AppUtility.isValidString( classificationId ) )
		{
			if (activity.getUsesBookmarkFilter()) // sql select with classificationid, bookmark filter
			{
				fullQuery = "SELECT " + "d.* " + pubDateCase + locationsCase + " FROM " + dcmDataTable + " d, "	+ classificationsTable + " c, bookmarks_data_table b ";
			}
			else // sql select with classificationId, and no bookmark filter
			{
				fullQuery = "SELECT " + "d.* " + pubDateCase + locationsCase + " FROM " + dcmDataTable + " d, "	+ classificationsTable + " c ";
			}
		}
		else
		{
			if (activity.getUsesBookmarkFilter()) // sql select with no classificationid, bookmark filter
			{
				 fullQuery = "SELECT " + "d.* " + pubDateCase + locationsCase + " FROM " + dcmDataTable + " d, bookmarks_data_table b ";
			}
			else // sql select with no classificationid, no bookmark filter
			{
				fullQuery = "SELECT " + "d.* " + pubDateCase + locationsCase + " FROM " + dcmDataTable + " d ";
			}
			
		}

		// The condition string always starts non-empty, so each later non-empty check adds AND and
		// a WHERE clause is always appended.
		query = "MAF_IsActive = '1' ";
		if ( hasMark )
		{
			query += "AND MAF_IsVisible = '1' ";
		}
		
		if (activity.getUsesBookmarkFilter())
		{
			DebugLog.d( "filter by bookmarks" );
			if ( !query.equals( "" ) )
				query += "AND ";
			// A bookmark must belong to this module and point at the row's GUID.
			query += "b.module_mboid = '" + escapeSqlLiteral( mboId ) + "' AND ";
			query += "b.item_guid = d.GUID ";
		}
		
		// Active keywords are OR-ed substring matches on the keyword column. For example, red and
		// blue give ( d.keyword LIKE '%red%' OR d.keyword LIKE '%blue%' ).
		if ( savedKeywordPropArr != null && savedKeywordPropArr.length > 0 )
		{
			ArrayList<String>	tmpKeywords = new ArrayList<String>();

			for ( KeywordProperty prop : savedKeywordPropArr )
			{
				if ( prop.mActive )
					tmpKeywords.add( prop.mKeyword );
			}

			if ( tmpKeywords.size() > 0 )
			{
				if ( !query.equals( "" ) )
					query += "AND ";

				query += "( ";

				for ( int i = 0; i < tmpKeywords.size(); i++ )
				{
					query += ("d." + COL_KEYWORD + " LIKE '%" + escapeSqlLiteral( tmpKeywords.get( i ) ) + "%' ");
					if ( i + 1 < tmpKeywords.size() )
						query += "OR ";
				}

				query += ") ";
			}
		}

		// Both sides are wrapped in commas so that only whole comma-separated entries match. For
		// example, classification "a,bc" becomes ",a,bc,": refine "bc" matches it and refine "b"
		// does not. Terms are joined with AND when the module requires all matches, otherwise with
		// OR.
		if ( savedRefinePropArr != null && savedRefinePropArr.length > 0 )
		{
			ArrayList<String>	tmpRefine = new ArrayList<String>();

			for ( KeywordProperty prop : savedRefinePropArr )
			{
				if ( prop.mActive )
					tmpRefine.add( prop.mKeyword );
			}

			if ( tmpRefine.size() > 0 )
			{
				if ( !query.equals( "" ) )
					query += "AND ";

				query += "( ";

				for ( int i = 0; i < tmpRefine.size(); i++ )
				{
					query += ("','||d." + COL_CLASSIFICATION + "||',' LIKE '%," + escapeSqlLiteral( tmpRefine.get( i ) ) + ",%' ");
					if ( i + 1 < tmpRefine.size() )
					{
						if ( activity.isCurModuleRefineMatchAll() )
							query += "AND ";
						else
							query += "OR ";
					}
				}

				query += ") ";
			}
		}

		// join for filter by classification
		if ( AppUtility.isValidString( classificationId ) )
		{
			if ( !query.equals( "" ) )
				query += "AND ";
			// c.id picks one classification row. The replace test holds when that row's name
			// occurs anywhere in d.classification, because removing it changes the text.
			query += "(c.id == '" + escapeSqlLiteral( classificationId ) + "') ";

			if ( !query.equals( "" ) )
				query += "AND ";
			query += "(replace(d." + COL_CLASSIFICATION + ", c.name, '') != d."+ COL_CLASSIFICATION + ")";
		}

		// filter by guid
		if ( guid != null )
		{
			if ( !query.equals( "" ) )
				query += "AND ";
			query += ( "d." + COL_GUID + " = '" + escapeSqlLiteral( guid ) + "' " );
		}

		DebugLog.d(query);

		if (publishingEnabled)
		{
			if ( !query.equals( "" ) )
			{
				query += "AND ";
			}
			
			// BETWEEN is inclusive and compares date parts only, so a row whose window starts or
			// ends today is shown.
			query += " ( date('now','localtime') BETWEEN date(checkPubDate) AND date(checkExpDate) )";
		}
		
		if ( !query.equals( "" ) )
			fullQuery += "WHERE " + query;

		// For locations, proximity becomes a secondary sort after orderBy, or the only sort when
		// orderBy is empty.
		if ( orderBy != null && orderBy.length() > 0 )
		{
			fullQuery += (" ORDER BY " + orderBy);
			if (isLocations)
			{
				fullQuery += ", SortProximityByValue ASC ";
			}
		}
		else
		{
			if (isLocations)
			{
				fullQuery += (" ORDER BY SortProximityByValue ASC ");
			}
		}
		
		// Any negative limit omits the clause. A limit of 0 produces LIMIT 0, which returns no
		// rows.
		if (limit > -1)
		{
			fullQuery += (" LIMIT " + limit);
		}

		DebugLog.d( "fullQuery built as : " + fullQuery );
		return fullQuery;
	}


	// doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSqlLiteral( String value )
	{
		if ( value == null )
			return null;

		// For example, O'Brien becomes O''Brien.
		return value.replace( "'", "''" );
	}
}
