/*
 * Central table of constants for the SDK's UI: class-path names of bundled PNG images, localized
 * string keys, ARGB colour values and numeric view ids, plus two helpers. getString resolves a
 * string key through LocalizeUtil, first giving it the localize.xml stream from the class path
 * when LocalizeUtil.getInstance(context) returns null. isLanguageKey tests whether a Locale equals
 * the device's current default language and country.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.io.InputStream;
import java.util.Locale;

public class Res {
	/**
	 * Prefixes starting with "assets/" are used as resource names for the class loader, as
	 * getString does for the localize file.
	 */
	private static final String PATH_RES = "assets/";
	private static final String PATH_XML = "assets/";
	public static final String PATH_DRAWABLE = "assets/pic/";
	public static final String PATH_DRAWABLE_AD = "assets/adImg/";
	public static final String PATH_DRAWABLE_MAIL = "assets/mail/";
	/**
	 * These two give the same folder names as PATH_DRAWABLE_AD and PATH_DRAWABLE_MAIL without the
	 * "assets/" prefix.
	 */
	public static final String PATH_ADIMG = "adImg/";
	public static final String PATH_MAIL = "mail/";

	public static final class xml {
		/**
		 * Resolves to "assets/localize.xml", the resource getString opens when no localizer
		 * instance exists yet.
		 */
		private static final String localize = PATH_XML + "localize.xml";
	}

	/**
	 * Builds the key from the default language, "_" and the default country, then compares it with
	 * language.toString(). With a default of English and United States the key is "en_US", which
	 * matches new Locale("en", "US") but not new Locale("en").
	 */
	public static final boolean isLanguageKey(Context context, Locale language) {
		String defaultLanguage = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		String defaultKey = defaultLanguage + "_" + country;
		return language.toString().equals(defaultKey);
	}

	public static final String getString(Context context, String key) {
		String valueByKey;
		try {
			LocalizeUtil localizeUtil = LocalizeUtil.getInstance(context);
			// A null instance means nothing has been loaded yet. The two-argument getInstance is
			// handed the stream before it is closed, and the lookup below then goes through
			// getInstance again.
			if (localizeUtil == null) {
				// 首次使用时从jar内的本地化文件初始化
				InputStream is = Res.class.getClassLoader().getResourceAsStream(xml.localize);
				LocalizeUtil.getInstance(context, is);
				is.close();
			}
			valueByKey = LocalizeUtil.getInstance(context).getValueByKey(key);
		} catch (Exception e) {
			Logger.printStackTrace(e);
			valueByKey = null;
		}
		return valueByKey;
	}

	/**
	 * Each constant joins a prefix from the outer class to a PNG file name; for example,
	 * draw_ad_close is "assets/adImg/chacha.png".
	 */
	public final class drawable {
		public static final String draw_translate = PATH_DRAWABLE_AD + "translate.png";
		public static final String draw_ad_close_landscape = PATH_DRAWABLE_AD + "ad_close_landscape.png";
		public static final String draw_ad_content_landscape = PATH_DRAWABLE_AD + "ad_content_landscape.png";
		public static final String draw_ad_title_landscape = PATH_DRAWABLE_AD + "ad_title_landscape.png";

		public static final String draw_mail_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_bg_landscape.png";
		public static final String draw_mail_bottom_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_bottom_bg_landscape.png";
		public static final String draw_mail_item_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_item_bg_landscape.png";
		public static final String draw_mail_item_read_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_item_read_bg_landscape.png";
		// 系统toast样式
		public static final String draw_toast_bottom = PATH_DRAWABLE + "toast_bottom.png";
		public static final String draw_toast_center_v = PATH_DRAWABLE + "toast_center_v.png";
		public static final String draw_toast_top = PATH_DRAWABLE + "toast_top.png";

		// 公告界面的配置
		public static final String draw_ad_bg = PATH_DRAWABLE_AD + "ad_new_bg.png";
		/**
		 * Named with Android's ".9.png" nine-patch suffix. SDKDrawableUtil.getNineDrawable builds
		 * a NinePatchDrawable from a bitmap's nine-patch chunk.
		 */
		public static final String draw_ad_top_9 = PATH_DRAWABLE_AD + "ad_top.9.png";
		public static final String draw_ad_title = PATH_DRAWABLE_AD + "ad_title.png";
		public static final String draw_ad_heidian = PATH_DRAWABLE_AD + "ad_heidian.png";
		public static final String draw_ad_baidian = PATH_DRAWABLE_AD + "ad_baidian.png";
		public static final String draw_ad_loading = PATH_DRAWABLE_AD + "ad_loading.png";
		public static final String draw_ad_close = PATH_DRAWABLE_AD + "chacha.png";
		public static final String draw_browser_bg = PATH_DRAWABLE_AD + "draw_browser_bg.png";
		//shell关闭按钮
		public static final String draw_shell_close = "assets/ad/shell_close.png";
		//--邮件图片--
		public static final String draw_mail_bg = PATH_DRAWABLE_MAIL + "draw_mail_bg.png";
		public static final String draw_mail_title = PATH_DRAWABLE_MAIL + "draw_mail_title.png";
		public static final String draw_mail_bottom_bg = PATH_DRAWABLE_MAIL + "draw_mail_bottom_bg.png";
		public static final String draw_mail_close_btn = PATH_DRAWABLE_MAIL + "draw_mail_close_btn.png";
		public static final String draw_mail_clear_btn = PATH_DRAWABLE_MAIL + "draw_mail_clear_btn.png";
		//--邮件详情--
		public static final String draw_mail_detail_bg = PATH_DRAWABLE_MAIL + "draw_mail_detail_bg.png";
		public static final String draw_mail_detail_content_bg = PATH_DRAWABLE_MAIL + "draw_mail_detail_content_bg.png";
		public static final String draw_mail_detail_xiangqing_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_xiangqing_btn.png";
		public static final String draw_mail_detail_goumai_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_goumai_btn.png";
		public static final String draw_mail_detail_close_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_close_btn.png";
		public static final String draw_mail_detail_lingqu_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_lingqu_btn.png";
		public static final String draw_mail_detail_canyu_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_canyu_btn.png";
		public static final String draw_mail_detail_chakan_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_chakan_btn.png";
		public static final String draw_mail_detail_close = PATH_DRAWABLE_MAIL + "draw_mail_detail_close.png";

		public static final String draw_btn_yellow = PATH_DRAWABLE + "draw_btn_yellow.png";
		public static final String draw_btn_yellow_ck = PATH_DRAWABLE + "draw_btn_yellow_ck.png";

		public static final String draw_btn_background_bg = PATH_DRAWABLE + "draw_btn_ck_bg.png";

		public static final String draw_top_bg = PATH_DRAWABLE + "draw_top_bg.png";

		public static final String draw_pb_bg = PATH_DRAWABLE + "draw_pb_bg.png";

		public static final String draw_btn_confirm_cancel = PATH_DRAWABLE + "draw_btn_confirm_cancel.png";
	}

	/** 各种常量配置的地方 **/
	public static final class Constants {
	}

	/** 色值配置的地方 **/
	public final class color {
		/**
		 * Colours are packed ARGB ints; the leading ff byte makes each one fully opaque, so
		 * 0xffffffff is opaque white.
		 */
		public static final int title = 0xffffffff;
		public static final int tab_bg = 0xfff7f3e7;
		public static final int toast_content = 0xffdcf4fe;
		public static final int progress_dialog_text = 0xffffffff;
	}

	/** 尺寸配置的地方 **/
	public static final class dimen {
	}

	/** 文字配置 **/
	public final class string {
		/**
		 * The values equal their constant names; they are keys passed to getString, not display
		 * text.
		 */
		public static final String lab_ad_view_limit = "lab_ad_view_limit";
		public static final String lab_notice = "lab_notice";
		public static final String lab_notice_info = "lab_notice_info";
		public static final String lab_readied = "lab_readied";
		public static final String lab_email = "lab_email";

		public static final String game_ad_notice = "game_ad_notice";
		public static final String game_ad_activity = "game_ad_activity";

		// 进度界面的文字
		public static final String loading = "loading";
		public static final String lab_wait = "lab_wait";
		public static final String lab_page_null = "lab_page_null";
		public static final String lab_package_null = "lab_package_null";
		public static final String lab_package_error = "lab_package_error";

		// 加载--或者图片加载中的一些提示状态
		public static final String lab_download_process = "lab_download_process";
		public static final String lab_download_speed = "lab_download_speed";
		public static final String lab_download_continue = "lab_download_continue";
		public static final String lab_download_cancel = "lab_download_cancel";
		public static final String lab_download_finish = "lab_download_finish";
		public static final String lab_download_start = "lab_download_start";
		public static final String lab_download_failed = "lab_download_failed";

		public static final String lab_free_get = "lab_free_get";
		public static final String lab_has_get_reward = "lab_has_get_reward";

		public static final String notice_wifi = "notice_wifi";

		public static final String lab_not_install_app = "lab_not_install_app";
		public static final String exit_game_download_failed = "exit_game_download_failed";
		public static final String exit_game_market_failed = "exit_game_market_failed";
		public static final String lab_Close = "lab_Close";

		public static final String load_image_fail = "load_image_fail";

		public static final String lab_update_notice = "lab_update_notice";
		public static final String lab_update_content = "lab_update_content";

		public static final String lab_no_email = "lab_no_email";
		public static final String lab_confirm = "lab_confirm";
		public static final String lab_cancel = "lab_cancel";
	}

	/** 控件id配置 **/
	public final class id {
		/**
		 * View ids assigned in code. Every value in this class differs from the others, so a
		 * lookup by one of them never matches a view given another.
		 */
		public static final int listview = 0x100b;
		public static final int rl_top = 0x1017;
		public static final int rl_center = 0x400c;
		public static final int rl_bottom = 0x0409;

		public static final int lay_top = 0x100c;
		public static final int lay_center = 0x100f;
		public static final int lay_bottom = 0x1012;

		public static final int item_content = 0x3013;
		public static final int tab_title = 0x3020;
		public static final int shake_loading = 0x5010;
	}

}
