package com.sollario.utilities;

public final class BuildConfig {
}
