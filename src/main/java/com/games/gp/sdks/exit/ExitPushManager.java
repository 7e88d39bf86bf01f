/*
 * Picks and shows a promotional entry when the player quits the game. Initialize stores the
 * context and, on a background thread, fetches exit data through ADNet. It keeps the "images" and
 * "mores" entries whose link is not an installed package, and warms the image downloader for them.
 * getCurPushItem chooses the entry to show, and canShowExit and exitGame use that choice. exitGame
 * either ends the process or opens ExitDialog and stores the shown id so a later run moves on.
 * Initialize must run first, since most other methods read mContext or mDownloader.
 */
package com.games.gp.sdks.exit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitPushManager {

	private Context mContext = null;

	/**
	 * Assigned on the loader thread before parsing begins, so callers may see it with empty lists
	 * until parsing finishes; getData hands out this same object.
	 */
	private ExitPushData mPushData;
	/**
	 * Cached last-shown id; -1 and 0 both count as not loaded, so getLastPushItemId rereads
	 * preferences until it finds a positive id.
	 */
	private int mLastPushItemId = -1;
	private ImageDownloader mDownloader = null;

	/**
	 * Memoized choice of getCurPushItem; a null result is not memoized, so lookups retry until
	 * data arrives, and RefreshData clears it.
	 */
	private ExitPushItem mCurPushItem = null;
	private ExitPushManager() {
	}

	private static ExitPushManager _instance;

	public static ExitPushManager getInstance() {
		if (_instance == null)
			_instance = new ExitPushManager();
		return _instance;
	}

	public void Initialize(Context context) {
		mContext = context;

		mDownloader = new ImageDownloader(mContext);

		new Thread(new Runnable() {

			@Override
			public void run() {
				mPushData = new ExitPushData();

				mPushData.items = new ArrayList<ExitPushItem>();

				// Network call made on this worker thread; a reply that is not a JSON object makes
				// the constructor below throw, caught by the outer handler, so only the trailing
				// preload runs.
				String exitdata = new ADNet(context).GetExitData();
				
				JSONObject json;
				try {
					json = new JSONObject(exitdata);

					if (!json.has("data"))
						return;

					json = json.optJSONObject("data");

					if (json == null)
						return;

					if (json.has("images")) {
						try {
							JSONObject imgs = json.optJSONObject("images");
							if (imgs != null) {
								Iterator<String> keys = imgs.keys();
								if (keys != null) {
									while (keys.hasNext()) {
										String key = keys.next();
										JSONObject data = imgs.optJSONObject(key);
										// A key that is not an integer leaves id at 0, e.g. key
										// "12" gives 12 but key "a" gives 0; these ids drive the
										// choice in findCurPushItem.
										int id = 0;
										try {
											id = Integer.parseInt(key);
										} catch (Exception e) {

										}

										ExitPushItem item = ExitPushItem.Parse(id, data);
										// linkUrl is checked as an installed package name; items
										// keep the JSON key iteration order, not an order sorted
										// by id.
										if (item != null && !Tools.isInstall(mContext, item.linkUrl)) {// 已安装的应用不添加
											mPushData.items.add(item);
										}
									}
								}
							}

							// 预加载一下当前应该显示的图片，以提高弹出速度
							new Thread(new Runnable() {
								public void run() {
									// Runs after the "images" loop, so the chosen item comes from
									// the filtered list; the fetched bitmap is recycled at once,
									// keeping only what the downloader itself retains.
									ExitPushItem item = getCurPushItem();
									if (item != null) {
										Bitmap b_iamge = mDownloader.getPic(item.imgUrl);
										if (b_iamge != null) {// 加载成功，则立即释放
											b_iamge.recycle();
										}
									}
								}
							}).start();

						} catch (Exception e1) {
							e1.printStackTrace();
						}

					}
					if (json.has("mores")) {
						try {
							// Replaced only when the key exists; each entry's id is its array
							// position, e.g. the third entry gets id 2, and a failing
							// getJSONObject ends the rest of the loop.
							mPushData.mores = new ArrayList<ExitPushItem>();
							JSONArray mores = json.optJSONArray("mores");
							for (int i = 0; i < mores.length(); i++) {
								JSONObject j = mores.getJSONObject(i);
								ExitPushItem item = ExitPushItem.Parse(i, j);
								if (item != null && !Tools.isInstall(mContext, item.linkUrl)) {// 已安装的应用不添加
									mPushData.mores.add(item);
									// 预加载一下图片
									Bitmap b_iamge = mDownloader.getPic(item.imgUrl);
									// When the synchronous fetch returns null, one retry runs on a
									// separate thread that captures this item.
									if (b_iamge != null) {// 加载成功，则立即释放
										b_iamge.recycle();
									} else {
										new Thread(new Runnable() {
											public void run() {
												Bitmap b_iamge = mDownloader.getPic(item.imgUrl);
												if (b_iamge != null) {// 加载成功，则立即释放
													b_iamge.recycle();
												}
											}
										}).start();
									}
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} catch (Exception e1) {
				}

				// 预加载当前应该显示的图片
				ExitPushItem item = getCurPushItem();
				// Runs even after a parse failure; with no items getCurPushItem yields null and
				// nothing is loaded.
				if (item != null) {
					Bitmap b_iamge = mDownloader.getPic(item.imgUrl);
					if (b_iamge != null) {// 加载成功，则立即释放
						b_iamge.recycle();
					}
				}
			}
		}).start();
	}

	public void OnClick(ExitPushItem data) {
		String url = data.linkUrl;
		if (url.startsWith("http")) {
			Tools.callWebBrowser(mContext, url);
		} else if (url.startsWith("www")) {
			Tools.callWebBrowser(mContext, url);
		} else {
			final Uri uri = Uri.parse("market://details?id=" + url);
			Tools.startIntent(mContext, uri, "com.android.vending");
		}
	}
	
	public void RefreshData(){
		if(mPushData == null || (mPushData.items == null &&mPushData.mores == null) )
			return ;
		// Clearing the memoized item makes the next getCurPushItem choose again from the pruned
		// lists.
		mCurPushItem = null;
		if(mPushData.items != null){
			//遍历所有的条目
			ArrayList<ExitPushItem>dels = new ArrayList<ExitPushItem>();
			// Installed entries are gathered first and removed afterwards, so the index loop never
			// runs over a list shrinking under it.
			for(int i = 0; i<mPushData.items.size();i++){
				ExitPushItem _item = mPushData.items.get(i);
				if(Tools.isInstall(mContext, _item.linkUrl)){
					dels.add(_item);
				}
			}
			if(dels.size() > 0){
				mPushData.items.removeAll(dels);
			}
		}
		if(mPushData.mores != null){
			//遍历所有的
			ArrayList<ExitPushItem>dels = new ArrayList<ExitPushItem>();
			for(int i = 0; i<mPushData.mores.size();i++){
				ExitPushItem _item = mPushData.mores.get(i);
				if(Tools.isInstall(mContext, _item.linkUrl)){
					dels.add(_item);
				}
			}
			if(dels.size() > 0){
				mPushData.mores.removeAll(dels);
			}
		}
	}

	public int getLastPushItemId() {
		// Only a positive id is kept in memory; 0 from preferences means nothing shown yet, so
		// every item id above 0 qualifies.
		if(mLastPushItemId > 0)
			return mLastPushItemId;
		SharedPreferences sp = mContext.getSharedPreferences("exit_push", Context.MODE_PRIVATE);
		mLastPushItemId = sp.getInt("exit_push_last_id", 0);
		return mLastPushItemId;
	}

	public void setLastPushItemId(int id) {
		SharedPreferences sp = mContext.getSharedPreferences("exit_push", Context.MODE_PRIVATE);
		// commit writes synchronously; the in-memory mLastPushItemId is left unchanged.
		sp.edit().putInt("exit_push_last_id", id).commit();
	}
	public ExitPushData getData(){
		return mPushData;
	}

	private ExitPushItem findCurPushItem(){
		ExitPushItem item = null;
		// Returns null while nothing is loaded yet.
		if(mPushData == null || mPushData.items == null || mPushData.items.size() == 0)
			return item;
		int last_pushId = getLastPushItemId();
		// Returns the first entry whose id exceeds the last shown: with ids [3,5,8] and last 5 it
		// returns 8; with last 8 none qualify, and the first entry, 3, is returned.
		for(int i=0; i<mPushData.items.size();i++){
			ExitPushItem _item = mPushData.items.get(i);
			if(_item.id > last_pushId){
				return _item;
			}
		}
		//都没有比最后一个大的，则返回第一个
		item = mPushData.items.get(0);
		return item;
	}
	
	public ExitPushItem getCurPushItem(){
		if(mCurPushItem != null){
			return mCurPushItem;
		}
		mCurPushItem = findCurPushItem();
		return mCurPushItem;
	}

	public boolean canShowExit() {
		ExitPushItem item = getCurPushItem();
		if(null == item){
			return false;
		}
		
		if(mDownloader == null || mPushData == null){
			return false;
		}
		if(TextUtils.isEmpty(item.linkUrl) || TextUtils.isEmpty(item.imgUrl))
			return false;
		
		// Only an image the downloader already holds counts, so the exit dialog never waits on a
		// download; the test bitmap is recycled right away.
		Bitmap image = mDownloader.getPicWithoutDownload(item.imgUrl);
		if(image == null)
			return false;
		image.recycle();
		return true;
	}
	
	public void exitGame(){
		// Without a showable entry the process ends immediately with status 0.
		if(!canShowExit()){
			System.exit(0);
		}else{
			ExitPushItem item = getCurPushItem();
			//弹出退出对话框
			new ExitDialog(mContext, item, mDownloader.getPicWithoutDownload(item.imgUrl)).show();
			// Saved after the dialog is shown, so the next run picks the following higher id.
			setLastPushItemId(item.id);
		}
	}

}
