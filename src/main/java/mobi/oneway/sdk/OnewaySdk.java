package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Build;

import mobi.oneway.sdk.a.SdkConfig;
import mobi.oneway.sdk.a.PlacementManager;
import mobi.oneway.sdk.a.SdkInfo;
import mobi.oneway.sdk.b.ClassSet;
import mobi.oneway.sdk.b.RuntimeChecker;
import mobi.oneway.sdk.b.ComponentRegistry;
import mobi.oneway.sdk.f.UiThread;
import mobi.oneway.sdk.f.Logger2;
import mobi.oneway.sdk.port.AdPlacement;
import mobi.oneway.sdk.port.Broadcast;
import mobi.oneway.sdk.port.Buffer;
import mobi.oneway.sdk.port.Http;
import mobi.oneway.sdk.port.Intent;
import mobi.oneway.sdk.port.Kit;
import mobi.oneway.sdk.port.MobileInfo;
import mobi.oneway.sdk.port.Monitor;
import mobi.oneway.sdk.port.Network;
import mobi.oneway.sdk.port.Player;
import mobi.oneway.sdk.port.Resolve;
import mobi.oneway.sdk.port.Store;
import mobi.oneway.sdk.port.Unit;

/**
 * The Oneway Sdk interface.
 * 
 * <p/>
 * Call OnewaySdk.init() before calling any other methods in this class.
 * 
 */
public final class OnewaySdk {

	/** Android logcat tag */
	public static final String TAG = "Oneway";

	/**
	 * Process-wide state shared by every caller of the static API.
	 */
	private static boolean _debugMode = false;
	private static boolean _configurationInitialized = false;

	/**
	 * Returns the state of showing ability of a Default Placement.
	 * <p>
	 * Consult OnewayPlacementState for details on possible states.
	 * 
	 * @return The showing ability of Default Placement.
	 */
	private OnewayPlacementState getPlacementState() {
		// Unsupported or uninitialized states give NOT_AVAILABLE without asking PlacementManager.
		if (!isSupported() || !isInited()) {
			return OnewayPlacementState.NOT_AVAILABLE;
		}
		return PlacementManager.getDefaultPlacementState();
	}

	/**
	 * Return the showing ability of an Placement with given Placement Name.
	 * 
	 * @param placementName
	 *            the name of Oneway Placement.
	 * @return The show ability of Oneway Placement with given Placement Name.
	 */
	private static OnewayPlacementState getPlacementState(String placementName) {
		// A null name gives NOT_AVAILABLE instead of reaching PlacementManager.
		if (!isSupported() || !isInited() || placementName == null) {
			return OnewayPlacementState.NOT_AVAILABLE;
		}
		return PlacementManager.getPlacementState(placementName);
	}

	/**
	 * Return Oneway Sdk version.
	 * 
	 * @return Oneway Sdk version.
	 */
	public static String getVersion() {
		return SdkInfo.getVersion();
	}

	/**
	 * Init Oneway Sdk with Activity, AppId and listener. If error occurs,
	 * OnewaySdkListener#onSdkError() will be invoked.
	 * <p/>
	 * Note: init is safe, and can be called more than once.
	 * 
	 * @param activity
	 *            The current Activity.
	 * @param appId
	 *            Your Oneway Sdk AppId.
	 * @param listener
	 *            OnewaySdkListener.
	 */
	public static void init(Activity activity, String appId,
			OnewaySdkListener listener) {
		init(activity, appId, listener, false);

	}

	/**
	 * Init Oneway Sdk with Activity, AppId, debugMode and listener. If error occurs,
	 * OnewaySdkListener#onSdkError() will be invoked.
	 * <p/>
	 * Note: init is safe, and can be called more than once.
	 * 
	 * @param activity
	 *            The current Activity.
	 * @param appId
	 *            Your Oneway Sdk AppId.
	 * @param listener
	 *            OnewaySdkListener.
	 * @param debugMode 
	 *            whether Oneway Sdk runs in debug mode.
	 *
	 */
	public static void init(Activity activity, String appId,
			OnewaySdkListener listener, boolean debugMode) {
		// Arguments are checked before the once-only guard, so bad input is reported on every
		// call.
		if (appId == null || appId.length() == 0) {
			Logger2.error("init Oneway Sdk: empty appId");
			if (listener != null) {
				listener.onSdkError(OnewaySdkError.INVALID_ARGUMENT,
						"Empty AppId");
			}
			return;
		}
		if (activity == null) {
			Logger2.error("init Oneway Sdk fail: null activity");
			if (listener != null) {
				listener.onSdkError(OnewaySdkError.INVALID_ARGUMENT,
						"Null activity");
			}
			return;
		}

		// The guard is set before the runtime check. Every later call returns here, even after a
		// failed check, and ignores its appId, listener and debugMode.
		if (_configurationInitialized) {
			return;
		}
		_configurationInitialized = true;
		if (debugMode) {
			Logger2.info("Initializing Oneway Sdk " + SdkInfo.getVersion()
					+ " with app id " + appId + " in debug mode");
		} else {
			Logger2.info("Initializing Oneway Sdk " + SdkInfo.getVersion()
					+ "  with app id " + appId + " in release mode");
		}

		setDebugMode(debugMode);
		SdkConfig.setAppId(appId);// 设置appId
		SdkConfig.setListener(listener);// 设置回调函数
		// The application context is stored so the SDK does not hold the activity; showAdVideo
		// later replaces it with the showing activity.
		SdkConfig.setContext(activity.getApplicationContext());// 设置context
		SdkInfo.setDebugMode(debugMode);// 设置是否为debug模式

		// Components are registered only when the check passes. isInited reads SdkInfo, not
		// _configurationInitialized.
		if (RuntimeChecker.check()) {
			Logger2.info("Oneway Sdk runtime check OK");
			ClassSet classSet = new ClassSet();
			classSet.setClasses(new Class[] { Unit.class, Broadcast.class,
					Buffer.class, Network.class, MobileInfo.class, Monitor.class, Store.class,
					Kit.class, Http.class, Resolve.class, Player.class, AdPlacement.class, Intent.class });
			ComponentRegistry.register(classSet);
		} else {
			Logger2.error("inti Oneway Sdk : runtime check failed");
			if (listener != null) {
				listener.onSdkError(OnewaySdkError.INIT_SANITY_CHECK_FAIL,
						"intit Oneway Sdk : runtime check failed");
			}
		}
	}

