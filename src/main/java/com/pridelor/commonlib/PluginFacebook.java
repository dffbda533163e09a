/*
 * Wraps the Facebook SDK for the game: login, permission requests, link sharing, app-event logging
 * and Graph API calls, with every outcome reported through native callbacks on the GL thread.
 * initWithActivity creates a CallbackManager and registers the login and share callbacks, and
 * onActivityResult must forward activity results into that manager for any callback to fire. The
 * login and permission requests share one LoginManager callback, so they set _requestTag first;
 * the success, cancel and error handlers use that tag to choose between nativeOnLogin and
 * nativeOnPermission. SDK calls are posted to the UI thread, and results go back through
 * runOnGLThread.
 */
package com.pridelor.commonlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class PluginFacebook {

    //const def
    private final int    FB_SHARE_SUCCESS        = 0;
    /**
     * Share result codes passed to nativeOnShared.
     */
    private final int    FB_SHARE_CANCELLED      = 1;
    private final int    FB_SHARE_FAILED         = 2;

    /**
     * Login result codes sent as the first argument of nativeOnLogin; the native side receives
     * only this int and a message string.
     */
    private static final int    FB_LOGIN_SUCCESS        = 0;
    private static final int    FB_LOGIN_CANCELLED      = 1;
    private static final int    FB_LOGIN_FAILED         = 2;
    private static final int    FB_LOGIN_AUTH_FAILED    = 3;
    private static final int    FB_LOGIN_ALREADY_LOGIN  = 4;

    /**
     * Permission result codes sent to nativeOnPermission.
     */
    private static final int    FB_REQUEST_PERMISSION_SUCCESS_ALL        = 0;
    private static final int    FB_REQUEST_PERMISSION_SUCCESS_PARTIAL    = 1;
    private static final int    FB_REQUEST_PERMISSION_CANCELLED          = 2;
    private static final int    FB_REQUEST_PERMISSION_FAILED             = 3;

    
    private static String TAG = "PluginFacebook";
    private static PluginFacebook _instance = null;
    private CallbackManager _callbackmanager = null;
    private Cocos2dxActivity _appActivity = null;
    /**
     * Holds either "Login" or "Permission", and the most recent request overwrites it. If a login
     * and a permission request overlap, the result is routed by whichever tag was set last.
     */
    private String _requestTag = "Login";
    /**
     * Permissions from the latest request*Permissions call; the only use is to decide between full
     * and partial success.
     */
    private ArrayList<String> _requestPermissions = new ArrayList<String>();

     static public PluginFacebook getInstance() {

         if(_instance == null) {
             _instance = new PluginFacebook();
         }

         return _instance;
     }

     public void initWithActivity(Cocos2dxActivity activity) {
         _appActivity = activity;

         // This single manager serves both the login and share callbacks, which are registered
         // below.
         _callbackmanager = CallbackManager.Factory.create();
         try {
             LoginManager.getInstance().registerCallback(_callbackmanager,
                     new FacebookCallback<LoginResult>() {
                 @Override
                 public void onSuccess(LoginResult loginResult) {
                     loginOnSuccess();
                 }

                 @Override
                 public void onCancel() {
                     loginOnCancel();
                 }

                 @Override
                 public void onError(final FacebookException exception) {
                     loginOnError(exception);
                 }
             });

             // The share callback is registered only on API 21 and above, and shareLink applies
             // the same check before showing a dialog.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                 ShareDialog shareDialog = new ShareDialog(_appActivity);
                 shareDialog.registerCallback(_callbackmanager, new FacebookCallback<Sharer.Result>() {
                     @Override
                     public void onSuccess(Sharer.Result result) {
                         Log.d(TAG, "onSuccess: share succeed!");
                         // Callbacks arrive on an SDK thread, so each result is posted to the GL
                         // thread before the native function is called.
                         _instance._appActivity.runOnGLThread(new Runnable() {
                             @Override
                             public void run() {
                                 nativeOnShared(FB_SHARE_SUCCESS, "share success");
                             }
                         });
                     }

                     @Override
                     public void onCancel() {
                         Log.d(TAG, "onCancel: share cancelled!");
                         _instance._appActivity.runOnGLThread(new Runnable() {
                             @Override
                             public void run() {
                                 nativeOnShared(FB_SHARE_CANCELLED, "user share cancelled!");
                             }
                         });
                     }

                     @Override
                     public void onError(FacebookException error) {
                         Log.d(TAG, "onError: share error, " + error);
                         _instance._appActivity.runOnGLThread(new Runnable() {
                             @Override
                             public void run() {
                                 nativeOnShared(FB_SHARE_FAILED, "failed");
                             }
                         });
                     }
                 });
             }
         } catch (Exception e) {
             // An exception during registration is only printed, but _callbackmanager was already
             // assigned, so onActivityResult still has a manager to forward to.
             e.printStackTrace();
         }
     }

