/*
 * A combo box of iTunes connections. Connections are added as objects and removed by comparing
 * their toString with a name, and only the first match is removed.
 */
package org.selrorio.applerecords;

import javax.swing.JComboBox;

import org.selrorio.itunes.ItunesConnection;

public class AppleRecordsServerControl extends JComboBox {
	public AppleRecordsServerControl() {
	}

	public synchronized void addItunesConnection(ItunesConnection o) {
		this.addItem(o);
		this.validate();
	}

	public synchronized void removeItunesConnection(String name) {
		for (int i = 0; i < this.getItemCount(); i++) {
			if (this.getItemAt(i).toString().equals(name)) {
				this.removeItemAt(i);
				break;
			}
		}
		this.validate();
	}
}
