// Stand-in for RevMob's RevMob (ad service, not rebuilt here). No session starts: the listener hears
// so after startWithListener returns, and no ad is ever received.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.interstitial.RevMobFullscreen;

public class RevMob {

	public static RevMob startWithListener(Activity activity, final RevMobAdsListener listener, String appId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onRevMobSessionNotStarted("no ad service");
			}
		});
		return new RevMob();
	}

	public RevMobBanner preLoadBanner(Activity activity, RevMobAdsListener listener) {
		answerNoAd(listener);
		return new RevMobBanner(activity);
	}

	public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
		answerNoAd(listener);
		return new RevMobFullscreen();
	}

	private static void answerNoAd(final RevMobAdsListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onRevMobAdNotReceived("no ad service");
			}
		});
	}
}
