/*
 * Operations a paddock details screen exposes: display setters, a delete confirmation delivered as
 * an Observable, and opening other screens by string id.
 */
package com.belretix.rockmarker.views;

import rx.Observable;

public interface PaddockDetailsView {
    void setEmptyViewVisible(boolean visible);
    void setStats(long total, long todo);
    void setNavigationEnabled(boolean enabled);
    Observable<Boolean> confirmDelete();
    void showNavigateActivity(String id);
    void showMarkActivity(String id);
    void dismiss();
    void setTitle(String name);
}
