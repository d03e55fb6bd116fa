package com.ixtania.plugins;

/**
 * Plugin type with no behaviour beyond ActivityPlugin.
 */
public class MainActivityPlugin extends ActivityPlugin {

}
