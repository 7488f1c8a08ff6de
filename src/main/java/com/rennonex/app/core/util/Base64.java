/*
 * Converts bytes to standard Base64 text and back using table, encoding 3 bytes per 4 characters.
 */
package com.rennonex.app.core.util;

public class Base64 {
	// With 0-padding for the final chunk.
	public static String encode(byte[] in) {
		int iDataLen = (in.length + 2) / 3 * 3; // input length including 0-padding
		// Rounds up to whole 3-byte groups, so 4 bytes give 2 groups and 8 characters.
		char[] out = new char[((in.length + 2) / 3) * 4];

		int ip = 0;
		int op = 0;
		int buffer = 0;
		int bufferSize = 0;
		while (ip < iDataLen) {
			buffer <<= 8;
			buffer |= (ip >= in.length ? 0 : in[ip] & 0xff);
			ip++;
			bufferSize += 8;
			while (bufferSize >= 6) {
				bufferSize -= 6;
				out[op++] = table.charAt((buffer >> bufferSize) & 0x3f);
			}
		}

		// Replaces one trailing character per zero byte added; 4 bytes pad to 6, giving two '='.
		for (int pad = 0; pad < iDataLen - in.length; pad++) {
			out[op - 1 - pad] = '=';
		}

		return new String(out);
	}

	// Trailing padding characters are skipped.
	public static byte[] decode(String in) {
		int len = in.length();

		while (len > 0 && in.charAt(len - 1) == '=')
			len--;

		int r = len % 4;
		// Full groups give 3 bytes; 2 or 3 leftover characters give r-1 bytes, so length 6 yields
		// 4.
		byte[] out = new byte[(len / 4) * 3 + (r < 2 ? 0 : r - 1)];

		int outPos = 0;
		int bufferSize = 0;
		int buffer = 0;
		for (int pos = 0; pos < len; pos++) {
			int c = table.indexOf(in.charAt(pos));
			if (c < 0)
				// Treat unknown character as zero.
				c = 0;

			buffer <<= 6;
			buffer |= c;
			bufferSize += 6;

			// Leftover bits under 8 at the end are dropped.
			if (bufferSize >= 8) {
				bufferSize -= 8;
				out[outPos++] = (byte) ((buffer >> bufferSize) & 0xff);
			}
		}

		return out;
	}

	private static final String table = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
}
