/*
 * Shows a full-screen translucent dialog that lists the mails held by MailBiz and lets the user
 * clear them all, close the dialog, or open one mail in MailDetailDialog. The constructor reads
 * the localized labels, opens the "mail_file" preferences, measures the screen to pick an image
 * scale, and starts a HomeWatcher that closes the dialog on Home. show() then loads the data,
 * builds a portrait or landscape view tree, attaches the listeners and fills the list, and any
 * exception in those steps dismisses the dialog. Clearing saves the cleared mails under
 * "delete_mail_id", removes "mail", empties the shared list and reports the new count through
 * SDKCallbacks.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邮件对话框
 */

public class MailDialog extends Dialog {

	/***
	 * 尺寸
	 */
	private int RL_MP = LayoutParams.MATCH_PARENT;
	/**
	 * These hold the shared ViewGroup MATCH_PARENT and WRAP_CONTENT values, so the LL_ pair can
	 * also be used for LinearLayout params.
	 */
	private int RL_WP = LayoutParams.WRAP_CONTENT;
	private int LL_WP = LayoutParams.WRAP_CONTENT;
	private int LL_MP = LayoutParams.MATCH_PARENT;
	/***
	 * 控件
	 */
	private ListView listView = null;
	/**
	 * Both buttons are created in initView, so setFunction must run after initView.
	 */
	private Button clearBtn = null, closeBtn = null;
	protected SDKDrawableUtil util = null;
	/**
	 * Holds the "delete_mail_id" JSON array of cleared mails and the "mail" entry that clearing
	 * removes.
	 */
	private SharedPreferences spf = null;
	/***
	 * 上下文
	 */
	private Context context = null;
	/**
	 * 邮件信息数据
	 */
	private ArrayList<Mail> mailList = null;
	/**
	 * Stays null until showData finds at least one mail, which is why the clear handler checks it.
	 */
	private MailAdapter adapter = null;
	private HomeWatcher mHomeWatcher = null;
	private TextView tvNoMail = null;
	/***语言文字*/
	private String labMailTitle = "", labNoMail = "";

	/**
	 * Chosen in init from the screen's shorter side and passed to util.getDrawable for the scaled
	 * title, bottom bar and button images.
	 */
	private float scale;
	/**
	 * Pixel size read once at construction; width < height selects the portrait layout and also
	 * drives adapterWidth.
	 */
	private int width;
	private int height;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */

	public MailDialog(Context context) {
		// init runs here, so the labels, preferences, scale and Home watcher are ready before
		// show() builds any views.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		init();
	}

	/**
	 * 初始化变量
	 */
	private void init() {
		labMailTitle = Res.getString(context, "lab_email");
		labNoMail = Res.getString(context, "lab_no_email");

		util = SDKDrawableUtil.getInstance(context);
		spf = context.getSharedPreferences("mail_file", Context.MODE_PRIVATE);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Example: a 720x1280 portrait screen gives 0.6, and a 1920x1080 landscape screen uses its
		// height 1080 and gives 0.8. A square screen takes the landscape branch.
		if (width < height) {
			if (width >= 1000) {
				scale = 1f;
			} else if (width >= 720 && width < 1000) {
				scale = 0.6f;
			} else {
				scale = 0.4f;
			}
		} else {
			if (height >= 1000) {
				scale = 0.8f;
			} else if (height >= 720 && height < 1000) {
				scale = 0.5f;
			} else {
				scale = 0.3f;
			}
		}

		/***
		 * 按HOME键关闭自身
		 */
		try {
			// If creating or starting the watcher throws, the error is only printed and the dialog
			// works without closing on Home; dismiss() copes with a null watcher.
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				@Override
				public void onHomePressed() {
					dismiss();
				}
				// A long press on Home is ignored.
				@Override
				public void onHomeLongPressed() {
				}
			});
			mHomeWatcher.startWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void show() {
		// super.show() runs first so the window exists when its background is set. initView must
		// come before setFunction and showData because they use the views it creates.
		super.show();
		try {
			/**修改邮件透明背景*/
			getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			loadData();
			initView();

			/**跳入方法*/
			setFunction();

			// When there is no mail, showData is skipped and tvNoMail stays visible, since a new
			// TextView starts visible.
			if (null != mailList && mailList.size() != 0) {
				showData();
			}

		} catch (Exception e) {
			dismiss();
		}
	}

