// Stand-in for Facebook Audience Network's banner AdView (ad service, not rebuilt here). It has no
// ad to give, so it stays an empty layout: loadAd answers "no fill" through the listener, after the
// call returns.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	private final String placementId;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		answerNoFill(this, listener);
	}

	public void destroy() {
		listener = null;
	}

	static void answerNoFill(final Ad ad, final AdListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onError(ad, AdError.NO_FILL);
				}
			});
		}
	}
}
