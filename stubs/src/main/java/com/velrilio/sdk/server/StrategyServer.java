/*
 * Stand-in strategy server (stubs/), on 127.0.0.1 with the JDK's HTTP server. It answers the
 * first-strategy request with the waterfall its caller registered for the placement, and the
 * next-strategy request with that waterfall ranked by price: a client-bid channel is priced by
 * the price its bidding entry carries, a header-bid channel by its own eCPM, and a bidding
 * channel without an entry is left out. It also records the bid results sent to its notice url.
 */
package com.velrilio.sdk.server;

import com.czhj.sdk.common.models.HeaderBidding;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velrilio.sdk.models.Waterfall;
import com.velrilio.sdk.models.WaterfallRequest;
import com.velrilio.sdk.models.WaterfallResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyServer {
    private final Map<String, Waterfall> waterfalls = new HashMap<>();
    private final Map<String, Integer> errorCodes = new HashMap<>();
    /** The query of each bid result sent to the notice url, in order. */
    public final List<String> notices = Collections.synchronizedList(new ArrayList<String>());
    /** Each request the server received, in order. */
    public final List<WaterfallRequest> requests = Collections.synchronizedList(new ArrayList<WaterfallRequest>());
    private HttpServer server;

    public StrategyServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/first", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                WaterfallRequest request = WaterfallRequest.ADAPTER.decode(exchange.getRequestBody());
                requests.add(request);
                answer(exchange, respond(request.placement_id, waterfall(request.placement_id)));
            }
        });
        server.createContext("/next", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                WaterfallRequest request = WaterfallRequest.ADAPTER.decode(exchange.getRequestBody());
                requests.add(request);
                Waterfall sent = request.waterfall != null ? request.waterfall : waterfall(request.placement_id);
                answer(exchange, respond(request.placement_id, sent == null ? null : rank(sent, request.bidding)));
            }
        });
        server.createContext("/notice", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                notices.add(exchange.getRequestURI().getQuery());
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public synchronized void register(String placementId, Waterfall waterfall) {
        waterfalls.put(placementId, waterfall);
        errorCodes.remove(placementId);
    }

    /** Makes the server answer the placement's requests with this error code. */
    public synchronized void failWith(String placementId, int code) {
        errorCodes.put(placementId, code);
    }

    private synchronized Waterfall waterfall(String placementId) {
        return waterfalls.get(placementId);
    }

    private synchronized WaterfallResponse respond(String placementId, Waterfall waterfall) {
        Integer code = errorCodes.get(placementId);
        if (code == null && waterfall == null) {
            code = 404;
        }
        if (code != null) {
            return new WaterfallResponse.Builder().code(code).error_message("no strategy for " + placementId).build();
        }
        return new WaterfallResponse.Builder().code(0).error_message("").uid("stand-in")
                .sign(Integer.toHexString(waterfall.hashCode())).waterfall(waterfall).build();
    }

    private static Waterfall rank(Waterfall waterfall, List<HeaderBidding> bidding) {
        Map<String, String> prices = new HashMap<>();
        for (HeaderBidding entry : bidding) {
            String price = entry.options.get("price");
            prices.put(entry.p_id, price);
        }
        List<Waterfall.Channel> channels = new ArrayList<>();
        for (Waterfall.Channel channel : waterfall.channels) {
            if (channel.bid_type == null || channel.bid_type != 1) {
                channels.add(channel);
            } else if (prices.containsKey(channel.placement_id)) {
                String price = prices.get(channel.placement_id);
                channels.add(price == null ? channel : channel.newBuilder().ecpm(price).build());
            }
        }
        Collections.sort(channels, new Comparator<Waterfall.Channel>() {
            @Override
            public int compare(Waterfall.Channel a, Waterfall.Channel b) {
                return Double.compare(price(b), price(a));
            }
        });
        return waterfall.newBuilder().channels(channels).build();
    }

    private static double price(Waterfall.Channel channel) {
        try {
            return Double.parseDouble(channel.ecpm);
        } catch (Exception e) {
            return 0;
        }
    }

    private static void answer(HttpExchange exchange, WaterfallResponse response) throws IOException {
        byte[] body = response.encode();
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