	/**
	 * listview加载获取到的邮件信息
	 */
	private void showData() {
		// The method is also called after a clear, when the list is empty; the else branch then
		// brings the no-mail hint back. A new adapter is built on every call with mails.
		if (mailList != null && mailList.size() > 0) {
			// 显示邮件列表，隐藏无邮件提示
			if (tvNoMail != null) {
				tvNoMail.setVisibility(View.GONE);
			}
			adapter = new MailAdapter(context, mailList);
			LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener(null, adapter);
			listView.setOnScrollListener(loadMoreListener);
			adapter.setUser(listView, loadMoreListener);
			listView.setAdapter(adapter);
		} else if (tvNoMail != null) {
			tvNoMail.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 加载数据
	 */
	private void loadData() {
		// The field points to the same list object as MailBiz.mailList, so clearing it here also
		// empties MailBiz's list.
		MailBiz.getInstance().loadData();
		this.mailList = MailBiz.getInstance().mailList;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		if (width < height) {
			/**UI布局，外部RelativeLayout*/
			RelativeLayout rlRoot = new RelativeLayout(context);
			LayoutParams rlRootParams = new LayoutParams(RL_WP, RL_WP);
			rlRoot.setLayoutParams(rlRootParams);

			/***
			 * 中RL
			 */
			RelativeLayout root = new RelativeLayout(context);
			// Example: on 1080x1920 the panel is 1080*437/480 = 983 px wide and 1920*3/4 = 1440 px
			// tall.
			LayoutParams rootParams = new LayoutParams(width * 437 / 480, height * 3 / 4);
			rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.setLayoutParams(rootParams);
			root.setPadding(0, 0, 0, 0);
			root.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bg.png"));

			/***
			 * 初始化上部分(标题标签)
			 */
			RelativeLayout rlTop = new RelativeLayout(context);
			// adapterWidth(20) is 20 px at width 1080, 12 at 720 and 8 at 480.
			rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			rlTop.setId(Res.id.rl_top);
			LayoutParams rlTopParams = new LayoutParams(RL_MP, RL_WP);
			rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlTop.setLayoutParams(rlTopParams);
			rlTop.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));

			TextView tvTitle = new TextView(context);
			tvTitle.setText(labMailTitle);
			tvTitle.setTextSize(20);
			tvTitle.getPaint().setFakeBoldText(true);
			tvTitle.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParams);

			/***
			 * listview layout
			 */
			RelativeLayout listLayout = new RelativeLayout(context);
			LayoutParams listlayoutParam = new LayoutParams(RL_MP, RL_MP);
			// These rules place the list between the top bar and the bottom bar by id, so the ids
			// set on rlTop and rlBottom must match.
			listlayoutParam.addRule(RelativeLayout.ABOVE, Res.id.rl_bottom);
			listlayoutParam.addRule(RelativeLayout.BELOW, Res.id.rl_top);
			listlayoutParam.setMargins(adapterWidth(40), 0, 0, 0);
			listLayout.setId(Res.id.listview);
			listLayout.setLayoutParams(listlayoutParam);

			/***
			 * 没有邮件提示
			 */
			tvNoMail = new TextView(context);
			RelativeLayout.LayoutParams tvNoMailParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			tvNoMailParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			// tvNoMail is added to listLayout before listView, so the list draws over the hint;
			// showData hides the hint when there are mails.
			tvNoMail.setText(labNoMail); // 没有邮件
			tvNoMail.setLayoutParams(tvNoMailParam);
			tvNoMail.setTextColor(Color.WHITE);
			tvNoMail.setTextSize(20);
			/***
			 * <<中间部分>> listView 邮件将在这里显示
			 */
			RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
			listView = new ListView(context);
			listView.setCacheColorHint(0);
			listView.setSelector(android.R.color.transparent);
			/**设置空白*/
			listView.setDivider(null);
			// setDivider(null) resets the divider height to 0, so the 5 px gap must be set after
			// it.
			listView.setDividerHeight(5);
			listView.setLayoutParams(listParam);

			/***
			 * <<底栏部分>>
			 */
			LinearLayout rlBottom = new LinearLayout(context);
			rlBottom.setId(Res.id.rl_bottom);
			RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
			rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlBottom.setOrientation(LinearLayout.HORIZONTAL);
			rlBottom.setLayoutParams(rlBottomParams);
			rlBottom.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bottom_bg.png", scale));
			/***
			 * Layout Param
			 */
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LL_MP);
			layoutParams.setMargins(0, adapterWidth(30), 0, adapterWidth(30));
			layoutParams.weight = 1;
			/***
			 * 清除邮件按钮
			 */
			RelativeLayout llClear = new RelativeLayout(context);
			llClear.setGravity(Gravity.CENTER_HORIZONTAL);
			llClear.setLayoutParams(layoutParams);

