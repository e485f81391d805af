// Stands in for the weather server that MainPageTopFragment asks ("other_weather"): a local HTTP
// server on 127.0.0.1 answering ?city= from a small table of cities, status 1000 with data.wendu
// and data.forecast[0].type, or status 1002 for a city it lacks.
package stubs.weather;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WeatherServerStandIn {

    /** city -> {temperature, weather type} */
    public static final Map<String, String[]> CITIES = new HashMap<>();

    static {
        CITIES.put("深圳", new String[]{"26", "多云"});
        CITIES.put("北京", new String[]{"3", "晴"});
        CITIES.put("上海", new String[]{"18", "小雨"});
        CITIES.put("广州", new String[]{"28", "雷阵雨"});
    }

    private final HttpServer server;

    private WeatherServerStandIn(HttpServer server) {
        this.server = server;
    }

    public static WeatherServerStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String city = "";
            for (String pair : (query == null ? "" : query).split("&")) {
                if (pair.startsWith("city=")) {
                    city = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
            // Only the four cities in CITIES get data here; any other city, including an empty or
            // missing city parameter, gets status 1002.
            String[] weather = CITIES.get(city);
            String json = weather == null ? "{\"status\":1002,\"desc\":\"invalid-citykey\"}"
                    : "{\"status\":1000,\"desc\":\"OK\",\"data\":{\"city\":\"" + city + "\",\"wendu\":\""
                    + weather[0] + "\",\"forecast\":[{\"type\":\"" + weather[1] + "\"}]}}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new WeatherServerStandIn(server);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/weather_mini";
    }

    public void stop() {
        server.stop(0);
    }
}
