package eclipsecalculator;

/**
 * A place at sea level. lat and lon are in radians, with longitude positive west (the sign of the
 * map longitude is turned).
 */
public class Observer {
    public double lat, lon;

    public Observer(double latitudeDegrees, double longitudeDegrees) {
        lat = Math.toRadians(latitudeDegrees);
        // Buenos Aires at -58.3816 becomes +58.3816 degrees west.
        lon = Math.toRadians(-longitudeDegrees);
    }
}
