package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Replacement for the GCM client library's registrar (the library is not served): keeps the
 * registration id in the app's preferences and asks the push service for one.
 */
public final class GCMRegistrar {
	private static final String KEY = "regId";

	private GCMRegistrar() {
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(KEY, "");
	}

	/** Sends the REGISTER request to the push service; its answer comes back as a REGISTRATION intent. */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(KEY, regId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
