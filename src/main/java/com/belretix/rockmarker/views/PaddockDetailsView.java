package com.belretix.rockmarker.views;

import rx.Observable;

public interface PaddockDetailsView {
    void setEmptyViewVisible(boolean visible);
    void setStats(long rocksMarked, long totalRocks);
    void setNavigationEnabled(boolean enabled);
    /**
     * The choice comes back through the returned Observable rather than as a direct return value.
     */
    Observable<Boolean> confirmDelete();
    void showNavigateActivity(String uuid);
    void showMarkActivity(String uuid);
    void dismiss();
    void setTitle(String name);
}
