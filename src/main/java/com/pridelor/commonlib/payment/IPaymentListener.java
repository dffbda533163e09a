package com.pridelor.commonlib.payment;

import java.util.Map;

/**
 * Results of a PaymentBase backend. PluginPayment implements it and passes each result on to
 * native code.
 */
public interface IPaymentListener
{
    void onInit(boolean isSuccess, String errorMsg);

    void onPricesUpdated(Map<String, String> priceMap, String currencyCode);

    void onProductPurchased(String sku, int state, String signature, String receipt, String errorMsg);

    void onProductConsumed(String sku, int state);

    void onRestored(String sku, String signature, String receipt, int idx, int total);
}
