package com.evrerel.adsinf;

public final class BuildConfig {
}
