// Stand-in for the Android support library's @NonNull annotation, which no reachable registry serves.
package android.support.annotation;

public @interface NonNull {
}
