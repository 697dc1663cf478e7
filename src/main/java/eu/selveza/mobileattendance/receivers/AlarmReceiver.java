package eu.selveza.mobileattendance.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.selveza.mobileattendance.AppPrefs;
import eu.selveza.mobileattendance.MyApp;
import eu.selveza.mobileattendance.network.AttendanceSubmitter;

/**
 * The repeating alarm that sends the kept attendance records again, every AppPrefs.getInterval()
 * seconds.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static PendingIntent alarmIntent(Context context, int flags) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * first is the time of the first alarm, in System.currentTimeMillis() terms. A new schedule
	 * replaces the earlier one.
	 */
	public static void scheduleRepeating(Context context, long first) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, first, AppPrefs.getInterval() * 1000L,
				alarmIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * Schedules the alarm unless it is already set.
	 */
	public static void ensureScheduled() {
		Context context = MyApp.getAppContext();
		if (alarmIntent(context, PendingIntent.FLAG_NO_CREATE) == null)
			scheduleRepeating(context, System.currentTimeMillis() + AppPrefs.getInterval() * 1000L);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AttendanceSubmitter.send(context);
	}
}
