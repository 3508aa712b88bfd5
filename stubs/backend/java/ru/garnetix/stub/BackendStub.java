/*
 * Stand-in for the app's backend server, which cannot be had here. A small HTTP server on the
 * JDK's com.sun.net.httpserver, bound to 127.0.0.1, serving the endpoints the app calls
 * (GarnetixService, Api.auth and Queries). Every answer is computed from the request and from a JSON data file
 * (stubs/backend/data.json); device tokens and foreground reports it is sent are recorded.
 * Errors are HTTP 4xx with {"error":{"code":..., "message":...}}.
 */
package ru.garnetix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendStub {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The method each known path answers to. */
    private static final Map<String, String> METHODS = new HashMap<>();

    static {
        for (String p : new String[]{"auth/types", "country/list", "user/session", "app/active", "app/version",
                "groupbooking/service_item", "certificate/template", "city/validate", "city/search"}) {
            METHODS.put(p, "GET");
        }
        for (String p : new String[]{"auth/social", "catalog", "auth/user/device", "auth/check"}) {
            METHODS.put(p, "POST");
        }
    }

    private final HttpServer server;
    private final JsonObject data;
    private final List<Map<String, String>> deviceTokens = new CopyOnWriteArrayList<>();
    private final List<String> foregroundReports = new CopyOnWriteArrayList<>();

    private BackendStub(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with the given data file. */
    public static BackendStub start(int port, Path dataFile) {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendStub stub = new BackendStub(server, data);
            server.createContext("/", stub::handle);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Form fields of each auth/user/device/ POST, in arrival order. */
    public List<Map<String, String>> deviceTokens() {
        return new ArrayList<>(deviceTokens);
    }

    /** user_token of each app/active/ call, in arrival order ("" when none was sent). */
    public List<String> foregroundReports() {
        return new ArrayList<>(foregroundReports);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendStub stub = start(port, Paths.get("stubs/backend/data.json"));
        System.out.println("Backend stand-in listening on " + stub.baseUrl());
    }

    // ---- HTTP plumbing ----

    /** An answer that ends the request with an error body. */
    private static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One request: method, path without outer slashes, query and body fields. */
    private static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> body = new LinkedHashMap<>();
        JsonObject json;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            query = parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = readAll(ex.getRequestBody());
            if (type != null && type.contains("application/x-www-form-urlencoded")) {
                body.putAll(parseForm(text));
            } else if (type != null && type.contains("json") && !text.trim().isEmpty()) {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) {
                    json = parsed.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            body.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        }

        /** A body field, else the query parameter, else null. */
        String get(String name) {
            String v = body.get(name);
            return v != null ? v : query.get(name);
        }

        String require(String name) {
            String v = get(name);
            if (v == null || v.isEmpty()) {
                throw new Fail(400, "BAD_REQUEST", "Parameter " + name + " is required");
            }
            return v;
        }

        int requireInt(String name) {
            String v = require(name);
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "BAD_REQUEST", "Parameter " + name + " must be a number");
            }
        }
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static String readAll(InputStream in) throws IOException {
        byte[] buf = new byte[4096];
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            answer = route(new Req(ex));
        } catch (Fail f) {
            status = f.status;
            answer = error(f.code, f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error("INTERNAL", String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(String code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        return wrap("error", err);
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    // ---- endpoints ----

    private JsonElement route(Req r) {
        String method = METHODS.get(r.path);
        if (method == null) {
            throw new Fail(404, "NOT_FOUND", "No endpoint " + r.path + "/");
        }
        if (!method.equals(r.method)) {
            throw new Fail(405, "METHOD_NOT_ALLOWED", r.path + "/ takes " + method);
        }
        switch (r.path) {
            case "auth/types": return loginTypes(r);
            case "country/list": return wrap("data", data.get("countries"));
            case "auth/social": return socialAuth(r);
            case "user/session": return session(r);
            case "catalog": return catalog(r);
            case "app/active": return foreground(r);
            case "auth/user/device": return deviceToken(r);
            case "auth/check": return checkPhone(r);
            case "app/version": return appVersion(r);
            case "groupbooking/service_item": return groupService(r);
            case "certificate/template": return certificateTemplate(r);
            case "city/validate": return cityValidate(r);
            default: return citySearch(r);
        }
    }

    /** Login types of the country; a country the data does not list gets the data's "default". */
    private JsonElement loginTypes(Req r) {
        JsonObject types = data.getAsJsonObject("login_types");
        String country = r.require("country").toLowerCase(Locale.ROOT);
        return wrap("data", types.has(country) ? types.get(country) : types.get("default"));
    }

    private JsonObject account(String field, String value) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (value != null && value.equals(a.get(field).getAsString())) {
                return a;
            }
        }
        return null;
    }

    /** A known network+token gives its account; an unknown one id 0, no token and a sign-up code. */
    private JsonElement socialAuth(Req r) {
        String network = r.require("network");
        String token = r.require("token");
        JsonObject found = null;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (network.equals(a.get("network").getAsString()) && token.equals(a.get("social_token").getAsString())) {
                found = a;
            }
        }
        JsonObject out = new JsonObject();
        if (found != null) {
            out.addProperty("id", found.get("id").getAsInt());
            out.addProperty("token", found.get("token").getAsString());
            out.addProperty("code", "");
        } else {
            out.addProperty("id", 0);
            out.add("token", JsonNull.INSTANCE);
            out.addProperty("code", String.format("%s-%08x", network, (network + ":" + token).hashCode()));
        }
        return wrap("data", out);
    }

    private JsonElement session(Req r) {
        if (account("token", r.get("user_token")) == null) {
            throw new Fail(401, "USER_NOT_AUTHORIZED", "User is not authorized");
        }
        return success();
    }

    /** Companies of the brand; no brand gives all companies, an unknown brand is an error. */
    private JsonElement catalog(Req r) {
        String brand = r.get("brand");
        JsonArray all = data.getAsJsonArray("companies");
        JsonArray list = new JsonArray();
        JsonObject out = new JsonObject();
        if (brand == null || brand.isEmpty()) {
            list = all;
        } else if (!data.getAsJsonObject("brands").has(brand)) {
            out.addProperty("isError", true);
            return out;
        } else {
            for (JsonElement id : data.getAsJsonObject("brands").getAsJsonArray(brand)) {
                for (JsonElement c : all) {
                    if (c.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) {
                        list.add(c);
                    }
                }
            }
        }
        out.addProperty("isError", false);
        out.add("data", wrap("catalog", list));
        return out;
    }

    private JsonElement foreground(Req r) {
        String token = r.get("user_token");
        foregroundReports.add(token == null ? "" : token);
        JsonObject err = new JsonObject();
        err.add("code", JsonNull.INSTANCE);
        err.add("message", JsonNull.INSTANCE);
        return wrap("error", err);
    }

    private JsonElement deviceToken(Req r) {
        deviceTokens.add(new LinkedHashMap<>(r.body));
        return success();
    }

    /** Valid: the digits start with a country's code and the rest fits that country's limits. */
    private JsonElement checkPhone(Req r) {
        String phone = r.require("phone").replaceAll("\\D", "");
        for (JsonElement e : data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            String code = c.get("code").getAsString().replaceAll("\\D", "");
            if (phone.startsWith(code) && phone.length() - code.length() >= c.get("limit").getAsInt()
                    && phone.length() <= c.get("limit_max").getAsInt()) {
                return success();
            }
        }
        throw new Fail(400, "PHONE_NOT_VALID", "Phone number " + phone + " is not valid");
    }

    /** Latest version of the app; critical when the data says so. */
    private JsonElement appVersion(Req r) {
        String app = r.get("app") == null ? "garnetix.stylagin" : r.get("app");
        JsonObject apps = data.getAsJsonObject("app_versions");
        if (!apps.has(app)) {
            throw new Fail(404, "APP_NOT_FOUND", "Unknown app " + app);
        }
        JsonObject v = apps.getAsJsonObject(app);
        JsonObject out = new JsonObject();
        out.addProperty("version", v.get("version").getAsInt());
        out.addProperty("critical", v.has("critical") && v.get("critical").getAsBoolean());
        return wrap("data", out);
    }

    /** The "data" of the entry in list with this company whose data.id is id. */
    private JsonElement byCompany(String list, int company, int id, String what) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("company").getAsInt() == company && o.getAsJsonObject("data").get("id").getAsInt() == id) {
                return wrap("data", o.get("data"));
            }
        }
        throw new Fail(404, what.toUpperCase(Locale.ROOT) + "_NOT_FOUND",
                "No " + what + " " + id + " in company " + company);
    }

    private JsonElement groupService(Req r) {
        return byCompany("group_services", r.requireInt("company"), r.requireInt("service"), "service");
    }

    private JsonElement certificateTemplate(Req r) {
        return byCompany("certificate_templates", r.requireInt("company"), r.requireInt("template_id"), "template");
    }

    /** Cities of the country (all countries when none is given) whose name equals city, ignoring case. */
    private JsonArray cities(Req r) {
        String name = r.require("city").trim();
        String country = r.get("country");
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("cities").entrySet()) {
            if (country != null && !country.isEmpty() && !e.getKey().equalsIgnoreCase(country)) {
                continue;
            }
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                if (c.getAsJsonObject().get("city").getAsString().equalsIgnoreCase(name)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    private JsonElement cityValidate(Req r) {
        JsonObject out = new JsonObject();
        out.addProperty("count", cities(r).size());
        return wrap("data", out);
    }

    private JsonElement citySearch(Req r) {
        return wrap("data", cities(r));
    }
}
