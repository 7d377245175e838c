/*
 * Reads every physician from a search data source on a background thread and hands the list back
 * as the loader result. The list order is whatever getAllPhysicians returns.
 */
package com.tallatra.ucla.search.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.ucla.search.database.BaseDataSource;
import com.tallatra.ucla.search.database.SearchDataSource;
import com.tallatra.ucla.search.model.Physician;

import java.util.List;

public class PhysicianDatabaseLoader extends AsyncTaskLoader<Object> {
    protected SearchDataSource mSearchDataSource;

    public PhysicianDatabaseLoader(Context context, BaseDataSource dataSource) {
        super(context);

        // A data source of another type leaves the field null, and loadInBackground then returns
        // null instead of an empty list.
        if (dataSource instanceof SearchDataSource)
            mSearchDataSource = (SearchDataSource) dataSource;
    }

    @Override
    public List<Physician> loadInBackground() {
        if (DebugLog.isInDebugMode()) DebugLog.v("+++", "loadInBackground()");
        List<Physician> docsSortedByName = null;
        if (mSearchDataSource != null) {
            docsSortedByName = mSearchDataSource.getAllPhysicians();
        }
        if (DebugLog.isInDebugMode()) DebugLog.v("---", docsSortedByName);
        return docsSortedByName;
    }
}
