// Stand-in for the Google Play billing helper IabHelper (the Play billing sample's util; no Play Store here).
// Setup succeeds. A purchase answers unpaid (user cancelled) unless a test has called
// IabHelper.setTestPurchaseResult(true), then the sku is bought. There is no store activity: launchPurchaseFlow
// hands the result that activity would return (RESULT_OK with the sku when paid, RESULT_CANCELED otherwise) to the
// calling activity's onActivityResult on the main thread, as Android does when the store activity finishes; the
// app passes it to handleActivityResult, which reports it to the purchase listener. Owned purchases are kept in
// memory until consumed; consume succeeds. Listeners are called on the main thread.
package com.games.gp.sdks.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    private static final String RESPONSE_PRODUCT_ID = "productId";

    // set only by tests: whether a purchase flow pays
    private static boolean sTestPurchaseResult = false;
    // the user's purchases not yet consumed (the store keeps them in the real world)
    private static final Inventory sOwned = new Inventory();

    public boolean mSetupDone = false;
    // the bound billing service in the real helper; here the context the helper answers for
    public Context mService = null;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private String mDebugTag = "IabHelper";
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public static void setTestPurchaseResult(boolean paid) {
        sTestPurchaseResult = paid;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mService = mContext;
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), sOwned);
            }
        });
    }

    public void launchPurchaseFlow(final Activity act, String sku, final int requestCode, OnIabPurchaseFinishedListener listener) {
        logDebug("Constructing buy intent for " + sku);
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        final int resultCode = sTestPurchaseResult ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        final Intent data = new Intent();
        data.putExtra(RESPONSE_PRODUCT_ID, sku);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(act, requestCode, resultCode, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            Purchase purchase = new Purchase(data.getStringExtra(RESPONSE_PRODUCT_ID));
            sOwned.addPurchase(purchase);
            logDebug("Purchase successful: " + purchase.getSku());
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            logDebug("Purchase canceled - Response: " + resultCode);
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        sOwned.erasePurchase(purchase.getSku());
        logDebug("Successfully consumed sku: " + purchase.getSku());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
            }
        });
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(mDebugTag, msg);
        }
    }
}
