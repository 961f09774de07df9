/*
 * Stand-in for the fusion SDK's own server; see README. A JDK HTTP server on loopback, with the
 * keys and port of src/main/assets/channel.properties. /login issues a stable uid per channel
 * account and a fresh token; /order creates an order for the game's order id, signed over vivo's
 * pay values with ln_fusion_appkey; the path of vivo_repair_url repairs a missed vivo order whose
 * sign and order check out.
 */
package fusion;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valrovan.vivo.Md5Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Function;

public class FusionServer {
    private static FusionServer running;
    private final Properties settings = new Properties();
    private final Map<String, String> uids = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();

    public static void main(String[] args) throws IOException {
        System.out.println("fusion server stand-in at " + start().settings.getProperty("ln_fusion_url"));
    }

    /** Starts the server once; later calls give the running one. */
    public static synchronized FusionServer start() throws IOException {
        if (running == null) {
            FusionServer server = new FusionServer();
            try (InputStream in = new FileInputStream("src/main/assets/channel.properties")) {
                server.settings.load(in);
            }
            URI url = URI.create(server.settings.getProperty("ln_fusion_url"));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
            route(http, "/login", body -> server.login(JsonParser.parseString(body).getAsJsonObject()));
            route(http, "/order", body -> server.order(JsonParser.parseString(body).getAsJsonObject()));
            route(http, URI.create(server.settings.getProperty("vivo_repair_url")).getPath(), body -> server.repair(form(body)));
            http.start();
            running = server;
        }
        return running;
    }

    private synchronized JsonObject login(JsonObject request) {
        String account = text(request, "openid");
        if (!knownApp(request)) {
            return answer(1, "unknown appid", null);
        }
        if (account.isEmpty()) {
            return answer(2, "no account", null);
        }
        uids.putIfAbsent(account, String.valueOf(100001 + uids.size()));
        JsonObject data = new JsonObject();
        data.addProperty("uid", uids.get(account));
        data.addProperty("token", UUID.randomUUID().toString());
        return answer(0, null, data);
    }

    private synchronized JsonObject order(JsonObject request) {
        String orderId = text(request, "order_id");
        String amount = text(request, "cp_amount");
        String goodName = text(request, "cp_goodName");
        if (!knownApp(request)) {
            return answer(1, "unknown appid", null);
        }
        if (orderId.isEmpty() || !amount.matches("[1-9][0-9]*")) {
            return answer(3, "an order needs an order id and an amount", null);
        }
        JsonObject config = new JsonObject();
        config.addProperty("accessKey", UUID.randomUUID().toString().replace("-", ""));
        config.addProperty("transNo", "FS" + (orders.size() + 1));
        config.addProperty("sign", Md5Util.getMd5("appId=" + settings.getProperty("vivo_appid") + "&cpOrderNumber=" + orderId
                + "&notifyUrl=" + text(request, "notify_url") + "&orderAmount=" + amount + "&productDesc=" + goodName
                + "&productName=" + goodName + "&" + settings.getProperty("ln_fusion_appkey")));
        JsonObject data = new JsonObject();
        data.addProperty("cp_goodName", goodName);
        data.addProperty("order_name", URLEncoder.encode(goodName, StandardCharsets.UTF_8));
        data.addProperty("gold", Long.parseLong(amount));
        data.addProperty("cp_amount", Long.parseLong(amount));
        data.add("config", config);
        orders.put(orderId, data);
        return answer(0, null, data);
    }

    /** Answers ret "0" inside a data string, or a top-level ret with another code. */
    private synchronized JsonObject repair(Map<String, String> form) {
        String sign = Md5Util.getMd5("appId=" + form.get("appId") + "&cpId=" + form.get("cpId") + "&cpOrderNumber="
                + form.get("cpOrderNumber") + "&lnAppid=" + form.get("lnAppid") + "&orderNumber="
                + form.get("orderNumber") + "&" + settings.getProperty("ln_fusion_appkey"));
        JsonObject answer = new JsonObject();
        if (!sign.equals(form.get("sign"))) {
            answer.addProperty("ret", "1");
        } else if (!orders.containsKey(form.get("cpOrderNumber"))) {
            answer.addProperty("ret", "2");
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("ret", "0");
            answer.addProperty("data", data.toString());
        }
        return answer;
    }

    private boolean knownApp(JsonObject request) {
        return settings.getProperty("ln_fusion_appid").equals(text(request, "appid"));
    }

    private static String text(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
    }

    private static JsonObject answer(int code, String msg, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void route(HttpServer http, String path, Function<String, JsonObject> handler) {
        http.createContext(path, (HttpExchange exchange) -> {
            byte[] answer;
            try (InputStream in = exchange.getRequestBody()) {
                answer = handler.apply(new String(in.readAllBytes(), StandardCharsets.UTF_8)).toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
    }
}