			/***
			 * 关闭邮件按钮 
			 */
			RelativeLayout llClose = new RelativeLayout(context);
			llClose.setGravity(Gravity.CENTER_HORIZONTAL);
			llClose.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LL_WP, LL_WP);
			btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			clearBtn = new Button(context);
			clearBtn.setLayoutParams(btnParams);
			clearBtn.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_clear_btn.png", scale));

			closeBtn = new Button(context);
			closeBtn.setLayoutParams(btnParams);
			closeBtn.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_close_btn.png", scale));

			rlTop.addView(tvTitle);
			llClear.addView(clearBtn);
			llClose.addView(closeBtn);

			rlBottom.addView(llClear);
			rlBottom.addView(llClose);

			/***
			 * 最后添加
			 */
			listLayout.addView(tvNoMail);
			listLayout.addView(listView);

			// Children added later draw on top, so the top and bottom bars cover the list area
			// where they overlap.
			root.addView(listLayout);
			root.addView(rlTop);
			root.addView(rlBottom);

			rlRoot.addView(root);
			/**显示父UI对话框*/
			setContentView(rlRoot);
		} else {
			RelativeLayout rlRoot = new RelativeLayout(context);
			// Example: on 1920x1080 both rlRoot and root are 1920*1020/1280 = 1530 px wide and
			// 1080*3/4 = 810 px tall.
			LayoutParams rlRootParams = new LayoutParams(width * 1020 / 1280, height * 3 / 4);
			rlRoot.setLayoutParams(rlRootParams);

			RelativeLayout root = new RelativeLayout(context);
			LayoutParams rootParams = new LayoutParams(width * 1020 / 1280, height * 3 / 4);
			rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.setLayoutParams(rootParams);
			root.setPadding(0, 0, 0, 0);
			root.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bg_landscape.png"));

			RelativeLayout rlTop = new RelativeLayout(context);
			rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			rlTop.setId(Res.id.rl_top);
			LayoutParams rlTopParams = new LayoutParams(RL_MP, RL_WP);
			rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlTop.setLayoutParams(rlTopParams);
			// The landscape title bar uses its own image, not the portrait one.
			rlTop.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title_landscape.png", scale));

			TextView tvTitle = new TextView(context);
			tvTitle.setText(labMailTitle);
			tvTitle.setTextSize(20);
			tvTitle.getPaint().setFakeBoldText(true);
			tvTitle.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParams);

			RelativeLayout listLayout = new RelativeLayout(context);
			LayoutParams listlayoutParam = new LayoutParams(RL_MP, RL_MP);
			listlayoutParam.addRule(RelativeLayout.ABOVE, Res.id.rl_bottom);
			listlayoutParam.addRule(RelativeLayout.BELOW, Res.id.rl_top);
			listlayoutParam.setMargins(adapterWidth(40), 0, 0, 0);
			listLayout.setId(Res.id.listview);
			listLayout.setLayoutParams(listlayoutParam);

			tvNoMail = new TextView(context);
			RelativeLayout.LayoutParams tvNoMailParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			tvNoMailParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvNoMail.setLayoutParams(tvNoMailParam);
			tvNoMail.setTextColor(Color.WHITE);
			tvNoMail.setTextSize(20);
			tvNoMail.setText(labNoMail);

			RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
			listView = new ListView(context);
			listView.setCacheColorHint(0);
			listView.setSelector(android.R.color.transparent);
			listView.setDivider(null);
			listView.setDividerHeight(5);
			listView.setLayoutParams(listParam);

			LinearLayout rlBottom = new LinearLayout(context);
			rlBottom.setId(Res.id.rl_bottom);
			RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
			rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlBottom.setOrientation(LinearLayout.HORIZONTAL);
			rlBottom.setLayoutParams(rlBottomParams);
			rlBottom.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_bottom_bg_landscape.png", scale));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LL_MP);
			layoutParams.setMargins(0, adapterWidth(30), 0, adapterWidth(30));
			layoutParams.weight = 1;

			RelativeLayout llClear = new RelativeLayout(context);
			llClear.setGravity(Gravity.CENTER_HORIZONTAL);
			llClear.setLayoutParams(layoutParams);

			RelativeLayout llClose = new RelativeLayout(context);
			llClose.setGravity(Gravity.CENTER_HORIZONTAL);
			llClose.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LL_WP, LL_WP);
			btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			clearBtn = new Button(context);
			clearBtn.setLayoutParams(btnParams);
			clearBtn.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_clear_btn.png", scale));

			closeBtn = new Button(context);
			closeBtn.setLayoutParams(btnParams);
			closeBtn.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_close_btn.png", scale));

			rlTop.addView(tvTitle);
			llClear.addView(clearBtn);
			llClose.addView(closeBtn);

			rlBottom.addView(llClear);
			rlBottom.addView(llClose);

			listLayout.addView(tvNoMail);
			listLayout.addView(listView);

			root.addView(listLayout);
			root.addView(rlTop);
			root.addView(rlBottom);

			rlRoot.addView(root);

			setContentView(rlRoot);
		}
	}

	/**
	 * 对各个控件添加功能
	 */
	private void setFunction() {

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		/***
		 * 点击清空触发此方法
		 */
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spf != null) {
					// The stored value is a JSON array of mail objects. A parse error stops the
					// loop but keeps the entries already read.
					String delMailIds = spf.getString("delete_mail_id", "");
					ArrayList<Mail> localDelMailList = new ArrayList<Mail>();
					if (!"".equals(delMailIds)) {
						JSONObject json = null;
						try {
							JSONArray array = new JSONArray(delMailIds);
							for (int i = 0; i < array.length(); i++) {
								json = array.getJSONObject(i);
								localDelMailList.add(new Mail(json));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Current mails are added after the earlier cleared ones, and getDelIds turns
					// the combined list into the stored string. commit writes synchronously before
					// the list is emptied.
					localDelMailList.addAll(mailList);
					SharedPreferences.Editor edit = spf.edit();
					edit.putString("delete_mail_id", MailBiz.getInstance().getDelIds(localDelMailList));
					edit.remove("mail");
					edit.commit();
				}
				// Emptying the list first lets showData show the no-mail hint. The adapter is
				// notified so its rows disappear, then MailBiz's reference is dropped and
				// listeners get the changed count.
				mailList.clear();
				showData();
				if (adapter != null) adapter.notifyDataSetChanged();
				MailBiz.getInstance().mailList = null;
				SDKCallbacks.OnMailCountChanged();
			}
		});

		/***
		 * 邮件item点击监听事件
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mailList directly. The detail dialog is shown before this one
				// closes.
				new MailDetailDialog(context, mailList.get(position)).show();
				dismiss();
			}
		});

	}

	/***
	 * 调整宽度
	 * @param w
	 * @return
	 */
	private int adapterWidth(int w) {
		// Only width is used, in either orientation, unlike scale. Example: w = 30 becomes 18 at
		// width 720 and 12 at width 600 (integer division truncates), and is unchanged at 1080.
		if (width < 1000) {
			if (width >= 720 && width < 1000) {
				w = w * 6 / 10;
			} else {
				w = w * 4 / 10;
			}
		}
		return w;
	}

	/****
	 * 停止HOME键监听并关闭
	 */
	@Override
	public void dismiss() {
		// Errors from stopWatch are printed, so super.dismiss() is reached even if stopping the
		// watcher fails.
		try {
			if (mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}
}
