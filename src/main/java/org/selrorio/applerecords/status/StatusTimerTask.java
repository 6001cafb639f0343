/*
 * When the timer fires, the status panel's text is set to "", ending whatever message was
 * scheduled to expire.
 */
package org.selrorio.applerecords.status;

import java.util.TimerTask;

import org.selrorio.applerecords.AppleRecordsStatusPanel;

/**
 * Clears a timed status message.
 */
public class StatusTimerTask extends TimerTask {
	private AppleRecordsStatusPanel _status;

	public StatusTimerTask(AppleRecordsStatusPanel status) {
		_status = status;
	}

	public void run() {
		_status.setText("");
	}
}
