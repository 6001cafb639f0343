/*
 * Stand-in for a music share (iTunes music sharing, a host program): a small DAAP server that
 * shares the .mp3 files under a folder as one database (name from the file name, artist and album
 * from the two folders above it) and announces itself with JmDNS under a given name, on loopback.
 * Run it inside stubs/lan:
 *   java -cp target/lib/jmdns-3.4.1.jar stubs/daap/DaapShare.java FOLDER NAME
 */
package daap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class DaapShare implements HttpHandler {
	private ArrayList<File> _files = new ArrayList<File>();

	public static void main(String[] args) throws IOException {
		HttpServer server = serve(new File(args[0]));
		final JmDNS dns = JmDNS.create(InetAddress.getLoopbackAddress());
		// Says goodbye on exit, so the share leaves the lists.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				dns.unregisterAllServices();
			}
		});
		dns.registerService(ServiceInfo.create("_daap._tcp.local.", args[1], server.getAddress().getPort(), ""));
	}

	/**
	 * Serves the folder's tracks on a free loopback port, without announcing them.
	 */
	public static HttpServer serve(File folder) throws IOException {
		DaapShare share = new DaapShare();
		share.collect(folder);
		Collections.sort(share._files);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", share);
		server.start();
		return server;
	}

	private void collect(File folder) {
		File[] files = folder.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				this.collect(files[i]);
			} else if (files[i].getName().endsWith(".mp3")) {
				_files.add(files[i]);
			}
		}
	}

	/**
	 * Answers /login, /databases, /databases/1/items and /databases/1/items/I.mp3.
	 */
	public void handle(HttpExchange exchange) throws IOException {
		// The query string is ignored here, so any session-id is accepted and every item carries
		// the same five fields, whereas an iTunes share returns only the fields its meta parameter
		// names.
		String[] path = exchange.getRequestURI().getPath().split("/");
		byte[] body;
		if (path[1].equals("login")) {
			// The login reply here holds only mlid; iTunes also puts an mstt status element in
			// mlog.
			body = element("mlog", element("mlid", number(1)));
		} else if (path.length == 2) {
			body = element("avdb", element("mlcl", element("mlit", element("miid", number(1)), element("minm", text("Library")))));
		} else if (path.length == 4) {
			byte[][] items = new byte[_files.size()][];
			for (int i = 0; i < items.length; i++) {
				File f = _files.get(i);
				String name = f.getName().substring(0, f.getName().length() - 4);
				File album = f.getParentFile();
				items[i] = element("mlit", element("miid", number(i)), element("minm", text(name)), element("asar", text(album.getParentFile().getName())), element("asal", text(album.getName())), element("asfm", text("mp3")));
			}
			body = element("adbs", element("mlcl", items));
		} else {
			body = Files.readAllBytes(_files.get(Integer.parseInt(path[4].split("\\.")[0])).toPath());
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/**
	 * A DMAP element: the 4-byte code, the 4-byte big-endian length, then the parts.
	 */
	private static byte[] element(String code, byte[]... parts) {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i++) {
			content.writeBytes(parts[i]);
		}
		return ByteBuffer.allocate(8 + content.size()).put(code.getBytes(StandardCharsets.US_ASCII)).putInt(content.size()).put(content.toByteArray()).array();
	}

	private static byte[] number(int n) {
		return ByteBuffer.allocate(4).putInt(n).array();
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
