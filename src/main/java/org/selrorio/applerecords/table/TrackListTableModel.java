/*
 * Keeps every loaded track in _tracks and, in the same order, the ones passing the lower-cased
 * filter in _rows; the table sees only _rows. addRow and setFilter keep both lists in step and
 * fire the matching table events.
 */
package org.selrorio.applerecords.table;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import org.selrorio.itunes.Track;

/**
 * The tracks of the share being browsed, showing name, artist and album; column 3 gives the Track
 * itself. Rows are seen through the search filter, so a row index means the same row here and in
 * the table.
 */
public class TrackListTableModel extends AbstractTableModel {
	private static final String[] COLUMNS = { "Name", "Artist", "Album" };
	private ArrayList<Track> _tracks = new ArrayList<Track>();
	private ArrayList<Track> _rows = new ArrayList<Track>();
	private String _filter = "";

	public void clear() {
		_tracks.clear();
		_rows.clear();
		this.fireTableDataChanged();
	}

	public void addRow(Track t) {
		_tracks.add(t);
		if (this.matches(t)) {
			_rows.add(t);
			// Only a visible track fires an event, and it is always the last row, because matching
			// tracks are appended.
			this.fireTableRowsInserted(_rows.size() - 1, _rows.size() - 1);
		}
	}

	/**
	 * Keeps the rows whose name, artist or album contain the text, ignoring case; "" keeps all.
	 */
	public void setFilter(String filter) {
		// Lower-casing once here means matches only has to lower-case the track's fields: filter
		// "ABB" becomes "abb", found in "abba".
		_filter = filter.toLowerCase();
		_rows.clear();
		for (int i = 0; i < _tracks.size(); i++) {
			if (this.matches(_tracks.get(i))) {
				_rows.add(_tracks.get(i));
			}
		}
		this.fireTableDataChanged();
	}

	private boolean matches(Track t) {
		return t.getTrackName().toLowerCase().contains(_filter) || t.getArtist().toLowerCase().contains(_filter) || t.getAlbum().toLowerCase().contains(_filter);
	}

	public int getRowCount() {
		return _rows.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	public Object getValueAt(int row, int column) {
		Track t = _rows.get(row);
		// Index 3 lies past getColumnCount, so the table never shows it; only callers asking for
		// it by number get the Track.
		Object[] values = { t.getTrackName(), t.getArtist(), t.getAlbum(), t };
		return values[column];
	}
}
