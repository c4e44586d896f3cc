/*
 * String helpers used by the SDK: two joins that put a separator between parts, a hex encoder that
 * copies bytes through ByteSink, and a null-or-empty check.
 */
package com.dx.mobile.risk.core;

import com.dx.mobile.risk.core.guard.com.security.shell._sre_.StringDecryptor;

import java.nio.ByteBuffer;
import java.util.Iterator;

public class StringUtils {

	/**
	 * Encoded table from which toHex reads both its per-byte format and its fallback result.
	 */
	private static final String encodedFormat = "JTAyeA==~~";

	/**
	 * Adds the separator only between parts, so ["a","b","c"] with "," gives "a,b,c" and no parts
	 * gives "". Any Throwable is printed and the partial result is returned.
	 */
	public static String join(final CharSequence s, final Iterable<? extends CharSequence> parts) {
		final StringBuilder builder = new StringBuilder();
		final Iterator<? extends CharSequence> iterator = parts.iterator();
		try {
			while (iterator.hasNext()) {
				builder.append(iterator.next());
				if (iterator.hasNext()) {
					builder.append(s);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return builder.toString();
	}

	/**
	 * Same output as join, but it takes an array; the last element is appended with no separator
	 * after it.
	 */
	public static String joinVarargs(final CharSequence s, final CharSequence... parts) {
		final StringBuilder builder = new StringBuilder();
		try {
			for (int i = 0; i < parts.length; i++) {
				if (i == parts.length - 1) {
					builder.append(parts[i]);
				} else {
					builder.append(parts[i]).append(s);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return builder.toString();
	}

	public static String toHex(final byte[] bytes) {
		String retString;
		try {
			ByteSink byteSink = new ByteSink();
			byteSink.write(ByteBuffer.wrap(bytes));
			byte[] buf = byteSink.toByteArray();
			// A null or empty buffer returns the fallback entry.
			if (buf == null) {
				return StringDecryptor.decrypt(encodedFormat, "com/dx/mobile/risk/a/w".length() ^ 0x1f).toString();
			} else if (buf.length < 1) {
				return StringDecryptor.decrypt(encodedFormat, "com/dx/mobile/risk/a/w".length() ^ 0x1f).toString();
			} else {
				final StringBuilder builder = new StringBuilder();
				final int length = buf.length;
				for (int n = 0; n < length; ++n) {
					// Masking with 0xff turns a negative byte into its unsigned value, so (byte)
					// -1 is formatted as 255.
					int c = buf[n] & 0xff;
					builder.append(String.format(StringDecryptor.decrypt(encodedFormat, "com/dx/mobile/risk/a/w".length() ^ 0x16).toString(), c));
				}
				retString = builder.toString();
			}
		} catch (Throwable t) {
			return StringDecryptor.decrypt(encodedFormat, "com/dx/mobile/risk/a/w".length() ^ 0x1f).toString();
		}
		return retString;
	}

	/**
	 * True for null or a zero-length string; a string made only of spaces counts as not empty.
	 */
	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		return false;
	}

}
