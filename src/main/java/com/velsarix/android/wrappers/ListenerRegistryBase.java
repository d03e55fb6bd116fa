/*
 * Abstract base that gives each instance its own empty HashMap of listeners.
 */
package com.velsarix.android.wrappers;

import java.util.HashMap;

public abstract class ListenerRegistryBase {
    public final HashMap listeners = new HashMap<>();
}
