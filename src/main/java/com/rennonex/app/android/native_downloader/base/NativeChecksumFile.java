package com.rennonex.app.android.native_downloader.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a package's checksum file (the bundled "<package>.hash"). Its first non-empty line holds
 * the checksum that the CDN's cdn.properties gives as env.checksum; anything after the first blank
 * on that line, such as a file name, is not part of it.
 */
public class NativeChecksumFile {

	/**
	 * Reads and closes the stream. A missing stream or a file without a checksum throws
	 * IOException, as an unreadable one does.
	 */
	public static String getChecksum(InputStream inputStream) throws IOException {
		if (inputStream == null) {
			throw new IOException("no checksum file");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!line.isEmpty()) {
					return line.split("\\s+")[0];
				}
			}
		} finally {
			reader.close();
		}
		throw new IOException("empty checksum file");
	}
}
