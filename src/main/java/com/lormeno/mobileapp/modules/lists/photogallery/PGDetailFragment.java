/*
 * Shows a list module's photos in a ViewPager, with an optional footer built from the module
 * config. onCreateView builds the pager, its adapter and the footer. onActivityCreated then calls
 * reloadPGDetailFragment, which queries the list data table, filtered by the classification id,
 * into mPhotos, notifies the adapter and selects the page whose "guid" matches mGuid. Page changes
 * update mGuid and push that row into the footer, so mPhotos, mGuid and the footer stay in step.
 * The adapter reads mPhotos directly, so mPhotos is only replaced together with
 * notifyDataSetChanged.
 */
package com.lormeno.mobileapp.modules.lists.photogallery;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Photo detail: the gallery's photos, in list order, one page each, starting at the tapped one. A
 * swipe goes to the next photo; the footer ("photoGalleryDetailViewFooter") shows the current
 * photo's fields.
 */
public class PGDetailFragment extends FragmentBase
{
	/**
	 * Argument key for the column that holds each photo's image url; the page adapter reads that
	 * column through mPhotoImageUrlCol.
	 */
	private static final String KEY_PHOTO_COLUMN = "key_photoImageUrlCol";

	private SmartActivityBase mSmartActivity;
	private String mMboId;
	/**
	 * Guid of the photo on screen: it starts as the tapped photo and follows each page change, so
	 * a reload returns to the same photo.
	 */
	private String mGuid;
	private String mClassificationId;
	private String mPhotoImageUrlCol;

	/**
	 * Starts empty so the adapter reports zero pages before the first reload; reloads replace it
	 * but never set it to null.
	 */
	private ArrayList<ContentValues> mPhotos = new ArrayList<ContentValues>();
	private ViewPager mPager;
	private PhotoPagerAdapter mAdapter;
	private ViewInterface mFooterLayout;

	/**
	 * The photos come from the list's table, so contentUrl is only logged.
	 */
	public static PGDetailFragment newInstance(String mboId, String contentUrl, String guid, String photoImageUrlCol, String classificationId)
	{
		DebugLog.d("newInstance: mboId=" + mboId + ", contentUrl=" + contentUrl + ", guid=" + guid);

		Bundle args = new Bundle();
		args.putString("key_mboId", mboId);
		args.putString("key_guid", guid);
		args.putString(KEY_PHOTO_COLUMN, photoImageUrlCol);
		args.putString("key_classificationId", classificationId);

		PGDetailFragment frag = new PGDetailFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The hosting activity must be a SmartActivityBase, or this cast throws
		// ClassCastException.
		mSmartActivity = (SmartActivityBase) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments the ids stay null.
		if (args != null)
		{
			mMboId = args.getString("key_mboId");
			mGuid = args.getString("key_guid");
			mPhotoImageUrlCol = args.getString(KEY_PHOTO_COLUMN);
			mClassificationId = args.getString("key_classificationId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.layout_pg_detailview, container, false);
		mPager = (ViewPager) v.findViewById(R.id.pgDetailView_pager);
		mAdapter = new PhotoPagerAdapter();
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Keeps mGuid in step with the page shown, so a later reload lands on this photo.
				mGuid = mPhotos.get(position).getAsString("guid");
				updateFooter(position);
			}
		});

		// Built after the pager is set up; it is null when the module config or its footer entry
		// is missing, and then no footer view is added.
		mFooterLayout = buildFooter();
		if (mFooterLayout != null)
		{
			((RelativeLayout) v.findViewById(R.id.pgDetailView_footer)).addView(mFooterLayout.getView());
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Reload happens here, after onCreateView, because it needs mPager and mAdapter to exist.
		reloadPGDetailFragment();
	}

	/**
	 * Reads the photos again and stays on the photo shown, or the first one if it is gone.
	 */
	public void reloadPGDetailFragment()
	{
		ListDataTable dataTable = new ListDataTable(mSmartActivity, mMboId);
		// Stays null when the table is empty or missing; mPhotos then becomes an empty list and
		// the pager shows no pages.
		ArrayList<ContentValues> photos = null;
		if (!dataTable.isEmptyOrNotExists())
		{
			ClassificationsTable classificationsTable = new ClassificationsTable(mSmartActivity, mMboId);
			photos = dataTable.rawQueryTable(ListDataTable.fullQueryListDataTable(mSmartActivity,
					dataTable.getTableName(), classificationsTable.getTableName(), mClassificationId));
		}
		mPhotos = photos != null ? photos : new ArrayList<ContentValues>();
		// Notified before a page is selected, so the pager already works with the new page count.
		mAdapter.notifyDataSetChanged();

		// Takes the first row whose guid equals mGuid; for example, a match at index 3 of 5 gives
		// position 3, while no match or a null mGuid gives 0. The null check skips rows without a
		// guid.
		int position = 0;
		for (int i = 0; i < mPhotos.size(); i++)
		{
			if (mPhotos.get(i).getAsString("guid") != null && mPhotos.get(i).getAsString("guid").equals(mGuid))
			{
				position = i;
				break;
			}
		}
		DebugLog.d("photos=" + mPhotos.size(), "position=" + position);
		mPager.setCurrentItem(position, false);
		// Called directly because selecting the page that is already shown does not fire
		// onPageSelected.
		updateFooter(position);
	}

	private ViewInterface buildFooter()
	{
		ViewInterface footer = null;
		JSONObject moduleConfigJO = ModuleConfigJsonPrefs.getConfigJsonObject(mSmartActivity, mMboId);
		if (moduleConfigJO != null)
		{
			ConfigJsonDCMData configData = new ConfigJsonDCMData(moduleConfigJO, false);
			ConfigJsonGeneralViewData footerData = configData.views != null ? configData.views.mPhotoGalleryDetailViewFooterConfigData : null;
			if (footerData != null)
			{
				// sized as DCMHeaderFooter sizes the module footers
				int width = (int) (footerData.mTheme.mWidth * (double) AppConstants.USABLE_WIDTH);
				int height = (int) (footerData.mTheme.mHeight * (double) AppConstants.USABLE_HEIGHT);
				footer = ViewFactory.getView(mSmartActivity, mMboId, footerData, width, height,
						new ColorDrawable(ColorUtils.parseMCDColor(footerData.mTheme.mColorBg)), false);
			}
		}
		return footer;
	}

	private void updateFooter(int position)
	{
		// The size check covers an empty list, where position 0 would otherwise throw in get.
		if (mFooterLayout != null && position < mPhotos.size())
		{
			mFooterLayout.setContentValues(mPhotos.get(position), false);
		}
	}

	/**
	 * One page per photo: the picture with a progress spinner until it has loaded.
	 */
	private class PhotoPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return mPhotos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View page = LayoutInflater.from(mSmartActivity).inflate(R.layout.item_pager_image, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			final View loading = page.findViewById(R.id.loading);
			// The spinner is hidden on success and on error alike, so it never stays up once
			// loading has ended.
			ImageManager.loadImage(image, mPhotos.get(position).getAsString(mPhotoImageUrlCol), new ImageManager.ImageLoadListener()
			{
				@Override
				public void onSuccess()
				{
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onError()
				{
					loading.setVisibility(View.GONE);
				}
			});
			// The page view itself is the key object, which isViewFromObject matches by identity.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		/**
		 * Rebuild every page after a reload, since the photos may have moved.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager destroy and re-create every page on
			// notifyDataSetChanged, so no page keeps a stale photo.
			return POSITION_NONE;
		}
	}
}
