package com.sollario.downloads.components;

import android.content.Context;

/**
 * A download or content failure that can be shown to the user.
 */
public interface BaseError {
    /**
     * Takes a Context so that the user-facing message can be looked up, for example from string
     * resources.
     */
    String getUserMsg(Context context);

    /** The error's constant name (the errors are enums). */
    String name();
}
