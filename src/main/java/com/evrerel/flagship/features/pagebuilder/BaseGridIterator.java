/*
 * Shared base for grid iterators: holds the screen size plus the start column, row, span and id
 * prefix that subclasses read, and enforces a one-time initialize step that must come before
 * iteration.
 */
package com.evrerel.flagship.features.pagebuilder;

import helpers.ToStringHelper;

import com.evrerel.flagship.features.sections.model.ScreenSize;

public abstract class BaseGridIterator implements GridIterator {

    public boolean initialized = false;
    public String idPrefix;
    public int column;
    public int row;
    public int span;

    public final ScreenSize screenSize;

    public BaseGridIterator(ScreenSize screenSize) {
        this.screenSize = screenSize;
    }

    @Override
    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Subclasses call this at the start of their iteration methods, so use before initialize fails
     * fast instead of producing cells at position zero.
     */
    public final void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Iterator has not been initialized");
        }
    }

    @Override
    public void initialize(int column, int row, int span, String idPrefix) {
        if (isInitialized()) {
            throw new IllegalStateException("Iterator already has been initialized");
        }
        this.span = span;
        this.row = row;
        this.column = column;
        this.initialized = true;
        // The given prefix is extended with the concrete subclass's simple name, so each iterator
        // type produces distinct cell ids.
        this.idPrefix = ToStringHelper.builderOf(idPrefix, "/").append(getClass().getSimpleName()).toString();
    }
}
