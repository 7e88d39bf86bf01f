// Stand-in for the Facebook SDK (not available here; no login activity): a login is granted the permissions it
// asks for with a new access token. The result the login activity would return is handed, on the main thread,
// to the CallbackManager the login callback was registered with.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.UUID;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    private CallbackManager callbackManager;
    private Collection<String> requestedPermissions;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return true;
                }
                AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(),
                        new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(new HashSet<String>(requestedPermissions)));
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    /**
     * Unlike the Facebook SDK, which opens a login screen where the player may cancel or decline
     * permissions, this stub shows nothing. It always posts a successful result granting every
     * requested permission with a random token.
     */
    private void logIn(Collection<String> permissions) {
        requestedPermissions = permissions;
        final CallbackManager manager = callbackManager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, null);
            }
        });
    }
}
