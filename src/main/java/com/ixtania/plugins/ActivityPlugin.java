/*
 * Empty base class that CompositeActivity's plugin loops cast each list element to.
 */
package com.ixtania.plugins;

public class ActivityPlugin {
}
