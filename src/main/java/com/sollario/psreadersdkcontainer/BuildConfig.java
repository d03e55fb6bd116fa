package com.sollario.psreadersdkcontainer;

public final class BuildConfig {
}
