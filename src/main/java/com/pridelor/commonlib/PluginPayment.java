/*
 * Bridges the game's native code to a PaymentBase store backend. Static calls run the backend's
 * init, purchase, consume, restore and price refresh on the UI thread. The backend answers through
 * the IPaymentListener methods, and each of them forwards its result to native code on the GL
 * thread. initWithActivity must run on the instance from getInstance before any static call. A
 * single in-flight flag allows only one purchase or consume at a time, and the payment id given to
 * purchase is held until that purchase's result arrives.
 */
package com.pridelor.commonlib;

import android.os.Looper;
import android.util.Log;

import com.pridelor.commonlib.payment.IPaymentListener;
import com.pridelor.commonlib.payment.PaymentBase;

import java.util.ArrayList;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PluginPayment implements IPaymentListener
{
    private static PluginPayment _instance;
    private static final String TAG = "PluginPayment";

    private Cocos2dxActivity _appActivity;
    private PaymentBase _payment;
    /**
     * Set by init. When it is false, _logDebug prints nothing, while error logs still print.
     */
    private boolean _debugMsg = false;
    /**
     * This flag allows one purchase or consume at a time. purchase and consume set it before
     * posting, and any purchased, consumed or restored callback clears it.
     */
    private volatile boolean _purchasing = false;
    /**
     * Payment id of the current purchase. The backend receives only the sku, so this id is handed
     * back to native code alongside the purchase result.
     */
    private String _curPaymentId = "";

    public static PluginPayment getInstance(){
        if(_instance == null)
            _instance = new PluginPayment();
        return _instance;
    }

    private void _logDebug(String msg){
        if(_debugMsg){
            Log.d(TAG, msg);
        }
    }

    public void initWithActivity(Cocos2dxActivity activity, PaymentBase payment) {
        _appActivity = activity;
        _payment = payment;
    }

    /**
     * The debug flag takes effect at once on the calling thread. Backend init runs later on the UI
     * thread, with this object as its listener.
     */
    public static void init(final String placeHolder, final ArrayList<String> skuList, final boolean isDebug) {
        _instance._debugMsg = isDebug;
        _instance._appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // A Looper is prepared only when the running thread has none, since preparing a
                // second one on the same thread throws.
                if(Looper.myLooper() == null) {
                    Looper.prepare();
                }
                _instance._payment.init(_instance, skuList);
            }
        });
    }

    //For purchase.
    public static void purchase(final String id, final String sku) {
        // A call made while another purchase or consume is pending is dropped with only an error
        // log, so native code receives no result for it.
        if (_instance._purchasing) {
            Log.e(TAG, "subscribe: last purchasing not finish!");
            return;
        }
        _instance._logDebug("starting buy: " + sku);
        _instance._curPaymentId = id;
        // The flag is set before posting, so a second call that arrives before the UI thread runs
        // is rejected as well.
        _instance._purchasing = true;
        _instance._appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if(Looper.myLooper() == null) {
                    Looper.prepare();
                }
                _instance._payment.purchase(sku);
            }
        });
    }

    //For consume.
    public static void consume(final String sku) {
        // consume uses the same flag as purchase, so a consume is refused while a purchase is
        // pending and the other way round. It leaves _curPaymentId unchanged.
        if (_instance._purchasing) {
            Log.e(TAG, "subscribe: last purchasing not finish!");
            return;
        }
        _instance._logDebug("starting consume sku: " + sku);
        _instance._purchasing = true;
        _instance._appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if(Looper.myLooper() == null) {
                    Looper.prepare();
                }
                _instance._payment.consume(sku);
            }
        });
    }

    /**
     * restore neither checks nor sets the in-flight flag, although each onRestored callback clears
     * it.
     */
    public static void restore() {
        _instance._logDebug("starting restore");
        _instance._appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if(Looper.myLooper() == null) {
                    Looper.prepare();
                }
                _instance._payment.restore();
            }
        });
    }

    /**
     * Updated prices come back through onPricesUpdated.
     */
    public static void refreshPrice()
    {
        _instance._logDebug("starting refreshPrice");
        _instance._appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if(Looper.myLooper() == null) {
                    Looper.prepare();
                }
                _instance._payment.refreshPrice();
            }
        });
    }

    public void onResume() {
    }

    public void onDestory() {
    }

    /**
     * Implemented in native code. Every call to these in the listener methods below goes through
     * runOnGLThread.
     */
    private static native void nativeOnInit(boolean isSuccess, String errorMsg);
    private static native void nativeOnPricesUpdated(Map<String, String> priceMap, String currencyCode);
    private static native void nativeOnProductPurchased(String paymentId, String sku, int state, String signature, String receipt, String errorMsg);
    private static native void nativeOnProductConsumed(String sku, int state);
    private static native void nativeOnRestored(String sku, String signature, String receipt, int idx, int total);

    @Override
    public void onInit(final boolean isSuccess, final String errorMsg){
        _logDebug("onInit: isSuccess = " + isSuccess + " errorMsg = " + errorMsg);
        // Forwarded unchanged; the in-flight flag is not touched here.
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnInit(isSuccess, errorMsg);
            }
        });
    }


    @Override
    public void onPricesUpdated(final Map<String, String> priceMap,
                                final String currencyCode){
        _logDebug("onPricesUpdated: currencyCode = " + currencyCode + " priceMap = " + priceMap);
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnPricesUpdated(priceMap, currencyCode);
            }
        });
    }

    @Override
    public void onProductPurchased(final String sku,
                                   final int state,
                                   final String signature,
                                   final String receipt,
                                   final String errorMsg) {
        _logDebug("onProductPurchased: sku = " + sku + " state = " + state + " signature = " + signature + " receipt = " + receipt + " errorMsg = " + errorMsg);
        // The payment id is read when the backend reports the result, before the flag is cleared
        // and a new purchase can overwrite it.
        final String paymentId = _curPaymentId;
        // The flag is cleared on the backend's calling thread, before the GL thread delivers this
        // result, so a new purchase can start before native code has handled this one.
        _purchasing = false;
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnProductPurchased(paymentId, sku, state, signature, receipt, errorMsg);
            }
        });
    }

    @Override
    public void onProductConsumed(final String sku,
                                  final int state){
        _logDebug("onProductConsumed: consume sku = " + sku + " state = " + state);
        _purchasing = false;
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnProductConsumed(sku, state);
            }
        });
    }

    @Override
    public void onRestored(final String sku,
                           final String signature,
                           final String receipt,
                           final int idx, final int total) {
        _logDebug("onRestored: sku = " + sku + " signature = " + signature + " receipt: " + receipt);
        // idx and total are passed through to native code unchanged.
        _purchasing = false;
        _appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnRestored(sku, signature, receipt, idx, total);
            }
        });
    }
}
