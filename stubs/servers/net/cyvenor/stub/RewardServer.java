// Stand-in for the offer-wall reward server of the net.cyvenor SDK: list, detail, view, tap, watch, result, errorfinal, image, rewardinfo.
package net.cyvenor.stub;

import com.renbefen.stub.LocalServer;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Serves the apps the test registers. A user (cuid) earns an app's reward once: tap, then watch
 * when the app's sdk_flag is 0, then result answers "OK:developerReward:userReward".
 */
public final class RewardServer extends LocalServer {
    /** One advertised app; the test sets its fields. */
    public static final class App {
        public final String id;
        public String name;
        /** "0" or "" is free. */
        public String price = "0";
        public String summary = "";
        public String currency = "";
        public String packageName = "";
        /** 0: the device confirms the install (watch first); 1: the advertiser approves. */
        public int sdkFlag = 1;
        public int developerReward;
        public int userReward;
        public int maxCount = 100;

        App(String id, String name, int userReward) {
            this.id = id;
            this.name = name;
            this.userReward = userReward;
        }
    }

    private final Map<String, App> apps = new LinkedHashMap<>();
    private final Set<String> tapped = new HashSet<>();
    private final Set<String> watched = new HashSet<>();
    private final Set<String> rewarded = new HashSet<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private String appsTitle;

    /** Starts serving on the loopback address; port 0 takes any free port. */
    public RewardServer(int port) throws IOException {
        super(port);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized App addApp(String id, String name, int userReward) {
        App app = new App(id, name, userReward);
        apps.put(id, app);
        return app;
    }

    /** The title rewardinfo reports; none is reported while it is null. */
    public synchronized void setAppsTitle(String title) {
        appsTitle = title;
    }

    /** The parameters of each request made to path (e.g. "tap"), oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : requests) {
            if (path.equals(request.get("path"))) {
                found.add(request);
            }
        }
        return found;
    }

    public synchronized boolean isRewarded(String appId, String cuid) {
        return rewarded.contains(appId + "\t" + cuid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        params.put("path", path);
        byte[] body;
        String type = "text/plain; charset=UTF-8";
        synchronized (this) {
            requests.add(params);
            if (path.startsWith("image/")) {
                body = image(path);
                type = "image/png";
            } else {
                String text = answer(path, params);
                body = (text == null) ? null : text.getBytes(StandardCharsets.UTF_8);
                if (path.startsWith("store/")) {
                    type = "text/html; charset=UTF-8";
                }
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        respond(exchange, 200, type, body);
    }

    /** The body for path, or null for an unknown path or app. */
    private String answer(String path, Map<String, String> p) {
        String appId = p.getOrDefault("aid", "");
        App app = apps.get(appId);
        String user = appId + "\t" + p.getOrDefault("cuid", "");
        switch (path) {
            case "list":
            case "listdaily":
                return list(Integer.parseInt(p.getOrDefault("minp", "0")));
            case "detail":
            case "detaildaily":
                return (app == null) ? "NG unknown app " + appId : detail(app, path.equals("detaildaily"));
            case "tap":
                if (app == null) {
                    return "NG";
                }
                tapped.add(user);
                return "OK";
            case "watch":
                if (rewarded.contains(user)) {
                    return "e012-01-006";
                }
                if (!tapped.contains(user)) {
                    return "NG";
                }
                watched.add(user);
                return "OK";
            case "result":
                if (rewarded.contains(user)) {
                    return "e012-01-006:0:0";
                }
                if (app == null || !tapped.contains(user) || (app.sdkFlag == 0 && !watched.contains(user))) {
                    return "NG:0:0";
                }
                rewarded.add(user);
                return "OK:" + app.developerReward + ":" + app.userReward;
            case "view":
            case "errorfinal":
            case "access":
            case "install":
                return "OK";
            case "rewardinfo":
                return (appsTitle == null) ? "{}" : "{\"apps_title\":" + quote(appsTitle) + "}";
            default:
                if (path.startsWith("store/") && apps.containsKey(path.substring(6))) {
                    return "<html><head><title>" + apps.get(path.substring(6)).name + "</title></head><body></body></html>";
                }
                return null;
        }
    }

    /** One tab-separated row per app with at least minPoints. */
    private String list(int minPoints) {
        StringBuilder rows = new StringBuilder();
        for (App app : apps.values()) {
            if (app.userReward < minPoints) {
                continue;
            }
            rows.append(app.id).append('\t').append(app.name).append('\t').append(app.userReward).append('\t')
                    .append(app.price).append('\t').append(app.summary).append('\t').append(app.maxCount).append('\t')
                    .append(installCount(app)).append('\t').append(getBaseUrl()).append("store/").append(app.id).append('\t')
                    .append('\t').append(app.currency).append('\n');
        }
        return rows.toString();
    }

    private String detail(App app, boolean daily) {
        String base = getBaseUrl();
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("app_number", new ArrayList<>(apps.keySet()).indexOf(app.id) + 1);
        json.put("app_schedule_id", "c-" + app.id);
        json.put("app_name", app.name);
        json.put("package_name", app.packageName);
        json.put("price", app.price);
        json.put("summary", app.summary);
        json.put("img_url", base + "image/" + app.id + "/main.png");
        json.put("icon_url", base + "image/" + app.id + "/icon.png");
        json.put("point", app.userReward);
        json.put("reward_point", app.userReward);
        json.put("reward_currency", app.currency);
        json.put("install_count", installCount(app));
        json.put("android_url", base + "store/" + app.id);
        json.put("sdk_flag", app.sdkFlag);
        json.put(daily ? "max_count" : "reward_max_count", app.maxCount);
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            if (text.length() > 1) {
                text.append(',');
            }
            Object value = entry.getValue();
            text.append(quote(entry.getKey())).append(':').append(value instanceof String ? quote((String) value) : value);
        }
        return text.append('}').toString();
    }

    private int installCount(App app) {
        int count = 0;
        for (String user : rewarded) {
            if (user.startsWith(app.id + "\t")) {
                count++;
            }
        }
        return count;
    }

    /** A plain PNG for image/<appId>/<name>.png of a registered app, else null. */
    private byte[] image(String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length != 3 || !apps.containsKey(parts[1])) {
            return null;
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(parts[1].hashCode() & 0xffffff));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
