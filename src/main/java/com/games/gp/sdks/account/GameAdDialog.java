/*
 * Shows a full-screen dialog that pages through a list of AdData entries in a ViewPager: a text
 * page for each notice entry and an image page for every other entry, with a row of dot indicators
 * and a title that follows the page type. show() builds things in a fixed order: initUI creates
 * the layout fields, setFunction wires listeners onto them, loadView fills mListViews and
 * pointViews, the adapter is attached, and loadPic starts a worker thread that downloads images.
 * The worker and the auto-rotation timer do not change views themselves; they post messages to
 * mHandler, which updates pages, the status array and the loading indicator. Tapping a page
 * dispatches on the entry's type to advance, open a browser, open a market app or show a web view.
 */
package com.games.gp.sdks.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Owns a rotation timer and a home-key watcher; dismiss() stops both.
 */
public class GameAdDialog extends Dialog
{
	private Context context = null;
	private ViewPager viewPager = null;
	private ImageView ivClose = null;
	
	/**
	 * Compared against AdData.getType() in show(), loadView, loadPic, onPageSelected and click();
	 * any other value gets an image page and does nothing on tap.
	 */
	public final static  int NOTICE_TYPE = 1;
	public final static  int URL_TYPE = 3;
	public final static  int MARKET_TYPE = 5;
	public final static  int JUMP_TYPE   = 8;
	public final static  int WEBVIEW_TYPE = 9;

	private int width;
	private int height;

	/**
	 * Set in onPageSelected and also by ViewPagerTask just before UPDATE_VIEWPAGE; the handler
	 * compares it with a finished download's index to decide whether the loading indicator must
	 * change.
	 */
	private int currentItem;// 当前页面
	private ArrayList<AdData> dataList = null;
	/**
	 * Created only when there are two or more entries; it is null otherwise and after dismiss(),
	 * and onPageSelected checks for null before restarting it.
	 */
	private ScheduledExecutorService scheduledExecutorService;// 定时切换页面

	protected SDKDrawableUtil util = null;

    /**
     * Handler message codes; they only need to differ from each other.
     */
    private final static int LOAD_IMG_SUCCESS = 4;
    private final static int LOAD_IMG_FAILED = 2;
    private final static int UPDATE_VIEWPAGE = 3;
	private RelativeLayout root = null;
	private TextView tvTitle = null;
	private LinearLayout llPoint = null;

	private ImageView ivLoading = null;

	private TextView tvLoading = null;

	private ImageDownloader downloader = null;

	private ArrayList<View> mListViews = new ArrayList<View>();

	private ArrayList<ImageView> pointViews = new ArrayList<ImageView>();
	/**
	 * Drawable scale for the loading image and the landscape frame, chosen in init from the
	 * shorter screen side.
	 */
	private float scale;
	/**
	 * Per-page load state indexed like dataList: 0 still loading, 1 ready (notice page or loaded
	 * image), -1 image failed. It is allocated in loadPic, which show() calls last.
	 */
	private int[] status = null;
	
	private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
	private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int LL_MP = LinearLayout.LayoutParams.MATCH_PARENT;
	private HomeWatcher mHomeWatcher = null;
	
    public GameAdDialog(Context context, ArrayList<AdData> dataList)
    {
        super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        init(context, dataList);
    }

