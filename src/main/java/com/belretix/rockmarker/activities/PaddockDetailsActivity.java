/*
 * Shows one paddock's details: a map of its marks, the total and to-do counts, and buttons to
 * mark, navigate or delete. The activity acts as a passive view. onCreate reads the paddock id
 * from the launching intent, loads the Paddock and hands it to the injected presenter, and taps
 * and menu choices are forwarded to presenter methods. The presenter calls back through the
 * PaddockDetailsView methods to set the title, stats, button state and empty overlay, to open
 * other activities, or to close this one. The view is attached to the presenter in onResume and
 * detached in onPause, and the map manager is created asynchronously once the map is ready.
 */
package com.belretix.rockmarker.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.SupportMapFragment;
import com.belretix.rockmarker.MarkedMapManager;
import com.belretix.rockmarker.R;
import com.belretix.rockmarker.RockMarkerApplication;
import com.belretix.rockmarker.database.Paddock;
import com.belretix.rockmarker.presenters.PaddockDetailsPresenter;
import com.belretix.rockmarker.views.PaddockDetailsView;

import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;

public class PaddockDetailsActivity extends BaseActivity implements PaddockDetailsView {
    /**
     * Intent extra key used here to receive the paddock id, and reused to pass an id on to
     * NavigateActivity and MarkActivity.
     */
    public static final String PADDOCK_ID_MESSAGE = "com.belretix.rockmarker.PADDOCK_ID";

    /**
     * Stays null until the map fragment's async callback runs, which is why onResume checks for
     * null before using it.
     */
    private MarkedMapManager mapManager;

    @Inject PaddockDetailsPresenter presenter;
    @BindView(R.id.txt_total) TextView txtTotal;
    @BindView(R.id.txt_todo) TextView txtTodo;
    @BindView(R.id.btn_navigate) FloatingActionButton btnNav;
    @BindView(R.id.view_no_mark_overlay) View frmOverlay;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before any use of presenter. ButterKnife.bind then fills the four
        // @BindView fields by looking up ids in this activity's window, so the layout must already
        // be set by this point.
        RockMarkerApplication.getApplicationComponent(this).inject(this);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra yields -1, so an activity started without an id closes itself at once;
        // an id of 7, for example, goes on to load paddock 7.
        Long paddockId = getIntent().getLongExtra(PADDOCK_ID_MESSAGE, -1);

        if (paddockId < 0) {
            finish();
        } else {
            Paddock paddock = Paddock.getPaddock(paddockId);

            SupportMapFragment frag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The manager is stored only when the map is ready, which may be after the first
            // onResume has already run.
            frag.getMapAsync((map) -> mapManager = new MarkedMapManager(this, map, paddock, true, false));

            // The paddock is given to the presenter here, before onResume attaches the view.
            presenter.setPaddock(paddock);
        }
    }

    @Override protected int getLayoutResource() {
        return R.layout.activity_paddock_details;
    }

    @Override public void onPause() {
        super.onPause();

        // Pairs with setView(this) in onResume, so the presenter holds no reference to the
        // activity while it is paused.
        presenter.setView(null);
    }

    @Override public void onResume() {
        super.onResume();

        presenter.setView(this);

        // A screen-view hit is sent on every resume, so coming back from Mark or Navigate counts
        // as another view.
        analyticsTracker.setScreenName("Paddock Details Activity");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (mapManager != null) {
            mapManager.onResume();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_paddock_details, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // Only the delete item is handled here; any other item, such as the up arrow enabled in
        // onCreate, falls through to the superclass.
        if (item.getItemId() == R.id.action_delete) {
            presenter.onClick_Delete();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * These tap handlers only forward to the presenter, and their View argument is ignored.
     */
    @SuppressWarnings("UnusedParameters")
    public void btnMark_tap(View view) {
        presenter.onClick_Mark();
    }

    @SuppressWarnings("UnusedParameters")
    public void btnNavigate_tap(View view) {
        presenter.onClick_Navigate();
    }

    @Override public void showNavigateActivity(String id) {
        Intent intent = new Intent(this, NavigateActivity.class);
        // The id is passed on as a String under the same key this activity reads its own id from.
        intent.putExtra(PADDOCK_ID_MESSAGE, id);
        startActivity(intent);
    }

    @Override public void showMarkActivity(String id) {
        Intent intent = new Intent(this, MarkActivity.class);
        intent.putExtra(PADDOCK_ID_MESSAGE, id);
        startActivity(intent);
    }

    @Override public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override public void setStats(long total, long todo) {
        // Locale.ENGLISH keeps ASCII digits whatever the device locale, so 42 always shows as
        // "42".
        txtTotal.setText(String.format(Locale.ENGLISH, "%d", total));
        txtTodo.setText(String.format(Locale.ENGLISH, "%d", todo));
    }

    @Override public void setNavigationEnabled(boolean enabled) {
        btnNav.setEnabled(enabled);

        // setEnabled alone does not change the button's tint, so the colour is swapped as well to
        // make a disabled button look greyed out.
        int colorRes = enabled ? R.color.accent : R.color.disabled;
        btnNav.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, colorRes)));
    }

    @Override public void setEmptyViewVisible(boolean visible) {
        // GONE takes the overlay out of the layout entirely, rather than just hiding it.
        frmOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override public void dismiss() {
        finish();
    }

    @Override public Observable<Boolean> confirmDelete() {
        // The dialog is built and shown when the Observable is subscribed. Each button emits one
        // Boolean and then completes: true for Delete, false for Cancel.
        return Observable.create((subscriber) -> new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Are you sure? (This can't be undone)")
                .setIcon(R.drawable.ic_delete_black_24dp)
                .setPositiveButton("Delete", (dialog, which) -> {
                    dialog.dismiss();
                    subscriber.onNext(true);
                    subscriber.onCompleted();

                    // The analytics event is sent only on a confirmed delete, after the subscriber
                    // has already been completed.
                    analyticsTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Details")
                            .setAction("DeletePaddock")
                            .build());
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                })
                .show());
    }
}
