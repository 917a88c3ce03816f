// Stand-in for the RevMob ad SDK: the callbacks that GunActivity overrides.
package com.revmob;

public interface RevMobAdsListener {

	void onRevMobSessionIsStarted();

	void onRevMobSessionNotStarted(String message);

	void onRevMobAdDisplayed();

	void onRevMobAdReceived();

	void onRevMobAdNotReceived(String message);

	void onRevMobAdDismissed();

	void onRevMobAdClicked();
}
