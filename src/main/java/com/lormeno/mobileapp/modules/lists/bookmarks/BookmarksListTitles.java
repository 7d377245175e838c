package com.lormeno.mobileapp.modules.lists.bookmarks;

import android.content.ContentValues;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;

import java.util.ArrayList;

/**
 * Records where title rows sit in the list and maps list positions back to content indexes.
 */
public class BookmarksListTitles 
{
	public static final int INVALID_ROW = -1;
	
	private ConfigJsonModulesTable mConfigJsonModulesTable = null;
	private ArrayList<BookmarkTitle> mBookmarksTitles = new ArrayList<BookmarkTitle>();
	
	public BookmarksListTitles(SmartActivityBase smartActivity)
	{
		mConfigJsonModulesTable = ConfigJsonModulesTable.getInstance(smartActivity);
	}

	/**
	 * contents must be non-empty and grouped by module_mboid; a module split into two runs gets
	 * two titles. Position is content index plus titles already placed, e.g. A,A,B,B,B,C puts
	 * titles at 0, 3 and 7.
	 */
	public void setTitles(ArrayList<ContentValues> contents, final boolean resetTitles)
	{
		if( resetTitles )
			mBookmarksTitles.clear();
		
		String savMboId;
		String curMboId;
		
		//This assumes that its going to come in the module groupings...
		savMboId = contents.get(0).getAsString("module_mboid"); //moduleName/title is queried by using the mboid
		setTitle(0, savMboId);
		
		for( int i = 1; i < contents.size(); i++ )
		{
			curMboId = contents.get(i).getAsString("module_mboid");
			
			if( !savMboId.equals(curMboId) )
			{
				savMboId = curMboId;
				setTitle(getCount() + i, savMboId); //save mbo id as this is needed to retrieve the rowlayout and rowcontent
			}
		}
	}
	
	private void setTitle(final int position, final String moduleMboId)
	{
		ArrayList<ContentValues> valuesAL;
		
		//get the moduleName of the resource...that will be the title
		String[] selectionArgs = new String[]{moduleMboId};
		String displayName;
		
		valuesAL = mConfigJsonModulesTable.getContentValuesByColumn("mboid", selectionArgs, null);
		// "-" is shown when the module has no config row.
		displayName = valuesAL != null && valuesAL.size() > 0 ? valuesAL.get(0).getAsString("displayName") : "-";
		mBookmarksTitles.add(new BookmarkTitle(position, displayName, moduleMboId));
	}
	
	public int getCount(){ 	return mBookmarksTitles.size(); }
	public ArrayList<BookmarkTitle> getBookmarksTitles(){ return mBookmarksTitles; }
	/**
	 * Returns null for any position that is a content row.
	 */
	public BookmarkTitle getTitle(final int position){
		
		for( BookmarkTitle title : mBookmarksTitles )
		{
			if( position == title.mListPosition )
				return title;
		}
		
		return null;		
	}
	
	/**
	 * Titles return -1 (INVALID_ROW). With titles at 0, 3 and 7, position 5 gives 5 − 2 = 3 and
	 * position 8 gives 8 − 3 = 5. With no titles the position is returned unchanged.
	 */
	public int getContentValuesRowIdx(final int position){ 
	
		if( getTitle(position) != null )
			return INVALID_ROW;
		
		int lastIdx = getCount() - 1;
		
		//so lastIdx = 2 so i < lastIdx, 0,1
		for( int i = 0; i < lastIdx; i++ )
		{
			if( position > mBookmarksTitles.get(i).mListPosition && position < mBookmarksTitles.get(i+1).mListPosition )
				return position - (i+1);
		}
		return position - (lastIdx+1);
	}
	
	//For each 'title' section, record the header title, module mbo id for the row layout.
	public class BookmarkTitle
	{
		public int mListPosition = 0;
		public String mTitle = null;
		public String mSourceListModuleMboId = null;
		
		public BookmarkTitle(final int position, final String title, final String mboId)
		{
			mListPosition = position;
			mTitle = title;
			mSourceListModuleMboId = mboId;
		}
	}
}
