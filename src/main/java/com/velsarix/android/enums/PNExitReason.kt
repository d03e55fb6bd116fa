package com.velsarix.android.enums

/**
 * Various SDK exit reasons
 * Should contain full verbose description of error
 */
enum class PNExitReason(val description: String) {

    /**
     * Each description is a full readable sentence, so it can be shown or logged as it stands
     * without extra formatting.
     */
    UDR("User deletion requested"),

    PERMISSIONS_DENIED("User denied notification permissions"),

    PERMISSIONS_DISMISSED("User dismissed notification permissions"),

    APP_CONFIG_LOAD_FAILURE("Unable to load application config"),

    GOOGLE_PLAY_SERVICES_MISSING("GooglePlayServices cannot be found"),

    FIREBASE_LIBRARY_MISSING("Firebase library cannot be found");
}
