/*
 * Shows a full-screen list of pushed games and pays a reward, through the callback, for games that
 * get installed. show() loads the list and stops early, calling the callback and dismissing, when
 * the list is empty or the reward settings are unset. Otherwise it registers an install listener,
 * builds the layout and attaches the inner adapter. Each row's button depends on whether the
 * package is installed and whether its reward flag is set in DataCenter under "gmg_wall_" plus the
 * real package name. Both reward paths, the install listener and the REWARD button, set that flag
 * before calling OnGMGWallReward. Icons come from a per-URL cache or a background download that
 * posts back to a main-looper Handler, and dismiss() unregisters the install listener.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.OnResultListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("deprecation")
public class ExitMoreDialog extends Dialog {
	
	/**
	 * 成员
	 */
	private Context mContext = null;
	private List<GameShowData> items = null;
	private ImageDownloader downloader = null;
	private ListView mListView = null;
	private ExitMoreAdapter mAdapter = null;
	private DisplayMetrics mDisplayMetrics = null;
	/**
	 * Base icon edge in pixels for a 720-pixel-wide screen; show() scales it to the real width
	 * before the adapter builds any row.
	 */
	private int iconSize = 136;
	private OnResultListener mIntallListener = null;
	private AdResultCallback mCallback;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public ExitMoreDialog(Context context,AdResultCallback callback) {
		
		// The translucent full-screen theme gives the dialog no title bar, so the layout built in
		// InitUI fills the whole screen.
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		mCallback = callback;
		
		this.mContext = context;
		
	}

	/**
	 * 打开自己
	 */
	@Override
	public void show(){
		super.show();
		
		//获取数据
		items = AdSDKApi.getAllPushDatas();
		
		//判断是否有数据
		if(items == null || items.size() == 0) {
			if(mCallback != null) {
				// An empty or missing list reports OnNoData with the Video push type value and
				// closes at once, so no UI is built.
				mCallback.OnNoData(ShowData.PushType.Video.value);
			}
			this.dismiss();
			return;
		}

		//奖励标记为空 不干了
		if(AdSDKApi.mGMGWallRwardBasicNum <= 0 || TextUtils.isEmpty(AdSDKApi.mGMGWallRewardTipFormat)) {
			if(mCallback != null) {
				mCallback.OnFail(ShowData.PushType.Video.value);
			}
			this.dismiss();
			return;
		}
		
		// The listener is only created when there is a callback to notify; otherwise
		// mIntallListener stays null.
		if(mCallback != null) {
			//安装监听
			mIntallListener = new OnResultListener() {
				@Override
				public void OnResult(boolean ret, Object installedPackage) {
					if(mCallback == null) return;
					// The reported package is trimmed and compared with each item's real package
					// name; only the first match not yet rewarded is flagged, paid and redrawn,
					// and the return stops the scan there.
					String pkgName = installedPackage.toString().trim();
					for(int i=0;i<items.size();i++) {
						GameShowData item = items.get(i);
						if(Tools.getRealPackageName(item.packageName).equals(pkgName) && !checkIsAlreadyGetReward(item)) {
							setAlreadyGetReward(item);
							mCallback.OnGMGWallReward(item.rewardMul);
							mAdapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}; 
		}
		AdSDKApi.addInstallPkgListener(mIntallListener);
		
		//初始化成员
		downloader = new ImageDownloader(mContext);
		mAdapter = new ExitMoreAdapter();
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		
		//初始化UI
		InitUI();
		// Scales the icon by screen width, e.g. 1080 px wide gives 136 * 1.5 = 204 px; this must
		// run before setAdapter because getView reads iconSize.
		iconSize = (int)(iconSize*(mDisplayMetrics.widthPixels/720f));
		mListView.setAdapter(mAdapter);
		
	}
	
	
	
	/**
	 * 关闭自己
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		
		AdSDKApi.removeInstallPkgListener(mIntallListener);
		
	}

	
	
	/**
	 * 创建自己界面
	 */
	private void InitUI() {
		
		//最外容器
		RelativeLayout root = new RelativeLayout(this.mContext);
		root.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		root.setLayoutParams(rootParam);
	
		// The top bar takes a tenth of the screen height and the list area the rest, e.g. 1920 px
		// gives 192 and 1728.
		int titleHeight = mDisplayMetrics.heightPixels/10;
		
		//顶部容器
		RelativeLayout rlTop = new RelativeLayout(this.mContext);
		rlTop.setBackgroundColor(Color.WHITE);
		// Ids 1 and 2 exist only so the centre container's BELOW rule can reference the top bar.
		rlTop.setId(1);
		RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, titleHeight);
		rlTop.setLayoutParams(rlTopParam);
		root.addView(rlTop);
		
		//中部容器
		RelativeLayout rlCenter = new RelativeLayout(this.mContext);
		rlCenter.setId(2);
		rlCenter.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams rlCenterParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, mDisplayMetrics.heightPixels - titleHeight);
		rlCenterParam.addRule(RelativeLayout.BELOW,1);
		rlCenter.setLayoutParams(rlCenterParam);
		// The 8 px top and bottom margins let the black root show as a band between the bar and
		// the list.
		rlCenterParam.setMargins(0, 8, 0, 8);
		root.addView(rlCenter);
		
		//标题
		TextView tvTitle = new TextView(this.mContext);
		tvTitle.setText("Fun Games");
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTextSize(28f);
		RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(tvTitleParam);
		rlTop.addView(tvTitle);
		
		mListView = new ListView(mContext);
		// A black 8 px divider matches the root background, so rows appear separated by black
		// gaps.
		mListView.setDivider(new ColorDrawable(Color.BLACK));
		mListView.setDividerHeight(8);
		RelativeLayout.LayoutParams mListViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		mListView.setLayoutParams(mListViewParam);
		rlCenter.addView(mListView);
		
		//设置
		this.setContentView(root);
		
	}
	


	
	/**
	 * 是否已经获取过奖励
	 * @param item
	 * @return true yes
	 */
	private boolean checkIsAlreadyGetReward(GameShowData item) {
		String pkgName = Tools.getRealPackageName(item.packageName);
		// A stored 1 means the reward was paid; the default 0 covers packages never rewarded.
		int rewardFlag = DataCenter.GetIntFromSp("gmg_wall_"+pkgName,0);
		return rewardFlag == 1;
	}
	/**
	 * 设置过奖励
	 * @param item
	 */
	private void setAlreadyGetReward(GameShowData item) {
		String pkgName = Tools.getRealPackageName(item.packageName);
		// Writes the same key that checkIsAlreadyGetReward reads, so a package counts as rewarded
		// on later openings of the dialog too.
		DataCenter.SetIntToSp("gmg_wall_"+pkgName, 1);
	}
	
	
	

	/**
	 * 列表项视图
	 */
	class ExitMoreAdapterItem {
		/**
		 * View references for one row, kept as the row's tag so recycled rows are rebound without
		 * building views again.
		 */
		public RelativeLayout rlContent;
		public ImageView imgIcon;
		public TextView tvTitle;
		public Button btnDown;
		public TextView tvDesc;
		public TextView tvReward;
	}
	/**
	 * One cache entry per icon URL: the bitmap once known, whether a download is running, and the
	 * ImageView last bound to that URL.
	 */
	class ExitMoreAdapterTmp {
		public Bitmap bitmap;
		public boolean isDownloading = false;
		public ImageView imgIcon;
	}
	
	
	/**
	 * 列表适配器
	 */
	class ExitMoreAdapter extends BaseAdapter{

		
		//成员
		private ConcurrentHashMap<String,ExitMoreAdapterTmp> imageCaches = new ConcurrentHashMap<String, ExitMoreAdapterTmp>();
		
		@Override
		public int getCount() {
			// items is non-null and non-empty here, because show() returns before setAdapter when
			// the list is empty.
			return items.size();
		}
		@Override
		public Object getItem(int i) {
			// Positions outside the list give null instead of throwing.
			if(i >= 0 && i < items.size()){
				return items.get(i);
			}
			return null;
		}
		@Override
		public long getItemId(int i) { 
			return i;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			//获取数据
			final GameShowData data = items.get(position);

			//定义变量
			ExitMoreAdapterItem holder = null;
			
			// A new row is built in code; ids 1 to 6 are local to this row and only serve the
			// RelativeLayout rules below.
			if(convertView == null){
				
				//实例化对象
				holder = new ExitMoreAdapterItem();
				
				//最外层容器
				holder.rlContent = new RelativeLayout(mContext);
				holder.rlContent.setBackgroundColor(Color.WHITE);
				holder.rlContent.setPadding(10, 10, 10, 10);
				RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				holder.rlContent.setLayoutParams(rlContentParam);
			
				//左部图标
				holder.imgIcon = new ImageView(mContext);
				holder.imgIcon.setId(1);
				RelativeLayout.LayoutParams imgIconParam = new RelativeLayout.LayoutParams(iconSize, iconSize);
				imgIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
				imgIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.imgIcon.setLayoutParams(imgIconParam);
				holder.rlContent.addView(holder.imgIcon);
				
				//安装按钮
				holder.btnDown = new Button(mContext);
				holder.btnDown.setId(3);
				holder.btnDown.setBackgroundResource(Utils.getId(mContext, "pj_blue_btn_style", "drawable"));
				RelativeLayout.LayoutParams btnDownParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				btnDownParam.addRule(RelativeLayout.CENTER_VERTICAL);
				btnDownParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.btnDown.setLayoutParams(btnDownParam);
				holder.rlContent.addView(holder.btnDown);

				//标题和描述
				LinearLayout llCenter = new LinearLayout(mContext);
				llCenter.setOrientation(LinearLayout.VERTICAL);
				llCenter.setId(2);
				RelativeLayout.LayoutParams llCenterParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
				// The text column sits between the icon (id 1) and the button (id 3) and spans the
				// icon's height through the ALIGN_TOP and ALIGN_BOTTOM rules.
				llCenterParam.addRule(RelativeLayout.LEFT_OF,3);
				llCenterParam.addRule(RelativeLayout.RIGHT_OF,1);
				llCenterParam.addRule(RelativeLayout.ALIGN_BOTTOM,1);
				llCenterParam.addRule(RelativeLayout.ALIGN_TOP,1);
				llCenterParam.setMargins(10, 0, 10, 0);
				llCenter.setLayoutParams(llCenterParam);
				holder.rlContent.addView(llCenter);
				
				//标题
				holder.tvTitle = new TextView(mContext);
				holder.tvTitle.setId(4);
				holder.tvTitle.setTextColor(Color.BLACK);
				holder.tvTitle.setTextSize(16f);
				LinearLayout.LayoutParams tvTitleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.tvTitle.setLayoutParams(tvTitleParam);
				llCenter.addView(holder.tvTitle);
				
				//奖励容器
				LinearLayout llRewardLine = new LinearLayout(mContext);
				llRewardLine.setOrientation(LinearLayout.HORIZONTAL);
				llRewardLine.setId(5);
				LinearLayout.LayoutParams llRewardLineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llRewardLine.setLayoutParams(llRewardLineParam);
				llCenter.addView(llRewardLine);
				
				//奖励描述
				TextView tvRewardLabel = new TextView(mContext);
				tvRewardLabel.setTextColor(Color.BLACK);
				tvRewardLabel.setTextSize(12f);
				tvRewardLabel.setText("Reward:");
				LinearLayout.LayoutParams tvRewardLabelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				tvRewardLabelParam.setMargins(10, 0, 0, 0);
				tvRewardLabel.setLayoutParams(tvRewardLabelParam);
				llRewardLine.addView(tvRewardLabel);

				//奖励具体数值
				holder.tvReward = new TextView(mContext);
				holder.tvReward.setTextColor(Color.RED);
				holder.tvReward.setTextSize(13f);
				LinearLayout.LayoutParams tvRewardParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				holder.tvReward.setLayoutParams(tvRewardParam);
				llRewardLine.addView(holder.tvReward);
				
				//描述
				holder.tvDesc = new TextView(mContext);
				holder.tvDesc.setTextColor(Color.BLACK);
				holder.tvDesc.setTextSize(12f);
				holder.tvDesc.setId(6);
				holder.tvDesc.setGravity(Gravity.BOTTOM);
				LinearLayout.LayoutParams tvDescParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				tvDescParam.gravity = Gravity.BOTTOM;
				holder.tvDesc.setLayoutParams(tvDescParam);
				llCenter.addView(holder.tvDesc);
				
				//设置绑定
				holder.rlContent.setTag(holder);
				
			}else{
				holder = (ExitMoreAdapterItem) convertView.getTag();
			}

			//设置按钮
			if(Tools.isInstall(mContext, data.packageName)) { //已安装
				
				if(checkIsAlreadyGetReward(data)) { //已经领取过奖励
					
					holder.btnDown.setText("ACHIEVED");
					// An empty listener replaces whatever action the recycled button had before,
					// so tapping ACHIEVED does nothing.
					holder.btnDown.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					
				}else { //没领取过奖励
					
					holder.btnDown.setText("REWARD");
					holder.btnDown.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Logger.e("获取奖励");
							// The flag is set before the reward call, and notifyDataSetChanged
							// rebinds the row so the button turns into ACHIEVED.
							setAlreadyGetReward(data);
							if(mCallback != null) {
								mCallback.OnGMGWallReward(data.rewardMul);
							}
							mAdapter.notifyDataSetChanged();
							
							//统计
							AdController.getInstance().SendLog("gp_wall_reward", position, Tools.getRealPackageName(data.packageName));
						}
					});
					
				}
				
			}else{ //未安装
				
				holder.btnDown.setText("INSTALL");
				holder.btnDown.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The store link is built from downloadUrl, not packageName, and opened
						// with the Play Store package through the game context instead of the
						// dialog's context.
						Uri uri = Uri.parse("market://details?id=" + data.downloadUrl);
						Tools.startIntent(Global.gameContext, uri, "com.android.vending");
						
						//统计
						AdController.getInstance().SendLog("gp_wall_download", position, Tools.getRealPackageName(data.packageName));
					}
				});
				
			}
			
			//标题
			holder.tvTitle.setText(data.title);
			
			//描述
			holder.tvDesc.setText(data.description);

			//奖励文字
			holder.tvReward.setText(String.format(AdSDKApi.mGMGWallRewardTipFormat, (int)(data.rewardMul*AdSDKApi.mGMGWallRwardBasicNum*10f)));

			//照片
			final ExitMoreAdapterItem holder1 = holder;
			// Tagging the view with the icon URL lets the download handler check that a recycled
			// view still belongs to this item.
			holder1.imgIcon.setTag(data.icon);
			// On a miss a placeholder entry with a null bitmap is stored, so later binds of the
			// same URL see its isDownloading flag.
			ExitMoreAdapterTmp tmpItem = imageCaches.containsKey(data.icon)?imageCaches.get(data.icon):null;
			Bitmap tmpPic = null;
			if(tmpItem != null) {
				tmpPic = tmpItem.bitmap;
			}else {
				tmpItem = new ExitMoreAdapterTmp();
				tmpItem.bitmap = null;
				tmpItem.imgIcon = holder1.imgIcon;
				imageCaches.put(data.icon,tmpItem);
			}
			if(tmpPic == null){
				// Tries the downloader's stored copy without going to the network before starting
				// a thread.
				tmpPic = downloader.getPicWithoutDownload(data.icon);
			}
			if(tmpPic == null){
				// Only one download thread starts per URL while the flag is set; if the download
				// returns null the placeholder keeps the flag set, so that URL is not fetched
				// again by this adapter.
				if(!tmpItem.isDownloading){
					
					tmpItem.isDownloading = true;
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							
							// The network fetch runs off the UI thread; the result reaches the
							// views only through mHandler.
							Bitmap bitmap = downloader.getPic(data.icon);
							
							//有数据
							if(bitmap != null){
								// A finished entry replaces the placeholder; its imgIcon is the
								// view bound when the download began, which may since show another
								// item.
								ExitMoreAdapterTmp tmp = new ExitMoreAdapterTmp();
								tmp.bitmap = bitmap;
								tmp.imgIcon = holder1.imgIcon;
								imageCaches.put(data.icon,tmp);
								
								//发送消息
								Message msg = new Message();
								msg.what = MSG_IMG_DOWNLAOD_FINISH;
								msg.arg1 = position;
								msg.obj = tmp;
								// Position and entry go to the main-looper Handler because views
								// may only be changed on the UI thread.
								mHandler.sendMessage(msg);
								
							}
						}
					}).start();
					
				}
			}else{
				// With a bitmap in hand the entry is refreshed to the current view and marked as
				// not downloading, and the icon is set right away.
				tmpItem.bitmap = tmpPic;
				tmpItem.imgIcon = holder1.imgIcon;
				tmpItem.isDownloading = false;
				holder1.imgIcon.setImageBitmap(tmpPic);
			}
			
			
			//返回数据
			return holder.rlContent;
			
		}
		
		
		/**
		 * 成员
		 */
		private static final int MSG_IMG_DOWNLAOD_FINISH = 1;
		/**
		 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent
		 * the message.
		 */
		private Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				
				//图片下载完成
				case MSG_IMG_DOWNLAOD_FINISH:
					int pos = msg.arg1;
					GameShowData data = items.get(pos);
					if(data != null){
						ExitMoreAdapterTmp tmp = (ExitMoreAdapterTmp)msg.obj;
						// The bitmap is applied only if the view's tag still equals this item's
						// icon URL; a view recycled for another item is left alone.
						if(tmp != null && data.icon.equals(tmp.imgIcon.getTag())){
							tmp.imgIcon.setImageBitmap(tmp.bitmap);
						}
					}
					break;

				default:
					break;
				}
			}
		};
	}
	
}
