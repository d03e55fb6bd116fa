package com.dorbeza.mainapp;

import com.selrator.MainCrashWrapper;

/**
 * Crash wrapper implementation
 */
public class MainCrashWrapperImpl implements MainCrashWrapper {
}
