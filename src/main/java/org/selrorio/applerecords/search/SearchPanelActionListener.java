/*
 * Each of the three DocumentListener callbacks ends in filter, which reads the document's whole
 * text, so the model always gets the full field rather than the edited part.
 */
package org.selrorio.applerecords.search;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.selrorio.applerecords.table.TrackListTableModel;

/**
 * Sets the track model's filter to the search field's text on every edit.
 */
public class SearchPanelActionListener implements DocumentListener {
	private TrackListTableModel _model;

	public SearchPanelActionListener(TrackListTableModel model) {
		_model = model;
	}

	public void insertUpdate(DocumentEvent e) {
		this.filter(e.getDocument());
	}

	public void removeUpdate(DocumentEvent e) {
		this.filter(e.getDocument());
	}

	public void changedUpdate(DocumentEvent e) {
		this.filter(e.getDocument());
	}

	private void filter(Document d) {
		try {
			// An empty field sets the filter to "", which shows every track.
			_model.setFilter(d.getText(0, d.getLength()));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
}
