// Stand-in for RevMob's RevMobFullscreen (ad service, not rebuilt here): it has nothing to show.
package com.revmob.ads.interstitial;

public class RevMobFullscreen {

	public void show() {
	}
}
