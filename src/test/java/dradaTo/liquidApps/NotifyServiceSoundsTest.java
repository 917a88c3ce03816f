/*
 * Robolectric tests of NotifyServiceSounds' reminder, which keys off a date string stored in
 * shared preferences under Constants.OLD_DATE. A first start with no stored date saves today and
 * posts nothing. A date exactly days_to_notify days back posts one notification that opens
 * GunActivity and removes the key, while one day fewer posts nothing and keeps it. An unreadable
 * date posts nothing, and a boot-completed broadcast starts the service.
 */
package dradaTo.liquidApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceSoundsTest {

	/**
	 * Robolectric gives each test a fresh application, so the preferences start empty in every
	 * test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = SharedPrefManager.getSharedPref(app);

	/**
	 * commit() writes synchronously, so the service reads the value on start; a null date leaves
	 * the key absent. The service is then created and given one start command, and every
	 * notification posted so far is returned.
	 */
	private List<Notification> startWithStoredDate(String oldDate) {
		if (oldDate != null) {
			prefs.edit().putString(Constants.OLD_DATE, oldDate).commit();
		}
		Robolectric.buildService(NotifyServiceSounds.class).create().startCommand(0, 1);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Calendar.add rolls back across month and year ends. The string is day, month and year
	 * separated by spaces, with no zero padding and the month plus one because Calendar months
	 * start at 0, so March is written as 3.
	 */
	private static String daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -days);
		return day.get(Calendar.DAY_OF_MONTH) + " " + (day.get(Calendar.MONTH) + 1) + " " + day.get(Calendar.YEAR);
	}

	private int daysToNotify() {
		// The threshold lives in a string resource; a non-numeric value would throw
		// NumberFormatException here.
		return Integer.parseInt(app.getString(R.string.days_to_notify));
	}

	@Test
	public void firstStartStoresTodayAndPostsNothing() {
		assertTrue(startWithStoredDate(null).isEmpty());
		assertEquals(daysAgo(0), prefs.getString(Constants.OLD_DATE, null));
	}

	@Test
	public void startDaysToNotifyLaterPostsReminderAndClearsDate() {
		List<Notification> posted = startWithStoredDate(daysAgo(daysToNotify()));
		assertEquals(1, posted.size());
		Notification reminder = posted.get(0);
		assertEquals(app.getString(R.string.app_name), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.notification_text),
				reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(GunActivity.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
		assertFalse(prefs.contains(Constants.OLD_DATE));
	}

	@Test
	public void oneDayEarlierPostsNothingAndKeepsDate() {
		// Together with the test above, this pins the boundary: days_to_notify days triggers the
		// reminder, one day fewer does not.
		assertTrue(startWithStoredDate(daysAgo(daysToNotify() - 1)).isEmpty());
		assertTrue(prefs.contains(Constants.OLD_DATE));
	}

	@Test
	public void unreadableStoredDatePostsNothing() {
		assertTrue(startWithStoredDate("not a date").isEmpty());
	}

	@Test
	public void bootBroadcastStartsService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered only when the main looper runs, and only then is the service
		// start recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NotifyServiceSounds.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
