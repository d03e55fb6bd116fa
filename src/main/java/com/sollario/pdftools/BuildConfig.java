package com.sollario.pdftools;

public final class BuildConfig {
}
