/*
 * Builds the view tree that alert dialogs share: a white container at least two thirds of the
 * screen wide, a dark title bar pinned to its top with a centred bold white title, and a padded
 * body area laid out below the bar. The constructor never calls setContentView, so nothing shows
 * until a subclass or caller sets rlContainer as the content and fills tvTitle and rlCenter.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 提示框基类：rlContainer 为内容布局，顶部标题栏(tvTitle)，rlCenter 放置正文
 */
public class BaseAlertDialog extends Dialog {
	protected SDKDrawableUtil util = null;
	protected RelativeLayout rlContainer = null;
	protected TextView tvTitle = null;
	protected RelativeLayout rlCenter = null;

	public BaseAlertDialog(Context context) {
		super(context, android.R.style.Theme_Panel);
		// This must run before any content is set, because Android rejects window features
		// requested after that. Placing it in this constructor puts it ahead of any subclass code.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		util = SDKDrawableUtil.getInstance(context);

		rlContainer = new RelativeLayout(context);
		rlContainer.setBackgroundColor(Color.WHITE);
		// On a screen 1080 pixels wide this gives 720; content wider than that still grows the
		// container.
		rlContainer.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 2 / 3);

		RelativeLayout rlTitle = new RelativeLayout(context);
		// The bar needs an id only so the BELOW rule on rlCenter can refer to it, and the id must
		// not clash with other children of rlContainer.
		rlTitle.setId(12305);
		rlTitle.setBackgroundColor(0xff3a3a3a);
		rlTitle.setPadding(10, 10, 10, 10);
		RelativeLayout.LayoutParams rlTitleParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlTitleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParam);

		tvTitle = new TextView(context);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(20);
		tvTitle.getPaint().setFakeBoldText(true);
		RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(tvTitleParam);
		rlTitle.addView(tvTitle);

		rlCenter = new RelativeLayout(context);
		rlCenter.setPadding(20, 20, 20, 10);
		RelativeLayout.LayoutParams rlCenterParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The BELOW rule resolves only among siblings, which holds because both views are added to
		// rlContainer just below.
		rlCenterParam.addRule(RelativeLayout.BELOW, rlTitle.getId());
		rlCenter.setLayoutParams(rlCenterParam);

		rlContainer.addView(rlTitle);
		rlContainer.addView(rlCenter);
	}
}
