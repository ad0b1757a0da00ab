// Stand-in for the game platform's own server, which is not part of this project. A small HTTP
// server on loopback that the tests and the example start at the address that config.properties
// names. It decodes the SDK's requests with the project's own messages and answers login
// conversion and order creation.
package com.miririx.server;

import com.google.protobuf.nano.MessageNano;
import com.miririx.nano.PayProto;
import com.miririx.nano.PlatformProto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PlatformServerStandIn {
    private final HttpServer server;
    // channel user id -> {uuid, UserID}
    private final Map<String, String[]> users = new ConcurrentHashMap<>();
    private final AtomicLong nextUserID = new AtomicLong(10001);
    private final AtomicLong nextOrder = new AtomicLong(1);

    /** Starts the server at the host and port of address, e.g. "http://127.0.0.1:18734". */
    public PlatformServerStandIn(String address) throws IOException {
        URI uri = URI.create(address);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/login", exchange -> answer(exchange, login(
                MessageNano.mergeFrom(new PlatformProto.LoginRequest(), exchange.getRequestBody().readAllBytes()))));
        server.createContext("/order", exchange -> answer(exchange, order(
                MessageNano.mergeFrom(new PayProto.OrderRequest(), exchange.getRequestBody().readAllBytes()))));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private PlatformProto.LoginReply login(PlatformProto.LoginRequest request) {
        PlatformProto.LoginReply reply = new PlatformProto.LoginReply();
        String channelUserId = request.account.split("@", 2)[0];
        if (channelUserId.isEmpty()) {
            return reply;
        }
        String[] user = users.computeIfAbsent(channelUserId, id -> new String[]{
                UUID.randomUUID().toString(), String.valueOf(nextUserID.getAndIncrement())});
        reply.result = true;
        reply.uUID = user[0];
        reply.token = UUID.randomUUID().toString();
        reply.extra = "{\"UserID\":\"" + user[1] + "\"}";
        return reply;
    }

    private PayProto.OrderReply order(PayProto.OrderRequest request) {
        PayProto.OrderReply reply = new PayProto.OrderReply();
        reply.orderID = String.format("%d%06d", System.currentTimeMillis(), nextOrder.getAndIncrement());
        reply.preOrderID = UUID.randomUUID().toString().replace("-", "");
        reply.timestamp = System.currentTimeMillis() / 1000;
        reply.sign = sha256(reply.orderID + "|" + reply.preOrderID + "|" + reply.timestamp + "|"
                + request.uuid + "|" + request.mode + "|" + request.amount + "|" + request.productName
                + "|" + request.extra + "|" + request.gameID);
        return reply;
    }

    private static void answer(HttpExchange exchange, MessageNano reply) throws IOException {
        byte[] body = MessageNano.toByteArray(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
