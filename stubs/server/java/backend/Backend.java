/*
 * Stand-in for the app's backend server, which cannot be had: the /app/... JSON API the code calls on
 * api.example, eat.example, eat.app.example, service.example, shop.example, shop-api.example and
 * diet-api.example, the HTML article page /goods/article_detail, the image host (/img/<name>.png) and
 * RongCloud's token service on api.cn.ronghub.com. It listens on 127.0.0.1:80 and, with the self-signed key in
 * stubs/server/keystore.p12, on 127.0.0.1:443; stubs/server/hosts points those names here. State is kept in
 * memory, seeded from stubs/server/seed.json; the endpoints are in Routes.java.
 * Tests call Backend.start(), and make the next call of a path fail through /stand-in/fail (see FAIL).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {
    static final String DIR = "stubs/server/", IMG = "http://api.example/img/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The tables (lists of rows) and the terms, as loaded from the seed and changed by the calls. */
    static Map<String, Object> db;
    /** Region id to name, and "/province/city/area" name path to id, from the app's res/raw/region.json. */
    static final Map<String, String> REGION = new HashMap<>();
    static final Map<String, byte[]> PNG = new HashMap<>();
    /**
     * Paths whose next call fails, set by a test through /stand-in/fail?path=...&code=...: with that code in the
     * envelope, or for code 500 with HTTP status 500 (a server error, its envelope as the body).
     */
    static final Map<String, Integer> FAIL = new HashMap<>();
    /** The calls that carry a password, a verification code, an order to pay or a withdrawal: taken over https alone, no password in the URL. */
    static final List<String> SECURE = Arrays.asList("/app/common/login", "/app/common/dietitians_login", "/app/common/register",
            "/app/common/check_user", "/app/common/send_valicode", "/app/common/forget_password", "/app/common/change_phone",
            "/app/common/change_password", "/app/order/confirm_order", "/app/order/submit_order", "/app/dietitians/submit_buy_service",
            "/app/dietitians_center/submit_bank_withdraw", "/app/dietitians_center/submit_alipay_withdraw");

    /** Starts the server once per JVM (whatever the class loader) and returns at once when it already runs. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty("backend.started") != null) return;
            try {
                load();
                char[] pw = "changeit".toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(DIR + "keystore.p12")) {
                    ks.load(in, pw);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                kmf.init(ks, pw);
                SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                for (HttpServer s : new HttpServer[]{HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
                    s.createContext("/", Backend::handle);
                    s.setExecutor(Executors.newCachedThreadPool());
                    s.start();
                }
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            System.setProperty("backend.started", "true");
        }
    }

    /** A reply other than the JSON envelope: an HTTP status, a content type and the body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(UTF_8));
        }
    }

    /**
     * The parameters of one call: query string and form body (urlencoded or multipart) together, the last of a
     * repeated key winning; f holds the files of a multipart body.
     */
    static final class Q {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> f = new HashMap<>();

        /** The value of the first key present, or "". */
        String s(String... keys) {
            for (String k : keys) if (p.containsKey(k)) return p.get(k);
            return "";
        }

        int i(String... keys) {
            return I(s(keys));
        }
    }

    static void handle(HttpExchange x) throws IOException {
        Q q = new Q();
        form(x.getRequestURI().getRawQuery(), q.p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = x.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) multipart(body.toByteArray(), type, q);
        else form(new String(body.toByteArray(), UTF_8), q.p);
        String path = x.getRequestURI().getPath();
        Object r;
        boolean insecure = SECURE.contains(path)
                && (!(x instanceof HttpsExchange) || String.valueOf(x.getRequestURI().getRawQuery()).contains("password"));
        synchronized (Backend.class) { // one call at a time
            try {
                Routes.tick();
                Function<Q, Object> h = Routes.ROUTES.get(path);
                Integer fail = FAIL.remove(path);
                if (path.equals("/stand-in/fail")) FAIL.put(q.s("path"), q.i("code"));
                r = insecure ? new Reply(403, "text/plain; charset=utf-8", "https and a form body only")
                        : path.equals("/stand-in/fail") ? ok("") : fail != null ? (fail == 500
                        ? new Reply(500, "application/json; charset=utf-8", GSON.toJson(err(500, "server error"))) : err(fail, "refused"))
                        : h != null ? h.apply(q) : path.startsWith("/img/") ? png(path)
                        : new Reply(404, "text/plain; charset=utf-8", "no such path: " + path);
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e));
            }
        }
        Reply out = r instanceof Reply ? (Reply) r
                : new Reply(200, "application/json; charset=utf-8", GSON.toJson(clean(r)));
        x.getResponseHeaders().set("Content-Type", out.type);
        x.sendResponseHeaders(out.status, out.body.length);
        x.getResponseBody().write(out.body);
        x.close();
    }

    /** Adds the pairs of a urlencoded text (query or form body) to the map; empty pairs are skipped. */
    static void form(String text, Map<String, String> into) {
        if (text == null) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Adds the parts of a multipart body: files to q.f, other values to q.p. */
    static void multipart(byte[] body, String type, Q q) {
        String all = new String(body, ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=)?").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            byte[] v = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (name.group(2) != null) q.f.put(name.group(1), v);
            else q.p.put(name.group(1), new String(v, UTF_8));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * A copy fit for NetManager, which rewrites the content text ("[ to [, ]" to ], \" to "): no string keeps a
     * quote or backslash, or starts with [ or ends with ].
     */
    @SuppressWarnings("unchecked")
    static Object clean(Object o) {
        if (o instanceof Map) {
            Map<String, Object> r = new LinkedHashMap<>();
            ((Map<String, Object>) o).forEach((k, v) -> r.put(k, clean(v)));
            return r;
        }
        if (o instanceof List) return ((List<Object>) o).stream().map(Backend::clean).collect(Collectors.toList());
        if (!(o instanceof String)) return o;
        String s = ((String) o).replace('"', '”').replace('\\', '＼');
        if (s.startsWith("[")) s = "［" + s.substring(1);
        return s.endsWith("]") ? s.substring(0, s.length() - 1) + "］" : s;
    }

    // ---------------------------------------------------------------- seed and regions

    @SuppressWarnings("unchecked")
    static void load() throws IOException {
        JsonObject root = json("src/main/res/raw/region.json").getAsJsonObject();
        for (JsonElement p : root.getAsJsonArray("province")) region(p.getAsJsonObject(), "", "city", "area");
        db = (Map<String, Object>) plain(json(DIR + "seed.json"));
        // Seeded places are named; the app knows them by the ids of its region file.
        for (String table : new String[]{"dietitians", "addresses"})
            for (Map<String, Object> row : t(table)) {
                String path = "";
                List<Object> names = (List<Object>) row.remove("region");
                for (int i = 0; i < 3; i++) {
                    path += "/" + names.get(i);
                    row.put(new String[]{"province", "city", "area"}[i], REGION.getOrDefault(path, S(names.get(i))));
                }
            }
    }

    static JsonElement json(String file) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), UTF_8)) {
            return new JsonParser().parse(in);
        }
    }

    static void region(JsonObject o, String path, String... children) {
        String id = o.get("region_id").getAsString(), name = o.get("region_name").getAsString();
        REGION.put(id, name);
        REGION.put(path + "/" + name, id);
        if (children.length > 0 && o.has(children[0]))
            for (JsonElement c : o.getAsJsonArray(children[0]))
                region(c.getAsJsonObject(), path + "/" + name, Arrays.copyOfRange(children, 1, children.length));
    }

    static String rname(Object id) {
        return REGION.getOrDefault(S(id), S(id));
    }

    /** Gson tree to plain maps, lists, strings, Longs (whole numbers) and Doubles. */
    static Object plain(JsonElement e) {
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) m.put(en.getKey(), plain(en.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (!p.isNumber()) return p.getAsString();
        return p.getAsString().matches("-?\\d+") ? (Object) p.getAsLong() : (Object) p.getAsDouble();
    }

    // ---------------------------------------------------------------- small helpers for rows and replies

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> t(String table) {
        return (List<Map<String, Object>>) db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** The given keys of a row, as a new map. */
    static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) r.put(k, row.get(k));
        return r;
    }

    /**
     * The rows whose values equal the given ones (compared as text), in table order. A null value asks for an absent
     * or empty one; an empty text (a parameter not sent) matches nothing.
     */
    static List<Map<String, Object>> rows(String table, Object... kv) {
        List<Map<String, Object>> r = new ArrayList<>();
        next:
        for (Map<String, Object> row : t(table)) {
            for (int i = 0; i < kv.length; i += 2) {
                String have = S(row.get((String) kv[i]));
                if (kv[i + 1] == null ? !have.isEmpty() : have.isEmpty() || !have.equals(S(kv[i + 1]))) continue next;
            }
            r.add(row);
        }
        return r;
    }

    static Map<String, Object> row(String table, Object... kv) {
        List<Map<String, Object>> r = rows(table, kv);
        return r.isEmpty() ? null : r.get(0);
    }

    /** Appends a row under the next free id, which goes first. */
    static Map<String, Object> insert(String table, String idKey, Map<String, Object> row) {
        long id = 0;
        for (Map<String, Object> r : t(table)) id = Math.max(id, L(r.get(idKey)));
        Map<String, Object> r = m(idKey, id + 1);
        r.putAll(row);
        t(table).add(r);
        return r;
    }

    static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    static <T> List<T> newest(List<T> list) {
        Collections.reverse(list);
        return list;
    }

    static Map<String, Object> ok(Object content) {
        return m("code", 10, "content", content);
    }

    static Map<String, Object> err(int code, String why) {
        return m("code", code, "content", why);
    }

    /** One page of a list with its page_config; no perpage means everything. */
    static Map<String, Object> page(Q q, List<?> all) {
        int per = q.i("perpage") > 0 ? q.i("perpage") : Integer.MAX_VALUE, now = Math.max(1, q.i("nowindex"));
        int from = (int) Math.min(all.size(), (long) (now - 1) * per), to = (int) Math.min(all.size(), (long) from + per);
        return m("page_config", m("perpage", per, "nowindex", now, "total", all.size()), "list", new ArrayList<>(all.subList(from, to)));
    }

    static String S(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long L(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(S(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int I(Object o) {
        return (int) L(o);
    }

    static double D(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(S(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Money rounded to cents. */
    static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- placeholder images

    /** A small solid square PNG, one colour per name, or the image uploaded under that name. */
    static Reply png(String name) {
        return new Reply(200, "image/png", PNG.computeIfAbsent(name, k -> {
            int n = 48, rgb = 0x404040 | k.hashCode() & 0xBFBFBF;
            BufferedImage img = new BufferedImage(n, n, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < n; y++) for (int x = 0; x < n; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }));
    }
}
