/*
 * Fetches a self-served ad channel's image ads and videos in one server request, caches their
 * files locally, and shows them. InitAd or InitVideo stores a listener and then either starts
 * LoadData or restarts preloading. LoadData runs on a worker thread and splits the response by ad
 * type into the static Ads and Videos lists. Each MSG_LOAD_IMAGE or MSG_LOAD_VIDEO on the
 * main-looper handler downloads one pending item on a new thread, which posts the same message
 * again; the loop stops once the selector finds no pending item. The first time an item is ready,
 * the listener's ready callback fires once. All state is static and is shared between worker
 * threads and the main thread.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Constants;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.SynFileDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  调用逻辑： InitAd或者InitVideo  -->  获取数据 --> 本地图片缓存
 */

/**
 * GMG 实现类
 * 
 * 
 */
public class MobiGame {


	// =========================MobiGame=======================

	private static MobiAdListener mAdListener;

	private static MobiVideoListener mVideoListener;

	/**
	 * Message codes handled in GetHandler; worker threads post them so that callbacks and the next
	 * preload step run on the main looper.
	 */
	private static final int MSG_DATA_NO_FILL = 1; // 数据加载异常或者没有填充
	private static final int MSG_LOAD_IMAGE = 2; // 加载图片
	private static final int MSG_RELOAD_DATA = 3; // 重新加载数据
	private static final int MSG_LOAD_VIDEO = 4; // 加载视频
	private static final int MSG_LOAD_GAME_INFO = 5; // 加载游戏数据信息

	// 记录是否已通知广告ready
	private static boolean hasNotifyAdReady = false;
	// 记录是否已通知视频ready
	private static boolean hasNotifyVideoReady = false;

	// 接入方初始化完毕以后调用MobiGame的init
	public static void InitAd(boolean isHorizontal,MobiAdListener listener) {
		mAdListener = listener;
		// With no ads held, an empty list after the server has already answered means there is
		// nothing to fetch, so no-fill is reported at once; otherwise the fetch starts, and
		// ParseAd starts the preload once data arrives.
		if (Ads == null
				|| Ads.size() == 0) {
			if(isAlreadyGetServerData){
				if(mAdListener != null){
					mAdListener.OnNoFill();
				}
			}else{
				LoadData();
			}
		} else {
			// Checking hasMessages avoids queueing a second MSG_LOAD_IMAGE while one is still
			// pending.
			if (GetHandler().hasMessages(MSG_LOAD_IMAGE) == false) {
				GetHandler().sendEmptyMessage(MSG_LOAD_IMAGE);
			}
		}
	}

	public static void InitVideo(boolean isHorizontal,MobiVideoListener listener) {
		mVideoListener = listener;
		if (downloader == null) {
			downloader = new ImageDownloader(Global.gameContext);
		}
		// Same decision as in InitAd, but for the video list and the video listener.
		if (Videos == null
				|| Videos.size() == 0) {
			if(isAlreadyGetServerData){
				if(mVideoListener != null){
					mVideoListener.OnNoFill();
				}
			}else{
				LoadData();
			}
		} else {
			if (GetHandler().hasMessages(MSG_LOAD_VIDEO) == false) {
				GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
			}
		}
	}
	
	// 广告状态回调
	public static interface MobiAdListener {
		// 广告就绪
		public void OnAdReady();

		// 图片未加载完成
		public void ImageNotLoaded();

		// 广告开始展示
		public void OnAdStart();

		// 广告被点击
		public void OnAdClick();

		// 广告关闭
		public void OnAdClose();

		// 展示失败
		public void OnAdFail(String msg);

		// 请求广告无返回（联网成功但是无广告返回）
		public void OnNoFill();

	}

	//视屏广告状态回调
	public static interface MobiVideoListener{
		
		//视频就绪
		public void OnVideoReady();
		//视频页面显示
		public void OnVideoStart();
		//视频结束（true为跳过 false为观看完成）
		public void OnVideoEnd(boolean isSkip);
		//视频关闭
		public void OnVideoClose();
		//广告跳转
		public void OnVideoClick();
		//广告请求失败
		public void OnVideoFail(String fail);
		//无广告填充
		public void OnNoFill();
	}
	

