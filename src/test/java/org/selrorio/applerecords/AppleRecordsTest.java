/*
 * One DAAP server over the FILES tree and a silent audio factory are set up once. Each test then
 * builds a fresh model, table, controls and server list and adds the loopback share, whose tracks
 * the tests expect to be loaded already. The play tests check outcomes after fixed sleeps, so they
 * rely on the 20 ms writes to pace playback.
 */
package org.selrorio.applerecords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.PlainDocument;

import javazoom.jl.player.AudioDevice;
import javazoom.jl.player.AudioDeviceFactory;
import javazoom.jl.player.FactoryRegistry;
import javazoom.jl.player.JavaSoundAudioDeviceFactory;
import javazoom.jl.player.NullAudioDevice;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.selrorio.applerecords.search.SearchPanelActionListener;
import org.selrorio.applerecords.table.TrackListTableModel;
import org.selrorio.itunes.ItunesConnection;

import daap.DaapShare;

/**
 * The program's classes joined as AppleRecords joins them, on a stand-in share on loopback. Tracks
 * play on a silent device that takes 20 ms a frame; _opened and _closed count the tracks.
 */
public class AppleRecordsTest {
	/**
	 * Each path is artist/album/name; sorted, they give rows Zulu, Mamma, Mamma Mia and Alpha, the
	 * indices the tests select.
	 */
	private static final String[] FILES = { "Zed/Blue/Alpha", "Abba/Gold/Mamma Mia", "Abba/Gold/Mamma", "Abba/Arrival/Zulu" };
	private static byte[] _tone;
	private static int _port;
	/**
	 * volatile because player threads write these counts while the test thread reads them.
	 */
	private static volatile int _opened;
	private static volatile int _closed;
	private TrackListTableModel _model;
	private JTable _table;
	private AppleRecordsControlPanel _controls;
	private AppleRecordsServerControl _servers;

