/* Stand-in for the Xiaomi market's update agent: no store is reached, so it finds no update. */
package com.xiaomi.market.sdk;

import android.content.Context;
import android.util.Log;

public class XiaomiUpdateAgent {
	public static void update(Context context) {
		Log.i("XiaomiUpdateAgent", "update " + context.getPackageName() + ": no update");
	}
}
