/*
 * Base class for one ad network channel. It keeps a status record for each ad type, holding the
 * init state, the requested position, a waiting-to-show flag and a failure count. Subclasses run
 * the network's init in the DoInit hooks, then report progress through the protected On hooks.
 * Each hook updates the status through OnInitStatusChange and forwards events to ADCallBack and to
 * AdController logs. Init timeouts and banner hide/show/destroy go through a per-instance Handler
 * on the main looper. The banner container and the current banner owner are static, so all
 * channels share them.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.inf.impl.ADCallBack;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.share.OnResultListener;

import java.util.HashMap;

public abstract class BaseChannel {
    /**
     * Handler message codes, dispatched on `what`; the timeout messages also carry the ad type in
     * arg1, but handleMessage does not read it.
     */
    private static final int MSG_SHOW_BANNER = 3;
    private static final int MSG_HIDE_BANNER = 2;
    private static final int MSG_DESTROY_BANNER = 4;
    private static final int MSG_INTI_VIDEO_TIME_OUT = 1;
    private static final int MSG_INTI_AD_TIME_OUT = 8;

	/**
	 * Threshold for IsErrorMax; a play error adds 1 and a no-fill adds 2, so one no-fill plus one
	 * play error already reaches 3.
	 */
	protected static final int MAX_FAIL_TIME_ALLOW = 3;
	
	/**
	 * Shared by every channel: set by OnAdDisplay and cleared by OnAdClose, only for AD and Video,
	 * never for Banner.
	 */
	public static boolean hasVideoOrAdViewShowing = false;
	/**
	 * Channel that last took the shared banner container; ShowBanner compares against it to decide
	 * whether to reuse the banner or destroy it.
	 */
	public static BaseChannel mCurrentBannerChannel = null;
	//获取状态
	public ChannelStatus GetStatus(ShowData.PushType _type){
		ChannelStatus _status = null;
		if(mStatusMap.containsKey(_type)){
			_status = mStatusMap.get(_type);
		}else{
			_status = new ChannelStatus();
			mStatusMap.put(_type,_status);
		}
		return  _status;
	}

	/**
	 * NOCALL becomes CALLING in InitVideo/InitAd, then SUCCESS, FAIL or TIMEOUT through
	 * OnInitStatusChange; Banner goes straight to SUCCESS. No shown code returns a status to
	 * NOCALL, so each type's init logic starts at most once per instance.
	 */
	public enum  InitizeStatus{
		NOCALL,//没有调用初始化
		CALLING, //正在初始化 初始化开始时触发
		SUCCESS, //初始化成功
		FAIL, //初始化失败
		TIMEOUT,//超时
	}

	/**
	 * One per ad type per channel; the HashMap below owns the instances.
	 */
	public class ChannelStatus{
		public InitizeStatus mStatus = InitizeStatus.NOCALL;
		/**
		 * Stays -1 until a Show call for this type records a position.
		 */
		public int mPosition = -1;
		public OnResultListener mInitListener;
		/**
		 * Set by WaitFor and cleared by StopWait in most event hooks; OnAdLoaded replays the show
		 * when it is set.
		 */
		public boolean isWaitForShow = false;
		/**
		 * Reset to 0 only by OnAdLoaded.
		 */
		public int loadFailTimes = 0;
	}

	//不同广告类型的状态
	private HashMap<ShowData.PushType ,ChannelStatus> mStatusMap = new HashMap<>();

	//处理超时和横幅广告的消息队列
	private Handler mHandler = null;
	//当前请求展示的位置
	protected int mPosition;
	//横幅广告的宽高和偏移参数
	protected int mBannerWidth = 0;
	/**
	 * Written by ShowBanner; width and height also decide whether an existing banner can be
	 * reused.
	 */
	protected int mBannerHeight = 0;
	protected int mBannerXOffset = 0;
	protected int mBannerYOffset = 0;

	//当前的Activity
	protected Activity getActivity(){
		// Whatever Activity AdSDKApi currently holds; the banner container is created on the one
		// returned at its first use.
		return AdSDKApi.GetContext();
	}

	protected void logI(String message){
		Logger.d(GetChannel()+ " => "+message);
	}

	protected void logE(String message){
		Logger.e(GetChannel()+ " => "+message);
	}

	/**
	 * 初始化广告
	 */
	protected abstract void DoInitAdLogic();

	/**
	 * 初始化视频
	 */
	protected abstract void DoInitVideoLogic();

	/**
	 * 初始化横幅广告
	 */
	protected abstract void DoInitBannerLogic();

	//初始化过
	protected boolean IsAlreadyInitialized(ShowData.PushType _type){
		// True for CALLING, SUCCESS, FAIL and TIMEOUT alike, so a failed or timed-out init is
		// never retried from the Show methods.
		ChannelStatus _status = GetStatus(_type);
		return _status.mStatus != InitizeStatus.NOCALL;
	}
	
	/**
	 * 展示视频
	 * @param position 视频的位置编号
	 */
	public void ShowVideo(int position) {
		//当前渠道，指定视频
		ChannelStatus _status = GetStatus(ShowData.PushType.Video);
		// The position is stored per type and also in the shared mPosition; callbacks such as
		// OnAdCompletion report mPosition, which is whatever the last Show call of any type set.
		_status.mPosition = position;
		mPosition =position;
		logI("Intent ShowVideo at position of "+ position);
		// Only kicks off init when the status is NOCALL; any actual playback is left to subclass
		// overrides.
		if(!IsAlreadyInitialized(ShowData.PushType.Video)){
			logI( " 还没有被初始化，现在开始初始化");
			InitVideo(null);
		}
	}

	/**
	 * 播放广告
	 * @param position 广告的位置编号
	 */
	public void ShowAd(int position) {
		//当前渠道，指定插屏
		ChannelStatus _status = GetStatus(ShowData.PushType.AD);
		_status.mPosition = position;
		mPosition =position;
		logI("Intent ShowAd at position of "+ position);
		if(!IsAlreadyInitialized(ShowData.PushType.AD)){
			logI(" 还没有被初始化，现在开始初始化");
			InitAd(null);
		}
	}

	/**
	 * 根据逻辑初始化视频
	 * @param _listener 初始化的回调监听
	 */
	final public void InitVideo(OnResultListener _listener) {
		// Stores a non-null listener even when init was already called. If init has already
		// finished, that listener gets OnResult(false) at once, even after a success. If init is
		// still CALLING, the stored listener is notified later by OnInitStatusChange.
		ChannelStatus _status = GetStatus(ShowData.PushType.Video);
		if(_listener!=null) {
			_status.mInitListener = _listener;
		}
		if(_status.mStatus != InitizeStatus.NOCALL){
			//调用过了 ，现在就看是否是返回监听
			if(_status.mStatus != InitizeStatus.CALLING){
				//已经有结果，并且状态不是等待
				if(_listener!=null) _listener.OnResult(false, null);
			}else{
				//不需要再处理
			}
		}else{
			//修改调用状态
			_status.mStatus = InitizeStatus.CALLING;
			//没有调用过
			_status.mInitListener = _listener;
			//触发初始化超时
			Message message = new Message();
			// Timeout is 15 s for video. The status is set to CALLING before DoInitVideoLogic
			// runs, so a synchronous success inside it still finds CALLING, cancels this message
			// and notifies the listener.
			message.what = MSG_INTI_VIDEO_TIME_OUT;
			message.arg1 = ShowData.PushType.Video.value;
			GetHandler().sendMessageDelayed(message,15000L);
			logI("InitVideo");
			//开始初始化
			DoInitVideoLogic();
		}
	}

	/**
	 * 根据逻辑初始化插屏
	 * @param _listener 初始化的回调监听
	 */
	final public void InitAd(OnResultListener _listener) {
		// Same flow as InitVideo with a 10 s timeout, except a null listener here leaves any
		// earlier listener in place instead of clearing it.
		ChannelStatus _status = GetStatus(ShowData.PushType.AD);
		if(_listener!=null) {
			_status.mInitListener = _listener;
		}
		if(_status.mStatus != InitizeStatus.NOCALL){
			//调用过了 ，现在就看是否是返回监听
			if(_status.mStatus != InitizeStatus.CALLING){
				//已经有结果，并且状态不是等待
				if(_listener!=null)  _listener.OnResult(false, null);
			}else{
				//不需要再处理
			}
		}else{
			//修改调用状态
			_status.mStatus = InitizeStatus.CALLING;
			//触发初始化超时
			Message message = new Message();
			message.what = MSG_INTI_AD_TIME_OUT;
			message.arg1 = ShowData.PushType.AD.value;
			// Removed in OnInitStatusChange when a result arrives first; otherwise the Handler
			// marks AD as TIMEOUT after 10 s.
			GetHandler().sendMessageDelayed(message,10000L);
			logI("InitAd");
			//开始初始化
			DoInitAdLogic();
		}
	}

	/**
	 * 根据逻辑初始化横幅广告
	 */
	void InitBanner() {
		// Banner init has no timeout. The status is set to SUCCESS before DoInitBannerLogic runs,
		// and because it was never CALLING no listener is notified. This method is package-private
		// and is called from ChannelManager.
		ChannelStatus _status = GetStatus(ShowData.PushType.Banner);
		if (_status.mStatus == InitizeStatus.NOCALL) {
			//没有调用过
			OnInitStatusChange(ShowData.PushType.Banner, InitizeStatus.SUCCESS);
			logI("InitBanner");
			//开始初始化
			DoInitBannerLogic();
		}
	}

	/**
	 * 初始化成功
	 * @param _type 广告的初始化
	 */
	protected void OnInitSuccess(ShowData.PushType _type){
		logE("初始化成功");
		OnInitStatusChange(_type, InitizeStatus.SUCCESS);
	}

	/**
	 * 初始化报错
	 * @param _type 指定初始化的类型
	 * @param message 失败的描述
	 */
	protected void OnInitFail(ShowData.PushType _type,String message){
		logE("初始化报错:"+message);
		// OnParamError below has the same effect; only the log text differs.
		OnInitStatusChange(_type, InitizeStatus.FAIL);
	}

	/**
	 * 初始化广告中对应的参数配置错误
	 * @param _type 指定初始化的类型
	 */
	protected void OnParamError(ShowData.PushType _type){
		logE("参数配置错误");
		OnInitStatusChange(_type, InitizeStatus.FAIL);
	}

	/**
	 * Always stores the new state. Only when leaving CALLING does it cancel the type's timeout and
	 * notify the init listener. OnResult(true) means init has finished, not that it succeeded:
	 * FAIL and TIMEOUT also pass true. The listener is not cleared afterwards.
	 */
	private void OnInitStatusChange(ShowData.PushType _type,InitizeStatus _stat) {
		logE("OnInitStatusChange:"+_type+"=>"+_stat);
		ChannelStatus _status = GetStatus(_type);
		if (_status.mStatus != InitizeStatus.CALLING) {
			//不需要再处理
			_status.mStatus = _stat;
		} else {
			//正在初始化的情况
			_status.mStatus = _stat;
			logI(_type +" 的初始化结果为:"+_stat);
			//取消超时消息
			switch (_type){
				case Video:{
					GetHandler().removeMessages(MSG_INTI_VIDEO_TIME_OUT);
					break;
				}
				case AD:{
					GetHandler().removeMessages(MSG_INTI_AD_TIME_OUT);
					break;
				}
				default:
					break;
			}
			//通知初始化结束
			if (_status.mInitListener != null) {
					_status.mInitListener.OnResult(true, null);
			}
		}
	}

	/**
	 * 广告加载完成
	 * @param _type 广告类型
	 */
	protected void OnAdLoaded(ShowData.PushType _type) {
		// Resets failures and marks SUCCESS, which finishes a pending init if one is CALLING. If a
		// show was waiting, it re-enters ShowAd/ShowVideo (including subclass overrides) with the
		// shared mPosition, then clears the wait flag.
		logI(_type+" 加载成功");
		if(_type == ShowData.PushType.Banner) {
			isBannerLoaded = true;
		}
		ChannelStatus _status = GetStatus(_type);
		_status.loadFailTimes = 0;
		OnInitStatusChange(_type, InitizeStatus.SUCCESS);
		//自动播放
		boolean isWaitForType = IsWait(_type);
		switch (_type) {
			case AD: {
				if (isWaitForType) {
					ShowAd(mPosition);
				}
				break;
			}
			case Video: {
				if (isWaitForType) {
					ShowVideo(mPosition);
				}
				break;
			}
			default:
				break;
		}
		StopWait(_type);
	}

	/**
	 * 播放类型广告播放显示错误
	 * @param _type 广告类型
	 */
	protected void OnAdPlayError(ShowData.PushType _type,String message) {
		logI(_type+" 播放错误 , "+message);
		ChannelStatus _status = GetStatus(_type);
		//播放时失败 算一次失败
		_status.loadFailTimes++;
		ADCallBack.getInstance().onError(GetChannel(), _type,message,mPosition);
		// Log text is "<channel name>_<type>_<message>", e.g. "unity_Video_<message>".
		AdController.getInstance().SendLog(GetChannel(), mPosition, GetChannel().GetName()+"_"+_type.name()+"_"+message);
		StopWait(_type);
		OnInitStatusChange(_type, InitizeStatus.FAIL);
	}

	/**
	 * 播放完毕
	 * @param _type 广告类型
	 */
	protected void OnAdCompletion(ShowData.PushType _type) {
		logI(_type+" 播放成功");
		ADCallBack.getInstance().onCompletion(GetChannel(), _type,mPosition);
		// "1" is the log payload for a completed play, unlike the error payloads built from the
		// channel name.
		AdController.getInstance().SendLog(GetChannel(), mPosition, "1");
		StopWait(_type);
	}

	/**
	 * 广告播放跳过(针对视频)
	 */
	protected void OnAdSkip() {
		logI("跳过视频播放");
		//播放错误
		ADCallBack.getInstance().onError(GetChannel(),ShowData.PushType.Video, "skip",mPosition);
		AdController.getInstance().SendLog(GetChannel(), mPosition, GetChannel().GetName()+"_Video_skip");
		StopWait(ShowData.PushType.Video);
	}

	/**
	 * 广告展示打开
	 * @param _type 广告类型
	 */
	protected void OnAdDisplay(ShowData.PushType _type) {
		logI(_type+" 展示成功");
		// Banners never touch the shared showing flag.
		if(_type== ShowData.PushType.AD|| _type == ShowData.PushType.Video){
			hasVideoOrAdViewShowing = true;
		}
		ADCallBack.getInstance().onStart(GetChannel(), _type);
		StopWait(_type);
	}

	/**
	 * 播放时，广告加载遇到无填充的情况
	 * @param _type 广告类型
	 */
	protected void OnAdNoFill(ShowData.PushType _type){
		logI(_type+" 无填充");
		ChannelStatus _status = GetStatus(_type);
		//失败次数加2
		_status.loadFailTimes+=2;
		StopWait(_type);
		OnInitStatusChange(_type, InitizeStatus.FAIL);
	}

	/**
	 * 播放时，广告显示后消失的回调
	 * @param _type 广告类型
	 */
	protected void OnAdClose(ShowData.PushType _type) {
		logI(_type+" 关闭");
		// Cleared only for AD and Video, matching OnAdDisplay.
		if(_type== ShowData.PushType.AD|| _type == ShowData.PushType.Video){
            hasVideoOrAdViewShowing = false;
		}
		ADCallBack.getInstance().onClose(GetChannel(), _type);
	}
	
	/**
	 * 展示渠道
	 * @return 渠道类型
	 */
	public abstract ChannelType GetChannel();

	/**
	 * 是否有可以播放的广告类型
	 * @param type 广告类型
	 * @return true or false
	 */
	public abstract boolean HasAdType(ShowData.PushType type);

	/**
	 * 是否可以播放
	 * @param _type 广告类型
	 * @return true or false
	 */
	public abstract boolean CanPlay(ShowData.PushType _type);

    /**
     * 判断是否加载好，可播放
     * @param _type 广告类型
	 * @return true or false
     */
	public abstract boolean IsReady(ShowData.PushType _type);

	/**
	 * 横幅广告的容器
	 */
	private static RelativeLayout layout = null;
	/**
	 * Lazily creates one full-screen RelativeLayout, added once to the Activity's content and
	 * shared by every channel. It is made visible on every call. It touches views directly, unlike
	 * HideBanner and ResumeBanner, which post to the Handler.
	 */
	protected static RelativeLayout GetBannerContainer() {
		if(layout == null) {
			Activity act = AdSDKApi.GetContext();
			layout = new RelativeLayout(act);
			ViewGroup.LayoutParams lytParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			act.addContentView(layout, lytParam);
		}
		layout.setVisibility(View.VISIBLE);
		return layout;
	}

	/**
	 * Initializes the banner if needed and records size and offsets. `changed` compares the new
	 * size with this instance's previous one. If the same channel asks again with the same size,
	 * say 320x50 twice, it resumes and only moves the banner. Any other case, e.g. 728x90 after
	 * 320x50, destroys the current banner before this channel takes over.
	 */
	public void ShowBanner(int position,int width,int height,int x,int y) {
		//没有初始化，现在就去初始化
		if(!IsAlreadyInitialized(ShowData.PushType.Banner) ){
			//第一步 初始化 banner
			InitBanner();
		}
		ChannelStatus _displayStatus = GetStatus(ShowData.PushType.Banner);
		_displayStatus.mPosition = position;
		mPosition = position;
		boolean changed = mBannerWidth!=width || mBannerHeight!=height;
		mBannerWidth = width;
		mBannerHeight = height;
		mBannerXOffset = x;
		mBannerYOffset = y;
		Logger.d(GetChannel().GetName()+" ShowBanner-"+ position);

		if(mCurrentBannerChannel !=null) {
			//销毁之前的任何Banner 除非是同一渠道且尺寸不变
			try {
				if (mCurrentBannerChannel == this && changed == false) {
					//需要重新刷新x，y轴的偏移
					ResumeBanner();
					// Reads the container's first child. If there is none, the resulting exception
					// is caught below and this channel still becomes current, without destroying
					// anything.
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) GetBannerContainer().getChildAt(0).getLayoutParams();
					// The x offset becomes the left margin and the y offset the bottom margin.
					layoutParams.setMargins(mBannerXOffset,0, 0, mBannerYOffset);
					GetBannerContainer().getChildAt(0).setLayoutParams(layoutParams);
					GetBannerContainer().forceLayout();
					return;
				} else {
					// DestroyBanner clears mCurrentBannerChannel, and the line after the try block
					// then sets it to this channel.
					mCurrentBannerChannel.DestroyBanner();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Recorded as the owner; the next ShowBanner from any channel checks against it.
		mCurrentBannerChannel = this;
	}

	public void HideBanner() {
		// Posted so the visibility change runs on the main looper; because the container is
		// shared, this hides whichever channel's banner is in it.
		GetHandler().sendEmptyMessage(MSG_HIDE_BANNER);
	}

	public void DestroyBanner(){
		Logger.d("DestroyBanner");
		// The owner is cleared at once, but view removal and OnDestroyBanner run later on the main
		// looper through this instance's Handler.
		GetHandler().sendEmptyMessage(MSG_DESTROY_BANNER);
		mCurrentBannerChannel = null;
	}

	//销毁，将相关的变量清空
	public void OnDestroyBanner() {
		// Subclasses may override this to release their own banner state; it runs after the
		// container has been emptied.
		isBannerLoaded = false;
	}

    /**
     * Set by OnAdLoaded(Banner) and cleared by OnDestroyBanner.
     */
    private boolean isBannerLoaded = false;
	public void ResumeBanner() {
		Logger.d("ResumeBanner");
		GetHandler().sendEmptyMessage(MSG_SHOW_BANNER);
	}
    public boolean HasBannerShow(){
		// All three must hold. Visibility is read directly, so a hide that is still queued does
		// not yet show here.
		return isBannerLoaded && layout != null && layout.getVisibility() == View.VISIBLE;
    }

	/**
	 * Marks a pending show for this type; OnAdLoaded consumes it and replays ShowAd/ShowVideo.
	 */
	protected void WaitFor(ShowData.PushType _type) {
		Logger.d("WaitFor:"+GetChannel()+" , "+_type);
		ChannelStatus _status = GetStatus(_type);
		_status.isWaitForShow = true;
	}

	protected boolean IsWait(ShowData.PushType _type){
		ChannelStatus _status = GetStatus(_type);
		return _status.isWaitForShow;
	}

	private void StopWait(ShowData.PushType _type){
		ChannelStatus _status = GetStatus(_type);
		_status.isWaitForShow = false;
	}

	/**
	 * E.g. three play errors, or one no-fill plus one play error, make this true until the next
	 * successful load resets the count.
	 */
	public boolean IsErrorMax(ShowData.PushType _type){
		ChannelStatus _status = GetStatus(_type);
		return _status.loadFailTimes >= MAX_FAIL_TIME_ALLOW;
	}

	/**
	 * Created on first use and bound to the main looper, so handleMessage always runs on the UI
	 * thread. Each channel has its own Handler, so removeMessages in OnInitStatusChange cancels
	 * only this channel's timeouts.
	 */
	private Handler GetHandler(){
		if(mHandler ==null){
			mHandler =new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case MSG_INTI_VIDEO_TIME_OUT:{
							logE("视频初始化超时");
							// Leaves CALLING, so the init listener gets OnResult(true) and
							// ChannelManager's chain moves on to the next channel.
							OnInitStatusChange(ShowData.PushType.Video,InitizeStatus.TIMEOUT);
							AdController.getInstance().SendLog(GetChannel(),mPosition,"Video Init Timeout(15s)");
							break;
						}
						case MSG_INTI_AD_TIME_OUT:{
							logE("插屏初始化超时");
							OnInitStatusChange(ShowData.PushType.AD,InitizeStatus.TIMEOUT);
							AdController.getInstance().SendLog(GetChannel(),mPosition,"AD Init Timeout(10s)");
							break;
						}
						case MSG_HIDE_BANNER: {
							//这里是调用了隐藏
							if(layout !=null){
								// GONE frees the layout space; ResumeBanner makes the same
								// container visible again.
								layout.setVisibility(View.GONE);
							}
							break;
						}
						case MSG_SHOW_BANNER: {
							if(layout !=null){
								layout.setVisibility(View.VISIBLE);
							}
							break;
						}
						case MSG_DESTROY_BANNER: {
							//这里是调用了销毁
							if(layout !=null){
								// Removes every banner view in the shared container, whichever
								// channel added it.
								layout.removeAllViews();
								layout.setVisibility(View.GONE);
							}
							OnDestroyBanner();
							break;
						}
						default:
							break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return mHandler;
		
	}
}
