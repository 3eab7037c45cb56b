// Stand-in for the invite server (invite/invite.php and invite/check.php) on this machine, reached as the HTTP proxy for the game's invite URLs.
package com.renbefen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The game asks for absolute URLs on two hosts; with the JVM properties http.proxyHost and
 * http.proxyPort pointing here, both arrive at this server and are told apart by their path.
 * invite.php records that the owner of code inviteid has invited one more player and answers 1, or
 * -99 when the request is malformed (a parameter missing, or invitedate not the CRC32 of the code
 * written twice, as the game computes it). check.php answers how many of those invitations are
 * pending for inviteid and clears them.
 */
public final class InviteServer extends LocalServer {
    /** invite code -> invitations not yet collected by check.php */
    private final Map<String, Integer> pending = new HashMap<String, Integer>();

    public InviteServer(int port) throws IOException {
        super(port);
        server.createContext("/b-breakers/invite/invite.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, invite(parseQuery(exchange.getRequestURI().getRawQuery(), new HashMap<String, String>())));
            }
        });
        server.createContext("/b-breakers/invite/check.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, check(parseQuery(exchange.getRequestURI().getRawQuery(), new HashMap<String, String>())));
            }
        });
        server.start();
    }

    /**
     * Invitations recorded for code and not yet collected.
     */
    public synchronized int getPending(String code) {
        Integer count = pending.get(code);
        return count == null ? 0 : count;
    }

    private synchronized String invite(Map<String, String> params) {
        String code = params.get("inviteid");
        String date = params.get("invitedate");
        if (code == null || code.length() == 0 || date == null || params.get("hash") == null) {
            return "-99";
        }
        CRC32 crc32 = new CRC32();
        try {
            crc32.update((code + code).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return "-99";
        }
        if (!date.equals(String.valueOf(crc32.getValue()))) {
            return "-99";
        }
        pending.put(code, getPending(code) + 1);
        return "1";
    }

    private synchronized String check(Map<String, String> params) {
        String code = params.get("inviteid");
        if (code == null) {
            return "0";
        }
        int count = getPending(code);
        pending.remove(code);
        return String.valueOf(count);
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        respond(exchange, 200, "text/plain; charset=UTF-8", body);
    }
}
