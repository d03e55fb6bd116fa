package com.sollario.reader_sdk.component.reader.popups;

/**
 * Popup manager slot of the reader (no members are called on it).
 */
public interface IPopupManager {
}
