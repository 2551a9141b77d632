/*
 * Places weather icon markers along a polyline on a Google map. updateWeather stores the context,
 * map and line in static fields, resets the marker lists and starts a background task. That task
 * fetches forecasts for points spaced over a degree of longitude apart and builds marker options;
 * then, on the UI thread, it adds them as markers and refreshes MainActivity. removeAll takes the
 * markers off the map again.
 */
package com.lorrirex.eclipsemap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.lorrirex.eclipsemap.ndfd.IconMap;
import com.lorrirex.eclipsemap.ndfd.NDFDForecast;
import com.lorrirex.eclipsemap.ndfd.WeatherDay;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class EclipseWeather {

    static public List<Marker> weatherMarkers = null;
    static List<MarkerOptions> weatherMarkerOptions = null;
    static List<LatLng> centralPointList;
    static Polyline centralLine;
    static GoogleMap map;
    static Context c;

    static public void updateWeather(Context c, GoogleMap map, Polyline centralLine)
    {
        EclipseWeather.c = c;
        EclipseWeather.map=map;
        EclipseWeather.centralLine=centralLine;

        //create a datastructure for holding options
        weatherMarkers = new ArrayList<Marker>();
        weatherMarkerOptions=new ArrayList<MarkerOptions>();

        // The points are read here on the calling thread before the task starts, and the worker
        // uses only this list.
        centralPointList = centralLine.getPoints();

        new FetchWeatherAsync().execute();

    }



    private static class FetchWeatherAsync extends AsyncTask<Void, Void, Integer>
    {

        @Override
        protected Integer doInBackground(Void... voids) {

            // Runs off the UI thread, so it only builds MarkerOptions; onPostExecute adds them to
            // the map later.
            loadWeather();

            return 0;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        protected void onPostExecute(Integer result) {

            EclipseWeather.addAllMarkers();
            MainActivity.instance.updateDisplay();
        }

        //async load
        void loadWeather() {
            int interval = 1;


            List<LatLng> p = EclipseWeather.centralPointList;

            // The first point sets the reference value, so that point is never fetched itself.
            double lastLongitude=p.get(0).longitude;

            for (int i=0;i<p.size();i++)
            {
                LatLng t = p.get(i);

                //only fetch a few locations
                if (Math.abs(Math.abs(t.longitude)-Math.abs(lastLongitude))>interval)
                {
                    if (t.longitude>-125 && t.longitude<-75)  //don't load other places
                    {
                        NDFDForecast.WeatherData w=null;
                        try {
                            w = NDFDForecast.GetForecast(Double.toString(t.longitude),Double.toString(t.latitude));
                        }
                        catch (Exception e)
                        {
                            // On failure w stays null, and the point still gets a marker with the
                            // default icon.
                            Log.e("","Error"+e.toString());
                        }


                        WeatherDay wd = getAug21(w);
                        //add a marker option with weather data to the map
                        EclipseWeather.weatherMarkerOptions.add(createMarkerOptions(EclipseWeather.c,t,map,wd));

                        lastLongitude=t.longitude;  //progress
                    }

                }

            }

        }

        /**
         * Returns the first forecast day whose date text contains a fixed month-day string, or
         * null when there is no data or no match.
         */
        private WeatherDay getAug21(NDFDForecast.WeatherData w) {
            if (w==null || w.days.length==0) return null;

            for (int i=0;i<w.days.length;i++)
            {
                if (w.days[i].date.toString().contains("Aug 21"))
                    return w.days[i];
            }

            return null;
        }
    }


    public static void addAllMarkers()
    {
        // Touches the map, so it must run on the UI thread; onPostExecute calls it there.
        for (int i=0;i<weatherMarkerOptions.size();i++)
        {
            Marker m = map.addMarker(weatherMarkerOptions.get(i));
            m.setAnchor(0.5f,0.5f); //make marker center on position
            weatherMarkers.add(m);
        }
    }


    /**
     * Uses the weatherna icon when wd is null; otherwise IconMap picks an icon from the weather
     * text. The bitmap is shrunk to a fifth on each side, e.g. 200x150 to 40x30, and the title
     * shows latitude and longitude to two decimals.
     */
    static public MarkerOptions createMarkerOptions(Context c, LatLng p, GoogleMap map, WeatherDay wd)  //make new marker options from weather data
    {
        //this is on a background thread
        int imgID = R.drawable.weatherna;
        if (wd!=null) {
            imgID = IconMap.getIcon(wd.weather);
        }
        else
            Log.e("Error","No data "+p.latitude+","+p.longitude);

        NumberFormat f = new DecimalFormat("##0.00");

        Bitmap b = BitmapFactory.decodeResource(c.getResources(), imgID); //load bitmap icon from ID
        Bitmap bfifthsize = Bitmap.createScaledBitmap(b,b.getWidth()/5,b.getHeight()/5,false);

        MarkerOptions o = new MarkerOptions().position(p).title(f.format(p.latitude)+","+f.format(p.longitude)).icon(BitmapDescriptorFactory.fromBitmap(bfifthsize));

        if (wd!=null && wd.weather!=null) o.snippet(wd.weather);

        return o;
    }

    static public void removeAll(GoogleMap map)
    {
        // Only the placed markers are cleared; the options list stays until the next updateWeather
        // replaces it.
        if (weatherMarkers!=null) {

            for (int i=0;i<weatherMarkers.size();i++)
            {
                weatherMarkers.get(i).remove();
            }
            weatherMarkers=null;

        }

    }


}
