// The stand-in server: one small program on loopback (JDK com.sun.net.httpserver) in place of the outside
// services that can't be had here. Each handler does its service's work from its own data files in
// stubs/server-data. Tests start it in-process on a free port; `main` starts it on its own.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {

    public final File dataDir;
    /** What the am3 event endpoints received, in order: endpoint name, then the JSON body. */
    public final List<String[]> am3Events = java.util.Collections.synchronizedList(new ArrayList<String[]>());
    private final HttpServer server;

    public StubServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ss", new SuggestionsHandler());
        server.createContext("/help/", new FileHandler());
        server.createContext("/ads/", new FileHandler());
        server.createContext("/am3/", new Am3Handler());
        WeatherHandler weather = new WeatherHandler();
        for (String path : new String[] { "/locations/v1/", "/api/location", "/api/forecast", "/myip", "/utc_now.php", "/utc/now" })
            server.createContext(path, weather);
    }

    public static StubServer start(File dataDir, int port) throws IOException {
        StubServer stub = new StubServer(dataDir, port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The server's address for a path, e.g. url("/help/"). */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Sends every request of an OkHttp 2 client that names a fixed outside host to this server instead. */
    public void redirect(com.squareup.okhttp.OkHttpClient client) {
        client.interceptors().clear(); // the app adds none: an earlier redirect is replaced
        client.interceptors().add(chain -> {
            com.squareup.okhttp.Request request = chain.request();
            com.squareup.okhttp.HttpUrl local = request.httpUrl().newBuilder()
                    .scheme("http").host("127.0.0.1").port(port()).build();
            return chain.proceed(request.newBuilder().url(local).build());
        });
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                // a malformed parameter is left out
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        boolean empty = body == null || status == 304 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * Files of the data folder under their path (help pages, ad configs), with an ETag: 304 when the
     * request's If-None-Match names the current one, 404 for a missing file. HEAD sends no body.
     */
    final class FileHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            File file = new File(dataDir, path);
            if (path.contains("..") || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            String etag = "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            String type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json";
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) send(exchange, 304, null, null);
            else send(exchange, 200, type, body);
        }
    }

    /**
     * The am3 backend: GET .../live/{app}/crypted/{file}.data serves the app's config file
     * am3/{app}.data (with ${server} replaced by this server's address), other GETs its pictures; POST /am3/frontend/{endpoint} keeps the event and answers am_error 0, with the
     * server data of am3/server_data.json for "serverData".
     */
    final class Am3Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/am3/frontend/")) {
                String endpoint = path.substring("/am3/frontend/".length());
                byte[] body = readAll(exchange.getRequestBody());
                am3Events.add(new String[] { endpoint, new String(body, StandardCharsets.UTF_8) });
                String answer = "{\"am_error\":0}";
                File serverData = new File(dataDir, "am3/server_data.json");
                if ("serverData".equals(endpoint) && serverData.isFile())
                    answer = "{\"am_error\":0,\"am_data\":" + new String(Files.readAllBytes(serverData.toPath()), StandardCharsets.UTF_8) + "}";
                send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
                return;
            }
            int live = path.indexOf("/live/");
            String app = live < 0 ? "" : path.substring(live + "/live/".length()).split("/")[0];
            File file = live < 0 ? new File(dataDir, path) : new File(dataDir, "am3/" + app + ".data");
            if (path.contains("..") || !file.isFile()) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else if (live < 0) {
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                // the config names its pictures on this server
                String config = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${server}", url(""));
                send(exchange, 200, "application/octet-stream", config.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The weather services, from the places in weather/places.json: the location lookup (the place
     * nearest to the given coordinates, or the place of a key), the live-id lookup, the forecast of a
     * place (its days from today and its hours from this hour on, cycling through the listed ones),
     * GeoIP (the place marked geoip) and the current UTC time. The live-id, forecast and GeoIP answers
     * are encoded as the client decodes them, with the keys written in the client's own code.
     */
    final class WeatherHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange);
            try {
                JSONArray places = new JSONArray(new String(Files.readAllBytes(new File(dataDir, "weather/places.json").toPath()), StandardCharsets.UTF_8));
                String body;
                if (path.startsWith("/utc")) {
                    java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                    iso.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
                    body = iso.format(new java.util.Date());
                } else if (path.equals("/locations/v1/cities/geoposition/search.json")) {
                    String[] latLon = q.getOrDefault("q", "").split(",");
                    // AccuWeather's geoposition search needs an apikey and answers with many more
                    // fields. Here no key is checked, and the answer holds only the key, names,
                    // country, administrative area, position and GMT offset of the place at the
                    // least straight-line distance in degrees. A q without a comma, or an empty
                    // one, fails to parse and gives 404.
                    body = accuLocation(nearest(places, Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])));
                } else if (path.startsWith("/locations/v1/")) {
                    String key = path.substring("/locations/v1/".length()).replace(".json", "");
                    JSONObject place = find(places, "key", key);
                    // AccuWeather resolves only its own location keys, while this lookup falls
                    // back to a place's id. A path naming neither gives 404 with the message as
                    // its body.
                    if (place == null) place = find(places, "id", key);
                    if (place == null) throw new IllegalArgumentException("no place " + key);
                    body = accuLocation(place);
                } else if (path.equals("/api/location")) {
                    JSONObject place = nearest(places, Double.parseDouble(q.get("ltd")), Double.parseDouble(q.get("lng")));
                    body = encrypt(new JSONObject().put("id", place.getString("id")).toString(), "AES/ECB/PKCS5Padding", clientKey("remote/AesDecryptor.java", 0), null);
                } else if (path.equals("/api/forecast")) {
                    JSONObject place = find(places, "id", q.get("id"));
                    if (place == null) throw new IllegalArgumentException("no forecast for " + q.get("id"));
                    body = encrypt(forecast(place).toString(), "AES/ECB/PKCS5Padding", clientKey("remote/AesDecryptor.java", 0), null);
                } else {
                    JSONObject place = find(places, "geoip", "true");
                    JSONObject geo = new JSONObject().put("latitude", place.getDouble("lat")).put("longitude", place.getDouble("lon")).put("ip", "127.0.0.1");
                    body = encrypt(geo.toString(), "AES/CBC/PKCS5Padding", clientKey("location/LocationFinder.java", 0), clientKey("location/LocationFinder.java", 1));
                }
                send(exchange, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(exchange, 404, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            }
        }

        private JSONObject find(JSONArray places, String field, String value) {
            for (int i = 0; i < places.length(); i++)
                if (String.valueOf(places.optJSONObject(i).opt(field)).equals(value)) return places.optJSONObject(i);
            return null;
        }

        private JSONObject nearest(JSONArray places, double lat, double lon) {
            JSONObject best = null;
            double bestDistance = Double.MAX_VALUE;
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.optJSONObject(i);
                double distance = Math.hypot(place.optDouble("lat") - lat, place.optDouble("lon") - lon);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = place;
                }
            }
            return best;
        }

        private String accuLocation(JSONObject place) throws Exception {
            JSONObject country = new JSONObject().put("LocalizedName", place.getString("country")).put("EnglishName", place.getString("country"));
            JSONObject admin = new JSONObject().put("LocalizedName", place.getString("admin")).put("EnglishName", place.getString("admin"));
            return new JSONObject().put("Key", place.getString("key")).put("Type", "City")
                    .put("LocalizedName", place.getString("name")).put("EnglishName", place.getString("name"))
                    .put("Country", country).put("AdministrativeArea", admin)
                    .put("GeoPosition", new JSONObject().put("Latitude", place.getDouble("lat")).put("Longitude", place.getDouble("lon")))
                    .put("TimeZone", new JSONObject().put("GmtOffset", place.getDouble("gmtOffset"))).toString();
        }

        private JSONObject forecast(JSONObject place) throws Exception {
            long now = System.currentTimeMillis() / 1000L;
            long offset = (long) (place.getDouble("gmtOffset") * 3600);
            long today = now - (now + offset) % 86400L;
            JSONArray days = new JSONArray();
            JSONArray templates = place.getJSONArray("days");
            for (int i = 0; i < templates.length(); i++) {
                long day = today + i * 86400L;
                days.put(new JSONObject(templates.getJSONObject(i).toString()).put("u", day)
                        .put("sr", day + 7 * 3600).put("ss", day + 17 * 3600));
            }
            JSONArray hours = new JSONArray();
            templates = place.getJSONArray("hours");
            long hour = now - now % 3600L;
            for (int i = 0; i < 24; i++) {
                long time = hour + i * 3600L;
                long localHour = (time + offset) % 86400L / 3600L;
                hours.put(new JSONObject(templates.getJSONObject(i % templates.length()).toString())
                        .put("u", time).put("dl", localHour >= 7 && localHour < 17));
            }
            return new JSONObject().put("days", days).put("hours", hours);
        }
    }

    /** The index-th Base64 literal passed to Base64.decode in a source file of the weather client. */
    static byte[] clientKey(String file, int index) throws IOException {
        String source = new String(Files.readAllBytes(new File("src/main/java/com/brivirel/weather/" + file).toPath()), StandardCharsets.UTF_8);
        java.util.regex.Matcher literal = java.util.regex.Pattern.compile("Base64\\.decode\\(\"([^\"]+)\"").matcher(source);
        for (int i = 0; i <= index; i++) if (!literal.find()) throw new IOException("no key " + index + " in " + file);
        return java.util.Base64.getDecoder().decode(literal.group(1));
    }

    static String encrypt(String text, String transformation, byte[] key, byte[] iv) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(transformation);
        javax.crypto.spec.SecretKeySpec spec = new javax.crypto.spec.SecretKeySpec(key, "AES");
        if (iv == null) cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, spec);
        else cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, spec, new javax.crypto.spec.IvParameterSpec(iv));
        return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Search suggestions: ["query", [words of the list that start with it]]. */
    final class SuggestionsHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String q = query(exchange).getOrDefault("q", "").toLowerCase(Locale.ROOT);
            List<String> matches = new ArrayList<>();
            for (String word : Files.readAllLines(new File(dataDir, "suggestions.txt").toPath(), StandardCharsets.UTF_8)) {
                if (!q.isEmpty() && word.toLowerCase(Locale.ROOT).startsWith(q)) matches.add(word);
            }
            String body = new JSONArray().put(q).put(new JSONArray(matches)).toString();
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer stub = start(new File(args.length > 1 ? args[1] : "stubs/server-data"), port);
        System.out.println("stand-in server on " + stub.url("/"));
    }
}
