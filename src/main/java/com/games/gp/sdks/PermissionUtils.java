/*
 * Requests the three dangerous permissions listed below in one go and calls the caller's
 * PermissionGrant once all of them are held. requestMultiPermissions either answers at once or
 * sends one request under CODE_MULTI_PERMISSION. The Activity must then pass its
 * onRequestPermissionsResult arguments to requestPermissionsResult, which calls the same kind of
 * grant only when every result is granted.
 */
package com.games.gp.sdks;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * 运行时权限申请（Android 6.0+）
 */
public class PermissionUtils {

	public static final int CODE_MULTI_PERMISSION = 100;

	// AndroidManifest.xml 中声明的危险权限
	private static final String[] requestPermissions = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/**
	 * 一次申请所有未获得的权限，都已获得时直接回调
	 */
	public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
		ArrayList<String> notGranted = new ArrayList<String>();
		// Below API 23 permissions are granted at install, so the list stays empty and the grant
		// is called straight away.
		if (Build.VERSION.SDK_INT >= 23) {
			for (String permission : requestPermissions) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					notGranted.add(permission);
				}
			}
		}
		if (notGranted.size() > 0) {
			Logger.d("requestPermissions " + notGranted);
			activity.requestPermissions(notGranted.toArray(new String[notGranted.size()]), CODE_MULTI_PERMISSION);
		} else {
			grant.onPermissionGranted(CODE_MULTI_PERMISSION);
		}
	}

	/**
	 * 权限申请结果：全部获得时回调
	 */
	public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults, PermissionGrant grant) {
		// Results for any other request code are ignored. So is an empty result array, which
		// Android delivers when the request is cancelled; the grant is not called in either case.
		if (requestCode != CODE_MULTI_PERMISSION || grantResults.length == 0) {
			return;
		}
		for (int i = 0; i < grantResults.length; i++) {
			// The first denied permission is logged and the method returns, so the grant is never
			// called after a partial grant.
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				Logger.d("permission denied: " + permissions[i]);
				return;
			}
		}
		grant.onPermissionGranted(requestCode);
	}
}
