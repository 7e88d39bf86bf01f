/*
 * Manages the storage root for the web page archive. getWebPage unzips the archive named by a
 * download URL into that root, deletes the archive, and reports whether it was present.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 解压并管理H5静态资源包
 */
public class WebPageDownLoader {

	/** 解压本地网页压缩包，存在时返回true */
	public static boolean getWebPage(Context mContext, String url) {
		String pagePath = getWebPagePath(mContext);
		FileUtil.sureDirExists(pagePath);

		String pageName = FileUtil.getFileNameFromDownloadUrl(url);
		String curPagePath = pagePath + pageName;

		File pageFile = new File(curPagePath);

		boolean isExist = false;
		if (pageFile.exists()) {
			// The archive is deleted after unzipping, so a second call for the same URL returns
			// false.
			FileUtil.Unzip(curPagePath, pagePath);
			delZip(mContext, url);
			isExist = true;
		}

		return isExist;
	}

	/** 获取网页文件存储根路径 */
	public static String getWebPagePath(Context mContext) {
		String pagePath = Constants.PATH_WEB_PAGE;

		// Uses external storage when Tools.hasSdCard reports a card, otherwise the app's data
		// directory, in both cases followed by Constants.PATH_WEB_PAGE.
		if (Tools.hasSdCard(mContext)) {
			pagePath = Environment.getExternalStorageDirectory().getPath() + "/" + pagePath;
		} else {
			pagePath = "/data/data/" + mContext.getPackageName() + "/" + pagePath;
		}
		return pagePath;
	}

	/** 删除网页压缩包文件 */
	private static void delZip(Context mContext, String url) {
		String pagePath = getWebPagePath(mContext);
		FileUtil.sureDirExists(pagePath);

		String pageName = FileUtil.getFileNameFromDownloadUrl(url);
		String curPagePath = pagePath + pageName;

		File pageFile = new File(curPagePath);
		if (pageFile.exists()) {
			pageFile.delete();
		}
	}
}
