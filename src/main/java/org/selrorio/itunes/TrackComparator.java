/*
 * Each field is compared with case-sensitive String.compareTo, so an artist "Zed" sorts before
 * "abba".
 */
package org.selrorio.itunes;

import java.util.Comparator;

/**
 * Orders tracks by artist, then album, then name.
 */
public class TrackComparator implements Comparator<Track> {
	public int compare(Track a, Track b) {
		int c = a.getArtist().compareTo(b.getArtist());
		if (c == 0) {
			c = a.getAlbum().compareTo(b.getAlbum());
		}
		if (c == 0) {
			c = a.getTrackName().compareTo(b.getTrackName());
		}
		return c;
	}
}