	/**
	 * Whether is inited or not.
	 * 
	 * @return Whether is inited or not.
	 */
	public static boolean isInited() {
		return SdkInfo.isInitialized();
	}

	/**
	 * Whether there is an available ad for the default placement.
	 * 
	 * @return true if ad is available else false
	 */
	public static boolean isPlacementAdPlayable() {
		return isSupported() && isInited() && PlacementManager.isDefaultPlacementReady();
	}

	/**
	 * Whether there is an available ad for the given placement.
	 * 
	 * @param placementName
	 *            the name of Oneway Placement.
	 * @return true if ad is available else false
	 */
	public static boolean isPlacementAdPlayable(String placementName) {
		// The null check keeps a null name from reaching PlacementManager.
		return isSupported() && isInited() && placementName != null
				&& PlacementManager.isPlacementReady(placementName);
	}

	/**
	 * Return whether current device is supported by Oneway Sdk.
	 * 
	 * @return true if device is supported else false.
	 */
	public static boolean isSupported() {
		// Devices below API level 9 are reported unsupported, which every show and readiness check
		// relies on.
		if (Build.VERSION.SDK_INT >= 9) {
			return true;
		}
		return false;
	}

	/**
	 * Set debug mode and pass it on to the logger.
	 * 
	 * @param debug debug mode.
	 */
	public static void setDebugMode(boolean debug) {
		_debugMode = debug;
		Logger2.setDebug(debug);
	}

	/**
	 * Return debugMode status.
	 * 
	 * @return the debug status.
	 */
	public static boolean getDebugMode() {
		return _debugMode;
	}
	
	/**
	 * Set the listener for publisher which receives the sdk error and video event messages.
	 * @param lifeCycleListener the listener
	 */
	public static void setListener(OnewaySdkListener lifeCycleListener) {
		SdkConfig.setListener(lifeCycleListener);
	}

	/**
	 * Return listener for publisher which receives the sdk error and video event messages.
	 * 
	 * @return the listener for publisher which receives the sdk error and video event messages
	 */
	public static OnewaySdkListener getListener() {
		return SdkConfig.getListener();
	}
	
	/**
	 * Show an video of the given the Default Placement name.
	 * <p>
	 *  An OnewaySdkError can be received by OnewaySdkListener#onSdkError() in the following cases. <br/>
	 *  1) Activity to be null. <br/> 
	 *  2) the platform that the user's device is not supported. <br/>
	 *  3) Oneway Sdk is not inited. <br/>
	 *  4) Oneway Default Placement is not ready.<br/>
	 */
	public static void showAdVideo(Activity activity) {
		// The default id goes through the named overload, so the same checks and error reports
		// apply.
		showAdVideo(activity, PlacementManager.getDefaultPlacementId());
	}

	/**
	 * Show an video of the given the Placement name.
	 * <p>
	 *  An OnewaySdkError can be received by OnewaySdkListener#onSdkError() in the following cases. <br/>
	 *  1) Activity to be null. <br/> 
	 *  2) the platform that the user's device is not supported. <br/>
	 *  3) Oneway Sdk is not inited. <br/>
	 *  4) Oneway Placement is not ready.<br/>
	 */
	public static void showAdVideo(final Activity activity, final String placementName) {
		if (activity == null) {
			handleShowError(placementName, OnewaySdkError.INVALID_ARGUMENT,
					"Activity must not be null");
			return;
		}

		if (isPlacementAdPlayable(placementName)) {
			Logger2.info("Oneway Sdk showing an campaign video by placementId:"
					+ placementName);
			// The showing activity replaces the application context stored by init.
			SdkConfig.setContext(activity);
			//这里使用一个背景线程进行展示播放的过程
			Thread showVideoThread = new Thread(new ShowVideoTask(activity, placementName));
			showVideoThread.start();
		} else {
			// An unsupported device is reported with the NOT_INITIALIZED code.
			if (!isSupported()) {
				handleShowError(placementName, OnewaySdkError.NOT_INITIALIZED, 
						"device not supported");
			}  else if (!isInited()) {
				handleShowError(placementName, OnewaySdkError.NOT_INITIALIZED, 
						"Oneway Sdk is not inited");
			} else {
				handleShowError(placementName, OnewaySdkError.SHOW_ERROR, "Placement \"" + placementName
						+ "\" is not ready");
			}
		}
	}
	
	
	
	/**
	 * handle Show Error
	 * @param placementName the name of placement
	 * @param error the code of the error
	 * @param message the detail message
	 */
	static void handleShowError(String placementName, OnewaySdkError error, String message) {
		String errorString = "Oneway Sdk failed: " + message;
		Logger2.error(errorString);

		// The listener current at error time is used, so one set through setListener after init
		// receives it.
		OnewaySdkListener l = SdkConfig.getListener();
		if (l != null) {
			// The callback is posted to the UI thread, so it runs after this method returns.
			UiThread.post(new ErrorTask(l, error, errorString, placementName)); //回调
		}
	}
}
