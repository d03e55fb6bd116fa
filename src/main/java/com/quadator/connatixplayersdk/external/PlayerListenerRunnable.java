/*
 * Runs one of several actions against a ConnatixPlayer, chosen by the integer given at
 * construction, so one Runnable type serves several actions. Actions 0 and 1 call
 * ConnatixPlayer.isNetworkConnected on the player, but only while the listener behind its
 * holderRef reference is still present. Any other value only reads that listener.
 */
package com.quadator.connatixplayersdk.external;

import java.lang.ref.Reference;

public final class PlayerListenerRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 and 1 behave alike, and every other value, 2 included, takes
     * the path that only reads the listener.
     */
    public final int actionId;
    public final ConnatixPlayer player;

    public PlayerListenerRunnable(ConnatixPlayer connatixPlayer, int i) {
        this.actionId = i;
        this.player = connatixPlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.actionId;
        ConnatixPlayer connatixPlayer = this.player;
        switch (i) {
            case 0: {
                int defaultValue = ConnatixPlayer$registerNetworkCallback$1.DEFAULT_VALUE;
                Reference reference = connatixPlayer.holderRef;
                // Stops when no reference has been set or its referent has been cleared, so the
                // network check runs only while a listener is reachable.
                if (reference == null || ((ConnatixPlayerListener) reference.get()) == null) {
                    return;
                }
                ConnatixPlayer.isNetworkConnected(connatixPlayer);
                return;
            }
            case 1: {
                int defaultValue = ConnatixPlayer$registerNetworkCallback$1.DEFAULT_VALUE;
                Reference reference = connatixPlayer.holderRef;
                if (reference == null || ((ConnatixPlayerListener) reference.get()) == null) {
                    return;
                }
                ConnatixPlayer.isNetworkConnected(connatixPlayer);
                return;
            }
            case 2: {
                Reference reference = connatixPlayer.holderRef;
                if (reference != null) {
                    ConnatixPlayerListener connatixPlayerListener = (ConnatixPlayerListener) reference.get();
                    return;
                }
                return;
            }
            default: {
                Reference reference = connatixPlayer.holderRef;
                if (reference != null) {
                    ConnatixPlayerListener connatixPlayerListener = (ConnatixPlayerListener) reference.get();
                    return;
                }
                return;
            }
        }
    }
}
