/*
 * Fetches DAAP replies over HTTP and parses their DMAP elements into Database and Track objects.
 * Every request goes through get with the session appended. session logs in on first need and
 * caches the id for later calls and for the track URLs. Parsing nests calls to elements, since
 * each call finds only the top-level elements of the bytes it is given.
 */
package org.selrorio.itunes;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * One music share reached over DAAP. It logs in on first use and keeps that session. A failed
 * request is thrown as an UncheckedIOException.
 */
public class ItunesConnection {
	private String _name;
	private String _base;
	private String _session;

	public ItunesConnection(String name, String host, int port) {
		_name = name;
		_base = "http://" + host + ":" + port;
	}

	public String toString() {
		return _name;
	}

	public Database[] getDatabases() {
		byte[][] items = this.listing(this.get("/databases?" + this.session()), "avdb");
		Database[] databases = new Database[items.length];
		for (int i = 0; i < items.length; i++) {
			databases[i] = new Database(this.number(items[i], "miid"));
		}
		return databases;
	}

	public Track[] getTracklist(int database) {
		String path = "/databases/" + database + "/items";
		byte[][] items = this.listing(this.get(path + "?" + this.session() + "&meta=dmap.itemid,dmap.itemname,daap.songartist,daap.songalbum,daap.songformat"), "adbs");
		Track[] tracks = new Track[items.length];
		for (int i = 0; i < items.length; i++) {
			// For database 1, miid 7 and format mp3 this gives _base/databases/1/items/7.mp3
			// followed by the session, so each Track can fetch its audio by itself.
			String url = _base + path + "/" + this.number(items[i], "miid") + "." + this.string(items[i], "asfm") + "?" + this.session();
			tracks[i] = new Track(this.string(items[i], "minm"), this.string(items[i], "asar"), this.string(items[i], "asal"), url);
		}
		return tracks;
	}

	/**
	 * synchronized so that threads making their first request at the same time log in only once.
	 */
	private synchronized String session() {
		if (_session == null) {
			// A reply lacking mlog or mlid fails here with ArrayIndexOutOfBoundsException rather
			// than UncheckedIOException.
			_session = "session-id=" + this.number(this.elements(this.get("/login"), "mlog")[0], "mlid");
		}
		return _session;
	}

	private byte[] get(String path) {
		try {
			InputStream in = new URL(_base + path).openStream();
			byte[] body = in.readAllBytes();
			in.close();
			return body;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The mlit items of a listing: the top element named code, holding mlcl, holding the items.
	 */
	private byte[][] listing(byte[] body, String code) {
		return this.elements(this.elements(this.elements(body, code)[0], "mlcl")[0], "mlit");
	}

	private int number(byte[] item, String code) {
		// getInt reads the first four bytes big-endian; an element shorter than four bytes throws
		// BufferUnderflowException.
		return ByteBuffer.wrap(this.elements(item, code)[0]).getInt();
	}

	/**
	 * An absent string element reads as "".
	 */
	private String string(byte[] item, String code) {
		byte[][] found = this.elements(item, code);
		return found.length == 0 ? "" : new String(found[0], StandardCharsets.UTF_8);
	}

	/**
	 * The contents of the DMAP elements named code in data: each element is a 4-byte code, a
	 * 4-byte big-endian length, then that many bytes.
	 */
	private byte[][] elements(byte[] data, String code) {
		ArrayList<byte[]> found = new ArrayList<byte[]>();
		ByteBuffer b = ByteBuffer.wrap(data);
		// Fewer than eight bytes left cannot hold a header, so they end the scan; a length running
		// past the end makes b.get throw BufferUnderflowException.
		while (b.remaining() >= 8) {
			byte[] name = new byte[4];
			b.get(name);
			byte[] content = new byte[b.getInt()];
			b.get(content);
			if (code.equals(new String(name, StandardCharsets.US_ASCII))) {
				found.add(content);
			}
		}
		return found.toArray(new byte[0][]);
	}
}
