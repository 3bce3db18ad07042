// Stand-in for the Facebook SDK's FacebookSdk (sign-in and sharing service, not rebuilt here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private FacebookSdk() {
	}

	// the stand-in keeps no session, so there is nothing to set up
	public static void sdkInitialize(Context context) {
	}
}
