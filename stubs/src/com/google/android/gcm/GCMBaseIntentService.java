/*
 * Routes the push service's intents to the abstract callbacks, storing or clearing the
 * registration id first; unlike the GCM library, it ignores the sender ids and never retries a
 * failed registration.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Replacement for the GCM client library's service: dispatches the push service's intents to the
 * app's callbacks and keeps the registration id up to date.
 */
public abstract class GCMBaseIntentService extends IntentService {
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(this, regId);
				onRegistered(this, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String oldId = GCMRegistrar.getRegistrationId(this);
				GCMRegistrar.setRegistrationId(this, "");
				onUnregistered(this, oldId);
			} else {
				onError(this, intent.getStringExtra("error"));
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			onMessage(this, intent);
		}
	}
}
