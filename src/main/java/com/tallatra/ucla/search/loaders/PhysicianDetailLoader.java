/*
 * Fetches physician detail JSON through the cached JSON loader base and wraps the outcome in a
 * LoaderResults. A JSON array response is parsed into PhysicianDetail objects, and only the first
 * one becomes the result data. The static parser can also be used on its own to turn an array into
 * a list of details.
 */
package com.tallatra.ucla.search.loaders;

import android.content.Context;
import android.location.Location;

import com.tallatra.library.loaders.CachedJSONLoader;
import com.tallatra.library.utilities.debug.DebugLog;
import com.tallatra.ucla.search.model.PhysicianDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhysicianDetailLoader extends CachedJSONLoader {
    private LoaderResults mResults;

    public PhysicianDetailLoader(Context context, String url) {
        super(context, url);
        mResults = new LoaderResults();
    }

    public PhysicianDetailLoader(Context context, String url, String parameters) {
        super(context, url, parameters);

        mResults = new LoaderResults();
    }

    /**
     * Returns a new LoaderResults for each load, never null. A non-array response goes into error
     * unchanged.
     */
    @Override
    public Object loadInBackground() {
        if (DebugLog.isInDebugMode()) DebugLog.v("+++", "loadInBackground()");

        Object obj = super.loadInBackground();
        // A fresh object per load keeps a result already handed out from being changed by the next
        // load.
        mResults = new LoaderResults();
        PhysicianDetail physician = null;
        if (obj instanceof JSONArray) {
            List<PhysicianDetail> listPhys = getPhysicianDetailListFromJson((JSONArray) obj, null);
            // An empty array, or one whose elements all fail to parse, leaves data null while
            // error also stays null.
            if (listPhys != null && listPhys.size() > 0)
                physician = listPhys.get(0);
            mResults.data = physician;
        }
        else {
            mResults.error = obj;
        }
        if (DebugLog.isInDebugMode()) DebugLog.v("---", mResults);
        return mResults;
    }

    /**
     * Builds one PhysicianDetail per array element. An element that throws is logged and skipped,
     * so a 3-element array with one bad entry yields 2 items. Null input gives an empty list,
     * never null.
     */
    public static List<PhysicianDetail> getPhysicianDetailListFromJson(JSONArray json, Location location) {
        List<PhysicianDetail> retArray = new ArrayList<PhysicianDetail>();

        if (json != null) {
            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    try {
                        JSONObject jsonObject = json.getJSONObject(i);
                        PhysicianDetail physician = new PhysicianDetail(jsonObject, location);
                        retArray.add(physician);
                    }
                    catch (Exception e) {
                        DebugLog.ex(e);
                    }
                }
            }
        }
        return retArray;
    }
}
