/*
 * Holds one mutable HashMap of listeners, created empty for each instance.
 */
package com.velsarix.android.wrappers;

import java.util.HashMap;

public final class ListenerRegistry {
    public final HashMap listeners = new HashMap();
}
