/*
 * Downloads one URL into a file on the calling thread, overwriting any file already there.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步文件下载：把url下载到 dirPath/fileName，失败时不留下文件
 */
public class SynFileDownloader {

	private String fileName;
	private String url;
	private String dirPath;

	public SynFileDownloader(String fileName, String url, String dirPath) {
		this.fileName = fileName;
		this.url = url;
		this.dirPath = dirPath;
	}

	public void download() {
		File file = new File(dirPath, fileName);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			InputStream is = conn.getInputStream();
			// The directory must already exist, since FileOutputStream does not create it; if it
			// is missing, the open fails and control goes to the catch.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
			} finally {
				fos.close();
				is.close();
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			// This runs on every failure, including a failed connect, so an existing file with
			// that name is deleted too, not only a partial one. HTTP errors of 400 and above also
			// land here, because getInputStream throws for them.
			file.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
