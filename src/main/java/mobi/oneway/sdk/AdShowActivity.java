/*
 * Hosts full-screen ad content: on create, a black RelativeLayout container is added as content,
 * and setViews places the shared video player view and the dispatcher's web view inside it by
 * name. Settings come from the launching intent on first creation and from the saved bundle on
 * recreation. They are saved again in onSaveInstanceState, and the view list is reapplied on every
 * resume. Each lifecycle step and each configured key press is reported through EventDispatcher
 * under Module.UNIT, tagged with activityId to tell instances apart.
 */
package mobi.oneway.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import mobi.oneway.sdk.a.PlayerView;
import mobi.oneway.sdk.d.Module;
import mobi.oneway.sdk.d.UnitEventType;
import mobi.oneway.sdk.f.Logger2;
import mobi.oneway.sdk.f.ViewUtils;
import mobi.oneway.sdk.g.EventDispatcher;
import mobi.oneway.sdk.port.Player;
import mobi.oneway.sdk.port.Unit;

public class AdShowActivity extends Activity {

	/**
	 * Set to 1 in every onCreate and never cleared by this class.
	 */
	public static int createdFlag = 0;

	/**
	 * Kept at -1 when neither the intent nor the bundle supplies a value, and passed unchanged to
	 * setRequestedOrientation in onCreate.
	 */
	private int orientation = -1;
	boolean keepScreenOn;
	/**
	 * View names; setViews acts only on "videoplayer" and "webview" and ignores any other entry.
	 */
	private String[] views;

	private int systemUiVisibility;

	/**
	 * used to identify this instance
	 */
	private int activityId;

	/**
	 * Integer key codes that onKeyDown consumes and forwards; when null, no key is forwarded.
	 */
	private ArrayList keyEvents;

	private RelativeLayout container;

	public boolean finishing = false;

	/**
	 * A child already in the container is only raised to the top, so rerunning setViews never adds
	 * it twice. Any other child is first detached from its current parent, because a View may have
	 * only one parent, and is then added so it fills the container and is centred.
	 */
	private void attachView(View child) {
		if (child.getParent() != null && child.getParent().equals(container)) {// 已经设置过了
			container.bringChildToFront(child);
			return;
		}
		ViewUtils.removeFromParent(child);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParam.setMargins(0, 0, 0, 0);
		child.setPadding(0, 0, 0, 0);
		container.addView(child, layoutParam);
	}

	private void ensureContainer() {
		if (container == null) {// 添加的容器，如果已经存在，则直接返回
			container = new RelativeLayout(this);
			container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			// The container is created only once per instance, so later calls keep the same
			// background and children.
			ViewUtils.setBackground(container, new ColorDrawable(0xff000000));
		}
	}

	private void ensureVideoPlayer() {
		// The player view is held statically in Player, so one instance is shared and is built
		// with this activity as its context only when none exists.
		if (Player.getVideoPlayerView() == null) {
			Player.setVideoPlayerView(new PlayerView(this));
		}
	}

	private void releaseVideoPlayer() {
		if (Player.getVideoPlayerView() != null) {
			ViewUtils.removeFromParent(Player.getVideoPlayerView());
			Player.getVideoPlayerView().stopPlayback();
			Player.getVideoPlayerView().destroy();
		}
		// Cleared even when no player existed, so the next ensureVideoPlayer always builds a fresh
		// view.
		Player.setVideoPlayerView(null);
	}

	/**
	 * <p>
	 * Set the new desired orientation for this activity. The orientation of an
	 * activity can change if it calls this method; otherwise, its orientation
	 * doesn't change for its lifetime.
	 * </p>
	 * <p>
	 * for natural orientation before API level 8, set orientation to -1
	 * </p>
	 * 
	 * @param new_orientation
	 *            An orientation constant as used in
	 *            {@link android.content.pm.ActivityInfo#screenOrientation}.
	 */
	public void setOrientation(int new_orientation) {
		orientation = new_orientation;
		setRequestedOrientation(new_orientation);
	}

	public void setKeyEvents(ArrayList new_key_events) {
		keyEvents = new_key_events;
	}

	/**
	 * Works in two passes: names in the old list but not in the new one are torn down, then every
	 * name in the new list is attached. For example, old {"videoplayer","webview"} and new
	 * {"webview"} leave {"videoplayer"} after removeAll, so the player is released and the web
	 * view is only brought to the front.
	 */
	public void setViews(String[] views) {
		if (views == null) {
			views = new String[0];//防止为null改变views
		}
		ArrayList newViews = new ArrayList(Arrays.asList(views));
		if (this.views == null) {
			this.views = new String[0];
		}
		ArrayList viewsList = new ArrayList(Arrays.asList(this.views));
		// removeAll matches with case-sensitive equals, while the teardown checks below ignore
		// case.
		viewsList.removeAll(newViews);
		for (Iterator iterator = viewsList.iterator(); iterator.hasNext();) {
			String s = (String) iterator.next();
			if (s.equalsIgnoreCase("videoplayer")) {
				releaseVideoPlayer();
			} else if (s.equalsIgnoreCase("webview")) {
				ViewUtils.removeFromParent(EventDispatcher.getInstance().getWebView());
			}
		}
		// Each attach adds the view or raises it, so the last entry in the array ends up on top.
		this.views = views;
		int length = views.length;
		for (int i = 0; i < length; i++) {
			String view = views[i];
			if (view == null) {
				continue;
			}
			if (view.equals("videoplayer")) {
				ensureVideoPlayer();
				attachView(Player.getVideoPlayerView());
			} else if (view.equals("webview")) {
				if (EventDispatcher.getInstance() == null) {
					Logger2.error("create webview error!");
					throw new NullPointerException();
				}
				attachView(EventDispatcher.getInstance().getWebView());
			}
		}

	}

