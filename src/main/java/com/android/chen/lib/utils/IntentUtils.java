/*
 * Starts the given activity class from a context, copying all extras from the given bundle.
 */
package com.android.chen.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {

	public static void launcher(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		intent.putExtras(extras);
		context.startActivity(intent);
	}
}
