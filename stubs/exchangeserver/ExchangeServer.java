// STAND-IN (not app code): the nine exchanges' public HTTP APIs and the app backend (ads, coupons), see below.
package exchangeserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the public HTTP APIs of the nine exchanges the app reads (Binance, BitGlobal,
 * Bitso, Bittrex, CoinEx, Huobi, Kraken, KuCoin, TradeOgre) and for the app backend
 * (https://app-backend.example: currentAds.json, useCouponCode and the ad images). It is not part
 * of the app. The app is sent here by the system property cryptowidget.exchange.host
 * ("127.0.0.1:PORT", read by api.ApiFactory), which keeps every request's path and query.
 * <p>
 * It works from its data file (exchange-data.json beside this file): per exchange its markets, per
 * market its trades as [seconds before start, price, amount]. Market lists and tickers are
 * computed from those trades at request time, over the last 24 hours (Kraken's "today" values from
 * 00:00 UTC): last, open, high, low, base and quote volume, change. Each exchange answers in its
 * own JSON shape and symbol style; numbers are sent as strings. Ads come from the data file;
 * coupons are always refused, as a licence server would for codes it does not know.
 */
public final class ExchangeServer {

    public static final String DEFAULT_DATA = "stubs/exchangeserver/exchange-data.json";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static final class Trade {
        final long time;
        final BigDecimal price, amount;

        Trade(long time, BigDecimal price, BigDecimal amount) {
            this.time = time;
            this.price = price;
            this.amount = amount;
        }
    }

    private static final class Market {
        final String base, quote;
        final List<Trade> trades = new ArrayList<>();

        Market(String base, String quote) {
            this.base = base;
            this.quote = quote;
        }
    }

    /** Figures of one market over [from, now]. */
    private static final class Stats {
        BigDecimal open, last, high, low, volume = BigDecimal.ZERO, quoteVolume = BigDecimal.ZERO;
        long time;

        BigDecimal change() {
            return last.subtract(open);
        }

        /** Change as a fraction of the open price. */
        BigDecimal rate() {
            return open.signum() == 0 ? BigDecimal.ZERO : change().divide(open, 8, RoundingMode.HALF_UP);
        }

        BigDecimal percent() {
            return rate().movePointRight(2).setScale(2, RoundingMode.HALF_UP);
        }
    }

    private static HttpServer server;
    private static final Map<String, List<Market>> exchanges = new LinkedHashMap<>();
    private static JsonArray ads = new JsonArray();

    private ExchangeServer() {
    }

    /** Starts on the loopback address with the default data file; port 0 picks a free port. */
    public static int start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("cryptowidget.exchange.data", DEFAULT_DATA)));
    }

    /** Returns the port the server listens on. */
    public static synchronized int start(int port, Path dataFile) throws IOException {
        stop();
        load(dataFile);
        // Listens on loopback over plain HTTP, so unlike the real HTTPS hosts it serves only this
        // machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ExchangeServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Records a trade made now, e.g. to move a price past an alarm. */
    public static synchronized void addTrade(String exchange, String base, String quote, BigDecimal price, BigDecimal amount) {
        Market market = find(exchange, m -> m.base.equals(base) && m.quote.equals(quote));
        if (market == null) {
            market = new Market(base, quote);
            exchanges.computeIfAbsent(exchange, e -> new ArrayList<>()).add(market);
        }
        market.trades.add(new Trade(System.currentTimeMillis(), price, amount));
    }

    /** Usage: ExchangeServer [port [data file]]; stops on Enter or when the process ends. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        port = start(port, Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA));
        System.out.println("Exchange stand-in on 127.0.0.1:" + port
                + " (run the app with -Dcryptowidget.exchange.host=127.0.0.1:" + port + ")");
        if (System.in.read() >= 0) {
            stop();
        }
    }

    private static synchronized void load(Path dataFile) throws IOException {
        long start = System.currentTimeMillis();
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        exchanges.clear();
        for (Map.Entry<String, JsonElement> exchange : data.getAsJsonObject("exchanges").entrySet()) {
            List<Market> list = new ArrayList<>();
            for (JsonElement element : exchange.getValue().getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                Market market = new Market(entry.get("base").getAsString(), entry.get("quote").getAsString());
                for (JsonElement t : entry.getAsJsonArray("trades")) {
                    JsonArray trade = t.getAsJsonArray();
                    market.trades.add(new Trade(start - trade.get(0).getAsLong() * 1000,
                            trade.get(1).getAsBigDecimal(), trade.get(2).getAsBigDecimal()));
                }
                market.trades.sort((a, b) -> Long.compare(a.time, b.time));
                list.add(market);
            }
            exchanges.put(exchange.getKey(), list);
        }
        ads = data.has("ads") ? data.getAsJsonArray("ads") : new JsonArray();
    }

    private static Market find(String exchange, java.util.function.Predicate<Market> test) {
        for (Market market : exchanges.getOrDefault(exchange, new ArrayList<>())) {
            if (test.test(market)) {
                return market;
            }
        }
        return null;
    }

    /** The market whose symbol, written in the exchange's style, is the one asked for. */
    private static Market bySymbol(String exchange, String symbol) {
        return symbol == null ? null : find(exchange, m -> symbol(exchange, m).equals(symbol));
    }

    private static String symbol(String exchange, Market m) {
        switch (exchange) {
            case "Binance":
            case "CoinEx":
                return m.base + m.quote;
            case "Bitso":
                return (m.base + "_" + m.quote).toLowerCase(Locale.ROOT);
            case "Huobi":
                return (m.base + m.quote).toLowerCase(Locale.ROOT);
            case "Kraken":
                return krakenCode(m.base) + krakenCode(m.quote);
            default:
                return m.base + "-" + m.quote;
        }
    }

    /** Kraken's own asset codes, the ones KrakenExchange.normalizeCurrency maps back. */
    private static String krakenCode(String currency) {
        switch (currency) {
            case "BTC": return "XXBT";
            case "EUR": return "ZEUR";
            case "USD": return "ZUSD";
            case "ETH": case "ETC": case "LTC": case "XMR": case "XRP": case "XLM": case "ZEC": return "X" + currency;
            default: return currency;
        }
    }

    private static Stats stats(Market market, long from, long now) {
        Stats s = new Stats();
        BigDecimal before = null;
        for (Trade trade : market.trades) {
            if (trade.time > now) {
                break;
            }
            if (trade.time <= from) {
                before = trade.price;
                continue;
            }
            if (s.open == null) {
                s.open = before != null ? before : trade.price;
                s.high = trade.price;
                s.low = trade.price;
            }
            s.high = s.high.max(trade.price);
            s.low = s.low.min(trade.price);
            s.volume = s.volume.add(trade.amount);
            s.quoteVolume = s.quoteVolume.add(trade.amount.multiply(trade.price));
            s.last = trade.price;
            s.time = trade.time;
        }
        if (s.last == null) {
            // No trade in the window: the last known price stands, with no volume.
            s.last = s.open = s.high = s.low = before;
            s.time = now;
        }
        return s.last == null ? null : s;
    }

    private static synchronized void handle(HttpExchange http) throws IOException {
        try {
            String path = http.getRequestURI().getPath();
            Map<String, String> query = query(http.getRequestURI().getRawQuery());
            long now = System.currentTimeMillis();
            if (path.startsWith("/images/")) {
                send(http, 200, "image/png", png(path));
                return;
            }
            Object[] answer = answer(path, query, now);
            send(http, (Integer) answer[0], "application/json", new Gson().toJson((JsonElement) answer[1]).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            send(http, 500, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {HTTP status, JSON body} for one request. */
    private static Object[] answer(String path, Map<String, String> q, long now) {
        if (path.equals("/currentAds.json")) {
            return ok(ads);
        }
        if (path.equals("/useCouponCode")) {
            return new Object[]{404, object("message", "Unknown coupon code")};
        }
        if (path.equals("/api/v3/exchangeInfo")) {
            JsonArray symbols = new JsonArray();
            // Each symbol carries only these fields; Binance also sends filters, order types and
            // permissions, and its body also has rateLimits and exchangeFilters.
            for (Market m : exchanges.getOrDefault("Binance", new ArrayList<>())) {
                JsonObject s = object("symbol", symbol("Binance", m), "status", "TRADING", "baseAsset", m.base, "quoteAsset", m.quote);
                s.addProperty("baseAssetPrecision", 8);
                s.addProperty("quoteAssetPrecision", 8);
                symbols.add(s);
            }
            JsonObject body = object("timezone", "UTC");
            body.addProperty("serverTime", now);
            body.add("symbols", symbols);
            return ok(body);
        }
        if (path.equals("/api/v3/ticker/24hr")) {
            Stats s = ticker("Binance", q.get("symbol"), now);
            if (s == null) {
                // Binance sends this error code as a JSON number; here it arrives as the string
                // "-1121".
                return new Object[]{400, object("code", "-1121", "msg", "Invalid symbol.")};
            }
            // Only part of Binance's 24-hour ticker is sent; fields such as weightedAvgPrice,
            // bidPrice, askPrice and count are left out.
            JsonObject body = object("symbol", q.get("symbol"), "priceChange", s.change(), "priceChangePercent", s.percent(),
                    "lastPrice", s.last, "openPrice", s.open, "highPrice", s.high, "lowPrice", s.low,
                    "volume", s.volume, "quoteVolume", s.quoteVolume);
            body.addProperty("openTime", now - DAY);
            body.addProperty("closeTime", s.time);
            return ok(body);
        }
        if (path.equals("/openapi/v1/spot/ticker")) {
            JsonArray data = new JsonArray();
            for (Market m : exchanges.getOrDefault("BitGlobal", new ArrayList<>())) {
                String symbol = symbol("BitGlobal", m);
                Stats s = stats(m, now - DAY, now);
                if (s != null && ("ALL".equals(q.get("symbol")) || symbol.equals(q.get("symbol")))) {
                    data.add(object("s", symbol, "c", s.last, "h", s.high, "l", s.low, "p", s.rate(), "v", s.quoteVolume, "vol", s.volume));
                }
            }
            if (data.size() == 0) {
                return ok(object("code", "9002", "msg", "symbol not found"));
            }
            JsonObject body = object("code", "0", "msg", "success");
            body.addProperty("timestamp", now);
            body.add("data", data);
            return ok(body);
        }
        if (path.equals("/v3/available_books/") || path.equals("/v3/available_books")) {
            JsonArray payload = new JsonArray();
            for (Market m : exchanges.getOrDefault("Bitso", new ArrayList<>())) {
                payload.add(object("book", symbol("Bitso", m)));
            }
            JsonObject body = new JsonObject();
            body.addProperty("success", true);
            body.add("payload", payload);
            return ok(body);
        }
        if (path.equals("/v3/ticker/") || path.equals("/v3/ticker")) {
            Stats s = ticker("Bitso", q.get("book"), now);
            JsonObject body = new JsonObject();
            body.addProperty("success", s != null);
            if (s == null) {
                body.add("error", object("code", "0301", "message", "Unknown OrderBook"));
                return new Object[]{400, body};
            }
            body.add("payload", object("book", q.get("book"), "last", s.last, "high", s.high, "low", s.low,
                    "volume", s.volume, "change_24", s.change(), "created_at", Instant.ofEpochMilli(s.time).toString()));
            return ok(body);
        }
        if (path.equals("/v3/markets")) {
            JsonArray list = new JsonArray();
            for (Market m : exchanges.getOrDefault("Bittrex", new ArrayList<>())) {
                list.add(object("symbol", symbol("Bittrex", m), "baseCurrencySymbol", m.base, "quoteCurrencySymbol", m.quote, "status", "ONLINE"));
            }
            return ok(list);
        }
        if (path.startsWith("/v3/markets/")) {
            String[] parts = path.split("/");
            Stats s = parts.length == 5 ? ticker("Bittrex", parts[3], now) : null;
            if (s == null) {
                return new Object[]{404, object("code", "MARKET_DOES_NOT_EXIST")};
            }
            if (parts[4].equals("ticker")) {
                // The bid and ask rates are the last trade price here, not the best order-book
                // prices Bittrex reports.
                return ok(object("symbol", parts[3], "lastTradeRate", s.last, "bidRate", s.last, "askRate", s.last));
            }
            return ok(object("symbol", parts[3], "high", s.high, "low", s.low, "volume", s.volume, "quoteVolume", s.quoteVolume,
                    "percentChange", s.percent(), "updatedAt", Instant.ofEpochMilli(s.time).toString()));
        }
        if (path.equals("/v1/market/info")) {
            JsonObject data = new JsonObject();
            for (Market m : exchanges.getOrDefault("CoinEx", new ArrayList<>())) {
                data.add(symbol("CoinEx", m), object("name", symbol("CoinEx", m), "trading_name", m.base, "pricing_name", m.quote));
            }
            JsonObject body = object("message", "OK");
            body.addProperty("code", 0);
            body.add("data", data);
            return ok(body);
        }
        if (path.equals("/v1/market/ticker")) {
            Stats s = ticker("CoinEx", q.get("market"), now);
            JsonObject body = object("message", s == null ? "Invalid market" : "OK");
            body.addProperty("code", s == null ? 2 : 0);
            if (s != null) {
                JsonObject data = new JsonObject();
                data.addProperty("date", now);
                // buy and sell repeat the last price rather than CoinEx's best bid and ask.
                data.add("ticker", object("last", s.last, "open", s.open, "high", s.high, "low", s.low, "vol", s.volume, "buy", s.last, "sell", s.last));
                body.add("data", data);
            }
            return ok(body);
        }
        if (path.equals("/v1/common/symbols")) {
            JsonArray data = new JsonArray();
            for (Market m : exchanges.getOrDefault("Huobi", new ArrayList<>())) {
                data.add(object("symbol", symbol("Huobi", m), "base-currency", m.base.toLowerCase(Locale.ROOT),
                        "quote-currency", m.quote.toLowerCase(Locale.ROOT), "state", "online"));
            }
            JsonObject body = object("status", "ok");
            body.add("data", data);
            return ok(body);
        }
        if (path.equals("/market/detail")) {
            Stats s = ticker("Huobi", q.get("symbol"), now);
            if (s == null) {
                return ok(object("status", "error", "err-code", "invalid-parameter", "err-msg", "invalid symbol"));
            }
            JsonObject body = object("status", "ok", "ch", "market." + q.get("symbol") + ".detail");
            body.addProperty("ts", now);
            // Huobi sends these figures as JSON numbers and adds id, count and version; here they
            // are strings and those fields are missing.
            body.add("tick", object("open", s.open, "close", s.last, "low", s.low, "high", s.high, "amount", s.volume, "vol", s.quoteVolume));
            return ok(body);
        }
        if (path.equals("/0/public/AssetPairs")) {
            JsonObject result = new JsonObject();
            for (Market m : exchanges.getOrDefault("Kraken", new ArrayList<>())) {
                result.add(symbol("Kraken", m), object("altname", m.base + m.quote, "wsname", m.base + "/" + m.quote,
                        "base", krakenCode(m.base), "quote", krakenCode(m.quote)));
            }
            return ok(kraken(result));
        }
        if (path.equals("/0/public/Ticker")) {
            Market market = bySymbol("Kraken", q.get("pair"));
            long midnight = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            Stats day = market == null ? null : stats(market, now - DAY, now);
            if (day == null) {
                JsonObject body = new JsonObject();
                body.add("error", list("EQuery:Unknown asset pair"));
                return ok(body);
            }
            Stats today = stats(market, midnight, now);
            JsonObject ticker = new JsonObject();
            // Ask and bid are the last price with fixed lot volumes, and the last trade's volume
            // is a fixed 0.1, where Kraken reports live order-book and trade figures; its p
            // (weighted average) and t (trade count) entries are not sent.
            ticker.add("a", list(day.last, "1", "1.000"));
            ticker.add("b", list(day.last, "1", "1.000"));
            ticker.add("c", list(day.last, "0.1"));
            ticker.add("v", list(today.volume, day.volume));
            ticker.add("l", list(today.low, day.low));
            ticker.add("h", list(today.high, day.high));
            ticker.addProperty("o", today.open.toPlainString());
            JsonObject result = new JsonObject();
            result.add(q.get("pair"), ticker);
            return ok(kraken(result));
        }
        if (path.equals("/api/v1/symbols")) {
            JsonArray data = new JsonArray();
            for (Market m : exchanges.getOrDefault("KuCoin", new ArrayList<>())) {
                String symbol = symbol("KuCoin", m);
                data.add(object("symbol", symbol, "name", symbol, "baseCurrency", m.base, "quoteCurrency", m.quote));
            }
            JsonObject body = object("code", "200000");
            body.add("data", data);
            return ok(body);
        }
        if (path.equals("/api/v1/market/stats")) {
            Stats s = ticker("KuCoin", q.get("symbol"), now);
            if (s == null) {
                return new Object[]{400, object("code", "900001", "msg", "Symbol not exists")};
            }
            // buy and sell are the last price instead of KuCoin's best bid and ask.
            JsonObject data = object("symbol", q.get("symbol"), "buy", s.last, "sell", s.last, "changeRate", s.rate(),
                    "changePrice", s.change(), "high", s.high, "low", s.low, "vol", s.volume, "volValue", s.quoteVolume, "last", s.last);
            data.addProperty("time", now);
            JsonObject body = object("code", "200000");
            body.add("data", data);
            return ok(body);
        }
        if (path.equals("/api/v1/markets")) {
            JsonArray list = new JsonArray();
            for (Market m : exchanges.getOrDefault("TradeOgre", new ArrayList<>())) {
                Stats s = stats(m, now - DAY, now);
                if (s != null) {
                    JsonObject entry = new JsonObject();
                    entry.add(symbol("TradeOgre", m), tradeOgre(s));
                    list.add(entry);
                }
            }
            return ok(list);
        }
        if (path.startsWith("/api/v1/ticker/")) {
            Stats s = ticker("TradeOgre", path.substring("/api/v1/ticker/".length()), now);
            if (s == null) {
                JsonObject body = object("error", "Market not found");
                body.addProperty("success", false);
                return ok(body);
            }
            JsonObject body = tradeOgre(s);
            body.addProperty("success", true);
            return ok(body);
        }
        return new Object[]{404, object("error", "Not found: " + path)};
    }

    private static Stats ticker(String exchange, String symbol, long now) {
        Market market = bySymbol(exchange, symbol);
        return market == null ? null : stats(market, now - DAY, now);
    }

    private static JsonObject tradeOgre(Stats s) {
        // bid and ask equal the last price instead of TradeOgre's order-book figures.
        return object("initialprice", s.open, "price", s.last, "high", s.high, "low", s.low, "volume", s.quoteVolume, "bid", s.last, "ask", s.last);
    }

    private static JsonObject kraken(JsonObject result) {
        JsonObject body = new JsonObject();
        body.add("error", new JsonArray());
        body.add("result", result);
        return body;
    }

    private static Object[] ok(JsonElement body) {
        return new Object[]{200, body};
    }

    /** A JSON object from name/value pairs; numbers are written as plain strings. */
    private static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.addProperty((String) pairs[i], value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : (String) value);
        }
        return object;
    }

    private static JsonArray list(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : (String) value);
        }
        return array;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** A small one-colour PNG; the colour follows the file name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange http, int status, String type, byte[] body) throws IOException {
        http.getResponseHeaders().set("Content-Type", type);
        http.sendResponseHeaders(status, body.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(body);
        }
    }
}
