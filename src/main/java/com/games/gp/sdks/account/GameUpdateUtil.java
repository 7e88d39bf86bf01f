/*
 * Runs an in-app update of the game's APK. updateGame stores the URL and dialog type, then posts
 * to a main-looper Handler, which shows a confirmation dialog. When BaseNet.getNetType returns 1
 * the download starts at once; otherwise a second dialog asks whether to continue. startDownload
 * either reuses an existing APK or streams a new one to a temp file on a worker thread, reporting
 * progress through the notification and dialog text. Both paths end in an install intent. The
 * single shared instance holds the files, notification, dialog views, URL and type, which the UI
 * thread and the download thread both use.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class GameUpdateUtil {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static GameUpdateUtil instance = null;
	/**
	 * Final APK location. The install intents point here, so a finished download must be renamed
	 * into it first.
	 */
	private File updateFile = null;
	/**
	 * Download target. It becomes updateFile only after a download that wrote at least one byte.
	 */
	private File updateTempFile = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Context context = null;
	private String mDownloadUrl = null;
	private String appName = null;

	// 语言包
	private String labFreeGet = "";
	private String labUpdateContent = "";
	private String labUpdateNotice = "";
	private String labDownloadContinue = "";
	private String labDownloadCancel = "";
	private String labDonwloadFinish = "";
	private String labCancel = "";
	private String labDownloadStart = "";
	private String labDownloadSpeed = "";
	private String labDownloadProcess = "";
	private String labNotice = "";
	private String labNoticeWifi = "";
	private String labDownloadFail = "";
		
	/**
	 * A value above 0 selects dialogs with custom views and in-dialog status text; other values
	 * use stock dialog buttons. It stays -1 until updateGame sets it.
	 */
	private int curDownloadType = -1;
	/**
	 * Status line inside the custom dialogs; it is never created for stock dialogs. The Handler
	 * therefore checks it for null before each use.
	 */
	private TextView textView = null;
	private TextView tvMessage = null;
	private AlertDialog dialog = null;
	
	/**
	 * Message codes dispatched by updateHandler.
	 */
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;
	private static final int START_INSTALL = 3;
	private static final int START_DOWNLOAD_QZ = 4;
	private static final int REFRESH_DOWNLOAD = 5;
	private static final int START_DOWNLOAD = 6;

	/**
	 * 获取单例
	 * @return
	 */
	public static GameUpdateUtil getInstance(Context context) {
		// The context is replaced on every call, so dialogs use the latest one. The labels and
		// appName still come from the first context.
		if (instance == null) {
			instance = new GameUpdateUtil(context);
		}
		instance.context = context;
		return instance;
	}
	
	public GameUpdateUtil(Context context) {
		this.context = context;
		labFreeGet = Res.getString(context, "lab_free_get");
		labUpdateContent = Res.getString(context, "lab_update_content");
		labUpdateNotice = Res.getString(context, "lab_update_notice");
		labDownloadContinue = Res.getString(context, "lab_download_continue");
		labDownloadCancel = Res.getString(context, "lab_download_cancel");
		labDonwloadFinish = Res.getString(context, "lab_download_finish");
		labCancel= Res.getString(context, "lab_cancel");
		labDownloadStart = Res.getString(context, "lab_download_start");
		labDownloadSpeed = Res.getString(context, "lab_download_speed");
		labDownloadProcess = Res.getString(context, "lab_download_process");
		labNotice = Res.getString(context, "lab_notice");
		labNoticeWifi = Res.getString(context, "notice_wifi");
		labDownloadFail= Res.getString(context, "lab_download_failed");
		
		// appName becomes the notification title in the Handler.
		PackageManager pm = context.getPackageManager();
    	appName = context.getApplicationInfo().loadLabel(pm).toString();
	}
	

	/**
	 * 更新游戏
	 * @param downloadUrl 下载地址
	 * @param type 下载类型，大于0时使用自定义弹窗
	 */
	public void updateGame(String downloadUrl, int type) {
		Logger.i("downloadUrl=" + downloadUrl + " realAdType=" + type);
		curDownloadType = type;
		mDownloadUrl = downloadUrl;
		// Posting to the main-looper handler builds the dialog on the main thread, even when
		// updateGame is called from another thread.
		updateHandler.sendEmptyMessage(START_DOWNLOAD_QZ);
	}

	/**
	 * 显示下载弹出框
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(labNotice);
		// Custom mode builds message, button and hidden status text in a vertical layout. The
		// stock mode below uses the builder's own message and buttons.
		if(curDownloadType > 0){
			final Button button = new Button(context);
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(0, 40, 0, 0);
			button.setLayoutParams(buttonParams);
			button.setText(labFreeGet);
		    
			tvMessage = new TextView(context);	
			LinearLayout.LayoutParams tvMessageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tvMessageParams.setMargins(40, 0, 40, 0);
			tvMessage.setLayoutParams(tvMessageParams);
			tvMessage.setTextColor(Color.WHITE);
			tvMessage.setTextSize(16f);
			tvMessage.setText(labUpdateContent);
			
			textView = new TextView(context);	
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.setMargins(0, 40, 0, 0);
			textView.setLayoutParams(textViewParams);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(16f);
			textView.setVisibility(View.GONE);
			
			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        layout.setLayoutParams(layoutParams);
	        layout.addView(tvMessage);
	        layout.addView(button);
	        layout.addView(textView);
	        builder.setView(layout);
	        
	        button.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			// On type 1 the dialog stays open and shows progress in textView. The button
	    			// is hidden so the download cannot be started twice. Any other type dismisses
	    			// the dialog and opens show3GPage, which replaces the dialog and textView
	    			// fields.
	    			int netType = BaseNet.getNetType(context);
	    			if (netType == 1) {
	    				tvMessage.setText(labUpdateNotice);
	    				startDownload();
	    				button.setVisibility(View.GONE);
	    			} else {
	    				dialog.dismiss();
	    				show3GPage();
	    			}
	    		}
	    	});
		}else{
			builder.setMessage(labUpdateNotice);
			builder.setPositiveButton(labFreeGet, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int netType = BaseNet.getNetType(context);
					if (netType == 1) {
						startDownload();
						dialog.dismiss();
					} else {
						dialog.dismiss();
						show3GPage();
					}
				}
			});
			builder.setNegativeButton(labCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining only closes the dialog; no download or later prompt follows.
					dialog.dismiss();
				}
			});
		}
		
		// The dialog is kept in a field so the custom button's listener can dismiss it. Making it
		// non-cancelable forces the user to choose one of its buttons.
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 显示3G下载
	 */
	private void show3GPage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(labNotice);
		builder.setMessage(labNoticeWifi);
		
		// In custom mode the cancel button ends the app rather than just closing the dialog.
		if(curDownloadType > 0){//弹窗按钮
			final LinearLayout btnLayout = new LinearLayout(context);
			LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			btnLayout.setGravity(Gravity.CENTER);
			btnLayout.setOrientation(LinearLayout.HORIZONTAL);
			btnLayout.setLayoutParams(btnLayoutParams);
			
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(0, 40, 0, 0);
			buttonParams.weight = 1;
			
			Button comfirmButton = new Button(context);
			comfirmButton.setLayoutParams(buttonParams);
			comfirmButton.setText(labDownloadContinue);
			Button cancelButton = new Button(context);
			cancelButton.setLayoutParams(buttonParams);
			cancelButton.setText(labDownloadCancel);
			
			textView = new TextView(context);	
			LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.setMargins(0, 40, 0, 0);
			textView.setLayoutParams(textViewParams);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(16f);
			textView.setVisibility(View.GONE);
			
			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        layout.setLayoutParams(layoutParams);
	        btnLayout.addView(comfirmButton);
	        btnLayout.addView(cancelButton);
	        layout.addView(btnLayout);
	        layout.addView(textView);
	        builder.setView(layout);
	        
	        comfirmButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			startDownload();
	    			// Only the button row is hidden. The dialog stays up so textView can show
	    			// progress and completion.
	    			btnLayout.setVisibility(View.GONE);
	    		}
	    	});
	        
	        // Cancelling finishes the activity and then exits the process. The cast requires the
	        // current context to be an Activity.
	        cancelButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			// 停止游戏，关闭程序
                    ((Activity) context).finish();
                    System.exit(0);
	    		}
	    	});
		}else{
			builder.setPositiveButton(labDownloadContinue, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startDownload();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(labCancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void startDownload() {
		// With a card present the directory is the external storage path, "/" and PATH_DOWNLOAD.
		// Otherwise it is "/data/data/" plus the package name, "/" and PATH_DOWNLOAD.
		String apkPath = Constants.PATH_DOWNLOAD;
		if(Tools.hasSdCard(context)){
			apkPath = Environment.getExternalStorageDirectory().getPath() + "/" + apkPath;
		}else{
			apkPath = "/data/data/" + context.getPackageName() + "/" + apkPath;
		}
		FileUtil.sureDirExists(apkPath);
		String apkName = FileUtil.getFileNameFromDownloadUrl(mDownloadUrl);
		updateFile = new File(apkPath + apkName);
		// The temp name is the APK name with "temp" in front. For example, "game.apk" is
		// downloaded as "tempgame.apk" in the same directory.
		updateTempFile = new File(apkPath + "temp" + apkName);
		// 已有的安装包须是本游戏的更高版本，否则重新下载
		PackageInfo archive = updateFile.exists() ? context.getPackageManager().getPackageArchiveInfo(updateFile.getPath(), 0) : null;
		// Reuse only happens when the file parses as an archive, has this app's package name and
		// has a versionCode above the installed one. A missing, unparsable, foreign, equal or
		// older file is downloaded again.
		if (archive != null && context.getPackageName().equals(archive.packageName)
				&& archive.versionCode > Utils.getVersionCode(context)) {
			updateHandler.sendEmptyMessage(START_INSTALL);
		} else {
			// The toast goes through the Handler, while the notification is set up directly with
			// "0%". Notification id 0 is shared by every progress, success and failure update.
			updateHandler.sendEmptyMessage(START_DOWNLOAD);
			updateNotificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			updateNotification = new Notification();
			updateNotification.icon = getId(context, "icon", "drawable");
			updateNotification.tickerText = labDownloadStart;
			updateNotification.setLatestEventInfo(context, appName, "0%", null);
			updateNotificationManager.notify(0, updateNotification);
			new Thread(new updateRunnable()).start();
		}
	}
	
	/**
	 * Looks up a resource id in this app's package; getIdentifier returns 0 when no such resource
	 * exists.
	 */
	public int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
	
	/**
	 * Bound to the main looper, so the worker thread's messages update views, show toasts and
	 * start activities on the main thread.
	 */
	private Handler updateHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_DOWNLOAD_QZ:
				showUpdateDialog();
				break;
			// This case is used when a suitable APK already exists, so no rename or notification
			// update is needed.
			case START_INSTALL:
				if (textView != null) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(labDonwloadFinish);
				}
				Intent in = new Intent();
				in.setAction("android.intent.action.VIEW");
				in.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
				if (context != null)
					context.startActivity(in);
				break;
			case START_DOWNLOAD:
				Toast.makeText(context, labDownloadStart, Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_COMPLETE:
				if (textView != null) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(labDonwloadFinish);
				}
				// The rename must come before the intents are built, because they refer to
				// updateFile, not the temp file.
				updateTempFile.renameTo(updateFile);
				Uri uri = Uri.fromFile(updateFile);
				Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
				notificationIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				// The installer opens right away. The finished notification also carries a pending
				// intent so the user can reopen the installer from it.
				PendingIntent updatePendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(updateFile), "application/vnd.android.package-archive");
				if (context != null)
					context.startActivity(intent);
				updateNotification.setLatestEventInfo(context, appName, labDonwloadFinish, updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);
				break;
			case DOWNLOAD_FAIL:
				// Failure only changes the notification text. The dialog's status line is left as
				// it was.
				updateNotification.setLatestEventInfo(context, appName, labDownloadFail, null);
				updateNotificationManager.notify(0, updateNotification);
				break;
				
			case REFRESH_DOWNLOAD:
				if (textView!=null) {
					textView.setVisibility(View.VISIBLE);
					// The text was formatted on the download thread and arrives in msg.obj.
					textView.setText((String)msg.obj);
				}
				break;
			}
		}
	};
	

	/**
	 * A single Message is obtained when the runnable is built and sent exactly once. It reports
	 * completion if at least one byte was written. It reports failure if nothing was written or
	 * anything was thrown.
	 */
	class updateRunnable implements Runnable {
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				long downloadSize = downloadUpdateFile(mDownloadUrl, updateTempFile);
				if (downloadSize > 0) {
					updateHandler.sendMessage(message);
				} else {
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 下载文件
	 * @param downloadUrl
	 * @param saveFile
	 * @return 文件大小
	 * @throws Exception
	 */
	private long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
		// downloadCount is the progress step last shown in the notification.
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
			}
			httpConnection.setConnectTimeout(1000 * 10);
			httpConnection.setReadTimeout(1000 * 20);
			// getContentLength returns -1 when the server sends no length, and that value feeds
			// the percentage and total-size text below.
			updateTotalSize = httpConnection.getContentLength();
			// Only a 404 is rejected here. Other error statuses surface when getInputStream
			// throws.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// Opened without append, so every attempt rewrites the temp file from its start.
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			int i = 0;
			
			DecimalFormat   dcmFmt   =   new   DecimalFormat("0.00"); 
			// Total size in KB with two decimals. For example, 2,097,152 bytes becomes "2048.00".
			String updateTotalSizeM = dcmFmt.format(updateTotalSize/1024.00); 
			while ((readsize = is.read(buffer)) > 0) {
				i++;
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 百分比有增长时才更新通知
				if (downloadCount == 0 || (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount) {
					downloadCount += 1;
					
					// 更新通知栏进度
					String labContent = String.format(labDownloadProcess, downloadCount);
					// The progress text replaces the title, and the content line is left empty.
					updateNotification.setLatestEventInfo(context, labContent, "", null);
					updateNotificationManager.notify(0, updateNotification);
				}
				
				// Every sixth read, up to 24 KB with this buffer, posts a new Message with
				// downloaded and total KB to the dialog's status line.
				if((i%6)==0){
					double totalSizeM = totalSize/1024.00;
					Message msg = new Message();
					msg.what = REFRESH_DOWNLOAD;
					String labContent = String.format(labDownloadSpeed, dcmFmt.format(totalSizeM), updateTotalSizeM);
					msg.obj = labContent;
					updateHandler.sendMessage(msg);
				}
			}
		} finally {
			// Runs on success and on exceptions, so the connection and both streams are released
			// before a failure propagates to the runnable.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}

		}
		// Returns bytes written, which is 0 when the stream ends immediately; the runnable treats
		// that as failure.
		return totalSize;
	}

}
