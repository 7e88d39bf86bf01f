/*
 * Creates directories, cuts the file name out of a download address, and unpacks zip archives into
 * a directory. The archive can come from a file path (Unzip) or from the app's assets (unZip).
 * Both hand their stream to the private unzip, which closes it. Both log any exception rather than
 * throwing, so callers learn nothing of a failure.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 确保目录存在，不存在时创建
	 */
	public static void sureDirExists(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 取下载地址中的文件名（最后一个"/"之后的部分）
	 */
	public static String getFileNameFromDownloadUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 解压zip文件到指定目录
	 */
	public static void Unzip(String zipPath, String destDir) {
		try {
			unzip(new FileInputStream(zipPath), destDir);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * 解压assets中的zip包到指定目录
	 */
	public static void unZip(Context context, String assetZipName, String destDir) {
		try {
			unzip(context.getAssets().open(assetZipName), destDir);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	private static void unzip(InputStream in, String destDir) throws IOException {
		ZipInputStream zis = new ZipInputStream(in);
		try {
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File f = new File(destDir, entry.getName());
				// Each entry's canonical path must lie under destDir's canonical path plus a
				// separator. The separator keeps "/x/out2/f" from passing for destDir "/x/out".
				// The first entry that fails stops the unpacking, and files already written stay.
				if (!f.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
					throw new IOException("zip entry outside " + destDir + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Files may be listed without their directory entries, so the parent directories
				// are created before the file is written.
				f.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(f);
				try {
					int len;
					while ((len = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
				} finally {
					fos.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
