package com.sollario.reader_sdk;

/**
 * A manager the reader sets up at start-up; postInitSetup runs once every manager exists.
 */
public interface IManager {
    /**
     * Implementations may leave this empty, as PSConfigManager does.
     */
    void postInitSetup();
}
