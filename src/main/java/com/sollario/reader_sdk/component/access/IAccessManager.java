package com.sollario.reader_sdk.component.access;

/**
 * Access manager slot of the reader (no members are called on it).
 */
public interface IAccessManager {
}
