package com.sollario.timessdk;

public final class BuildConfig {
}
