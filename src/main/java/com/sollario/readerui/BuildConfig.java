package com.sollario.readerui;

public final class BuildConfig {
}
