package eclipsecalculator;

/**
 * Local circumstances of the eclipse in Besselian.elements at one observer, by the standard
 * Besselian method: greatest eclipse, the four contacts and the Sun's altitude at each. A contact
 * that does not happen at the place gets the time of greatest eclipse.
 */
public class Calculator {
    private static final double K = 0.99664719;   // polar over equatorial Earth radius
    private static final double EPS = 1e-7;       // convergence, hours

    public Observer observer;
    public Circumstances c1, c2, c3, c4, mid;

    /**
     * Captured at construction; a later change to Besselian.elements does not reach this object.
     */
    private final Besselian e = Besselian.elements;
    private final int offset;
    private final double rs, rc;                  // rho sin(phi'), rho cos(phi')
    private final boolean penumbra, umbra;        // inside the shadows at maximum
    private double u, v, a, b, n2, l1, l2, alt, axisLat;

    public Calculator(double latDeg, double lonDeg, int tzSeconds) {
        this(new Observer(latDeg, lonDeg), tzSeconds);
    }

    public Calculator(Observer o) {
        this(o, 0);
    }

    private Calculator(Observer o, int tzSeconds) {
        observer = o;
        offset = tzSeconds;
        // From geodetic latitude to the parametric latitude and then rho sin/cos(phi'), at height
        // zero.
        double u1 = Math.atan(K * Math.tan(o.lat));
        rs = K * Math.sin(u1);
        rc = Math.cos(u1);
        double t = 0;
        // Newton steps towards the least distance from the shadow axis. A non-finite step, or one
        // that would leave +-24 h, stops the loop and keeps the last t.
        for (int i = 0; i < 50; i++) {
            eval(t);
            double tau = -(u * a + v * b) / n2;
            if (!Double.isFinite(tau) || Math.abs(t + tau) > 24) break;
            t += tau;
            if (Math.abs(tau) < EPS) break;
        }
        // at(t) re-evaluates at t, so the u, v, l1 and l2 read next belong to the maximum.
        mid = at(t);
        double m = Math.hypot(u, v);
        // Must come before the contact calls, which overwrite u, v, l1 and l2.
        penumbra = m < l1;
        // The absolute value covers both signs of l2, umbra and antumbra alike.
        umbra = m < Math.abs(l2);
        // When happens is false the loop never runs, and the contact gets the time of maximum.
        c1 = contact(t, -1, penumbra, true);
        c4 = contact(t, 1, penumbra, true);
        c2 = contact(t, -1, umbra, false);
        c3 = contact(t, 1, umbra, false);
    }

    private Circumstances contact(double t, int sign, boolean happens, boolean outer) {
        for (int i = 0; happens && i < 50; i++) {
            eval(t);
            double l = outer ? l1 : Math.abs(l2), n = Math.sqrt(n2), s = (a * v - u * b) / (n * l);
            // 1 - s*s is clamped at zero so that a grazing contact yields a finite step, not NaN.
            double tau = -(u * a + v * b) / n2 + sign * l / n * Math.sqrt(Math.max(0, 1 - s * s));
            if (!Double.isFinite(tau)) break;
            t += tau;
            if (Math.abs(tau) < EPS) break;
        }
        return at(t);
    }

    private Circumstances at(double t) {
        eval(t);
        return new Circumstances(t, alt, e, offset);
    }

    /**
     * Horner form with c[0] as the constant term: c = {1, 2, 3} at t = 2 gives 1 + 4 + 12 = 17.
     */
    private static double poly(double[] c, double t) {
        double s = 0;
        for (int i = c.length - 1; i >= 0; i--) s = s * t + c[i];
        return s;
    }

    /** Degrees subtracted from mu for Delta T: Earth turns 1.002738 * 15 degrees per UT hour. */
    private double dtTerm() {
        // For deltaT = 69 s this is about 0.288 degrees.
        return 1.002738 * 15 / 3600 * e.deltaT;
    }

    /** Sets u, v, a, b, n2, l1, l2 and alt for the observer at time t. */
    private void eval(double t) {
        double d = Math.toRadians(poly(e.d, t)), sd = Math.sin(d), cd = Math.cos(d);
        // The hour angle; observer.lon is positive west, so it is subtracted.
        double h = Math.toRadians(poly(e.mu, t) - dtTerm()) - observer.lon, sh = Math.sin(h), ch = Math.cos(h);
        // Rates of d and mu in radians per hour; mu is linear, so its rate is mu[1].
        double dd = Math.toRadians(e.d[1] + 2 * e.d[2] * t), dmu = Math.toRadians(e.mu[1]);
        double xi = rc * sh, eta = rs * cd - rc * ch * sd, zeta = rs * sd + rc * ch * cd;
        u = poly(e.x, t) - xi;
        v = poly(e.y, t) - eta;
        // a and b are the rates of change of u and v per hour, used by every Newton step.
        a = e.x[1] + t * (2 * e.x[2] + 3 * e.x[3] * t) - dmu * rc * ch;
        b = e.y[1] + t * (2 * e.y[2] + 3 * e.y[3] * t) - (dmu * xi * sd - zeta * dd);
        n2 = a * a + b * b;
        l1 = poly(e.l1, t) - zeta * e.tanf1;
        l2 = poly(e.l2, t) - zeta * e.tanf2;
        // Geometric altitude from the geodetic latitude, with no refraction.
        alt = Math.toDegrees(Math.asin(sd * Math.sin(observer.lat) + cd * Math.cos(observer.lat) * ch));
    }

