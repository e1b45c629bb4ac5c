/*
 * Stand-in for the battery alarm's recovery-mail server (not available): HTTPS on loopback with a
 * certificate (recovery-mail.p12 beside this file, password "changeit") that chains to the CA in
 * src/main/assets/gd_bundle-g2-g1.crt. Like the real one it takes JSON by POST and answers "1" or "0":
 * /insert {"email"} registers an address, /select {"email"} answers "1" for a registered premium
 * address, /send_email {"email": {"to", "subject", "body"}} sends a mail to a well-formed address.
 * It sends no mail: it keeps what it is sent. start() points FullBatteryAlarm.domain and serverPort at it.
 */
package com.solrerio.batterychargeralarm.server;

import com.solrerio.batterychargeralarm.FullBatteryAlarm;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class RecoveryMailServer {

    public final Set<String> registered = Collections.synchronizedSet(new HashSet<>());
    public final Set<String> premium = Collections.synchronizedSet(new HashSet<>());
    /** The mails asked for, each {"to", "subject", "body"}. */
    public final List<JSONObject> mails = Collections.synchronizedList(new ArrayList<>());
    private final HttpsServer server;

    private RecoveryMailServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/com/solrerio/batterychargeralarm/server/recovery-mail.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public static RecoveryMailServer start() throws Exception {
        RecoveryMailServer mailServer = new RecoveryMailServer();
        FullBatteryAlarm.domain = "localhost";
        FullBatteryAlarm.serverPort = mailServer.server.getAddress().getPort();
        return mailServer;
    }

    public void stop() {
        server.stop(0);
    }

    private static boolean isAddress(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer = "0";
        int status = 200;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            switch (exchange.getRequestURI().getPath()) {
                case "/insert":
                    if (isAddress(request.getString("email"))) {
                        registered.add(request.getString("email"));
                        answer = "1";
                    }
                    break;
                case "/select":
                    answer = registered.contains(request.getString("email")) && premium.contains(request.getString("email")) ? "1" : "0";
                    break;
                case "/send_email":
                    JSONObject mail = request.getJSONObject("email");
                    if (isAddress(mail.getString("to"))) {
                        mails.add(mail);
                        answer = "1";
                    }
                    break;
                default:
                    status = 404;
            }
        } catch (Exception e) {
            status = 400;
            answer = e.getMessage();
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
