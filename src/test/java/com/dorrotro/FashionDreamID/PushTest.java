/*
 * Covers the push path from a GCM broadcast to the screen: registration ids kept in JNIHspMgr and,
 * for each message, a toast, a GCMPushDialogActivity or nothing. The choice depends on which app
 * is in front and whether the screen is on. deliver replays the device's order, receiver first and
 * then the service it starts, and front sets the conditions the service reads. The last test
 * drives the dialog activity on its own, checking what it holds while open and what it releases on
 * destroy.
 */
package com.dorrotro.FashionDreamID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends Host {
	@Before
	public void homeIsTheLauncher() {
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.android.launcher";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
	}

	/** Delivers a push service broadcast the way the device does: receiver, then GCMIntentService. */
	void deliver(Intent broadcast) {
		// GCM broadcasts carry the app's package as their category.
		app.sendBroadcast(broadcast.addCategory(app.getPackageName()));
		idle();
		Intent start;
		// Skips started intents that have no component, until it reaches the explicit start of the
		// service.
		do {
			start = shadowOf(app.getApplication()).getNextStartedService();
		} while (start.getComponent() == null);
		// Starts GCMIntentService from that intent, as the system would.
		Robolectric.buildService(GCMIntentService.class, start).create().startCommand(0, 1);
		// Idles every looper, so both the service's worker and the main thread finish their queued
		// work.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	void front(String packageName, boolean screenOn) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The service reads the top task's package to tell which app is in front.
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
				.setTasks(Collections.singletonList(task));
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(screenOn);
	}

	Intent push(String message) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
	}

	@Test
	public void registrationIsStoredAndCleared() {
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		deliver(new Intent(registration).putExtra("registration_id", "REG-1"));
		assertEquals("REG-1", jni().getGCMRegistrationId());
		deliver(new Intent(registration).putExtra("unregistered", app.getPackageName()));
		assertEquals("", jni().getGCMRegistrationId());
		deliver(new Intent(registration).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertTrue(log("FashionDream").contains("push test error :SERVICE_NOT_AVAILABLE"));
		assertEquals("", jni().getGCMRegistrationId());
	}

	@Test
	public void messageShowsToastOrDialogAndNotifies() throws Exception {
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		int id = FashionDream.NOTIFY_ID_LAST;

		front("com.example.other", true);
		deliver(push("Sale today"));
		// The toast may be posted from another thread, so the test polls up to 100 times at 20 ms,
		// two seconds in all.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals("Sale today", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// The first notification takes the starting NOTIFY_ID_LAST value, and tapping it opens the
		// app's launch activity.
		Notification notification = shadowOf(notifications).getNotification(id);
		assertEquals("Sale today", shadowOf(notification).getContentText());
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent());

		front("com.android.launcher", true);
		// With home in front, or with the screen off, a message opens the dialog activity instead
		// of showing a toast.
		deliver(push("New dress"));
		Intent dialog = shadowOf(app.getApplication()).getNextStartedActivity();
		assertEquals(GCMPushDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("New dress", dialog.getStringExtra("message"));
		front("com.example.other", false);
		deliver(push("Night sale"));
		assertEquals("Night sale", shadowOf(app.getApplication()).getNextStartedActivity().getStringExtra("message"));
		// Three messages made three notifications, with ids id through id + 2.
		assertEquals(id + 3, FashionDream.NOTIFY_ID_LAST);
		assertEquals("Night sale", shadowOf(shadowOf(notifications).getNotification(id + 2)).getContentText());

		front(app.getPackageName(), true);
		int toasts = ShadowToast.shownToastCount();
		deliver(push("Dropped"));
		// With the game itself in front, the message is dropped: no toast, no notification and no
		// activity.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(id + 3, FashionDream.NOTIFY_ID_LAST);
		assertNull(shadowOf(app.getApplication()).getNextStartedActivity());
	}

	@Test
	public void dialogOpensTheGameOrWaits() {
		Intent intent = new Intent(app, GCMPushDialogActivity.class).putExtra("message", "New dress");
		ActivityController<GCMPushDialogActivity> go = Robolectric.buildActivity(GCMPushDialogActivity.class, intent).setup();
		KeyguardManager.KeyguardLock keyguard = app.getSystemService(KeyguardManager.class).newKeyguardLock("test");
		// The keyguard stays disabled while the dialog is open.
		assertFalse(shadowOf(keyguard).isEnabled());
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.app_name), shadowOf(alert).getTitle());
		assertEquals("New dress", shadowOf(alert).getMessage());
		// Confirming opens FashionDream and finishes the dialog; destroy then releases the wake
		// lock, re-enables the keyguard and clears sInstance.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(FashionDream.class.getName(), shadowOf(go.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(go.get().isFinishing());
		go.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(keyguard).isEnabled());
		assertNull(GCMPushDialogActivity.sInstance);

		GCMPushDialogActivity later = Robolectric.buildActivity(GCMPushDialogActivity.class, intent).setup().get();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(later.isFinishing());
		assertNull(shadowOf(later).getNextStartedActivity());
	}
}