	private String labLoading = "";
	private String labLoadImageFail = "";
	private void init(Context context, ArrayList<AdData> dataList)
	{
		// Read once here and reused each time tvLoading switches between the loading and failed
		// labels.
		labLoading = Res.getString(context, "loading");
		labLoadImageFail = Res.getString(context,"load_image_fail");
		
		this.context = context;
		downloader = new ImageDownloader(context);
		util = SDKDrawableUtil.getInstance(context);
		this.dataList = dataList;

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// Tiers key on the shorter side: portrait uses width, landscape and square screens use
		// height. E.g. 1920x1080 landscape has height 1080 and gets 0.8, 720x1280 portrait gets
		// 0.6, 480x800 portrait gets 0.5.
		if (width < height)
		{
			if (width >= 1000)
			{
				scale = 1f;
			}
			else if (width >= 720 && width < 1000)
			{
				scale = 0.6f;
			}
			else
			{
				scale = 0.5f;
			}

		}
		else
		{
			if (height >= 1000)
			{
				scale = 0.8f;
			}
			else if (height >= 720 && height < 1000)
			{
				scale = 0.5f;
			}
			else
			{
				scale = 0.3f;
			}

		}
		
		// A home press closes the dialog; if the watcher cannot be set up the error is only logged
		// and the dialog works without it.
		try {
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher
					.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
						@Override
						public void onHomePressed() {
							dismiss();
						}

						@Override
						public void onHomeLongPressed() {
						}
					});
			mHomeWatcher.startWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void dismiss() {
    	// The watcher and timer are stopped before super.dismiss() so neither keeps running after
    	// the dialog closes; a watcher error is logged and does not block closing.
    	try {
			if(mHomeWatcher!=null){
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null; // 翻页时不再重新开始轮播
		}
    	super.dismiss();
    }
    
    @Override
	public void show()
	{
		// super.show() runs first so getWindow() and setContentView act on a live window; a throw
		// in any later step closes the dialog again.
		super.show();
		try
		{
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			
			// setFunction needs ivClose and viewPager from initUI, and the adapter needs
			// mListViews and pointViews from loadView.
			initUI();

			setFunction();
			loadView();
			
			AwesomePagerAdapter awesomeAdapter = new AwesomePagerAdapter();
			viewPager.setAdapter(awesomeAdapter);
			
			// An empty list leaves the title blank and adds no dots; loadPic then allocates an
			// empty status array and its thread does nothing.
			if(dataList.size()>=1){
				AdData adData = dataList.get(0);
				if (adData.getType() == NOTICE_TYPE)
				{
					tvTitle.setText(Res.getString(Global.gameContext, "game_ad_notice"));
				} else
				{
					tvTitle.setText(Res.getString(Global.gameContext, "game_ad_activity"));
				}
				// With a single page no timer is created, so scheduledExecutorService stays null
				// and onPageSelected never starts one either.
				if(dataList.size()>1){
					vpChangeTask();// 开始轮播
					for(ImageView imageView : pointViews){
						llPoint.addView(imageView);
					}
					root.addView(llPoint);
				}
			}
			
			// Downloads start only after every page view is in mListViews, so each
			// LOAD_IMG_SUCCESS message can find its ImageView.
			loadPic();
		} catch (Exception e)
		{
			e.printStackTrace();
			dismiss();
		}
	}

	@SuppressLint("NewApi")
	private void initUI()
	{

		// Square screens fall into the landscape branch, matching the width < height tests in init
		// and loadView. For portrait, e.g. width 1080 gives 1080*437/480 = 983 px for the pager
		// and 993 px for the frame bars.
		if (height > width)// 竖屏
		{
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					width * 437 / 480 + 10, RL_WP);

			root = new RelativeLayout(context);
			root.setLayoutParams(param);
			
			RelativeLayout rlContent = new RelativeLayout(context);
			// Fixed ids feed the RelativeLayout rules below: rlTop sits above 0x400C, rlBottom
			// below it, and llPoint above 0x409, which puts the dots just over the bottom bar.
			rlContent.setId(0x400C);
			RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(
					width * 437 / 480 + 10, width * 437 / 480);
			rlContentParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlContent.setLayoutParams(rlContentParam);
			rlContent.setBackgroundDrawable(util
					.getDrawable("assets/adImg/ad_new_bg.png"));
			
			RelativeLayout rlTop = new RelativeLayout(context);
			rlTop.setId(0x1017);
			RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(
					width * 437 / 480 + 10, RL_WP);
			rlTopParam.addRule(RelativeLayout.ABOVE, 0x400C);
			rlTopParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlTop.setLayoutParams(rlTopParam);
			rlTop.setBackgroundDrawable(util
					.getNineDrawable("assets/adImg/ad_top.9.png"));
			
			tvTitle = new TextView(context);
			RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(
					RL_WP, RL_WP);
			tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParam);
			tvTitle.setTextSize(24);
			tvTitle.setTextColor(Color.WHITE);
			tvTitle.getPaint().setFakeBoldText(true);
			
			
			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(
					RL_WP, RL_WP);
			ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParam.addRule(RelativeLayout.CENTER_VERTICAL);
			ivCloseParam.setMargins(0, 5, 5, 5);
			ivClose.setLayoutParams(ivCloseParam);
			ivClose.setBackgroundDrawable(util
					.getDrawable("assets/adImg/chacha.png"));
			
			viewPager = new ViewPager(context);
			RelativeLayout.LayoutParams viewPagerParam = new RelativeLayout.LayoutParams(
					width * 437 / 480, LL_MP);
			viewPagerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			viewPager.setLayoutParams(viewPagerParam);
			
			RelativeLayout rlBottom = new RelativeLayout(context);
			rlBottom.setId(0x409);
			RelativeLayout.LayoutParams rlBottomParam = new RelativeLayout.LayoutParams(
					width * 437 / 480 + 10, RL_WP);
			rlBottomParam.addRule(RelativeLayout.BELOW, 0x400C);
			rlBottomParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlBottom.setLayoutParams(rlBottomParam);
			
			// Left empty here; show() fills it with pointViews and attaches it to root only when
			// there is more than one page.
			llPoint = new LinearLayout(context);
 			RelativeLayout.LayoutParams llPointParam = new RelativeLayout.LayoutParams(
					RL_WP, RL_WP);
			llPointParam.addRule(RelativeLayout.ABOVE, 0x409);
			llPointParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			llPointParam.setMargins(0,0,0,10);
			llPoint.setLayoutParams(llPointParam);
			llPoint.setOrientation(LinearLayout.HORIZONTAL);
			
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(
					RL_WP, RL_WP);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);
			
