// Stand-in for the Twitter API on this machine (OAuth 1.0a tokens, authorize, statuses/update.json), for twitter4j 2.2.5 in tests.
package twitter4j.stub;

import com.renbefen.stub.LocalServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Accepts the consumer key and secret the game is built with. Every request must carry a valid
 * HMAC-SHA1 oauth_signature. GET /oauth/authorize stands for the user approving the app: it
 * redirects to the request's callback with an oauth_verifier.
 */
public final class TwitterServer extends LocalServer {
    public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    private static final long USER_ID = 1;
    private static final String SCREEN_NAME = "standin";

    private final SecureRandom random = new SecureRandom();
    /** token -> token secret, for request and access tokens */
    private final Map<String, String> secrets = new HashMap<String, String>();
    /** request token -> callback URL */
    private final Map<String, String> callbacks = new HashMap<String, String>();
    /** request token -> verifier, once the user has approved */
    private final Map<String, String> verifiers = new HashMap<String, String>();
    private final List<String> accessTokens = new ArrayList<String>();
    private long lastStatusId = 0;
    /** Texts of the statuses posted, in order. */
    public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

    public TwitterServer(int port) throws IOException {
        super(port);
        server.createContext("/oauth/request_token", this::requestToken);
        server.createContext("/oauth/authorize", this::authorize);
        server.createContext("/oauth/access_token", this::accessToken);
        server.createContext("/1/statuses/update.json", this::updateStatus);
        server.start();
    }

    /**
     * System properties that point twitter4j 2.2.5 at a server on this machine's port, and keep it
     * off the JVM's http.proxyHost, which it would otherwise take as its own proxy.
     */
    public static Properties properties(int port) {
        String base = "http://localhost:" + port + "/";
        Properties properties = new Properties();
        properties.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        properties.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
        properties.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        properties.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
        properties.setProperty("twitter4j.restBaseURL", base + "1/");
        properties.setProperty("twitter4j.http.useSSL", "false");
        properties.setProperty("twitter4j.http.proxyHost", "");
        return properties;
    }

    private synchronized void requestToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = signedParams(exchange, "");
        String callback = params == null ? null : params.get("oauth_callback");
        if (callback == null) {
            reply(exchange, 401, "text/plain", "Failed to validate oauth signature and token");
            return;
        }
        String token = newToken("");
        secrets.put(token, newToken(""));
        callbacks.put(token, callback);
        reply(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secrets.get(token)
                + "&oauth_callback_confirmed=true");
    }

    private synchronized void authorize(HttpExchange exchange) throws IOException {
        String token = parseForm(exchange.getRequestURI().getRawQuery()).get("oauth_token");
        String callback = callbacks.get(token);
        if (callback == null) {
            reply(exchange, 401, "text/plain", "Invalid request token");
            return;
        }
        String verifier = newToken("");
        verifiers.put(token, verifier);
        exchange.getResponseHeaders().set("Location", callback + (callback.indexOf('?') < 0 ? "?" : "&")
                + "oauth_token=" + token + "&oauth_verifier=" + verifier);
        reply(exchange, 302, "text/plain", "");
    }

    private synchronized void accessToken(HttpExchange exchange) throws IOException {
        String requestToken = oauthToken(exchange);
        String verifier = verifiers.get(requestToken);
        Map<String, String> params = verifier == null ? null : signedParams(exchange, secrets.get(requestToken));
        if (params == null || !verifier.equals(params.get("oauth_verifier"))) {
            reply(exchange, 401, "text/plain", "Invalid request token or verifier");
            return;
        }
        secrets.remove(requestToken);
        callbacks.remove(requestToken);
        verifiers.remove(requestToken);
        String token = newToken(USER_ID + "-");
        secrets.put(token, newToken(""));
        accessTokens.add(token);
        reply(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secrets.get(token)
                + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
    }

    private synchronized void updateStatus(HttpExchange exchange) throws IOException {
        String token = oauthToken(exchange);
        Map<String, String> params = accessTokens.contains(token) ? signedParams(exchange, secrets.get(token)) : null;
        String status = params == null ? null : params.get("status");
        if (status == null) {
            reply(exchange, 401, "application/json", "{\"error\":\"Could not authenticate you.\"}");
            return;
        }
        statuses.add(status);
        String createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
        reply(exchange, 200, "application/json", "{\"id\":" + (++lastStatusId) + ",\"text\":" + quote(status)
                + ",\"created_at\":\"" + createdAt + "\",\"source\":\"web\",\"truncated\":false,\"favorited\":false"
                + ",\"user\":{\"id\":" + USER_ID + ",\"name\":\"" + SCREEN_NAME + "\",\"screen_name\":\"" + SCREEN_NAME
                + "\",\"created_at\":\"" + createdAt + "\"}}");
    }

    /**
     * Reads the request's OAuth header, query and form body, and checks the consumer key and the
     * HMAC-SHA1 signature made with the consumer secret and the given token secret.
     * @return the request's parameters without oauth_signature, or null if the check fails
     */
    private Map<String, String> signedParams(HttpExchange exchange, String tokenSecret) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        params.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
        params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
        Map<String, String> oauth = oauthHeader(exchange);
        params.putAll(oauth);
        String signature = params.remove("oauth_signature");
        if (signature == null || !CONSUMER_KEY.equals(params.get("oauth_consumer_key"))
                || !"HMAC-SHA1".equals(params.get("oauth_signature_method"))) {
            return null;
        }
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            pairs.add(encode(param.getKey()) + "=" + encode(param.getValue()));
        }
        Collections.sort(pairs);
        StringBuilder normalized = new StringBuilder();
        for (String pair : pairs) {
            normalized.append(normalized.length() > 0 ? "&" : "").append(pair);
        }
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host").toLowerCase(Locale.ENGLISH)
                + exchange.getRequestURI().getRawPath();
        String base = exchange.getRequestMethod().toUpperCase(Locale.ENGLISH) + "&" + encode(url) + "&"
                + encode(normalized.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((encode(CONSUMER_SECRET) + "&" + encode(tokenSecret)).getBytes("UTF-8"), "HmacSHA1"));
            String expected = java.util.Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8")));
            return expected.equals(signature) ? params : null;
        } catch (java.security.GeneralSecurityException e) {
            return null;
        }
    }

    private static String oauthToken(HttpExchange exchange) throws UnsupportedEncodingException {
        return oauthHeader(exchange).get("oauth_token");
    }

    /**
     * Parameters of "Authorization: OAuth k1="v1",k2="v2"", values percent-decoded; realm left out.
     */
    private static Map<String, String> oauthHeader(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            return params;
        }
        for (String part : header.substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (!key.equals("realm")) {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.length() == 0) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /**
     * RFC 3986 percent-encoding, as OAuth 1.0 requires.
     */
    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private String newToken(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        respond(exchange, code, type + "; charset=utf-8", body);
    }
}
