/*
 * Shows the photo gallery list and hands row taps to the fragment in R.id.module_layout.
 * newInstance stores the ids and the photo column name in the arguments; onCreate reads the photo
 * column back into mPhotoImageUrlCol, and onAttach looks up the click listener. A tap sends the
 * position, mMboId, the row's guid and that photo column to the listener, so the column chosen at
 * creation travels with every click.
 */
package com.lormeno.mobileapp.modules.lists.photogallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lormeno.mobileapp.fragments.SmartArrayListFragment;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

/*
    Photo gallery list: the downloaded content laid out by the "photoGalleryListView" config.
*/

public class PGListFragment extends SmartArrayListFragment
{
	/**
	 * onAttach casts the fragment in R.id.module_layout to this interface to receive row taps.
	 */
	public interface OnPhotoGalleryContentClickListener
	{
		public void onPhotoGalleryItemClick(int position, String mboId, String guid, String columnName);
	}

	/**
	 * Carries the photo column name from newInstance to onCreate through the arguments Bundle.
	 */
	private static final String KEY_PHOTO_COLUMN = "key_photoImageUrlCol";

	/**
	 * Stays null when no fragment is in R.id.module_layout or it does not implement the interface;
	 * taps are then ignored.
	 */
	private OnPhotoGalleryContentClickListener mPhotoClickListener;
	private String mPhotoImageUrlCol;

	public PGListFragment()
	{
	}

	/**
	 * The list reads its config from the module prefs, so configUrl is only logged.
	 */
	public static PGListFragment newInstance(String mboId, String url, String configUrl, String classificationId, String photoImageUrlCol)
	{
		PGListFragment fragment = new PGListFragment();

		DebugLog.d("newInstance: mboId=" + mboId + ", url=" + url + ", configUrl=" + configUrl + ", classificationId=" + classificationId);

		Bundle args = new Bundle();
		args.putString("key_mboId", mboId);
		args.putString("key_contentUrl", url);
		args.putString("key_classificationId", classificationId);
		args.putString(KEY_PHOTO_COLUMN, photoImageUrlCol);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		mSmartActivity.supportInvalidateOptionsMenu();
		try
		{
			// A failed cast is caught and only logged, leaving the listener null instead of
			// failing the attach.
			mPhotoClickListener = (OnPhotoGalleryContentClickListener)mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout);
		}
		catch(Exception e)
		{
			DebugLog.d("Exception: " + e);
		}
		DebugLog.d("onAttach: mPhotoClickListener=" + mPhotoClickListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null)
		{
			mPhotoImageUrlCol = args.getString(KEY_PHOTO_COLUMN);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		if (mHeaderFooter != null)
		{
			// The header and footer use the photo gallery list-view prefix of the config.
			mHeaderFooter.set(DCMHeaderFooter.PG_LIST_VIEW_PREFIX, null);
		}
	}

	@Override
	protected void setSmartArrayAdapter()
	{
		// Each level is checked in turn; without the photo gallery view data no adapter is set,
		// and only the log line records it.
		if (mConfigJsonData != null && mConfigJsonData.views != null && mConfigJsonData.views.mPhotoGalleryViewData != null)
		{
			mArrayAdapter = new SmartArrayAdapter(mSmartActivity, mConfigJsonData.views.mPhotoGalleryViewData);
			setListAdapter(mArrayAdapter);
		}
		else
		{
			DebugLog.d("setSmartArrayAdapter: error: photoGalleryListView config json not found");
		}
	}

	@Override
	public void onListItemClick(ListView listView, View v, int position, long id)
	{
		DebugLog.d("onListItemClick: position=" + position + ", mPhotoClickListener=" + mPhotoClickListener);
		if (mPhotoClickListener != null)
		{
			// Each row view carries a Bundle tag holding its guid; a row without a guid sends no
			// click.
			String clickedItemGuid = ((Bundle)v.getTag()).getString(KEY_LIST_ITEM_BUNDLE_GUID);
			if (clickedItemGuid != null)
			{
				mPhotoClickListener.onPhotoGalleryItemClick(position, mMboId, clickedItemGuid, mPhotoImageUrlCol);
			}
		}
	}
}
