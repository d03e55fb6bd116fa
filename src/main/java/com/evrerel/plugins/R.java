package com.evrerel.plugins;

/**
 * Class for the generated resources
 */
public final class R {
}
