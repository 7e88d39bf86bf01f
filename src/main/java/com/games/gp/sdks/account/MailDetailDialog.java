/*
 * Shows one mail in a full-screen dialog. The dialog holds the mail's HTML title and body and a
 * single action button, and the mail's type code picks both the button image and what a tap does.
 * show() builds the views in initView, then attaches listeners in setFunction, then fills in the
 * mail in showData, and any exception from these dismisses the dialog. Every dismiss marks the
 * mail read, saves mail state through MailBiz, reports a count change and stops the home-key
 * watcher. The dismiss listener then calls the mail listener's onClose. The close icon and the
 * close-type button dismiss and then reopen the mail list with that same listener.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class MailDetailDialog extends BaseDialog{

	/**
	 * Created by initView and given a click listener in setFunction, so initView must run first.
	 */
	private ImageView ivClose = null;
	private HomeWatcher mHomeWatcher = null;
	private Button button = null;
	/**
	 * The mail on show; dismiss writes isRead on this object and the button writes isReward on it.
	 */
	private Mail curMail=null;
	private TextView tvContent=null;
	private TextView tvContentTitle=null;
	private String labMailTitle="";
	/**
	 * Type codes compared with curMail.type in both showData and the button listener, so a new
	 * type needs a case in both switches.
	 */
	private final static int JUMP_TYPE=11,TYPE_LINGQU=2,
	TYPE_BROWER=3,
	TYPE_WEBPAGE=4,
	TYPE_MARKET=5,
	TYPE_PAY=6,
	TYPE_CLOSE=1,
	TYPE_GAME_PAGE=7,
	TYPE_SEND_MESSAGE=8,
	TYPE_OPEN_APP=9,
	TYPE_SHARE=10;
	/**
	 * Shared by every instance and made lazily, on first use, by getHandler.
	 */
	private static Handler mHandler=null;
	/**
	 * The title label is read here, once, from resources through Res; the mail is kept as the
	 * given reference.
	 */
	public MailDetailDialog(Context context,Mail mail) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		labMailTitle= Res.getString(context, "lab_email");
		curMail=mail;
	}

	@Override
	public void show() {
		super.show();
		// Sets the window background after super.show() has run.
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		// A failure to set up the home-key watcher is only logged, so the dialog still shows
		// without it.
		try {
			mHomeWatcher=new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

				@Override
				public void onHomePressed() {
					dismiss();

				}

				@Override
				public void onHomeLongPressed() {}
			});
			mHomeWatcher.startWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The order matters: setFunction attaches listeners to views that initView creates, and
		// showData writes into the text views and button.
		try {
			initView();
			setFunction();
			showData();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		// The mail counts as read on every dismiss, including one caused by a failure in show().
		if(curMail!=null){
			curMail.isRead=1;
		}
		// Runs on every dismissal, so reward and read flags set just before dismiss are included
		// in the save.
		MailBiz.getInstance().saveMailState();
		SDKCallbacks.OnMailCountChanged();
		try {
			// mHomeWatcher stays null if its setup threw, hence the check.
			if(mHomeWatcher!=null){mHomeWatcher.stopWatch();}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}

	/**
	 * Picks a layout by orientation. Portrait (width < height) sizes against a 480-wide reference:
	 * a 720 px width gives 720*437/480 = 655 px for the panel (integer division drops the .5) and
	 * 720*200/480 = 300 px for the scroll area. Landscape sizes against 1280: a 1920 px width
	 * gives 1530 px for the panel and 525 px for the scroll area, and the root height is 2/3 of
	 * the screen height. Besides sizes, portrait uses black text and a mail title image, while
	 * landscape uses white text and an ad title image.
	 */
	private void initView(){
		if(width<height){
			LinearLayout root=new LinearLayout(context);
			LinearLayout.LayoutParams rootParams=new LinearLayout.LayoutParams(width*437/480, LinearLayout.LayoutParams.WRAP_CONTENT);
			root.setGravity(Gravity.CENTER);
			root.setLayoutParams(rootParams);
			root.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout rlTop=new RelativeLayout(context);
			rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			LinearLayout.LayoutParams rlTopParams=new LinearLayout.LayoutParams(width*437/480, LinearLayout.LayoutParams.WRAP_CONTENT);
			rlTop.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));
			rlTop.setLayoutParams(rlTopParams);
			TextView tvTitle=new TextView(context);
			tvTitle.getPaint().setFakeBoldText(true);
			tvTitle.setTextColor(Color.WHITE);
			tvTitle.setTextSize(20);
			tvTitle.setText(labMailTitle);
			RelativeLayout.LayoutParams tvTitleParams=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParams);
			ivClose=new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParams=new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);

			ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));
			ivClose.setLayoutParams(ivCloseParams);

			LinearLayout llContent=new LinearLayout(context);
			llContent.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), 0);
			LinearLayout.LayoutParams llContentParams=new LinearLayout.LayoutParams(width*437/480, LinearLayout.LayoutParams.WRAP_CONTENT);
			llContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png", scale));
			llContent.setLayoutParams(llContentParams);
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.VERTICAL);

			ScrollView scrollView=new ScrollView(context);
			// The scroll area has a fixed height set from the width, so long mail bodies scroll
			// inside it and don't grow the dialog.
			RelativeLayout.LayoutParams scrollParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,width*200/480);
			scrollView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png", scale));
			scrollView.setScrollContainer(true);
			scrollView.setFocusable(true);
			scrollView.setLayoutParams(scrollParams);

			LinearLayout llTextView=new LinearLayout(context);
			llTextView.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), adapterWidth(30));
			RelativeLayout.LayoutParams llTextViewParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			llTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			llTextView.setLayoutParams(llTextViewParams);
			llTextView.setOrientation(LinearLayout.VERTICAL);

			tvContentTitle=new TextView(context);
			tvContentTitle.setTextSize(16);
			tvContentTitle.setTextColor(Color.BLACK);
			tvContentTitle.getPaint().setFakeBoldText(true);
			tvContentTitle.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams tvContentTitleParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvContentTitle.setLayoutParams(tvContentTitleParams);

			tvContent=new TextView(context);
			tvContent.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams textViewParams=
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.setMargins(0, adapterWidth(20), 0, 0);
			tvContent.setLayoutParams(textViewParams);



			button=new Button(context);
			LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels and are not passed through adapterWidth, so unlike the
			// padding they don't scale with the screen.
			buttonParams.setMargins(0, 20, 0, 20);
			button.setLayoutParams(buttonParams);


			// Both children sit in the RelativeLayout, with the title centred and the close icon
			// pinned right and centred vertically.
			rlTop.addView(ivClose);
			rlTop.addView(tvTitle);

			llTextView.addView(tvContentTitle);
			llTextView.addView(tvContent);
			scrollView.addView(llTextView);
			llContent.addView(scrollView);
			llContent.addView(button);

			root.addView(rlTop);
			root.addView(llContent);

			setContentView(root);
		}else{
			LinearLayout root=new LinearLayout(context);
			// Unlike portrait, the root here has a fixed height of two thirds of the screen
			// height.
			LinearLayout.LayoutParams rootParams=new LinearLayout.LayoutParams(width*1020/1280, height*2/3);
			root.setGravity(Gravity.CENTER);
			root.setLayoutParams(rootParams);
			root.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout rlTop=new RelativeLayout(context);
			rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			LinearLayout.LayoutParams rlTopParams=new LinearLayout.LayoutParams(width*1020/1280, LinearLayout.LayoutParams.WRAP_CONTENT);
			rlTop.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title_landscape.png", scale));
			rlTop.setLayoutParams(rlTopParams);
			TextView tvTitle=new TextView(context);
			tvTitle.getPaint().setFakeBoldText(true);
			tvTitle.setTextColor(Color.WHITE);
			tvTitle.setTextSize(20);
			tvTitle.setText(labMailTitle);
			RelativeLayout.LayoutParams tvTitleParams=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParams);
			ivClose=new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParams=new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);

			ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));
			ivClose.setLayoutParams(ivCloseParams);

			LinearLayout llContent=new LinearLayout(context);
			llContent.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), 0);
			LinearLayout.LayoutParams llContentParams=new LinearLayout.LayoutParams(width*1020/1280, LinearLayout.LayoutParams.WRAP_CONTENT);
			llContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png", scale));
			llContent.setLayoutParams(llContentParams);
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.VERTICAL);

			ScrollView scrollView=new ScrollView(context);
			RelativeLayout.LayoutParams scrollParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,width*350/1280);
			scrollView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png", scale));
			scrollView.setScrollContainer(true);
			scrollView.setFocusable(true);
			scrollView.setLayoutParams(scrollParams);

			LinearLayout llTextView=new LinearLayout(context);
			llTextView.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), adapterWidth(30));
			RelativeLayout.LayoutParams llTextViewParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			llTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			llTextView.setLayoutParams(llTextViewParams);
			llTextView.setOrientation(LinearLayout.VERTICAL);

			tvContentTitle=new TextView(context);
			tvContentTitle.setTextSize(16);
			tvContentTitle.setTextColor(Color.WHITE);
			tvContentTitle.getPaint().setFakeBoldText(true);
			tvContentTitle.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams tvContentTitleParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvContentTitle.setLayoutParams(tvContentTitleParams);

			tvContent=new TextView(context);
			tvContent.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams textViewParams=
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.setMargins(0, adapterWidth(20), 0, 0);
			tvContent.setLayoutParams(textViewParams);

			button=new Button(context);
			LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(0, 20, 0, 20);
			button.setLayoutParams(buttonParams);


			rlTop.addView(ivClose);
			rlTop.addView(tvTitle);

			llTextView.addView(tvContentTitle);
			llTextView.addView(tvContent);
			scrollView.addView(llTextView);
			llContent.addView(scrollView);
			llContent.addView(button);

			root.addView(rlTop);
			root.addView(llContent);

			setContentView(root);
		}	

	}

	/**
	 * The title and content strings go through Html.fromHtml, so mail text may carry HTML markup.
	 * The switch only picks the button image. Several types share one image, and an unlisted type
	 * leaves drawStr empty.
	 */
	private void showData(){
		tvContent.setText(Html.fromHtml(curMail.content));
		tvContentTitle.setText(Html.fromHtml(curMail.title));
		String drawStr="";
		switch(curMail.type){
		case TYPE_CLOSE:
			drawStr="assets/mail/draw_mail_detail_close_btn.png";
			break;
		case TYPE_LINGQU:
			drawStr="assets/mail/draw_mail_detail_lingqu_btn.png";
			break;
		case TYPE_BROWER:
			drawStr="assets/mail/draw_mail_detail_xiangqing_btn.png";
			break;
		case TYPE_WEBPAGE:
			drawStr="assets/mail/draw_mail_detail_xiangqing_btn.png";
			break;
		case TYPE_MARKET:
			drawStr="assets/mail/draw_mail_detail_chakan_btn.png";
			break;
		case TYPE_PAY:
			drawStr="assets/mail/draw_mail_detail_goumai_btn.png";
			break;
		case TYPE_GAME_PAGE:
			drawStr="assets/mail/draw_mail_detail_canyu_btn.png";
			break;
		case TYPE_SEND_MESSAGE:
			drawStr="assets/mail/draw_mail_detail_canyu_btn.png";
			break;
		case TYPE_OPEN_APP:
			drawStr="assets/mail/draw_mail_detail_canyu_btn.png";
			break;
		case TYPE_SHARE:
			drawStr="assets/mail/draw_mail_detail_canyu_btn.png";
			break;
		case JUMP_TYPE:
			drawStr="assets/mail/draw_mail_detail_canyu_btn.png";
			break;
		default:
			break;
		}

		button.setBackgroundDrawable(util.getDrawable(drawStr, scale));		
	}

	private void setFunction(){
		// Fires on every dismissal, including when the close icon or close button is about to
		// reopen the mail list.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(SDKCallbacks.mMailListener!=null){
					SDKCallbacks.mMailListener.onClose();
				}

			}
		});

		// Goes back to the mail list. It dismisses first, which saves state and calls onClose, and
		// then opens the list with the same listener.
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				GPSDK.showMailDialog(SDKCallbacks.mMailListener);
			}
		});

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cases that find an empty value show a toast and leave the dialog open.
				// Successful actions dismiss it, which also saves the mail's flags.
				switch(curMail.type) {
				case TYPE_CLOSE:
					dismiss();
					GPSDK.showMailDialog(SDKCallbacks.mMailListener);
					break;
				case TYPE_LINGQU:
					// isReward == 1 means the reward was already claimed; the flag is set before
					// giveUserReward, and dismiss then saves it.
					if(curMail.isReward==1){
						Toast.makeText(context, Res.getString(context, "lab_has_get_reward"), Toast.LENGTH_SHORT).show();
					}else{
						if(curMail!=null){
							curMail.isReward=1;
						}
						SDKCallbacks.giveUserReward(curMail.value);
						dismiss();
					}
					break;
				case TYPE_BROWER:
					// A non-empty value is resolved through UrlUtils.getUrlConfig before it is
					// opened in the browser.
					if("".equals(curMail.value)){
						Toast.makeText(context, Res.getString(context, "lab_page_null"), Toast.LENGTH_SHORT).show();					
					}else{
						Tools.callWebBrowser(context, UrlUtils.getInstance(context).getUrlConfig(curMail.value));
						dismiss();

					}
					break;
				case TYPE_WEBPAGE:
					if("".equals(curMail.value)){
						Toast.makeText(context, Res.getString(context, "lab_page_null"), Toast.LENGTH_SHORT).show();					
					}else{
						try {
							// Posts params to an in-app web view. "isScore" is always "2". "list"
							// is the encrypted empty string. "Scroe" carries the encrypted
							// activity data JSON. Dismiss runs even when building the params
							// throws.
							String strUrl = UrlUtils.getInstance(context).getUrlConfig(curMail.value);
							HashMap<String, String> param=new HashMap<String, String>();
							param.put("isScore", "2");
							String list = "";
							list=EncryptUtil.encrypt(list);// 加密
							param.put("list", list);
							String score = "";
							// Prefers the JSON string from mInf. If that is empty, it falls back
							// to serialising the ActivityData object. If both give nothing,
							// "Scroe" is sent as an empty string and not encrypted.
							String _actData = SDKCallbacks.mInf
									.GetActivityNeedDataJson();
							if ("".equals(_actData)) {
								ActivityData _dataItem = SDKCallbacks.mInf
										.GetActivityNeedData();
								if (_dataItem != null) {
									_actData = _dataItem.toJson();
								}
							}
							if (!"".equals(_actData)) {
								score = EncryptUtil.encrypt(_actData);
							}
							param.put("Scroe", score);
							Tools.showWebViewByDialog(strUrl, param);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dismiss();
					}
					break;
				case TYPE_MARKET:
					if("".equals(curMail.value)){
						Toast.makeText(context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();					
					}else{
						// The value is expected in the form "market;package" and is parsed by
						// goToMarket, which dismisses on success itself.
						goToMarket(curMail.value);
						dismiss();
					}
					break;
				case TYPE_PAY:
					break;
				case TYPE_SEND_MESSAGE:
					dismiss();
					break;
				case TYPE_OPEN_APP:
					if("".equals(curMail.value)){
						Toast.makeText(context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
					}else{
						// Opens the app only if its package is installed. Otherwise it shows a
						// toast and the dialog stays open so the user can see the message.
						if(Tools.isInstall(context, curMail.value)){
							Tools.openApp(curMail.value, context);
							dismiss();
						}else{
							Toast.makeText(context, Res.getString(context, "lab_not_install_app"), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case TYPE_SHARE:
					dismiss();
					break;
				case JUMP_TYPE:
					// Asks the game to show the page named "GoLuckyPanel", then closes.
					SDKCallbacks.jumpPage("GoLuckyPanel");
					dismiss();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Builds one handler on the main looper, on first call. It shows msg.obj as a string in a
	 * short toast on Global.gameContext when msg.what is 0 or 1, and ignores any other what.
	 */
	private static Handler getHandler() {
		if (mHandler==null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:

						String result = (String) msg.obj;
						Toast.makeText(Global.gameContext, result,
								Toast.LENGTH_SHORT).show();
						break;
					case 1:

						String res = (String) msg.obj;
						Toast.makeText(Global.gameContext, res,
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};
		}
		return mHandler;
	}


	private void goToMarket(String data) {
		if("".equals(data)){
			Toast.makeText(context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
		}else{
			// A value with neither separator can't be split, so it is rejected before any
			// indexing.
			if(!data.contains("；") && !data.contains(";")){
				Toast.makeText(context, Res.getString(context, "lab_package_error"), Toast.LENGTH_SHORT).show();
			}else{
				String strMarket="";
				String strPackage="";
				// keep trailing empty parts so a missing package name yields "" instead of an index error
				if(data.contains(";")){
					// The ASCII separator wins when both are present. Only the first two parts are
					// read, so "a;b;c" gives the market "a" and the package "b".
					strMarket=data.split(";", -1)[0];
					strPackage=data.split(";", -1)[1];
				}else if (data.contains("；")) {
					strMarket=data.split("；", -1)[0];
					strPackage=data.split("；", -1)[1];
				}

				try {

					// Catches forms like ";b.game" or "a.market;", which split into an empty
					// market or an empty package.
					if ("".equals(strMarket) || "".equals(strPackage)) {
						Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
					} else {
						if(Tools.isInstall(context, strMarket)){
							// The dialog is dismissed before the intent starts, so the mail state
							// is saved even if startIntent then throws into the catch below.
							dismiss();
							Uri uri = Uri.parse("market://details?id=" + strPackage);
							Tools.startIntent(context, uri, strMarket);
						}else{
							Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_download_failed"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
