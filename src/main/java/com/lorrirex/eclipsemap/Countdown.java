/*
 * Activity that counts down to a fixed list of alarms at the device's position. onCreate tracks
 * GPS fixes into the latitude and longitude fields, builds the alarms and the list adapter, and
 * starts a thread that runs updateDisplay on the UI thread every second. Each tick builds a new
 * Calculator from the current position and time zone offset, hands it to the adapter so the rows
 * redraw, finds the next alarm and plays a sound once when it comes due. onDestroy interrupts the
 * thread and removes the location listener.
 */
package com.lorrirex.eclipsemap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import eclipsecalculator.Calculator;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Countdown extends AppCompatActivity {

    /**
     * Both start at 0,0 and stay there when location permission is missing or no fix has arrived;
     * updateDisplay uses them as they are.
     */
    double longitude=0;
    double latitude=0;

    /**
     * When testLat is non-zero, both test values replace every real fix, both in the listener and
     * in onCreate.
     */
    double testLat=0;  //testing
    double testLon=0;

    Context context;

    public enum ContactType {c1,c2,c3,c4,max};


    /**
     * Rebuilt on every tick by updateDisplay, which sets it before getNextAlarm reads it.
     */
    Calculator c = null;

    AlarmListAdapter listAdapter;
    ListView alarmList;

    List<Alarm> alarms=null;

    Thread t;
    LocationListener locationListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=getApplicationContext();
        setContentView(R.layout.activity_countdown);

        //get my location
        locationListener =
                new LocationListener() {

                    @Override
                    public void onLocationChanged(Location location) {
                        // The listener is registered from onCreate, so its callbacks run on the
                        // main looper, the same thread on which updateDisplay reads these fields.
                        longitude=location.getLongitude();
                        latitude=location.getLatitude();

                        if (testLat!=0) {
                            latitude = testLat;
                            longitude = testLon;
                        }
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    public void onProviderEnabled(String provider) {
                    }

                    public void onProviderDisabled(String provider) {
                    }
                };

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location=null;
        // Location is skipped only when both fine and coarse permission are missing; the position
        // then stays 0,0 and a warning label is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this,"You must turn on location permission in you device's Application Manager for this screen to work.",Toast.LENGTH_LONG).show();
            findViewById(R.id.labelPermissionWarning).setVisibility(View.VISIBLE);
        }
        else {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {

                longitude = location.getLongitude();
                latitude = location.getLatitude();

                if (testLat != 0) {
                    latitude = testLat;
                    longitude = testLon;
                }
            }

            // Fixes are requested at most about every two minutes and only after at least 100
            // metres of movement; onDestroy removes this listener.
            lm.requestLocationUpdates( LocationManager.GPS_PROVIDER,
                    2*60*1000, 100, locationListener);


            if (testLat!=0) {
                latitude = testLat;
                longitude = testLon;
            }
        }

        //create an alarm list
        alarms=new ArrayList<>();

        // Positive offsets fire before the contact and negative ones after it; getNextAlarm uses
        // the last entry as its fallback.
        alarms.add(new Alarm("Partial 5 Minute Warning", ContactType.c1,300));
        alarms.add(new Alarm("Partial 1 Minute Warning",ContactType.c1,60));
        alarms.add(new Alarm("Partial 10 Second Warning",ContactType.c1,10));
        alarms.add(new Alarm("Totality 5 Minute Warning",ContactType.c2,300));
        alarms.add(new Alarm("Totality 1 Minute Warning",ContactType.c2,60));
        alarms.add(new Alarm("Diamond Ring",ContactType.c2,25));
        alarms.add(new Alarm("Baily's Beads",ContactType.c2,5));
        alarms.add(new Alarm("Totality",ContactType.c2,0));
        alarms.add(new Alarm("Max Eclipse",ContactType.max,0));
        alarms.add(new Alarm("Baily's Beads",ContactType.c3,0));
        alarms.add(new Alarm("Diamond Ring",ContactType.c3,-5));
        alarms.add(new Alarm("Partial 5 Minute Warning",ContactType.c4,300));
        alarms.add(new Alarm("Partial 1 Minute Warning",ContactType.c4,60));
        alarms.add(new Alarm("Partial 10 Second Warning",ContactType.c4,10));


        alarmList = findViewById(R.id.listAlarms);  //calculator set later


        // The adapter gets a null Calculator here; its rows show fallback values until the first
        // tick supplies one.
        listAdapter=new AlarmListAdapter(this,alarms,null);
        alarmList.setAdapter(listAdapter);

        // Refreshes the display once per second on the UI thread until onDestroy interrupts it.
        t = new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        // Sleeping first makes the first refresh come a second after onCreate; an
                        // interrupt during the sleep throws, and the catch ends the loop.
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               updateDisplay();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        t.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this interrupt, the thread would keep posting updateDisplay calls after the
        // activity is destroyed.
        t.interrupt();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }


    /**
     * Shows a rationale toast when the system says one is due; otherwise it asks for fine and
     * coarse location under requestCode, and the answer goes to the activity's
     * onRequestPermissionsResult.
     */
    public static void requestPermission(Activity activity, int requestCode)
    {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_FINE_LOCATION ))
        {
            Toast.makeText(activity,"GPS permission allows us to access location data. Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();
        }
        else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode );
        }
    }


    /**
     * Each call refreshes once and starts a RefreshCountdown, whose onPostExecute calls back here
     * after a one-second sleep, so a single call keeps a second refresh loop running.
     */
    void startCountdown() {
         updateDisplay();
         new RefreshCountdown().execute();
    }

    void updateDisplay() {

        //set time zone on calculator
        TimeZone z = TimeZone.getDefault();
        Date now= new Date();
        // getOffset gives milliseconds for this instant, including daylight saving; dividing by
        // 1000 gives seconds, e.g. -18000 for five hours west.
        int tz = z.getOffset(now.getTime())/1000;

        c= new Calculator(latitude,longitude,tz);

        listAdapter.calculator =c;
        listAdapter.notifyDataSetChanged();

        SimpleDateFormat format = new SimpleDateFormat("z");
        // The position is shown to four decimals, followed by the zone abbreviation, e.g.
        // "12.3456,-65.4321" and then the zone.
        NumberFormat f = new DecimalFormat("##0.0000");

        ((TextView)findViewById(R.id.cLatLon)).setText(f.format(latitude)+","+f.format(longitude)+"     "+format.format(now));

        SimpleDateFormat format2 = new SimpleDateFormat("h:mm:ssa");
        ((TextView)findViewById(R.id.labelCountdownTime)).setText(format2.format(new Date()));

        Alarm next = getNextAlarm();

        long nextT = AlarmTimes.getSecondsRemaining(next,AlarmTimes.getAlarmCircumstances(next,c));

        //sound an alarm if appropriate
        if (nextT<=0 && !next.hasSounded() && nextT>-10) {
            next.setSounded(true);
            AlarmTimes.playAlarm(getApplicationContext());
        }


        ((TextView)findViewById(R.id.labelCountdownTimer)).setText(AlarmTimes.formatTimeRemainingHours(nextT));


    }


    /**
     * Starts from the last alarm and replaces it with any alarm whose time left is at least -1 and
     * smaller than the best so far. With 40, -1 and 500 seconds (the last), the -1 alarm wins. If
     * the last alarm's own value is already below -1, no candidate can be smaller, so the last
     * alarm is returned.
     */
    private Alarm getNextAlarm() {
        Alarm next = alarms.get(alarms.size()-1);
        long seconds = AlarmTimes.getSecondsRemaining(next,AlarmTimes.getAlarmCircumstances(next,c));

        for (int i=0;i<alarms.size();i++) {
            Alarm a = alarms.get(i);
            long t = AlarmTimes.getSecondsRemaining(a,AlarmTimes.getAlarmCircumstances(a,c));
            if (t>=-1) {
                if (t < seconds) {
                    seconds = t;
                    next = a;
                }
            }
        }
        return next;
    }



    /**
     * As an inner class, each Alarm belongs to one Countdown; onCreate builds new ones, so the
     * sounded flags reset whenever the activity is recreated.
     */
    class Alarm {
         boolean sounded=false;

        public boolean hasSounded() {
            return sounded;
        }

        public void setSounded(boolean b) {
            sounded = b;

        }
        String label;
        int secBefore;
        ContactType contact;



        public Alarm(String label, ContactType contact, int secBefore) {
           this.label = label;
           this.secBefore = secBefore;
            this.contact=contact;
        }

    }


    /**
     * Sleeps one second off the UI thread; onPostExecute then runs on the UI thread and calls
     * startCountdown again.
     */
    private class RefreshCountdown extends AsyncTask<Void, Void, Integer> {

        protected Integer doInBackground(Void... params) {

            try {
                Thread.sleep(1000);
            }
            catch (Exception e)
            {

            }

            return 0;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        protected void onPostExecute(Integer result) {
            startCountdown();
        }


    }





}
