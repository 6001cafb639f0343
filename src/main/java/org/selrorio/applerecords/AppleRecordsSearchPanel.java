/*
 * Shows a titled search box and lets listeners attach to its text document. Each registered
 * SearchPanelActionListener fires on every insertion or removal, not only when Enter is pressed.
 */
package org.selrorio.applerecords;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.selrorio.applerecords.search.SearchPanelActionListener;

public class AppleRecordsSearchPanel extends JPanel {
	private JTextField _searchField;

	public AppleRecordsSearchPanel() {
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), "Search"));
		this.setLayout(new BorderLayout());

		_searchField = new JTextField(15);
		this.add(_searchField, BorderLayout.NORTH);
	}

	public void addSearchActionListener(SearchPanelActionListener s) {
		_searchField.getDocument().addDocumentListener(s);
	}
}
