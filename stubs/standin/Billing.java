/*
 * Stand-in for the payment SDK VipActivity buys through (unknown, can't be had): no payment can be made
 * here, so every purchase reports back unpaid, on the main thread.
 */
package standin;

import android.app.Activity;

public final class Billing {

    public interface Callback {
        void onResult(boolean paid, String msg);
    }

    public static void pay(Activity activity, String orderName, String price, Callback callback) {
        activity.runOnUiThread(() -> callback.onResult(false, "支付未完成"));
    }
}
