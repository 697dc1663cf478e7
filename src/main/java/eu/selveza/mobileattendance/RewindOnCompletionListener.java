/*
 * Rewinds a media player to its start whenever playback finishes.
 */
package eu.selveza.mobileattendance;

import android.media.MediaPlayer;

final class RewindOnCompletionListener implements MediaPlayer.OnCompletionListener {

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    mediaPlayer.seekTo(0);
  }
}