			// Sized getWidth(100) square, e.g. 60 px when the short side is 720–999 px; tvLoading
			// sits to its right through id 0x5010.
			ivLoading = new ImageView(context);
			ivLoading.setId(0x5010);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(
					getWidth(100),getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable(
					"assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);

			tvLoading = new TextView(context);
			tvLoading.setText(labLoading);
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(
					RL_WP, RL_WP);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 0x5010);
			tvLoading.setLayoutParams(tvLoadingParams);


			rlTop.addView(tvTitle);
			rlTop.addView(ivClose);

			rlContent.addView(viewPager);

			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);

			root.addView(rlTop);
			root.addView(rlContent);
			root.addView(rlBottom);
			root.addView(rlLoading);
			
			setContentView(root);
			AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000,getWidth(100),getWidth(100), true);
		} else
		{
			// Landscape wraps root in an extra rlRoot. E.g. a 1920x1080 screen gives
			// 1920*1020/1280 = 1530 px of pager width, 1540 px of frame and 1080*400/480 = 900 px
			// of content height.
			RelativeLayout rlRoot = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlRootParam = new RelativeLayout.LayoutParams(
					width * 1020 / 1280+10, RL_WP);
			rlRoot.setLayoutParams(rlRootParam);
			
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					width * 1020 / 1280+10, RL_WP);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			root = new RelativeLayout(context);
			root.setLayoutParams(param);
			
			RelativeLayout rlTop = new RelativeLayout(context);
			rlTop.setId(0x1017);
			RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(
					width * 1020 / 1280+10, RL_WP);
			rlTopParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlTop.setLayoutParams(rlTopParam);
			rlTop.setBackgroundDrawable(util
					.getDrawable("assets/adImg/ad_title_landscape.png", scale));
			
			tvTitle = new TextView(context);
			RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(
					RL_WP, RL_WP);
			tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParam);
			tvTitle.setTextSize(24);
			tvTitle.setTextColor(Color.WHITE);
			tvTitle.getPaint().setFakeBoldText(true);
			
			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(
					RL_WP, RL_WP);
			ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParam.addRule(RelativeLayout.CENTER_VERTICAL);
			ivCloseParam.setMargins(0, 5, 5, 5);
			ivClose.setLayoutParams(ivCloseParam);
			ivClose.setBackgroundDrawable(util
					.getDrawable("assets/adImg/ad_close_landscape.png", scale));
			
			RelativeLayout rlContent = new RelativeLayout(context);
			rlContent.setId(0x400C);
			RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(
					width * 1020 / 1280+10,height * 400 / 480);
			// Unlike portrait, the title bar comes first and the content is placed below it.
			rlContentParam.addRule(RelativeLayout.BELOW, 0x1017);
			rlContentParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlContent.setLayoutParams(rlContentParam);
			rlContent.setBackgroundDrawable(util
					.getDrawable("assets/adImg/ad_content_landscape.png", scale));
			
			viewPager = new ViewPager(context);
			RelativeLayout.LayoutParams viewPagerParam = new RelativeLayout.LayoutParams(
					width * 1020 / 1280,height * 400 / 480);
			viewPagerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			viewPager.setLayoutParams(viewPagerParam);
			
			RelativeLayout rlBottom = new RelativeLayout(context);
			rlBottom.setId(0x409);
			RelativeLayout.LayoutParams rlBottomParam = new RelativeLayout.LayoutParams(
					width * 1020 / 1280+10, RL_WP);
			rlBottomParam.addRule(RelativeLayout.BELOW, 0x400C);
			rlBottomParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlBottom.setLayoutParams(rlBottomParam);
			
			llPoint = new LinearLayout(context);
 			RelativeLayout.LayoutParams llPointParam = new RelativeLayout.LayoutParams(
					RL_WP, RL_WP);
			llPointParam.addRule(RelativeLayout.ABOVE, 0x409);
			llPointParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			llPointParam.setMargins(0,0,0,10);
			llPoint.setLayoutParams(llPointParam);
			llPoint.setOrientation(LinearLayout.HORIZONTAL);
			
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(
					RL_WP, RL_WP);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);
			
			ivLoading = new ImageView(context);
			ivLoading.setId(0x5010);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(
					getWidth(100),getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable(
					"assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);

			tvLoading = new TextView(context);
			tvLoading.setText(labLoading);
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(
					RL_WP, RL_WP);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 0x5010);
			tvLoading.setLayoutParams(tvLoadingParams);


			rlTop.addView(tvTitle);
			rlTop.addView(ivClose);

			rlContent.addView(viewPager);

			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);

			root.addView(rlTop);
			root.addView(rlContent);
			root.addView(rlBottom);
			root.addView(rlLoading);
			
			rlRoot.addView(root);
			
			setContentView(rlRoot);
			AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000,getWidth(100),getWidth(100), true);
		}
	}
	

	// 填充ViewPager布局
	@SuppressLint("NewApi")
	private void loadView()
	{
		// Page width repeats initUI's pager width so each page fills it: width*437/480 in
		// portrait, width*1020/1280 otherwise.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LL_WP, LL_WP);
		RelativeLayout.LayoutParams layoutParam = null;
		if(width<height)
		{
			layoutParam = new RelativeLayout.LayoutParams(width * 437 / 480, RL_MP);
		}else
		{
			layoutParam = new RelativeLayout.LayoutParams(width * 1020 / 1280,RL_MP);
		}
		
		for (int i = 0; i < dataList.size(); i++)
		{
			AdData ad = dataList.get(i);
			View view;
			// Notice pages are scrollable text built from the entry itself, with getImage() as the
			// heading and getValue() as the body; no download is made for them.
			if (ad.getType() == NOTICE_TYPE)
			{
				view = new ScrollView(context);
	
				RelativeLayout layout = new RelativeLayout(context);
				layout.setLayoutParams(layoutParam);
				// Side padding steps with screen width: 60 px from 1000, 40 px from 720, else 20.
				if(width>=1000){
					layout.setPadding(60, 0, 60, 0);
				}else if(width>=720&&width<1000){
					layout.setPadding(40, 0, 40, 0);
				}else{
					layout.setPadding(20, 0, 20, 0);
				}
				
				TextView tvTitle = new TextView(context);
				tvTitle.setId(0x3020);
				RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				tvTitle.setLayoutParams(titleParam);
				tvTitle.setTextColor(Color.WHITE);
				tvTitle.setTextSize(22);
				tvTitle.setText(ad.getImage());
				
				TextView tvContent = new TextView(context);
				RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				contentParam.addRule(RelativeLayout.CENTER_VERTICAL);
				contentParam.addRule(RelativeLayout.BELOW, 0x3020);
				tvContent.setLayoutParams(contentParam);
				tvContent.setTextColor(Color.WHITE);
				tvContent.setTextSize(16);
				tvContent.setText(ad.getValue());
	
				layout.addView(tvTitle);
				layout.addView(tvContent);
	
				((ScrollView) view).addView(layout);
			} else
			{
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				// Image pages start empty; the LOAD_IMG_SUCCESS handler fills them by their
				// position in mListViews.
				view = new ImageView(context);
				view.setLayoutParams(param);
			}

			// The page id is the entry's index, the same value loadPic sends in msg.arg1 when
			// there are several entries.
			view.setId(ad.getIndex());
			
			mListViews.add(view);
			// 添加点
			ImageView pointView = new ImageView(context);
			// Dot i gets id 100000 + i, e.g. 100002 for the third page.
			pointView.setId(100000 + i);
			pointView.setLayoutParams(params);
			pointView.setPadding(10, 0, 0, 0);
			// The first dot starts with the drawable onPageSelected gives the selected page, since
			// page 0 is shown on open.
			if (i == 0)
			{
				pointView.setImageDrawable(util
						.getDrawable("assets/adImg/ad_baidian.png"));
			} else
			{
				pointView.setImageDrawable(util
						.getDrawable("assets/adImg/ad_heidian.png"));
			}
			
			pointViews.add(pointView);
		}
		
	}

	private void loadPic()
	{
		// length is fixed before the thread starts, and status is sized from it so the handler can
		// index it by page.
		final int length = dataList.size();
		status = new int[length];
		Thread thread = new Thread()
		{
			public void run()
			{
				for (int i = 0; i < length; i++)
				{
					AdData ad = dataList.get(i);
					
					// Notice pages need no image and are marked ready at once.
					if (ad.getType() == NOTICE_TYPE)
					{
						status[i] = 1;
						continue;
					}
					
					// 加载网络图片
					Bitmap mBitmap = null;
					Message msg = null;
					try
					{
						// Runs on the worker thread and hands results to mHandler instead of
						// touching views. An exception ends that entry with no message, so its
						// status stays 0 and the page keeps the loading label.
						mBitmap = downloader.getPic(ad.getImage());
						if (mBitmap != null)
						{
							msg = new Message();
							// arg1 is the page the handler updates. With one entry it is forced to
							// 0; otherwise it is ad.getIndex(), so each index must equal the
							// entry's position in dataList, or the handler updates the wrong page
							// or throws and logs.
							if (dataList.size() == 1)
							{
								msg.arg1 = 0;
							} else
							{
								msg.arg1 = ad.getIndex();
							}
							msg.obj = mBitmap;
							msg.what = LOAD_IMG_SUCCESS;
							mHandler.sendMessage(msg);
						}else
						{
							msg = new Message();
							if (dataList.size() == 1)
							{
								msg.arg1 = 0;
							} else
							{
								msg.arg1 = ad.getIndex();
							}
							msg.what = LOAD_IMG_FAILED;
							mHandler.sendMessage(msg);
						}
		
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		
		thread.start();
	}
	/**
	 * Built with no Looper argument, so it handles messages on the thread that constructs the
	 * dialog; updates from the worker and the timer are applied there.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case UPDATE_VIEWPAGE:
				try
				{
					// currentItem was set by ViewPagerTask just before this message; if the move
					// throws, the pager falls back to page 0.
					viewPager.setCurrentItem(currentItem);
				} catch (Exception e)
				{
					e.printStackTrace();
					viewPager.setCurrentItem(0);
				}

				break;
			case LOAD_IMG_FAILED:
				try
				{
					int index = msg.arg1;
					// The label only changes if the failed page is the one on screen; other pages
					// pick up the -1 through onPageScrolled.
					if (currentItem == index)
					{
						tvLoading.setText(labLoadImageFail);
						tvLoading.setVisibility(View.VISIBLE);
						ivLoading.setImageDrawable(null);
					}
					status[index] = -1;
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				break;
			case LOAD_IMG_SUCCESS:
				
				try
				{
					int index = msg.arg1;
					if (currentItem == index)
					{
						ivLoading.setImageDrawable(null);
						tvLoading.setVisibility(View.GONE);
					}
					status[index] = 1;
					Bitmap mBitmap = (Bitmap) msg.obj;
					// The cast holds because loadView makes every non-notice page an ImageView,
					// and loadPic sends no message for notice pages.
					ImageView view = (ImageView) mListViews.get(index);
					view.setImageBitmap(mBitmap);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private void setFunction()
	{
		// Closing goes through dismiss(), so the timer and watcher stop too.
		ivClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				GameAdDialog.this.dismiss();
			}
			
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				try
				{
					AdData adData = dataList.get(position);
					try
					{
						// Replacing the executor on each page change restarts the 5-second
						// countdown, so a manual swipe is not followed at once by an automatic
						// one. A null executor (one page, or after dismiss) stays null.
						if (scheduledExecutorService != null)
						{
							scheduledExecutorService.shutdown();
							scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
							scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5,5, TimeUnit.SECONDS);
						}

					} catch (Exception e)
					{
						e.printStackTrace();
					}

					if (adData.getType() == NOTICE_TYPE)
					{
						tvTitle.setText(Res.getString(Global.gameContext, "game_ad_notice"));
					} else
					{
						tvTitle.setText(Res.getString(Global.gameContext, "game_ad_activity"));
					}

					// Only the dot at position gets the selected drawable; every other dot is
					// reset.
					for (int i = 0; i < pointViews.size(); i++)
					{
						ImageView imageView = pointViews.get(i);
						if (i == position)
						{
							imageView.setImageDrawable(util.getDrawable("assets/adImg/ad_baidian.png"));
						} else
						{
							imageView.setImageDrawable(util.getDrawable("assets/adImg/ad_heidian.png"));
						}
					}
					// Assigned last, so a throw above leaves currentItem at the previous page.
					currentItem = position;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				// position is the leftmost page during the scroll. Status 0 shows the loading
				// label and spinner image, 1 hides both, and -1 shows the failure label without
				// the image.
				if (status[position] == 0)
				{
					tvLoading.setText(labLoading);
					tvLoading.setVisibility(View.VISIBLE);
					ivLoading.setImageDrawable(util.getDrawable(
						"assets/adImg/ad_loading.png", scale));
				} else if (status[position] == 1)
				{
					tvLoading.setVisibility(View.GONE);
					ivLoading.setImageDrawable(null);
				} else
				{
					tvLoading.setVisibility(View.VISIBLE);
					LocalizeUtil.getInstance(
							GameAdDialog.this.context).getValueByKey("");
					tvLoading.setText(labLoadImageFail);
					ivLoading.setImageDrawable(null);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}

		});
	}

	private void click()
	{
		// The page on screen decides the action, not which view got the tap.
		int itemIndex = viewPager.getCurrentItem();
		AdData adData = dataList.get(itemIndex);
		Logger.i("click() + itemIndex = " + itemIndex);
		if (adData != null)
		{
				
			switch (adData.getType())
			{
			// Notice pages act as next buttons: with three pages, a tap on page 1 moves to page 2
			// and a tap on page 2 closes the dialog.
			case NOTICE_TYPE:
				int index = viewPager.getCurrentItem();
				if (index == dataList.size() - 1)
				{
					dismiss();
				} else
				{
					index++;
					viewPager.setCurrentItem(index);
				}
				break;
			case URL_TYPE:
				try
				{
					String url = adData.getValue();
					// A '?' is appended when missing, so formatUrl always receives a URL that
					// already has a query separator.
					if (!url.contains("?"))
					{
						url += "?";
					}
					url = UrlUtils.getInstance(context).formatUrl(url);
					Tools.callWebBrowser(context, url);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case MARKET_TYPE:
				try
				{
					// An empty value shows the market-failed toast without calling goToMarket; any
					// exception also ends in that toast.
					if (!"".equals((adData.getValue())))
					{
						goToMarket(adData.getValue());
					} else
					{
						Toast.makeText(
								context,
								Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(
							context,
							Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
				}
				break;
			case JUMP_TYPE:
				break;
			case WEBVIEW_TYPE:
				try
				{
					String url = adData.getValue();
					if (!url.contains("?"))
					{
						url += "?";
					}
					url = UrlUtils.getInstance(context).formatUrl(url);
					
					HashMap<String,String> param = new HashMap<String,String>();
					String list = "";
					// The data parameter carries the encrypted activity JSON, taken from
					// GetActivityNeedDataJson() or, when that is empty, from
					// GetActivityNeedData().toJson(); with neither it is sent as an empty string.
					String _actData = SDKCallbacks.mInf.GetActivityNeedDataJson();
					if("".equals(_actData)){
						ActivityData _dataItem = SDKCallbacks.mInf.GetActivityNeedData();
						if(_dataItem!=null){
							_actData = _dataItem.toJson();
						}
					}
					
					if(!"".equals(_actData))
					{
						list = EncryptUtil.encrypt(_actData);
					}
					param.put("data", list);
					param.put("id", adData.getId()+"");
					Tools.showWebViewByDialog(url,param);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				break;
			default:
				break;
			}
		}
	}

	private void goToMarket(String data)
	{
		// Rejects empty input, then input with neither an ASCII ';' nor a full-width '；'
		// separator, each with its own toast.
		if ("".equals(data))
		{
			Toast.makeText(this.context,Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!data.contains("；") && !data.contains(";"))
		{
			Toast.makeText(this.context,Res.getString(context, "lab_package_error"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String strMarket = "";
		String strPackage = "";
		// The ASCII separator wins when both are present: "storeA;gameB" gives market storeA and
		// package gameB. A value such as "storeA;" splits into one element, so index 1 throws
		// outside this method's try and click() catches it and shows the market-failed toast.
		if(data.contains(";"))
		{
			strMarket = data.split(";")[0];
			strPackage = data.split(";")[1];
		}else if(data.contains("；"))
		{
			strMarket = data.split("；")[0];
			strPackage = data.split("；")[1];
		}
		
		Logger.i("strMarket ="+strMarket);
		Logger.i("strPackage ="+strPackage);
		try
		{
			if ("".equals(strMarket)||"".equals(strPackage))
			{
				Toast.makeText(
						context,
						Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(Tools.isInstall(context, strMarket))
			{
				Uri uri = Uri.parse("market://details?id="+ strPackage);
				Tools.startIntent(context,uri,strMarket);
			}else
			{
				Toast.makeText(
						context,
						Res.getString(Global.gameContext, "exit_game_download_failed"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(
					context,
					Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
		}

	}

	// 填充适配器
	private class AwesomePagerAdapter extends PagerAdapter
	{

		/**
		 * The count comes from mListViews, which loadView fills in step with dataList.
		 */
		@Override
		public int getCount()
		{
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View collection, int position)
		{
			((ViewPager) collection).addView(mListViews.get(position), 0);

			// Each page gets a tap listener that routes to click(); the view itself is returned as
			// the page key.
			View view = mListViews.get(position);
			view.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					GameAdDialog.this.click();
				}
				
			});
			return mListViews.get(position);
		}

		@Override
		public void destroyItem(View collection, int position, Object view)
		{
			((ViewPager) collection).removeView(mListViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == (object);
		}

	}

	private void vpChangeTask()
	{
		// The first run comes 5 seconds after start, and each later run 5 seconds after the
		// previous one ends.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5,5, TimeUnit.SECONDS);
	}

	// 轮播切换任务
	private class ViewPagerTask implements Runnable
	{

		@Override
		public void run()
		{
			// Wraps past the last page: with three pages, page 2 becomes 0. Runs on the executor
			// thread, so it only stores the target and lets mHandler move the pager.
			currentItem = (viewPager.getCurrentItem() + 1) % mListViews.size();
			mHandler.sendEmptyMessage(UPDATE_VIEWPAGE);
		}

	}

	/**
	 * Scales a base size by the same short-side tiers as init: 100 becomes 60 for 720–999 px, 50
	 * below 720, and stays 100 from 1000 up. Integer math truncates, e.g. 15 becomes 9 at 60%.
	 */
	private int getWidth(int value)
	{
		if (width < height)
		{
			if (width < 1000)
			{
				if (width >= 720 && width < 1000)
				{
					return (value * 6 / 10);
				} else
				{
					return (value * 5 / 10);
				}
			}

		} else
		{
			if (height < 1000)
			{
				if (height >= 720 && height < 1000)
				{
					return (value * 6 / 10);
				} else
				{
					return (value * 5 / 10);
				}
			}

		}
		return value;
	}
}
