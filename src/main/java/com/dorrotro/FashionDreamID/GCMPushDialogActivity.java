/*
 * Shows a push message as a non-cancelable alert dialog that wakes the device and can appear over
 * the lock screen. onCreate records itself in sInstance, which GCMIntentService checks so it does
 * not open a second dialog. It then disables the keyguard and acquires a full wake lock. The wake
 * lock is released by whichever of onPause, onStop and onDestroy runs first; the null check turns
 * the later calls into no-ops. onDestroy re-enables the keyguard and clears sInstance. "Go" opens
 * the app, "See Later" sends the task to the back, and both finish the activity.
 */
package com.dorrotro.FashionDreamID;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class GCMPushDialogActivity extends Activity {

	private PowerManager.WakeLock wakeLock;
	private KeyguardManager.KeyguardLock mLock;
	String message = "";
	/**
	 * Non-null from onCreate until onDestroy.
	 */
	public static GCMPushDialogActivity sInstance = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;

		KeyguardManager km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		// Kept in a field so onDestroy can re-enable the same keyguard lock.
		mLock = km.newKeyguardLock("MyKeyguardLock");
		mLock.disableKeyguard();

		PowerManager pman = (PowerManager) getSystemService(POWER_SERVICE);
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire;
		// ON_AFTER_RELEASE keeps it lit briefly after release.
		int levelAndFlags = PowerManager.FULL_WAKE_LOCK | 
			PowerManager.ACQUIRE_CAUSES_WAKEUP
			| PowerManager.ON_AFTER_RELEASE;
		wakeLock = pman.newWakeLock(levelAndFlags, "MyWakeLock");
		wakeLock.acquire();

		// A missing "screen_off" extra defaults to false, so the screen-on and lock-screen flags
		// are added unless the intent explicitly sets it to true.
		if (!(getIntent().getBooleanExtra("screen_off", false))) {
			Window w = getWindow();
			w.addFlags(
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

			Log.i("FashionDream", "push test Dialog SCREEN ON");
		} else {
			Log.i("FashionDream", "push test Dialog SCREEN OFF");
		}
		// requestWindowFeature must precede any content being added, so it stays ahead of the
		// dialog creation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// message stays "" with no extras. If the bundle lacks "message", getString returns null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			message = bundle.getString("message");
		}

		try {
			AlertDialog mDialog = new AlertDialog.Builder(this).create();
			mDialog.setTitle(getString(R.string.app_name));
			// Back cannot dismiss the dialog; only the two buttons close it.
			mDialog.setCancelable(false);
			mDialog.setMessage(message);

			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Go",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Log.i("FashionDream",
									"push test Dialog ACTIVITY click GO");
							PackageManager pm = getBaseContext()
									.getPackageManager();
							String packageName = "com.dorrotro.FashionDreamID";
							Intent startAppIntent = pm
									.getLaunchIntentForPackage(packageName);
							startActivity(startAppIntent);
							dialog.cancel();
							finish();
						}
					});

			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "See Later",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Log.i("FashionDream",
									"push test Dialog ACTIVITY click Later");
							// With true, the whole task goes to the back regardless of which
							// activity is its root, and the dialog then finishes.
							moveTaskToBack(true);
							dialog.cancel();
							finish();
						}
					});

			mDialog.setIcon(R.drawable.fd_app_icon);
			mDialog.show();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		// Clearing the field after release guarantees the lock is released only once across the
		// three lifecycle callbacks.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			Log.i("FashionDream", "push test Dialog wakeLock release");
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			Log.i("FashionDream", "push test Dialog wakeLock release");
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
			Log.i("FashionDream", "push test Dialog wakeLock release");
		}
		// Pairs with disableKeyguard in onCreate. Nulling sInstance lets the next push open a
		// dialog again.
		mLock.reenableKeyguard();
		sInstance = null;
	}
}
