/*
 * Builds a notice dialog on the BaseAlertDialog frame. The constructor loads the title and confirm
 * label from resources. On show(), a message text with a confirm button below it is added to
 * rlCenter, the texts are filled in and the button is set to close the dialog.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/***
 * 显示信息提示框，点击确定按钮退出
 */
public class ShowInfoDialog extends BaseAlertDialog {
	private Context mContext = null;
	
	private TextView tvMsg = null;
	private Button btnConfirm = null;
	
	private String strTitle = null;
	private String msg = null;
	private String strConfirm = null;
	
	public ShowInfoDialog(Context context, String msg) {
		super(context);
		mContext = context;
		this.msg = msg;
		loadResource();
	}
	
	private void loadResource() {
		strTitle = Res.getString(mContext, "lab_notice_info");
		strConfirm = Res.getString(mContext, "lab_confirm");
	}
	
	/**
	 * The views are created after super.show(), so each call builds and adds a fresh message and
	 * button.
	 */
	@Override
	public void show() {
		super.show();
		init();
		setData();
		setFunction();
	}
	
	private void init() {
		tvMsg = new TextView(mContext);
		tvMsg.setTextColor(0xff000000);
		// A fixed id is needed so the button's BELOW rule can refer to the message view.
		tvMsg.setId(12307);
		RelativeLayout.LayoutParams tvMsgParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvMsgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvMsg.setLayoutParams(tvMsgParam);
		
		btnConfirm = new Button(mContext);
		btnConfirm.setText(strConfirm);
		btnConfirm.setPadding(40, 12, 40, 12);
		btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_confirm_cancel.png"));
		RelativeLayout.LayoutParams btnConfirmParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnConfirmParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnConfirmParam.addRule(RelativeLayout.BELOW, tvMsg.getId());
		btnConfirmParam.setMargins(0, 10, 0, 10);
		btnConfirm.setLayoutParams(btnConfirmParam);
		
		rlCenter.addView(tvMsg);
		rlCenter.addView(btnConfirm);
		
		setContentView(rlContainer);
	}
	
	private void setData() {
		tvTitle.setText(strTitle);
		tvMsg.setText(msg);
	}
	
	private void setFunction() {
		// Swaps the button image between pressed and normal states. Release, cancel, outside and
		// hover-exit actions show the normal image, and every other action shows the pressed one.
		// Returning false lets the click listener still receive the tap.
		btnConfirm.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_CANCEL || 
						event.getAction() == MotionEvent.ACTION_OUTSIDE || 
						event.getAction() == MotionEvent.ACTION_HOVER_EXIT ||
						event.getAction() == MotionEvent.ACTION_UP)
					btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_yellow.png"));
				else
					btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_yellow_ck.png"));
				return false;
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
