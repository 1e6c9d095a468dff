/*
 * Operations a paddock list screen exposes: showing paddocks, opening details by numeric id,
 * importing from a path, and Observable Boolean prompts for import confirmation and file
 * permission.
 */
package com.belretix.rockmarker.views;

import com.belretix.rockmarker.database.Paddock;

import java.util.List;

import rx.Observable;

public interface PaddockListView {
    void setPaddocks(List<Paddock> paddocks);

    void showShare();

    void setEmptyViewVisible(Boolean visible);

    void showPaddockDetails(Long id);

    boolean importDataFromUri(String path);

    Observable<Boolean> confirmFileImport();

    Observable<Boolean> requestFilePermission();

    void showLegal();
}
