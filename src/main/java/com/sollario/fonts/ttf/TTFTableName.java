/*
 * Wraps a table tag as a map key. Equality and hashing use only the tag string, so a new
 * TTFTableName("name") read from the file finds the NAME_TABLE entry. The "tableDirectory" tag is
 * longer than any four-byte tag taken from a file.
 */
package com.sollario.fonts.ttf;

public final class TTFTableName {

	public static final TTFTableName TABLE_DIRECTORY = new TTFTableName("tableDirectory");

	public static final TTFTableName NAME_TABLE = new TTFTableName("name");

	public final String tableTag;

	public TTFTableName(String tag) {
		this.tableTag = tag;
	}

	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof TTFTableName
				&& tableTag.equals(((TTFTableName) o).tableTag);
	}

	@Override
	public int hashCode() {
		return this.tableTag.hashCode();
	}

	@Override
	public String toString() {
		return tableTag;
	}
}
