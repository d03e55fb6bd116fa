/*
 * Pulse presenter that takes on the GalveNorPulse, media-session support and post-message listener
 * contracts. It keeps a settable mediaMetadata. Its playMode and mediaController are getters that
 * return null on every read, so nothing is stored behind them.
 */
package ai.galvenor.sdk.pulse

import ai.galvenor.sdk.GalveNorPulse
import ai.galvenor.sdk.internal.MediaSessionPlayMode
import ai.galvenor.sdk.internal.OnPostMessageListener
import ai.galvenor.sdk.internal.TrinityMediaSessionSupport
import ai.galvenor.sdk.internal.session.TrinityMediaController
import ai.galvenor.sdk.internal.session.TrinityMediaMetadata

public class GalveNorPulsePresenter : GalveNorPulse,
    TrinityMediaSessionSupport,
    OnPostMessageListener {

    override var mediaMetadata: TrinityMediaMetadata? = null

    override val playMode: MediaSessionPlayMode?
        get() = null

    override val mediaController: TrinityMediaController?
        get() = null
}
