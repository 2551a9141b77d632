package com.lorrirex.eclipsemap.ndfd;

import com.lorrirex.eclipsemap.R;

/** Maps NDFD weather summaries to marker icon drawables. */
public class IconMap {

    /**
     * Returns the icon for a summary, checking the most severe weather first; unknown or null
     * gives "not available".
     */
    public static int getIcon(String weather) {
        // Null is answered before toLowerCase, which would throw on it.
        if (weather == null) return R.drawable.weatherna;
        String w = weather.toLowerCase();
        // The first match wins, so the order is the severity rule: "Rain And Snow" gives snow, and
        // "Thunderstorms" beats any rain word.
        if (w.contains("thunder")) return R.drawable.weatherthunder;
        if (w.contains("snow")) return R.drawable.weathersnow;
        if (w.contains("rain") || w.contains("shower")) return R.drawable.weatherrain;
        // Checked before "cloud", so "Partly Cloudy" gets the partly icon while "Mostly Cloudy"
        // falls through to cloudy.
        if (w.contains("partly") || w.contains("mostly sunny")) return R.drawable.weatherpartlycloudy;
        if (w.contains("cloud")) return R.drawable.weathercloudy;
        // "Mostly Clear" matches nothing above and lands here as sunny.
        if (w.contains("sunny") || w.contains("clear")) return R.drawable.weathersunny;
        return R.drawable.weatherna;
    }
}
