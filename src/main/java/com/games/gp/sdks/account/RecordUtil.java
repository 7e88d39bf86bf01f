/*
 * Keeps small key–value records in two places at once: the app's private SharedPreferences named
 * by the record name, and a Properties text file of the same name on external storage. Reads go to
 * the file first and fall back to preferences. Each public writer calls the preferences writer and
 * then the matching file writer, and each file writer loads the whole file, changes one key and
 * rewrites it. getRecordFile resolves and creates the file and gives null when Tools.hasSdCard is
 * false, so the file steps then do nothing and only preferences hold the data. File errors are
 * logged through Logger rather than thrown.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 存储信息的工具类<br>
 * 该类会把需要保存的信息保存的文件和系统的样式表中<br>
 * 当读取时优先读取文件中的数据
 */
public class RecordUtil {

	/**
	 * Read-modify-write of the whole file: the existing pairs are loaded first because storing
	 * rewrites every key, not just this one. The exists check skips the step when no file could be
	 * resolved.
	 */
	private static void writeProperties(Context context, String recordFileName, String recordKey, String recordValue) {
		try {
			File recordFile = getRecordFile(context, recordFileName);
			if (recordFile != null && recordFile.exists()) {
				Properties properties = getPropertiesFormFile(recordFile);
				properties.setProperty(recordKey, recordValue);
				savePropertiesToFile(properties, recordFile);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * Loads every pair in the file into a new Properties. Returns null when the file is null or
	 * missing, or when opening or parsing fails, and closes the stream on every path that opened
	 * it.
	 */
	private static Properties getPropertiesFormFile(File recordFile) {
		FileInputStream inputStream = null;
		try {
			if (recordFile != null && recordFile.exists()) {
				inputStream = new FileInputStream(recordFile);
				Properties properties = new Properties();
				properties.load(inputStream);
				return properties;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
		return null;
	}

	/**
	 * Opening the stream truncates the file, so properties must already hold every pair to keep;
	 * store writes them in the Properties text format with no header comment.
	 */
	private static void savePropertiesToFile(Properties properties, File recordFile) {
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(recordFile);
			properties.store(outputStream, null);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			try {
				if (outputStream != null)
					outputStream.close();
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
	}

	/**
	 * Returns the file's value for the key, or null when the key is absent, the file can't be
	 * resolved, or reading fails.
	 */
	private static String readProperties(Context context, String recordFileName, String recordKey) {
		try {
			File recordFile = getRecordFile(context, recordFileName);
			if (recordFile != null && recordFile.exists()) {
				Properties properties = getPropertiesFormFile(recordFile);
				return properties.getProperty(recordKey);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	/**
	 * An absent key gives a null string, which makes Long.valueOf throw. That case and a
	 * non-numeric value are caught, so -1 comes back, the same as when no file exists; a stored
	 * "42" gives 42.
	 */
	private static long readPropertiesLong(Context context, String recordFileName, String recordKey) {
		try {
			File recordFile = getRecordFile(context, recordFileName);
			if (recordFile != null && recordFile.exists()) {
				Properties properties = getPropertiesFormFile(recordFile);
				String resultProperties = properties.getProperty(recordKey);
				return Long.valueOf(resultProperties);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return -1;
	}

	/**
	 * Same read-modify-write as the writers, dropping one key and keeping the rest; removing an
	 * absent key leaves the content as it was.
	 */
	private static void removeProperties(Context context, String recordFileName, String recordKey) {
		try {
			File recordFile = getRecordFile(context, recordFileName);
			if (recordFile != null && recordFile.exists()) {
				Properties properties = getPropertiesFormFile(recordFile);
				properties.remove(recordKey);
				savePropertiesToFile(properties, recordFile);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * Joins the external storage root, "/", Constants.PATH_RECORD, the record name and
	 * Constants.RECORD_SUFFIX with no further separator. Creates the directory and an empty file
	 * when they are missing and returns the File; without an SD card, or on an exception, it
	 * returns null.
	 */
	private static File getRecordFile(Context context, String recordFileName) {
		try {
			if (Tools.hasSdCard(context)) {
				String recordDir = Environment.getExternalStorageDirectory() + "/" + Constants.PATH_RECORD;
				String recordPath = recordDir + recordFileName + Constants.RECORD_SUFFIX;
				File dirFile = new File(recordDir);
				if (dirFile != null && !dirFile.exists()) {
					boolean ret = dirFile.mkdirs();
					Logger.d("创建文件夹:" + dirFile.getPath() + " ==> " + ret);
				}
				File file = new File(recordPath);
				// Creating an empty file here lets the exists checks in the callers pass after the
				// first access, and a fresh file reads as an empty Properties.
				if (file != null && !file.exists()) {
					Logger.d("createNewFile:" + file.getPath());
					file.createNewFile();
				}
				return file;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	/**
	 * commit writes synchronously, so the value is stored before writeRecord goes on to the file
	 * copy.
	 */
	private static void writeSharedPreferences(Context context, String recordFileName, String recordKey, String recordValue) {
		SharedPreferences share = context.getSharedPreferences(recordFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString(recordKey, recordValue);
		editor.commit();
	}

	private static String readSharedPreferences(Context context, String recordFileName, String recordKey) {
		SharedPreferences share = context.getSharedPreferences(recordFileName, Context.MODE_PRIVATE);
		return share.getString(recordKey, null);
	}

	private static void removeSharedPreferences(Context context, String recordFileName, String recordKey) {
		SharedPreferences share = context.getSharedPreferences(recordFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.remove(recordKey);
		editor.commit();
	}

	/**
	 * Copies every stored preference into a string map; String.valueOf turns a long 7 into "7" and
	 * a boolean into "true" or "false". Gives null only if the copy throws before the map is made.
	 */
	private static HashMap<String, String> readAllSharedPreferences(Context context, String recordFileName) {
		HashMap<String, String> result = null;
		try {
			SharedPreferences share = context.getSharedPreferences(recordFileName, Context.MODE_PRIVATE);
			result = new HashMap<String, String>();
			for (Map.Entry<String, ?> entry : share.getAll().entrySet()) {
				result.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return result;
	}

	private static void clearSharedPreferences(Context context, String recordFileName) {
		SharedPreferences share = context.getSharedPreferences(recordFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Builds a map of every pair in the file. An empty file, a missing file or any exception on
	 * the way gives null, which readAllRecord takes as the signal to read preferences instead.
	 */
	private static HashMap<String, String> readAllProperties(Context context, String recordFileName) {
		try {
			File recordFile = getRecordFile(context, recordFileName);
			Properties properties = getPropertiesFormFile(recordFile);
			Iterator<Map.Entry<Object, Object>> sets = properties.entrySet().iterator();
			if (sets.hasNext()) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				while (sets.hasNext()) {
					Map.Entry<Object, Object> next = sets.next();
					String key = (String) next.getKey();
					String value = (String) next.getValue();
					hashMap.put(key, value);
				}
				return hashMap;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Deleting the file clears all of its pairs at once; getRecordFile creates it again, empty, on
	 * the next record access.
	 */
	private static void clearProperties(Context context, String recordFileName) {
		try {
			File recordFile = getRecordFile(context, recordFileName);
			recordFile.delete();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	private static void writeSharedPreferences(Context context, String recordFileName, String recordKey, long recordValue) {
		SharedPreferences share = context.getSharedPreferences(recordFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putLong(recordKey, recordValue);
		editor.commit();
	}

	private static long readSharedPreferencesLong(Context context, String recordFileName, String recordKey) {
		SharedPreferences share = context.getSharedPreferences(recordFileName, Context.MODE_PRIVATE);
		// -1 is both the default for a missing key and the marker readLong uses to fall back, so a
		// stored -1 reads the same as no value.
		return share.getLong(recordKey, -1);
	}

	private static void writeProperties(Context context, String recordFileName, String recordKey, long recordValue) {
		try {
			File recordFile = getRecordFile(context, recordFileName);
			if (recordFile != null && recordFile.exists()) {
				Properties properties = getPropertiesFormFile(recordFile);
				properties.setProperty(recordKey, String.valueOf(recordValue));
				savePropertiesToFile(properties, recordFile);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	private static void writeSharedPreferences(Context context, String recordFileName, String recordKey, boolean recordValue) {
		SharedPreferences share = context.getSharedPreferences(recordFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(recordKey, recordValue);
		editor.commit();
	}

	private static boolean readSharedPreferencesBoolean(Context context, String recordFileName, String recordKey) {
		SharedPreferences share = context.getSharedPreferences(recordFileName, Context.MODE_PRIVATE);
		return share.getBoolean(recordKey, false);
	}

	private static void writeProperties(Context context, String recordFileName, String recordKey, boolean recordValue) {
		try {
			File recordFile = getRecordFile(context, recordFileName);
			if (recordFile != null && recordFile.exists()) {
				Properties properties = getPropertiesFormFile(recordFile);
				// Stored as the text "true" or "false" so that readPropertiesBoolean can compare
				// it against "true".
				properties.setProperty(recordKey, recordValue ? "true" : "false");
				savePropertiesToFile(properties, recordFile);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * Returns 1 when the file holds "true" and 0 for any other stored text, such as "false" or
	 * "1". Returns -1 when the file can't be resolved or the key is absent, since equals on the
	 * null value throws and is caught.
	 */
	private static int readPropertiesBoolean(Context context, String recordFileName, String recordKey) {
		try {
			File recordFile = getRecordFile(context, recordFileName);
			if (recordFile != null && recordFile.exists()) {
				Properties properties = getPropertiesFormFile(recordFile);
				return properties.getProperty(recordKey).equals("true") ? 1 : 0;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return -1;
	}

	/**
	 * 保存存档
	 * 
	 * @param context
	 *            (上下文)
	 * @param recordFileName
	 *            (存档名字)
	 * @param recordKey
	 *            (存档的key)
	 * @param recordValue
	 *            (存档的value)
	 */
	public static void writeRecord(Context context, String recordFileName, String recordKey, String recordValue) {
		// Preferences are written first and don't depend on storage, so the value is kept there
		// even when the file step is skipped or fails.
		writeSharedPreferences(context, recordFileName, recordKey, recordValue);
		writeProperties(context, recordFileName, recordKey, recordValue);
	}

	/**
	 * 保存存档
	 * 
	 * @param context
	 *            (上下文)
	 * @param recordFileName
	 *            (存档名字)
	 * @param recordKey
	 *            (存档的key)
	 * @param recordValue
	 *            (存档的value)
	 */
	public static void writeRecord(Context context, String recordFileName, String recordKey, boolean recordValue) {
		writeSharedPreferences(context, recordFileName, recordKey, recordValue);
		writeProperties(context, recordFileName, recordKey, recordValue);
	}
	/**
	 * 保存存档
	 * 
	 * @param context
	 *            (上下文)
	 * @param recordFileName
	 *            (存档名字)
	 * @param recordKey
	 *            (存档的key)
	 * @param recordValue
	 *            (存档的value)
	 */
	public static void writeRecord(Context context, String recordFileName, String recordKey, long recordValue) {
		writeSharedPreferences(context, recordFileName, recordKey, recordValue);
		writeProperties(context, recordFileName, recordKey, recordValue);
	}

	/**
	 * 删除某种key下的存档
	 * 
	 * @param context
	 *            (上下文)
	 * @param recordFileName
	 *            (存档名字)
	 * @param recordKey
	 *            (存档的key)
	 */
	public static void removeRecord(Context context, String recordFileName, String recordKey) {
		// Both stores must drop the key, otherwise readRecord would still find the copy left in
		// the other one.
		removeSharedPreferences(context, recordFileName, recordKey);
		removeProperties(context, recordFileName, recordKey);
	}

	/**
	 * 清空存档
	 * 
	 * @param context
	 *            (上下文)
	 * @param recordFileName
	 *            (存档名字)
	 */
	public static void clearRecord(Context context, String recordFileName) {
		// Preferences are cleared first; the file is then deleted rather than emptied.
		clearSharedPreferences(context, recordFileName);
		clearProperties(context, recordFileName);
	}

	/**
	 * 读取存档
	 * 
	 * @param context
	 *            (上下文)
	 * @param recordFileName
	 *            (存档的名字)
	 * @param recordKey
	 *            (需要读取存档的key)
	 * @return
	 */
	// 获取字符串
	public static String readRecord(Context context, String recordFileName, String recordKey) {
		String result = null;
		result = readProperties(context, recordFileName, recordKey);
		// An empty string in the file counts as missing: with the key stored as "" in the file and
		// "abc" in preferences, the result is "abc".
		if (result == null || result.equals("")) {
			result = readSharedPreferences(context, recordFileName, recordKey);
		}
		return result;
	}

	/**
	 * 读取存档
	 * 
	 * @param context
	 *            (上下文)
	 * @param recordFileName
	 *            (存档的名字)
	 * @param recordKey
	 *            (需要读取存档的key)
	 * @return
	 */
	// 获取long
	public static long readLong(Context context, String recordFileName, String recordKey) {
		long result = -1;
		result = readPropertiesLong(context, recordFileName, recordKey);
		// Only -1 triggers the fallback. A file value of 5 returns 5 without looking at
		// preferences, while a missing or unparsable file value returns whatever preferences hold,
		// or -1.
		if (result == -1) {
			result = readSharedPreferencesLong(context, recordFileName, recordKey);
		}
		return result;
	}

	// 获取boolean
	/**
	 * 读取存档
	 * 
	 * @param context
	 *            (上下文)
	 * @param recordFileName
	 *            (存档的名字)
	 * @param recordKey
	 *            (需要读取存档的key)
	 * @return
	 */
	public static boolean readBoolean(Context context, String recordFileName, String recordKey) {
		boolean bool = false;
		int result = -1;
		result = readPropertiesBoolean(context, recordFileName, recordKey);
		// The file gives a three-way result: -1 falls back to preferences with a default of false,
		// 1 means true, and 0 means false without consulting preferences.
		if (result == -1) {
			bool = readSharedPreferencesBoolean(context, recordFileName, recordKey);
		} else if (result == 1) {
			bool = true;
		} else {
			bool = false;
		}
		return bool;
	}

	/**
	 * 读取所有的存档key,value对
	 * 
	 * @param context
	 *            (上下文)
	 * @param recordFileName
	 *            (存档的名字)
	 * @return
	 */
	public static HashMap<String, String> readAllRecord(Context context, String recordFileName) {
		HashMap<String, String> result = null;
		result = readAllProperties(context, recordFileName);
		// The file map wins whenever it has at least one pair, even if preferences hold more keys;
		// only a null or empty file map falls back.
		if (result == null || result.size() <= 0) {
			result = readAllSharedPreferences(context, recordFileName);
		}
		return result;
	}
}
