/*
 * Background loader that returns the physicians from a search data source as produced by
 * getAllPhysiciansByLocation, the location-ordered counterpart of the all-physicians database
 * loader.
 */
package com.tallatra.ucla.search.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.ucla.search.database.BaseDataSource;
import com.tallatra.ucla.search.database.SearchDataSource;
import com.tallatra.ucla.search.model.Physician;

import java.util.List;

public class PhysicianLocationDatabaseLoader extends AsyncTaskLoader<Object> {
    protected SearchDataSource mSearchDataSource;

    public PhysicianLocationDatabaseLoader(Context context, BaseDataSource dataSource) {
        super(context);

        // Only a SearchDataSource is kept. With any other type, or null, each load returns null.
        if (dataSource instanceof SearchDataSource)
            mSearchDataSource = (SearchDataSource) dataSource;
    }

    @Override
    public List<Physician> loadInBackground() {
        if (DebugLog.isInDebugMode()) DebugLog.v("+++", "loadInBackground()");

        List<Physician> docsSortedByLocation = null;
        if (mSearchDataSource != null) {
            docsSortedByLocation = mSearchDataSource.getAllPhysiciansByLocation();
        }
        if (DebugLog.isInDebugMode()) DebugLog.v("---", docsSortedByLocation);
        return docsSortedByLocation;
    }
}
