/*
 * No-argument callback typed as () -> Unit; each invoke throws NullPointerException.
 */
package ai.galvenor.sdk.pulse

internal class GalveNorPulsePresenterPlayCallback : (() -> Unit) {
         override fun invoke() {
             throw NullPointerException()
         }
    }
