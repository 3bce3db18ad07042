// Stand-in for Facebook Audience Network's InterstitialAd (ad service, not rebuilt here). It has no
// ad to give: loadAd answers "no fill" through the listener, after the call returns, and show
// shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private final String placementId;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public String getPlacementId() {
		return placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		AdView.answerNoFill(this, listener);
	}

	// no ad was loaded, so none is shown
	public boolean show() {
		return false;
	}

	public void destroy() {
		listener = null;
	}
}
