/*
 * Exercises FashionDream's billing path: buying through JNIHspMgr, the store's answer, the
 * activity result, consumption and the report to the game. FashionDream binds the store binder in
 * onCreate, so a test that needs a different store sets it and launches again.
 */
package com.dorrotro.FashionDreamID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PurchaseTest extends Host {
	/** A store that answers paid; it lies among the tests alone. */
	static class PaidStore extends IInAppBillingService.Stub {
		/**
		 * An app-level PendingIntent with flags 0; its IntentSender is what purchaseItem must
		 * launch.
		 */
		PendingIntent buyIntent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy"), 0);
		String consumed;

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			// No RESPONSE_CODE is put here, and Bundle.getInt's default of 0 makes FashionDream
			// read the answer as success.
			Bundle answer = new Bundle();
			answer.putParcelable("BUY_INTENT", buyIntent);
			return answer;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// Records the token, so the test can check which purchase was consumed.
			consumed = purchaseToken;
			return 0;
		}
	}

	@Test
	public void unpaidStoreGivesAFailedPurchase() {
		jni().buyCashItemInGoogleStore("fashiondream.cash3", "payload-1");
		// The default store gives no buy intent, so nothing is launched and the failure is
		// reported at once.
		assertEquals(null, shadowOf(app).getLastIntentSenderRequest());
		assertTrue(log("game").contains("JNI_purchaseResult(0, fashiondream.cash3, null, null, null, payload-1)"));
	}

	@Test
	public void paidPurchaseIsConsumedReportedAndTracked() throws Exception {
		PaidStore paid = new PaidStore();
		store = paid;
		// launch runs again so that a new FashionDream binds the paid store set just above.
		launch();
		jni().buyCashItemInGoogleStore("fashiondream.cash2", "payload-2");
		// 1001 is REQUEST_PURCHASE; a cancelled result reports a failure with the stored id and
		// payload.
		app.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		assertTrue(log("game").contains("JNI_purchaseResult(0, fashiondream.cash2, null, null, null, payload-2)"));

		jni().buyCashItemInGoogleStore("fashiondream.cash3", "payload-1");
		int request = shadowOf(app).getLastIntentSenderRequest().requestCode;
		assertEquals(paid.buyIntent.getIntentSender(), shadowOf(app).getLastIntentSenderRequest().intentSender);
		String data = "{\"orderId\":\"GPA.1234\",\"productId\":\"fashiondream.cash3\",\"purchaseToken\":\"token-1\"}";
		app.onActivityResult(request, Activity.RESULT_OK,
				new Intent().putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "sig"));
		// The token from the purchase data is consumed before the success report.
		assertEquals("token-1", paid.consumed);
		assertTrue(log("game").contains("JNI_purchaseResult(1, fashiondream.cash3, GPA.1234, " + data + ", sig, payload-1)"));
		jni().fiveRocksPay("fashiondream.cash3", 500);
		// The orderId kept from the last purchase flows into fiveRocksPay's report.
		assertTrue(log("AppDriver").contains("payInApp(GPA.1234, fashiondream.cash3, 500.0, 3, JPY)"));
	}
}
