/*
 * Lists every paddock with its counts of incomplete rocks and weeds, and serves as the
 * PaddockListView that the injected presenter works through. onCreate injects the presenter,
 * builds the row adapter, registers itself with setView, then passes a VIEW intent's data URI to
 * onIntentActionView. onResume asks the presenter to refresh and records a screen view. The
 * presenter fills the screen through setPaddocks and setEmptyViewVisible. For an import it calls
 * requestFilePermission, confirmFileImport and importDataFromUri, and the first two return
 * Observables to it.
 */
package com.belretix.rockmarker.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.belretix.rockmarker.DataExporter;
import com.belretix.rockmarker.R;
import com.belretix.rockmarker.RockMarkerApplication;
import com.belretix.rockmarker.database.DatabaseParser;
import com.belretix.rockmarker.database.Paddock;
import com.belretix.rockmarker.presenters.PaddockListPresenter;
import com.belretix.rockmarker.views.PaddockListView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;

/**
 * The paddock list. Also takes a .rockmarker file opened with the app and imports it.
 */
public class MainActivity extends BaseActivity implements PaddockListView {

    /**
     * Filled by the injection call in onCreate and null until then, so that call must stay ahead
     * of every use below.
     */
    @Inject PaddockListPresenter presenter;

    private ArrayAdapter<Paddock> adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RockMarkerApplication.getApplicationComponent(this).inject(this);

        // Each row shows the paddock's name over its rocks and weeds still to do.
        adapter = new ArrayAdapter<Paddock>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            // super.getView inflates or reuses the two-line row and writes the item's toString
            // into text1, so both texts are overwritten here. A paddock with two undone rocks and
            // one undone weed reads "Rocks: 2  Weeds: 1", with digits fixed by the English locale.
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Paddock paddock = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(paddock.name);
                ((TextView) row.findViewById(android.R.id.text2)).setText(String.format(Locale.ENGLISH,
                        "Rocks: %d  Weeds: %d", paddock.getNumberIncompleteRocks(), paddock.getNumberIncompleteWeeds()));
                return row;
            }
        };
        ListView list = (ListView) findViewById(R.id.list_paddocks);
        list.setAdapter(adapter);
        // Opens details by the paddock's database id, not by the row position.
        list.setOnItemClickListener((parent, view, position, id) -> showPaddockDetails(adapter.getItem(position).getId()));

        // Registered before the intent check, so the presenter already has this view when an
        // import starts.
        presenter.setView(this);

        Intent intent = getIntent();
        // A plain launch has no VIEW action and skips import; a VIEW intent without data is
        // ignored as well.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            presenter.onIntentActionView(intent.getData().toString());
        }
    }

    @Override protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override protected void onResume() {
        super.onResume();

        // Refreshes on every return, so paddocks added or deleted on other screens appear without
        // restarting this one.
        presenter.onResume();

        analyticsTracker.setScreenName("Main Activity");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            startActivity(new Intent(this, NewPaddockActivity.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.action_share) {
            presenter.onClick_Share();
        } else if (id == R.id.action_legal) {
            presenter.onClick_Legal();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override public void setPaddocks(List<Paddock> paddocks) {
        // Replaces all rows at once; the empty view is switched separately through
        // setEmptyViewVisible.
        adapter.clear();
        adapter.addAll(paddocks);
    }

    @Override public void showShare() {
        DataExporter.export_database(this);
    }

    @Override public void setEmptyViewVisible(Boolean visible) {
        // Unboxes visible, so a null argument throws NullPointerException.
        findViewById(R.id.txt_empty).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override public void showPaddockDetails(Long id) {
        Intent intent = new Intent(this, PaddockDetailsActivity.class);
        intent.putExtra(PaddockDetailsActivity.PADDOCK_ID_MESSAGE, id);
        startActivity(intent);
    }

    /**
     * Replaces the database with the file's data and shows it. A file that can't be read or
     * imported is reported to the user and the data stays as it was.
     */
    @Override public boolean importDataFromUri(String path) {
        // The try block closes the stream on every path, and the whole file is buffered in memory
        // in 4096-byte chunks.
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(path))) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
            // blocks rather than returning 0.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                text.write(buffer, 0, n);
            }
            // Decoding only after all bytes are collected keeps a UTF-8 character that is split
            // across two chunks intact.
            DatabaseParser.loadFromString(text.toString("UTF-8"));
        } catch (IOException | DatabaseParser.DataImportException e) {
            // Both read errors and parser rejections end up here, and the exception's message
            // becomes the dialog text.
            new AlertDialog.Builder(this)
                    .setTitle("Import failed")
                    .setMessage(e.getLocalizedMessage())
                    .setPositiveButton("OK", null)
                    .show();
            return false;
        }
        // Reloads the list through the presenter, so the imported paddocks replace the ones shown.
        presenter.onResume();
        return true;
    }

    /**
     * The dialog is built and shown when something subscribes, so each subscription shows its own
     * dialog. Dismissing it without a button emits nothing and never completes.
     */
    @Override public Observable<Boolean> confirmFileImport() {
        // Import emits true and Cancel emits false, each followed by completion.
        return Observable.create((subscriber) -> new AlertDialog.Builder(this)
                .setTitle("Import")
                .setMessage("Replace all paddocks and marks with the file's?")
                .setPositiveButton("Import", (dialog, which) -> {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                })
                .show());
    }

    @Override public Observable<Boolean> requestFilePermission() {
        // Emits whether READ_EXTERNAL_STORAGE is granted, asking the user when it is not yet held.
        return new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override public void showLegal() {
        new AlertDialog.Builder(this)
                .setTitle("Legal")
                .setMessage(R.string.legal_notice)
                .setPositiveButton("OK", null)
                .show();
    }
}
