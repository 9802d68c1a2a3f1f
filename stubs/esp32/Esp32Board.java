// STAND-IN for a machine's ESP32 board (a device that can't be had here): a small HTTP server on
// 127.0.0.1 that answers GET /data with the JSON the app's Esp32Data reads. The meter counter grows
// by 0.50 m on every request; the ink weights come from a small properties file that is read again
// on every request, so a person can raise a tank by editing it. See README.md, "Stand-ins".
//
//   java stubs/esp32/Esp32Board.java PORT [INKS_FILE]
//
// INKS_FILE (default esp32-inks.properties) holds one line per channel, in kg, and optionally a
// channel's ok flag:  C=1.20   K=0.85   C.ok=false
// Without the file the board reports C, M, Y, K and W at 1.00 kg, all ok.
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

public class Esp32Board {
    private static final double STEP_M = 0.50;
    private static double metersTotal = 100.0;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path inks = Path.of(args.length > 1 ? args[1] : "esp32-inks.properties");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data", exchange -> {
            byte[] body = reading(inks).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ESP32 stand-in on http://127.0.0.1:" + port + "/data, inks from " + inks.toAbsolutePath());
    }

    private static synchronized String reading(Path inksFile) throws IOException {
        metersTotal += STEP_M;
        Properties p = new Properties();
        if (Files.exists(inksFile)) {
            try (Reader r = Files.newBufferedReader(inksFile)) {
                p.load(r);
            }
        } else {
            for (String ch : new String[] {"C", "M", "Y", "K", "W"}) p.setProperty(ch, "1.00");
        }
        StringBuilder inks = new StringBuilder();
        for (String ch : new TreeSet<>(p.stringPropertyNames())) {
            if (ch.endsWith(".ok")) continue;
            if (inks.length() > 0) inks.append(',');
            inks.append(String.format(Locale.US, "\"%s\":{\"kg\":%s,\"ok\":%s}",
                ch, Double.parseDouble(p.getProperty(ch).trim()), !"false".equals(p.getProperty(ch + ".ok", "true").trim())));
        }
        return String.format(Locale.US,
            "{\"deviceId\":\"esp32-standin\",\"ts_ms\":%d,\"meters_total\":%.2f,\"meters_delta\":%.2f,\"speed_m_min\":%.2f,\"state\":\"RUN\",\"inks\":{%s}}",
            System.currentTimeMillis(), metersTotal, STEP_M, STEP_M * 12, inks);
    }
}
