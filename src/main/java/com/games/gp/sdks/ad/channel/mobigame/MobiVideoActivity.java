/*
 * Full-screen player for one video ad, driven by the paths passed in the launching Intent.
 * onCreate reads the extras and sets the orientation. InitUI then builds a play layer
 * (SurfaceView, progress bar, mute button) and a hidden end-card layer (image plus close button).
 * Playback starts once the surface exists, and pause and resume rebuild the MediaPlayer at the
 * saved position. Completion, skip or a player error all go through OnComplete, which releases the
 * player and shows the end card. The outcome reaches the MobiGame video listener only when the
 * activity is destroyed.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.File;

public class MobiVideoActivity extends Activity {
    /**
     * Extras keys read in onCreate. The launcher puts the video, image and link strings and the
     * orientation boolean under these names.
     */
    public static final String PARAM_VIDEO_PATH = "video_path";
    public static final String PARAM_IMAGE_PATH = "img_path";
    public static final String PARAM_LINK_PATH = "link_path";
    public static final String PARAM_ORIENTATION = "orientation";
    private static final int MSG_UPDATE_PROGRESS = 1;

    private SurfaceView mAdView = null;
    private MediaPlayer mPlayer = null;
	AudioManager audioManager = null;
    private boolean isMute=true;
    private SurfaceHolder mHolder = null;
    private VideoProgress progress=null;
    private RelativeLayout rlAdPlay=null;
    private RelativeLayout rlAdDesc=null;
    private ImageView imgClose = null;
    private ImageView imgLogo = null;
    private Bitmap mBitmap = null;
    private ImageView imgMute = null;

    private String mVideoPath = "";
    private String mLinkPath = "";
    private String mImagePath = "";

    /**
     * Playback state. It starts waiting for the surface, moves to 播放中 in onPrepared, to 暂停 in
     * onPause and to 播放完成 in OnComplete.
     */
    private PlayStatus mStatus = PlayStatus.等待加载完成;
    /**
     * Position in milliseconds, saved in onPause. A value of -1 or 0 makes onPrepared start from
     * the beginning.
     */
    private int mPositionOnPause = -1;

    private MobiGame.MobiVideoListener mListener = null;

    /**
     * Outcome flags set by OnComplete and read only in onDestroy, to choose which listener
     * callback fires.
     */
    private boolean isComplete = false;
    private boolean isError = false;
    private boolean isSkip = false;
    private String errorMsg = "";

    private enum PlayStatus{
        等待加载完成,
        播放中,
        暂停,
        播放完成,
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MSG_UPDATE_PROGRESS: //更新播放进度
                    // Pushes the current position to the progress bar and reposts itself at once
                    // until the position reaches the duration. onPause and OnComplete remove
                    // pending messages to stop the loop.
                    progress.setCurrentTimeMillis(mPlayer.getCurrentPosition());
                    if(mPlayer.getCurrentPosition() < mPlayer.getDuration())
                    {
                        mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no extras the screen stays landscape; with extras but no orientation key it falls
        // back to portrait.
        boolean isHorizontal = true;
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            mVideoPath = bundle.getString(PARAM_VIDEO_PATH);
            mImagePath = bundle.getString(PARAM_IMAGE_PATH);
            mLinkPath = bundle.getString(PARAM_LINK_PATH);

            isHorizontal = bundle.getBoolean(PARAM_ORIENTATION, false);
        }

        // The listener is fetched once, here; every later callback of this activity goes to this
        // instance.
        mListener = MobiGame.GetVideoListener();

        Window window = getWindow();
        // requestFeature must run before setContentView, which InitUI calls, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (isHorizontal) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 1.0f;

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        InitUI();
    }

    protected void onDestroy()
    {
        super.onDestroy();

        if(mBitmap != null){
            mBitmap.recycle();
            mBitmap = null;
        }

        // Reporting order: OnVideoFail or OnVideoEnd(isSkip) only if OnComplete ran, then
        // OnVideoClose whenever a listener exists. Leaving before completion therefore gives only
        // OnVideoClose.
        if (mListener != null) {
            if (isComplete) {
                if(isError) {
                    mListener.OnVideoFail(errorMsg);
                } else {
                    mListener.OnVideoEnd(isSkip);
                }
            }
            mListener.OnVideoClose();
        }

        if (mPlayer != null) {
            try {
                // After OnComplete the state is 播放完成 and OnComplete has already released the
                // player, so only an unfinished session is released here.
                if (mStatus == PlayStatus.播放中 || mStatus == PlayStatus.暂停 || mStatus == PlayStatus.等待加载完成) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.release();
                    mPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    };

    protected void onPause(){
        super.onPause();
        // Only active playback is paused. The position is kept so onResume can rebuild the player
        // at the same spot.
        if (mStatus == PlayStatus.播放中) {
            try {
                if(mPlayer != null) {
                    mPlayer.pause();
                    mPositionOnPause = mPlayer.getCurrentPosition();
                    mStatus = PlayStatus.暂停;
                    mHandler.removeMessages(MSG_UPDATE_PROGRESS);
                }
            }catch(Exception e){
                Log("onPause E:"+e.getMessage());
                e.printStackTrace();
                // A failure while pausing ends the session as an error.
                OnComplete(false, true, "暂停播放报错");
            }
        }
    }

    protected void onResume() {
        super.onResume();

        // Runs 10 ms after resume and acts only in the 暂停 state. The first resume after onCreate
        // therefore does nothing, and the surface callback starts playback. On a real resume the
        // old player is released, and Play builds a fresh one that seeks to mPositionOnPause.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPlayer != null && mStatus == PlayStatus.暂停) {
                        mPlayer.release();
                        Play(mVideoPath);
                    }
                }catch (Exception e){
                    Log("onResume E:"+e.getMessage());
                    e.printStackTrace();
                    OnComplete(false, true, "恢复播放报错");
                }
            }
        }, 10);
    }

    /**
     * Back presses are ignored, so this screen closes only through finish.
     */
    public void onBackPressed() {
        // disallow to touch back button.
        return;
    };
    
    private void InitUI(){
        RelativeLayout root = new RelativeLayout(this);
        root.setKeepScreenOn(true);

        //初始化播放界面
        rlAdPlay = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlAdPlayParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlAdPlay.setLayoutParams(rlAdPlayParam);

        mAdView = new SurfaceView(this);
        RelativeLayout.LayoutParams mAdViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mAdView.setLayoutParams(mAdViewParam);

        // The 2 dp progress bar height in pixels, e.g. 6 px at density 3.0.
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());

        progress = new VideoProgress(this);
        progress.setHeight(height);
        RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        progressParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        //声音开关
        imgMute = new ImageView(this);
        RelativeLayout.LayoutParams imgMuteParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgMuteParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgMuteParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imgMuteParam.setMargins(0, 0, 20, 20);
        imgMute.setLayoutParams(imgMuteParam);
        imgMute.setImageResource(Utils.getId(this, "muteon", "drawable"));
        imgMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the player volume to zero or to the current STREAM_SYSTEM level, depending
                // on isMute, then flips isMute and shows the matching muteon or muteoff icon.
                if(isMute){
                    mPlayer.setVolume(0,0);
                }
                else{
                    mPlayer.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
                            , audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
                }
                isMute = !isMute;

                if(isMute){
                    imgMute.setImageResource(Utils.getId(MobiVideoActivity.this, "muteon", "drawable"));
                }
                else{
                    imgMute.setImageResource(Utils.getId(MobiVideoActivity.this, "muteoff", "drawable"));
                }
            }
        });

        rlAdPlay.addView(mAdView);
        rlAdPlay.addView(progress, progressParam);
        rlAdPlay.addView(imgMute);

        //广告描述界面
        rlAdDesc = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlAdDescParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlAdDesc.setLayoutParams(rlAdDescParam);

        imgLogo = new ImageView(this);
        RelativeLayout.LayoutParams imgLogoParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imgLogo.setLayoutParams(imgLogoParam);

        rlAdDesc.addView(imgLogo);

        root.addView(rlAdPlay);
        root.addView(rlAdDesc);

        // The end card starts hidden; OnComplete swaps the two layers.
        rlAdDesc.setVisibility(View.GONE);
        rlAdPlay.setVisibility(View.VISIBLE);

        //关闭按钮
        imgClose = new ImageView(this);
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The close button is a tenth of each screen dimension, e.g. 192 x 108 px on a 1920 x 1080
        // display.
        RelativeLayout.LayoutParams imgCloseParam = new RelativeLayout.LayoutParams(dm.widthPixels/10, dm.heightPixels/10);
        imgCloseParam.setMargins(0, 20, 20, 0);
        imgCloseParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imgCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgClose.setImageDrawable(loadImage("draw_btn_close.png"));
        imgClose.setLayoutParams(imgCloseParam);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the 播放完成 state the click finishes the activity; in any other state it ends
                // the session as a skip through OnComplete.
                if(mStatus == PlayStatus.播放完成){
                    finish();
                }else{
                    OnComplete(true, false, "跳过观看");
                }
            }
        });

        rlAdDesc.addView(imgClose);

        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(mLinkPath.startsWith("http")) {
                        Tools.callWebBrowser(Global.gameContext, mLinkPath);
                    }
                    else if(mLinkPath.startsWith("www")) {
                        Tools.callWebBrowser(AdSDKApi.GetContext(), mLinkPath);
                    }else{
                        Uri uri = Uri.parse("market://details?id="+mLinkPath);
                        Tools.startIntent(Global.gameContext, uri, "com.android.vending");
                    }
                } catch (Exception _e) {
                }

                // The click is reported even when opening the link threw.
                if(mListener != null){
                    mListener.OnVideoClick();
                }
            }
        });

        setContentView(root);

        // The first Play is triggered by the surface callback registered below, because playback
        // needs this holder's surface.
        mHolder = mAdView.getHolder();
        mHolder.setKeepScreenOn(true);

        mHolder.addCallback(new SurfaceListener());
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mHolder.setKeepScreenOn(true);
    }

    /**
     * Reads an image from the ad/ assets folder. On any failure it returns null, which leaves the
     * close button without an image.
     */
    private Drawable loadImage(String _strName) {
        Drawable retVal = null;

        try {
            retVal = new BitmapDrawable(getAssets().open("ad/" + _strName));
        } catch (Exception _e) {
            _e.printStackTrace();
        }
        return retVal;
    }

    //开始播放
    private void Play(String videoFileLocation) {
        // Builds a new MediaPlayer on each call. Sources starting with http go through a Uri with
        // this context; anything else is read as a file path.
        Log("Play:"+videoFileLocation);
        mPlayer = new MediaPlayer();
        mPlayer.setScreenOnWhilePlaying(true);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            if(videoFileLocation.startsWith("http")) {
                mPlayer.setDataSource(this, Uri.parse(videoFileLocation));
            } else {
                mPlayer.setDataSource(videoFileLocation);
            }
        } catch (Exception e) {
            // If the source cannot be set, the local file is marked for deletion at VM exit and
            // the session ends as an error.
            File videoFile = new File(videoFileLocation);
            videoFile.deleteOnExit();
            Log(videoFileLocation + " , setDataSource Exception=>" + e.getMessage());
            e.printStackTrace();
            OnComplete(false, true, "设置播放源报错");
            return;
        }
        try {
            // prepare blocks until the source is ready. If it fails, the session ends as an error
            // before any listener is attached.
            mPlayer.prepare();
        } catch (Exception e) {
            Log("prepare Exception=>" + e.getMessage());
            e.printStackTrace();
            OnComplete(false, true, "准备播放报错");
            return;
        }

        // onPrepared attaches the surface, seeks to the saved position or to 0, marks 播放中 and
        // starts the progress loop. The seek completion then starts the player after a 100 ms
        // sleep and reports OnVideoStart.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.setDisplay(mHolder);
                if (mPositionOnPause > 0) {
                    mPlayer.seekTo(mPositionOnPause);
                } else {
                    mPlayer.seekTo(0);
                }
                mStatus = PlayStatus.播放中;
                progress.setMaxTimeMillis(mPlayer.getDuration());
                mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                SystemClock.sleep(100);
                mPlayer.start();

                if (mListener != null) {
                    mListener.OnVideoStart();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                OnComplete(false, false, "播放完成");
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log("onError:" + what + " , " + extra);
                // The error's what code, as text, becomes the message; extra is only logged.
                OnComplete(false, true, ""+what);
                return false;
            }
        });
    }

    private class SurfaceListener implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Only a surface created in the waiting state starts playback. When the surface is
            // recreated later, for example after a pause, onResume restarts playback.
            if(mStatus == PlayStatus.等待加载完成) {
                Play(mVideoPath);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

    }

    //播放结束
    private void OnComplete(boolean isSkip, boolean isError, String errorMsg){
        Log("OnComplete:"+isSkip+" , "+errorMsg);

        // The flags are only stored here; the listener hears about them in onDestroy.
        isComplete = true;
        this.isSkip = isSkip;
        this.isError = isError;
        this.errorMsg = errorMsg;

        try {
            if(mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            if(mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = null;
        } catch(Exception e) {
            e.printStackTrace();
        }finally{
            // The state becomes 播放完成 even if stopping or releasing throws.
            mStatus = PlayStatus.播放完成;
        }

        // The end-card image is read from the local path. If none is returned the activity
        // finishes at once; otherwise the end card replaces the play layer.
        mBitmap = new ImageDownloader(this).getLocalPic(mImagePath);
        if(mBitmap == null){
            finish();
        }else {
            imgLogo.setImageBitmap(mBitmap);
            mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            rlAdDesc.setVisibility(View.VISIBLE);
            rlAdPlay.setVisibility(View.GONE);
        }
    }


    private void Log(String message){
        // Logs at error level under the tag Unity, with an m: prefix.
        android.util.Log.e("Unity", "m:"+message);
    }

}
