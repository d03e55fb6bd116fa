package ai.galvenor.sdk

/**
 * Query parameters passed to the player page; value is the parameter name.
 */
enum class TrinityParams(val value: String) {
    /**
     * The page reads the value string as the query key, so changing a value changes the query;
     * renaming a constant does not.
     */
    GDPR("GDPR"),
    GDPR_CONSENT("GDPRConsent"),
    US_PRIVACY("USPrivacy")
}
