/*
 * Implements MediaSessionListener with a no-argument constructor and an empty body.
 */
package ai.galvenor.sdk.pulse

import ai.galvenor.sdk.internal.session.MediaSessionListener

internal class GalveNorPulsePresenterMediaSessionListener() : MediaSessionListener {

}
