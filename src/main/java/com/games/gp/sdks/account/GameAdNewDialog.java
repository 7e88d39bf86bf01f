/*
 * Shows a full-screen translucent dialog with one ad image at a time from a list of AdData, in
 * portrait only; in landscape it dismisses itself and opens GameAdDialog with the same list.
 * show() builds the view tree and wires the listeners. It then starts a background thread that
 * downloads the image for the ad at currentCount and posts the result to mHandler. Tapping the
 * image runs that ad's action, and tapping the close icon moves currentCount on and calls show()
 * again. Once the list runs out, a CLOSE_PAGE message dismisses the dialog, and a HomeWatcher
 * started in init also dismisses it when Home is pressed.
 */
package com.games.gp.sdks.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class GameAdNewDialog extends Dialog {

    // 广告类型:1=notice，3=链接(打开url),5=市场，8=跳转类型,9=webview弹窗加载
	public static final int NOTICE_TYPE = 1;
	public static final int URL_TYPE = 3;
	public static final int MARKET_TYPE = 5;
	public static final int JUMP_TYPE = 8;
	public static final int WEBVIEW_TYPE = 9;
	
	private Context context = null;
	private RelativeLayout rlContent = null;
	
	private ImageView ivClose = null;
	private ImageView ivTitle = null;
	private ArrayList<AdData> dataList = null;
	protected SDKDrawableUtil util = null;
	
	private RelativeLayout root = null;
	
	private ImageView ivLoading = null;
	private TextView tvLoading = null;
	private ImageDownloader downloader = null;
	
	/**
	 * Set by click() and reset by every show(), so the content area reacts to a single tap per
	 * displayed ad.
	 */
	private boolean isClick = false;
	/**
	 * Message what codes for mHandler; loadPic sends the first two with arg1 set to the position
	 * of the ad they belong to.
	 */
	private static final int LOAD_IMG_FAILED = 2;
	private static final int LOAD_IMG_SUCCESS = 4;
	private static final int CLOSE_PAGE = 5;
	
	private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
	
	private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private HomeWatcher mHomeWatcher = null;
	private String labLoading = "";
	private String labLoadImageFail = "";
	
	public GameAdNewDialog(Context _context, ArrayList<AdData> dataList) {
		super(_context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		init(_context, dataList);
	}
	
	/**
	 * Screen size is read once here and drives both scale and getWidth(); for example portrait
	 * 720x1280 gives scale 0.6, landscape 1920x1080 gives 0.8.
	 */
	private void init(Context _context, ArrayList<AdData> dataList){
		labLoading = Res.getString(_context, "loading");
		labLoadImageFail = Res.getString(_context, "load_image_fail");
		context = _context;
		downloader = new ImageDownloader(_context);
		util = SDKDrawableUtil.getInstance(_context);
		
		this.dataList = dataList;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		if (width < height) {
			if (width >= 1000) {
				scale = 1;
			}else if (width >= 720 && width < 1000) {
				scale = 0.6f;
			}else {
				scale = 0.5f;
			}
		} else {
			if (height >= 1000) {
				scale = 0.8f;
			}else if (height >= 720 && height < 1000) {
				scale = 0.5f;
			}else {
				scale = 0.3f;
			}
		}
		// A failure to start Home detection is only logged, so the dialog still works without it.
		try {
			mHomeWatcher = new HomeWatcher(_context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

				@Override
				public void onHomePressed() {
					dismiss();
				}

				@Override
				public void onHomeLongPressed() {
				}
			});
			mHomeWatcher.startWatch();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	@Override
	public void dismiss() {
		try {
			if (mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		super.dismiss();
	}
	
	@Override
	public void show() {
		// Called again by refreshPage for each next ad, so every call rebuilds the whole view
		// tree, replaces the content view and clears isClick. A failure in initUI or loadPic
		// closes the dialog, while a failure in setFunction is only logged.
		super.show();
		try {
			isClick = false;
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			initUI();
			try {
				setFunction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadPic();
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(CLOSE_PAGE);
		}
	}

	@SuppressLint("NewApi")
	private void initUI() {
		// Portrait sizes derive from width: at width 1080 the boxes are 900 px wide, and rlContent
		// is 900 + getWidth(350) = 1250 px tall, 130 px below the top.
		if (height > width) {
			// 底部布局
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width * 5 / 6, RL_WP);
			root = new RelativeLayout(context);
			root.setLayoutParams(param);

			// 居中布局
			RelativeLayout layout = new RelativeLayout(context);
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(width * 5 / 6, RL_WP);
			layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.setLayoutParams(layoutParam);

			// 顶部布局
			RelativeLayout rlTop = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(width * 5 / 6, RL_WP);
			rlTopParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlTopParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlTop.setLayoutParams(rlTopParam);

			ivTitle = new ImageView(context);
			RelativeLayout.LayoutParams ivTitleParam = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
			ivTitle.setLayoutParams(ivTitleParam);
			ivTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
			ivTitle.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title.png", scale));

			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParam.addRule(RelativeLayout.CENTER_VERTICAL);
			ivClose.setLayoutParams(ivCloseParam);
			
			// View.setScaleX is missing on older platforms, so the NoSuchMethodError is caught and
			// the icon keeps its normal size.
			try {
				ivClose.setScaleX(1.5f);
				ivClose.setScaleY(1.5f);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
			}
			ivCloseParam.setMargins(0, 0, getWidth(20), 0);
			ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/chacha.png", scale));

			/*
			 * 内容布局
			 */
			rlContent = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(width * 5 / 6, width * 5 / 6 + getWidth(350));
			rlContentParam.setMargins(0, getWidth(130), 0, 0);
			rlContent.setLayoutParams(rlContentParam);

			// 加载图片
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);
			
			ivLoading = new ImageView(context);
			// Fixed id so tvLoading can be placed RIGHT_OF the spinner image.
			ivLoading.setId(20496);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(
					getWidth(100), getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);
			
			tvLoading = new TextView(context);
			tvLoading.setText(labLoading);
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 20496);
			tvLoading.setLayoutParams(tvLoadingParams);
			// 添加到顶部布局
			rlTop.addView(ivTitle);
			rlTop.addView(ivClose);
			// 添加到rlLoading
			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);

			// 添加到layout
			layout.addView(rlContent);
			layout.addView(rlTop);
			layout.addView(rlLoading);
			root.addView(layout);

			setContentView(root);
			AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(100), getWidth(100), true);
		}else {
			// Landscape hands the same ad list over to GameAdDialog and closes this dialog.
			try {
				this.dismiss();
				new GameAdDialog(context, dataList).show();
			} catch (Exception e) {
				this.dismiss();
				e.printStackTrace();
			}
		}
	}

	private void loadPic() {
		// Each call loads only the ad at currentCount, off the calling thread; an exception during
		// download is logged and sends no message, so the loading view stays up.
		new Thread() {
			@Override
			public void run() {
				int length = dataList.size();
				if (currentCount < length) {
					AdData adData = dataList.get(currentCount);
					try {
						Bitmap mBitmap = downloader.getPic(adData.getImage());
						if (mBitmap != null) {
							Message msg = new Message();
							// A one-item list tags with 0 to match currentCount, which stays 0
							// there. Longer lists rely on getIndex() equalling the list position:
							// with three ads and currentCount 1, the ad tagged 1 is shown, but if
							// the close icon was tapped meanwhile (currentCount 2) the handler
							// drops it.
							if (dataList.size() == 1) {
								msg.arg1 = 0;
							} else {
								msg.arg1 = adData.getIndex();
							}
							msg.obj = mBitmap;
							msg.what = LOAD_IMG_SUCCESS;
							mHandler.sendMessage(msg);
						}else {
							Message msg = new Message();
							if (dataList.size() == 1) {
								msg.arg1 = 0;
							} else {
								msg.arg1 = adData.getIndex();
							}
							msg.what = LOAD_IMG_FAILED;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					mHandler.sendEmptyMessage(CLOSE_PAGE);
				}
			}
		}.start();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_IMG_SUCCESS:
				if (msg.arg1 != currentCount) break; // 已切换到下一条广告
				try {
						ivLoading.setVisibility(View.GONE);
						ivLoading.setImageDrawable(null);
						tvLoading.setVisibility(View.GONE);
						Bitmap mBitmap = (Bitmap) msg.obj;
						// As a background, the bitmap is stretched to rlContent's fixed size.
						BitmapDrawable drawable = new BitmapDrawable(mBitmap);
						rlContent.setBackgroundDrawable(drawable);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_IMG_FAILED:
				if (msg.arg1 != currentCount) break;
				try {
						// On failure the spinner is hidden and the text switches to the failure
						// label.
						tvLoading.setText(labLoadImageFail);
						tvLoading.setVisibility(View.VISIBLE);
						ivLoading.setImageDrawable(null);
						ivLoading.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CLOSE_PAGE:
				dismiss();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The ad last tapped, set by click().
	 */
	private AdData adData = null;
	/**
	 * Position in dataList of the displayed ad; only refreshPage changes it, and only by adding
	 * one.
	 */
	private int currentCount = 0;
	private float scale;
	/**
	 * Any exception from click() dismisses the dialog.
	 */
	private void setFunction(){
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshPage();
			}
		});
		
		rlContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isClick) {
					try {
						click();
					} catch (Exception e) {
						dismiss();
					}
				}
			}
		});
	}
	
	private void click() {
		// isClick is set before the lookup, so even a failed tap blocks further taps until the
		// next show().
		isClick = true;
		int itemIndex = currentCount;
		try {
			adData = dataList.get(itemIndex);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(CLOSE_PAGE);
			return;
		}
		Logger.i("click() + itemIndex = " + itemIndex);
		if (adData != null) {
			switch (adData.getType()) {
			case URL_TYPE:// 网址
				try {
					String url = adData.getValue();
					// Makes sure the URL has a query marker before formatUrl is applied.
					if (!url.contains("?")) {
						url = url + "?";
					}
					url = UrlUtils.getInstance(context).formatUrl(url);
					Tools.callWebBrowser(context, url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MARKET_TYPE:
				try {
					// An empty value shows the market-failed toast without calling goToMarket.
					if(!"".equals(adData.getValue())){
						goToMarket(adData.getValue());
					}else{
						Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
				}
				break;
			case WEBVIEW_TYPE:
				try {
					String url = adData.getValue();
					if (!url.contains("?")) {
						url = url + "?";
					}
					url = UrlUtils.getInstance(context).formatUrl(url);
					HashMap<String, String> param = new HashMap<String, String>();
					// Activity data comes first as a JSON string, and only if that is empty from
					// the object's toJson(). It is encrypted only when non-empty; otherwise "data"
					// is sent as "".
					String list = "";
					String _actData = SDKCallbacks.mInf.GetActivityNeedDataJson();
					if ("".equals(_actData)) {
						ActivityData _dataItem = SDKCallbacks.mInf.GetActivityNeedData();
						if (_dataItem != null) {
							_actData = _dataItem.toJson();
						}
					}
					if (!"".equals(_actData)) {
						list = EncryptUtil.encrypt(_actData);
					}
					param.put("data", list);
					param.put("id", "" + adData.getId());
					Tools.showWebViewByDialog(url, param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Expects "marketPackage;appPackage" with an ASCII or full-width semicolon, for example
	 * "store.app;com.example.game". If both are present, the ASCII one wins, and only the first
	 * two fields are used.
	 */
	private void goToMarket(String data) {
		if("".equals(data)){
			Toast.makeText(context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
			return;
		}else if(!data.contains("；") && !data.contains(";")){
			Toast.makeText(context, Res.getString(context, "lab_package_error"), Toast.LENGTH_SHORT).show();
			return;
		}
		String strMarket = "";
		String strPackage = "";
		// "abc;" splits into one element, so index 1 throws outside this method's try. The
		// exception reaches click(), which catches it and shows the market-failed toast.
		if(data.contains(";")){
			strMarket = data.split(";")[0];
			strPackage = data.split(";")[1];
		}else if(data.contains("；")){
			strMarket = data.split("；")[0];
			strPackage = data.split("；")[1];
		}
		
		Logger.i("strMarket ="+strMarket);
		Logger.i("strPackage ="+strPackage);
		
		try{
			if(!"".equals(strMarket)&&!"".equals(strPackage)){
				// The store link is opened in the named market app only when that app is
				// installed; otherwise a download-failed toast is shown.
				if(Tools.isInstall(context, strMarket)){
					Uri uri = Uri.parse("market://details?id=" + strPackage);
					Tools.startIntent(context, uri, strMarket);
				}else{
					Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_download_failed"), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception ex){
			ex.printStackTrace();
			Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * With two ads, the first close tap moves currentCount to 1 and rebuilds via show(); the
	 * second makes it 2 and closes the dialog.
	 */
	private void refreshPage() {
		try {
			currentCount ++;
			if (currentCount < dataList.size()) {
				show();
			}else {
				mHandler.sendEmptyMessage(CLOSE_PAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(CLOSE_PAGE);
		}
		
	}
	
	/**
	 * Screen pixels captured once in init, not updated if the display rotates later.
	 */
	private int height;
	private int width;
	/**
	 * Scales a design pixel size using the screen's shorter side, with truncating integer math.
	 * The value is kept at 1000 px or more, cut to 6/10 from 720 to 999, and halved below 720. For
	 * example, 25 becomes 15 at 720 px wide and 130 becomes 65 at 600 px. Unlike scale, landscape
	 * screens 1000 px or taller keep the full value.
	 */
	private int getWidth(int value){
		if (width < height) {
			if (width >= 1000) {
			}else if (width >= 720 && width < 1000) {
				value = value * 6 / 10;
			}else {
				value = value * 5 / 10;
			}
		} else {
			if (height >= 1000) {
			}else if (height >= 720 && height < 1000) {
				value = value * 6 / 10;
			}else {
				value = value * 5 / 10;
			}
		}
		return value;
	}
	
}
