/*
 * Logging wrapper that writes under the tag Unity only once logging is on. Logging is switched on
 * either by calling openLogging or by initLog finding a marker file.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.games.gp.sdks.account.Tools;

import java.io.File;

public class Logger {

	private static final String TAG = "Unity";

	private static boolean openLog = false;

	public static void initLog(Context context) {
		try {
			// The relative path is resolved against external storage when Tools reports an SD
			// card, and under /data/data/ otherwise. Only whether the file exists matters, and any
			// exception leaves logging off.
			String path = ".aa/aa/aa/aaa.txt";
			if (Tools.hasSdCard(context))
				path = Environment.getExternalStorageDirectory().getPath()
						+ "/" + path;
			else
				path = "/data/data/" + path;
			File f = new File(path);
			if (f.exists())
				Logger.openLog = true;
		} catch (Exception e) {
			Logger.openLog = false;
		}
	}

	public static void openLogging() {
		openLog = true;
	}

	public static void i(String msg) {
		if (openLog)
			Log.i(TAG, msg);
	}

	public static void e(String msg) {
		if (openLog)
			Log.e(TAG, msg);
	}

	public static void w(String msg) {
		if (openLog)
			Log.w(TAG, msg);
	}

	public static void d(String msg) {
		if (openLog)
			Log.d(TAG, msg);
	}

	public static void v(String msg) {
		if (openLog)
			Log.v(TAG, msg);
	}

	/**
	 * Null exceptions and null stack traces are skipped. When logging is on, an exception with a
	 * null message is dropped entirely; otherwise its message and trace go to the debug log and
	 * then to standard error.
	 */
	public static void printStackTrace(Exception ex) {
		if (ex == null || ex.getStackTrace() == null)
			return;
		if (openLog) {
			if (ex.getMessage() == null)
				return;
			Log.d(TAG, ex.getMessage());
			Log.d(TAG, Log.getStackTraceString(ex));
		}
		ex.printStackTrace();
	}

	public static void println(String str) {
		if (openLog)
			System.out.println(str);
	}
}
