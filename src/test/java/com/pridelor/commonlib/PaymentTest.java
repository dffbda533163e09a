/*
 * Runs PluginPayment's static calls under Robolectric and checks the native calls recorded in
 * NativeSide.calls and the messages logged under "PluginPayment". Each test calls init, then
 * refreshPrice, purchase, consume or restore, and calls idle() so that answers posted to the main
 * looper arrive before the asserts. A purchase or consume made while another is still unanswered
 * is refused with a log line and gives no native call.
 */
package com.pridelor.commonlib;

import static org.junit.Assert.assertEquals;

import com.pridelor.commonlib.payment.IPaymentListener;
import com.pridelor.commonlib.payment.PaymentBase;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.NativeSide;
import org.junit.Test;

public class PaymentTest extends PluginTestBase {
    /**
     * Logged once for each purchase or consume refused while an earlier one is unanswered.
     */
    private static final String PENDING = "subscribe: last purchasing not finish!";

    private static void init() {
        PluginPayment.init("", new ArrayList<>(List.of("gems_100", "gems_500", "coins_1")), false);
        // Without this idle, an init answer that comes through the main looper would not be
        // recorded yet.
        idle();
    }

    @Test
    public void initReportsSuccess() {
        init();
        assertEquals(List.of("PluginPayment.nativeOnInit(true, )"), NativeSide.calls);
    }

    @Test
    public void refreshPriceReportsThePricesOfTheSkusOnSale() {
        init();
        PluginPayment.refreshPrice();
        idle();
        // coins_1 was passed to init but is missing here, so only SKUs the store prices are
        // reported.
        assertEquals(List.of("PluginPayment.nativeOnPricesUpdated({gems_100=$0.99, gems_500=$4.99}, USD)"), calls("Prices"));
    }

    @Test
    public void purchaseReportsItsPaymentIdAndState() {
        init();
        PluginPayment.purchase("order-1", "gems_100");
        idle();
        // The payment id order-1 comes back with the SKU, state 1 and the store's error text.
        assertEquals(List.of("PluginPayment.nativeOnProductPurchased(order-1, gems_100, 1, , , not paid)"), calls("Purchased"));
    }

    @Test
    public void consumeReportsItsState() {
        init();
        PluginPayment.consume("gems_100");
        idle();
        assertEquals(List.of("PluginPayment.nativeOnProductConsumed(gems_100, 2)"), calls("Consumed"));
    }

    @Test
    public void onlyOnePurchaseOrConsumeAtATime() {
        init();
        // Before the first idle order-1 is unanswered, so order-2 and the gems_100 consume are
        // refused: two PENDING lines.
        PluginPayment.purchase("order-1", "gems_100");
        PluginPayment.purchase("order-2", "gems_500");
        PluginPayment.consume("gems_100");
        idle();
        // The idle answered order-1, so this consume starts and order-3 is refused behind it, the
        // third PENDING.
        PluginPayment.consume("gems_500");
        PluginPayment.purchase("order-3", "gems_500");
        idle();
        PluginPayment.purchase("order-4", "gems_500");
        idle();
        // subList(1, ...) skips the init call at index 0.
        assertEquals(List.of("PluginPayment.nativeOnProductPurchased(order-1, gems_100, 1, , , not paid)",
                "PluginPayment.nativeOnProductConsumed(gems_500, 2)",
                "PluginPayment.nativeOnProductPurchased(order-4, gems_500, 1, , , not paid)"),
                NativeSide.calls.subList(1, NativeSide.calls.size()));
        assertEquals(List.of(PENDING, PENDING, PENDING), logged("PluginPayment"));
    }

    @Test
    public void aSecondPurchaseFromTheGLThreadWaitsForTheFirst() throws InterruptedException {
        init();
        // The thread ends before idle(), so order-1 is still unanswered when order-2 comes, and
        // order-2 is refused.
        onAnotherThread(() -> {
            PluginPayment.purchase("order-1", "gems_100");
            PluginPayment.purchase("order-2", "gems_500");
        });
        idle();
        assertEquals(List.of("PluginPayment.nativeOnProductPurchased(order-1, gems_100, 1, , , not paid)"), calls("Purchased"));
        assertEquals(List.of(PENDING), logged("PluginPayment"));
    }

    @Test
    public void restoreReportsEachOwnedItem() {
        // PaidStore is installed before init, so init reaches it and it keeps the listener that
        // restore needs.
        PluginPayment.getInstance().initWithActivity(activity, new PaidStore("gems_100", "gems_500"));
        init();
        PluginPayment.restore();
        idle();
        assertEquals(List.of("PluginPayment.nativeOnRestored(gems_100, sig-gems_100, receipt-gems_100, 0, 2)",
                "PluginPayment.nativeOnRestored(gems_500, sig-gems_500, receipt-gems_500, 1, 2)"), calls("Restored"));
    }

    /** A store where the player owns the given SKUs. */
    private static class PaidStore extends PaymentBase {
        private final String[] mOwned;
        /**
         * Set only by init, so calling restore before init throws NullPointerException.
         */
        private IPaymentListener mListener;

        PaidStore(String... owned) {
            mOwned = owned;
        }

        @Override
        public void init(IPaymentListener listener, ArrayList<String> skuList) {
            mListener = listener;
            listener.onInit(true, "");
        }

        @Override
        public void restore() {
            for (int i = 0; i < mOwned.length; ++i) {
                // For gems_100 and gems_500 this gives indexes 0 and 1, each with total 2.
                mListener.onRestored(mOwned[i], "sig-" + mOwned[i], "receipt-" + mOwned[i], i, mOwned.length);
            }
        }

        @Override
        public void refreshPrice() {
        }

        @Override
        public void purchase(String sku) {
        }

        @Override
        public void consume(String sku) {
        }
    }
}