	@BeforeClass
	public static void share() throws Exception {
		// Every file gets these same bytes, so any downloaded track must equal _tone.
		_tone = AppleRecordsTest.class.getResourceAsStream("/tone.mp3").readAllBytes();
		File music = Files.createTempDirectory("music").toFile();
		for (int i = 0; i < FILES.length; i++) {
			File f = new File(music, FILES[i] + ".mp3");
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), _tone);
		}
		_port = DaapShare.serve(music).getAddress().getPort();
		// Removing the JavaSound factory leaves the added one to make devices, so no sound plays
		// and every device opened is counted.
		FactoryRegistry.systemRegistry().removeFactoryType(JavaSoundAudioDeviceFactory.class);
		FactoryRegistry.systemRegistry().addFactory(new AudioDeviceFactory() {
			public AudioDevice createAudioDevice() {
				_opened++;
				return new NullAudioDevice() {
					protected void writeImpl(short[] samples, int offset, int length) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
						}
					}

					protected void closeImpl() {
						_closed++;
					}
				};
			}
		});
	}

	@Before
	public void browse() {
		_model = new TrackListTableModel();
		_table = new JTable(_model);
		AppleRecordsStatusPanel status = new AppleRecordsStatusPanel(new JPanel());
		_controls = new AppleRecordsControlPanel(_table, _model, status);
		_servers = new AppleRecordsServerControl();
		_servers.addActionListener(new ServerControlActionListener(_model, _table, status, _controls));
		_servers.addItunesConnection(new ItunesConnection("Share", "127.0.0.1", _port));
		// The counters are reset after setup, so each test counts only the devices it causes.
		_opened = 0;
		_closed = 0;
	}

	@Test
	public void browsesTheFirstShareSortedAndEmptiesTheList() {
		// Sorted by artist, album, then name: Abba's Arrival precedes Gold, and "Mamma" precedes
		// "Mamma Mia" because it is its prefix.
		String[] rows = { "Zulu Abba Arrival", "Mamma Abba Gold", "Mamma Mia Abba Gold", "Alpha Zed Blue" };
		assertEquals(rows.length, _model.getRowCount());
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], _model.getValueAt(i, 0) + " " + _model.getValueAt(i, 1) + " " + _model.getValueAt(i, 2));
		}
		_servers.removeItunesConnection("Share");
		assertEquals(0, _servers.getItemCount());
	}

	@Test
	public void discoveryAddsAndRemovesSharesByName() {
		ServerDiscoveryListener discovery = new ServerDiscoveryListener(_servers);
		ServiceEvent e = new ServiceEvent(this) {
			public JmDNS getDNS() {
				// null is enough, since only serviceResolved and serviceRemoved are called, never
				// serviceAdded, which would call getDNS.
				return null;
			}

			public String getType() {
				return ServerDiscoveryListener.DAAP_TYPE;
			}

			public String getName() {
				return "Other";
			}

			public ServiceInfo getInfo() {
				return ServiceInfo.create(this.getType(), this.getName(), _port, "");
			}
		};
		discovery.serviceResolved(e);
		assertEquals("Other", _servers.getItemAt(1).toString());
		discovery.serviceRemoved(e);
		assertEquals(1, _servers.getItemCount());
	}

	@Test
	public void searchNarrowsByNameArtistOrAlbumIgnoringCase() throws Exception {
		PlainDocument field = new PlainDocument();
		field.addDocumentListener(new SearchPanelActionListener(_model));
		String[] texts = { "zed", "ARRIV", "mamma", "mamma mia", "none", "" };
		// Traced: zed matches artist Zed; ARRIV lower-cases to match album Arrival; mamma hits
		// Mamma and Mamma Mia, and mamma mia only the latter; "" keeps all four.
		int[] counts = { 1, 1, 2, 1, 0, 4 };
		for (int i = 0; i < texts.length; i++) {
			// replace swaps the whole text, firing a remove and then an insert, so the model ends
			// filtered by exactly texts[i].
			field.replace(0, field.getLength(), texts[i], null);
			assertEquals(texts[i], counts[i], _model.getRowCount());
		}
	}

	@Test
	public void playIdlesWithNoRowThenPlaysFromTheSelectedRowToTheLast() throws Exception {
		_controls.playSelectedTrack();
		Thread.sleep(500);
		assertFalse(_controls.continuePlaying());
		_table.setRowSelectionInterval(2, 2);
		_controls.playSelectedTrack();
		Thread.sleep(2500);
		// Starting at row 2, playback goes on to row 3, the last, and stops there: two devices,
		// with the selection on row 3.
		assertEquals(2, _opened);
		assertEquals(3, _table.getSelectedRow());
		// A search that leaves fewer rows while a track plays ends the play after it.
		_table.setRowSelectionInterval(2, 2);
		_controls.playSelectedTrack();
		Thread.sleep(300);
		_model.setFilter("zulu");
		Thread.sleep(1200);
		assertFalse(_controls.continuePlaying());
	}

	@Test
	public void stopEndsTheTrackAndNothingMorePlays() throws Exception {
		_table.setRowSelectionInterval(0, 0);
		_controls.playSelectedTrack();
		// Polls for up to five seconds until the first device opens, so that stop hits a playing
		// track.
		for (int i = 0; _opened == 0 && i < 50; i++) {
			Thread.sleep(100);
		}
		_controls.stopTrack();
		Thread.sleep(100);
		assertEquals(1, _closed);
		Thread.sleep(1500);
		// Still one device after 1.5 seconds, so stopping did not go on to row 1.
		assertEquals(1, _opened);
	}

	@Test
	public void downloadSavesTheSelectedTrackByteForByte() throws Exception {
		File f = new File(Files.createTempDirectory("download").toFile(), "track.mp3");
		_table.setRowSelectionInterval(1, 1);
		// Row 1 is "Mamma", but all files share _tone's bytes; the first dialog is answered with
		// an empty name before the real path.
		this.download("");
		this.download(f.getPath());
		Thread.sleep(1000);
		assertArrayEquals(_tone, Files.readAllBytes(f.toPath()));
	}

	/**
	 * Presses Download as a user would and answers the dialog with name.
	 */
	private void download(String name) throws Exception {
		// Runs on the event thread so that the test thread stays free to find and answer the
		// dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_controls.downloadSelectedTrack();
			}
		});
		// Up to 50 polls of 100 ms; if no dialog shows, it returns without answering.
		for (int t = 0; t < 50; t++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i] instanceof JDialog && windows[i].isShowing()) {
					// Takes the dialog's first content component to be its JOptionPane, as
					// JOptionPane.createDialog lays it out.
					JOptionPane pane = (JOptionPane) ((JDialog) windows[i]).getContentPane().getComponent(0);
					pane.setInputValue(name);
					// The input value is set first, because setting the value closes the dialog,
					// after which the input is read.
					pane.setValue(JOptionPane.OK_OPTION);
					return;
				}
			}
		}
	}
}
