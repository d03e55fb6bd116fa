package com.quadator.connatixplayersdk;

public final class BuildConfig {
}
