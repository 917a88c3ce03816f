// Stand-in for the RevMob ad SDK: a fullscreen ad that only reports being displayed.
package com.revmob.ads.fullscreen;

import com.revmob.RevMobAdsListener;

public class RevMobFullscreen {

	private final RevMobAdsListener listener;

	public RevMobFullscreen(RevMobAdsListener listener) {
		this.listener = listener;
	}

	public void show() {
		listener.onRevMobAdDisplayed();
	}
}
