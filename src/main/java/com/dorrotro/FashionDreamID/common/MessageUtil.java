/*
 * Wraps Toast so any Context can show a short message in one static call.
 */
package com.dorrotro.FashionDreamID.common;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {
	/** Shows a short toast. */
	public static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
