/*
 * Holds one database's id, read from its miid element by ItunesConnection.
 */
package org.selrorio.itunes;

/**
 * A database of a share, as ItunesConnection.getDatabases lists it.
 */
public class Database {
	private int _id;

	public Database(int id) {
		_id = id;
	}

	public int getId() {
		return _id;
	}
}
