/*
 * Unity host activity that connects the SDK modules to the Android lifecycle. onCreate stores
 * itself in the static mainAct and in Global.gameContext, requests permissions, starts a
 * home-button watcher and the exit-push manager, and collects activity-result listeners from the
 * Twitter and Facebook share managers. A home press sets a flag that onResume consumes to show an
 * ad. onActivityResult passes every result to the collected listeners, then sends request code
 * 7901 to Payment and all other codes to the Unity superclass.
 */
package com.games.gp.sdks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.HomeWatcher;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;
import com.games.gp.sdks.share.TwitterShareManager;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class SDKMainActivity extends UnityPlayerActivity {
    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static SDKMainActivity mainAct = null;

    /**
     * Set by the home-press listener and cleared on every onResume, so only the first resume after
     * a home press can trigger an ad.
     */
    private boolean isBackForHome = false;
    /**
     * Listeners returned by the share managers' Init methods; a null return is not added.
     */
    private ArrayList<OnResultListener> mActivityResultCallbacks = new ArrayList<OnResultListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainAct = this;

        PermissionUtils.requestMultiPermissions(this, mPermissionGrant);

        DoInit();
        ExitPushManager.getInstance().Initialize(this);

       OnResultListener twitterCallback = TwitterShareManager.Init(this);
       if (twitterCallback != null)
           mActivityResultCallbacks.add(twitterCallback);
       
        OnResultListener facebookCallback = FacebookShareManager.Init(this);
        if (facebookCallback != null)
            mActivityResultCallbacks.add(facebookCallback);
    }

    private void DoInit() {
        Global.gameContext = this;
        Log.e("Unity","DoInit");
        HomeWatcher homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomeLongPressed() {
            }

            @Override
            public void onHomePressed() {
                isBackForHome = true;
            }
        });
        homeWatcher.startWatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An ad is shown only when returning from a home press while BaseChannel reports no video
        // or ad view already showing. The flag is reset in either case.
        if (isBackForHome&&!BaseChannel.hasVideoOrAdViewShowing)
            AdSDKApi.Show(0,null);
        isBackForHome = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Analystics.StopActivity(this);
    }

    ////////////////////////////////////////////
    ////权限获取
    public PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant(){
        @Override
        public void onPermissionGranted(int requestCode) {
            Logger.d("onPermissionGranted:"+requestCode);
            switch (requestCode) {

            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d("onRequestPermissionsResult");
        // Delegates to PermissionUtils, which reports grants through mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this,requestCode,permissions,grantResults,mPermissionGrant);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every listener receives the same ActivityResultData, with true as the first argument,
        // whatever the request code. This happens before the payment routing below.
        if (mActivityResultCallbacks != null && mActivityResultCallbacks.size() > 0) {
            ActivityResultData _data = new ActivityResultData();
            _data.requestCode = requestCode;
            _data.resultCode = resultCode;
            _data.intent = data;

            for (int i = 0; i < mActivityResultCallbacks.size(); ++i) {
                OnResultListener callback = mActivityResultCallbacks.get(i);
                if (callback != null) {
                    callback.OnResult(true, _data);
                }
            }
        }

        // purchase flow result
        if (requestCode == 7901) {
            Payment.HandleActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
