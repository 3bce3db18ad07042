// Stand-in for RevMob's RevMobAdsListener (ad service, not rebuilt here).
package com.revmob;

public abstract class RevMobAdsListener {
	public void onRevMobSessionStarted() {
	}

	public void onRevMobSessionNotStarted(String message) {
	}

	public void onRevMobAdReceived() {
	}

	public void onRevMobAdNotReceived(String message) {
	}

	public void onRevMobAdDisplayed() {
	}

	public void onRevMobAdDismissed() {
	}

	public void onRevMobAdClicked() {
	}
}
