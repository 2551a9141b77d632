package eclipsecalculator;

/**
 * Besselian elements of one eclipse. Polynomials are in t, hours from the TDT hour t0; d and mu
 * are in degrees, deltaT in seconds. {@link #elements} is the eclipse every Calculator uses.
 */
public class Besselian {
    /**
     * Calculator reads this once, when it is built, so replacing it leaves existing Calculators on
     * the old eclipse.
     */
    public static Besselian elements;

    public double t0, deltaT, tanf1, tanf2;
    /**
     * The lengths fix each degree (x and y cubic, mu linear) and how many columns EclipseDatabase
     * reads.
     */
    public double[] x = new double[4], y = new double[4], d = new double[3], l1 = new double[3],
            l2 = new double[3], mu = new double[2];
}
