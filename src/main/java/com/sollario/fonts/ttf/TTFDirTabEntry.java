/*
 * Holds one table directory entry, made of a four-byte tag, the table's absolute offset and its
 * length. The one-argument constructor sets offset to zero and stores its argument as the length.
 */
package com.sollario.fonts.ttf;

public class TTFDirTabEntry {
	public final byte[] tag = new byte[4];

	/** Offset<P> */
	public long offset;

	/** Length<P> */
	public long bytesToUpload;

	public TTFDirTabEntry() {
	}

	public TTFDirTabEntry(long tableLength) {
		offset = 0;
		bytesToUpload = tableLength;
	}

	@Override
	public final String toString() {
		return "Read dir tab " + "[" + tag[0] + " " + tag[1] + " " + tag[2]
				+ " " + tag[3] + "]" + " offset: " + offset + " bytesToUpload: "
				+ bytesToUpload + " name: " + tag;
	}

}