    /**
     * Where the shadow axis meets the Earth at t: sets axisLat (geodetic, radians) and returns the
     * west longitude of that point minus lonDeg, in degrees within -180..180; NaN when the axis
     * misses the Earth.
     */
    private double axis(double t, double lonDeg) {
        double x = poly(e.x, t), y = poly(e.y, t), d = Math.toRadians(poly(e.d, t));
        double sd = Math.sin(d), cd = Math.cos(d), k2 = K * K;
        double qa = cd * cd + sd * sd / k2, qb = y * sd * cd * (1 / k2 - 1);
        double qc = x * x + y * y * (sd * sd + cd * cd / k2) - 1, disc = qb * qb - qa * qc;
        if (disc < 0) return Double.NaN;
        // The larger root is the intersection on the side facing the Sun.
        double z = (-qb + Math.sqrt(disc)) / qa, zn = y * cd + z * sd, p = z * cd - y * sd;
        axisLat = Math.atan(zn / (k2 * Math.hypot(x, p)));
        double lon = poly(e.mu, t) - Math.toDegrees(Math.atan2(x, p)) - dtTerm();
        // Wraps into -180..180, e.g. 350 becomes -10, so that a crossing of the meridian shows as
        // a sign change.
        return Math.IEEEremainder(lon - lonDeg, 360);
    }

    /** Last instant on the Earth side between tOn (axis on the Earth) and tOff (off it). */
    private double edge(double tOn, double tOff, double lonDeg) {
        // 30 halvings of a 0.05 h gap leave under a millisecond.
        for (int i = 0; i < 30; i++) {
            double tm = (tOn + tOff) / 2;
            if (Double.isNaN(axis(tm, lonDeg))) tOff = tm; else tOn = tm;
        }
        return tOn;
    }

    /**
     * Moves the observer onto the central line at its own longitude: the latitude becomes that of
     * the point where the shadow axis crosses the observer's meridian, and stays when it never does.
     */
    public void getmid2() {
        // Scans t from -4 h to +4 h in 160 steps of 0.05 h.
        double lonDeg = Math.toDegrees(observer.lon), pt = -4, pf = axis(pt, lonDeg);
        for (int i = 1; i <= 160; i++) {
            double t = -4 + i * 0.05, f = axis(t, lonDeg), ct = t, cf = f;
            // The NaN end of the pair is replaced by the limb instant, so a crossing right at the
            // limb is still bracketed.
            if (Double.isNaN(pf) != Double.isNaN(f)) {   // the axis enters or leaves the Earth
                if (Double.isNaN(f)) cf = axis(ct = edge(pt, t, lonDeg), lonDeg);
                else pf = axis(pt = edge(t, pt, lonDeg), lonDeg);
            }
            // Requiring a gap under 180 rejects the jump from +180 to -180, which changes sign
            // without crossing the meridian.
            if ((pf <= 0) != (cf <= 0) && Math.abs(cf - pf) < 180) {   // false while either is NaN
                double lo = pt, hi = ct;
                for (int j = 0; j < 40; j++) {
                    double tm = (lo + hi) / 2;
                    if ((axis(tm, lonDeg) <= 0) == (pf <= 0)) lo = tm; else hi = tm;
                }
                // Re-evaluated at the final midpoint, since the last bisection call may have left
                // axisLat at an outer point.
                axis((lo + hi) / 2, lonDeg);
                // Only observer.lat moves; rs, rc and the contacts of this Calculator stay those
                // of the old latitude.
                observer.lat = axisLat;
                return;
            }
            pt = t;
            pf = f;
        }
    }

    /** In the penumbra at maximum, with the Sun above the horizon at c1, maximum or c4. */
    public boolean partialEclipseIsViewable() {
        return penumbra && (c1.alt > 0 || mid.alt > 0 || c4.alt > 0);
    }

    /** In the umbra or antumbra at maximum, with the Sun above the horizon at c2, maximum or c3. */
    public boolean totalOrAnularPhaseIsVisible() {
        return umbra && (c2.alt > 0 || mid.alt > 0 || c3.alt > 0);
    }

    public String getFirstContactTime() {
        return c1.getTime();
    }

    public String getSecondContactTime() {
        return c2.getTime();
    }

    public String getThirdContactTime() {
        return c3.getTime();
    }

    public String getFourthContactTime() {
        return c4.getTime();
    }

    public String getMaximumTime() {
        return mid.getTime();
    }

    /** Length of the central phase, c3 - c2, as for example "2m40s". */
    public String getduration() {
        // 0.04444 h rounds to 160 s, giving "2m40s"; without c2 and c3 both equal the maximum,
        // giving "0m0s".
        long s = Math.round((c3.t - c2.t) * 3600);
        return s / 60 + "m" + s % 60 + "s";
    }
}
