// Stand-in for the vendor backend's order call /app/translate.order: records the order sent (gid,
// pway, amount, count, device) as unpaid and answers what the pay SDK of its pay way needs: an
// Alipay order string, or the fields of a WeChat pay request (pway "1").
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OrderApi {

    private static final List<Map<String, String>> orders = new ArrayList<>();

    static void register(BackendServer server) {
        server.route("/app/translate.order", req -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            float amount;
            try {
                amount = Float.parseFloat(req.get("amount"));
                Integer.parseInt(req.get("gid"));
            } catch (RuntimeException e) {
                amount = 0;
            }
            if (amount <= 0 || req.get("device") == null || !("1".equals(req.get("pway")) || "2".equals(req.get("pway")))) {
                answer.put("issucc", false);
                answer.put("msg", "订单信息有误");
                return answer;
            }
            Map<String, String> order = new LinkedHashMap<>();
            synchronized (orders) {
                order.put("id", "T" + (orders.size() + 1));
                for (String key : new String[]{"gid", "pway", "amount", "count", "device"}) {
                    order.put(key, req.get(key));
                }
                order.put("status", "unpaid");
                orders.add(order);
            }
            answer.put("issucc", true);
            answer.put("msg", "");
            if ("1".equals(order.get("pway"))) {
                Map<String, String> wx = new LinkedHashMap<>();
                wx.put("appId", "wxstandin0001");
                wx.put("partnerId", "1900000001");
                wx.put("prepayId", "wx" + order.get("id"));
                wx.put("packageValue", "Sign=WXPay");
                wx.put("nonceStr", order.get("id"));
                wx.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.put("sign", "standin");
                answer.put("wx", wx);
            } else {
                answer.put("ali", "out_trade_no=" + order.get("id") + "&total_amount=" + order.get("amount") + "&subject=" + order.get("gid"));
            }
            return answer;
        });
    }

    /** For tests: the orders received so far, oldest first. */
    public static List<Map<String, String>> orders() {
        synchronized (orders) {
            return new ArrayList<>(orders);
        }
    }
}
