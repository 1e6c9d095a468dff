// Stand-in for Google Play services' SupportMapFragment (a renderer that is not here): an empty view
// holding one stand-in GoogleMap, handed to getMapAsync callbacks on the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The callback gets the map on a later turn of the main thread; once laid out the map reports its first camera. */
    public void getMapAsync(OnMapReadyCallback callback) {
        mainThread.post(() -> {
            callback.onMapReady(map);
            mainThread.post(map::cameraChanged);
        });
    }
}
