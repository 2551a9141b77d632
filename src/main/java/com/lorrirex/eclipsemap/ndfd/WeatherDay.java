package com.lorrirex.eclipsemap.ndfd;

import java.util.Date;

/** One forecast day: its start-valid-time and weather summary. */
public class WeatherDay {
    /**
     * The instant the forecast day starts; the service's offset is applied here and not kept.
     */
    public Date date;
    /**
     * The raw weather-summary; it may be empty.
     */
    public String weather;
}
