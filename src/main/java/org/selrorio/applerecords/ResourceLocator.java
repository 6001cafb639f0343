/*
 * Maps an icon name to a GIF under /images/ on the classpath, so "play" becomes /images/play.gif.
 * The result is null if the file is absent.
 */
package org.selrorio.applerecords;

import java.net.URL;

public class ResourceLocator {
	private static final String IMAGE_PATH = "/images/";

	public final URL loadImageResource(String icon) {
		return this.getClass().getResource(IMAGE_PATH + icon + ".gif");
	}
}
