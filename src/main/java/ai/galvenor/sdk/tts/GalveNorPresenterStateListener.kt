/*
 * Implements TrinityStateListener with a no-argument constructor and an empty body.
 */
package ai.galvenor.sdk.tts

import ai.galvenor.sdk.tts.fab.TrinityStateListener

internal class GalveNorPresenterStateListener() : TrinityStateListener {

}
