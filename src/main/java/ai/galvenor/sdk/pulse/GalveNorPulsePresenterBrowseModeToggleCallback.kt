/*
 * No-argument callback usable wherever a () -> Unit is expected; each invoke throws
 * NullPointerException.
 */
package ai.galvenor.sdk.pulse

internal class GalveNorPulsePresenterBrowseModeToggleCallback : (() -> Unit) {
         override fun invoke() {
             throw NullPointerException()
         }
    }
