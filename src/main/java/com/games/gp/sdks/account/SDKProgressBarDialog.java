/*
 * Shows a modal wait panel with a spinner and a message; it cannot be cancelled at first and
 * becomes cancellable after a delay. show() installs the view, blocks cancelling and schedules
 * runChangeCancelable. When the delay elapses and the dialog is still up, that runnable posts a
 * message, and mHandler turns it into setCancelable(true). dismiss() drops pending callbacks and
 * the listener, and cancel() notifies the listener before closing.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SDKProgressBarDialog extends Dialog {
	private static final int MSG_CHANGE_CANCELABLE = 1;
	
	private Context mContext = null;
	private SDKDrawableUtil util = null;
	
	private LinearLayout root = null;
	private ProgressBar pbWait = null;
	private TextView tvMsg = null;
	
	/**
	 * Delay in seconds before the dialog may be cancelled; setCancelableTime(5, l) makes show()
	 * wait 5000 ms.
	 */
	private int cancelableTime = 8;
	private String strDefaultMsg = null;
	private onCancelProgressBarDialog listener = null;
	
	public static interface onCancelProgressBarDialog {
		public void onCancel();
	}
	
	public SDKProgressBarDialog(Context context) {
		this(context, false);
	}
	
	public SDKProgressBarDialog(Context context, boolean cancelable) {
		super(context, android.R.style.Theme_Panel);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		loadResource();
		setCancelable(cancelable);
		init();
	}
	
	public void setCancelableTime(int seconds,onCancelProgressBarDialog listener) {
		cancelableTime = seconds;
		this.listener = listener;
	}
	
	private void loadResource() {
		strDefaultMsg = Res.getString(mContext, "lab_wait");
	}
	
	private void init() {
		root = new LinearLayout(mContext);
		root.setPadding(16, 16, 16, 16);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setBackgroundDrawable(util.getDrawable("assets/pic/draw_pb_bg.png"));
		root.setGravity(Gravity.CENTER);
		
		pbWait = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);
		
		tvMsg = new TextView(mContext);
		tvMsg.setText(strDefaultMsg);
		tvMsg.setTextSize(24);
		tvMsg.setTextColor(Res.color.progress_dialog_text);
		LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParam.setMargins(15, 0, 0, 0);
		tvParam.gravity = Gravity.CENTER_VERTICAL;
		tvMsg.setLayoutParams(tvParam);
		
		root.addView(pbWait);
		root.addView(tvMsg);
	}
	
	public void setMessage(String msg) {
		tvMsg.setText(msg);
	}
	
	/**
	 * Whatever cancelable flag the constructor received, show() turns cancelling off until
	 * cancelableTime has passed. With 0 the dialog becomes cancellable right after it shows.
	 */
	@Override
	public void show() {
		super.show();
		setContentView(root);
		setCancelable(false);
		mHandler.postDelayed(runChangeCancelable, cancelableTime * 1000);
	}
	
	/**
	 * Clearing the handler keeps a pending delay from reaching a closed dialog, and clearing the
	 * listener means a later cancel() does not report to it.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		mHandler.removeCallbacksAndMessages(null);
		listener = null;
		setOnCancelListener(null);
	}
	
	@Override
	public void cancel() {
		if(listener != null)
			listener.onCancel();
		super.cancel();
	}
	
	private Runnable runChangeCancelable = new Runnable() {
		@Override
		public void run() {
			if(isShowing()) {
				mHandler.sendEmptyMessage(MSG_CHANGE_CANCELABLE);
			}
		}
	};
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_CHANGE_CANCELABLE:
				setCancelable(true);
				break;
			}
		};
	};
}
