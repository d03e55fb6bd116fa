package com.fenvorio.youtubeandroidplayerapi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
