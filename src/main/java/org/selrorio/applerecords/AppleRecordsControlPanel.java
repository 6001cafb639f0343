/*
 * Drives playback and download of rows from a track table by handing work to a background
 * PlayerThread that polls this panel. Play or Download records the selected row in _playIndex and
 * raises _contPlay and _playing. The thread then takes rows through getNextTrack, which advances
 * the index, and reports back through stopped and noNextTrack. These three fields are read and
 * written from both the Swing event thread and the player thread, which is why the methods that
 * touch them are synchronized. Every new request calls stopTrack first.
 */
package org.selrorio.applerecords;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.selrorio.applerecords.table.TrackListTableModel;
import org.selrorio.itunes.Track;

public class AppleRecordsControlPanel extends JPanel implements ActionListener {
	private ImageIcon _stop;
	private ImageIcon _play;
	private ImageIcon _pause;
	private ImageIcon _download;
	private JButton _stateButton;
	private JButton _stopButton;
	private JButton _downloadButton;
	private JTable _trackTable;
	private TrackListTableModel _model;
	private AppleRecordsStatusPanel _status;
	private PlayerThread _thread;
	/**
	 * Row to hand out next, or -1 when there is no request; JTable.getSelectedRow also gives -1
	 * when no row is selected.
	 */
	private int _playIndex;
	private boolean _playing;
	/**
	 * True while the player thread should keep taking rows; the thread sleeps in 150 ms steps
	 * while it is false.
	 */
	private boolean _contPlay;

	public AppleRecordsControlPanel(JTable trackTable, TrackListTableModel model, AppleRecordsStatusPanel status) {
		_trackTable = trackTable;
		_model = model;
		_status = status;
		_playIndex = -1;

		ResourceLocator r = new ResourceLocator();
		_play = new ImageIcon(r.loadImageResource("play"));
		_pause = new ImageIcon(r.loadImageResource("pause"));
		_stop = new ImageIcon(r.loadImageResource("stop"));
		_download = new ImageIcon(r.loadImageResource("download"));

		_stateButton = new JButton(_play);
		_stateButton.addActionListener(this);
		_stateButton.setToolTipText("Play");

		_stopButton = new JButton(_stop);
		_stopButton.addActionListener(this);
		_stopButton.setToolTipText("Stop");

		_downloadButton = new JButton(_download);
		_downloadButton.addActionListener(this);
		_downloadButton.setToolTipText("Download");

		this.add(_stateButton);
		this.add(_stopButton);
		this.add(_downloadButton);

		// The thread starts here and idles until a request raises _contPlay.
		_thread = new PlayerThread(_status, this);
		_thread.start();
		_playing = false;
	}

	public synchronized void noNextTrack() {
		_contPlay = false;
	}

	public synchronized boolean isPlaying() {
		return _playing;
	}

	public synchronized void stopped() {
		_playing = false;
	}

	/**
	 * Returns the row at _playIndex and then advances it, so afterwards _playIndex is one past the
	 * current track. Reaching the last row, or passing it once a search leaves fewer rows, clears
	 * _contPlay, so the thread stops after it.
	 */
	public synchronized Track getNextTrack() {
		if (_playIndex == -1) {
			return null;
		}
		// Example with 5 rows: _playIndex 4 passes the test 4 >= 4, so row 4 is the last row
		// returned and the index becomes 5.
		if (_playIndex >= _model.getRowCount() - 1) {
			_contPlay = false;
		}
		return (Track) _model.getValueAt(_playIndex++, 3);
	}

	public synchronized void selectPlayingTrack() {
		if (!_playing) {
			return;
		}
		if (_playIndex == -1) {
			return;
		}
		// The index has already moved past the track in progress, so the row to highlight is one
		// less; after row 2 is handed out, the index is 3 and row 2 is selected.
		_trackTable.setRowSelectionInterval(_playIndex - 1, _playIndex - 1);
	}

	public synchronized boolean continuePlaying() {
		return _contPlay;
	}

	/**
	 * The constant false keeps the player thread's loop running for the life of the program.
	 */
	public boolean closeDownMode() {
		return false;
	}

	public synchronized void playSelectedTrack() {
		// stopTrack runs before the mode changes, so the thread stops the old request under the
		// old mode, for example closing a player that is still running.
		this.stopTrack();
		_thread.setPlayMode();
		_playIndex = _trackTable.getSelectedRow();
		_contPlay = true;
		_playing = true;
	}

	public synchronized void downloadSelectedTrack() {
		this.stopTrack();
		_thread.setDownloadMode();
		// Returns null on Cancel. The thread is already in download mode at this point, and the
		// next Play switches it back.
		String s = (String) JOptionPane.showInputDialog(this, "Enter file to save as...", "Enter File Name", JOptionPane.PLAIN_MESSAGE, null, null, "");
		if (s == null) {
			return;
		}
		if (s.length() > 0) {
			File f = new File(s);
			try {
				// An existing file is accepted and later overwritten. If createNewFile returns
				// false, the request is dropped with a message.
				if (!(f.exists() || f.createNewFile())) {
					_status.setTimedText("Could not write file...");
					return;
				}
			} catch (Exception e) {
				_status.setTimedText("An error occured while writing file...");
				return;
			}
			_thread.setDownloadFile(f);
			// The file is set before _contPlay is raised, because the thread starts work as soon
			// as it sees that flag. A download takes one row only, since the thread calls
			// noNextTrack.
			_playIndex = _trackTable.getSelectedRow();
			_contPlay = true;
			_playing = true;
		}
	}

	public synchronized void stopTrack() {
		// Does nothing when idle, so pressing Stop twice is harmless.
		if (!_playing) {
			return;
		}
		_playing = false;
		_contPlay = false;
		_thread.stopTrack();
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == _stopButton) {
			this.stopTrack();
		} else if (ae.getSource() == _stateButton) {
			this.playSelectedTrack();
		} else if (ae.getSource() == _downloadButton) {
			this.downloadSelectedTrack();
		}
	}
}
