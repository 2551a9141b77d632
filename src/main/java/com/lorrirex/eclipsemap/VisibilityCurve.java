/*
 * Builds the path of totality as three polylines: the central line and the upper and lower limits.
 * The constructor does the whole sweep, so creating one is slow. VisibilityCurveTask therefore
 * builds it off the UI thread and reads the results through the getters.
 */
package com.lorrirex.eclipsemap;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import eclipsecalculator.Calculator;
import eclipsecalculator.Observer;

public class VisibilityCurve {

    PolylineOptions mid = new PolylineOptions();
    PolylineOptions upp = new PolylineOptions();
    PolylineOptions low = new PolylineOptions();

    public VisibilityCurve(){
        mid.width(5).color(Color.argb(100, 0, 0, 0));
        upp.width(5).color(Color.argb(100, 255, 0, 0));
        low.width(5).color(Color.argb(100, 255, 0, 0));
        computeCentralPath();
    }

    public PolylineOptions getCentralLine(){
        return mid;
    }
    public PolylineOptions getUpperLine(){
        return upp;
    }
    public PolylineOptions getLowerLine(){
        return low;
    }

    /**
     * Samples longitude every 0.1 degree from -180 to 180, about 3600 points, starting at latitude
     * 0. After getmid2, the Calculator's observer position is converted from radians to degrees,
     * with the longitude sign flipped for LatLng. Only points where totality or annularity is
     * visible add a central point and search for both limits.
     */
    public void computeCentralPath(){
        double startLatitude = 0;

        for (double lon = -180; lon < 180; lon = lon + .1) {

            Calculator c = new Calculator(startLatitude, lon,0);
            c.getmid2();
            Observer cent = new Observer(Math.toDegrees(c.observer.lat), Math.toDegrees(-c.observer.lon));
            c = new Calculator(cent);

            if (c.totalOrAnularPhaseIsVisible()) {
                findUpperLimit(Math.toDegrees(c.observer.lat), Math.toDegrees(-c.observer.lon));
                findLowerLimit(Math.toDegrees(c.observer.lat), Math.toDegrees(-c.observer.lon));
                mid.add(new LatLng(Math.toDegrees(c.observer.lat), Math.toDegrees(-c.observer.lon)));
            }
        }

    }

    public void findUpperLimit(double lattitude, double longitude){
        findLimit(1, lattitude, longitude);
    }
    public void findLowerLimit(double lattitude, double longitude){
        findLimit(-1, lattitude, longitude);
    }

    /**
     * Bisects in latitude from the central point: the step starts at +1 or -1 degree and, each
     * time the inside/outside result flips, halves and reverses (1, -0.5, 0.25 and so on). It
     * stops once the step is under 0.000001 degree, about 20 halvings, or after 50 iterations, and
     * records the last tested position. The sign of firstStep picks the lower or upper line.
     */
    public void findLimit(double firstStep, double lattitude, double longitude){

        Observer cent;
        Calculator c;
        double step  =  firstStep;     // The step size in degrees.

        double lat = lattitude;
        double lon = longitude;

        //Find initial position  see if it is inside or outside
        c = new Calculator(lat, lon,0);
        Boolean prevInsidePath = c.totalOrAnularPhaseIsVisible();

        int itterations = 0;
        while (Math.abs(step) > .000001 && itterations<50) {
            cent = new Observer(lat, lon);
            c = new Calculator(cent);
            Boolean insidePath = c.totalOrAnularPhaseIsVisible() && c.partialEclipseIsViewable();

            Boolean crossedBoundary = insidePath != prevInsidePath;

            if (crossedBoundary) {
                step = -step / 2;         // Crossed the boundary, the step must be smaller
                                            // and must now go in the other direction
            }
            lat += step;
            prevInsidePath = insidePath;
            itterations++;

        }
        if(firstStep<0) {
            low.add(new LatLng(Math.toDegrees(c.observer.lat), Math.toDegrees(-c.observer.lon)));
        }else{
            upp.add(new LatLng(Math.toDegrees(c.observer.lat), Math.toDegrees(-c.observer.lon)));
        }

    }

}
