package com.belretix.rockmarker.database;

import android.util.Log;

import com.belretix.rockmarker.BuildConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseParser {
    /**
     * Serialises every paddock, each with its marks, as {"v": DATABASE_VERSION, "paddocks":
     * [...]}, the shape loadFromString reads back.
     */
    public static String databaseToString() {
        JSONObject baseObj = new JSONObject();

        Integer version = BuildConfig.DATABASE_VERSION;
        try {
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

    /**
     * Replaces the whole database with the data in inStr. Throws DataImportException on malformed
     * JSON or a version mismatch.
     */
    public static void loadFromString(String inStr) throws DataImportException {

        Log.d("RockMarker", "Loading from string: " + inStr);

        Integer currentVersion = BuildConfig.DATABASE_VERSION;

        JSONObject baseObj;
        try {
            baseObj = new JSONObject(inStr);
            // Input with no "v" skips the version check. A "v" that differs from DATABASE_VERSION
            // is rejected before anything is deleted.
            if (baseObj.has("v")) {
                int version = baseObj.getInt("v");
                if (version != currentVersion) {
                    throw new DataImportException("Invalid Version");
                }
            }
        } catch (JSONException e) {
            throw new DataImportException("Invalid Data: " + e.getLocalizedMessage());
        }

        //clear current database
        Mark.deleteAll(Mark.class);
        Paddock.deleteAll(Paddock.class);

        // Each paddock saves itself and then its marks as it is parsed.
        try {
            JSONArray paddocks = baseObj.getJSONArray("paddocks");

            for (int i = 0; i < paddocks.length(); i++) {
                JSONObject p = paddocks.getJSONObject(i);
                Paddock.fromJSONObject(p);
            }
        } catch (JSONException e1) {
            throw new DataImportException("Invalid Data: " + e1.getLocalizedMessage());
        }
    }

    public static class DataImportException extends Exception {
        public DataImportException(String description) {
            super(description);
        }
    }
}
