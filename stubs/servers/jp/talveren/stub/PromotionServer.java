// Stand-in for the promotion page server of the jp.talveren SDK: the signed pages i, r, c and q.
package jp.talveren.stub;

import com.renbefen.stub.LocalServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves "/3.0.<siteId><page>?<query>&digest=<sha1(query + siteKey)>" for the site the test
 * names, with the campaigns it adds. A wrong site or digest gets 403.
 */
public final class PromotionServer extends LocalServer {
    private final String siteId;
    private final String siteKey;
    private final Map<Integer, String> campaigns = new LinkedHashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();

    /** Starts serving on the loopback address; port 0 takes any free port. */
    public PromotionServer(int port, String siteId, String siteKey) throws IOException {
        super(port);
        this.siteId = siteId;
        this.siteKey = siteKey;
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void addCampaign(int id, String title) {
        campaigns.put(id, title);
    }

    /** The query parameters of each accepted request for page ("i", "r", "c" or "q"), oldest first. */
    public synchronized List<Map<String, String>> requests(String page) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : requests) {
            if (page.equals(request.get("page"))) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String prefix = "/3.0." + siteId;
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        int digestAt = (query == null) ? -1 : query.lastIndexOf("digest=");
        if (!path.startsWith(prefix) || digestAt < 0
                || !sha1(query.substring(0, digestAt) + siteKey).equals(query.substring(digestAt + 7))) {
            send(exchange, 403, "<html><head><title>Forbidden</title></head><body></body></html>");
            return;
        }
        Map<String, String> params = parseQuery(query, new HashMap<>());
        String page = path.substring(prefix.length());
        params.put("page", page);
        String html;
        synchronized (this) {
            html = page(page, params);
            if (html != null) {
                requests.add(params);
            }
        }
        if (html == null) {
            send(exchange, 404, "<html><head><title>Not Found</title></head><body></body></html>");
        } else {
            send(exchange, 200, html);
        }
    }

    /** The page's HTML, or null for an unknown page or campaign. */
    private String page(String page, Map<String, String> p) {
        StringBuilder body = new StringBuilder();
        String title;
        switch (page) {
            case "i":
                title = "Offers";
                for (Map.Entry<Integer, String> campaign : campaigns.entrySet()) {
                    body.append("<p>").append(campaign.getKey()).append(": ").append(escape(campaign.getValue())).append("</p>");
                }
                break;
            case "r":
            case "c":
                String campaign = campaigns.get(Integer.valueOf(p.getOrDefault("campaign_id", "0")));
                if (campaign == null) {
                    return null;
                }
                title = campaign;
                break;
            case "q":
                title = "Inquiry";
                body.append("<form><p>user ").append(escape(p.getOrDefault("user", ""))).append("</p><textarea name=\"message\"></textarea></form>");
                break;
            default:
                return null;
        }
        return "<html><head><title>" + escape(title) + "</title></head><body>" + body + "</body></html>";
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        respond(exchange, status, "text/html; charset=UTF-8", html);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
