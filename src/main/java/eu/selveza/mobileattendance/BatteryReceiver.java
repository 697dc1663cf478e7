/*
 * Broadcast receiver that keeps a reference to the InactivityTimer which creates it and registers
 * it for battery broadcasts.
 */
package eu.selveza.mobileattendance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {

  final InactivityTimer owner;

  BatteryReceiver(InactivityTimer owner) {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
  }

}
