/*
 * Value wrapper around a PermissionResponseCallback whose equality and hash come from that
 * callback, so two wrappers of the same callback match in sets and maps.
 */
package com.velsarix.android.wrappers;

import com.velsarix.android.PermissionResponseCallback;

public final class TimerListener {
    public final PermissionResponseCallback runnable;

    public TimerListener(PermissionResponseCallback permissionResponseCallback) {
        this.runnable = permissionResponseCallback;
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            // A null argument fails the instanceof test and returns false, but runnable itself
            // must be non-null or this line throws.
            return (object instanceof TimerListener) && this.runnable.equals(((TimerListener) object).runnable);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A callback hash of 7 gives 7 * 31 + 0 = 217, and the added 0 leaves the value unchanged.
        return (this.runnable.hashCode() * 31) + 0;
    }

    @Override
    public final String toString() {
        return "Listener(runnable=" + this.runnable + ", recurring=false)";
    }
}
