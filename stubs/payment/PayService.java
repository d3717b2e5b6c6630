/*
 * Stand-in for the payment service, which is not rebuilt here. Every payment request is answered
 * unpaid; only a test's own call to setPaidForTest(true) turns the answer to paid.
 */
package payment;

public class PayService {

    private static boolean answerPaid = false;

    /**
     * Test-only: sets whether the following payment requests are answered paid.
     */
    public static void setPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Requests payment of money (yuan) for the order and answers the listener at once.
     */
    public static void pay(String orderId, double money, String descript, OnPayResultListener listener) {
        if (answerPaid) {
            listener.onPaid(orderId);
        } else {
            listener.onUnpaid(orderId, "支付未完成");
        }
    }

    public interface OnPayResultListener {
        void onPaid(String orderId);

        void onUnpaid(String orderId, String reason);
    }
}
