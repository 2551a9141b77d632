package com.lorrirex.eclipsemap.ndfd;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Daily forecasts from NOAA's National Digital Forecast Database REST service. The service address
 * comes from System property "ndfd.service", read on each call.
 */
public class NDFDForecast {

    /**
     * Used only when the "ndfd.service" property is unset.
     */
    static final String SERVICE =
            "https://graphical.weather.gov/xml/sample_products/browser_interface/ndfdBrowserClientByDay.php";

    /** Forecast days in the order the service lists them. */
    public static class WeatherData {
        public WeatherDay[] days;
    }

    /** Fetches a 7-day forecast; throws on a non-200 answer or an answer without weather. */
    public static WeatherData GetForecast(String lon, String lat) throws Exception {
        // The property is read on every call, so a test can point fetches at a local server
        // without a restart.
        String url = System.getProperty("ndfd.service", SERVICE) + "?lat=" + URLEncoder.encode(lat, "UTF-8")
                + "&lon=" + URLEncoder.encode(lon, "UTF-8") + "&format=24+hourly&numDays=7";
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestProperty("User-Agent", "EclipseMap");
        con.setConnectTimeout(15000);
        con.setReadTimeout(30000);
        try {
            // getResponseCode performs the request; any other status fails with the full URL in
            // the message.
            if (con.getResponseCode() != 200)
                throw new Exception("NDFD answered " + con.getResponseCode() + " for " + url);
            try (InputStream in = con.getInputStream()) {
                return parse(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
            }
        } finally {
            // Runs on success and on every throw, including a parse failure.
            con.disconnect();
        }
    }

    /** Pairs each weather-summary with the start-valid-time of the weather's time layout. */
    static WeatherData parse(Document doc) throws Exception {
        // Only the first weather element is used; any later ones are ignored.
        NodeList weather = doc.getElementsByTagName("weather");
        if (weather.getLength() == 0) throw new Exception("NDFD answer has no weather");
        Element w = (Element) weather.item(0);
        String key = w.getAttribute("time-layout");
        NodeList starts = null;
        NodeList layouts = doc.getElementsByTagName("time-layout");
        for (int i = 0; i < layouts.getLength(); i++) {
            Element l = (Element) layouts.item(i);
            // A later layout with the same key replaces an earlier match.
            if (key.equals(l.getElementsByTagName("layout-key").item(0).getTextContent().trim()))
                starts = l.getElementsByTagName("start-valid-time");
        }
        NodeList conds = w.getElementsByTagName("weather-conditions");
        if (starts == null || conds.getLength() == 0) throw new Exception("NDFD answer has no weather days");

        // Offsets come as -05:00; "Z" parses -0500 on every Android version.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        WeatherData d = new WeatherData();
        // Days pair by index, and the surplus on either side is dropped: 7 conditions and 6 start
        // times give 6 days.
        d.days = new WeatherDay[Math.min(conds.getLength(), starts.getLength())];
        for (int i = 0; i < d.days.length; i++) {
            WeatherDay day = d.days[i] = new WeatherDay();
            // getAttribute gives "" when the summary attribute is absent.
            day.weather = ((Element) conds.item(i)).getAttribute("weather-summary");
            String t = starts.item(i).getTextContent().trim();
            // "2017-08-21T06:00:00-05:00" becomes "2017-08-21T06:00:00-0500" before parsing.
            day.date = f.parse(t.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2"));
        }
        return d;
    }
}