	/**
	 * <p/>
	 * Control whether the screen remains on while the activity is running.
	 * Returns false if the activity has no window.
	 *
	 * @param new_keep_screen_on
	 *            If true, this activity will prevent the system from entering
	 *            sleep and turning off the screen.
	 */
	public boolean setKeepScreenOn(boolean new_keep_screen_on) {
		// The flag is stored even without a window, so it is saved and reapplied on restore.
		keepScreenOn = new_keep_screen_on;
		if (getWindow() == null) {
			return false;
		} else {
			if (new_keep_screen_on)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		return true;
	}

	public String[] getViews() {
		return views;
	}

	public void notifyStoreClosed() {
		EventDispatcher.getInstance().sendEvent(Module.UNIT, UnitEventType.ON_STORE_CLOSE, isFinishing(), activityId);
	}

	/**
	 * Applies the given system UI visibility flags to the decor view.
	 *
	 * @param flags
	 *            flags as used by {@link View#setSystemUiVisibility(int)}
	 * @return false below API level 11 or if the flags could not be set
	 */
	@TargetApi(11)
	public boolean setSystemUiVisibility2(int flags) {
		// The value is stored before the API check, so it survives save and restore even when it
		// is not applied.
		this.systemUiVisibility = flags;
		if (Build.VERSION.SDK_INT < 11) {
			return false;
		}
		try {
			getWindow().getDecorView().setSystemUiVisibility(flags);
			return true;
		} catch (Exception e) {
			Logger2.info("set setSystemUiVisibility error", e);
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createdFlag = 1;
		Unit.setAdShowActivity(this);
		ensureContainer();
		// The container is detached before addContentView, which would fail if the container still
		// had a parent.
		ViewUtils.removeFromParent(container);
		addContentView(container, container.getLayoutParams());

		UnitEventType event;
		// A null bundle means a fresh launch, read from the intent; keepScreenOn is applied only
		// on the restore path.
		if (savedInstanceState == null) {
			views = getIntent().getStringArrayExtra("views");
			keyEvents = getIntent().getIntegerArrayListExtra("keyEvents");

			if (getIntent().hasExtra("orientation"))
				orientation = getIntent().getIntExtra("orientation", -1);
			if (getIntent().hasExtra("systemUiVisibility"))
				systemUiVisibility = getIntent().getIntExtra("systemUiVisibility", 0);
			if (getIntent().hasExtra("activityId")) {
				// If the extra is absent, activityId keeps its default of 0.
				activityId = getIntent().getIntExtra("activityId", -1);
			}

			event = UnitEventType.ON_CREATE;
		} else {
			views = savedInstanceState.getStringArray("views");
			orientation = savedInstanceState.getInt("orientation", -1);
			systemUiVisibility = savedInstanceState.getInt("systemUiVisibility", 0);
			keyEvents = savedInstanceState.getIntegerArrayList("keyEvents");
			keepScreenOn = savedInstanceState.getBoolean("keepScreenOn");
			activityId = savedInstanceState.getInt("activityId", -1);

			setKeepScreenOn(keepScreenOn);
			event = UnitEventType.ON_RESTORE;
		}
		setOrientation(orientation);
		setSystemUiVisibility2(systemUiVisibility);
		// Only creates the player here; attaching happens in onResume through setViews.
		if (views != null && Arrays.asList(views).contains("videoplayer")) {
			ensureVideoPlayer();
		}

		EventDispatcher.getInstance().sendEvent(Module.UNIT, event, activityId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventDispatcher.getInstance().sendEvent(Module.UNIT, UnitEventType.ON_DESTROY, isFinishing(), activityId);
		//如果销毁的是正在展示广告的activity，则将当前广告的信息清除
		if (Unit.getCurrentAdShowActivityId() == activityId) {
			Unit.setAdShowActivity(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// keyCode is autoboxed for contains; keys not in the list return false and are not
		// consumed.
		if (keyEvents != null && keyEvents.contains(keyCode)) {
			Long eventTime = event.getEventTime();
			int repeatCount = event.getRepeatCount();
			Long downTime = event.getDownTime();
			EventDispatcher.getInstance().sendEvent(Module.UNIT, UnitEventType.KEY_DOWN, keyCode, eventTime, downTime, repeatCount, activityId);
			return true;
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		//			释放webview
		if (isFinishing()) {
			ViewUtils.removeFromParent(EventDispatcher.getInstance().getWebView());
			releaseVideoPlayer();
		}

		EventDispatcher.getInstance().sendEvent(Module.UNIT, UnitEventType.ON_PAUSE, isFinishing(), activityId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passing the same array removes nothing and reattaches or raises each view, rebuilding
		// the player if onPause released it.
		setViews(views);

		EventDispatcher.getInstance().sendEvent(Module.UNIT, UnitEventType.ON_RESUME, activityId);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match those read by the restore branch of onCreate.
		outState.putInt("orientation", orientation);
		outState.putInt("systemUiVisibility", systemUiVisibility);
		outState.putIntegerArrayList("keyEvents", keyEvents);
		outState.putBoolean("keepScreenOn", keepScreenOn);
		outState.putStringArray("views", views);
		outState.putInt("activityId", activityId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EventDispatcher.getInstance().sendEvent(Module.UNIT, UnitEventType.ON_START, activityId);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventDispatcher.getInstance().sendEvent(Module.UNIT, UnitEventType.ON_STOP, activityId);
	}

}
