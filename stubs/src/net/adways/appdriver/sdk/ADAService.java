package net.adways.appdriver.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the AppDriver offerwall SDK: each member logs its call (tag "AppDriver") and keeps
 * it, with the values it is given, in calls. It holds no points, so its rewards are always empty.
 */
public final class ADAService {
	public static final List<String> calls = new ArrayList<String>();

	private ADAService() {
	}

	private static void call(String call) {
		Log.d("AppDriver", call);
		calls.add(call);
	}

	public static void start(Context context) {
		call("start()");
	}

	public static void showOfferwall(Context context) {
		call("showOfferwall()");
	}

	public static Vector<String> getRewards(Context context) {
		call("getRewards()");
		return new Vector<String>();
	}

	public static void openPromotion(Context context) {
		call("openPromotion()");
	}

	public static void payInApp(Context context, String orderId, String productId, float price, int itemNum,
			String currency) {
		call("payInApp(" + orderId + ", " + productId + ", " + price + ", " + itemNum + ", " + currency + ")");
	}
}
