/*
 * Guides the user to the nearest mark of one paddock and lets them mark it done. onCreate loads
 * the paddock from the intent and asks for fine location permission; if it is granted the map is
 * fetched and setupMap builds a TargetedMarkedMapManager, whose closest-mark, distance and heading
 * subjects drive the distance text and the heading icon. If it is denied, a dialog closes the
 * screen. The done button marks the current target done, asking first when it is more than 40
 * metres away, and the filter dialog passes the ticked mark types to the manager. Lifecycle calls
 * reach the manager only once it exists.
 */
package com.belretix.rockmarker.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.belretix.rockmarker.R;
import com.belretix.rockmarker.TargetedMarkedMapManager;
import com.belretix.rockmarker.database.Mark;
import com.belretix.rockmarker.database.Paddock;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NavigateActivity extends BaseActivity {

    /**
     * Intent extra key; the paddock id is a string parsed with Long.parseLong, so a missing or
     * non-numeric value throws in onCreate.
     */
    public final static String PADDOCK_ID_MESSAGE = "com.belretix.rockmarker.PADDOCK_ID";

    private Paddock mPaddock;

    private TargetedMarkedMapManager mapManager;
    private GoogleMap mMap;

    /**
     * Parallel arrays: the dialog shows markTypes and writes each tick into selectedMarkTypes, so
     * ticks persist between openings. Both types start ticked.
     */
    private final String[] markTypes = new String[]{"Rock", "Weed"};
    private final boolean[] selectedMarkTypes = new boolean[]{true, true};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String paddockId = getIntent().getStringExtra(PADDOCK_ID_MESSAGE);
        mPaddock = Paddock.getPaddock(Long.parseLong(paddockId));
        setTitle(mPaddock.name);

        RxPermissions rxPermissions = new RxPermissions(this);
        // Emits whether fine location was granted; only a grant leads on to the map and the
        // manager.
        Observable<Boolean> permission = rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION);
        permission.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    SupportMapFragment frag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                    frag.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            mMap = googleMap;
                            // Permission is checked again here because setMyLocationEnabled needs
                            // it.
                            if (checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            {
                                mMap.setMyLocationEnabled(true);
                            }
                            // setupMap needs mMap, so it runs only once the map is ready; until
                            // then mapManager is null.
                            setupMap();
                        }
                    });
                } else {
                    // Oups permission denied
                    new AlertDialog.Builder(NavigateActivity.this)
                            .setMessage("Location permission is required to create marks")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });
    }

    private void setupMap() {
        mapManager = new TargetedMarkedMapManager(this, mMap, mPaddock);
        // Distance starts at -1 (no target). Updates come from location callbacks, so they are
        // moved to the main thread before touching views.
        mapManager.getDistToNearestMarkSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Float>() {
            @Override
            public void call(Float distToNearestMark) {

                String dist;
                String distUnits;

                TextView txtDist = (TextView)findViewById(R.id.txt_dist);
                TextView txtDistUnits = (TextView)findViewById(R.id.txt_dist_units);

                // Formatting examples: 523.4 shows "523" metres, 1534 shows "1.5" kilometres, and
                // -1 shows "--" for both. String.format uses the default locale, so the decimal
                // mark can be a comma.
                if (distToNearestMark >= 0 && distToNearestMark < 1000) {
                    dist = String.format("%.0f", distToNearestMark);
                    distUnits = "metres";
                } else if (distToNearestMark >= 1000) {
                    dist = String.format("%.1f", distToNearestMark / 1000);
                    distUnits = "kilometres";
                } else {
                    dist = "--";
                    distUnits = "--";
                }

                txtDist.setText(dist);
                txtDistUnits.setText(distUnits);
            }
        });

        // The heading icon shows the target's kind; it is hidden when there is no target or its
        // image is neither "rock" nor "weed".
        mapManager.getClosestMarkSubject().subscribe(new Action1<Mark>() {
            @Override
            public void call(Mark closestMark) {
                ImageView imgHeading = (ImageView)findViewById(R.id.img_heading);
                if (closestMark == null) {
                    imgHeading.setVisibility(View.INVISIBLE);
                } else {
                    imgHeading.setVisibility(View.VISIBLE);
                    //Set the marker image to the right one depending on the mark type
                    if (closestMark.image.equals("rock")) {
                        imgHeading.setImageResource(R.drawable.rock_icon);
                    } else if (closestMark.image.equals("weed")) {
                        imgHeading.setImageResource(R.drawable.weed_icon);
                    } else {
                        imgHeading.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // The arrow icon turns by the heading to the closest mark.
        mapManager.getHeadingToNearestMarkSubject().observeOn(AndroidSchedulers.mainThread())
                .subscribe(heading -> findViewById(R.id.img_heading).setRotation(heading));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_navigate;
    }

    @Override
    protected void onResume() {
        super.onResume();

        analyticsTracker.setScreenName("Navigate Activity");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (mapManager != null) {
            mapManager.loadMarks();
            // Marks are reloaded first, so changes made elsewhere appear before the manager
            // resumes.
            mapManager.onResume();
        }

        // Also runs before the map exists, since it needs only the paddock.
        updateDoneButtonStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mapManager != null) {
            mapManager.onPause();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_navigate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    public void btnDone_onTap(View view) {
        // Takes the current target at the moment of the tap. With no map or no target the tap does
        // nothing.
        final Mark m = mapManager == null ? null : mapManager.getClosestMarkSubject().getValue();
        if (m != null) {

            // Distance at the moment of the tap. For example 55 metres asks for confirmation,
            // while 12 metres marks the target done at once.
            Float currDistToMark = mapManager.getDistToNearestMarkSubject().getValue();
            if (currDistToMark > 40) {
                AlertDialog dlg = new AlertDialog.Builder(this)
                        .setTitle("Are you sure?")
                        .setMessage("This mark is a long way away. Are you sure it is done?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the mark captured at tap time, even if the closest mark has
                                // changed while the dialog was open.
                                markAsDone(m);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dlg.show();
            } else {
                markAsDone(m);
            }
        }
    }


    public void btnFilter_onTap(View view) {
        // Ticks are stored in selectedMarkTypes as they change; the dialog cannot be cancelled, so
        // OK is the only way out and always applies the current ticks.
        new AlertDialog.Builder(this)
                .setTitle("Filter")
                .setMultiChoiceItems(markTypes, selectedMarkTypes, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Labels are collected in markTypes order, e.g. only Weed ticked gives
                        // ["Weed"].
                        List<String> filter = new ArrayList<>();
                        for (int i = 0; i < markTypes.length; i++) {
                            if (selectedMarkTypes[i]) {
                                filter.add(markTypes[i]);
                            }
                        }
                        // Passes the ticked labels, or an empty list when nothing is ticked. Without
                        // a map there is nothing to filter.
                        if (mapManager != null) {
                            mapManager.setFilter(filter);
                        }
                        // The event is sent even when there is no map to filter.
                        analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Navigate").setAction("Filter").build());
                    }
                })
                .setCancelable(false)
                .show();
    }


    private void markAsDone(Mark m) {
        // The done state is set on the mark before the button state is checked again, so marking
        // the last incomplete mark disables the button.
        m.setDone(true);
        updateDoneButtonStatus();
        analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Navigate").setAction("Done").build());
    }

    private void updateDoneButtonStatus() {
        // This only ever disables the button; nothing in this method enables it again.
        if (mPaddock.getNumberIncompleteMarks() == 0) {
            FloatingActionButton btnDone = (FloatingActionButton)findViewById(R.id.btn_done);
            btnDone.setEnabled(false);
        }
    }
}
