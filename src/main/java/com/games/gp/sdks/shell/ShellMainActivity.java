/*
 * Start screen that either shows the shell or passes straight to the game. onCreate records
 * orientation and context, then reads stored limits. It posts MSG_ENTER_GAME if the shell was
 * already shown show_times times, if display is switched off, or if ShellManager lacks usable big
 * and small items. Otherwise it counts the show, builds the ShellAdapter view and loads ad data on
 * a worker thread. onResume posts the same message after the stored autoCloseTime, so the game
 * opens unless the screen is paused or destroyed first.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.util.DataCenter;

public class ShellMainActivity extends Activity {
    /**
     * Set in onDestroy so a message still queued does not start the game from a destroyed screen.
     */
    private boolean isDestroy = false;
    private static final int MSG_ENTER_GAME = 1;
    /**
     * Static handle used by exit, which ShellManager.entryGame calls to cancel the timer and close
     * this screen.
     */
    public static ShellMainActivity instance = null;
    public ShellAdapter adapter;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENTER_GAME:
                    if (!isDestroy) {
                        ShellManager.entryGame(ShellMainActivity.instance);
                    }
                    break;
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        GPSDK.staIshorizontal = dm.widthPixels > dm.heightPixels;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /**
         * 得到上下文
         */
        Global.gameContext = this;

        Logger.initLog(this);
        Logger.i("onCreate");

        /**
         * 判断是否显示调试log
         */
        AdSDKApi.checkIsDebugMode();

        instance = this;

        DataCenter.InitSp(this);

        Logger.initLog(this);

        /**
         * 是否允许显示
         */
        int isAllowShowShell = DataCenter.GetIntFromSp("isShow", 1);

        int alreadyShowTimes = DataCenter.GetIntFromSp("already_show_times_shell", 0);

        int maxShowTimes = DataCenter.GetIntFromSp("show_times", 999);

        // With show_times 3 and three earlier shows, the game opens at once. The counter is saved
        // before the view is built, so each launch that shows the shell counts.
        if (alreadyShowTimes >= maxShowTimes) {
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        } else {
            Logger.i("isAllowShowShell:" + isAllowShowShell);

            boolean hasData = ShellManager.checkShellData(this);
            if (isAllowShowShell == 1 && hasData) {
                Logger.i("begin shell");

                DataCenter.SetIntToSp("already_show_times_shell", alreadyShowTimes + 1);

                AdSDKApi.needSendShellShowLog = true;

                adapter = new ShellAdapter();
                View v = adapter.initView(this);
                setContentView(v);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AdController.getInstance().loadNetData();
                    }
                }).start();
            } else {
                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
            }
        }
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeMessages(MSG_ENTER_GAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoCloseTime is stored in seconds and scaled to milliseconds, so a cd of 5 gives 5000
        // ms and the default 99999 gives about 27.8 hours. onPause drops the pending message, so
        // each resume restarts the full delay.
        long timeToAutoFinish = DataCenter.GetIntFromSp("autoCloseTime", 99999) * 1000;
        mHandler.sendEmptyMessageDelayed(MSG_ENTER_GAME, timeToAutoFinish);
    }

    public static void exit() {
        if (instance != null) {
            instance.mHandler.removeMessages(MSG_ENTER_GAME);
            instance.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isActivityHook = false;
        // Back opens the game instead of closing the screen; all other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShellManager.entryGame(instance);
            isActivityHook = true;
        } else {
            isActivityHook = super.onKeyDown(keyCode, event);
        }
        return isActivityHook;
    }
}
