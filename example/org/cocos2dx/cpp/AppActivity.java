/*
 * Sets up the five plugin singletons once the Cocos2d-x activity is created. It then passes
 * lifecycle events and activity results on to the plugins that take them. The payment plugin gets
 * a StorePayment built from the fixed catalogue, with "USD" as its currency code.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import billing.StorePayment;

import com.pridelor.commonlib.PluginAiHelper;
import com.pridelor.commonlib.PluginFacebook;
import com.pridelor.commonlib.PluginIronSource;
import com.pridelor.commonlib.PluginMax;
import com.pridelor.commonlib.PluginPayment;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's activity: it sets the five plugins going and hands on what they need. */
public class AppActivity extends Cocos2dxActivity {
    /** The store's catalogue: the price text of each SKU it sells. */
    private static final Map<String, String> CATALOGUE = Map.of("gems_100", "$0.99", "gems_500", "$4.99");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plugins start only after super.onCreate has run, so the base activity is fully
        // created before any plugin receives it.
        PluginAiHelper.getInstance().initWithActivity(this);
        PluginFacebook.getInstance().initWithActivity(this);
        PluginIronSource.getInstance().initWithActivity(this);
        PluginMax.getInstance().initWithActivity(this);
        PluginPayment.getInstance().initWithActivity(this, new StorePayment(CATALOGUE, "USD"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PluginFacebook is the only plugin given activity results; its login and share screens
        // answer through this path.
        PluginFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IronSource, Max and Payment all hear onResume, while only IronSource and Max hear
        // onPause.
        PluginIronSource.getInstance().onResume();
        PluginMax.getInstance().onResume();
        PluginPayment.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginIronSource.getInstance().onPause();
        PluginMax.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // Payment is shut down before super.onDestroy, while the activity it was given is still
        // alive.
        PluginPayment.getInstance().onDestory();
        super.onDestroy();
    }
}
