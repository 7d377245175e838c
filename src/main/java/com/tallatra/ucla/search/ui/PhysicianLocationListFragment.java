package com.tallatra.ucla.search.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.ucla.search.R;
import com.tallatra.ucla.search.loaders.PhysicianLocationDatabaseLoader;
import com.tallatra.ucla.search.model.Physician;
import com.tallatra.ucla.search.model.SectionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Use this {@link BaseListFragment} to display the list of {@link Physician}s
 * grouped by their office city.
 */
public class PhysicianLocationListFragment extends PhysicianListFragment {

    /**
     * Static cache shared by all instances. It is cleared in newInstance and onDestroy, so only a
     * live fragment reuses it.
     */
    private static List<Physician> sPhysicians;
    
    /**
     * Create a new instance of {@link PhysicianLocationListFragment}.
     * @return A new instance of PhysicianLocationListFragment.
     */
    public static PhysicianLocationListFragment newInstance() {
        PhysicianLocationListFragment fragment = new PhysicianLocationListFragment();
        Bundle args = BaseFragment.getBaseBundle();
        if (args != null) {
            fragment.setArguments(args);
        }
        // A new fragment always loads again from the database.
        sPhysicians = null;
        return fragment;
    }
    
    @Override
    protected BaseAdapter getAdapter() {
        SectionAdapter adapter = new SectionAdapter();
        adapter.setLocationList(true);
        return adapter;
    }
    
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onCreateLoader(" + id + ", " + args + ")", "---");
        }
        return new PhysicianLocationDatabaseLoader(getActivity(), mDataSource);
    }
    
    @Override
    protected void loadData() {
        //The list is kept statically, so bind the stored
        //list again instead of reloading it.
        if (sPhysicians != null) {
            // Rebinds the cached list so the list does not load again.
            bindData(sPhysicians);
        }
    }
    
    @Override
    protected void loadDatabase() {
        // Queries the database only when nothing is cached yet.
        if (sPhysicians == null) {
            startLoading();
            Loader<Object> loader = getLoaderManager().initLoader(0, null, this);
            loader.forceLoad();
        }
    }
    
    @Override
    public void onDestroy() {
        sPhysicians = null;
        super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        // Cities have no letter index, so the side index is emptied and hidden.
        mSideIndexLayout.removeAllViews();
        mSideIndexLayout.setVisibility(View.GONE);
        
        return mView;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void bindData(Object data) {
        //Clear out the loader.  It is no longer needed.
        getLoaderManager().destroyLoader(0);
        
        if (data instanceof List<?>) {
            // Assumes an ArrayList of Physician; any other list type fails this cast.
            sPhysicians = (ArrayList<Physician>)data;
            DebugLog.d("List Size = " + sPhysicians.size());
            if (sPhysicians.size() <= 0) {
                showError(getString(R.string.error_msg_loading_physician_list));
            } else {
                mRows = new ArrayList<SectionAdapter.Row>();
                int start = 0;
                String previousCity = null;
                for (Physician physician : sPhysicians) {
                    String officeCity = physician.getOfficeCity();
                    
                    //If the sections are different, add the section header and move the start position
                    if (previousCity != null && !officeCity.equals(previousCity)) {
                        // Equal to mRows.size(), the row the new city header takes. After [Irvine,
                        // p1, p2] it is 3.
                        start = mRows.size()-1;
                        start++;
                    }
                    
                    if (!officeCity.equals(previousCity)) {
                        mRows.add(new SectionAdapter.Section(officeCity));
                        // Keyed by the city name. The inherited map is never cleared, so entries
                        // from earlier loads stay.
                        mSections.put(officeCity, start);
                    }
                    
                    //This adds the physician to the new row
                    mRows.add(new SectionAdapter.Item(physician));
                    previousCity = officeCity;
                }
                
                if (mAdapter instanceof SectionAdapter) {
                    ((SectionAdapter)mAdapter).setRows(mRows);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            showError(getString(R.string.error_msg_loading_physician_list));
        }
    }
    
    @Override
    public void updateList() {
        //Do not update the list
    }
    
    @Override
    public void displayListItem() {
        //This side index is not being used for the Physician Locations
    }
    
}
