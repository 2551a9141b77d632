// Stand-in for the Android support library's @LayoutRes annotation, which no reachable registry serves.
package android.support.annotation;

public @interface LayoutRes {
}
