package io.fiverocks.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 5Rocks analytics and placement SDK: each member logs its call (tag "FiveRocks")
 * and keeps it, with the values it is given, in calls. It always has placement content to show.
 */
public final class FiveRocks {
	public static final List<String> calls = new ArrayList<String>();

	private FiveRocks() {
	}

	private static void call(String call) {
		Log.d("FiveRocks", call);
		calls.add(call);
	}

	public static void setAppDataVersion(String version) {
		call("setAppDataVersion(" + version + ")");
	}

	public static void setUserLevel(int level) {
		call("setUserLevel(" + level + ")");
	}

	public static void setUserFriendCount(int count) {
		call("setUserFriendCount(" + count + ")");
	}

	public static void setUserCohortVariable(int index, String value) {
		call("setUserCohortVariable(" + index + ", " + value + ")");
	}

	public static boolean hasPlacementContent(String placement) {
		call("hasPlacementContent(" + placement + ")");
		return true;
	}

	public static void showPlacementContent(String placement) {
		call("showPlacementContent(" + placement + ")");
	}

	public static void trackPurchase(String productId, String currency, float price, String campaignId) {
		call("trackPurchase(" + productId + ", " + currency + ", " + price + ", " + campaignId + ")");
	}
}
