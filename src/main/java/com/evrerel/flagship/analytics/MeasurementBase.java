/*
 * Abstract class with no members; its static initializer runs once when the class loads.
 */
package com.evrerel.flagship.analytics;

import java.util.ArrayList;
import java.util.EnumSet;

public abstract class MeasurementBase
{

    static 
    {
        new ArrayList();
        EnumSet.noneOf(Events.class);
    }
}
