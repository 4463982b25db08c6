// Stands in for the mato network-acceleration SDK (com.mato.sdk.proxy), not rebuilt: start does nothing.
package com.mato.sdk.proxy;

import android.content.Context;

public class Proxy {

	public static void start(Context context) {
	}
}
