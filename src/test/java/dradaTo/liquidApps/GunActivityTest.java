/*
 * Robolectric tests of GunActivity, launched through the package's launch intent so they also
 * prove it is the launcher activity. Every MediaPlayer the activity creates is recorded in
 * `players` in creation order, and each raw sound reports a one-second length. The tests check the
 * window setup and the zero-based image tags. They check the service start and that the four ad
 * frames each get one banner. Fullscreen ad displays are counted from log lines, and the tests
 * also cover tap and long-press sound handling and the promoted-app buttons.
 */
package dradaTo.liquidApps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.revmob.ads.banner.RevMobBanner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GunActivityTest {

	private Intent launcher;
	private ActivityController<GunActivity> controller;
	private GunActivity activity;
	private final List<MediaPlayer> players = new ArrayList<>();

	/**
	 * Both shadow hooks are installed before setup() so they already apply to players the activity
	 * creates while it starts.
	 */
	@Before
	public void launch() {
		// The host's decoder: every raw sound lasts a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Creation order is what the tests index by: the n-th player made is players.get(n - 1).
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("dradaTo.liquidApps");
		controller = Robolectric.buildActivity(GunActivity.class, launcher).setup();
		activity = controller.get();
		// Runs runnables posted to the main thread, such as the stub SDK's session-start and
		// ad-received callbacks, so ad effects have happened before any test checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Resolves the id by its resource name at run time; the tests pass 1 to 48.
	 */
	private View image(int number) {
		return activity.findViewById(activity.getResources().getIdentifier("imageView" + number, "id",
				activity.getPackageName()));
	}

	/**
	 * Counts log lines under the tag "[RevMob]" whose message is exactly "onAdDisplayed", which is
	 * how fullscreen displays are observed.
	 */
	private long adsDisplayed() {
		return ShadowLog.getLogsForTag("[RevMob]").stream().filter(log -> log.msg.equals("onAdDisplayed")).count();
	}

	@Test
	public void startTagsImagesStartsServiceAndFillsAds() {
		assertEquals(GunActivity.class.getName(), launcher.getComponent().getClassName());
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		for (int i = 1; i <= 48; i++) {
			// Tags are zero-based and must be Integers to compare equal: imageView1 holds 0 and
			// imageView48 holds 47.
			assertEquals(i - 1, image(i).getTag());
		}
		assertEquals(NotifyServiceSounds.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		for (int id : new int[] { R.id.topAdsLayout, R.id.middleAdsLayout, R.id.lastAdsLayout, R.id.bottomAdsLayout }) {
			FrameLayout frame = activity.findViewById(id);
			assertEquals(1, frame.getChildCount());
			assertTrue(frame.getChildAt(0) instanceof RevMobBanner);
		}
		// One fullscreen display is expected after launch, and back press adds a second one while
		// the activity finishes.
		assertEquals(1, adsDisplayed());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(2, adsDisplayed());
	}

	@Test
	public void tapPlaysSecondTapStopsOtherImageStartsItsOwn() {
		image(1).performClick();
		assertEquals(1, players.size());
		assertEquals(R.raw.s1, shadowOf(players.get(0)).getSourceResId());
		assertTrue(players.get(0).isPlaying());

		// A second tap on the same image stops its player; a tap on another image then creates the
		// next player for that image's own sound.
		image(1).performClick();
		assertFalse(players.get(0).isPlaying());

		image(2).performClick();
		assertEquals(R.raw.s2, shadowOf(players.get(1)).getSourceResId());
		assertTrue(players.get(1).isPlaying());
	}

	@Test
	public void eachImagePlaysItsOwnSoundAndReleasesThePreviousPlayer() {
		// Each tap must create exactly one player, because image i's player is read from index i -
		// 1. At i = 3, for example, players.get(1), the player for image 2, must already be in
		// state END, meaning it was released.
		for (int i = 1; i <= 48; i++) {
			image(i).performClick();
			assertEquals("image " + i, activity.getResources().getIdentifier("s" + i, "raw", activity.getPackageName()),
					shadowOf(players.get(i - 1)).getSourceResId());
			if (i > 1) {
				assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(i - 2)).getState());
			}
		}
		// Tearing the activity down must release the last player, players.get(47), which no later
		// tap replaced.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(47)).getState());
	}

	@Test
	public void longPressInstallsNotificationSound() throws Exception {
		image(2).performLongClick();

		byte[] raw;
		// The expected bytes come from the same raw resource, so the copy on external storage must
		// match it byte for byte.
		try (InputStream in = activity.getResources().openRawResource(R.raw.s2)) {
			raw = in.readAllBytes();
		}
		File copy = new File(Environment.getExternalStorageDirectory(), "ringtones/s2.ogg");
		assertArrayEquals(raw, Files.readAllBytes(copy.toPath()));

		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver())
				.getInsertStatements();
		// Exactly one MediaStore row is inserted; its path, byte size and notification flag must
		// describe the copied file.
		assertEquals(1, inserts.size());
		assertEquals(MediaStore.AUTHORITY, inserts.get(0).getUri().getAuthority());
		ContentValues values = inserts.get(0).getContentValues();
		assertEquals(copy.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
		assertEquals(raw.length, (long) values.getAsLong(MediaStore.MediaColumns.SIZE));
		assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));

		// The default is the row that the insert added.
		String chosen = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION)
				.toString();
		// The default notification URI is the inserted row's URI plus one more path segment, so
		// cutting at the last '/' must give back the insert URI.
		assertEquals(inserts.get(0).getUri().toString(), chosen.substring(0, chosen.lastIndexOf('/')));
		assertEquals("The sound has been set as Notification sound!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachPromotedButtonOpensItsOwnLink() {
		ViewGroup column = (ViewGroup) activity.findViewById(R.id.topAdsLayout).getParent();
		int[] links = { R.string.promoted_app_link, R.string.promoted_app_link2, R.string.promoted_app_link3 };
		int next = 0;
		// Children of the ads column are walked in layout order, and each Button must open the
		// next link in `links`. A fourth Button would index past the array and throw, while fewer
		// than three fails the count check below.
		for (int i = 0; i < column.getChildCount(); i++) {
			if (column.getChildAt(i) instanceof Button) {
				column.getChildAt(i).performClick();
				Intent opened = shadowOf(activity).getNextStartedActivity();
				assertEquals(Intent.ACTION_VIEW, opened.getAction());
				assertEquals(activity.getString(links[next++]), opened.getDataString());
			}
		}
		assertEquals(3, next);
	}
}
