/*
 * Declares a class that implements TrackingDataProvider and adds no members of its own.
 */
package com.dorbeza.tracking;

import com.evrerel.flagship.analytics.TrackingDataProvider;

public class TrackingDataProviderImpl implements TrackingDataProvider {
}