	public static MobiVideoListener GetVideoListener(){
		return mVideoListener;
	}
	
	//视频是否就绪
	public static boolean IsVideoReady(){
		// Each call re-checks the cached files on disk through GetItemByVideoStatus, so it costs
		// file I/O.
		return GetItemByVideoStatus(true) != null;
	}

	//SDK调用，判断是否可以展示视频
	public static boolean CanShowVideo(){
		// Returns true before the server has answered, so callers may still attempt a show;
		// afterwards it returns true only while Videos is non-empty, whether or not any video has
		// been downloaded.
		return Videos.size() > 0 || !isAlreadyGetServerData;
	}
	
	// 视频展示
	public static void ShowVideo(){
		MobiGameVideoItem item = GetItemByVideoStatus(true);
		// There are three failure cases: no videos after the server answered gives no-fill; no
		// videos before any answer starts a fetch and reports failure; videos listed but none
		// complete reports failure.
		if(item == null){
			if(Videos.size() == 0){
				if(isAlreadyGetServerData){
					if(mVideoListener != null){
						mVideoListener.OnNoFill();
					}
				}else{
					LoadData();
					if(mVideoListener != null){
						mVideoListener.OnVideoFail("未获取服务器数据");
					}
				}
			}else if(mVideoListener != null){
				mVideoListener.OnVideoFail("视频未下载完成");
			}
		}else{
			// The local paths come from the GetItemByVideoStatus(true) call above, which writes
			// them into the chosen item.
			Bundle bundle = new Bundle();
			bundle.putString(MobiVideoActivity.PARAM_VIDEO_PATH, item.localVideoPath);
			bundle.putString(MobiVideoActivity.PARAM_IMAGE_PATH, item.localVideoImagePath);
			bundle.putString(MobiVideoActivity.PARAM_LINK_PATH, item.linkPath);
			bundle.putBoolean(MobiVideoActivity.PARAM_ORIENTATION, GPSDK.staIshorizontal);
			Context ctx = AdSDKApi.GetContext();
			Intent intent = new Intent(ctx, MobiVideoActivity.class);
			intent.putExtras(bundle);
			ctx.startActivity(intent);
		}
	}
	
	
	//根据URL地址判断是否安装
	private static boolean isIntalledByUrl(String url){
		// For an http URL, the text from the final '/' onward is looked up as a package name; any
		// other string is used unchanged.
		String pkgName = url;
		if(pkgName.startsWith("http")){
			pkgName = pkgName.substring(pkgName.lastIndexOf("/"));

		}
		return Tools.isInstall(Global.gameContext, pkgName);
	}
		
