// Stand-in for Google Maps (Play services), which no reachable registry serves; no map is rendered.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** Works out the visible region with the Web Mercator scale: 256·2^zoom dp for 360 degrees. */
public class Projection {

    private final VisibleRegion region;

    Projection(CameraPosition camera, double widthDp, double heightDp) {
        double scale = 256 * Math.pow(2, camera.zoom) / 360;
        double halfSpan = Math.min(180, widthDp / scale / 2);
        double y = Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(camera.target.latitude) / 2)));
        region = new VisibleRegion(new LatLngBounds(
                new LatLng(latitudeOf(y - heightDp / scale / 2), camera.target.longitude - halfSpan),
                new LatLng(latitudeOf(y + heightDp / scale / 2), camera.target.longitude + halfSpan)));
    }

    private static double latitudeOf(double mercatorDegrees) {
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(mercatorDegrees))) - Math.PI / 2);
    }

    public VisibleRegion getVisibleRegion() {
        return region;
    }
}
