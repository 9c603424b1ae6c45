package com.dorrotro.FashionDreamID;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.UnpaidStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Launches FashionDream in a fresh process, as Android starts the app, with the store stand-in bound. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	FashionDream app;
	/** What answers the billing bind: the store stand-in unless a test sets another. */
	IBinder store = new UnpaidStore();

	@Before
	public void launch() throws Exception {
		// The bridge singletons live as long as the process; each test starts a new one.
		for (Class<?> bridge : new Class<?>[] { JNIHspMgr.class, SocialJniMgr.class }) {
			Field singleton = bridge.getDeclaredField("_mySingleton");
			singleton.setAccessible(true);
			singleton.set(null, null);
		}
		bindStore(store);
		app = Robolectric.buildActivity(FashionDream.class).setup().get();
	}

	/** Answers the billing service's BIND intent with this store, where the Play Store would. */
	static void bindStore(IBinder store) {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "Store"), store);
	}

	/** What the log shows under a tag; "game" holds the calls the native game received. */
	static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static JNIHspMgr jni() {
		return JNIHspMgr.sharedJNIHspMgr();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
