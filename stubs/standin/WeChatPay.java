/*
 * Stand-in for WeChat Pay, a billing service that is not rebuilt here: it takes an order and
 * answers, on the main thread, that it was not paid. Only a test may put another answer in place.
 * It remembers the orders that its answer reported as paid, for the app server to check.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WeChatPay {

    public interface Result {
        void onResult(int code, String message);
    }

    public interface Answer {
        void answer(Map<String, String> order, Result result);
    }

    public static final Answer UNPAID = (order, result) -> result.onResult(-1, "未完成支付");

    /** How WeChat Pay answers an order. */
    public static Answer answer = UNPAID;

    private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    private WeChatPay() {
    }

    public static void pay(Map<String, String> order, Result result) {
        new Handler(Looper.getMainLooper()).post(() -> answer.answer(order, (code, message) -> {
            if (code == 0) {
                paidOrders.add(order.get("out_trade_no"));
            }
            result.onResult(code, message);
        }));
    }

    /** Whether this order's answer reported it as paid. */
    static boolean isPaid(String orderNo) {
        return orderNo != null && paidOrders.contains(orderNo);
    }
}
