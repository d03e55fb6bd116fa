package com.sollario.mplayer;

public final class BuildConfig {
}
