/*
 * Runs a day-count reminder each time it is started. The first start stores today's date. Later
 * starts measure the days since that date; once they reach days_to_notify, a notification that
 * opens GunActivity is posted and the stored date is cleared, so the next start begins a new
 * count.
 */
package dradaTo.liquidApps;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class NotifyServiceSounds extends Service {

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int mDifference = getDaysDifference();
		// The threshold is read as an integer string resource, so its text must parse as a number.
		if (mDifference >= Integer.parseInt(getString(R.string.days_to_notify))) {
			generateNotification();
		}
		// START_STICKY asks the system to recreate the service after it is killed, which runs the
		// check again.
		return START_STICKY;
	}

	@SuppressLint("NewApi")
	public void generateNotification() {
		Notification notify = new Notification(R.drawable.gsicon, getString(R.string.notification_text),
				System.currentTimeMillis());
		PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(),
				GunActivity.class), 0);
		notify.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), getString(R.string.notification_text),
				pending);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is the current time truncated to int, so each reminder normally gets its own id
		// and does not replace an earlier one.
		notificationManager.notify((int) System.currentTimeMillis(), notify);
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private int getDaysDifference() {
		int mDifference = 0;

		Calendar mCalendar = Calendar.getInstance();
		int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		int mMonth = mCalendar.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so 1 is added to match the "M" field of the parse pattern;
		// month index 0 is stored as 1.
		mMonth = mMonth + 1;
		int mYear = mCalendar.get(Calendar.YEAR);
		String currentDate = mDay + " " + mMonth + " " + mYear;

		if (SharedPrefManager.getSharedPref(getApplicationContext()).contains(Constants.OLD_DATE)) {
			String oldDate = SharedPrefManager.getSharedPref(getApplicationContext()).getString(Constants.OLD_DATE, "");

			// Calculate days passed since the stored date
			SimpleDateFormat myFormat = new SimpleDateFormat("dd M yyyy");

			try {
				Date date1 = myFormat.parse(currentDate);
				Date date2 = myFormat.parse(oldDate);
				// Both dates parse to local midnight, and DAYS.convert truncates; a gap of
				// 864,000,000 ms gives 10 days.
				long diff = date1.getTime() - date2.getTime();
				System.out.println("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
				mDifference = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
			} catch (ParseException e) {
				// If parsing fails, mDifference stays 0 and no reminder is posted.
				e.printStackTrace();
			}

			if (mDifference >= Integer.parseInt(getString(R.string.days_to_notify))) {
				// Clearing the date here means the next start takes the else branch, stores that
				// day and returns 0.
				SharedPrefManager.getSharedPref(getApplicationContext()).edit().remove(Constants.OLD_DATE).commit();
			}

		} else {
			// With no stored date, today is saved and 0 is returned, so the first start never
			// notifies.
			SharedPrefManager.getSharedPref(getApplicationContext()).edit().putString(Constants.OLD_DATE, currentDate).commit();
		}

		return mDifference;
	}
}
