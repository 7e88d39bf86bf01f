/*
 * Builds the full-screen shell view in code. It shows a paging carousel of large promo images and
 * a 2x2 grid of small images, with a close button that enters the game. initView reads orientation
 * once from the display size, and that decides whether the carousel and grid sit side by side or
 * stacked. Item lists come from ShellManager. A tap on any image goes through OnClick, which
 * either enters the game or opens the item's link, logs the click on a worker thread and raises
 * the item's ignore count. mListViews is shared by the pager adapter and OnInstall, which drops
 * pages for installed packages.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.ArrayList;
import java.util.List;

public class ShellAdapter {
	/**
	 * Column that holds the small-image grid; CreateSmallShell fills it and Refresh empties and
	 * refills it.
	 */
	private LinearLayout smallViews = null;
	private Activity act = null;
	/**
	 * Carousel pages, one ImageButton per big item in list order, each tagged with its ShellItem;
	 * the pager adapter reads this list live, so any change must be followed by
	 * adapter.notifyDataSetChanged.
	 */
	private List<View> mListViews = new ArrayList<View>();
	private PagerAdapter adapter = null;

	/**
	 * Sets act first because both builders and every click handler use it; returns a root
	 * RelativeLayout whose inner LinearLayout splits the space between carousel and grid, with the
	 * close button layered over it.
	 */
	public View initView(Activity activity) {
		this.act = activity;
		WindowManager wm = (WindowManager) act
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int wid = dm.widthPixels;
		int hei = dm.heightPixels;
		boolean isHorizontal = false;
		// Landscape means width strictly greater than height; a square display counts as portrait
		// and gets a vertical stack.
		if (wid > hei)
			isHorizontal = true;
		else
			isHorizontal = false;
		RelativeLayout contentView = new RelativeLayout(act);
		FrameLayout.LayoutParams contentViewLP = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(contentViewLP);

		LinearLayout containerLL = new LinearLayout(act);
		RelativeLayout.LayoutParams containerLLLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		containerLL.setLayoutParams(containerLLLp);

		if (isHorizontal) {
			containerLL.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			containerLL.setOrientation(LinearLayout.VERTICAL);
		}
		contentView.addView(containerLL);

		View bigView = CreateBigShell(isHorizontal);

		smallViews = new LinearLayout(act);
		LinearLayout.LayoutParams downLLLp;
		if (isHorizontal) {
			// Zero size along the split axis with weight 1, matching the carousel's weight, gives
			// the grid and carousel equal halves.
			downLLLp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		} else {
			downLLLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		}
		downLLLp.weight = 1f;
		smallViews.setOrientation(LinearLayout.VERTICAL);
		smallViews.setLayoutParams(downLLLp);

		ImageButton closeBtn = new ImageButton(act);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShellManager.entryGame(act);
			}
		});
		RelativeLayout.LayoutParams closeBtnLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeBtnLP.setMargins(20, 20, 20, 20);
		closeBtnLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeBtnLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtn.setLayoutParams(closeBtnLP);
		closeBtn.setBackgroundDrawable(SDKDrawableUtil.getInstance(activity)
				.getDrawable("assets/ad/shell_close.png"));
        // Added after containerLL so it is drawn on top of the content in the top-right corner.
        contentView.addView(closeBtn);
		// In landscape the grid sits on the left and the carousel on the right; in portrait the
		// carousel is on top.
		if (isHorizontal) {
			containerLL.addView(smallViews);
			containerLL.addView(bigView);
		} else {
			containerLL.addView(bigView);
			containerLL.addView(smallViews);
		}
		// Must run after smallViews is created, since the grid rows are added into it.
		CreateSmallShell();
		return contentView;
	}

	/**
	 * Returns a RelativeLayout holding the ViewPager and a row of indicator dots along the bottom,
	 * and fills mListViews with one page and one dot per big item.
	 */
	private View CreateBigShell(boolean isHorizontal) {
		RelativeLayout root = new RelativeLayout(act);
        LinearLayout.LayoutParams rootParam ;
		if(isHorizontal){
			 rootParam = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
		}else{
			rootParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,0);
		}
        rootParam.weight = 1f;
		root.setLayoutParams(rootParam);
		final ViewPager mViewPager = new ViewPager(act);
		// Only big items whose image loads and whose package is not installed, as filtered by
		// ShellManager.
		final List<ShellItem> items = ShellManager.GetAllBigShells(act);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mViewPager.setLayoutParams(param);
		root.addView(mViewPager);
        final ArrayList<ImageView> points = new ArrayList<ImageView>();
		final LinearLayout mPoints = new LinearLayout(act);
        mPoints.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams pointParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pointParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pointParam.setMargins(0,0,0,30);
        mPoints.setLayoutParams(pointParam);
        root.addView(mPoints);
        SDKDrawableUtil util = SDKDrawableUtil.getInstance(act);
        final Drawable pointNormal = util.getDrawable("assets/adImg/ad_heidian.png");
        final Drawable pointSelected = util.getDrawable("assets/adImg/ad_baidian.png");
        this.adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // Reads the live list size, so pages removed in OnInstall change the count.
                return mListViews.size();
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
            @Override
            public void destroyItem(View collection, int position, Object view) {
                ((ViewPager) collection).removeView((View) view);
            }
            @Override
            public Object instantiateItem(View collection, final int position) {
                ((ViewPager) collection).addView(mListViews.get(position), 0);
                // Each page is its own key object, which isViewFromObject compares by identity.
                return mListViews.get(position);
            }

        };
        // advances the pager to the next page every 4 seconds
        final Handler _handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if(mViewPager != null && mListViews.size() > 0){
                            // Wraps to the first page after the last: with 3 pages, current 2
                            // gives (2+1)%3 = 0. The message is not re-posted here; the
                            // onPageSelected that follows a page change posts it again.
                            mViewPager.setCurrentItem((mViewPager.getCurrentItem()+1)%mListViews.size());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // First auto-advance, 4000 ms after the carousel is built.
        _handler.sendEmptyMessageDelayed(1, 1000*4);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Highlights the dot whose index matches the selected page and restarts the 4
                // second countdown, so a swipe or tap also pushes back the next auto-advance.
                for (int i = 0; i < points.size(); i++) {
                    if (i == position) {
                        points.get(i).setImageDrawable(pointSelected);
                    } else {
                        points.get(i).setImageDrawable(pointNormal);
                    }
                    _handler.removeMessages(1);
                    _handler.sendEmptyMessageDelayed(1,1000*4);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        for (int i = 0; i < items.size(); i++) {
			final ShellItem item = items.get(i);
			ImageButton image = new ImageButton(act);
			ViewGroup.LayoutParams itemParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			image.setLayoutParams(itemParam);
			// Loads the item's icon bitmap, which is stretched as the page background to fill the
			// pager.
			Bitmap bigDrawable = ShellManager.GetDrawable(act, item);
			image.setBackground(new BitmapDrawable(bigDrawable));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnClick(item);
                    // After handling the tap the carousel moves on one page, wrapping at the end.
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem()+1)%mListViews.size());
				}
			});
			mListViews.add(image);
			// The tag links the page back to its item so OnInstall can find pages whose package
			// has since been installed.
			image.setTag(item);
            final ImageView point = new ImageView(act);
            LinearLayout.LayoutParams pointItemParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            pointItemParam.setMargins(5,5,5,5);
            point.setLayoutParams(pointItemParam);
            point.setImageDrawable(pointNormal);
            points.add(point);
            mPoints.addView(point);
		}
		mViewPager.setAdapter(adapter);
		return root;
	}

	/**
	 * Fills smallViews with two weighted rows of two buttons, starting a new row on each even
	 * index. Items arrive sorted by ignore count, fewest first, so less-clicked items take earlier
	 * cells. With 3 items the cells get items 0, 1, 2, 0.
	 */
	private void CreateSmallShell() {
		LinearLayout.LayoutParams lineItemParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lineItemParam.weight = 1f;
		final List<ShellItem> items = ShellManager.GetAllSmallShells(act);
        LinearLayout line = null;

		// 2x2 grid, repeating items when there are fewer than four
		for (int i = 0; i < 4; i++) {
			final ShellItem item = items.get(i % items.size());
			if (i % 2 == 0) {
				line = new LinearLayout(act);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
				param.weight = 1f;
				line.setLayoutParams(param);
				line.setOrientation(LinearLayout.HORIZONTAL);
				smallViews.addView(line);
			}
			ImageButton image = new ImageButton(act);
			// One params object is shared by all four buttons; each has weight 1 and so takes half
			// its row.
			image.setLayoutParams(lineItemParam);
			line.addView(image);
            // Only the second cell, top right, pulses, scaling from 1.0 to 1.1 about its centre
            // and back every 280 ms without end.
            if(i==1){
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                scaleAnimation.setRepeatCount(Animation.INFINITE);
                scaleAnimation.setDuration(280L);
                image.setAnimation(scaleAnimation);
            }
			Bitmap drawable = ShellManager.GetDrawable(act, item);
			image.setBackground(new BitmapDrawable(drawable));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnClick(item);
				}
			});
		}
	}

	/**
	 * A null item does nothing. If the item's name is empty or names an installed package, the
	 * game opens. Otherwise a click log is sent on a background thread and the name is opened as a
	 * link or market page.
	 */
	private void OnClick(final ShellItem item) {
		if (item != null) {
			String url = item.getPgName();
			if (Tools.isInstall(act, item.getPgName())
					|| TextUtils.isEmpty(url)) {
				ShellManager.entryGame(act);
			} else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String pkgName = item.getPgName();
                        // Only the part before the first '&' goes into the click log, so 'abc&x=1'
                        // is sent as 'abc'.
                        if (pkgName.contains("&"))
                            pkgName = pkgName.substring(0, pkgName.indexOf("&"));
                        ADNet adNet = new ADNet(AdSDKApi.GetContext());
						String result = adNet.SendAdResult("shell_click", 0,
								pkgName);
						Logger.i("send shell_click log result : " + result);
                    }
                }).start();
				// 浏览器
				if (url.startsWith("http")) {
					// Links starting with http open with the game context; links starting with www
					// use the ad SDK context.
					Tools.callWebBrowser(Global.gameContext, url);
				} else if (url.startsWith("www")) {
					Tools.callWebBrowser(AdSDKApi.GetContext(), url);
				} else {
					// 应用市场
					Uri uri = Uri.parse("market://details?id=" + url);
					Tools.startIntent(Global.gameContext, uri,
							"com.android.vending");
				}
				// A higher ignore count moves the item later in GetAllSmallShells' order, so after
				// a grid click Refresh rebuilds the grid with the item further back; big items
				// keep their carousel page.
				item.addIgnoreTime();
				if (!item.isBigImg()) {
					Refresh();
				}
			}
		}
	}

	/**
	 * Rebuilds the grid from the current small list; when that list is empty it returns before
	 * clearing, so the old cells stay.
	 */
	private void Refresh() {
		List<ShellItem> items = ShellManager.GetAllSmallShells(act);
		if (items.size() == 0)
			return;
		smallViews.removeAllViews();
		CreateSmallShell();
		smallViews.requestLayout();
	}

	/**
	 * Rebuilds the grid, then removes at most one carousel page, the first whose tagged item's
	 * package is now installed; each further call removes the next such page.
	 */
	public void OnInstall() {
		Refresh();
		for (int i = 0; i < mListViews.size(); i++) {
			ShellItem item = (ShellItem) mListViews.get(i).getTag();
			if (item != null && !TextUtils.isEmpty(item.getPgName())
					&& Tools.isInstall(act, item.getPgName())) {
				mListViews.remove(i);
                adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
