/*
 * Checks what starting FashionDream sets up and what the game's JNI helper answers, using the Host
 * fixture's app, jni() and log(tag), which gives the calls recorded under a tag. Each test drives
 * the helper directly, then compares the recorded calls, started intents or returned values with
 * fixed expectations.
 */
package com.dorrotro.FashionDreamID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorrotro.FashionDreamID.common.SocialInfo;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

public class StartTest extends Host {
	@Test
	public void startInitsTheGameOnceAndRegistersForPush() {
		Robolectric.buildActivity(FashionDream.class).setup();
		// setup() runs the activity through create, start and resume, so a count of exactly one
		// shows that the native init is not repeated in the later lifecycle steps.
		assertEquals(1, Collections.frequency(log("game"), "JNI_init()"));
		// The first service started must be the GCM REGISTER request, carrying the project id as
		// its sender.
		Intent register = shadowOf(app.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals(FashionDream.PROJECT_ID, register.getStringExtra("sender"));
	}

	@Test
	public void deviceIdFollowsTheHostsIds() {
		ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
		phone.setDeviceId("355000000000001");
		phone.setSimSerialNumber("8981100000000000001");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		String id = jni().getDeviceID();
		// The id must stay the same across calls while the host ids stay the same.
		assertEquals(id, jni().getDeviceID());
		// The int hash of the ANDROID_ID, widened to a long, must equal the UUID's high 64 bits,
		// so a negative hash shows up sign-extended.
		assertEquals("9774d56d682e549c".hashCode(), UUID.fromString(id).getMostSignificantBits());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "1234567890abcdef");
		// Changing only ANDROID_ID must give a different id.
		assertNotEquals(id, jni().getDeviceID());

		ShadowBuild.setModel("SO-01F");
		assertEquals("SO-01F", jni().getModel());
		assertEquals(android.os.Build.VERSION.RELEASE, jni().getAndroidVersion());
	}

	@Test
	public void clientVersionIsTheManifestsAndReaches5Rocks() {
		assertEquals("1.0", jni().getClientVersion());
		// The same version string must also be passed on to 5Rocks as its app data version.
		assertTrue(log("FiveRocks").contains("setAppDataVersion(1.0)"));
		assertEquals(SocialInfo.CLIENT_ID, jni().getKakaoPartyId());
	}

	@Test
	public void openUrlStartsAView() {
		assertTrue(jni().openUrl("https://example.com/notice"));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/notice"), view.getData());
	}

	@Test
	public void fiveRocksGetsLevelsPlacementsAndPayments() {
		jni().fiveRocksLevel(12);
		jni().fiveRocksFcount(30);
		jni().cohortVariable("paid", 2);
		jni().fivePlacementContent();
		jni().fiveRocksPay("fashiondream.cash3", 500);
		jni().fiveRocksPay("fashiondream.other", 100);
		// Trace: cohortVariable("paid", 2) arrives as index 2 then value; fivePlacementContent
		// checks and then shows the "top" placement; each int price becomes a float in JPY with a
		// null campaign.
		assertEquals(java.util.Arrays.asList("setUserLevel(12)", "setUserFriendCount(30)",
				"setUserCohortVariable(2, paid)", "hasPlacementContent(top)", "showPlacementContent(top)",
				"trackPurchase(fashiondream.cash3, JPY, 500.0, null)",
				"trackPurchase(fashiondream.other, JPY, 100.0, null)"), log("FiveRocks"));
		// Partytrack expects an item count of 3 for fashiondream.cash3 and 0 for the other
		// product.
		assertEquals(java.util.Arrays.asList("payment(fashiondream.cash3, 500.0, JPY, 3)",
				"payment(fashiondream.other, 100.0, JPY, 0)"), log("Partytrack"));
		// AppDriver expects a null order id with the same price, count and currency.
		assertTrue(log("AppDriver").contains("payInApp(null, fashiondream.cash3, 500.0, 3, JPY)"));
	}
}
