/*
 * Places a centre panel above a one-line status label. setText shows a message until something
 * replaces it. setTimedText also schedules a StatusTimerTask to run after STATUS_DELAY, three
 * seconds. Each new message cancels any pending task first, so an older timer cannot fire against
 * a newer message.
 */
package org.selrorio.applerecords;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import org.selrorio.applerecords.status.StatusTimerTask;

public class AppleRecordsStatusPanel extends JPanel {
	private JLabel _statusLabel;
	private Timer _statusTimer;
	private StatusTimerTask _task = null;
	private static final long STATUS_DELAY = 3000;

	public AppleRecordsStatusPanel(JPanel centerPanel) {
		ResourceLocator r = new ResourceLocator();
		// A daemon timer, so pending status tasks do not keep the JVM running.
		_statusTimer = new Timer(true);
		this.setLayout(new GridBagLayout());
		_statusLabel = new JLabel("", new ImageIcon(r.loadImageResource("information")), JLabel.RIGHT);
		_statusLabel.setHorizontalAlignment(JLabel.RIGHT);
		_statusLabel.setHorizontalTextPosition(JLabel.LEFT);
		_statusLabel.setBorder(new EtchedBorder());

		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 1;
		// The centre panel takes all extra height, while the status label, with weighty 0, keeps
		// its preferred height.
		cons.weighty = 1;
		cons.fill = GridBagConstraints.BOTH;
		add(centerPanel, cons);

		cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 1;
		cons.weightx = 1;
		cons.weighty = 0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		add(_statusLabel, cons);
		setTimedText("Welcome To AppleRecords by Alex Morgan");
	}

	private synchronized void cancelTask() {
		if (_task != null) {
			_task.cancel();
			_task = null;
		}
	}

	public synchronized void setText(String text) {
		cancelTask();
		// The text is wrapped in HTML italics, so any markup in the message is rendered as HTML.
		_statusLabel.setText("<html><i>" + text + "</i></html>");
	}

	public synchronized void setTimedText(String text) {
		cancelTask();
		_task = new StatusTimerTask(this);
		_statusTimer.schedule(_task, STATUS_DELAY);
		_statusLabel.setText("<html><i>" + text + "</i></html>");
	}
}
