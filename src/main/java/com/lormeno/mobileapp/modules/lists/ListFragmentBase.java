package com.lormeno.mobileapp.modules.lists;

import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Provides a base for list fragments.
 */
public abstract class ListFragmentBase extends ListFragment
{
	
	/**
	 * Makes the list always scroll to its end when content is added.
	 */
	protected void scrollToEnd()
	{
		DebugLog.d("scrollToEnd: ");
		
		ListView listView = this.getListView();
		
		if ( listView != null ) {
			// Transcript mode stays set, so later additions keep scrolling the list to its last
			// row.
			this.getListView().setTranscriptMode( ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL );
		}
	}
	
}
