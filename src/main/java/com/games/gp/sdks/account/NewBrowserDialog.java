/*
 * Shows a full-screen dialog whose single web view loads a page named by the Intent, with its
 * query string extended by caller key/value lists plus app, device, locale, signing and
 * login-token fields. The constructors run loadResource, then setupWidgets, then init: the first
 * reads the page address, the second builds the view tree and web view, and init chooses between
 * that page and a local page wrapping it, then loads it. Back presses walk the web history while
 * skipping local file entries. dismiss clears instance and restores the static flags
 * isShowErrorPage and Constants.isNeedFrame to true.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

public class NewBrowserDialog extends BaseDialog {

    /**
     * Static, so it is shared by every dialog; init sets it false when a default page URL is
     * supplied, and dismiss sets it back to true.
     */
    public static boolean isShowErrorPage = true;//是否显示错误页面
    public static final String SCREEN = "screen";
    public static final String PARAM_KEYS = "param_key";
    public static final String PARAM_VALUES = "param_values";
    public static final String PARAM_IS_SHOW_DEFAULT_PAGE = "is_show_default"; // 是否显示默认网页
    public static final String PARAM_DEFAULT_PAGE_URL = "default_page_url"; // 默认网页
    private Context mContext;
    private Intent intent;
    public final static int SCORE_PAGE = 0x1; //充值页面
    public final static int PRIZE_PAGE = 0x2; //奖励页
    public final static int HISTORY_SCORE_PAGE = 0x3; //历史充值页
    public final static int RESULT_CODE = 1001;
    /**
     * Set at the end of each constructor and nulled in dismiss, so it refers to the most recently
     * built dialog that has not been dismissed.
     */
    public static Dialog instance = null; // 保存当前的实例
    private LTWebView mWebView = null;
    private SDKDrawableUtil util = null;
    /**
     * Read from the HOME_PAGE_URL extra in loadResource; in default-page mode init appends the
     * flag parameter to it before formatting.
     */
    private String strPageUrl = null; //当前页面的url
    private CookieManager manager = null;
    private boolean isLoadDefaultPage = false; // 是否打开默认的网页
    private String defaultPage = null;         // 默认网页地址
    public static final String HOME_PAGE_TITLE = "home_page_title"; // 首页的Title
    public static final String HOME_PAGE_URL = "home_page_url";     // 首页URL
    private boolean isNeedExitButton = false;
    /**
     * Order matters: loadResource must run before setupWidgets, which reads util when a frame is
     * drawn, and setupWidgets must run before init, which loads into mWebView and reads
     * strPageUrl.
     */
    public NewBrowserDialog(Context context, Intent intent) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = context;
        this.intent = intent;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadResource();
        setupWidgets();

        instance = this;
        init();
    }

    /**
     * Same build sequence as the other constructor, but with the panel theme, and it records
     * isNeedExitButton.
     */
    public NewBrowserDialog(Context context, Intent intent,boolean isNeedExitButton) {
        super(context, android.R.style.Theme_Panel);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = context;
        this.intent = intent;
        this.isNeedExitButton = isNeedExitButton;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadResource();
        setupWidgets();

        instance = this;
        init();
    }

    protected void init() {
        util = SDKDrawableUtil.getInstance(mContext);
        CookieSyncManager.createInstance(mContext);
        manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);

        // Default-page mode starts only when both the flag extra and the URL extra are present and
        // the URL is non-null; a null URL turns the flag off even if it was passed as true.
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey(PARAM_IS_SHOW_DEFAULT_PAGE) && bundle.containsKey(PARAM_DEFAULT_PAGE_URL)) {
            isLoadDefaultPage = bundle.getBoolean(PARAM_IS_SHOW_DEFAULT_PAGE);
            defaultPage = bundle.getString(PARAM_DEFAULT_PAGE_URL);
            if (null == defaultPage) {
                isLoadDefaultPage = false;
            } else {
                isShowErrorPage = false; // 不加载错误页面了
                isLoadDefaultPage = true;
            }
        }
        if (isLoadDefaultPage) { // 加载本地页面
            // In default-page mode the loaded page is a local file from the award archive, and the
            // real page URL, tagged with flag=1, becomes its query string. For strPageUrl "page"
            // the tag gives "page?flag=1", formatUrl then adds "&appid=..." and the rest, and the
            // loaded address is the local URL followed by "?page?flag=1&appid=...".
            String loadUrl = Utils.getLocalUrl(mContext, "award.zip", "award/shiwu.html", true);
            if (!strPageUrl.contains("?")) {
                strPageUrl += "?flag=1";
            }else{
                strPageUrl += "&flag=1";
            }
            loadUrl += "?" + formatUrl(strPageUrl,bundle);
            mWebView.getWebView().loadUrl(loadUrl);
        } else {
            // Normal mode loads the formatted page URL directly.
            mWebView.getWebView().loadUrl(formatUrl(strPageUrl,bundle));
        }

        setFunction();
    }

    public void setupWidgets() {
        // rlRoot holds rlCenter, which insets the web view by margins, and then rlBg, added last
        // so it is drawn over the content as a frame.
        RelativeLayout rlRoot = new RelativeLayout(mContext);
        rlRoot.setPadding(0,0,0,0);
        RelativeLayout.LayoutParams rlRootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        rlRoot.setLayoutParams(rlRootParams);
        RelativeLayout rlCenter = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // With a frame the margin is getWidth(40) on each side, without one getWidth(60);
        // formatUrl reports the page size using the two-side totals getWidth(80) and
        // getWidth(120).
        if(Constants.isNeedFrame){
            rlContentParams.setMargins(getWidth(40),getWidth(40),getWidth(40),getWidth(40));
        }else{
            rlContentParams.setMargins(getWidth(60),getWidth(60),getWidth(60),getWidth(60));
        }
        rlCenter.setLayoutParams(rlContentParams);
        RelativeLayout rlBg = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rlBgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        rlBg.setLayoutParams(rlBgParams);
        if(Constants.isNeedFrame){
            rlBg.setBackgroundDrawable(util.getDrawable("assets/adImg/draw_browser_bg.png",scale));
        }

        // Lets the web view close the dialog through dismiss, which also stops loading and resets
        // the static flags.
        LTWebView.onPageClose onPageClose = new LTWebView.onPageClose() {
            @Override
            public void onClose() {
                dismiss();
            }
        };
        // A web view from an earlier call is stopped before its reference is replaced.
        if(mWebView != null){
            mWebView.getWebView().stopLoading();
            mWebView = null;
        }
        mWebView = new LTWebView(mContext,onPageClose);
        RelativeLayout.LayoutParams mWebViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mWebView.setLayoutParams(mWebViewParams);
        rlCenter.addView(mWebView);

        rlRoot.addView(rlCenter);
        rlRoot.addView(rlBg);
        setContentView(rlRoot);
        Window window = getWindow();
        // Sizes the window attributes to the full display in pixels.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams param = window.getAttributes();
        param.width = dm.widthPixels;
        param.height = dm.heightPixels;
    }

    public void loadResource() {
        util = SDKDrawableUtil.getInstance(mContext);
        strPageUrl = intent.getStringExtra(HOME_PAGE_URL);
    }

    private void setFunction() {
    }

    /**
     * Ensures the URL has a "?", then adds the caller's pairs, then the fixed app, device and
     * login fields. Tracing "page": it becomes "page?", the first addParam sees the trailing "?"
     * and gives "page?k=v", and each later call puts "&" before its pair.
     */
    private String formatUrl(String url,Bundle bundle) {
        if (!url.contains("?")) {
            url += "?"; 
        }
        if(null != bundle && bundle.containsKey(PARAM_KEYS) && bundle.containsKey(PARAM_VALUES)){
            ArrayList<String> keys = bundle.getStringArrayList(PARAM_KEYS);
            ArrayList<String> values = bundle.getStringArrayList(PARAM_VALUES);
            // Keys and values are paired by index, and only the shorter list's length is used, so
            // with 3 keys and 2 values the third key is dropped.
            int count = keys.size() > values.size() ? values.size() : keys.size();

            for (int index = 0; index < count; index++) {
                String key = keys.get(index);
                String value = values.get(index);
                url = addParam(url,key,value);
            }
        }

        url = addParam(url,"appid",String.valueOf(Global.appId));
        url = addParam(url,"app_id",String.valueOf(Global.appId));
        url = addParam(url,"api",String.valueOf(Constants.api));
        url = addParam(url,"language",Locale.getDefault().getLanguage());
        url = addParam(url,"country",Locale.getDefault().getCountry());
        url = addParam(url,"channel_id",Utils.getChannelId(mContext));

        //版本名称
        url = addParam(url,"version",Utils.getVersion(mContext));
        //版本号
        url = addParam(url,"versionCode",String.valueOf(Utils.getVersionCode(mContext)));

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width and height are the display size minus getWidth(80) with a frame or getWidth(120)
        // without, the two-side totals of the margins set in setupWidgets.
        if(Constants.isNeedFrame) {
            //屏幕宽
            url = addParam(url, "width", String.valueOf(dm.widthPixels-getWidth(80)));
            //屏幕高
            url = addParam(url, "height", String.valueOf(dm.heightPixels-getWidth(80)));
        }else{
            //屏幕宽
            url = addParam(url, "width", String.valueOf(dm.widthPixels-getWidth(120)));
            //屏幕高
            url = addParam(url, "height", String.valueOf(dm.heightPixels-getWidth(120)));
        }
        url = addParam(url,"densityDpi",String.valueOf(dm.densityDpi));
        url = addParam(url, "density", String.valueOf(dm.density));

        url = addParam(url,"opName",Utils.getOpName());
        url = addParam(url,"regTime",Global.regTime+"");
        url = addParam(url,"singing",getSinging());
        // The token comes from the current user, else from the last saved login record, else it is
        // empty. With no current user a background fastLogin is also started, but this URL is
        // still built with the older or empty token.
        String token = "";
        User account = UserAPI.getCurrent();
        if (null != account) {
            token = account.token.value;
        } else {
            if (null == UserAPI.getLastLoginRecord(mContext)) {
                token = "";
            } else {
                token = UserAPI.getLastLoginRecord(mContext).token.value;
            }
            new Thread() {
                @Override
                public void run() {
                    GPSDK.fastLogin();
                }
            }.start();
        }
        url = addParam(url, "token", token);
        return url;
    }

    private String getSinging() {
        return getSingInfo(mContext);
    }

    /**
     * Reads the first signing certificate of this app's package and returns its serial number as
     * decimal text, or "" if the lookup or parsing throws.
     */
    public String getSingInfo(Context act){
        String serialNumber = "";
        try {
            PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature sign = packageInfo.signatures[0];
            serialNumber = parseSignature(sign.toByteArray());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return serialNumber;
    }

    /**
     * Parses the bytes as an X.509 certificate and also prints the serial to standard output; a
     * CertificateException yields the empty string.
     */
    public String parseSignature(byte[] signature) {
        String str = "";
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            str = cert.getSerialNumber().toString();
            System.out.println("signNumber:" + str);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Appends "&" unless the URL already ends in "&" or "?", then key=value; only the value is
     * percent-encoded by Uri.encode, and the key goes in as given.
     */
    private String addParam(String url, String key, String value) {
        if (!url.endsWith("&") && !url.endsWith("?")) {
            url += "&";
        }
        return url + key + "=" + Uri.encode(value);
    }

    /**
     * Only a back key-down is intercepted; other keys, and a history with no current URL, go to
     * the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
            int cur_index = list.getCurrentIndex();
            if (null == list || list.getSize() == 0 || null == list.getCurrentItem() || null == list.getCurrentItem().getUrl()) {
                return super.onKeyDown(keyCode, event);
            }
            try {
                {
                    // On a local file page, a history of two or fewer entries goes to the default
                    // handler, otherwise findStepShouldBack gives the step; on a web page whose
                    // previous entry is local, step -2 skips that entry; otherwise -1 goes back
                    // one page. Example: history web, local, web with current index 2 gives -2 and
                    // lands on index 0.
                    int step = -1;
                    if (list.getCurrentItem().getUrl().contains("file:///")) {
                        if (list.getSize() <= 2) {
                            return super.onKeyDown(keyCode, event);
                        }
                        step = findStepShouldBack();
                    } else if (cur_index >= 1) {
                        if (list.getItemAtIndex(cur_index - 1).getUrl().contains("file:///")) {
                            step = -2;
                        }
                    }
                    if (step < 0) {
                        // If the chosen step cannot be taken, the key goes to the default handler
                        // instead of being consumed.
                        if (mWebView.getWebView().canGoBack() && mWebView.getWebView().canGoBackOrForward(step)) {
                            mWebView.getWebView().goBackOrForward(step);
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    }
                }
                if (mWebView.getWebView().canGoBack()) {
                    mWebView.getWebView().goBack();
                    return true;
                }
            } catch (Exception e) {
                // Any exception while reading the history also falls back to the default handler.
                Logger.printStackTrace(e);
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Walks back from the current index two entries at a time, adding -2 for each local file
     * entry, and stops at the first non-local one. With local entries at 4 and 2 and a web page at
     * 0, starting from 4 gives -4. onKeyDown calls it only when the current entry is local, so the
     * result is at most -2.
     */
    private int findStepShouldBack() {
        int step = 0;
        WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
        int cur_index = list.getCurrentIndex();
        for (int i = cur_index; i >= 0; i = i - 2) {
            if (list.getItemAtIndex(i).getUrl().contains("file:///")) {
                step = step - 2;
            } else {
                break;
            }
        }
        return step;
    }

    /**
     * Restores the static defaults so the next dialog starts with the error page enabled and the
     * frame on, whatever this one used.
     */
    @Override
    public void dismiss() {
        if(null != mWebView.getWebView())
            mWebView.getWebView().stopLoading();
        instance = null;
        isShowErrorPage = true;
        Constants.isNeedFrame = true;
        super.dismiss();
    }
}
