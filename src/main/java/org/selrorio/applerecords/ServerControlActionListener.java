/*
 * Reloads the track table when a share is chosen in the server combo box. It ends continuous play,
 * fetches the tracks of the share's first database, sorts them with TrackComparator and refills
 * the model.
 */
package org.selrorio.applerecords;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JTable;

import org.selrorio.applerecords.table.TrackListTableModel;
import org.selrorio.itunes.ItunesConnection;
import org.selrorio.itunes.Track;
import org.selrorio.itunes.TrackComparator;

public class ServerControlActionListener implements ActionListener {
	private TrackListTableModel _model;
	private JTable _table;
	private AppleRecordsStatusPanel _status;
	private AppleRecordsControlPanel _controls;

	public ServerControlActionListener(TrackListTableModel model, JTable table, AppleRecordsStatusPanel status, AppleRecordsControlPanel controls) {
		_model = model;
		_table = table;
		_status = status;
		_controls = controls;
	}

	public void actionPerformed(ActionEvent ae) {
		// Continuous play is ended first, so the player thread does not move on into rows of the
		// new list after the current track.
		_controls.noNextTrack();
		ItunesConnection s = (ItunesConnection) ((AppleRecordsServerControl) ae.getSource()).getSelectedItem();
		// Nothing is selected once the last share has gone.
		if (s == null) {
			return;
		}
		_status.setTimedText("Browsing '" + s.toString() + "'");
		Track[] t = s.getTracklist(s.getDatabases()[0].getId());
		Arrays.sort(t, new TrackComparator());
		_model.clear();
		for (int i = 0; i < t.length; i++) {
			_model.addRow(t[i]);
		}
		// Re-registers and revalidates the table so the replaced rows are redrawn.
		_table.addNotify();
		_table.validate();
		_table.repaint();
	}
}
