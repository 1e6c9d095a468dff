/*
 * Loads all paddocks, sorted by name, into the list view when the view is attached and on every
 * resume. It also forwards the legal, share and file-import actions to the view. A file import
 * runs in three steps: permission, then confirmation, then the view's import.
 */
package com.belretix.rockmarker.presenters;

import com.belretix.rockmarker.database.Paddock;
import com.belretix.rockmarker.views.PaddockListView;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class PaddockListPresenter implements Presenter<PaddockListView> {
    private PaddockListView view;

    @Inject
    public PaddockListPresenter() {}

    @Override
    public void setView(PaddockListView view) {
        this.view = view;
        loadData();
    }

    public void onResume() {
        loadData();
    }

    public void onClick_Legal() {
        if (view != null) {
            view.showLegal();
        }
    }

    public void onClick_Share() {
        if (view != null) {
            view.showShare();
        }
    }

    public void onIntentActionView(String url) {
        if (view != null) {
            // A denied permission maps to false, so no confirmation is asked and nothing is
            // imported.
            view.requestFilePermission().flatMap(permissionGranted -> {
                if (permissionGranted) {
                    return view.confirmFileImport();
                } else {
                    return Observable.just(false);
                }
            }).subscribe(doImport -> {
                if (doImport) {
                    view.importDataFromUri(url);
                }
            });
        }
    }

    private void loadData() {
        List<Paddock> paddockList = Paddock.getAllPaddocks();
        // Sorted with Paddock.compareTo, which orders by name.
        Collections.sort(paddockList);

        if (view != null) {
            view.setPaddocks(paddockList);
            // The empty view is decided by a separate count query, not by the size of the list
            // just loaded.
            view.setEmptyViewVisible(Paddock.count() == 0);
        }
    }
}
