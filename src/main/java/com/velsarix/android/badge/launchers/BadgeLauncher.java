/*
 * Final concrete subclass of BroadcastBadgeLauncher that adds no members of its own.
 */
package com.velsarix.android.badge.launchers;

public final class BadgeLauncher extends BroadcastBadgeLauncher {

}
