package com.sollario.psreadersdk;

public final class BuildConfig {
}
