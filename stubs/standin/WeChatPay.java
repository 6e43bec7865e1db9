/*
 * Stand-in for WeChat Pay, a billing service that is not rebuilt here: it takes an order and
 * answers, on the main thread, that it was not paid. Only a test may put another answer in place.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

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

    private WeChatPay() {
    }

    public static void pay(Map<String, String> order, Result result) {
        new Handler(Looper.getMainLooper()).post(() -> answer.answer(order, result));
    }
}
