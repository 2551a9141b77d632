// Stand-in for Google Maps (Play services), which no reachable registry serves; no map is rendered.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera change: a new target (null keeps it) and a new zoom (NaN keeps it). */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
