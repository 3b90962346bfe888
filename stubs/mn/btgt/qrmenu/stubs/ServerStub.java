/*
 * Stand-in for the QR menu back end (phone.php and its upload folder), which can't be had here.
 * It serves one account and the orders and waiter calls of stubs/server-data.json on 127.0.0.1;
 * device sign-in (pass) and the tax office's e-receipt (qrmenu_ebarimt) are plain stand-ins.
 */
package mn.btgt.qrmenu.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import mn.btgt.qrmenu.library.StaticLib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerStub {
    private final HttpServer server;
    private final Random random = new Random();
    private JSONObject account;
    private final List<JSONObject> rows = new ArrayList<JSONObject>();
    private final Set<String> codes = new HashSet<String>();
    private int lastCodeId = 0;
    private int receipts = 0;

    /** Serves on 127.0.0.1 at the port of the address that qrmenu.domain names. */
    public ServerStub() throws IOException, JSONException {
        int port = new java.net.URL(System.getProperty("qrmenu.domain", "http://127.0.0.1:18080/")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        reset();
        server.start();
    }

    /** Reads the account and the open rows from stubs/server-data.json again. */
    public synchronized void reset() throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server-data.json").toPath()), StandardCharsets.UTF_8));
        account = data.getJSONObject("account");
        rows.clear();
        long now = System.currentTimeMillis() / 1000;
        JSONArray list = data.getJSONArray("rows");
        for (int i = 0; i < list.length(); i++) {
            JSONObject row = list.getJSONObject(i);
            row.put("time", now - row.getLong("age"));
            row.remove("age");
            rows.add(row);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/upload/")) {
                File file = new File("stubs/upload", new File(path).getName());
                if (!file.isFile()) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String imei = ex.getRequestHeaders().getFirst("Imei");
            if (!StaticLib.getSecretCode(imei, form.get("time")).equals(ex.getRequestHeaders().getFirst("nuuts"))) {
                send(ex, 200, "text/plain", "101".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONArray answer;
            if (path.endsWith("/pass")) answer = pass(ex.getRequestHeaders().getFirst("devId"), ex.getRequestHeaders().getFirst("Code"));
            else if (path.endsWith("/qrmenu_notifs")) answer = notifs(form);
            else if (path.endsWith("/qrmenu_getcodes")) answer = newCodes();
            else if (path.endsWith("/qrmenu_ebarimt")) answer = ebarimt(form.get("orderId"));
            else {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONArray pass(String devId, String password) throws JSONException {
        JSONObject answer = new JSONObject();
        if (account.getString("devId").equals(devId) && account.getString("password").equals(password)) {
            answer.put("success", 1);
            for (String key : new String[]{"display_name", "comp", "key", "head", "foot", "company_logo"}) {
                answer.put(key, account.getString(key));
            }
        } else {
            answer.put("success", 0);
        }
        return new JSONArray().put(answer);
    }

    /** Closes the rows that the app reports, then answers the open ones. */
    private JSONArray notifs(Map<String, String> form) {
        Set<String> closed = new HashSet<String>();
        for (String list : new String[]{"statusList", "paidList", "deleteList"}) {
            String ids = form.get(list);
            if (ids != null && ids.length() > 0) {
                for (String id : ids.split(",")) closed.add(id.trim());
            }
        }
        JSONArray answer = new JSONArray();
        for (JSONObject row : new ArrayList<JSONObject>(rows)) {
            if (closed.contains(row.optString("id"))) rows.remove(row);
            else answer.put(row);
        }
        return answer;
    }

    /** A batch of login codes never handed out before, with ids that go on from the last batch. */
    private JSONArray newCodes() throws JSONException {
        JSONArray answer = new JSONArray();
        while (answer.length() < 5) {
            String code = String.format("%06d", random.nextInt(1000000));
            if (codes.add(code)) {
                answer.put(new JSONObject().put("id", ++lastCodeId).put("code", code));
            }
        }
        return answer;
    }

    /** Makes the e-receipt of one order, once, and keeps it on the order for later polls. */
    private JSONArray ebarimt(String orderId) throws JSONException {
        JSONObject answer = new JSONObject();
        JSONObject order = null;
        for (JSONObject row : rows) {
            if (row.getInt("type") == 1 && row.optString("id").equals(orderId)) order = row;
        }
        if (order == null) {
            return new JSONArray().put(answer.put("success", 0).put("msg", "Захиалга олдсонгүй"));
        }
        if (order.getString("qr").length() > 0) {
            return new JSONArray().put(answer.put("success", 0).put("msg", "Е-баримт өмнө нь гарсан"));
        }
        long amount = order.getLong("amount");
        String number = String.format("%033d", ++receipts);
        String lottery = "" + (char) ('A' + random.nextInt(26)) + (char) ('A' + random.nextInt(26)) + " " + String.format("%08d", random.nextInt(100000000));
        StringBuilder qr = new StringBuilder();
        for (int i = 0; i < 80; i++) qr.append(random.nextInt(10));
        String pad = "ДДТД: " + number + "\nСугалаа: " + lottery + "\nДүн: " + StaticLib.formatNumber(amount)
                + "\nНӨАТ: " + StaticLib.formatNumber(amount / 11);
        order.put("bill", pad);
        order.put("qr", qr.toString());
        return new JSONArray().put(answer.put("success", 1).put("msg", "Е-баримт илгээгдлээ")
                .put("id", order.getInt("id")).put("pad", pad).put("qr", qr.toString()));
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
