/*
 * Loads the favourite physicians from a database data source on a background thread, for use with
 * a support-library loader manager. The data source is given once at construction, and each load
 * only reads it.
 */
package com.tallatra.ucla.search.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.ucla.search.database.BaseDataSource;
import com.tallatra.ucla.search.database.PhysicianDataSource;
import com.tallatra.ucla.search.model.Physician;

import java.util.List;

public class FavoritesDatabaseLoader extends AsyncTaskLoader<Object> {
    protected PhysicianDataSource mPhysicianDataSource;

    public FavoritesDatabaseLoader(Context context, BaseDataSource dataSource) {
        super(context);
        if (DebugLog.isInDebugMode()) DebugLog.v("+++", "FavoritesDatabaseLoader()", context, dataSource);

        // Any other data source type, or null, leaves mPhysicianDataSource null, so every load
        // then returns null rather than a list.
        if (dataSource instanceof PhysicianDataSource)
            mPhysicianDataSource = (PhysicianDataSource) dataSource;
    }

    @Override
    public List<Physician> loadInBackground() {
        if (DebugLog.isInDebugMode()) DebugLog.v("+++", "loadInBackground()", mPhysicianDataSource);
        List<Physician> docsLocations = null;
        if (mPhysicianDataSource != null) {
            docsLocations = mPhysicianDataSource.getFavorites();
        }
        if (DebugLog.isInDebugMode()) DebugLog.v("---", "loadInBackground()", docsLocations);
        return docsLocations;
    }
}
