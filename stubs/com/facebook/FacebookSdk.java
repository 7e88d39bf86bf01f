// Stand-in for the Facebook SDK (not available here): FacebookSdk initializes at once and tells its callback.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized = false;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context applicationContext) {
        initialized = true;
    }

    public static void sdkInitialize(Context applicationContext, int callbackRequestCodeOffset, InitializeCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
