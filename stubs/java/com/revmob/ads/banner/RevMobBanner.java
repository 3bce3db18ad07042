// Stand-in for RevMob's RevMobBanner (ad service, not rebuilt here): an empty layout.
package com.revmob.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class RevMobBanner extends FrameLayout {

	public RevMobBanner(Context context) {
		super(context);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
