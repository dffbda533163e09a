package com.pridelor.commonlib.payment;

import java.util.ArrayList;

/**
 * A store backend, handed in by the game through PluginPayment.initWithActivity. PluginPayment
 * calls it on the UI thread; it answers through the listener given to init.
 */
public abstract class PaymentBase
{
    public abstract void init(IPaymentListener listener, ArrayList<String> skuList);

    public abstract void refreshPrice();

    public abstract void purchase(String sku);

    public abstract void consume(String sku);

    public abstract void restore();
}
