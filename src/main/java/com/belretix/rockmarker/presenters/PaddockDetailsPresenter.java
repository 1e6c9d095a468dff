/*
 * Fills a paddock details view with the paddock's title and mark counts, and turns its buttons
 * into navigation or a confirmed delete. Binding happens only once both the view and the paddock
 * are set, whichever setter is called first.
 */
package com.belretix.rockmarker.presenters;

import com.belretix.rockmarker.database.Paddock;
import com.belretix.rockmarker.views.PaddockDetailsView;

import javax.inject.Inject;

public class PaddockDetailsPresenter implements Presenter<PaddockDetailsView> {
    private Paddock paddock;
    private PaddockDetailsView view;

    @Inject
    public PaddockDetailsPresenter() {}

    @Override
    public void setView(PaddockDetailsView view) {
        this.view = view;
        bindToPaddock();
    }

    public void setPaddock(Paddock paddock) {
        this.paddock = paddock;
        bindToPaddock();
    }

    private void bindToPaddock() {
        if (view == null || paddock == null) { return; }

        view.setTitle(paddock.name);

        view.setStats(paddock.getNumberMarks(), paddock.getNumberIncompleteMarks());

        // With no incomplete marks, e.g. 5 marks all done, the empty view shows and navigation is
        // disabled.
        if (paddock.getNumberIncompleteMarks() == 0) {
            view.setEmptyViewVisible(true);
            view.setNavigationEnabled(false);
        } else {
            view.setEmptyViewVisible(false);
            view.setNavigationEnabled(true);
        }
    }

    public void onClick_Mark() {
        // Assumes setView and setPaddock have both run. The paddock id is passed to the view as a
        // string.
        view.showMarkActivity(paddock.getId().toString());
    }

    public void onClick_Navigate() {
        view.showNavigateActivity(paddock.getId().toString());
    }

    public void onClick_Delete() {
        view.confirmDelete()
            .subscribe(delete -> {
                if (delete) {
                    paddock.delete();
                    view.dismiss();
                }
            });
    }
}
