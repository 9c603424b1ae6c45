package it.partytrack.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Partytrack tracking SDK: each member logs its call (tag "Partytrack") and keeps
 * it, with the values it is given, in calls.
 */
public final class Track {
	public static final List<String> calls = new ArrayList<String>();

	private Track() {
	}

	public static void payment(String itemName, float price, String currency, int itemNum) {
		String call = "payment(" + itemName + ", " + price + ", " + currency + ", " + itemNum + ")";
		Log.d("Partytrack", call);
		calls.add(call);
	}
}
