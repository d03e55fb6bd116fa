package com.sollario.reader_sdk.component.localization;

/**
 * Localization manager slot of the reader; ReaderManager creates none by default.
 */
public interface ILocalizationManager {
}
