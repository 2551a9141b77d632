package com.lorrirex.eclipsemap;

import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Computes a VisibilityCurve in the background, then adds its three polylines to the given map on
 * the UI thread.
 */
public class VisibilityCurveTask extends AsyncTask<GoogleMap, Integer, Integer> {

    private PolylineOptions mid;
    private PolylineOptions upp;
    private PolylineOptions low;
    private GoogleMap m;

    @Override
    protected Integer doInBackground(GoogleMap... map) {
        VisibilityCurve vc = new VisibilityCurve();

        mid = vc.getCentralLine();
        upp = vc.getUpperLine();
        low = vc.getLowerLine();
        m = map[0];

        return 0;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {}

    @Override
    protected void onPostExecute(Integer i) {
        // Storing the returned polylines in MainActivity lets the next drawOutline remove them;
        // the label it showed is hidden here.
        MainActivity.instance.centralLine = m.addPolyline(mid);
        MainActivity.instance.low = m.addPolyline(low);
        MainActivity.instance.upp = m.addPolyline(upp);

        MainActivity.instance.findViewById(R.id.labelComputing).setVisibility(View.GONE);
    }



}
