// Stand-in for the Rehberi app's server (the ApiClient base URL): serves every ApiService call from in-memory state seeded from stubs/seed.json.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;

public class RehberiServer implements HttpHandler {
    private final JsonArray categories, cities;
    private final Map<String, JsonObject> places = new LinkedHashMap<>(), users = new LinkedHashMap<>();
    private final Map<String, List<String>> likes = new HashMap<>();                    // user id -> place ids, in like order
    private final Map<String, Map<String, Integer>> ratings = new HashMap<>();        // place id -> (user id -> rate)
    private final List<String[]> reviews = new ArrayList<>();                         // {place id, user id, text}
    private int nextUserId = 1;

    RehberiServer(JsonObject seed) {
        categories = seed.getAsJsonArray("categories");
        cities = seed.getAsJsonArray("cities");
        for (JsonElement e : seed.getAsJsonArray("places")) places.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(s(u, "user_id"), u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(s(u, "user_id")) + 1);
        }
    }

    public static String start(int port) throws IOException {
        Path seedPath = Paths.get(System.getProperty("rehberi.seed", "stubs/seed.json"));
        JsonObject seed = JsonParser.parseString(Files.readString(seedPath, StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/API/", new RehberiServer(seed));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/API/";
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            String path = ex.getRequestURI().getPath();
            String method = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            out = dispatch(method, p);
            if (out == null) { status = 404; out = obj("error", "unknown method: " + method); }
        } catch (RuntimeException e) {
            status = 500;
            out = obj("error", String.valueOf(e));
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private JsonElement dispatch(String m, Map<String, String> p) {
        JsonObject user = users.get(p.get("user_id")), place = places.get(p.get("place_id"));
        switch (m) {
            case "getAllCategories": return categories.deepCopy();
            case "cityList": return cities.deepCopy();
            case "signup": return signup(p);
            case "signin": {
                JsonArray a = new JsonArray();
                String email = p.getOrDefault("user_email", ""), pw = p.get("user_password");
                for (JsonObject u : users.values())
                    if (!email.isEmpty() && s(u, "user_email").equalsIgnoreCase(email) && s(u, "user_password").equals(pw)) a.add(brief(u));
                return a;
            }
            case "editProfile": {
                JsonArray a = new JsonArray();
                if (user == null) return a;
                for (String f : new String[]{"user_name", "user_email", "user_profile_pic", "user_phone", "user_lat", "user_long"})
                    if (!p.getOrDefault(f, "").isEmpty()) user.addProperty(f, p.get(f));
                JsonObject copy = user.deepCopy();
                copy.remove("user_password");
                a.add(copy);
                return a;
            }
            case "singleCategory": {
                JsonArray a = new JsonArray();
                for (JsonObject pl : places.values()) if (s(pl, "category_id").equals(p.get("category_id"))) a.add(row(pl));
                return a;
            }
            case "getLikeList": {
                List<String> l = user == null ? List.of() : likes.getOrDefault(s(user, "user_id"), List.of());
                int from = Math.max(0, Math.min(toInt(p.get("start"), 0), l.size()));
                int to = Math.min(Math.max(toInt(p.get("end"), l.size()), from), l.size());
                JsonArray a = new JsonArray();
                for (String id : l.subList(from, to)) a.add(row(places.get(id)));
                return a;
            }
            case "viewPlace": return viewPlace(user, place);
            case "search": return search(user, p);
            case "getReviews": {
                JsonArray a = new JsonArray();
                for (String[] r : reviews)
                    if (r[0].equals(p.get("place_id"))) a.add(obj("user_name", s(users.get(r[1]), "user_name"), "review_text", r[2]));
                return a;
            }
            case "addReview": {
                String text = p.getOrDefault("review_text", "");
                if (user == null || place == null || text.trim().isEmpty()) return new JsonArray();
                reviews.add(new String[]{s(place, "id"), s(user, "user_id"), text});
                return ok();
            }
            case "addRating": {
                int rate = toInt(p.get("rate"), 0);
                if (user == null || place == null || rate < 1 || rate > 5) return new JsonArray();
                ratings.computeIfAbsent(s(place, "id"), k -> new LinkedHashMap<>()).put(s(user, "user_id"), rate);
                return ok();
            }
            case "like":
            case "unlike": {
                if (user == null || place == null) return new JsonArray();
                List<String> l = likes.computeIfAbsent(s(user, "user_id"), k -> new ArrayList<>());
                String id = s(place, "id");
                if (m.equals("unlike")) l.remove(id);
                else if (!l.contains(id)) l.add(id);
                return ok();
            }
            default: return null;
        }
    }

    private JsonElement signup(Map<String, String> p) {
        JsonObject res = new JsonObject();
        JsonArray results = new JsonArray();
        res.add("results", results);
        String email = p.getOrDefault("user_email", "");
        if (email.isEmpty()) return res;
        for (JsonObject u : users.values()) if (s(u, "user_email").equalsIgnoreCase(email)) return res;
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(nextUserId++));
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = e.getKey(), v = e.getValue();
            if (!k.startsWith("user_") || k.equals("user_id")) continue;
            if ((k.equals("user_lat") || k.equals("user_long")) && v.isEmpty()) continue;
            u.addProperty(k, k.equals("user_name") ? v.replace("%20", " ") : v);
        }
        users.put(s(u, "user_id"), u);
        results.add(brief(u));
        return res;
    }

    private JsonElement viewPlace(JsonObject user, JsonObject pl) {
        JsonArray a = new JsonArray();
        if (pl == null) return a;
        Collection<Integer> rs = rates(pl);
        Double d = distance(user, pl);
        JsonArray gallery = pl.has("gallery") ? pl.getAsJsonArray("gallery") : new JsonArray();
        JsonObject o = obj("place_id", s(pl, "id"), "place_name", s(pl, "name"), "place_image", s(pl, "image"),
                "place_address", s(pl, "address"), "place_phone", s(pl, "phone"), "place_email", s(pl, "email"), "place_website", s(pl, "website"),
                "place_lat", s(pl, "lat"), "place_long", s(pl, "long"),
                "rate", rs.isEmpty() ? "" : avg(rs), "rate_count", String.valueOf(rs.size()));
        boolean liked = user != null && likes.getOrDefault(s(user, "user_id"), List.of()).contains(s(pl, "id"));
        o.addProperty("liked", liked ? 1 : 0);
        o.addProperty("distance", d == null ? "" : String.format(Locale.US, "%.2f km", d));
        o.addProperty("image", gallery.size() > 0 ? gallery.get(0).getAsString() : "");
        a.add(o);
        for (int i = 1; i < gallery.size(); i++) a.add(obj("image", gallery.get(i).getAsString()));
        return a;
    }

    private JsonElement search(JsonObject user, Map<String, String> p) {
        String q = lower(p.getOrDefault("search", ""));
        String cat = p.getOrDefault("category_id", ""), city = p.getOrDefault("city", ""), dist = p.getOrDefault("distance", "");
        double maxKm = -1;
        try { if (!dist.isEmpty()) maxKm = Double.parseDouble(dist.trim()); } catch (NumberFormatException e) { maxKm = -1; }
        JsonArray a = new JsonArray();
        for (JsonObject pl : places.values()) {
            if (!q.isEmpty() && !lower(s(pl, "name")).contains(q)) continue;
            if (!cat.isEmpty() && !s(pl, "category_id").equals(cat)) continue;
            if (!city.isEmpty() && !s(pl, "city_id").equals(city)) continue;
            Double d = distance(user, pl);
            if (maxKm >= 0 && d != null && d > maxKm) continue;
            a.add(obj("place_id", s(pl, "id"), "place_name", s(pl, "name"), "place_image", s(pl, "image"), "place_address", s(pl, "address")));
        }
        return a;
    }

    private JsonObject row(JsonObject pl) {
        Collection<Integer> rs = rates(pl);
        return obj("id", s(pl, "id"), "title", s(pl, "name"), "image", s(pl, "image"), "address", s(pl, "address"),
                "rate_avg", rs.isEmpty() ? "0" : avg(rs), "total_rate", String.valueOf(rs.size()));
    }

    private Collection<Integer> rates(JsonObject pl) {
        return ratings.getOrDefault(s(pl, "id"), Map.of()).values();
    }

    private static String avg(Collection<Integer> rs) {
        return String.format(Locale.US, "%.1f", rs.stream().mapToInt(Integer::intValue).average().orElse(0));
    }

    /** Haversine distance in km from the user's stored location to the place, or null if the user has none. */
    private static Double distance(JsonObject user, JsonObject pl) {
        if (user == null) return null;
        try {
            double la1 = Math.toRadians(Double.parseDouble(s(user, "user_lat"))), lo1 = Math.toRadians(Double.parseDouble(s(user, "user_long")));
            double la2 = Math.toRadians(Double.parseDouble(s(pl, "lat"))), lo2 = Math.toRadians(Double.parseDouble(s(pl, "long")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject brief(JsonObject u) {
        return obj("user_id", s(u, "user_id"), "user_name", s(u, "user_name"), "user_email", s(u, "user_email"));
    }

    private static JsonArray ok() {
        JsonArray a = new JsonArray();
        a.add("ok");
        return a;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    /** Lower case that also folds the Turkish dotted capital I ("İstanbul" matches "istanbul"). */
    private static String lower(String v) {
        return v.toLowerCase(Locale.ROOT).replace("\u0307", "");
    }

    private static int toInt(String v, int def) {
        try { return Integer.parseInt(v == null ? "" : v.trim()); } catch (NumberFormatException e) { return def; }
    }
}
