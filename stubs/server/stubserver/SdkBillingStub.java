/*
 * Stand-in for the UniversalSDK billing service (spend_add, order_query on UniversalSdkStub.HOSTS), which
 * can't be had. spend_add checks the price and that the game's order number (extend) is new, and keeps an
 * unpaid order under a new pay_order_id; order_query finds the order by the game's order number
 * (order_number). An order stays unpaid, whatever happens, until a test's own call to markPaid.
 * Not part of the app.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SdkBillingStub {
    /** Orders by pay_order_id: the spend_add parameters, and "paid" once a test marked them. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger next = new AtomicInteger(1000);

    private SdkBillingStub() {
    }

    public static void reset() {
        orders.clear();
    }

    /** Marks the order paid, as the payment provider's notice would; only a test calls it. */
    public static void markPaid(String payOrderId) {
        orders.get(payOrderId).put("paid", "1");
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = UniversalSdkStub.params(ex);
        if (p == null) return;
        if (ex.getRequestURI().getPath().endsWith("/spend_add")) {
            spendAdd(ex, p);
            return;
        }
        Map<String, String> order = byGameOrder(p.get("order_number"));
        if (order == null) UniversalSdkStub.fail(ex, "订单不存在");
        else if (!order.containsKey("paid")) UniversalSdkStub.fail(ex, "订单未支付");
        else UniversalSdkStub.ok(ex, new JSONObject());
    }

    private static synchronized void spendAdd(HttpExchange ex, Map<String, String> p) throws IOException {
        double price;
        try {
            price = Double.parseDouble(p.get("price"));
        } catch (RuntimeException e) {
            price = 0;
        }
        if (!(price > 0)) {
            UniversalSdkStub.fail(ex, "充值金额错误");
        } else if (p.get("extend") == null || p.get("extend").isEmpty() || byGameOrder(p.get("extend")) != null) {
            UniversalSdkStub.fail(ex, "订单号重复");
        } else {
            String id = "SP" + next.incrementAndGet();
            orders.put(id, new ConcurrentHashMap<>(p));
            UniversalSdkStub.ok(ex, new JSONObject(Map.of("pay_order_id", id)));
        }
    }

    private static Map<String, String> byGameOrder(String gameOrder) {
        for (Map<String, String> order : orders.values()) {
            if (order.get("extend").equals(gameOrder)) return order;
        }
        return null;
    }
}
