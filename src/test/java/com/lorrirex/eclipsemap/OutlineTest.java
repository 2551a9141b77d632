/*
 * Checks that the stored outlines from Outline.upp, OutlineMid.mid and OutlineLow.low append fixed
 * point lists to the PolylineOptions they are given. It also checks that the upper, central and
 * lower lines MainActivity computes after pick(main, 9545) stay within 0.02 degrees of those
 * stored points.
 */
package com.lorrirex.eclipsemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutlineTest extends AppTest {

    @Test
    public void storedPathsAppendTheirPoints() {
        // upp starts with one point so the test can see that the stored points are appended after
        // it, not put in its place: 1 given + 1443 stored = 1444, with the stored ones at indexes
        // 1 to 1443.
        PolylineOptions upp = new PolylineOptions().add(new LatLng(1, 2)), mid = new PolylineOptions(), low = new PolylineOptions();
        Outline.upp(upp);
        OutlineMid.mid(mid);
        OutlineLow.low(low);

        List<LatLng> points = upp.getPoints();
        assertEquals(1444, points.size());
        assertEquals(1, points.get(0).latitude, 0);
        assertEquals(40.026328, points.get(1).latitude, 0);
        assertEquals(-27.4, points.get(1443).longitude, 0);
        assertEquals(1441, mid.getPoints().size());
        assertEquals(39.734875, mid.getPoints().get(0).latitude, 0);
        assertEquals(1443, low.getPoints().size());
        assertEquals(10.907511, low.getPoints().get(1442).latitude, 0);
    }

    @Test
    public void computed2017PathFollowsTheStoredOne() {
        MainActivity main = startMain();
        pick(main, 9545);

        PolylineOptions upp = new PolylineOptions(), mid = new PolylineOptions(), low = new PolylineOptions();
        Outline.upp(upp);
        OutlineMid.mid(mid);
        OutlineLow.low(low);
        assertFollows(upp, main.upp);
        assertFollows(mid, main.centralLine);
        assertFollows(low, main.low);
    }

    /** Every stored point has a computed one at its longitude within 0.02 degrees. */
    private static void assertFollows(PolylineOptions stored, Polyline computed) {
        Map<Long, Double> latitudes = new HashMap<>();
        // Keys each computed point by its longitude in tenths of a degree, so -27.43 and -27.38
        // both round to -274; a later point with the same key overwrites the earlier one.
        for (LatLng p : computed.getPoints()) latitudes.put(Math.round(p.longitude * 10), p.latitude);
        int compared = 0;
        for (LatLng p : stored.getPoints()) {
            Double latitude = latitudes.get(Math.round(p.longitude * 10));
            // A stored point with no computed point in the same tenth of a degree is skipped, and
            // only the final count limits how many may be skipped.
            if (latitude == null) continue;
            assertEquals("at " + p.longitude, p.latitude, latitude, 0.02);
            compared++;
        }
        // At most two stored points may go unmatched, e.g. 1443 stored points need at least 1441
        // comparisons.
        assertTrue(compared >= stored.getPoints().size() - 2);
    }
}
