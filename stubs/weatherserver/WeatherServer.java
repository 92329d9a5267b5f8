/*
 * Loads the city table and binds a free local port on the first start(); later calls reuse that
 * server and port.
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the OpenWeatherMap API (data/2.5) that weatherlib calls, which can't be reached
 * here. It answers from the city table in stubs/cities.csv: current weather by id, the daily
 * forecast by id (cnt days) and the cities within 100 km of a lat/lon, nearest first, in the API's
 * JSON; temperatures in °F for units=imperial, °C for metric, kelvin otherwise. An unknown id gets
 * the API's 404 answer. The app reaches it through the JVM's HTTP proxy setting (useAsProxy).
 */
public class WeatherServer {
	private static final double NEAR_KM = 100;
	private static HttpServer server;
	private static List<String[]> cities;

	public static synchronized int start() throws IOException {
		if (server == null) {
			cities = new ArrayList<>();
			for (String line : Files.readAllLines(Paths.get("stubs/cities.csv"), StandardCharsets.UTF_8)) {
				if (!line.startsWith("#")) {
					cities.add(line.split(","));
				}
			}
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/data/2.5/", WeatherServer::handle);
			server.start();
		}
		return server.getAddress().getPort();
	}

	// Sends this JVM's plain HTTP requests, weatherlib's among them, to the server.
	public static void useAsProxy() throws IOException {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(start()));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Map<String, String> query = new HashMap<>();
		for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String units = query.getOrDefault("units", "");
		String path = uri.getPath();
		String body;
		if (path.endsWith("/find")) {
			body = find(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")),
					Integer.parseInt(query.getOrDefault("cnt", "10")));
		} else {
			String[] city = byId(query.get("id"));
			if (city == null) {
				body = null;
			} else if (path.endsWith("/forecast/daily")) {
				body = forecast(city, Integer.parseInt(query.getOrDefault("cnt", "7")), units);
			} else if (path.endsWith("/weather")) {
				body = current(city, units);
			} else {
				body = null;
			}
		}
		int status = body == null ? 404 : 200;
		byte[] bytes = (body == null ? "{\"cod\":\"404\",\"message\":\"city not found\"}" : body)
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String[] byId(String id) {
		for (String[] city : cities) {
			if (city[0].equals(id)) {
				return city;
			}
		}
		return null;
	}

	private static String current(String[] city, String units) {
		String[] today = city[6].split("/");
		long now = System.currentTimeMillis() / 1000;
		return String.format(Locale.US, "{\"coord\":{\"lat\":%s,\"lon\":%s},\"sys\":{\"country\":\"%s\","
				+ "\"sunrise\":%d,\"sunset\":%d},\"weather\":[%s],\"main\":{\"temp\":%s,\"temp_min\":%s,"
				+ "\"temp_max\":%s,\"pressure\":1013,\"humidity\":70},\"wind\":{\"speed\":3.1,\"deg\":200},"
				+ "\"clouds\":{\"all\":40},\"dt\":%d,\"id\":%s,\"name\":\"%s\",\"cod\":200}",
				city[3], city[4], city[2], now - 6 * 3600, now + 6 * 3600, weather(today),
				temp(city[5], units), temp(today[3], units), temp(today[4], units), now, city[0], city[1]);
	}

	private static String forecast(String[] city, int count, String units) {
		List<String> days = new ArrayList<>();
		long noon = System.currentTimeMillis() / 86400000 * 86400 + 12 * 3600;
		for (int i = 0; i < count && 6 + i < city.length; i++) {
			String[] day = city[6 + i].split("/");
			String min = temp(day[3], units);
			String max = temp(day[4], units);
			days.add(String.format(Locale.US, "{\"dt\":%d,\"temp\":{\"day\":%s,\"min\":%s,\"max\":%s,"
					+ "\"night\":%s,\"eve\":%s,\"morn\":%s},\"pressure\":1013,\"humidity\":70,\"weather\":[%s],"
					+ "\"speed\":3.1,\"deg\":200,\"clouds\":40}",
					noon + i * 86400L, max, min, max, min, max, min, weather(day)));
		}
		return String.format(Locale.US, "{\"cod\":\"200\",\"city\":{\"id\":%s,\"name\":\"%s\",\"coord\":"
				+ "{\"lat\":%s,\"lon\":%s},\"country\":\"%s\",\"population\":0},\"cnt\":%d,\"list\":[%s]}",
				city[0], city[1], city[3], city[4], city[2], days.size(), String.join(",", days));
	}

	private static String find(double lat, double lon, int count) {
		List<String[]> near = new ArrayList<>();
		for (String[] city : cities) {
			if (distanceKm(lat, lon, city) <= NEAR_KM) {
				near.add(city);
			}
		}
		near.sort(Comparator.comparingDouble(city -> distanceKm(lat, lon, city)));
		List<String> list = new ArrayList<>();
		for (String[] city : near.subList(0, Math.min(count, near.size()))) {
			list.add(String.format(Locale.US, "{\"id\":%s,\"name\":\"%s\",\"coord\":{\"lat\":%s,\"lon\":%s},"
					+ "\"sys\":{\"country\":\"%s\"}}", city[0], city[1], city[3], city[4], city[2]));
		}
		return String.format(Locale.US, "{\"message\":\"accurate\",\"cod\":\"200\",\"count\":%d,\"list\":[%s]}",
				list.size(), String.join(",", list));
	}

	private static String weather(String[] day) {
		// The icon is always empty, unlike OpenWeatherMap, which sends an icon code.
		return String.format(Locale.US, "{\"id\":%s,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"\"}",
				day[0], day[1], day[2]);
	}

	private static String temp(String fahrenheit, String units) {
		double f = Double.parseDouble(fahrenheit);
		double value = units.equals("imperial") ? f : (f - 32) * 5 / 9 + (units.equals("metric") ? 0 : 273.15);
		return String.format(Locale.US, "%.2f", value);
	}

	// Haversine distance on a 6371 km sphere.
	private static double distanceKm(double lat, double lon, String[] city) {
		double dLat = Math.toRadians(Double.parseDouble(city[3]) - lat);
		double dLon = Math.toRadians(Double.parseDouble(city[4]) - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(Double.parseDouble(city[3]))) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}
}
