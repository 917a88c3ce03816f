// Stand-in for the RevMob ad SDK, which no registry serves: no network, no real ads.
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMob {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Starts the session; the listener hears of it later on the main thread, as from the SDK. */
	public static RevMob startWithListener(Activity activity, final RevMobAdsListener listener) {
		MAIN.post(new Runnable() {
			public void run() {
				listener.onRevMobSessionIsStarted();
			}
		});
		return new RevMob();
	}

	/**
	 * The listener is ignored in this stub, so it never hears of banner ads, unlike the SDK, which
	 * reports them to it.
	 */
	public RevMobBanner createBanner(Activity activity, RevMobAdsListener listener) {
		return new RevMobBanner(activity);
	}

	/** The fullscreen ad is reported received later on the main thread. */
	public RevMobFullscreen createFullscreen(Activity activity, final RevMobAdsListener listener) {
		MAIN.post(new Runnable() {
			public void run() {
				listener.onRevMobAdReceived();
			}
		});
		return new RevMobFullscreen(listener);
	}
}
