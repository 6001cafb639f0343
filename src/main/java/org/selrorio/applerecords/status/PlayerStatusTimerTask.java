/*
 * On each run, reads the player's position and writes it with the track name into the status
 * panel.
 */
package org.selrorio.applerecords.status;

import java.util.TimerTask;

import org.selrorio.applerecords.AppleRecordsStatusPanel;
import org.selrorio.applerecords.PlayerThread;

/**
 * Shows the playing track and its position as minutes and seconds; run each second while it plays.
 */
public class PlayerStatusTimerTask extends TimerTask {
	private AppleRecordsStatusPanel _status;
	private PlayerThread _player;

	public PlayerStatusTimerTask(AppleRecordsStatusPanel status, PlayerThread player) {
		_status = status;
		_player = player;
	}

	public void run() {
		// getPosition is divided by 1000 into whole seconds: 125400 gives 125, shown as 2:05 with
		// the seconds padded to two digits.
		int seconds = _player.getPosition() / 1000;
		_status.setText("Playing '" + _player.getTrack().getTrackName() + "' " + seconds / 60 + ":" + String.format("%02d", seconds % 60));
	}
}