	//返回一个资源已下载好（或者仍需下载）的视频
	private static MobiGameVideoItem GetItemByVideoStatus(boolean isVideoDownload) {
		// With true, this collects items whose video and image are both complete on disk; with
		// false, it collects incomplete items tried fewer than 3 times. In both cases it skips
		// items whose link resolves to an installed app.
		ArrayList<MobiGameVideoItem> items = new ArrayList<MobiGameVideoItem>();
		for (int i = 0; i < Videos.size(); i++) {
			MobiGameVideoItem item = Videos.get(i);
			if(item != null){
				if(isIntalledByUrl(item.linkPath)){
					continue;
				}
				// The cache root is external storage plus PATH_APP_VIDEO when an SD card is
				// present, otherwise the app's /data/data folder; LoadNextVideo builds the same
				// path and must stay identical.
				String path = Constants.PATH_APP_VIDEO;
				if (Tools.hasSdCard(AdSDKApi.GetContext())) {
					path = Environment.getExternalStorageDirectory().getPath()+"/"+ path;
				} else {
					path = "/data/data/" + AdSDKApi.GetContext().getPackageName() + "/"
							+ path;
				}

				String url = item.videoUrl;
				url = url.replace("\\", "/");
				String name = url.substring(url.lastIndexOf("/") + 1);
				String hash = name.substring(0, name.lastIndexOf("."));
				File fileF = new File(path, hash);
				File file = new File(fileF, "video.mp4");
				File img = new File(fileF, "image.png");
				// 资源是否已下载完成
				boolean success = false;
				
				if(fileF.exists()){
					Bitmap bitmap = null;
					if (file.exists() && img.exists()) {
						// The video counts as complete only when its length equals the size
						// LoadNextVideo stored under res_<hash>_video; the default is 0.
						long fileSize = DataCenter.GetIntFromSp("res_" + hash
								+ "_video", 0);
						if (fileSize == file.length()) {
							// Decoding only the bounds reads the image header, and a positive
							// width and height shows that image.png is a readable image.
							BitmapFactory.Options opts_bit = new BitmapFactory.Options();
							// 设置为true,表示解析Bitmap对象，该对象不占内存
							opts_bit.inJustDecodeBounds = true;
							// 获得图片的宽高
							bitmap = BitmapFactory.decodeFile(img.getPath(), opts_bit);
							if (opts_bit.outWidth > 0 && opts_bit.outHeight > 0) {
								success = true;
							}
						}
					}
					if (bitmap != null) {
						try {
							bitmap.recycle();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
				
				// An incomplete folder is only marked for deletion when the VM exits, so a
				// download in progress is not removed now.
				if(success == false){
					fileF.deleteOnExit();
				}
				// The local paths are written for every checked item, complete or not, so the
				// chosen item always carries paths for ShowVideo.
				if(isVideoDownload){
					//更新路径
					item.localVideoImagePath = img.getPath();
					item.localVideoPath = file.getPath();
					if(success){
						items.add(item);
					}
				}else{
					// Because tryLoadTimes grows with each attempt in LoadNextVideo, a video whose
					// files keep failing stops being picked after three counted attempts.
					if(success == false && item.tryLoadTimes < 3){
						items.add(item);
					}
				}
			}
		}
		// The choice among matching items is random, so repeated calls may return different items;
		// the result is null when none match.
		return items.size() == 0 ? null : items.get(new Random().nextInt(items
				.size()));
	}

	private static void LoadNextVideo(){
		Logger.d("LoadNextVideo");
		// Readiness is announced only once per process; hasNotifyVideoReady is never reset.
		if(hasNotifyVideoReady == false){
			MobiGameVideoItem readyItem = GetItemByVideoStatus(true);
			if(readyItem != null){
				if(mVideoListener != null){
					mVideoListener.OnVideoReady();
				}
				hasNotifyVideoReady = true;
			}
		}

		// Only one pending video is fetched per round; when none remains, no message is posted and
		// the loop ends.
		final MobiGameVideoItem item = GetItemByVideoStatus(false);
		if (item != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Logger.d("LoadNextVideo start Video :" + item.videoUrl);
					String path = Constants.PATH_APP_VIDEO;
					if (Tools.hasSdCard(AdSDKApi.GetContext())) {
						path = Environment.getExternalStorageDirectory().getPath()+"/"+ path;
					} else {
						path = "/data/data/" + AdSDKApi.GetContext().getPackageName() + "/"
								+ path;
					}

					String url = item.videoUrl;
					url = url.replace("\\", "/");
					String name = url.substring(url.lastIndexOf("/") + 1);
					String hash = name.substring(0, name.lastIndexOf("."));
					File fileF = new File(path, hash);
					if (!fileF.exists()) {
						fileF.mkdirs();
					}
					File file = new File(fileF, "video.mp4");
					File img = new File(fileF, "image.png");
					path = fileF.getPath();
					// Files download into a tmp subfolder and are renamed into place, so video.mp4
					// never holds a partial download.
					String tmpPath = new File(path, "tmp").getPath();

					boolean success = false;
					// An existing video is reused only if its length matches the stored size;
					// otherwise it is deleted and fetched again.
					if (file.exists()) {
						long fileSize = DataCenter.GetIntFromSp("res_" + hash
								+ "_video", 0);
						if (fileSize != file.length()) {
							file.delete();
						}else{
							success = true;
						}
					}
					if(success == false){

						if (!file.getParentFile().exists()) {
							try {
								file.getParentFile().mkdirs();
							} catch (Exception ex) {
								Logger.printStackTrace(ex);
							}
						}
						File tmpFolder = new File(tmpPath);
						if (!tmpFolder.exists()) {
							try {
								tmpFolder.mkdirs();
							} catch (Exception ex) {
								Logger.printStackTrace(ex);
							}
						}
						new SynFileDownloader(file.getName(),
								url, tmpPath).download();
						
						// A temp file that is missing after download() returns is treated as a
						// failed download.
						File tmp = new File(tmpPath, file.getName());
						if (tmp.exists()) {
							tmp.renameTo(file);
							// This stores the length that GetItemByVideoStatus compares against,
							// cast to int.
							DataCenter.SetIntToSp("res_" + hash + "_video",
									(int) file.length());
							success = true;
						}else{
							// Each failure counts toward the three-attempt limit used by
							// GetItemByVideoStatus(false).
							item.tryLoadTimes++;
						}
					}
					// The cover image is fetched only once the video file is in place.
					if(success){
						Logger.d("LoadNextVideo start Image :" + item.imageUrl);
						url = item.imageUrl;
						url = url.replace("\\", "/");
						boolean success2 = false;
						if (file.exists()) {
							BitmapFactory.Options opts_bit = new BitmapFactory.Options();
							// 设置为true,表示解析Bitmap对象，该对象不占内存
							opts_bit.inJustDecodeBounds = true;
							// 获得图片的宽高
							Bitmap bitmap = BitmapFactory.decodeFile(
									img.getPath(), opts_bit);
							if (bitmap != null && bitmap.getWidth() > 0
									&& bitmap.getHeight() > 0) {
								success2 = true;
							}
							if (bitmap != null) {
								try {
									bitmap.recycle();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
						if(success2 == false){
							new SynFileDownloader(img.getName(),
									url, tmpPath).download();
							
							File tmp2 = new File(tmpPath, img.getName());
							// Every image download attempt increments tryLoadTimes, whether or not
							// it succeeds.
							item.tryLoadTimes++;
							if (tmp2.exists()) {
								tmp2.renameTo(img);
							}
							item.localVideoPath = file.getPath();
							item.localVideoImagePath = img.getPath();
						}
					}
					
					// The message is posted on success and on failure, so the main thread re-runs
					// LoadNextVideo: it announces readiness if possible and then fetches the next
					// pending item.
					GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);

				}
			}).start();
		}
	}

	// =========================MobiGame=======================
	// =========================AdItem=======================
	private static ImageDownloader downloader = new ImageDownloader(
			Global.gameContext);
	/**
	 * Ads and Videos are replaced by ParseAd and ParseVideo on the LoadData thread and read on the
	 * main thread.
	 */
	private static ArrayList<MobiGameAdItem> Ads = new ArrayList<MobiGameAdItem>();
	private static ArrayList<MobiGameVideoItem> Videos = new ArrayList<MobiGameVideoItem>();
	/**
	 * isLoading lets only one LoadData fetch run at a time. isAlreadyGetServerData becomes true
	 * only when a response has a non-empty data array, and it is never reset.
	 */
	private static boolean isLoading = false; // 记录是否正在获取广告数据
	private static boolean isAlreadyGetServerData = false; // 记录是否已获取服务器数据

	// =========================AdItem=======================
	// =========================AdItem=======================

	private static boolean isRequestGameInfo = false; // 记录是否正在请求游戏数据
	/**
	 * Once true, this flag stops LoadGameInfo from making any further request.
	 */
	private static boolean isAlreadyGetGMGData = false; // 记录是否取到GMG游戏数据信息
	// 记录重试次数
	private static int ReloadTimes = 0;

	// =========================AdItem=======================

	/**
	 * 判断渠道是否可以展示
	 */

	public static boolean IsAdReady() {
		return GetItemByImageStatus(true) != null;
	}
	//SDK调用的方法，不论是否加载，都调用SDK展示的回调
	public static boolean CanShowAd(){
		// Uses the same rule as CanShowVideo: true before the first answer, then true only while
		// Ads is non-empty.
		return Ads.size() > 0 || !isAlreadyGetServerData;
	}
	
	/**
	 * With true, this returns an ad whose image is loaded; with false, it returns one not yet
	 * loaded that is still marked for retry. Ads for installed apps are skipped in both cases.
	 */
	private static MobiGameAdItem GetItemByImageStatus(boolean isImageLoaded) {
		ArrayList<MobiGameAdItem> items = new ArrayList<MobiGameAdItem>();
		for (int i = 0; i < Ads.size(); i++) {
			MobiGameAdItem item = Ads.get(i);
			if (item != null) {
				if(isIntalledByUrl(item.value)){
					continue;
				}
				if (isImageLoaded) {
					if (item.isImageLoaded) {
						items.add(item);
					}
				} else {
					if (item.isImageLoaded == false && item.needTryLoadImage) {
						items.add(item);
					}
				}
			}
		}
		// 获取到显示的广告数据
		return items.size() == 0 ? null : items.get(new Random().nextInt(items
				.size()));
	}

	public static void ShowAd() {
		MobiGameAdItem item = GetItemByImageStatus(true);
		// When mAdListener is null, nothing happens here, not even the fetch.
		if (item == null) {
			if(mAdListener != null){
				if (Ads.size() == 0) {
					LoadData();
					mAdListener.OnNoFill();
				} else {
					mAdListener.ImageNotLoaded();
				}
			}
		} else {
			if (item.isImageLoaded == false) {
				if (mAdListener != null) {
					mAdListener.ImageNotLoaded();
				}
			} else {
				// The dialog gets the listener so it can report later events; OnAdStart fires
				// right after show().
				MobiAdGamePage dialog = new MobiAdGamePage(
						Global.gameContext, item, mAdListener);
				dialog.show();
				if (mAdListener != null) {
					mAdListener.OnAdStart();
				}
			}
		}
	}

	private static void LoadNextImage() {
		Logger.d("LoadNextImage");
		// The ad-ready callback fires at most once per process.
		if(hasNotifyAdReady == false){
			MobiGameAdItem readyItem = GetItemByImageStatus(true);
			if(readyItem != null){
				if(mAdListener != null){
					mAdListener.OnAdReady();
				}
				hasNotifyAdReady = true;
			}
		}
		final MobiGameAdItem item = GetItemByImageStatus(false);
		if (item != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Logger.d("LoadNextImage start:" + item.imageUrl);
					// The image downloads on the worker thread; a null bitmap means the download
					// failed.
					Bitmap bitmap = downloader.getAdPic(item.imageUrl);
					Logger.d("LoadNextImage start:" + item.imageUrl + " , "
							+ (bitmap != null));
					if (bitmap != null) {
						item.isImageLoaded = true;
					}else{
						// A failure while the network is up removes the ad from retries; a failure
						// while offline leaves it pending, so the next round picks it again.
						if(Tools.isNetWorking(Global.gameContext)){
							item.needTryLoadImage = false;
						}
					}
					// Posting MSG_LOAD_IMAGE keeps the loop going until
					// GetItemByImageStatus(false) finds nothing.
					GetHandler().sendEmptyMessage(MSG_LOAD_IMAGE);
				}
			}).start();
		}
	}

	private static void ParseAd(ArrayList<MobiGameAdItem> list) {
		// An empty or null list leaves the current Ads untouched.
		if(list == null || list.size() == 0){
			return;
		}
		try {
			Ads.clear();
			ArrayList<MobiGameAdItem> temp = new ArrayList<MobiGameAdItem>();
			for (int i = 0; i < list.size(); i++) {
				MobiGameAdItem item = list.get(i);
				if(isIntalledByUrl(item.value)){
					continue;
				}
				item.isGameToShow = false;
				// Images the downloader already holds are marked loaded without downloading them
				// again.
				if (downloader.isHasFile(item.imageUrl)) {
					item.isImageLoaded = true;
				}
				Ads.add(item);
			}
			// Preloading starts here only if an ad listener exists; otherwise InitAd starts it
			// later.
			if (mAdListener != null) {
				GetHandler().sendEmptyMessage(MSG_LOAD_IMAGE);
			}

		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
	}

	private static void ParseVideo(ArrayList<MobiGameVideoItem> datas){
		// Same flow as ParseAd: an empty list keeps the old Videos, and null or installed entries
		// are dropped.
		if(datas == null || datas.size() == 0){
			return;
		}
		try {
			Videos.clear();
			for (int i = 0; i < datas.size(); i++) {
				MobiGameVideoItem item = datas.get(i);
				if(item == null){
					continue;
				}
				if(isIntalledByUrl(item.linkPath)){
					continue;
				}
				Videos.add(item);
			}
			if (mVideoListener != null) {
				GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
	}
	

	// 获取游戏数据，根据配置是否显示
	public static void LoadGameInfo() {
		// 如果没有请求游戏数据，状态为未获取到数据 则继续请求
		if (isRequestGameInfo == false && !isAlreadyGetGMGData) {
			// When offline, any queued retry is replaced by one retry 60 s later.
			if (!Tools.isNetWorking(AdSDKApi.GetContext())) {
				GetHandler().removeMessages(MSG_LOAD_GAME_INFO);
				GetHandler().sendEmptyMessageDelayed(MSG_LOAD_GAME_INFO, 60000);
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The flag blocks new requests until this one finishes.
						isRequestGameInfo = true;
						String jsonData = new ADNet(Global.gameContext).GetGMGInfo(GPSDK.staIshorizontal);
						// An empty response counts as failure and schedules the same 60 s retry.
						if ("".equals(jsonData)) {
							isRequestGameInfo = false;
							GetHandler().removeMessages(MSG_LOAD_GAME_INFO);
							GetHandler().sendEmptyMessageDelayed(
									MSG_LOAD_GAME_INFO, 60000);
						} else {
							List<GameShowData> datas = new ArrayList<GameShowData>();
							try {
								JSONObject jsonValue = new JSONObject(jsonData);
								if (jsonValue != null) {
									JSONArray adArray = jsonValue
											.optJSONArray("data");
									if (adArray != null && adArray.length() != 0) {
										// The flag is set as soon as a non-empty array arrives, so
										// no later request runs even if parsing an entry throws.
										isAlreadyGetGMGData = true;
										for (int i = 0; i < adArray.length(); i++) {
											JSONObject json = adArray
													.getJSONObject(i);
											GameShowData item = GameShowData.Parse(json);
											// Every parsed item becomes push data, including
											// installed games; only uninstalled ones reach
											// SetInnerPushDatas.
											if (item != null) {
												// 添加推送数据
												AdSDKApi.addPushData(item);
												//已安装的不显示
												if(isIntalledByUrl(item.packageName)){
													continue;
												}
												// 获取游戏推荐相关信息
												datas.add(item);
											}
										}
										AdSDKApi.SetInnerPushDatas(datas);
									}
								}
							} catch (Exception ex) {
								Logger.printStackTrace(ex);
							}
							// After a response, any queued retry is dropped.
							GetHandler().removeMessages(MSG_LOAD_GAME_INFO);
							isRequestGameInfo = false;
						}
					}
				}).start();
			}
		}
	}
	
	// 拉取渠道广告数据
	private static void LoadData() {
		// When offline, no fetch starts and no retry is scheduled; a later InitAd, InitVideo or
		// ShowAd call must trigger it again.
		if (Tools.isNetWorking(AdSDKApi.GetContext()) && !isLoading) {
			isLoading = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					String jsonData = new ADNet(Global.gameContext).LoadGMGAd(GPSDK.staIshorizontal);
					try {
						JSONObject jsonValue = new JSONObject(jsonData);
						if (jsonValue != null) {
							JSONArray adArray = jsonValue
									.optJSONArray("data");
							if (adArray != null && adArray.length() != 0) {
								ArrayList<MobiGameAdItem> AdTmps = new ArrayList<MobiGameAdItem>();
								ArrayList<MobiGameVideoItem> VideoTmps = new ArrayList<MobiGameVideoItem>();
								for (int i = 0; i < adArray.length(); i++) {
									ServerDataItem item = ServerDataItem.Parse(adArray.getJSONObject(i));
									// The Video type becomes a video item; every other type
									// becomes an image ad.
									if(item.ad_type == ShowData.PushType.Video){
										MobiGameVideoItem video = new MobiGameVideoItem();
										video.imageUrl =item.image;
										video.videoUrl = item.video_link;
										video.linkPath = item.issue_link;
										VideoTmps.add(video);
									}else{
										MobiGameAdItem ad = new MobiGameAdItem();
										ad.imageUrl = item.image;
										ad.value = item.issue_link;
										ad.isGameToShow = false;
										AdTmps.add(ad);
									}
								}
								ParseAd(AdTmps);
								ParseVideo(VideoTmps);
								// The flag is set only after both lists are filled, so CanShowAd
								// and CanShowVideo never see an answered-but-empty state
								// mid-parse.
								isAlreadyGetServerData = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!isAlreadyGetServerData) {
						// This no-fill message reaches only the ad listener, not the video
						// listener.
						GetHandler().sendEmptyMessage(MSG_DATA_NO_FILL);
						// 不成功加载，重试三次，每次延时10s
						if (ReloadTimes < 3) {
							// ReloadTimes is never reset, so at most three retries, 10 s apart,
							// happen per process.
							ReloadTimes++;
							GetHandler().sendEmptyMessageDelayed(MSG_RELOAD_DATA, 10000);
						}
					}
					// isLoading is cleared before the delayed retry fires, so the retry's LoadData
					// call is not blocked.
					isLoading = false;
				}
			}).start();

		}
	}

	// =========================AdItem=======================
	// ===================handler==========================
	private static Handler mHandler = null;

	private static Handler GetHandler() {
		if (mHandler == null) {
			// The handler is bound to the main looper, so every listener callback and preload step
			// dispatched here runs on the UI thread.
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_DATA_NO_FILL:
						if(mAdListener != null){
							mAdListener.OnNoFill();
						}
						break;
					case MSG_LOAD_IMAGE:
						LoadNextImage();
						break;
					case MSG_RELOAD_DATA:
						LoadData();
						break;
					case MSG_LOAD_VIDEO:
						LoadNextVideo();
						break;
					case MSG_LOAD_GAME_INFO:
						LoadGameInfo();
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return mHandler;
	}

	// ===================handler==========================

	// Json解析
	static class ServerDataItem {
		public String remark;
		public String image;
		public String banner;
		public String video_link;
		public String issue_link;
		public ShowData.PushType ad_type;
		public String url_scheme;
		/**
		 * A null json gives null. Missing fields default to "", and ad_type is mapped from an int
		 * that defaults to 0.
		 */
		public static ServerDataItem Parse(JSONObject json) {
			ServerDataItem item = null;
			if (json == null) {
				return item;
			}
			item = new ServerDataItem();
			item.remark = JsonUtils.GetString(json, "remark", "");
			item.image = JsonUtils.GetString(json, "image", "");
			item.banner = JsonUtils.GetString(json, "banner", "");
			item.video_link = JsonUtils.GetString(json, "video_link", "");
			item.issue_link = JsonUtils.GetString(json, "issue_link", "");
			item.ad_type = ShowData.PushType.Parse(JsonUtils.GetInt(json, "ad_type", 0));
			item.url_scheme = JsonUtils.GetString(json, "url_scheme", "");

			return item;
		}
	}

}
