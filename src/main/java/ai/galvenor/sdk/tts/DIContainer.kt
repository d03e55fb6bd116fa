/*
 * Data class that bundles the player controller, an error logger of the same DefaultTTSPlayer type
 * and the FAB view controller, and compares them by value.
 */
package ai.galvenor.sdk.tts

import ai.galvenor.sdk.tts.controller.DefaultTTSPlayer
import ai.galvenor.sdk.tts.fab.FABViewController

internal data class DIContainer(
    val playerController: DefaultTTSPlayer,
    val errorLogger: DefaultTTSPlayer,
    val fabViewController: FABViewController
)
