// Stand-in for NOAA's National Digital Forecast Database (NDFD) REST server, which can't be
// reached here. It answers the by-day query (ndfdBrowserClientByDay.php) with DWML built from a
// forecast table of lines "latitude<TAB>longitude<TAB>yyyy-MM-dd<TAB>weather summary".
package gov.noaa.ndfd;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Serves DWML daily forecasts for the table point nearest the asked one (within 1 degree). */
public class NdfdServer {

    static final String NUM = "[-+]?[\\d.]+";
    public static final String PATH = "/xml/sample_products/browser_interface/ndfdBrowserClientByDay.php";

    /** Starts serving the table on 127.0.0.1:port (0 = any free port). */
    public static HttpServer start(int port, List<String> tableLines) throws IOException {
        Map<String, List<String[]>> points = new LinkedHashMap<>();
        for (String line : tableLines) {
            String[] f = line.split("\t", 4);
            // Skips blank, comment and header lines: both coordinates must be numbers.
            if (f.length == 4 && f[0].trim().matches(NUM) && f[1].trim().matches(NUM))
                points.computeIfAbsent(f[0].trim() + "\t" + f[1].trim(), k -> new ArrayList<>()).add(f);
        }
        for (List<String[]> days : points.values()) days.sort((a, b) -> a[2].trim().compareTo(b[2].trim()));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, ex -> answer(ex, points));
        server.start();
        return server;
    }

    static void answer(HttpExchange ex, Map<String, List<String[]>> points) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
                    p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        int numDays = Integer.parseInt(q.getOrDefault("numDays", "7"));
        List<String[]> best = null;
        double bestDist = 1;
        for (Map.Entry<String, List<String[]>> e : points.entrySet()) {
            String[] ll = e.getKey().split("\t");
            double d = Math.hypot(Double.parseDouble(ll[0]) - lat, Double.parseDouble(ll[1]) - lon);
            if (d <= bestDist) {
                bestDist = d;
                best = e.getValue();
            }
        }
        if (best == null) {
            send(ex, 404, "No forecast near " + lat + "," + lon);
            return;
        }
        List<String[]> days = best.subList(0, Math.min(numDays, best.size()));
        String[] p = days.get(0);
        // The offset comes from longitude alone, e.g. longitude -77 gives -77/15 rounded, -05:00.
        // NOAA's times carry the place's actual local offset.
        String tz = String.format("%+03d:00", Math.round(Double.parseDouble(p[1]) / 15));
        String key = "k-p24h-n" + days.size() + "-1";
        StringBuilder times = new StringBuilder(), weather = new StringBuilder();
        for (String[] d : days) {
            times.append("      <start-valid-time>").append(d[2].trim()).append("T06:00:00").append(tz)
                    .append("</start-valid-time>\n");
            weather.append("        <weather-conditions weather-summary=\"").append(esc(d[3].trim()))
                    .append("\"/>\n");
        }
        // This DWML holds only the point, one 24-hourly time layout and a weather summary per day,
        // whereas NOAA's by-day answer also carries temperatures, precipitation chances and more.
        send(ex, 200, """
                <?xml version="1.0"?>
                <dwml version="1.0">
                  <data>
                    <location>
                      <location-key>point1</location-key>
                      <point latitude="%s" longitude="%s"/>
                    </location>
                    <time-layout time-coordinate="local" summarization="24hourly">
                      <layout-key>%s</layout-key>
                %s    </time-layout>
                    <parameters applicable-location="point1">
                      <weather time-layout="%s">
                        <name>Weather Type, Coverage, and Intensity</name>
                %s      </weather>
                    </parameters>
                  </data>
                </dwml>
                """.formatted(esc(p[0].trim()), esc(p[1].trim()), key, times, key, weather));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/xml" : "text/plain");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** Arguments: port and forecast table file; prints the served address. */
    public static void main(String[] args) throws IOException {
        HttpServer s = start(Integer.parseInt(args[0]), Files.readAllLines(Path.of(args[1])));
        System.out.println("NDFD stand-in serving http://127.0.0.1:" + s.getAddress().getPort() + PATH);
    }
}
