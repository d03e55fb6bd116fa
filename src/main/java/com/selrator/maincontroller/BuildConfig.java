package com.selrator.maincontroller;

public final class BuildConfig {
}
