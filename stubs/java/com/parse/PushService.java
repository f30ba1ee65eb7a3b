// Stand-in for the Parse SDK's push service: a plain stand-in, no push is received here.
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> activityClass) {
	}
}
