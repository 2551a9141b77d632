/*
 * Shows a Google map and, for the map's centre, the contact times and type of the selected solar
 * eclipse. onCreate sets up the map and restores the saved camera and map type from preferences.
 * It then loads eclipse 9551 from EclipseDatabase into Besselian.elements and starts a
 * VisibilityCurveTask, which draws the central line and the two limit lines. Each camera move
 * saves the new position and calls updateDisplay, which builds a Calculator for the centre and
 * fills the info labels. Picking an eclipse in EclipseSelect returns through onActivityResult,
 * which reloads the elements and redraws the curves.
 */
package com.lorrirex.eclipsemap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;

import eclipsecalculator.Besselian;
import eclipsecalculator.Calculator;
import eclipsecalculator.EclipseDatabase;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {

    /**
     * The static map and instance let VisibilityCurveTask reach the map and this activity's
     * polyline fields from its callbacks; both are set in onCreate.
     */
    public static GoogleMap map;
    public static MainActivity instance;
    Context context;
    public EclipseDatabase database;
    int selectedEclipseID;

    /**
     * These are the polylines last added by VisibilityCurveTask; drawOutline removes them before a
     * redraw so the old curves do not stay on the map.
     */
    Polyline centralLine = null;
    boolean displayWeahter = false;
    Polyline upp=null;
    Polyline low=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        instance = this;
        context = getApplicationContext();
        setContentView(R.layout.activity_main);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        //Toolbar colours
        myToolbar.setBackgroundColor(Color.argb(255,52,85,175));
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setSubtitleTextColor(Color.WHITE);

        map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.setMyLocationEnabled(true);

        // Fires on every camera change, including the one zoomToLastLocation makes, so the info
        // panel follows the map centre; commit writes the position synchronously before the
        // display updates.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                SharedPreferences p=getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor e=p.edit();
                e.putFloat("lat", (float) map.getCameraPosition().target.latitude);
                e.putFloat("lon", (float) map.getCameraPosition().target.longitude);
                e.putFloat("zoom", map.getCameraPosition().zoom);
                e.commit();

                updateDisplay();
            }
        });

        // Pattern "z" gives the device's short timezone name for now, the same zone whose offset
        // computeEclipse passes to Calculator.
        SimpleDateFormat format = new SimpleDateFormat("z");
        ((TextView) findViewById(R.id.labelTimezone)).setText("All times are "+format.format(new Date()));

        zoomToLastLocation();
        // Eclipse ID 9551 is loaded at startup until onActivityResult loads another.
        loadElements(9551);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.optionsmenu, menu);

        // Only when no map-type item is checked yet, the item matching the current map type is
        // checked; that type was restored from preferences in zoomToLastLocation, and the
        // satellite item stands for MAP_TYPE_HYBRID.
        if(!menu.findItem(R.id.action_normal).isChecked() && !menu.findItem(R.id.action_Terrain).isChecked() && !menu.findItem(R.id.action_Sattellite).isChecked()) {
            int t = map.getMapType();
            if (t == GoogleMap.MAP_TYPE_NORMAL) menu.findItem(R.id.action_normal).setChecked(true);
            if (t == GoogleMap.MAP_TYPE_HYBRID) menu.findItem(R.id.action_Sattellite).setChecked(true);
            if (t == GoogleMap.MAP_TYPE_TERRAIN) menu.findItem(R.id.action_Terrain).setChecked(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_eclipse:
                Intent eclipseIntent = new Intent(this, EclipseSelect.class);
                startActivityForResult(eclipseIntent, 1);
                return true;

            case R.id.action_countdown:
                Intent myIntent = new Intent(this, Countdown.class);
                this.startActivity(myIntent);
                return true;

            case R.id.action_weather:

                AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                alertDialog.setTitle("Weather");
                alertDialog.setMessage("Weather is not currently availabe");

                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.show();
                return true;

            // Each map-type case sets the map, checks the item and saves the type under "maptype"
            // so zoomToLastLocation restores it on the next launch.
            case R.id.action_normal:
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                item.setChecked(true);
                SharedPreferences p=getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor e=p.edit();
                e.putInt("maptype", map.getMapType());
                e.apply();
                break;

            case R.id.action_Sattellite:
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                item.setChecked(true);
                p = getPreferences(MODE_PRIVATE);
                e = p.edit();
                e.putInt("maptype", map.getMapType());
                e.apply();
                break;

            case R.id.action_Terrain:
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                item.setChecked(true);
                p = getPreferences(MODE_PRIVATE);
                e = p.edit();
                e.putInt("maptype", map.getMapType());
                e.apply();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int id;
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    id = Integer.parseInt(data.getStringExtra("index"));
                    loadElements(id + 1);   // TODO make more legit so not +1 here
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reopens the database on each call, closing the previous one, and stores the elements for the
     * given ID in the static Besselian.elements. On any exception only a log entry is written, so
     * Besselian.elements and selectedEclipseID keep their previous values, yet the outline is
     * still redrawn.
     */
    private void loadElements(int id) {

        try {
            if (database != null) database.close();
            database = new EclipseDatabase(this);
            database.createDataBase();
            database.openDataBase();
            Besselian.elements = database.getElementsForID(id);
            selectedEclipseID = id;
        } catch (Exception e) {
            Log.e("Error", "Error getting elements");
            Log.e("Error!", e.toString());
        }
        drawOutline(map);
    }


    /**
     * Thins the weather markers as the view widens by dividing the visible longitude span by 13 to
     * get the marker step. For a view from -100 to -40, |40 - 100| / 13 = 4.6, truncated to 4, so
     * markers 0, 4, 8 and so on stay visible. A span under 13 gives 0, and every marker is shown.
     */
    private void hideOverlappingWeatherMarkers() {

        if (EclipseWeather.weatherMarkers != null) {


            // the number of markers to skip over.
            int interval = 0;
            LatLngBounds bounds = MainActivity.map.getProjection().getVisibleRegion().latLngBounds;
            interval = (int) (Math.abs(Math.abs(bounds.northeast.longitude)-Math.abs(bounds.southwest.longitude))/13);


            for (int i = 0; i < EclipseWeather.weatherMarkers.size(); i++) {

                if (interval == 0 || i % interval == 0)
                    EclipseWeather.weatherMarkers.get(i).setVisible(true);
                else
                    EclipseWeather.weatherMarkers.get(i).setVisible(false);

            }
        }
    }

    /**
     * The previous curves are removed at once and the computing label is shown;
     * VisibilityCurveTask later fills centralLine, low and upp and hides the label.
     */
    private void drawOutline(GoogleMap map) {


        if(centralLine != null) centralLine.remove();
        if(low != null) low.remove();
        if(upp != null) upp.remove();

        findViewById(R.id.labelComputing).setVisibility(View.VISIBLE);
        new VisibilityCurveTask().execute(map);

    }


    public void updateDisplay(){
        LatLng ll =  map.getCameraPosition().target;
        computeEclipse(ll.latitude, ll.longitude);
        hideOverlappingWeatherMarkers();
    }


    private void computeEclipse(double latitude, double longitude) {

        TimeZone z = TimeZone.getDefault();
        Date now = new Date();
        // This is the current offset from UTC in seconds, daylight saving included; for example
        // UTC-5 gives -18000.
        int tz = z.getOffset(now.getTime()) / 1000;

        NumberFormat f = new DecimalFormat("##0.0000");
        ((TextView) findViewById(R.id.infoLattitude)).setText(f.format(latitude));
        ((TextView) findViewById(R.id.infoLongitude)).setText(f.format(longitude));


        Calculator c = new Calculator(latitude, longitude,tz);

        // Paratial info
        if (c.partialEclipseIsViewable()) {
            ((TextView) findViewById(R.id.infoPartialStart)).setText(c.getFirstContactTime());
            ((TextView) findViewById(R.id.infoPartialMax)).setText(c.getMaximumTime());
            ((TextView) findViewById(R.id.infoPartialEnd)).setText(c.getFourthContactTime());
        } else {
            ((TextView) findViewById(R.id.infoPartialStart)).setText("NA");
            ((TextView) findViewById(R.id.infoPartialMax)).setText("NA");
            ((TextView) findViewById(R.id.infoPartialEnd)).setText("NA");
        }

        //Complete info
        if (c.totalOrAnularPhaseIsVisible()) {
            // The totality rows use GONE rather than being cleared, so they take no space when no
            // total or annular phase is visible here.
            findViewById(R.id.infoMaxStart).setVisibility(View.VISIBLE);
            findViewById(R.id.infoMaxMax).setVisibility(View.VISIBLE);
            findViewById(R.id.infoMaxEnd).setVisibility(View.VISIBLE);
            findViewById(R.id.labelTotality).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.infoMaxStart)).setText(c.getSecondContactTime());
            ((TextView) findViewById(R.id.infoMaxMax)).setText(c.getMaximumTime());
            ((TextView) findViewById(R.id.infoMaxEnd)).setText(c.getThirdContactTime());
        } else {
            findViewById(R.id.infoMaxStart).setVisibility(View.GONE);
            findViewById(R.id.infoMaxMax).setVisibility(View.GONE);
            findViewById(R.id.infoMaxEnd).setVisibility(View.GONE);
            findViewById(R.id.labelTotality).setVisibility(View.GONE);
        }

        //Eclipse Type
        String type = "No Eclipse";
        // The checks run in this order so that a visible total or annular phase overrides the
        // partial label; with neither, the type stays "No Eclipse".
        if(c.partialEclipseIsViewable()) type = "Partial Eclipse";
        if(c.totalOrAnularPhaseIsVisible()) type = "Total Eclipse " + c.getduration();
        ((TextView) findViewById(R.id.infoEclipseType)).setText(type);


    }


    /**
     * Restores the camera and map type saved by the camera listener and the menu; on first launch
     * the defaults give latitude 0, longitude 0, zoom 0 and the normal map.
     */
    private void zoomToLastLocation(){

        SharedPreferences p=getPreferences(MODE_PRIVATE);
        float lat=p.getFloat("lat", 0);
        float lon=p.getFloat("lon", 0);
        float zoom=p.getFloat("zoom", 0);
        int mapType=p.getInt("maptype", GoogleMap.MAP_TYPE_NORMAL);

        map.setMapType(mapType);
        CameraUpdate l = CameraUpdateFactory.newLatLng(new LatLng(lat,lon));
        CameraUpdate z = CameraUpdateFactory.zoomTo(zoom);
        // The position is applied at once and then the zoom animates; each change fires the camera
        // listener, which saves the camera and updates the display.
        map.moveCamera(l);
        map.animateCamera(z);

    }


}
