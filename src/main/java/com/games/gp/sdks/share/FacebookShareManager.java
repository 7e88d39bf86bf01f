/*
 * Shares to Facebook in two ways: a share dialog that posts either a store link or a local image,
 * and a silent path that logs in, asks for publish permission and uploads an image through a Graph
 * request. Both paths keep their state in static fields: the activity from Init, the current
 * CallbackManager, the caller's result listener and a cached publish-permission flag. Init must
 * run first, and the host must pass each activity result into the listener Init returns, because
 * that is how dialog and login outcomes reach the SDK callbacks. The silent path chains TryLogin,
 * doSthAfterLogin, TryRequestPublishActions and uploadImage through nested OnShareResult
 * callbacks.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Set;

public class FacebookShareManager {

    /**
     * Request code the share dialog is registered under, so the CallbackManager can match the
     * returning activity result to it.
     */
    private static final int SHARE_REQUEST_CODE = 8901;
    /**
     * Built once and reused by every dialog share; it reads mShareResult when it fires, so
     * outcomes go to whichever caller started the latest share.
     */
    private static FacebookCallback<Sharer.Result> facebookCallback = null;
    /**
     * Set to true only by checkPublishPermissionGranted and never cleared here, so once granted
     * TryRequestPublishActions skips the permission request.
     */
    private static boolean isGrantedFacebookPublishActions = false;
    private static Activity mActivity = null;
    private static OnShareResult mShareResult = null;
    /**
     * Replaced by each share and ShareSlient call; the listener from Init always forwards to
     * whichever instance is current.
     */
    private static CallbackManager fbCallback;
    /**
     * Stores the activity used by every later call and returns null when the Facebook SDK class is
     * not on the classpath, so callers can tell the feature is unavailable.
     */
    public static OnResultListener Init(Activity activity) {
        mActivity = activity;
        try {
            Class.forName("com.facebook.FacebookSdk");
        } catch (Exception e) {
            Logger.d("当前sdk不支持facebook分享");
            return null;
        }

        return new OnResultListener() {
            @Override
            public void OnResult(boolean bShow, Object data) {
                // Only ActivityResultData payloads are forwarded and the bShow flag is ignored;
                // without this forwarding no dialog or login callback in this class would fire.
                if (data!=null && data instanceof ActivityResultData){
                    ActivityResultData activityResultData = (ActivityResultData) data;
                    if(fbCallback!=null){
                        fbCallback.onActivityResult(activityResultData.requestCode, activityResultData.resultCode, activityResultData.intent);
                    }
                }
            }
        };
    }

    /**
     * An empty path shares a store link for this app's package; otherwise the image at the path is
     * shared, and the callback gets OnFailed when the SDK is absent or the dialog cannot show that
     * content type.
     */
    public static void share(String imagePath, final OnShareResult callback) {
        try {
            Class.forName("com.facebook.FacebookSdk");
        } catch (Exception e) {
            Logger.d("当前sdk不支持facebook分享");
            if (callback!=null) {
                callback.OnFailed();
            }
            return;
        }

        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(mActivity, 1, new FacebookSdk.InitializeCallback() {

                    @Override
                    public void onInitialized() {
                        Logger.e("onInitialized");
                    }
                });
            }
        } catch (Exception e) {

        }

        // Created lazily on the first call because it needs no per-call data; the per-call
        // listener is kept in mShareResult instead.
        if (facebookCallback==null) {
            facebookCallback = new FacebookCallback<Sharer.Result>() {

                @Override
                public void onCancel() {
                    Log.e("Unity", "onCancel");
                    if (mShareResult != null) {
                        mShareResult.OnFailed();
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.e("Unity", "onError");
                    if (mShareResult != null) {
                        mShareResult.OnFailed();
                    }
                }

                @Override
                public void onSuccess(Sharer.Result results) {
                    Log.e("Unity", "onSuccess");
                    if (mShareResult != null) {
                        mShareResult.OnSuccess();
                    }
                }
            };
        }
        mShareResult = callback;
        ShareContent shareContent = null;
        if(TextUtils.isEmpty(imagePath)) {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName()))
                .setQuote("Top 10 New Games,Free Download today!").build();
            }
        }else{
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                if(!imagePath.startsWith("file")){
                    imagePath = "file://"+imagePath;
                }
                SharePhoto sharePhoto = new SharePhoto.Builder().setImageUrl(Uri.parse(imagePath)).build();
                shareContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                Logger.d(imagePath);
            }
        }
        if(shareContent!=null){
            // A fresh CallbackManager is made per dialog so the Init listener routes this dialog's
            // result to the callback registered just below.
            fbCallback = CallbackManager.Factory.create();
            ShareDialog shareDialog = new ShareDialog(mActivity);
            shareDialog.registerCallback(fbCallback, facebookCallback,SHARE_REQUEST_CODE);
            shareDialog.show(shareContent);
        }else{
            if(callback!=null){
                callback.OnFailed();
            }
        }
    }

    /**
     * Only ever raises the flag: a null or empty set, or a set without "publish_actions", leaves
     * the earlier value in place.
     */
    private static void checkPublishPermissionGranted(Set<String> permissions) {
        if(permissions == null || permissions.size() == 0) {
            return;
        }

        if(permissions.contains("publish_actions")) {
            isGrantedFacebookPublishActions = true;
        }
    }

    /**
     * Counts as logged in only with a current token that has not expired.
     */
    private static boolean getIsLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Needs a non-empty image path; login is tried first, and both login outcomes continue to
     * doSthAfterLogin, which decides by the actual token state rather than by the login callback's
     * result.
     */
    public static void ShareSlient(OnShareResult callback,String path){
        if(TextUtils.isEmpty(path)){
            Logger.e("Facebook静默分享必须要有图片地址");
            if(callback!=null){
                callback.OnFailed();
            }
        }else{
            if(!FacebookSdk.isInitialized()) {
				FacebookSdk.sdkInitialize(mActivity);
			}
            // Must exist before TryLogin and TryRequestPublishActions register their LoginManager
            // callbacks on it.
            fbCallback = CallbackManager.Factory.create();
            TryLogin(new OnShareResult() {
                @Override
                public void OnSuccess() {
                    doSthAfterLogin(callback, path);
                }

                @Override
                public void OnFailed() {
                    doSthAfterLogin(callback, path);
                }
            });
        }
    }

    /**
     * Fails without a valid token; otherwise permission is requested, and both request outcomes
     * are judged only by the cached flag, so an upload starts exactly when publish permission is
     * known to be granted.
     */
    private static void doSthAfterLogin(OnShareResult callback,final String path){
        if(!getIsLoggedIn()) {
            if(callback != null) {
                callback.OnFailed();
            }
        } else {
            TryRequestPublishActions(new OnShareResult() {
                @Override
                public void OnSuccess() {
                    if(!isGrantedFacebookPublishActions) {
                        if(callback != null) {
                            callback.OnFailed();
                        }
                    } else {
                        uploadImage(callback,path,"");
                    }
                }

                @Override
                public void OnFailed() {
                    if(!isGrantedFacebookPublishActions) {
                        if(callback != null) {
                            callback.OnFailed();
                        }
                    } else {
                        uploadImage(callback,path,"");
                    }
                }
            });
        }
    }

    /**
     * Calls back at once when the permission is already cached; otherwise it starts a
     * publish-permission login whose result returns through the activity-result forwarding set up
     * in Init.
     */
    private static void TryRequestPublishActions(final OnShareResult callback) {
        if (isGrantedFacebookPublishActions) {
            if (callback != null) {
                callback.OnSuccess();
            }
        } else {
            ArrayList<String> permissionNeeds = new ArrayList<>();
            permissionNeeds.add("publish_actions");

            LoginManager.getInstance().registerCallback(fbCallback, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.e("Unity", "publish_actions onSuccess");
                    // Updates the flag from the permissions granted in this login before the
                    // caller checks it.
                    checkPublishPermissionGranted(loginResult.getRecentlyGrantedPermissions());
                    if (callback != null) {
                        callback.OnSuccess();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    error.printStackTrace();
                    Log.e("Unity", "publish_actions " + error.getMessage());
                    if (callback != null) {
                        callback.OnFailed();
                    }
                }

                @Override
                public void onCancel() {
                    Log.e("Unity", "publish_actions Cancel");
                    if (callback != null) {
                        callback.OnFailed();
                    }
                }

            });
            LoginManager.getInstance().logInWithPublishPermissions(mActivity, permissionNeeds);
        }
    }

    /**
     * Reports success at once when a valid token exists; otherwise it starts a read-permission
     * login, which can also set the publish flag if the returned grants include it.
     */
    private static void TryLogin(final OnShareResult callback) {
        if(!getIsLoggedIn() ) {
            LoginManager.getInstance().registerCallback(fbCallback, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.e("Unity", "login onSuccess");
                    checkPublishPermissionGranted(loginResult.getRecentlyGrantedPermissions());
                    if (callback != null) {
                        callback.OnSuccess();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e("Unity", "login " + error.getMessage());
                    if (callback != null) {
                        callback.OnFailed();
                    }
                }

                @Override
                public void onCancel() {
                    Log.e("Unity", "login Cancel");
                    if (callback != null) {
                        callback.OnFailed();
                    }
                }
            });

            ArrayList<String> permissionNeeds = new ArrayList<String>();
            permissionNeeds.add("public_profile");
            permissionNeeds.add("email");
            permissionNeeds.add("user_friends");
            LoginManager.getInstance().logInWithReadPermissions(mActivity, permissionNeeds);} else {
            if(callback != null) {
                callback.OnSuccess();
            }
        }
    }

    /**
     * Decodes and re-encodes the image off the main thread, then posts it as a photo for the
     * current user; msg becomes the photo message, and both callers pass an empty string.
     */
    private static void uploadImage(final OnShareResult uploadCallback,final String path,final String msg){
        new AsyncTask<Void,Void,Void> (){

            Bitmap bi = null;
            byte[] data = null;

            @Override
            protected Void doInBackground(Void... params) {
                bi = BitmapFactory.decodeFile(path);
                if (bi != null) {
                    // An identity matrix leaves the bitmap's size unchanged, so the result keeps
                    // the file's dimensions.
                    Matrix matrix = new Matrix();
                    bi = Bitmap.createBitmap(bi, 0, 0,
                            bi.getWidth(), bi.getHeight(), matrix, true);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after decoding; without a current token the only step is
                // freeing the bitmap.
                if (AccessToken.getCurrentAccessToken() != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (bi != null) {
                        // Quality 100 is the maximum JPEG quality; if decoding failed, the byte
                        // array sent below is empty.
                        bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        bi.recycle();
                    }
                    data = baos.toByteArray();
                    Bundle params = new Bundle();
                    params.putString("message", msg);
                    params.putByteArray("source", data);

                    GraphRequest.Callback callback=new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            FacebookRequestError error = response.getError();
                            // A response error reports OnFailed; a clean response drops the
                            // buffered bytes and bitmap before reporting OnSuccess.
                            if (error != null) {//failed
                                if (uploadCallback != null) {
                                    Log.e("Unity", "$#$#$ " + error);
                                    uploadCallback.OnFailed();
                                }
                            } else {
                                data = null;
                                if (bi != null) {
                                    bi.recycle();
                                    bi = null;
                                }
                                System.gc();
                                if (uploadCallback != null) {
                                    uploadCallback.OnSuccess();
                                }
                            }
                        }
                    };
                    GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                            "me/photos", params, HttpMethod.POST, callback);
                    request.executeAsync();
                } else {
                    if (bi != null) {
                        bi.recycle();
                    }
                }
                super.onPostExecute(result);
            }

        }.execute(new Void[]{null, null});
    }

}
