package com.dorbeza;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
