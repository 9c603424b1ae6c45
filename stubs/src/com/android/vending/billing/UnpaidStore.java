package com.android.vending.billing;

import android.os.Bundle;

/**
 * Stand-in for Play Store's billing service: every buy request is answered as unpaid
 * (RESPONSE_CODE 1, user cancelled), and there is never a purchase to consume.
 */
public class UnpaidStore extends IInAppBillingService.Stub {
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 1);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return 8;
	}
}
