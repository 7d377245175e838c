/*
 * Shows a module's list content as a list fragment and sends row taps to the module that encloses
 * it. The factory puts the object id, content URL and classification id into the fragment's
 * arguments. On attach, the fragment uses whatever fragment occupies R.id.module_layout as its
 * click listener. Each tap reads the row's item guid from the row view's Bundle tag and hands it
 * to that listener.
 */
package com.lormeno.mobileapp.modules.lists.listcontent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lormeno.mobileapp.fragments.SmartArrayListFragment;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/*
    Used to display list content, when list view is only being displayed.
*/

public class ListContentFragment extends SmartArrayListFragment
{
    public interface OnListContentClickListener
	{
		public void onListContentItemClick(int position, String mboId, String dataTableGuid);
    }

	private OnListContentClickListener mListClickListener;

	
	public ListContentFragment()
	{
	}

	/**
	 * Callers should use this factory rather than the empty constructor, because Android keeps a
	 * fragment's arguments Bundle when it re-creates the fragment.
	 */
	public static ListContentFragment newInstance(String mboId, String url, String classificationId)
	{
		ListContentFragment fragment = new ListContentFragment();
		
		DebugLog.d("newInstance: mboId=" + mboId + ", url=" + url + ", classificationId=" + classificationId);
		
		Bundle args = new Bundle();
		args.putString("key_mboId", mboId);
		args.putString("key_contentUrl", url);
		args.putString("key_classificationId", classificationId);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// force creation of options menu
		mSmartActivity.supportInvalidateOptionsMenu();
		try
		{
			// Any failure here, such as the fragment in R.id.module_layout not being a
			// ListContentModule, is caught and leaves the listener null, so later taps are
			// ignored.
			mListClickListener = (ListContentModule)mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
		}
		catch(Exception e)
		{
			DebugLog.d("Exception: " + e);
		}
		DebugLog.d("onAttach: mClickListener=" + mListClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		mHeaderFooter.set("listView", null);
	}
	
	@Override
	public void onListItemClick(ListView listView, View v, int position, long id)
	{
		DebugLog.d("onListItemClick: position=" + position + ", mClickListener=" + mListClickListener);
		if (mListClickListener != null)
		{
			// Each row view carries a Bundle as its tag; rows whose Bundle has no item guid never
			// reach the listener.
			String clickedItemGuid = ((Bundle)v.getTag()).getString("key_item_guid");
			DebugLog.d("onListItemClick: clickedItemGuid=" + clickedItemGuid);
			if (clickedItemGuid != null)
			{
				mListClickListener.onListContentItemClick(position, mMboId, clickedItemGuid);
			}
		}
	}
}
