/*
 * Checks the weather markers laid along the central line of the eclipse at picker position 9545.
 * NDFD requests go to a local HTTP server that knows only two line points. IconMap's mapping of
 * summaries to icons is checked as well. Native graphics mode lets the marker bitmaps hold real
 * pixels, so the centre colour of each icon can be read.
 */
package com.lorrirex.eclipsemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import com.lorrirex.eclipsemap.ndfd.IconMap;

import gov.noaa.ndfd.NdfdServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EclipseWeatherTest extends AppTest {

    HttpServer server;

    @After
    public void stopServer() {
        // Clearing the property puts NDFDForecast back on its default service, since it reads the
        // property on every call.
        if (server != null) server.stop(0);
        System.clearProperty("ndfd.service");
    }

    @Test
    public void marksTheForecastAlongTheCentralLine() throws Exception {
        MainActivity main = startMain();
        pick(main, 9545);
        // Forecasts for points on the 2017 line in Oregon (sunny on Aug 21) and Missouri (no Aug 21
        // day); the other points are off the stand-in's grid and their fetch fails.
        LatLng oregon = on(main, -121.1), missouri = on(main, -91.1);
        // Each line is a tab-separated latitude, longitude, day and summary; the coordinates are
        // copied from the central line's own points so they coincide with points on the line the
        // markers follow.
        server = NdfdServer.start(0, Arrays.asList(
                oregon.latitude + "\t" + oregon.longitude + "\t2017-08-21\tSunny",
                oregon.latitude + "\t" + oregon.longitude + "\t2017-08-22\tRain Showers",
                missouri.latitude + "\t" + missouri.longitude + "\t2017-08-22\tSunny"));
        System.setProperty("ndfd.service", "http://127.0.0.1:" + server.getAddress().getPort() + NdfdServer.PATH);

        EclipseWeather.updateWeather(main, MainActivity.map, main.centralLine);
        idle();

        List<Marker> markers = EclipseWeather.weatherMarkers;
        // Steps of 1 to 1.2 degrees between neighbours fix both the west-to-east order and the
        // spacing of the markers.
        assertTrue(markers.size() > 40);
        assertEquals(markers, MainActivity.map.markers);
        for (int i = 1; i < markers.size(); i++) {
            double step = markers.get(i).getPosition().longitude - markers.get(i - 1).getPosition().longitude;
            assertTrue(step > 1 && step < 1.2);
        }
        assertTrue(markers.get(0).getPosition().longitude > -125 && markers.get(markers.size() - 1).getPosition().longitude < -75);

        // The Missouri point has a forecast but no day for the eclipse, so its marker must look
        // like one whose fetch failed: no snippet and the same colour.
        Marker sunny = nearest(markers, oregon), noAug21 = nearest(markers, missouri), failed = markers.get(markers.size() - 1);
        assertEquals("Sunny", sunny.getSnippet());
        // String.format without a locale uses the default one, as the title is expected to.
        assertEquals(String.format("%.2f,%.2f", sunny.getPosition().latitude, sunny.getPosition().longitude), sunny.getTitle());
        assertEquals(0xFFFFC107, centreColour(sunny));
        assertNull(noAug21.getSnippet());
        assertEquals(0xFFD32F2F, centreColour(noAug21));
        assertNull(failed.getSnippet());
        assertEquals(0xFFD32F2F, centreColour(failed));

        // A 56-degree span shows every fourth marker; a narrow one shows all.
        MainActivity.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(40, -100)));
        MainActivity.map.moveCamera(CameraUpdateFactory.zoomTo(3));
        idle();
        // Index 4 is a multiple of four and index 5 is not, so at zoom 3 only the first stays
        // visible; zoom 6 shows both.
        assertTrue(markers.get(4).isVisible());
        assertFalse(markers.get(5).isVisible());
        MainActivity.map.moveCamera(CameraUpdateFactory.zoomTo(6));
        idle();
        assertTrue(markers.get(5).isVisible());

        // Removal must both clear the map's markers and set the static list to null.
        EclipseWeather.removeAll(MainActivity.map);
        assertTrue(MainActivity.map.markers.isEmpty());
        assertNull(EclipseWeather.weatherMarkers);
    }

    @Test
    public void summariesMapToTheirIcons() {
        // Each summary hits one branch of IconMap.getIcon in order. "Mostly Clear" reaches sunny
        // through "clear". "Mostly Cloudy" reaches cloudy, since it holds neither "partly" nor
        // "mostly sunny". "Patchy Fog" matches nothing, and null returns at once.
        String[] summaries = {"Sunny", "Mostly Clear", "Partly Cloudy", "Mostly Cloudy", "Chance Rain Showers",
                "Slight Chance Thunderstorms", "Snow Likely", "Patchy Fog", null};
        int[] icons = {R.drawable.weathersunny, R.drawable.weathersunny, R.drawable.weatherpartlycloudy,
                R.drawable.weathercloudy, R.drawable.weatherrain, R.drawable.weatherthunder, R.drawable.weathersnow,
                R.drawable.weatherna, R.drawable.weatherna};
        for (int i = 0; i < summaries.length; i++) assertEquals(summaries[i], icons[i], IconMap.getIcon(summaries[i]));
    }

    private static LatLng on(MainActivity main, double longitude) {
        // Returns the first central point within 0.05 degrees of longitude.
        for (LatLng p : main.centralLine.getPoints()) if (Math.abs(p.longitude - longitude) < 0.05) return p;
        throw new AssertionError("no central point at " + longitude);
    }

    private static Marker nearest(List<Marker> markers, LatLng point) {
        Marker best = markers.get(0);
        for (Marker m : markers)
            if (Math.abs(m.getPosition().longitude - point.longitude) < Math.abs(best.getPosition().longitude - point.longitude)) best = m;
        return best;
    }

    private static int centreColour(Marker marker) {
        return marker.getIcon().bitmap.getPixel(marker.getIcon().bitmap.getWidth() / 2, marker.getIcon().bitmap.getHeight() / 2);
    }
}
