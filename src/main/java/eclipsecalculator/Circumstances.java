package eclipsecalculator;

import java.util.Locale;

/**
 * One instant of the eclipse at a place: t in hours from t0 and the Sun's altitude in degrees.
 */
public class Circumstances {
    public double t, alt;
    private final double t0, deltaT;
    private final int offset;

    Circumstances(double t, double alt, Besselian e, int offsetSeconds) {
        this.t = t;
        this.alt = alt;
        t0 = e.t0;
        deltaT = e.deltaT;
        offset = offsetSeconds;
    }

    /** Local clock time "HH:mm:ss": UT plus the offset, rounded to the second. */
    public String getTime() {
        // deltaT turns TDT into UT; floorMod keeps the result within one day, e.g. -30 s becomes
        // "23:59:30".
        long s = Math.floorMod(Math.round((t0 + t) * 3600 - deltaT) + offset, 86400L);
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
