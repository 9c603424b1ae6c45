/*
 * Handles push messages from the Google Cloud Messaging (GCM) library and decides how each one
 * reaches the user. onMessage first checks the package of the top running task. If this app is in
 * front and no GCMPushDialogActivity is live, the push is only logged. Otherwise the text is
 * stored in strGcmMsg and GET_GCM shows either the push dialog or a toast, then always posts a
 * status-bar notification. strGcmMsg is the state shared by the toast handler and setNotification,
 * so it must be assigned before either runs.
 */
package com.dorrotro.FashionDreamID;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Last push text; written in onMessage before GET_GCM runs, and read later by the toast
	 * handler and the notification builder.
	 */
	String strGcmMsg;
	String fashioncityPkgName = "com.dorrotro.FashionDreamID";
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the service (the main
	 * thread), so the toast is shown there even though showToast signals it from a worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			//화면에 메세지 띄우기 위한 토스트	
			Toast.makeText(getApplicationContext(), strGcmMsg, Toast.LENGTH_LONG).show();
			
			Log.i("FashionDream", "push test message toast :"+strGcmMsg);
		}
	};	

	
	public GCMIntentService() {
		// The project ID is handed to GCMBaseIntentService as the sender ID whose messages this
		// service accepts.
		super(FashionDream.PROJECT_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("FashionDream", "push test \u5360\uc3d9\uc619\u5360\ufffdD:" + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("FashionDream", "push test \u5360\uc3d9\uc619\u5360\uc3d9\uc619ID:" + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
	
		ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		// Only the single top task is requested; its top activity's package decides whether this
		// app is in the foreground.
		ActivityManager.RunningTaskInfo topActivity = am.getRunningTasks(1).get(0);
		String topPkg = topActivity.topActivity.getPackageName();

		Log.i("FashionDream", "push test on message-----------------------------------------------");
		Log.i("FashionDream", "push test  top pkg" + topPkg + ",FCpkgName" + fashioncityPkgName);
		
		// If the app is in front but a push dialog is already showing, the else branch still runs,
		// so the new message still gets a notification and may replace the dialog's content.
		if (fashioncityPkgName.equals(topPkg) && GCMPushDialogActivity.sInstance == null) {
			Log.i("FashionDream", "push test Fashioncity_APP RUN: TRUE");
			
		} else {
			Log.i("FashionDream", "push test Fashioncity_APP RUN: FALSE");
			
			// The push payload is expected in the "message" extra.
			strGcmMsg = intent.getExtras().getString("message");
			Log.i("FashionDream", "push test message :"+strGcmMsg);
			GET_GCM(context, intent);
		}
	}

	/**
	 * Trace: screen off leads to the dialog; screen on with the home launcher or this app on top
	 * also leads to the dialog; screen on with any other app on top leads to a toast. Both
	 * branches then post a notification.
	 */
	public void GET_GCM(Context context, Intent intent) {
		//1. findLauncherPackageName();
		String launcherName = findLauncherPackageName();
		//2. getRunningTaskInfo 
		ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo topActivity = am.getRunningTasks(1).get(0);
		String topPkg = topActivity.topActivity.getPackageName();
		//3. 화면켜졌는지 판별하기위해
		PowerManager mPM = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

		if (!mPM.isScreenOn() || launcherName.equals(topPkg) || fashioncityPkgName.equals(topPkg)) {
			Log.i("FashionDream", "push test \ud654\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 TRUE");

			// The static instance check keeps a second dialog from being launched while one is
			// still alive.
			if (GCMPushDialogActivity.sInstance == null) {
				showDialog(context, intent);

			}
		} else {
			Log.i("FashionDream", "push test  \ud654\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619 \u5360\uc3d9\uc619\u5360\uc3d9\uc619  FALSE");
			showToast();
		}

		// Runs after either branch, so every push that reaches GET_GCM also lands in the status
		// bar.
		setNotification();
		
	
	}
	
	/**
	 * Each call uses the current FashionDream.NOTIFY_ID_LAST as its ID and then bumps it, so
	 * pushes stack rather than replace each other; for example, ID 5 is posted and the next push
	 * uses 6.
	 */
	private void setNotification() {

	
		
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		//스테이터스바에 보여질 notification객체 생성
		Notification notification = new Notification(R.drawable.fd_app_icon, 
				                                     strGcmMsg, 
				                                     System.currentTimeMillis());
		//사용자가 statusbar에 있는 notification을 클릭하면 화면에나타나고 그다음 자동으로 statusbar에서 해당 notification삭제
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// set vibrator
		notification.vibrate = new long[] { 0, 200 };
		PackageManager pm = getBaseContext().getPackageManager();
		//해당 패키지이름을넣으며 된다.
		Intent intent = pm.getLaunchIntentForPackage(fashioncityPkgName);
		//PendingIntent를 사용해야 외부앱에서도 사용할 수 있다.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent,0);
		notification.setLatestEventInfo(this, "\u5360\uc2fb\uc158\uc3d9\uc619\ud2f0", strGcmMsg, pi);
		notification.number = 0;
		manager.notify(FashionDream.NOTIFY_ID_LAST, notification);

		FashionDream.NOTIFY_ID_LAST++;
	}
	
	/**
	 * The worker thread only sends an empty message; the toast text is read from strGcmMsg when
	 * the handler runs.
	 */
	private void showToast() {
		new Thread(new Runnable() {
			public void run() {
				// 메세지를 핸들러에 요청한다.(핸들러의 handleMessage 메서드호출)
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * All push extras, including "message", are copied onto the dialog intent. NEW_TASK is
	 * required because a service context has no task of its own. CLEAR_TOP with SINGLE_TOP reuses
	 * an instance already at the top instead of stacking a new one.
	 */
	private void showDialog(Context context, Intent intent) {
		Bundle msgExtras = intent.getExtras();
		Context msgContext = getBaseContext();
		Intent messageIntent = new Intent(msgContext,
				GCMPushDialogActivity.class);
		messageIntent.putExtras(msgExtras);
		messageIntent
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		msgContext.startActivity(messageIntent);

	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i("FashionDream", "push test error :" + errorId);
	}

	/**
	 * Resolves the default activity for a MAIN/HOME intent, which is the home-screen app; GET_GCM
	 * compares its package with the top task's package.
	 */
	private String findLauncherPackageName() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo res = getPackageManager().resolveActivity(i, 0);

		Log.e("ANDRO_ASYNC",String.format("findLauncherPackageName()%s", res.activityInfo.packageName));
		return res.activityInfo.packageName;
	}

}
