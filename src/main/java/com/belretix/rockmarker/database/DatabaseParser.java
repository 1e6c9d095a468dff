/*
 * Serializes every paddock with its marks into a JSON string tagged with the database version, and
 * replaces the whole database from such a string. Export walks Paddock.toJSONObject, which calls
 * Mark.toJSONObject for each mark. Import checks the version first. It then deletes all marks and
 * paddocks and rebuilds them through Paddock.fromJSONObject and Mark.fromJSONObject inside one
 * transaction. Version and parse problems reach the caller as DataImportException.
 */
package com.belretix.rockmarker.database;

import android.util.Log;

import com.belretix.rockmarker.BuildConfig;
import com.orm.SugarTransactionHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseParser {
    public static String databaseToString() {
        JSONObject baseObj = new JSONObject();

        Integer version = BuildConfig.DATABASE_VERSION;
        try {
            // The version stored here is what lets loadFromString refuse data written for a
            // different schema.
            baseObj.put("v", version);
            JSONArray paddocksArray = new JSONArray();
            List<Paddock> paddocks = Paddock.listAll(Paddock.class);
            for (Paddock p : paddocks) {
                paddocksArray.put(p.toJSONObject());
            }
            baseObj.put("paddocks", paddocksArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return baseObj.toString();
    }

    public static void loadFromString(String inStr) throws DataImportException {

        Log.d("RockMarker", "Loading from string: " + inStr);

        Integer currentVersion = BuildConfig.DATABASE_VERSION;

        JSONObject baseObj;
        try {
            baseObj = new JSONObject(inStr);
            // A missing v key skips the check, so unversioned data is accepted. A v that differs,
            // e.g. 3 against a current 4, is rejected before anything is deleted.
            if (baseObj.has("v")) {
                int version = baseObj.getInt("v");
                if (version != currentVersion) {
                    throw new DataImportException("Invalid Version");
                }
            }
        } catch (JSONException e) {
            throw new DataImportException("Invalid Data: " + e.getLocalizedMessage());
        }

        // Clearing and parsing share one transaction. The helper rolls it back when the callback
        // throws, so data that fails part way leaves the database as it was.
        final JSONException[] failure = new JSONException[1];
        // The one-element array carries the JSONException out of the lambda, so it can be rethrown
        // as a checked DataImportException once the transaction has ended.
        SugarTransactionHelper.doInTransaction(() -> {
            //clear current database
            Mark.deleteAll(Mark.class);
            Paddock.deleteAll(Paddock.class);

            try {
                // A missing paddocks key throws here, after the deletions above, so those
                // deletions are undone along with everything else.
                JSONArray paddocks = baseObj.getJSONArray("paddocks");

                for (int i = 0; i < paddocks.length(); i++) {
                    JSONObject p = paddocks.getJSONObject(i);
                    Paddock.fromJSONObject(p);
                }
            } catch (JSONException e1) {
                failure[0] = e1;
                // Wrapping in an unchecked exception is what ends the callback and triggers the
                // rollback; the recorded failure is what the caller finally sees.
                throw new IllegalStateException(e1);
            }
        });
        if (failure[0] != null) {
            throw new DataImportException("Invalid Data: " + failure[0].getLocalizedMessage());
        }
    }

    public static class DataImportException extends Exception {
        public DataImportException(String description) {
            super(description);
        }
    }
}
