/*
 * Runs a scripted session against the real AppActivity under Robolectric. Each section calls a
 * plugin's static entry points the way the game's native code would. It then idles the main
 * looper, so the UI-thread work those calls queued runs and the NativeSide shadows print the
 * callbacks. All sections share one activity and one looper, which were set up by the activity's
 * onCreate before the first section.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.pridelor.commonlib.PluginAiHelper;
import com.pridelor.commonlib.PluginFacebook;
import com.pridelor.commonlib.PluginIronSource;
import com.pridelor.commonlib.PluginMax;
import com.pridelor.commonlib.PluginPayment;

import java.util.ArrayList;
import java.util.List;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game under Robolectric: starts AppActivity and, as the game's native code would, sets each
 * plugin going and makes a few calls, printing what comes back ("native <-") and what the
 * stand-ins log. Not a test; run it with: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() {
        // Sending Android log output to stdout places the logged lines between the printed native
        // callbacks, in the order they happen.
        ShadowLog.stream = System.out;
        // setup() moves the activity through create, start and resume, so onCreate has set up
        // every plugin before any call below.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        System.out.println("== Store: init, prices, a purchase");
        // The SKU list names the same two SKUs as the catalogue in AppActivity.
        PluginPayment.init("", new ArrayList<>(List.of("gems_100", "gems_500")), false);
        PluginPayment.refreshPrice();
        PluginPayment.purchase("order-1", "gems_100");
        // Idling runs the work queued by the three store calls above, so their callbacks print
        // before the next section starts.
        looper.idle();

        System.out.println("== Support desk: a reply arrives, the player reads it");
        PluginAiHelper.init("app-key", "example.aihelp.net", "app-id");
        looper.idle();
        // The empty user id is passed as it stands; AiHelperTest shows that unread replies are
        // counted per signed-in user.
        AIHelpSupport.deliverReply("", "Your gems are on their way.");
        looper.idle();
        // The count is printed before and after showConversation; in AiHelperTest, opening the
        // conversation leaves no reply unread.
        System.out.println("unread replies: " + PluginAiHelper.getUnreadMsgCnt());
        PluginAiHelper.showConversation(1, true, "Hello!", "");
        looper.idle();
        System.out.println("unread replies: " + PluginAiHelper.getUnreadMsgCnt());

        System.out.println("== Facebook: login, answered by the login screen");
        PluginFacebook.logInWithReadPermissions(new ArrayList<>(List.of("public_profile", "email")));
        // The login screen is the activity the plugin started for a result. Giving it a result
        // sends the answer through AppActivity.onActivityResult to PluginFacebook.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "1001")
                .putExtra(LoginManager.EXTRA_USER_NAME, "Ada")
                .putStringArrayListExtra(LoginManager.EXTRA_GRANTED, new ArrayList<>(List.of("public_profile", "email")))
                .putStringArrayListExtra(LoginManager.EXTRA_DECLINED, new ArrayList<>()));
        looper.idle();
        // The photo URL is built from the user id in the login answer plus the requested width and
        // height.
        System.out.println("signed in as " + PluginFacebook.getUserName() + ", " + PluginFacebook.getUserPhotoUrl(64, 64, 0));

        System.out.println("== IronSource: a rewarded video");
        PluginIronSource.init("player-1");
        looper.idle();
        // Init is idled first so that a rewarded video is available. IronSourceTest shows that a
        // show made while none is available is refused.
        PluginIronSource.showRewardVideo("Home");
        looper.idle();

        System.out.println("== AppLovin MAX: a rewarded ad");
        PluginMax.init("player-1");
        looper.idle();
        PluginMax.showRewardedAd("Shop");
        looper.idle();
    }
}
