/*
 * Full-screen translucent dialog that shows one image ad for a MobiGame item, with a close button
 * near the image's top-left corner. The constructor records the page in the static Instance and
 * fetches the bitmap through ImageDownloader.getAdPic; the layout is built only in show(), after
 * super.show(). There the image is scaled to fit the screen and the click handlers are wired; any
 * exception reports OnAdFail and dismisses. Clicking the image opens the ad target, reports
 * OnAdClick and dismisses, and once setFunction has run, each dismissal reports OnAdClose.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;

public class MobiAdGamePage extends Dialog {
    // 这里存放对应的页面对象
    public static MobiAdGamePage Instance;
    private MobiGameAdItem mData;
    private MobiGame.MobiAdListener mListener;

    public MobiAdGamePage(final Context context, MobiGameAdItem _data, MobiGame.MobiAdListener _listener) {
        // This theme gives a fullscreen, untitled, translucent window.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mData = _data;
        Instance = this;
        mListener = _listener;
        init(context);
    }

    private Context context = null;
    // 关闭按钮
    private ImageView ivClose = null;
    protected SDKDrawableUtil util = null;

    private RelativeLayout root = null;

    private ImageView ivBackground = null;
    private Bitmap bmBackground = null;
    private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private DisplayMetrics dm = null;
    private int width;
    private int height;

    private void init(Context context) {
        this.context = context;
        util = SDKDrawableUtil.getInstance(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        ImageDownloader downloader = new ImageDownloader(context);
        // If no bitmap comes back, initUI fails on it, and show() turns that into OnAdFail plus
        // dismiss.
        bmBackground = downloader.getAdPic(mData.imageUrl);
    }

    @Override
    public void show() {
        // The dialog is shown before its content exists; the try covers the drawable lookup, the
        // layout and the handler wiring.
        super.show();
        //当打开所有图片之后，显示广告页面。
        try {
            this.getWindow().setBackgroundDrawable(
                    util.getDrawable("assets/adImg/translate.png"));


            initUI();
            setFunction();

        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.OnAdFail(e.getMessage());
            }
            this.dismiss();
        }
    }

    /**
     * Rounds to the nearest pixel for positive input: at density 2.0, 10.3 dp gives 20.6 + 0.5 =
     * 21.1, so 21 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * At density 2.0, 45 px gives 22.5 + 0.5 = 23 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    private void initUI() {
        float bmWidth = (float) bmBackground.getWidth();
        float bmHeight = (float) bmBackground.getHeight();
        float dmWidth = (float) dm.widthPixels;
        float dmHeight = (float) dm.heightPixels;
        // Example: on a 1080×1920 screen with an 800×1000 image, widthScale is 1.35 and
        // heightScale is 1.92, so scale is 1.35 and the image becomes 1080×1350.
        float widthScale = dmWidth * 1.0f / bmWidth;
        float heightScale = dmHeight * 1.0f / bmHeight;
        float scale = 0;
        // 取较小的缩放比例，使图片完整显示在屏幕内
        if (widthScale > heightScale) {
            scale = heightScale;
        } else {
            scale = widthScale;
        }

        width = (int) (bmBackground.getWidth() * scale);
        height = (int) (bmBackground.getHeight() * scale);

        Logger.d("bmBackground.getWidth()==" + bmBackground.getWidth());
        Logger.d("bmBackground.getHeight()==" + bmBackground.getHeight());
        Logger.d("width==" + width);
        Logger.d("height==" + height);
        Logger.d("scale==" + scale);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        root = new RelativeLayout(context);
        root.setBackgroundColor(Color.BLACK);
        root.setLayoutParams(param);

        ivBackground = new ImageView(context);
        RelativeLayout.LayoutParams ivBackgroundParam = new RelativeLayout.LayoutParams(width, height);
        ivBackgroundParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBackground.setLayoutParams(ivBackgroundParam);
        ivBackground.setImageBitmap(bmBackground);

        // 关闭按钮
        ivClose = new ImageView(context);
        RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
        ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Drawable imgClose = util.getDrawable("assets/adImg/chacha.png");

        // Half the horizontal margin around the image plus 20 px; with the example above, left = 0
        // + 20 = 20 and top = (1920 − 1350) / 2 + 20 = 305.
        int left = (dm.widthPixels - width) / 2 + 20;
        int right = 0;
        int top = (dm.heightPixels - height) / 2 + 20;
        int bottom = 0;

        Logger.d("left:"+left);
        Logger.d("top:"+top);

        // Padding and margins are raw pixels, not dp, so the button's size and offset differ in dp
        // between screen densities.
        ivClose.setPadding(30, 30, 30, 30);
        ivCloseParam.setMargins(left, top, right, bottom);
        ivClose.setLayoutParams(ivCloseParam);
        ivClose.setBackgroundDrawable(imgClose);

        // 添加到页面
        root.addView(ivBackground);
        root.addView(ivClose);
        this.setContentView(root);
    }

    private void setFunction() {
        // 设置关闭事件
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobiAdGamePage.this.dismiss();
            }
        });

        // This listener is the single place OnAdClose is raised, so the close button, an image
        // click and any other dismissal all report it.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.OnAdClose();
                }
            }
        });

        // 设置背景图片事件，链接网页显示广告。
        ivBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {

                    if (mData.value.startsWith("http")) {
                        Tools.callWebBrowser(Global.gameContext, mData.value);
                    } else if (mData.value.startsWith("www")) {
                        Tools.callWebBrowser(AdSDKApi.GetContext(), mData.value);
                    } else {
                        Uri uri = Uri.parse("market://details?id=" + mData.value);
                        Tools.startIntent(Global.gameContext, uri, "com.android.vending");
                    }

                } catch (Exception e) {
                }
                // Any error while opening the target is ignored, so the click is still reported
                // and the page still closes.
                if (mListener != null) {
                    mListener.OnAdClick();
                }
                // Dismissing here fires the dismiss listener, so an image click yields OnAdClick
                // followed by OnAdClose.
                MobiAdGamePage.this.dismiss();
            }
        });
    }
}
