package eu.selveza.mobileattendance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Closes the activity after a time without a scan, and listens for battery change broadcasts while
 * registered.
 */
final class InactivityTimer {

  private final ScheduledExecutorService executor =
      Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
  private final Activity activity;
  private final BroadcastReceiver receiver = new BatteryReceiver(this);
  private final int delaySeconds;
  private ScheduledFuture pending = null;

  /**
   * The first timeout is scheduled here, but battery broadcasts arrive only after register() is
   * called.
   */
  InactivityTimer(Activity activity, int delaySeconds) {
    this.activity = activity;
    this.delaySeconds = delaySeconds;
    restartTimer();
  }

  /**
   * cancel(true) also interrupts a timeout that is already running, not just one still waiting.
   */
  private void cancelPending() {
    if (pending != null) {
      pending.cancel(true);
      pending = null;
    }
  }

  void restartTimer() {
    cancelPending();
    // Once shutdown() has run, this becomes a no-op, so register() after shutdown() schedules
    // nothing.
    if (!executor.isShutdown()) {
      try {
        pending = executor.schedule(new FinishOnTimeoutRunnable(activity),
            delaySeconds, TimeUnit.SECONDS);
      } catch (RejectedExecutionException ree) {
        // The executor was shut down in the meantime; nothing to schedule.
      }
    }
  }

  /**
   * Android's unregisterReceiver throws if the receiver is not registered, so call this only after
   * register().
   */
  public void unregister() {
    cancelPending();
    activity.unregisterReceiver(receiver);
  }

  public void register() {
    activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    restartTimer();
  }

  /**
   * The receiver stays registered; call unregister() separately.
   */
  void shutdown() {
    cancelPending();
    executor.shutdown();
  }

}
