/*
 * Plays a short beep after a successful scan when the beep preference is on and the ringer is in
 * normal mode. refresh re-reads both conditions and builds the media player the first time sound
 * is enabled; playFeedback only starts that cached player, so the owning activity calls refresh
 * whenever settings may have changed.
 */
package eu.selveza.mobileattendance;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

final class ScanFeedback {

	private static final String logTag = ScanFeedback.class.getSimpleName();
	private MediaPlayer beepPlayer;
	private final Activity activity;
	private boolean soundEnabled;
	private boolean vibrateEnabled;

	ScanFeedback(Activity activity) {
		this.activity = activity;
		beepPlayer = null;
		refresh();
	}

	/**
	 * Silent and vibrate ringer modes turn the beep off even when the preference is on.
	 */
	private static boolean shouldPlaySound(Context context) {
		boolean shouldPlayBeep = AppPreferences.isPlayBeep();
		if (shouldPlayBeep) {
			AudioManager audioService = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				shouldPlayBeep = false;
			}
		}
		return shouldPlayBeep;
	}

	private static MediaPlayer createBeepPlayer(Context context) {
		MediaPlayer player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(new RewindOnCompletionListener());
		// The raw resource is read through a file descriptor with an offset and length;
		// try-with-resources closes the descriptor once prepare has loaded the sound.
		try (AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep)) {
			player.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
			player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			player.prepare();
		} catch (IOException ioe) {
			Log.w(logTag, ioe);
			player.release();
			player = null;
		}
		return player;
	}

	void refresh() {
		soundEnabled = shouldPlaySound(activity);
		vibrateEnabled = false;

		// The player is built at most once and kept even if sound is later disabled; the volume
		// keys are pointed at the music stream it plays on.
		if (soundEnabled && beepPlayer == null) {
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = createBeepPlayer(activity);
		}
	}

	void playFeedback() {
		if (soundEnabled && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrateEnabled) {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	/**
	 * MediaPlayer volume is a scalar from 0.0 to 1.0, so the beep plays at a tenth of the stream
	 * volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;
}
