/*
 * Runs the main map screen end to end: the path drawn for the default eclipse, the timing panel
 * recomputed at the camera centre after each move, the picker and its result, a pick past the
 * catalogue's end, the map type menu and its restore in a new activity, and the weather item's
 * dialog. Here a picker position is one below the ID it loads, as 9545 loads 9546.
 */
package com.lorrirex.eclipsemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import eclipsecalculator.Besselian;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

    static void moveTo(double latitude, double longitude) {
        // Ends in idle() so whatever the move queued on the main looper has run before the caller
        // reads the panel.
        MainActivity.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        idle();
    }

    @Test
    public void startsWithThe2019PathDrawn() {
        // create() alone, not setup(), catches the screen before the looper runs, while the
        // computing label still shows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.labelComputing).getVisibility());
        idle();

        assertEquals("All times are UTC", text(main, R.id.labelTimezone));
        assertEquals(View.GONE, main.findViewById(R.id.labelComputing).getVisibility());
        assertEquals(9551, main.selectedEclipseID);
        assertEquals(3, MainActivity.map.polylines.size());
        // The 2019 path crosses the Pacific and ends in Argentina, south of the equator.
        LatLng end = main.centralLine.getPoints().get(main.centralLine.getPoints().size() - 1);
        assertTrue(end.latitude < -30 && end.longitude > -70);
        assertTrue(main.upp.getPoints().size() > 100 && main.low.getPoints().size() > 100);
    }

    @Test
    public void cameraMovesComputeTheTimingsAtTheCentre() {
        MainActivity main = startMain();

        moveTo(-29.9027, -71.2519);   // La Serena, inside the 2019 path
        assertTexts(main, "infoLattitude", "-29.9027", "infoLongitude", "-71.2519");
        // The pattern allows 2m10s to 2m19s, in getduration's minutes-and-seconds form, so a few
        // seconds' spread in the elements still passes.
        assertTrue(text(main, R.id.infoEclipseType).matches("Total Eclipse 2m1\\ds"));
        assertTime("20:38:09", text(main, R.id.infoMaxStart));
        assertTime("20:40:28", text(main, R.id.infoMaxEnd));
        assertEquals(View.VISIBLE, main.findViewById(R.id.labelTotality).getVisibility());
        // The camera centre is stored as a float, hence the 1e-4 tolerance.
        assertEquals(-29.9027f, main.getPreferences(0).getFloat("lat", 0), 1e-4);

        moveTo(0, 0);
        // At 0,0 no phase happens, so every partial time shows NA.
        assertTexts(main, "infoEclipseType", "No Eclipse", "infoPartialStart", "NA", "infoPartialMax", "NA", "infoPartialEnd", "NA");
        assertEquals(View.GONE, main.findViewById(R.id.infoMaxStart).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.labelTotality).getVisibility());
    }

    @Test
    public void pickerListsTheCatalogueAndLoadsTheChoice() {
        MainActivity main = startMain();
        ((Toolbar) main.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.action_eclipse, 0);
        // The picker is started for a result; it is built from the captured intent, and its answer
        // is handed back by hand with receiveResult.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        EclipseSelect select = Robolectric.buildActivity(EclipseSelect.class, request).setup().get();

        ListView list = select.findViewById(R.id.eclipseList);
        // 11898 rows, so positions run from 0 to 11897; the list opens at 9550, the position of
        // the default eclipse 9551.
        assertEquals(11898, list.getAdapter().getCount());
        assertEquals(9550, list.getFirstVisiblePosition());
        TextView row = (TextView) list.getAdapter().getView(9545, null, list);
        // 160s is the same central phase that getduration would write as 2m40s.
        assertEquals("2017 Aug 21 Total Duration:160s", row.getText().toString());

        list.performItemClick(row, 9545, 9545);
        assertTrue(select.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();

        assertEquals(9546, main.selectedEclipseID);
        assertEquals(3, MainActivity.map.polylines.size());
        moveTo(36.1627, -86.7816);   // Nashville, inside the 2017 path
        // Inside the path all five times show: both partial contacts, and c2, maximum and c3 of
        // the central phase.
        assertTime("16:58:31", text(main, R.id.infoPartialStart));
        assertTime("18:27:22", text(main, R.id.infoMaxStart));
        assertTime("18:28:22", text(main, R.id.infoMaxMax));
        assertTime("18:29:21", text(main, R.id.infoMaxEnd));
        assertTime("19:53:59", text(main, R.id.infoPartialEnd));
        moveTo(40.7128, -74.006);   // New York, outside it
        assertEquals("Partial Eclipse", text(main, R.id.infoEclipseType));
        assertTime("17:23:14", text(main, R.id.infoPartialStart));
        assertTime("18:44:57", text(main, R.id.infoPartialMax));
        assertTime("20:00:41", text(main, R.id.infoPartialEnd));
        // Outside the path the central maximum is hidden, and the maximum shows in the partial
        // column instead.
        assertEquals(View.GONE, main.findViewById(R.id.infoMaxMax).getVisibility());
    }

    @Test
    public void anIdNotInTheCatalogueKeepsTheEclipse() {
        MainActivity main = startMain();
        Besselian loaded = Besselian.elements;

        // 11898 equals the row count, one past the last position, so no catalogue row stands
        // behind it: the ID, the elements object and the drawn path must all stay as they were.
        pick(main, 11898);

        assertEquals(9551, main.selectedEclipseID);
        // assertSame: the static elements must be the very object loaded before.
        assertSame(loaded, Besselian.elements);
        assertEquals(3, MainActivity.map.polylines.size());
    }

    @Test
    public void mapTypeIsCheckedStoredAndRestored() {
        MainActivity main = startMain();
        Menu menu = ((Toolbar) main.findViewById(R.id.my_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_normal).isChecked());

        menu.performIdentifierAction(R.id.action_Terrain, 0);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, MainActivity.map.getMapType());
        assertTrue(menu.findItem(R.id.action_Terrain).isChecked());
        assertFalse(menu.findItem(R.id.action_normal).isChecked());
        // Moves the camera so the new screen can be checked for the stored centre as well as the
        // map type.
        moveTo(36.1627, -86.7816);

        GoogleMap first = MainActivity.map;
        MainActivity again = startMain();
        // A new activity brings a new map object, so the terrain type and camera centre it shows
        // must come from stored settings.
        assertNotSame(first, MainActivity.map);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, MainActivity.map.getMapType());
        assertTrue(((Toolbar) again.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.action_Terrain).isChecked());
        assertEquals(36.1627, MainActivity.map.getCameraPosition().target.latitude, 1e-4);
        assertTexts(again, "infoLongitude", "-86.7816");
    }

    @Test
    public void weatherItemSaysItIsNotAvailable() {
        MainActivity main = startMain();
        ((Toolbar) main.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.action_weather, 0);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Compared exactly, with the spelling the dialog uses.
        assertEquals("Weather is not currently availabe", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
