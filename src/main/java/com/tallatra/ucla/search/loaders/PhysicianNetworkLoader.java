/*
 * Downloads physician JSON through the cached JSON loader base and stores each array element as a
 * Physician row in a search data source, rather than returning the physicians. The result is a
 * LoaderResults that carries the row count, or the non-array response as its error. An optional
 * location is set only by the five-argument constructor, and it is passed to each Physician so it
 * can work out its distance.
 */
package com.tallatra.ucla.search.loaders;

import android.content.Context;
import android.location.Location;

import com.tallatra.library.loaders.CachedJSONLoader;
import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.ucla.search.database.BaseDataSource;
import com.tallatra.ucla.search.database.SearchDataSource;
import com.tallatra.ucla.search.model.Physician;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhysicianNetworkLoader extends CachedJSONLoader {
    private LoaderResults mResults;
    /**
     * Stays null unless the location constructor is used; each Physician then keeps its default
     * distance.
     */
    private Location mLocation;
    protected SearchDataSource mSearchDataSource;

    public PhysicianNetworkLoader(Context context, String url, BaseDataSource dataSource) {
        super(context, url);
        mResults = new LoaderResults();
        if (dataSource instanceof SearchDataSource)
            mSearchDataSource = (SearchDataSource) dataSource;
    }

    public PhysicianNetworkLoader(Context context, String url, String parameters, BaseDataSource dataSource) {
        super(context, url, parameters);
        mResults = new LoaderResults();
        if (dataSource instanceof SearchDataSource)
            mSearchDataSource = (SearchDataSource) dataSource;
    }

    public PhysicianNetworkLoader(Context context, String url, String parameters, Location location, BaseDataSource dataSource) {
        super(context, url, parameters);
        mResults = new LoaderResults();
        mLocation = location;
        if (dataSource instanceof SearchDataSource)
            mSearchDataSource = (SearchDataSource) dataSource;
    }

    @Override
    public Object loadInBackground() {
        if (DebugLog.isInDebugMode()) DebugLog.v("+++", "loadInBackground()");
        Object obj = super.loadInBackground();
        DebugLog.d(obj);
        // Replaced per load, so a result handed out earlier is not altered by a later one.
        mResults = new LoaderResults();
        if (obj instanceof JSONArray) {
            mResults.records = loadDatabaseFromJson((JSONArray) obj, mLocation);
        }
        else {
            mResults.error = obj;
        }
        if (DebugLog.isInDebugMode()) DebugLog.v("---", mResults);
        return mResults;
    }

    /**
     * Returns the array length, not the number of rows added: with 5 elements of which one throws,
     * 4 physicians are added and 5 is returned. It returns 0 when there is no SearchDataSource,
     * without reading the array.
     */
    protected int loadDatabaseFromJson(JSONArray json, Location location) {
        if (DebugLog.isInDebugMode()) DebugLog.v("+++", "loadDatabaseFromJson()", json, location);
        int rows = 0;
        if (json != null && mSearchDataSource != null) {
            if (json != null) {
                rows = json.length();
                for (int i = 0; i < rows; i++) {
                    try {
                        JSONObject jsonObject = json.getJSONObject(i);
                        Physician physician = new Physician(jsonObject, location);
                        mSearchDataSource.addPhysician(physician);
                    }
                    catch (Exception e) {
                        DebugLog.ex(e);
                    }
                }
            }
        }
        if (DebugLog.isInDebugMode()) DebugLog.v("---", rows);
        return rows;
    }
}
