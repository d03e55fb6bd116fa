/*
 * Holds string and object measurement values in two raw maps, with a clone that copies both.
 */
package com.evrerel.flagship.analytics;

import java.util.HashMap;

public class MeasurementMap
{
    public final HashMap stringValues = new HashMap();
    public final HashMap objectValues = new HashMap();

    public MeasurementMap()
    {
    }

    @Override
    public final Object clone()
    {
        // Builds a fresh instance and copies entries into its new maps, so later puts on either
        // copy don't affect the other, though keys and values are shared.
        MeasurementMap measurementmap = new MeasurementMap();
        measurementmap.stringValues.putAll(stringValues);
        measurementmap.objectValues.putAll(objectValues);
        return measurementmap;
    }
}
