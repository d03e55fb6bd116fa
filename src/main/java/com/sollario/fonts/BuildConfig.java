package com.sollario.fonts;

public final class BuildConfig  {
}
