/*
 * Wraps an array of TMediaItem, which getMedia returns as is.
 */
package com.evrerel.flagship.json;

public class Entities {
	private TMediaItem [] media;

	public final TMediaItem [] getMedia() {
		return media;
	}
}
