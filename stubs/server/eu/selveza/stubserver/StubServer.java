/*
 * Stand-in for the servers this app talks to, which can't be had here: the vendor's script (every
 * licence, trial, activation and purchase request is refused; a purchase is answered unpaid unless
 * a test's own call sets paid) and the customer's script (settings and attendance records, kept for
 * real per device). The photo-album service is PicasaStub, mounted at /picasa.
 * Run (port 8080): mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=eu.selveza.stubserver.StubServer
 */
package eu.selveza.stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private final Map<String, Map<String, Object>> settings = new HashMap<>();
    private final PicasaStub picasa = new PicasaStub();
    private volatile boolean paid;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/exec", this::handleScript);
        server.createContext("/picasa", picasa);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String execUrl() {
        return url() + "/exec";
    }

    public String picasaUrl() {
        return url() + "/picasa/data/feed/api/user/default";
    }

    public PicasaStub picasa() {
        return picasa;
    }

    public void stop() {
        server.stop(0);
    }

    /** Tests only: billing answers paid from now on. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public synchronized List<Map<String, Object>> records(String device) {
        return new ArrayList<>(records.getOrDefault(device, new ArrayList<>()));
    }

    public synchronized Map<String, Object> settings(String device) {
        return settings.computeIfAbsent(device, d -> defaultSettings());
    }

    private static Map<String, Object> defaultSettings() {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("nightShifts", false);
        s.put("timeFormat", 1);
        s.put("nameId", "ID");
        s.put("nameName", "Name");
        s.put("nameSurname", "Surname");
        s.put("nameArrival", "Arrival");
        s.put("nameDeparture", "Departure");
        s.put("nameDuration", "Duration");
        int column = 7;
        for (String[] extra : new String[][] {{"location", "Location"}, {"entrance", "Entrance"},
                {"exit", "Exit"}, {"gpsArrival", "ArrivalGPS"}, {"gpsDeparture", "DepartureGPS"}}) {
            s.put(extra[0] + "Enabled", false);
            s.put("name" + extra[1], extra[1]);
            s.put(extra[0] + "Column", column++);
        }
        return s;
    }

    private void handleScript(HttpExchange exchange) throws IOException {
        String form = "POST".equals(exchange.getRequestMethod())
                ? new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        String json = formField(form == null ? "" : form, "json");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (json == null) {
            answer.put("status", 400);
        } else {
            answer = answer(gson.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType()));
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> answer(Map<String, Object> request) {
        Map<String, Object> answer = new LinkedHashMap<>();
        String device = String.valueOf(request.get("device"));
        Object command = request.get("command");
        if ("getSettings".equals(command)) {
            answer.put("status", 200);
            answer.putAll(settings(device));
        } else if ("setSettings".equals(command)) {
            Map<String, Object> stored = settings(device);
            for (String key : new ArrayList<>(stored.keySet())) {
                if (request.containsKey(key)) {
                    stored.put(key, request.get(key));
                }
            }
            answer.put("status", 200);
        } else if (request.get("records") instanceof List) {
            List<Map<String, Object>> kept = records.computeIfAbsent(device, d -> new ArrayList<>());
            for (Map<String, Object> record : (List<Map<String, Object>>) request.get("records")) {
                Map<String, Object> row = new LinkedHashMap<>(record);
                for (String key : new String[] {"location", "place", "lat", "lon"}) {
                    row.put(key, request.get(key));
                }
                kept.add(row);
            }
            answer.put("status", 200);
        } else if (request.containsKey("company")) {
            if (paid) {
                answer.put("status", 200);
                answer.put("pin", 1000 + Math.abs(device.hashCode() % 9000));
            } else {
                answer.put("status", 402);
                answer.put("message", "unpaid");
            }
        } else {
            answer.put("status", 403);
            answer.put("message", "refused");
        }
        return answer;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(pair.substring(0, eq))) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(8080);
        System.out.println("Stand-in server: " + server.execUrl() + " (scripts), " + server.picasaUrl() + " (albums)");
        Thread.currentThread().join();
    }
}
