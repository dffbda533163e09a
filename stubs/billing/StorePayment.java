/*
 * Stand-in for the store's billing service that the game hands to PluginPayment; not a real store.
 * It knows the store's catalogue but takes no payment: every purchase fails, nothing is owned, so
 * consume fails and restore finds no item. It answers later on the main looper, as a store would.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

import com.pridelor.commonlib.payment.IPaymentListener;
import com.pridelor.commonlib.payment.PaymentBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StorePayment extends PaymentBase {
    /** The purchase was not paid. */
    public static final int STATE_FAILED = 1;
    /** The SKU to consume is not owned. */
    public static final int STATE_NOT_OWNED = 2;

    private final Map<String, String> mCatalogue;
    private final String mCurrencyCode;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IPaymentListener mListener;
    private final ArrayList<String> mSkuList = new ArrayList<>();

    /** @param catalogue the store's price text of each SKU it sells */
    public StorePayment(Map<String, String> catalogue, String currencyCode) {
        mCatalogue = catalogue;
        mCurrencyCode = currencyCode;
    }

    @Override
    public void init(IPaymentListener listener, ArrayList<String> skuList) {
        mListener = listener;
        mSkuList.clear();
        mSkuList.addAll(skuList);
        mHandler.post(() -> mListener.onInit(true, ""));
    }

    @Override
    public void refreshPrice() {
        Map<String, String> prices = new LinkedHashMap<>();
        for (String sku : mSkuList) {
            if (mCatalogue.containsKey(sku)) {
                prices.put(sku, mCatalogue.get(sku));
            }
        }
        mHandler.post(() -> mListener.onPricesUpdated(prices, mCurrencyCode));
    }

    @Override
    public void purchase(String sku) {
        String error = mCatalogue.containsKey(sku) ? "not paid" : "unknown sku: " + sku;
        mHandler.post(() -> mListener.onProductPurchased(sku, STATE_FAILED, "", "", error));
    }

    @Override
    public void consume(String sku) {
        mHandler.post(() -> mListener.onProductConsumed(sku, STATE_NOT_OWNED));
    }

    @Override
    public void restore() {
        // Nothing is owned, so no item is restored.
    }
}