public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the activity's onActivityResult, because the Facebook SDK delivers
        // login and share results only through the CallbackManager.
        _instance._callbackmanager.onActivityResult(requestCode, resultCode, data);
    }

    private void loginOnError(final FacebookException exception){

        // The tag decides which native callback receives the error, and any other tag value is
        // only logged.
        if(_instance._requestTag.equals("Login")){
            Log.d(TAG, "loginOnError: " + exception);
               _instance._appActivity.runOnGLThread(new Runnable() {
                   @Override
                   public void run() {
                       // The message is the tag, a colon and the exception text, for example
                       // "Login:" followed by the exception's toString.
                       nativeOnLogin(FB_LOGIN_FAILED, _instance._requestTag + ":" + String.valueOf(exception));
                   }
               });
        }else if(_instance._requestTag.equals("Permission")){
            Log.d(TAG, "loginOnError with permission: " + exception);
            _instance._appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnPermission(FB_REQUEST_PERMISSION_FAILED,
                            _instance._requestTag + ":" + String.valueOf(exception));
                }
            });
        }else{
            Log.d(TAG, "loginOnError tag not found: " + exception);
        }
    }

    private void loginOnCancel(){

        if(_instance._requestTag.equals("Login")){
            Log.d(TAG, "loginOnCancel: user login cancelled!");
                       _instance._appActivity.runOnGLThread(new Runnable() {
                           @Override
                           public void run() {
                               nativeOnLogin(FB_LOGIN_CANCELLED, "onCancel: user login cancelled!");
                           }
                       });
        }else if(_instance._requestTag.equals("Permission")){
            Log.d(TAG, "loginOnCancel: user login with permission cancelled!");
                       _instance._appActivity.runOnGLThread(new Runnable() {
                           @Override
                           public void run() {
                               nativeOnPermission(FB_REQUEST_PERMISSION_CANCELLED,
                                       "premission cancelled");
                           }
                       });
        }else{
            Log.d(TAG, "loginOnCancel: tag not found!");
        }
    }

    private void loginOnSuccess(){
        if(_instance._requestTag.equals("Login")){
            Log.d(TAG, "loginOnSuccess: login suc!");
            _instance._appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // A login still counts as failed when the user declined any permission. For
                    // example, if the login asked for public_profile and email and email was
                    // declined, the declined set is {email} and the code is 3
                    // (FB_LOGIN_AUTH_FAILED).
                    Set<String> _declined = AccessToken.getCurrentAccessToken().getDeclinedPermissions();
                    if(_declined.isEmpty()){
                        nativeOnLogin(FB_LOGIN_SUCCESS, "onSuccess: login suc");
                    }else{
                        Log.e(TAG, "login auth failed: " + _declined.toString());
                        nativeOnLogin(FB_LOGIN_AUTH_FAILED, "login auth failed");
                    }
                }
            });
        }else if(_instance._requestTag.equals("Permission")){
            Log.d(TAG, "loginOnSuccess: permission suc!");
            _instance._appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Only declined permissions that are in the current request are counted. If
                    // the request was [user_friends] and the declined set is {email}, the count is
                    // 0 and the result is SUCCESS_ALL.
                    Set<String> _declined = AccessToken.getCurrentAccessToken().getDeclinedPermissions();
                    int _cnt = 0;
                    for(int i=0; i<_instance._requestPermissions.size(); ++i){
                        if(_declined.contains(_instance._requestPermissions.get(i))){
                            ++_cnt;
                        }
                    }
                    if(_cnt==0){
                        nativeOnPermission(FB_REQUEST_PERMISSION_SUCCESS_ALL,
                                "onSuccess: permission suc");
                    }else{
                        Log.e(TAG, "permission partial suc: " + _declined.toString());
                        nativeOnPermission(FB_REQUEST_PERMISSION_SUCCESS_PARTIAL,
                                "permission partial suc");
                    }
                }
            });
        }else{
            Log.d(TAG, "loginOnSuccess: tag not found!");
        }


    }

    public static boolean isLoggedIn() {
         // A token counts as logged in only when one exists and has not expired.
         boolean _rtn = (AccessToken.getCurrentAccessToken() != null) &&
                 ( ! AccessToken.getCurrentAccessToken().isExpired() );
        Log.d(TAG, "isLoggedIn: " + _rtn);
        return  _rtn;
    }

    public static void setLoginBehavior(final int behavior) {
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Values 0 to 3 select a behavior, and any other value leaves the current behavior
                // unchanged.
                switch (behavior) {
                    case 0:
                        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                        break;
                    case 1:
                        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
                        break;
                    case 2:
                        LoginManager.getInstance().setLoginBehavior(LoginBehavior.DEVICE_AUTH);
                        break;
                    case 3:
                        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
                        break;
                }
            }
        });
    }

    /**
     * When a valid token already exists, this reports ALREADY_LOGIN without contacting the SDK,
     * even if the requested permissions differ from those already granted.
     */
    public static void logInWithReadPermissions(final ArrayList<String> permissions) {
        _instance._requestTag = "Login";
        if(isLoggedIn()){
            _instance._appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnLogin(FB_LOGIN_ALREADY_LOGIN, "already login");
                }
            });
        }else{
            _instance._appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance().logInWithReadPermissions(_instance._appActivity, permissions);
                }
            });
        }

    }

    /**
     * Follows the same flow as logInWithReadPermissions but asks the SDK for publish permissions.
     */
    public static void logInWithPublishPermissions(final ArrayList<String> permissions) {
        _instance._requestTag = "Login";
        if(isLoggedIn()){
            _instance._appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnLogin(FB_LOGIN_ALREADY_LOGIN, "already login");
                }
            });
        }else{
            _instance._appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance().
                            logInWithPublishPermissions(_instance._appActivity, permissions);     }
            });

        }

    }

    /**
     * Clears the login through the SDK on the UI thread and sends no native callback.
     */
    public static void logout() {
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logOut();
            }
        });
    }

    /**
     * Returns a new list on each call, and the list is empty when no valid token exists.
     */
    public static ArrayList<String> getPermissionList() {
        ArrayList<String> _rtn = new ArrayList<String>();
        if( ! isLoggedIn() ) return _rtn;
        else {
            _rtn.addAll(AccessToken.getCurrentAccessToken().getPermissions());
            return _rtn;
        }
    }

    public static boolean hasPermission(String permission) {
        if( ! isLoggedIn() ) return false;
        else {
            return AccessToken.getCurrentAccessToken().getPermissions().contains(permission);
        }
    }

    /**
     * Returns false when logged out. When logged in, an empty list returns true because the loop
     * never runs.
     */
    public static boolean hasPermissions(final ArrayList<String> permissions) {
        if( ! isLoggedIn() ) return false;
        else {
            Set<String> _granted = AccessToken.getCurrentAccessToken().getPermissions();
            for(int i=0; i<permissions.size(); ++i){
                if(!_granted.contains(permissions.get(i))){
                    return false;
                }
            }
            return true;
        }
    }


    /**
     * Unlike the login methods, this does not check isLoggedIn first, and the result is routed as
     * a permission result through the "Permission" tag.
     */
    public static void requestReadPermissions(final ArrayList<String> permissions) {
        _instance._requestTag = "Permission";

        // Replaces the previous request's list so the partial-success check compares against this
        // request only.
        _instance._requestPermissions.clear();
        _instance._requestPermissions.addAll(permissions);
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithReadPermissions(_instance._appActivity, permissions);
            }
        });
    }

    public static void requestPublishPermissions(final ArrayList<String> permissions) {
        _instance._requestTag = "Permission";

        _instance._requestPermissions.clear();
        _instance._requestPermissions.addAll(permissions);
        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logInWithPublishPermissions(_instance._appActivity, permissions);
            }
        });
    }

    static public void logEvent(final String name, final double valueToSum) {

        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creates a new logger for each event.
                AppEventsLogger.newLogger(_instance._appActivity).logEvent(name, valueToSum);
            }
        });

    }

    static public void logPurchase(final double price, final String currency) {

        _instance._appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Currency.getInstance throws for a string that is not an ISO 4217 code, and that
                // exception is raised inside the UI-thread runnable.
                Currency currencyObj = Currency.getInstance(currency);
                // BigDecimal.valueOf goes through Double.toString, so 0.99 becomes exactly 0.99
                // rather than its binary expansion.
                BigDecimal priceObj = BigDecimal.valueOf(price);
                AppEventsLogger.newLogger(_instance._appActivity).logPurchase(priceObj, currencyObj);
            }
        });

    }

    static public void shareLink(String _url, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            _instance._appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(_url))
                            .build();
                    ShareDialog.show(_instance._appActivity, content);
                }
            });
        } else {
            // Below API 21 no dialog is shown, and the share is reported as failed immediately.
            _instance._appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeOnShared(_instance.FB_SHARE_FAILED, "failed");
                }
            });
        }

    }


     static public String getUserID() {
         Log.d(TAG, "getUserID");
         // Returns an empty string when no profile is loaded, so callers cannot tell "no profile"
         // apart from an empty id.
         return  (Profile.getCurrentProfile()!=null)? Profile.getCurrentProfile().getId() : "";
     }

     static public String getUserName() {
         Log.d(TAG, "getUserName");
         return  (Profile.getCurrentProfile()!=null)? Profile.getCurrentProfile().getName() : "";
     }

     static public String getUserPhotoUrl(int width, int height, int mode) {
         Log.d(TAG, "getUserPhotoUrl");
         // Width and height are passed to the SDK to size the picture URI, and the result is an
         // empty string without a profile.
         return (Profile.getCurrentProfile()!=null)?
                 Profile.getCurrentProfile().getProfilePictureUri(width, height).toString() : "";
     }

     static public String getToken() {
         // Returns an empty string when logged out or when the token has expired.
         return isLoggedIn()? AccessToken.getCurrentAccessToken().getToken() : "";
     }

     static public void api(String path, String method, HashMap<String, String> params, final String tag) {

         // Returns without any nativeOnAPI callback when logged out, so a caller waiting on the
         // tag gets no reply.
         if( ! isLoggedIn()){
             return;
         }

         GraphRequest _request = GraphRequest.newGraphPathRequest(
                 AccessToken.getCurrentAccessToken(),
                 path,
                 new GraphRequest.Callback() {
                     @Override
                     public void onCompleted(GraphResponse response) {
                         /* handle the result */
                         final JSONObject _object = response.getJSONObject();
                         if (_object != null) {
                             _instance._appActivity.runOnGLThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     nativeOnAPI(tag, _object.toString());
                                 }
                             });
                         }else{
                             final String error = response.getError().toString();
                             _instance._appActivity.runOnGLThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     nativeOnAPI(tag, error);
                                 }
                             });
                         }
                     }
                 }
         );

         // Each map entry becomes a string parameter in the Bundle, and an empty map leaves the
         // request with no parameters.
         if( ! params.isEmpty()){
             Bundle _param = new Bundle();
             for (Map.Entry<String, String> entry : params.entrySet()) {
                 _param.putString(entry.getKey().toString(), entry.getValue().toString());
             }
             _request.setParameters(_param);
         }

         // A method string other than GET, POST or DELETE leaves the request's default method in
         // place.
         if(method.equals("GET")) _request.setHttpMethod(HttpMethod.GET);
         else if(method.equals("POST")) _request.setHttpMethod(HttpMethod.POST);
         else if(method.equals("DELETE")) _request.setHttpMethod(HttpMethod.DELETE);

         _request.setTag(tag);

         _request.executeAsync();
    }
    
     /**
      * Native result callbacks; this class calls them only from Runnables posted with
      * runOnGLThread.
      */
     static private native void nativeOnLogin(int code, String result);

    static private native void nativeOnPermission(int code, String result);

    static private native void nativeOnShared(int code, String result);

    static private native void nativeOnAPI(String tag, String result);

}
