/*
 * Shows one shared toast whose view is a custom three-part panel with centered text. getInstance
 * creates the toast once and builds its view. show(msg) or show(msg, posY) then writes the text
 * into the panel, sets the position and displays it. Because the same toast object is reused, each
 * show call resets the gravity so an earlier position does not carry over.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SDKGameboxToast extends Toast {
	/**
	 * Created on the first getInstance call and kept from then on, so the Context given on that
	 * call is the one used for every later toast.
	 */
	private static SDKGameboxToast instance = null;
	private Context mContext = null;
	
	private LinearLayout root = null;
	private TextView tvContent = null;
	
	private SDKDrawableUtil util = null;
	
	private SDKGameboxToast(Context context) {
		super(context);
		mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		init();
		setGravity(Gravity.CENTER, 0, 0);
	}
	
	public static SDKGameboxToast getInstance(Context context) {
		if(instance == null) {
			instance = new SDKGameboxToast(context);
		}
		return instance;
	}

	/**
	 * Stacks a top strip, a middle box and a bottom strip vertically, each with its own asset
	 * image, and centers the message text inside the middle box. The 300-pixel minimum width keeps
	 * the panel full-sized for short messages.
	 */
	private void init() {
		root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout rlTop = new RelativeLayout(mContext);
		rlTop.setBackgroundDrawable(util.getDrawable("assets/pic/toast_top.png"));
		LinearLayout.LayoutParams rlTopParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rlTop.setLayoutParams(rlTopParam);
		
		RelativeLayout rlCenter = new RelativeLayout(mContext);
		rlCenter.setMinimumWidth(300);
		rlCenter.setPadding(0, 8, 0, 8);
		rlCenter.setBackgroundDrawable(util.getDrawable("assets/pic/toast_center_v.png"));
		LinearLayout.LayoutParams rlCenterParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rlCenter.setLayoutParams(rlCenterParam);
		

		RelativeLayout rlBottom = new RelativeLayout(mContext);
		rlBottom.setBackgroundDrawable(util.getDrawable("assets/pic/toast_bottom.png"));
		LinearLayout.LayoutParams rlBottomParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rlBottom.setLayoutParams(rlBottomParam);
		
				
		root.addView(rlTop);
		root.addView(rlCenter);
		root.addView(rlBottom);
		
		tvContent = new TextView(mContext);
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setTextColor(Res.color.toast_content);
		RelativeLayout.LayoutParams tvContentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvContentParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvContentParam.setMargins(10, 0, 10, 0);
		tvContent.setLayoutParams(tvContentParam);
		rlCenter.addView(tvContent);
		
		setView(root);
	}

	/**
	 * Writes into the custom TextView, because the toast shows this panel in place of a default
	 * text view.
	 */
	@Override
	public void setText(CharSequence s) {
		tvContent.setText(s);
	}
	
	public void show(String msg) {
		setText(msg);
		setGravity(Gravity.CENTER, 0, 0);
		instance.show();
	}
	
	/**
	 * posY is the offset up from the bottom edge, so 100 puts the panel 100 pixels above the
	 * bottom.
	 */
	public void show(String msg, int posY) {
		setText(msg);
		setGravity(Gravity.BOTTOM, 0, posY);
		instance.show();
	}
}
