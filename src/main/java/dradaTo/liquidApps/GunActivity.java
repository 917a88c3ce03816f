/*
 * Shows 48 images that each toggle one raw sound; a long press copies that sound to external
 * storage and makes it the default notification sound. One MediaPlayer and the resource id it last
 * started are shared by all tap handlers, so only one sound plays at a time. Creation also starts
 * the reminder service and a RevMob session. Once the session reports it has started, four banners
 * are placed in layout frames and a fullscreen ad is created; that ad is shown when the first ad
 * arrives and again when back is pressed.
 */
package dradaTo.liquidApps;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.fullscreen.RevMobFullscreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GunActivity extends Activity {

	/**
	 * The one player for the last started sound; it is released before a new one replaces it and
	 * in onDestroy.
	 */
	private MediaPlayer player;

	/**
	 * Raw resource id the player was last started for, or 0 after a second tap stopped it; tap
	 * handlers compare against it to choose between stopping and switching.
	 */
	private int currentResId;

	// RevMob
	private RevMob revmob;

	private int currentImageViewIndex;

	/**
	 * Created by loadFullscreen, so it stays null until the session has started.
	 */
	private RevMobFullscreen fullscreen;

	/**
	 * Becomes true on the first received ad; it gates the immediate show in onRevMobAdReceived and
	 * the show in onBackPressed.
	 */
	private boolean adIsLoaded = false;

	/**
	 * One listener serves the session, all four banners and every fullscreen instance, so its ad
	 * callbacks cannot tell which ad fired.
	 */
	RevMobAdsListener revmobListener = new RevMobAdsListener() {

		@Override
		public void onRevMobSessionIsStarted() {
			Log.i("[RevMob]", "RevMob session is started");
			// Banners and the fullscreen ad are created only here, because they need a started
			// session.
			setupRevmobBanner();
			loadFullscreen();

		}

		@Override
		public void onRevMobSessionNotStarted(String msg) {
			Log.i("[RevMob]", "RevMob session failed to start");
		}

		@Override
		public void onRevMobAdDisplayed() {
			Log.i("[RevMob]", "onAdDisplayed");

		}

		@Override
		public void onRevMobAdReceived() {
			Log.i("[RevMob]", "onAdReceived");
			// Only the first received ad shows the fullscreen at once; a fresh one is then created
			// and kept for onBackPressed.
			if (!adIsLoaded) {
				fullscreen.show();
				adIsLoaded = true;
				loadFullscreen();
			}
		}

		@Override
		public void onRevMobAdNotReceived(String message) {
			Log.i("[RevMob]", "onAdNotReceived");

		}

		@Override
		public void onRevMobAdDismissed() {
			Log.i("[RevMob]", "onAdDismissed");

		}

		@Override
		public void onRevMobAdClicked() {
			Log.i("[RevMob]", "onAdClicked");

		}
	};

	/**
	 * Entry i belongs to the image with tag i, which is view imageView(i+1); for example
	 * imageView1 has tag 0 and plays "s1".
	 */
	private String[] soundNames = { "s1", "s2", "s3", "s4", "s5", "s6", "s7", "s8", "s9", "s10", "s11", "s12", "s13",
			"s14", "s15", "s16", "s17", "s18", "s19", "s20", "s21", "s22", "s23", "s24", "s25", "s26", "s27", "s28",
			"s29", "s30", "s31", "s32", "s33", "s34", "s35", "s36", "s37", "s38", "s39", "s40", "s41", "s42", "s43",
			"s44", "s45", "s46", "s47", "s48" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// Volume keys control the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/* Set orientation Portrait */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		/* 48 images */
		currentImageViewIndex = 1;
		// View ids are looked up by name, so the loop needs ids imageView1 through imageView48 in
		// the layout.
		while (currentImageViewIndex <= 48) {
			int currentImageViewId = getResources().getIdentifier("imageView" + currentImageViewIndex, "id",
					getPackageName());
			final ImageView currentImageView = (ImageView) findViewById(currentImageViewId);
			// The zero-based tag is the only link back to soundNames; both listeners parse it to
			// find the sound.
			currentImageView.setTag(currentImageViewIndex - 1);
			// ImageView.setAlpha(int) takes 0–255, so 200 leaves each image slightly see-through.
			currentImageView.setAlpha(200);
			currentImageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					int currentSoundResourceId = getResources().getIdentifier(
							soundNames[Integer.parseInt(v.getTag().toString())], "raw", getPackageName());
					// A second tap on the same image stops it; a tap on a different image releases
					// the old player and creates and starts a new one.
					if (currentResId != currentSoundResourceId) {
						if (player != null) {
							player.release();
						}
						player = MediaPlayer.create(GunActivity.this, currentSoundResourceId);
						player.start();
						currentResId = currentSoundResourceId;
					} else {
						if (player != null) {
							if (player.isPlaying()) {
								// A sound that has already finished is no longer playing, so it is
								// not stopped; its player is kept until the next switch or
								// onDestroy.
								player.stop();
							}
							// Resetting to 0 makes the next tap on the same image count as a
							// different sound, so it builds a new player and plays again instead
							// of doing nothing.
							currentResId = 0;
						}
					}
				}
			});
			currentImageView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					setNotificationSound(soundNames[Integer.parseInt(v.getTag().toString())]);
					// Returning false leaves the long press unconsumed, so lifting the finger can
					// also fire the tap handler and toggle playback.
					return false;
				}

			});

			currentImageViewIndex++;

		}

		/* Start service */
		startService(new Intent(this, NotifyServiceSounds.class));

		// Start the RevMob session; the listener is notified about its state
		revmob = RevMob.startWithListener(this, revmobListener);

	}

	/**
	 * Copies the named raw sound to external storage, registers the copy in MediaStore as a
	 * notification sound, then sets that entry as the default; an I/O failure during the copy
	 * returns before any MediaStore change.
	 */
	private void setNotificationSound(String soundName) {

		/* Create ringtones folder */
		File soundFileDir = new File(Environment.getExternalStorageDirectory(), "ringtones/");
		soundFileDir.mkdirs();

		/* Get sound file */
		File soundFile = new File(soundFileDir, soundName + ".ogg");
		int id = getResources().getIdentifier(soundName, "raw", getPackageName());
		// An android.resource URI with the numeric id lets the ContentResolver open the raw
		// resource as a file descriptor.
		Uri soundPath = Uri.parse("android.resource://" + this.getPackageName() + "/" + id);
		ContentResolver mCr = this.getContentResolver();
		AssetFileDescriptor soundFD;
		try {
			soundFD = mCr.openAssetFileDescriptor(soundPath, "r");
		} catch (FileNotFoundException e) {
			soundFD = null;
			Log.d("log", e + "");
		}

		try {
			/* Copy sound file to ringtone folder */
			byte[] readData = new byte[1024];
			FileInputStream fis = soundFD.createInputStream();
			FileOutputStream fos = new FileOutputStream(soundFile);
			// Copies in 1024-byte chunks until read returns -1; only i bytes are written each
			// time, because the last chunk is usually short.
			int i = fis.read(readData);

			while (i != -1) {
				fos.write(readData, 0, i);
				i = fis.read(readData);
			}

			fos.close();
			fis.close();
		} catch (IOException io) {
			Log.d("log", io + "");
			return;
		}

		/* Save in database */
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "SMS tone");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		// Read after the copy, so it is the length actually written.
		values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
		values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// The content URI is chosen from the file path, so a file on external storage goes into
		// the external audio table.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
		Uri newUri = mCr.insert(uri, values);

		/* Set as default */
		try {
			// Any throwable, such as a security exception, is logged, and then no toast appears.
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
			Toast.makeText(this, "The sound has been set as Notification sound!", Toast.LENGTH_LONG).show();
		} catch (Throwable t) {
			Log.d("log", t + "");
		}

	}

	/**
	 * runOnUiThread adds the banners on the UI thread, because views may only be changed there;
	 * the code runs at once if the caller is already on that thread.
	 */
	private void setupRevmobBanner() {
		final RevMobBanner bannerBottom = revmob.createBanner(this, revmobListener);
		final RevMobBanner bannerLast = revmob.createBanner(this, revmobListener);
		final RevMobBanner bannerMiddle = revmob.createBanner(this, revmobListener);
		final RevMobBanner bannerTop = revmob.createBanner(this, revmobListener);
		runOnUiThread(new Runnable() {
			public void run() {
				FrameLayout bottomAdsLayout = (FrameLayout) findViewById(R.id.bottomAdsLayout);
				bottomAdsLayout.addView(bannerBottom);
				// bannerLast goes into lastAdsLayout; the variable name is not the frame's id.
				FrameLayout middleSecondAdsLayout = (FrameLayout) findViewById(R.id.lastAdsLayout);
				middleSecondAdsLayout.addView(bannerLast);
				FrameLayout middleAdsLayout = (FrameLayout) findViewById(R.id.middleAdsLayout);
				middleAdsLayout.addView(bannerMiddle);
				FrameLayout topAdsLayout = (FrameLayout) findViewById(R.id.topAdsLayout);
				topAdsLayout.addView(bannerTop);
			}
		});
	}

	/**
	 * The (View) parameter matches a layout onClick handler; it opens the link from a string
	 * resource with ACTION_VIEW, and the other two handlers differ only in which string they use.
	 */
	public void onPromotedAppClick(View sender) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.promoted_app_link)));
		startActivity(browserIntent);
	}

	public void onPromotedAppClick2(View sender) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.promoted_app_link2)));
		startActivity(browserIntent);
	}
	
	public void onPromotedAppClick3(View sender) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.promoted_app_link3)));
		startActivity(browserIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			// Frees the native player resources when the activity goes away.
			player.release();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed runs first, so the fullscreen ad appears while the activity is
		// finishing.
		if (adIsLoaded && fullscreen != null) {
			fullscreen.show();
		}
	}

	public void loadFullscreen() {
		// Each call replaces the previous fullscreen instance, so onBackPressed shows the latest
		// one.
		fullscreen = revmob.createFullscreen(this, revmobListener);
	}
}
