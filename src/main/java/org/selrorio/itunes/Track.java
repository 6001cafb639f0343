/*
 * Holds the fields ItunesConnection read for one track, along with the item URL it built.
 */
package org.selrorio.itunes;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A track of a share's database, with the URL that serves its audio bytes.
 */
public class Track {
	private String _name;
	private String _artist;
	private String _album;
	private String _url;

	public Track(String name, String artist, String album, String url) {
		_name = name;
		_artist = artist;
		_album = album;
		_url = url;
	}

	public String getTrackName() {
		return _name;
	}

	public String getArtist() {
		return _artist;
	}

	public String getAlbum() {
		return _album;
	}

	public InputStream getInputStream() throws IOException {
		// Every call opens a new connection to the share, and the caller must close the returned
		// stream.
		return new URL(_url).openStream();
	}
}
