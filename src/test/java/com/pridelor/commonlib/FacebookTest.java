/*
 * Drives PluginFacebook through its login, permission, share and Graph API flows under
 * Robolectric. Each flow starts a screen for a result on the test activity. The test reads that
 * screen's Intent, answers it with a result code and extras, and runs the looper. The plugin then
 * reports back through the FacebookNative shadows, whose recorded lines are compared exactly. A
 * logout before each test makes every test start signed out. Tests that log in first read
 * NativeSide.calls from index 1, past the login line.
 */
package com.pridelor.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.cpp.NativeSide;
import org.junit.Before;
import org.junit.Test;

public class FacebookTest extends PluginTestBase {
    @Before
    public void signedOut() {
        PluginFacebook.logout();
    }

    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The screen that the plugin started last. */
    private Intent screen() {
        // getNextStartedActivityForResult takes the screen off the queue, so each call returns the
        // next screen started.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The screen's answer reaches the activity's onActivityResult. */
    private void answer(Intent screen, int resultCode, Intent data) {
        // receiveResult calls the activity's onActivityResult with the request code the screen was
        // started with. idle() then lets the callbacks the plugin posted reach the native shadows.
        shadowOf(activity).receiveResult(screen, resultCode, data);
        idle();
    }

    /**
     * Builds a successful login answer with user id 1001 and the given granted and declined lists.
     * The lists are copied into ArrayLists because putStringArrayListExtra accepts only ArrayList.
     */
    private static Intent signIn(List<String> granted, List<String> declined) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, "1001").putExtra(LoginManager.EXTRA_USER_NAME, "Ada")
                .putStringArrayListExtra(LoginManager.EXTRA_GRANTED, new ArrayList<>(granted))
                .putStringArrayListExtra(LoginManager.EXTRA_DECLINED, new ArrayList<>(declined));
    }

    /**
     * The answer carries only an error text. Sent with RESULT_OK, it takes the error path, and the
     * text is reported wrapped in a FacebookException.
     */
    private static Intent error(String text) {
        return new Intent().putExtra(LoginManager.EXTRA_ERROR, text);
    }

    /**
     * It always asks for public_profile and email, so the answer alone decides what is granted. In
     * requestReadPermissions, for example, only public_profile is granted.
     */
    private void logIn(Intent answer) {
        PluginFacebook.logInWithReadPermissions(list("public_profile", "email"));
        answer(screen(), Activity.RESULT_OK, answer);
    }

    @Test
    public void logInWithReadPermissions() {
        PluginFacebook.logInWithReadPermissions(list("public_profile", "email"));
        Intent screen = screen();
        // The requested permissions and a false publish flag travel in the screen's extras. The
        // default of true makes the check fail if the flag is missing.
        assertEquals(list("public_profile", "email"), screen.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        assertFalse(screen.getBooleanExtra(LoginManager.EXTRA_PUBLISH, true));
        answer(screen, Activity.RESULT_OK, signIn(list("public_profile", "email"), list()));
        assertEquals(List.of("PluginFacebook.nativeOnLogin(0, onSuccess: login suc)"), NativeSide.calls);
    }

    @Test
    public void logInOutcomes() {
        // Goes through four outcomes in order. First, a publish login that declined
        // publish_actions gives 3. Second, a login while already signed in gives 4 with no screen
        // answered, so only idle() is needed. Third, a cancel after logout gives 1. Fourth, an
        // error answer gives 2.
        PluginFacebook.logInWithPublishPermissions(list("publish_actions"));
        Intent screen = screen();
        assertTrue(screen.getBooleanExtra(LoginManager.EXTRA_PUBLISH, false));
        answer(screen, Activity.RESULT_OK, signIn(list("public_profile"), list("publish_actions")));
        PluginFacebook.logInWithPublishPermissions(list("publish_actions"));
        idle();
        PluginFacebook.logout();
        PluginFacebook.logInWithReadPermissions(list("email"));
        answer(screen(), Activity.RESULT_CANCELED, null);
        PluginFacebook.logInWithReadPermissions(list("email"));
        answer(screen(), Activity.RESULT_OK, error("network down"));
        assertEquals(List.of("PluginFacebook.nativeOnLogin(3, login auth failed)",
                "PluginFacebook.nativeOnLogin(4, already login)",
                "PluginFacebook.nativeOnLogin(1, onCancel: user login cancelled!)",
                "PluginFacebook.nativeOnLogin(2, Login:com.facebook.FacebookException: network down)"), NativeSide.calls);
    }

    @Test
    public void requestReadPermissions() {
        logIn(signIn(list("public_profile"), list()));
        PluginFacebook.requestReadPermissions(list("user_friends"));
        answer(screen(), Activity.RESULT_OK, signIn(list("public_profile", "user_friends"), list()));
        // Index 1 skips the login line at index 0.
        assertEquals("PluginFacebook.nativeOnPermission(0, onSuccess: permission suc)", NativeSide.calls.get(1));
        assertTrue(PluginFacebook.hasPermission("user_friends"));
    }

    @Test
    public void permissionOutcomes() {
        logIn(signIn(list("public_profile"), list()));
        // Asking for email and user_friends while only email is granted gives partial success (1).
        // Asking again for the already granted email gives 0. A cancel then gives 2 and an error
        // gives 3, and subList drops the login line.
        PluginFacebook.requestPublishPermissions(list("email", "user_friends"));
        answer(screen(), Activity.RESULT_OK, signIn(list("public_profile", "email"), list("user_friends")));
        PluginFacebook.requestReadPermissions(list("email"));
        answer(screen(), Activity.RESULT_OK, signIn(list("public_profile", "email"), list("user_friends")));
        PluginFacebook.requestReadPermissions(list("user_birthday"));
        answer(screen(), Activity.RESULT_CANCELED, null);
        PluginFacebook.requestReadPermissions(list("user_birthday"));
        answer(screen(), Activity.RESULT_OK, error("network down"));
        assertEquals(List.of("PluginFacebook.nativeOnPermission(1, permission partial suc)",
                "PluginFacebook.nativeOnPermission(0, onSuccess: permission suc)",
                "PluginFacebook.nativeOnPermission(2, premission cancelled)",
                "PluginFacebook.nativeOnPermission(3, Permission:com.facebook.FacebookException: network down)"),
                NativeSide.calls.subList(1, NativeSide.calls.size()));
    }

    @Test
    public void loginStateFollowsTheToken() {
        // When signed out, the token is an empty string and the permission list is empty.
        // hasPermissions of an empty list is false when signed out but true when signed in.
        assertFalse(PluginFacebook.isLoggedIn());
        assertEquals("", PluginFacebook.getToken());
        assertEquals(list(), PluginFacebook.getPermissionList());
        assertFalse(PluginFacebook.hasPermissions(list()));
        logIn(signIn(list("public_profile", "email"), list()));
        assertTrue(PluginFacebook.isLoggedIn());
        assertFalse(PluginFacebook.getToken().isEmpty());
        // The lists are compared as sets because the order of getPermissionList is not fixed.
        assertEquals(Set.of("public_profile", "email"), Set.copyOf(PluginFacebook.getPermissionList()));
        assertTrue(PluginFacebook.hasPermission("email"));
        assertFalse(PluginFacebook.hasPermission("user_friends"));
        assertTrue(PluginFacebook.hasPermissions(list("email", "public_profile")));
        assertFalse(PluginFacebook.hasPermissions(list("email", "user_friends")));
        assertTrue(PluginFacebook.hasPermissions(list()));
    }

    @Test
    public void anExpiredTokenIsLoggedOut() {
        // An EXTRA_EXPIRES_IN of 0 makes the token expire at once, so the plugin treats the user
        // as signed out. A later login then succeeds with code 0 instead of 4.
        logIn(signIn(list("email"), list()).putExtra(LoginManager.EXTRA_EXPIRES_IN, 0L));
        assertFalse(PluginFacebook.isLoggedIn());
        assertEquals("", PluginFacebook.getToken());
        assertFalse(PluginFacebook.hasPermission("email"));
        PluginFacebook.logInWithReadPermissions(list("email"));
        answer(screen(), Activity.RESULT_OK, signIn(list("email"), list()));
        assertEquals("PluginFacebook.nativeOnLogin(0, onSuccess: login suc)", NativeSide.calls.get(1));
    }

    @Test
    public void profileOfTheSignedInUser() {
        assertEquals("", PluginFacebook.getUserID());
        assertEquals("", PluginFacebook.getUserName());
        // When signed out, the photo URL is empty. Once signed in, it is built from user id 1001,
        // width 64 and height 32, and the third argument 0 adds nothing to it.
        assertEquals("", PluginFacebook.getUserPhotoUrl(64, 32, 0));
        logIn(signIn(list("public_profile"), list()));
        assertEquals("1001", PluginFacebook.getUserID());
        assertEquals("Ada", PluginFacebook.getUserName());
        assertEquals("https://graph.facebook.com/1001/picture?width=64&height=32", PluginFacebook.getUserPhotoUrl(64, 32, 0));
    }

    @Test
    public void loginBehaviorReachesTheLoginScreen() {
        // Values 0 to 3 select the four behaviours in order, and 7 is mapped to WEB_VIEW_ONLY as
        // well.
        List<String> behaviors = List.of("NATIVE_WITH_FALLBACK", "WEB_ONLY", "DEVICE_AUTH", "WEB_VIEW_ONLY", "WEB_VIEW_ONLY");
        int[] values = {0, 1, 2, 3, 7};
        for (int i = 0; i < values.length; ++i) {
            PluginFacebook.setLoginBehavior(values[i]);
            PluginFacebook.logInWithReadPermissions(list("email"));
            assertEquals(behaviors.get(i), screen().getStringExtra(LoginManager.EXTRA_LOGIN_BEHAVIOR));
        }
    }

    @Test
    public void logoutSignsOut() {
        logIn(signIn(list("public_profile"), list()));
        PluginFacebook.logout();
        assertFalse(PluginFacebook.isLoggedIn());
        // Logout clears the profile as well as the login state, so the user id reads as empty.
        assertEquals("", PluginFacebook.getUserID());
    }

    @Test
    public void eventsReachAppEvents() {
        PluginFacebook.logEvent("level_up", 3);
        PluginFacebook.logPurchase(0.99, "USD");
        // The int 3 reaches App Events as the double valueToSum 3.0.
        assertEquals(List.of("logEvent level_up valueToSum=3.0", "logPurchase 0.99 USD"), logged("AppEventsLogger"));
    }

    @Test
    public void shareLinkReportsEachAnswer() {
        // Share codes work as follows: RESULT_OK with no data is success (0), and RESULT_CANCELED
        // is cancel (1). An error extra is failure (2), reported only as "failed", without the
        // error text.
        PluginFacebook.shareLink("https://example.com/game", 0);
        Intent screen = screen();
        assertEquals("https://example.com/game", screen.getStringExtra(ShareDialog.EXTRA_LINK));
        answer(screen, Activity.RESULT_OK, null);
        PluginFacebook.shareLink("https://example.com/game", 0);
        answer(screen(), Activity.RESULT_CANCELED, null);
        PluginFacebook.shareLink("https://example.com/game", 0);
        answer(screen(), Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_ERROR, "network down"));
        assertEquals(List.of("PluginFacebook.nativeOnShared(0, share success)",
                "PluginFacebook.nativeOnShared(1, user share cancelled!)",
                "PluginFacebook.nativeOnShared(2, failed)"), NativeSide.calls);
    }

    @Test
    public void apiAnswersWithJsonOrError() {
        // The signed-out request t0 is made and idled, but the expected list starts at t1, so t0
        // produces no API callback.
        PluginFacebook.api("me", "GET", new HashMap<>(), "t0");
        idle();
        logIn(signIn(list("email"), list("user_friends")));
        PluginFacebook.api("me", "GET", new HashMap<>(), "t1");
        PluginFacebook.api("me/permissions", "GET", new HashMap<>(), "t2");
        // The POST request fails. The exception's text, holding the tag, method, path and params
        // Bundle, is passed to native in place of JSON.
        PluginFacebook.api("me/feed", "POST", new HashMap<>(Map.of("message", "hi")), "t3");
        idle();
        assertEquals(List.of("PluginFacebook.nativeOnAPI(t1, {\"id\":\"1001\",\"name\":\"Ada\"})",
                "PluginFacebook.nativeOnAPI(t2, {\"data\":[{\"permission\":\"email\",\"status\":\"granted\"},"
                        + "{\"permission\":\"user_friends\",\"status\":\"declined\"}]})",
                "PluginFacebook.nativeOnAPI(t3, com.facebook.FacebookException: unsupported request t3: POST me/feed Bundle[{message=hi}])"),
                calls("nativeOnAPI"));
    }
}
