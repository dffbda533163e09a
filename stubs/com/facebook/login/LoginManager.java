/*
 * Stand-in for the Facebook SDK's LoginManager; not the real SDK and no sign-in service. A login
 * starts the stand-in's login screen for result (ACTION_LOGIN, with EXTRA_PERMISSIONS asked,
 * EXTRA_PUBLISH and EXTRA_LOGIN_BEHAVIOR). The screen's answer reaches the callback through the
 * activity's onActivityResult and the CallbackManager:
 *   RESULT_CANCELED                   a cancel
 *   RESULT_OK with EXTRA_ERROR        an error with that text
 *   RESULT_OK with EXTRA_USER_ID, EXTRA_USER_NAME, EXTRA_GRANTED and EXTRA_DECLINED (string
 *   lists) and optionally EXTRA_EXPIRES_IN (seconds; 60 days when absent)
 *                                     a sign-in: the current AccessToken and Profile are made
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_PUBLISH = "publish";
    public static final String EXTRA_LOGIN_BEHAVIOR = "login_behavior";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_GRANTED = "granted";
    public static final String EXTRA_DECLINED = "declined";
    public static final String EXTRA_EXPIRES_IN = "expires_in";
    public static final String EXTRA_ERROR = "error";
    private static final long DEFAULT_EXPIRES_IN = 60L * 24 * 60 * 60;

    private static LoginManager sInstance = null;
    private LoginBehavior mLoginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        mLoginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> onResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions))
                .putExtra(EXTRA_PUBLISH, publish)
                .putExtra(EXTRA_LOGIN_BEHAVIOR, mLoginBehavior.name());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private static void onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (data.hasExtra(EXTRA_ERROR)) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
        } else {
            long expires = System.currentTimeMillis() + 1000 * data.getLongExtra(EXTRA_EXPIRES_IN, DEFAULT_EXPIRES_IN);
            AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(),
                    new HashSet<>(data.getStringArrayListExtra(EXTRA_GRANTED)),
                    new HashSet<>(data.getStringArrayListExtra(EXTRA_DECLINED)), expires));
            Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_USER_NAME)));
            callback.onSuccess(new LoginResult());
        }
    }
}
