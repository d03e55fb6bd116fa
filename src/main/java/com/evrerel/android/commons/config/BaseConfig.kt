package com.evrerel.android.commons.config

/**
 * Base of the app's configuration classes (read from JSON).
 */
abstract class BaseConfig
