/*
 * Serializes the database to text, writes it to a fixed file in app-private storage and offers
 * that file to other apps through a share chooser. Each export overwrites the previous file, and
 * the chooser appears only when the write succeeds.
 */
package com.belretix.rockmarker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.belretix.rockmarker.database.DatabaseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DataExporter {

    public static void export_database(Context context) {
        File f = null;
        try {

            f = new File(context.getFilesDir(), "RockMarker-Export.rockmarker");
            try (FileOutputStream fos = new FileOutputStream(f)) {
                // getBytes() with no argument encodes in the platform default charset;
                // try-with-resources closes the stream even when write throws.
                fos.write(DatabaseParser.databaseToString().getBytes());
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A file that failed to write is not offered.
            f = null;
        }
        if (f != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws instead of returning a URI.
            sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.example.rockmarker.files", f));
            sendIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(sendIntent, "Send To"));
        } else {
            Log.e("RockMarker", "Failed to open file");
        }
    }

}
