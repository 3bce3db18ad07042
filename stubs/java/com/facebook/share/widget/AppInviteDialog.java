// Stand-in for the Facebook SDK's AppInviteDialog (sharing service, not rebuilt here). It answers as
// a phone without the Facebook app: the invite is logged, then fails through the callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	private FacebookCallback<Result> callback;

	public AppInviteDialog(Activity activity) {
	}

	// the web dialog can always be tried
	public static boolean canShow() {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		this.callback = callback;
	}

	public void show(AppInviteContent content) {
		Log.i("AppInviteDialog", "invite " + content.getApplinkUrl() + " preview " + content.getPreviewImageUrl());
		if (callback != null) {
			final FacebookCallback<Result> answer = callback;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					answer.onError(new FacebookException("Facebook app is not installed"));
				}
			});
		}
	}

	public static final class Result {
	}
}
