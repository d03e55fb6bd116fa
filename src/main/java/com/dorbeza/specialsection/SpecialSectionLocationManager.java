/*
 * Keeps one process-wide holder of location settings, created on the first getInstance call.
 * Location starts disabled, and both the current and the default location start at the same fixed
 * coordinates.
 */
package com.dorbeza.specialsection;

import android.location.Location;

public class SpecialSectionLocationManager
{
	public boolean locationEnabled;
	public Location location;
	public Location defaultLocation;

	public static SpecialSectionLocationManager instance;

	public static SpecialSectionLocationManager getInstance()
	{
		if (instance == null) {
			instance = new SpecialSectionLocationManager();
			instance.locationEnabled = false;
			// location and defaultLocation are separate objects, so moving one does not move the
			// other.
			instance.location = new Location("");
			instance.defaultLocation = new Location("");
			instance.defaultLocation.setLatitude(34.05);
			instance.defaultLocation.setLongitude(-118.25);
			instance.location.setLatitude(34.05);
			instance.location.setLongitude(-118.25);
		}
		return instance;
	}
}
