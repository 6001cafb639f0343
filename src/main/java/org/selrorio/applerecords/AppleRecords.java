/*
 * Builds the player window and wires its parts around one TrackListTableModel, which the table
 * shows, the search listener filters, and the control panel and server-control listener share.
 * servers reports through ServerControlActionListener, while the mDNS listener only adds and
 * removes its entries. Discovery starts last, once every listener is attached.
 */
package org.selrorio.applerecords;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.selrorio.applerecords.search.SearchPanelActionListener;
import org.selrorio.applerecords.table.TrackListTableModel;

/**
 * The main window: the share list and the Search panel above the track table, the play controls
 * below it, all inside the status panel. It starts the discovery of shares.
 */
public class AppleRecords extends JFrame {
	public AppleRecords() throws IOException {
		super("AppleRecords");
		TrackListTableModel model = new TrackListTableModel();
		JTable table = new JTable(model);
		JPanel center = new JPanel(new BorderLayout());
		// status wraps center, so the frame's only child is status, and center's children appear
		// inside it.
		AppleRecordsStatusPanel status = new AppleRecordsStatusPanel(center);
		AppleRecordsControlPanel controls = new AppleRecordsControlPanel(table, model, status);
		AppleRecordsServerControl servers = new AppleRecordsServerControl();
		servers.addActionListener(new ServerControlActionListener(model, table, status, controls));
		AppleRecordsSearchPanel search = new AppleRecordsSearchPanel();
		search.addSearchActionListener(new SearchPanelActionListener(model));

		JPanel top = new JPanel(new BorderLayout());
		top.add(servers, BorderLayout.NORTH);
		top.add(search, BorderLayout.SOUTH);
		center.add(top, BorderLayout.NORTH);
		center.add(new JScrollPane(table), BorderLayout.CENTER);
		center.add(controls, BorderLayout.SOUTH);
		this.add(status);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.pack();
		// JmDNS.create may throw IOException, which the constructor and main pass on, so the
		// window is never shown if discovery cannot start.
		JmDNS.create().addServiceListener(ServerDiscoveryListener.DAAP_TYPE, new ServerDiscoveryListener(servers));
	}

	public static void main(String[] args) throws IOException {
		new AppleRecords().setVisible(true);
	}
}
