package org.selrorio.applerecords;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;

import javazoom.jl.player.Player;

import org.selrorio.applerecords.status.PlayerStatusTimerTask;
import org.selrorio.itunes.Track;

/**
 * Background loop that plays or downloads, one at a time, the tracks the control panel hands out.
 */
public class PlayerThread extends Thread {
	private AppleRecordsStatusPanel _status;
	private Track _t;
	private Player _p;
	private AppleRecordsControlPanel _controls;
	private Timer _statusTimer;
	private PlayerStatusTimerTask _task;
	private File _downloadFile;
	private boolean _playMode;

	public PlayerThread(AppleRecordsStatusPanel status, AppleRecordsControlPanel controls) {
		_status = status;
		_controls = controls;
		_playMode = true;
	}

	public void run() {
		Exception serr = null;
		boolean error = false;
		while (true) {
			try {
				// Polls every 150 ms until a play or download is requested.
				while (_controls.continuePlaying() == false) {
					Thread.sleep(150);
				}
				_t = _controls.getNextTrack();
				// With no row selected nothing is queued: the request ends and the thread waits.
				if (_t == null) {
					_controls.noNextTrack();
					_controls.stopped();
					continue;
				}
				// The mode is read once, so a Play or Download pressed meanwhile does not change this
				// request's report.
				boolean playMode = _playMode;
				_controls.selectPlayingTrack();
				if (playMode == false) {
					// A download handles one track only, so continuing is switched off before
					// copying.
					_controls.noNextTrack();
					_status.setText("Downloading track '" + _t.getTrackName() + "'...");
					InputStream ins = _t.getInputStream();
					byte[] buff = new byte[1024];
					int readCount = 0;
					FileOutputStream f = new FileOutputStream(_downloadFile);
					try {
						// Copies in 1024-byte chunks until read returns -1 at end of stream.
						while (-1 != (readCount = ins.read(buff))) {
							f.write(buff, 0, readCount);
						}
					} finally {
						ins.close();
						f.close();
					}
					_controls.stopped();
				} else {
					_p = new Player(_t.getInputStream());
					_task = new PlayerStatusTimerTask(_status, this);
					_statusTimer = new Timer(true);
					// The status task first runs after 1 s and then every second while play()
					// blocks.
					_statusTimer.schedule(_task, 1000, 1000);
					// A Stop pressed while the track was fetched found no player to close.
					if (_controls.isPlaying() == false) {
						_p.close();
					}
					// Blocks until the stream ends or stopTrack calls close().
					_p.play();
					_task.cancel();
					_statusTimer.cancel();
				}
				_status.setTimedText("Finished " + (playMode ? "playing" : "downloading") + "'" + _t.getTrackName() + "'");
			} catch (Exception e) {
				error = true;
				serr = e;
			}
			// Errors are reported, and the loop goes on to wait for the next request.
			if (error) {
				serr.printStackTrace();
				_status.setTimedText("Error during operation!");
			}
			// closeDownMode always returns false, so this loop does not exit.
			if (_controls.closeDownMode()) {
				_controls.stopped();
				return;
			}
			error = false;
		}
	}

	public int getPosition() {
		return _p.getPosition();
	}

	public void stopTrack() {
		// Only play mode has a player and a status task to stop, and only once the first track has
		// started; a download in progress is not interrupted.
		if (_playMode && _task != null) {
			_task.cancel();
			_p.close();
		}
		_controls.stopped();
	}

	public Track getTrack() {
		return _t;
	}

	public void setPlayMode() {
		_playMode = true;
	}

	public void setDownloadMode() {
		_playMode = false;
	}

	public void setDownloadFile(File f) {
		_downloadFile = f;
	}
}
